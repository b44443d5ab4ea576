package com.dalrinor.tapfish.bubblefishevent.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.BubbleFish;

/**
 * ConfirmSpeedupPopUp represents the Power Pop pop up to confirm the
 * purchase of power pop for speeding up the growth
 * 
 */
public class ConfirmSpeedupPopUp implements DialogInterface.OnKeyListener
{
	/**
	 * The single shared instance, created on the first getInstance call. Every caller shares its
	 * fish, buttons and position.
	 */
	private static ConfirmSpeedupPopUp confirmSpeedupPopUp = null;
	private PopupWindow popupWindow = null;
	private BubbleFish fish = null;
	private View view = null;
	private Button speedupYesButton = null;
	private Button speedupNoButton = null;
	private Bitmap speechBubble = null;
	private ImageView saleImage = null;
	private TextView actualPrice = null;
	private TextView speedUpSalePrice = null;
	private TextView saleline = null;
	private TextView salePriceText = null;
	private TextView speedText = null;
	private ImageView currencyImage = null;
	private RelativeLayout saleTextLayout = null;
	private int popUpHeight;
	private int popUpWidth;
	private int popUpX;
	private int popUpY;

	/**
	 * Listener to detect the event for POPUP Dismiss
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
	{
		// This pairs with DisableAllOperations in show. Any dismissal, including the back key
		// through hide, re-enables the game.
		public void onDismiss()
		{
			if (TapFishActivity.getActivity() != null)
				TapFishActivity.getActivity().EnableAllOperations();
		}
	};

	/**
	 * The default layout is only the initial content. setPopupDimensions replaces it with a
	 * zone-specific layout on every show.
	 */
	private ConfirmSpeedupPopUp()
	{
		view = ViewFactory.getInstance().getView(R.layout.confirm_speedup);
		popupWindow = new PopupWindow(view);
		popupWindow.setOnDismissListener(dismissListener);
	}

	/**
	 * Gets the instance of the confirm speedupPopUp
	 * 
	 * @return the confirm speedupPopUp instance
	 */
	public static ConfirmSpeedupPopUp getInstance()
	{
		if (confirmSpeedupPopUp == null)
			confirmSpeedupPopUp = new ConfirmSpeedupPopUp();

		return confirmSpeedupPopUp;
	}

	/**
	 * Calculates the pop up coordinates based on the position and sets up the
	 * pop up
	 * 
	 * @param x
	 *            the x coordinate of the fish
	 * @param y
	 *            the y coordinate of the fish
	 * @param height
	 *            the height of pop up to be displayed
	 * @param width
	 *            the width of pop up to be displayed
	 */
	private void setPopupDimensions(int x, int y, int width, int height)
	{
		GameUIManager gameUIManager = new GameUIManager();
		int zone = gameUIManager.determineZoneOfScreen(x, y);
		Bitmap speechBubbleBitmap = null;

		// Even zones reuse the bubble of the odd zone before them, mirrored horizontally. Zone 4
		// loads "zone_medium_bubble_03" and flips it, while zone 3 uses the same image unflipped.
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

		// Zones 1 and 2 share the flip layout, and zones 5 and 6 share the default one. Any other
		// zone value leaves the previous content view and its widgets in place.
		switch (zone)
		{
			case 1:
			case 2:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.confirm_speedup_flip);
	
				popupWindow.setContentView(view);
				break;
				
			case 3:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.confirm_speedup_3);
	
				popupWindow.setContentView(view);
				break;
	
