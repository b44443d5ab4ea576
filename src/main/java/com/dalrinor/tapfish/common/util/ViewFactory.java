package com.dalrinor.tapfish.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.popup.SpinnerView;

public class ViewFactory {
	
	/**
	 * Built when the class loads, so BaseActivity's context must already be an Activity by then.
	 */
	private static ViewFactory factory = new ViewFactory();
	
	private final double standardWidth = 800.0;
	private final double standardHeight = 480.0;
	private final double standardDensity = 1.5;
	
	private double widthRatio = 0;
	private double heightRatio = 0;
	
	private double minScalingFactor = 0; // used for textsize

	protected ViewFactory()
	{
		Display d = ((Activity)BaseActivity.getContext()).getWindowManager().getDefaultDisplay(); 

		// The longer side is always treated as width, so the ratios assume landscape in either
		// orientation.
		int screenWidth = Math.max(d.getWidth(), d.getHeight());
		int screenHeight = Math.min(d.getWidth(), d.getHeight());
		
		// For example, a 1280x720 screen gives a width ratio of 1.6 and a height ratio of 1.5.
		this.widthRatio = (double)screenWidth / standardWidth;
		this.heightRatio = (double)screenHeight / standardHeight;
		// Text uses the smaller ratio. At 1280x720 and density 2.0 this is 1.5 * 1.5 / 2.0 =
		// 1.125.
		this.minScalingFactor = Math.min(widthRatio, heightRatio);
		
		// Scale by this factor in addition to Android's default scaling based on pixel density
		this.minScalingFactor *= standardDensity / ((Activity)BaseActivity.getContext()).getResources().getDisplayMetrics().density;
		
	}
	
	public static ViewFactory getInstance()
	{
		return ViewFactory.factory;
	}
	
	/*
	 * Scales the layout params and text sizes of the view and all its children
	 */
	private void recursiveScaleView(View view)
	{
		// Handle scaling the lp of objects of type AbsListView (in a special way)
		if (view.getLayoutParams() instanceof AbsListView.LayoutParams)
		{
			
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams)view.getLayoutParams();

			lp.width = (int)(lp.width * this.widthRatio);
			lp.height = (int)(lp.height * this.heightRatio);
			
			view.setLayoutParams(lp);
		}
		
		else
		{
			// Any other non-null params are cast to margin params; a type outside both would throw
			// ClassCastException.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			
			// The annotation is looked up but not used for scaling
			view.getClass().getAnnotation(SquareScalable.class);
	
			if (lp != null)
			{
				// Spinners are scaled uniformly by the smaller ratio
				if (view.getClass() != SpinnerView.class)
				{			
					if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.width != ViewGroup.LayoutParams.MATCH_PARENT)
					{
						lp.width = (int)(lp.width * this.widthRatio);
					}
	
					// A table row without a width gets the standard width
					if (lp.width == 0 && view instanceof TableRow)
					{
						lp.width = (int)(this.standardWidth * this.widthRatio);
					}
					
					if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.MATCH_PARENT)
					{
						lp.height = (int)(lp.height * this.heightRatio);
					}
	
					// Horizontal margins scale by the width ratio, vertical ones by the height ratio.
					lp.leftMargin = (int)(lp.leftMargin * this.widthRatio);
					lp.rightMargin = (int)(lp.rightMargin * this.widthRatio);
					lp.topMargin = (int)(lp.topMargin * this.heightRatio);
					lp.bottomMargin = (int)(lp.bottomMargin * this.heightRatio);
				} else {
					
					// All margins are scaled here by the same factor.
					double scalingFactor = Math.min(this.widthRatio, this.heightRatio);
					
					if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT)
					{
						lp.width = (int)(lp.width * scalingFactor);
					}
	
					// A table row without a width gets the standard width
					if (lp.width == 0 && view instanceof TableRow)
					{
						lp.width = (int)(this.standardWidth * scalingFactor);
					}
					
					if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT)
					{
						lp.height = (int)(lp.height * scalingFactor);
					}
	
					lp.leftMargin = (int)(lp.leftMargin * scalingFactor);
					lp.topMargin = (int)(lp.topMargin * scalingFactor);
					lp.rightMargin = (int)(lp.rightMargin * scalingFactor);
					lp.bottomMargin = (int)(lp.bottomMargin * scalingFactor);
				}
				
				view.setLayoutParams(lp);
			}
		}
		
		// Check for its children
		if (view instanceof ViewGroup)
		{
			// Children are scaled after their parent, so every descendant is visited once per
			// call.
			int numberOfChildren = ((ViewGroup)view).getChildCount();
		
			for (int index = 0; index < numberOfChildren; index++)
			{
				recursiveScaleView(((ViewGroup)view).getChildAt(index));
			}
		} else if (view instanceof TextView) {
			
			// getTextSize is in pixels, so the result is set in pixels as well.
			float textSize = (float)(((TextView)view).getTextSize() * this.minScalingFactor);
			
			((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	/**
	 * Inflated with no parent, so the root has no layout params and only its text and children are
	 * scaled.
	 */
	public View getView(int viewId)
	{
				
		LayoutInflater inflater = (LayoutInflater)((Activity)BaseActivity.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		View viewToAddLayout = inflater.inflate(viewId, null);
		
		this.scaleView(viewToAddLayout);
		
		return viewToAddLayout;
	}

	/**
	 * Width is also divided by 3.478. A bitmap 100 wide asked for 348 comes out about 100 wide,
	 * while height reaches dstHeight.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapOrig, int dstWidth, int dstHeight) 
	{ 
		int width = bitmapOrig.getWidth(); 
		int height = bitmapOrig.getHeight(); 

		Matrix matrix = new Matrix();
		float dd = 3.478f; 
		matrix.setScale(((float) dstWidth)/((float)width)/dd, ((float) dstHeight)/((float)height)/1f);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrig, 0, 0, width, height, 
		                          matrix, false); 

		       return resizedBitmap; 
	}
	
	/**
	 * Scales to exactly dstWidth by dstHeight, with filtering off.
	 */
	public Bitmap scaleBitmapAlternative(Bitmap bitmapOrig, int dstWidth, int dstHeight) 
	{ 
		int width = bitmapOrig.getWidth(); 
		int height = bitmapOrig.getHeight(); 

		Matrix matrix = new Matrix();

		matrix.setScale(((float) dstWidth)/((float)width), ((float) dstHeight)/((float)height));

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrig, 0, 0, width, height, 
		                          matrix, false); 

		       return resizedBitmap; 
	}
	
	/**
	 * Same scaling as scaleBitmapAlternative.
	 */
	public Bitmap scaleBitmapInsideContainerView(Bitmap bitmapOrig, int dstWidth, int dstHeight) 
	{ 
		int width = bitmapOrig.getWidth(); 
		int height = bitmapOrig.getHeight(); 

		Matrix matrix = new Matrix();
		matrix.setScale(((float) dstWidth)/((float)width), ((float) dstHeight)/((float)height));
		
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrig, 0, 0, width, height,  matrix, false); 
		     
		return resizedBitmap; 
	}
	
	/**
	 * Scales in place; calling it twice on the same view applies the ratios twice.
	 */
	public void scaleView(View view)
	{
		
		this.recursiveScaleView(view);
	}
}
