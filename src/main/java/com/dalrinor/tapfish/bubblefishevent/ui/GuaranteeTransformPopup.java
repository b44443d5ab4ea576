package com.dalrinor.tapfish.bubblefishevent.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.BubbleFish;

import java.util.ArrayList;

/**
 * GuaranteeTransformPopup represents the Guarantee transform pop up containing
 * "Try Again" and "GuaranteeTransform" buttons
 * 
 */
public class GuaranteeTransformPopup implements DialogInterface.OnKeyListener
{
	/**
	 * Lazily created single instance. The four zone layouts built in its constructor are reused on
	 * every show.
	 */
	private static GuaranteeTransformPopup guaranteeTransformPopup = null;
	private PopupWindow popupWindow = null;
	private BubbleFish fish = null;
	private View view = null;
	private Button freePopupButton = null;
	private Button guaranteeTransformButton = null;
	Bitmap speechBubble = null;
	Matrix matrix = null;
	private View layout = null;
	int popUpHeight;
	int popUpWidth;
	private ArrayList<String> glowFrames = new ArrayList<String>();
	private AnimationDrawable glowAnimation = null;
	int popUpX;
	int popUpY;
	private View view2, view3, view4;

	/**
	 * Besides re-enabling the game, this stops the glow started in show and clears the layout
	 * background, so the glow does not carry over to the next show.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
	{
		public void onDismiss()
		{
			if (TapFishActivity.getActivity() != null)
				TapFishActivity.getActivity().EnableAllOperations();
			if (layout != null)
			{
				layout.clearAnimation();
				layout.setAnimation(null);
				layout.setBackgroundDrawable(null);
				if (glowAnimation != null)
				{
					glowAnimation.stop();
					glowAnimation = null;
				}
			}
		}
	};

	private GuaranteeTransformPopup()
	{
		// Frames play in this order.
		glowFrames.add(0, "button_glow01");
		glowFrames.add(1, "button_glow02");
		glowFrames.add(2, "button_glow03");

		// All layout variants are inflated once here. show only swaps which one is the content
		// view.
		view2 = ViewFactory.getInstance().getView(R.layout.guarantee_transform_flip);
		view3 = ViewFactory.getInstance().getView(R.layout.guarantee_transform_3);
		view4 = ViewFactory.getInstance().getView(R.layout.guarantee_transform_4);
		view = ViewFactory.getInstance().getView(R.layout.guarantee_transform);

		popupWindow = new PopupWindow(view);
		popupWindow.setOnDismissListener(dismissListener);
	}

	/**
	 * Gets the instance of the GuaranteeTransformPopup
	 * 
	 * @return the guarantee transform pop up instance
	 */
	public static GuaranteeTransformPopup getInstance()
	{
		if (guaranteeTransformPopup == null)
			guaranteeTransformPopup = new GuaranteeTransformPopup();

		return guaranteeTransformPopup;
	}

	/**
	 * Sets the current fish
	 * 
	 * @param fish
	 *            the current fish
	 */
	public void currentFish(BubbleFish fish)
	{
		this.fish = fish;
	}

	/**
	 * Gets the current fish
	 * 
	 * @return the current fish
	 */
	public BubbleFish getCurrentFish()
	{
		return fish;
	}

	/**
	 * Gets the TryAgain button reference
	 * 
	 * @return TryAgain Button
	 */
	public Button getFreePopupButton()
	{
		return freePopupButton;
	}

	/**
	 * Gets the guarantee Transform button reference
	 * 
	 * @return the guarantee transform button
	 */
	public Button getGuaranteeTransformButton()
	{
		return guaranteeTransformButton;
	}