			case 4:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.confirm_speedup_4);
	
				popupWindow.setContentView(view);
				break;
	
			case 5:
			case 6:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.confirm_speedup);
	
				popupWindow.setContentView(view);
				break;
		}

		// When no texture is returned, the previous background drawable stays.
		if (speechBubbleBitmap != null)
		{
			speechBubble = speechBubbleBitmap;
			popupWindow.setBackgroundDrawable(new BitmapDrawable(speechBubble));
		}

		// These lookups run after the switch, so the fields point into the content view just set
		// rather than the one from the last show.
		speedupYesButton = (Button) view.findViewById(R.id.speedupButtonYes);
		speedupNoButton = (Button) view.findViewById(R.id.speedupButtonNo);
		saleImage = (ImageView) view.findViewById(R.id.speedup_sale);
		currencyImage = (ImageView) view.findViewById(R.id.currencyImage);
		actualPrice = (TextView) view.findViewById(R.id.price);		
		speedUpSalePrice = (TextView) view.findViewById(R.id.salePrice);
		speedText = (TextView) view.findViewById(R.id.powerPop);		
		saleTextLayout = (RelativeLayout) view.findViewById(R.id.amountWithStrikeOut);
		// If the layout has no strike-out group, salePriceText and saleline keep whatever they
		// referenced before.
		if(saleTextLayout!=null)
		{
			salePriceText = (TextView) saleTextLayout.findViewById(R.id.text);
			saleline = (TextView) saleTextLayout.findViewById(R.id.line);
		}
		speedupYesButton.setBackgroundResource(R.drawable.power_pop);
		speedupNoButton.setBackgroundResource(R.drawable.power_pop);
		
		new GameUIManager().setTypeFace(speedupYesButton, 0);
		new GameUIManager().setTypeFace(speedupNoButton, 0);
		new GameUIManager().setTypeFace(speedText, 0);
		
		popUpHeight = height;
		popUpWidth = width;

		// The fish must be set through currentFish before show, or this dereference throws.
		Point position = gameUIManager.deteminePositionOfPopUp(zone, popUpHeight, popUpWidth, fish.getBubbleBitmap(), x, y, fish.getDirection(), false);
		popUpX = position.x;
		popUpY = position.y;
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
	 * Gets the speedUpNoButton reference
	 * 
	 * @return the SpeedUpNo button
	 */
	public Button getSpeedUpNoButton()
	{
		return speedupNoButton;
	}

	/**
	 * Gets the speedUpYes button reference
	 * 
	 * @return the SpeedUpYes bUtton
	 */
	public Button getSpeedUpYesButton()
	{
		return speedupYesButton;
	}

	/**
	 * Hides the confirm PowerPop pop up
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
	 * Invoked to show the power pop confirmation pop up.
	 * 
	 * @param x
	 *            the x-coordinate of the fish
	 * @param y
	 *            the y-coordinate of the fish
	 * @param width
	 *            the width of the pop up
	 * @param height
	 *            the height of the pop up
	 */
	public void show(int x, int y, int width, int height)
	{
		// Requests a collection before the non-cached bubble bitmaps are loaded.
		System.gc();

		// The dismiss listener undoes this, so it must only run when the popup is actually going
		// to be shown.
		if (TapFishActivity.getActivity() != null)
			TapFishActivity.getActivity().DisableAllOperations();

		// This must precede the price setup below, because it rebinds every widget field to the
		// current zone's layout.
		setPopupDimensions(x, y, width, height);

		if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null)
		{
			// Prices are only written for event version 5. Otherwise the widgets keep the text
			// they last had.
			if (EventHandler.getInstance().getEventVersion() == 5)
			{
				BubbleFishEvent bubbleFishEvent = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
				if (bubbleFishEvent != null)
				{	
					int actualAmount = bubbleFishEvent.getSpeedUpPrice();
					int adjustedAmount = bubbleFishEvent.getSpeedUpSalePrice();
					if (bubbleFishEvent.isSpeedUpSaleOn())
					{
						if (saleImage != null)
						{
							Bitmap bitmap = TextureManager.getInstance().getBitmap("breedingevent_trapsale");
							saleImage.setImageBitmap(bitmap);
							saleImage.setVisibility(View.VISIBLE);
						}
						
						// Any value other than "bucks" (in any case) selects the coin icon. From
						// here on the string is used as a texture name.
						String currency = bubbleFishEvent.getSpeedUpSalePriceIn();
						if (currency.equalsIgnoreCase("bucks"))
							currency = "bucks";
						else
							currency = "toppanel_coins";

						if (currencyImage != null)
						{
							Bitmap currencyImageBitmap = TextureManager.getInstance().getBitmap(currency);
							currencyImage.setImageBitmap(currencyImageBitmap);
							currencyImage.setVisibility(View.VISIBLE);
						}
						if(speedUpSalePrice != null)
						{
							this.speedUpSalePrice.setText("" + adjustedAmount);
							this.speedUpSalePrice.setVisibility(View.VISIBLE);
							this.speedUpSalePrice.setTextColor(Color.RED);
						}

												
						salePriceText.setTextColor(Color.WHITE);		
						salePriceText.setText("" + actualAmount);
						salePriceText.setVisibility(View.VISIBLE);

						saleline.setVisibility(View.VISIBLE);
						// Alpha 0 draws the line's text invisibly, but the text still sets the
						// view's measured size.
						saleline.setTextColor(Color.argb(0, 200, 0, 0));
						actualPrice.setVisibility(View.GONE);
						
						// The line's text is the amount without its last two digits: 1250 gives
						// "12", and any amount under 100 gives "".
						if(Integer.toString(actualAmount).length() > 1)
						{
							saleline.setText(Integer.toString(actualAmount).substring(0, Integer.toString(actualAmount).length() - 2));
						}
						else
						{
							saleline.setText("");
						}
						
						saleTextLayout.setVisibility(View.VISIBLE);
					}
					else
					{					
						// This clears sale text left from an earlier show, since the widgets
						// persist between shows.
						saleline.setText("");
						salePriceText.setText("");
						String currency = bubbleFishEvent.getSpeedUpPriceIn();
						if (currency.equalsIgnoreCase("bucks"))
							currency = "bucks";
						else
							currency = "toppanel_coins";

						if (currencyImage != null)
						{
							Bitmap currencyImageBitmap = TextureManager.getInstance().getBitmap(currency);
							currencyImage.setImageBitmap(currencyImageBitmap);
							currencyImage.setVisibility(View.VISIBLE);
						}
						
						if(actualPrice != null)
						{
							actualPrice.setText("" + actualAmount);
							actualPrice.setVisibility(View.VISIBLE);
							actualPrice.setTextColor(Color.WHITE);
						}
						saleTextLayout.setVisibility(View.GONE);						
					}
				}
			}
		}

		// setPopupDimensions only stores the size, so it is applied here, right before showing.
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);

		// The info view only anchors the window. With NO_GRAVITY, popUpX and popUpY act as offsets
		// from the top-left. BaseActivity.getContext() must be a TapFishActivity for this cast.
		popupWindow.showAtLocation((View) ((TapFishActivity) BaseActivity.getContext()).findViewById(R.id.info), Gravity.NO_GRAVITY, popUpX, popUpY);
	}
}
