/*
 * Shows a dialog with the details of one food brick: its name, image, a progress bar scaled to its
 * remaining percentage, and its remaining time in days, hours and minutes. The constructor
 * inflates the layout, finds the widgets and wires the listeners once; show(FoodBrick) fills them
 * in, disables other game operations, flags the tank as showing this popup and opens the dialog.
 * The close button, the back key and the move button all go through hide(), which cancels the
 * dialog. The dismiss listener then re-enables operations, clears every reference and removes this
 * class from the PopUpManager map, after which show returns without doing anything.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.foodbrick.FoodBrick;

public class FoodBrickPopup extends TapFishPopUp
{
	private View view = null;
	private FoodBrick foodBrick = null;
	private LayoutInflater layoutInflater = null;
	private Dialog foodBrickDialog = null;
	private Button moveButton = null;
	private Button closeButton = null;
	private ImageView progress = null;
	private ImageView progressBackground = null;
	private TextView foodBrickHeading = null;
	private TextView foodBrickRemainingTime = null;
	private TextView foodBrickRemainingHeading = null;
	private ImageView foodBrickImage = null;
	private MyFoodBrickPopupListener foodBrickPopupListener = null;
	private RelativeLayout.LayoutParams progressParams = null;
	private Bitmap foodBrickBitmap = null;
	
	public FoodBrickPopup() 
	{
        layoutInflater = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.foodbrick_detail, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
		moveButton = (Button)view.findViewById(R.id.moveBtn);
		closeButton = (Button)view.findViewById(R.id.foodbrick_detail_closeBtn);
		foodBrickHeading = (TextView)view.findViewById(R.id.foodBrickHeading);
		foodBrickRemainingHeading = (TextView)view.findViewById(R.id.foodBrickRemainingTimeHeading);
		foodBrickRemainingTime = (TextView)view.findViewById(R.id.foodBrickRemainingTime);
		progress = (ImageView)view.findViewById(R.id.progress);
		progressBackground = (ImageView)view.findViewById(R.id.progressBackground);
		foodBrickImage = (ImageView)view.findViewById(R.id.foodBrickImage);
    	// The bar starts at width zero with the height from the layout; show() overwrites the
    	// width on each call, and the 2-pixel margins inset the bar inside its background image.
    	progressParams = new RelativeLayout.LayoutParams(0,progress.getLayoutParams().height);
    	progressParams.leftMargin = 2;
    	progressParams.rightMargin = 2;
    	progressParams.topMargin = 2;
    	progressParams.bottomMargin = 2;
		
		closeButton.setOnClickListener(closeListener);
		moveButton.setOnClickListener(moveListener);		
		new GameUIManager().setTypeFace(foodBrickHeading, 12);
		new GameUIManager().setTypeFace(foodBrickRemainingHeading, 12);
		new GameUIManager().setTypeFace(foodBrickRemainingTime, 12);
		new GameUIManager().setStandardButton(moveButton , R.layout.button_pressed);
		foodBrickHeading.setText(GapiConfig.getInstance().getMsgById("foodbrick_popup_heading"));
		foodBrickRemainingHeading.setText(GapiConfig.getInstance().getMsgById("foodbrick_popup_remaining_time_heading"));
		
		foodBrickDialog = new Dialog(BaseActivity.getContext() , R.style.Transparent);		
		foodBrickDialog.setContentView(view);
        // Installs a default listener so moveListener has a non-null target unless
        // setFoodBrickPopupListener replaces it.
        setFoodBrickPopupListener(new MyFoodBrickPopupListener());
        foodBrickDialog.setOnKeyListener(onKeyListener);
        foodBrickDialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * Releases the bitmap and all views so the instance holds nothing once closed; because view
	 * becomes null here, any later show call on this instance returns early.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
    {
		public void onDismiss(DialogInterface dialog) 
    	{
			foodBrickImage.setImageBitmap(null);
			foodBrickImage.setImageBitmap(null);
			foodBrickBitmap = null;
			TapFishActivity.getActivity().EnableAllOperations();
      	  	view = null;
      	  	foodBrick = null;
      	  	layoutInflater = null;
      	  	foodBrickDialog = null;
      	  	moveButton = null;
      	  	closeButton = null;
      	  	progress = null;
      	  	progressBackground = null;
      	  	foodBrickHeading = null;
      	  	foodBrickRemainingTime = null;
      	  	foodBrickRemainingHeading = null;
      	  	foodBrickImage = null;
      	  	foodBrickPopupListener = null;
      	  	progressParams = null;
      	  	foodBrickBitmap = null;
      	  	PopUpManager.getInstance().removeFromMap(FoodBrickPopup.class);
    	}
    };
	
	/**
	 * Returning true consumes every key, so keys other than back do nothing while the dialog is
	 * open.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() 
	{	
	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	    {
	        if (keyCode == KeyEvent.KEYCODE_BACK) 
	        {
	        	hide();
	        }

	        return true;
	    }

	};

	public void show(FoodBrick foodBrick)
	{
		System.gc();
		// A null brick is ignored, and so is any call after dismissal, since the dismiss listener
		// clears view.
		if(foodBrick == null)
		{
			return;
		}	
		if(view == null)
		{
			return;
		}
		// These calls run before the dialog opens: game input is disabled and any tank selection
		// is dropped while the popup is up; the dismiss listener re-enables operations.
		TapFishActivity.getActivity().DisableAllOperations();
		TankManager.getInstance().deselectItem();
		TankManager.getInstance().setIsFoodBrickPopupShowing(true);
	    this.foodBrick = foodBrick;
	    StoreVirtualItem virtualItem = foodBrick.getVirtualItem();
	    // The bitmap is kept in a field so the dismiss listener can drop it when the popup closes.
	    foodBrickBitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem, "2");
	    foodBrickImage.setImageBitmap(foodBrickBitmap);
	    int remainingPercentage = foodBrick.remainingPercentage();
	    // Width is the remaining share of the background width, for example 40 percent of a
	    // 200-pixel background gives (40 * 200) / 100 = 80 pixels.
	    progressParams.width = (int)((float)remainingPercentage * progressBackground.getLayoutParams().width / 100.0);
	    progress.setLayoutParams(progressParams);
		long remainingTime = foodBrick.getRemainingTime();
		// Remaining time is split as seconds, for example 93780 gives 1 day, (93780 % 86400) /
		// 3600 = 2 hours and 7380 % 3600 / 60 = 3 minutes; zero parts are left out of the text.
		long days = remainingTime / 86400L;
		long hours = ( remainingTime % 86400L ) / 3600L;
		long minutes = (( remainingTime % 86400L ) % 3600L ) / 60L;
		StringBuilder remainingString = new StringBuilder();
		String fishExipreTimeString = "";
		String separator = ", ";
		fishExipreTimeString += ((	days == 0 )? "" : ( days + " " + GapiConfig.getInstance().getMsgById("days") + separator )) ;
		fishExipreTimeString += ((	hours == 0 )? "" : ( hours + " " + GapiConfig.getInstance().getMsgById("hour") + separator )) ;
		fishExipreTimeString += ((	minutes == 0 )? "" : ( minutes + " " + GapiConfig.getInstance().getMsgById("minute") + " " )) ;
		remainingString.append(fishExipreTimeString);
		// When every part is zero, meaning under 60 seconds remain, the empty builder selects the
		// less-than-a-minute message; otherwise the left suffix is appended.
		remainingString.append(remainingString.toString().equalsIgnoreCase("")? GapiConfig.getInstance().getMsgById("foodbrick_popup_less_than_a_min") : GapiConfig.getInstance().getMsgById("fish_popup_left"));
		foodBrickHeading.setText(foodBrick.getName());
		foodBrickRemainingTime.setText(remainingString);
		// Re-enables the move button, which moveListener disables on each tap.
		moveButton.setEnabled(true);
		foodBrickDialog.show();
	}
	
	public void hide()
	{
		// cancel() leads to the dismiss listener, which performs the cleanup; the tank flag set in
		// show is cleared here.
		foodBrickDialog.cancel();
		TankManager.getInstance().setIsFoodBrickPopupShowing(false);
	}
	
	public void show()
	{
		
	}
	
	View.OnClickListener moveListener = new View.OnClickListener()
	{		
		public void onClick(View view)
		{
			// Disabled first so repeated taps cannot move the brick twice; show re-enables it.
			moveButton.setEnabled(false);
			if(foodBrickPopupListener == null){return;}
			// The popup closes before the listener is told to move the brick.
			hide();
			foodBrickPopupListener.onMove(foodBrick);
		}
	};
	
	View.OnClickListener closeListener = new View.OnClickListener()
	{		
		public void onClick(View view)
		{
			hide();
		}
	};
	
	public MyFoodBrickPopupListener getFoodBrickPopupListener()
	{
		return foodBrickPopupListener;
	}

	public void setFoodBrickPopupListener(MyFoodBrickPopupListener foodBrickPopupListener)
	{
		this.foodBrickPopupListener = foodBrickPopupListener;
	}
}