	/**
	 * Hides the GuaranteeTransform pop up
	 */
	public void hide()
	{

		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * Determines if the pop up is being displayed currently
	 * 
	 * @return true if the pop up is currently being displayed
	 */
	public boolean isShowing()
	{
		return (popupWindow != null) ? popupWindow.isShowing() : false;
	}

	/**
	 * Handles the key presses
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Every key is consumed, and only back has an effect.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			hide();

		return true;
	}

	/**
	 * Invoked to show the GuaranteeTransform pop up containing Try Again and
	 * Guarantee Transform buttons
	 * 
	 * @param x
	 *            x-coordinate of the fish
	 * @param y
	 *            y-coordinate of the fish
	 * @param width
	 *            the width of the pop up
	 * @param height
	 *            the height of the pop up
	 */
	public void show(int x, int y, int width, int height)
	{
		// Requests a collection before the non-cached bubble bitmap is loaded.
		System.gc();

		if (TapFishActivity.getActivity() != null)
			TapFishActivity.getActivity().DisableAllOperations();

		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		// These fields keep the raw fish coordinates. The computed position goes into locals
		// further down that shadow them.
		popUpX = x;
		popUpY = y;
		
		Bitmap speechBubbleBitmap = null;
		GameUIManager gameUIManager = new GameUIManager();

		int zone = gameUIManager.determineZoneOfScreen(x, y);

		// Even zones reuse the preceding odd zone's bubble, mirrored. Zone 2 flips
		// "zone_medium_bubble_01".
		if (zone % 2 == 0)
		{
			speechBubbleBitmap = TextureManager.getInstance().getNonCachedBitmap("zone_medium_bubble_0" + (zone - 1));

			Matrix matrix = new Matrix();
			matrix.preScale(-1, 1);
			// Mirror the bubble horizontally for even zones
			if (speechBubbleBitmap != null)
				speechBubbleBitmap = Bitmap.createBitmap(speechBubbleBitmap, 0, 0, speechBubbleBitmap.getWidth(), speechBubbleBitmap.getHeight(), matrix, true);
		}
		else
			speechBubbleBitmap = TextureManager.getInstance().getNonCachedBitmap("zone_medium_bubble_0" + zone);

		// Each case points the button getters and the glow layout at the chosen variant. A zone
		// outside 1 to 6 keeps the previous variant.
		switch (zone)
		{
			case 1:
			case 2:
				freePopupButton = (Button) view2.findViewById(R.id.freepopup);
				guaranteeTransformButton = (Button) view2.findViewById(R.id.guaranteetransform);
				layout = view2.findViewById(R.id.guaranteetransformLayout);
				popupWindow.setContentView(view2);
				break;
				
			case 3:
				freePopupButton = (Button) view3.findViewById(R.id.freepopup);
				guaranteeTransformButton = (Button) view3.findViewById(R.id.guaranteetransform);
				layout = view3.findViewById(R.id.guaranteetransformLayout);
				popupWindow.setContentView(view3);
				break;

			case 4:
				freePopupButton = (Button) view4.findViewById(R.id.freepopup);
				guaranteeTransformButton = (Button) view4.findViewById(R.id.guaranteetransform);
				layout = view4.findViewById(R.id.guaranteetransformLayout);
				popupWindow.setContentView(view4);
				break;

			case 5:
			case 6:
				freePopupButton = (Button) view.findViewById(R.id.freepopup);
				guaranteeTransformButton = (Button) view.findViewById(R.id.guaranteetransform);
				layout = view.findViewById(R.id.guaranteetransformLayout);
				popupWindow.setContentView(view);
				break;
		}

		if (speechBubbleBitmap != null)
		{
			speechBubble = speechBubbleBitmap;
			popupWindow.setBackgroundDrawable(new BitmapDrawable(speechBubble));
		}

		// The animation handle is kept so onDismiss can stop it.
		if (layout != null)
			glowAnimation = TapFishUtil.startAnimationFromDrawableImages(layout, glowFrames, 500, false);

		popUpHeight = height;
		popUpWidth = width;
		// The fish must be set through currentFish before show, or this throws.
		Point position = gameUIManager.deteminePositionOfPopUp(zone, popUpHeight, popUpWidth, fish.getBubbleBitmap(), x, y, fish.getDirection(), false);

		int popUpX = position.x;
		int popUpY = position.y;

		popupWindow.showAtLocation((View) ((TapFishActivity) BaseActivity.getContext()).findViewById(R.id.info), Gravity.NO_GRAVITY, popUpX, popUpY);
	}
}
