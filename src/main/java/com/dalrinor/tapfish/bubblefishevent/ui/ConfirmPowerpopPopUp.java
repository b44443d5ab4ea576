package com.dalrinor.tapfish.bubblefishevent.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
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
 * A single shared popup that asks the player to confirm a power pop on a bubble fish. Callers set
 * the fish with currentFish, then call show, which disables game operations and picks a layout and
 * speech-bubble background from the screen zone of the tap. When the active event has version 5,
 * show also fills in the regular or sale price, then places the window at a position computed for
 * that zone and the fish. Dismissing the window, whether by hide, the back key or otherwise,
 * re-enables operations through the dismiss listener. Each show re-inflates the layout and rebinds
 * the button and text fields, so references fetched before a show go stale.
 */
public class ConfirmPowerpopPopUp implements  DialogInterface.OnKeyListener
{

	/**
	 * Created lazily by getInstance without any locking.
	 */
	private static ConfirmPowerpopPopUp confirmPowerpopPopUp              =                  null;
	private PopupWindow                 popupWindow        =                        null;

	private BubbleFish                  fish               =                        null;
	private View                       view               =                        null;
	/**
	 * popUpX and popUpY are recomputed on every show by setPopupDimensions and used as absolute
	 * offsets in showAtLocation.
	 */
	private int                         popUpX;
	private int                         popUpY;
	private Button                      confirmEvolveButton          =                           null;
	private Button                      noPowerPopButton          =                           null;
	/**
	 * Keeps the most recently loaded background bitmap; it is replaced only when a new one loads.
	 */
	private Bitmap                      speechBubble       =                        null;
	private int                         popUpHeight;
	private ImageView	              saleImage 			= null,
							currencyImage		= null;
    private TextView					actualPrice 		= null, powerPopSalePrice = null, saleline	 = null, salePriceText = null,powerPopText;
	private int							popUpWidth;
	private RelativeLayout				saleTextLayout		 =	null;

	private ConfirmPowerpopPopUp()
	{
		// initializing
		view = ViewFactory.getInstance().getView(R.layout.confirm_evolution);
		popupWindow = new PopupWindow(view);
		// The dismiss listener is set once here and stays in place when setContentView swaps the
		// layout later.
		popupWindow.setOnDismissListener(dismissListener);
	}
	public static ConfirmPowerpopPopUp getInstance()
	{
		if(confirmPowerpopPopUp == null)
		{
			confirmPowerpopPopUp = new ConfirmPowerpopPopUp();
		}
		return confirmPowerpopPopUp;
	}


	/**
	 * Must be called with a non-null fish before show, because setPopupDimensions reads the fish's
	 * bubble bitmap and direction.
	 */
	public void currentFish(BubbleFish fish)
	{
		this.fish = fish;
	}
	public BubbleFish getCurrentFish()
	{
		return fish;
	}


	/**
	 * Both button getters return null until the first show, and after each show they return the
	 * buttons of the newly inflated layout, so listeners should be attached after show.
	 */
	public Button getPowerPopNoButton()
	{
		return noPowerPopButton;
	}
	public Button getPowerPopYesButton()
	{
		return confirmEvolveButton;
	}

	public void  hide()
	{
		if(popupWindow != null)
		{
			popupWindow.dismiss();
		}
	}

	public boolean isShowing()
	{
		if(popupWindow != null)
		{
			return popupWindow.isShowing();
		}
		else
			return false;
	}

	/**
	 * The back key hides the popup; true is returned for every key code, so all key events are
	 * reported as consumed.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			hide();
			break;
		}

		return true;
	}

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
	{
		// Re-enables the operations that show disabled, whenever the window is dismissed.
		public void onDismiss() {
			if(TapFishActivity.getActivity() != null) {
				TapFishActivity.getActivity().EnableAllOperations();
			}
		}
	};


	public void show(int x, int y, int viewWidth, int viewHeight)
	{
		// Requests a garbage collection before the new layout and bitmaps are loaded.
		System.gc();
		if(TapFishActivity.getActivity() != null) {
			TapFishActivity.getActivity().DisableAllOperations();
		}

		// Must run before the price code below, since it inflates the layout and rebinds every
		// view field that code writes to.
		setPopupDimensions(x, y, viewWidth, viewHeight);

		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				&& EventHandler.getInstance().getEventVersion() == 5) 
		{
			// The cast relies on event version 5 meaning the active event is a BubbleFishEvent.
			BubbleFishEvent bubbleFishEventObj = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
			if(bubbleFishEventObj != null)
			{
				String priceType;
				int powerPopPrice = bubbleFishEventObj.getGaurnteeTransformPrice();
				int powerPopSalePriceToSet = bubbleFishEventObj.getGaurnteeTransformSalePrice();
				// Sale branch: shows the sale badge and the sale price in red, and moves the
				// regular price into the strike-out layout. Unlike the other views, salePriceText,
				// saleline and saleTextLayout are used without null checks, so the layout must
				// provide them.
				if (bubbleFishEventObj.isGaurnteeTransformSaleOn()) {
					if (saleImage != null) {
						Bitmap salepic = TextureManager.getInstance().getBitmap("breedingevent_trapsale");
						saleImage.setImageBitmap(salepic);
						saleImage.setVisibility(View.VISIBLE);
					}
					priceType = bubbleFishEventObj.getGaurnteeTransformSalePriceIn().equalsIgnoreCase("bucks") ? "bucks"
							: "toppanel_coins";

					if (currencyImage != null) {
						Bitmap currencyPic = TextureManager.getInstance().getBitmap(priceType);
						currencyImage.setImageBitmap(currencyPic);
						currencyImage.setVisibility(View.VISIBLE);
					}

					if (powerPopSalePrice != null) {
						powerPopSalePrice.setText(powerPopSalePriceToSet
								+ "");
						powerPopSalePrice.setVisibility(View.VISIBLE);
						powerPopSalePrice
								.setTextColor(Color.RED);
					}

					salePriceText.setTextColor(Color.WHITE);
					salePriceText.setText(powerPopPrice + "");

					salePriceText.setVisibility(View.VISIBLE);
					saleline.setVisibility(View.VISIBLE);
					// Alpha 0 makes this text fully transparent. Its content is the regular price
					// with its last two digits dropped, for example 1250 gives "12". A one-digit
					// price is set to empty here, and a two-digit price gives an empty substring.
					saleline.setTextColor(Color.argb(0, 200, 0,
							0));
					actualPrice.setVisibility(View.GONE);

					if (Integer.toString(powerPopPrice).length() > 1) {
						saleline.setText(Integer.toString(powerPopPrice).substring(0,
										Integer.toString(powerPopPrice).length() - 2));
					} else {
						saleline.setText("");

					}
					saleTextLayout.setVisibility(View.VISIBLE);
				}
				else 
				{
					// Regular-price branch: clears the strike-out texts, shows the price in white
					// and hides the sale layout. Unlike the sale branch, it does not hide
					// saleImage, which keeps whatever a layout or an earlier show left there.
					saleline.setText("");
					salePriceText.setText("");
					priceType = bubbleFishEventObj.getGaurnteeTransformPriceIn().equalsIgnoreCase("bucks") ? "bucks"
							: "toppanel_coins";

					if (currencyImage != null) {
						Bitmap icon = TextureManager.getInstance().getBitmap(priceType);
						currencyImage.setImageBitmap(icon);
						currencyImage.setVisibility(View.VISIBLE);
					}
					if (actualPrice != null) {

						actualPrice.setText(powerPopPrice + "");
						actualPrice.setVisibility(View.VISIBLE);
						actualPrice
								.setTextColor(Color.WHITE);
					}
					saleTextLayout.setVisibility(View.GONE);
				}
			}

		}

		// Sizes come from the view dimensions passed to show; showAtLocation uses NO_GRAVITY, so
		// popUpX and popUpY are absolute offsets anchored to the R.id.info view's window.
		popupWindow.setWidth(popUpWidth);
		popupWindow.setHeight(popUpHeight);
		popupWindow.showAtLocation((View) ((TapFishActivity) BaseActivity.getContext()).findViewById(R.id.info), Gravity.NO_GRAVITY, popUpX, popUpY);

	}

	private void setPopupDimensions(int x, int y, int PopupdialogViewwidth, int PopupdialogViewheight)
	{
		GameUIManager gameUiManager = new GameUIManager();
		// The zone of the tapped point selects both the bubble texture and the layout.
		int zoneScreen = gameUiManager.determineZoneOfScreen(x, y);

		Bitmap textureBitmap = null;
		if (zoneScreen % 2 == 0)
		{
			// even zones reuse the previous odd zone's bubble, mirrored horizontally
			textureBitmap = TextureManager.getInstance().getNonCachedBitmap("zone_medium_bubble_0" + (zoneScreen-1));
				Matrix matrixObj = new Matrix();
	            matrixObj.preScale(-1, 1);
	            // If the texture fails to load, nothing is mirrored and the popup keeps its
	            // previous background.
	            if (textureBitmap != null)
	            	textureBitmap = Bitmap.createBitmap(textureBitmap, 0, 0, textureBitmap.getWidth(), textureBitmap.getHeight(), matrixObj, true);
		}
		else
		{
			textureBitmap = TextureManager.getInstance().getNonCachedBitmap("zone_medium_bubble_0" + zoneScreen);
		}
		// Zones 1 and 2 share the flipped layout, zones 3 and 4 get their own layouts, and zones 5
		// and 6 use the default one. Any other zone keeps the current view and content unchanged.
		switch (zoneScreen) {
		case 1:
		case 2:
			view = null;
			view = ViewFactory.getInstance().getView(R.layout.confirm_evolution_flip);
			popupWindow.setContentView(view);
		break;
		case 3:
			view = null;
			view = ViewFactory.getInstance().getView(R.layout.confirm_evolution_3);
			popupWindow.setContentView(view);			
		break;
		case 4:
			view = null;
			view = ViewFactory.getInstance().getView(R.layout.confirm_evolution_4);
			popupWindow.setContentView(view);
		break;
		case 5:
		case 6:
			view = null;
			view = ViewFactory.getInstance().getView(R.layout.confirm_evolution);
			popupWindow.setContentView(view);
		break;

		default:
		break;
		}

		if (textureBitmap != null) {
			speechBubble = textureBitmap;
			popupWindow.setBackgroundDrawable(new BitmapDrawable(speechBubble));	
		}

		// The fields are rebound from whichever view is current, so they match the layout just
		// chosen.
		confirmEvolveButton = (Button) view.findViewById(R.id.powerPopButtonYes);
		noPowerPopButton = (Button) view.findViewById(R.id.powerPopButtonNo);
		saleImage = (ImageView) view.findViewById(R.id.powerpop_sale);
		currencyImage = (ImageView) view.findViewById(R.id.currencyImage);
		actualPrice = (TextView) view.findViewById(R.id.price);
		powerPopSalePrice = (TextView) view.findViewById(R.id.salePrice);
		powerPopText = (TextView) view.findViewById(R.id.powerPop);

		saleTextLayout =	(RelativeLayout) view.findViewById(R.id.amountWithStrikeOut);

		// If the layout has no strike-out container, salePriceText and saleline keep their
		// references from an earlier layout.
		if(saleTextLayout != null){
				salePriceText =	(TextView) saleTextLayout.findViewById(R.id.text);
		 	    saleline =	(TextView) saleTextLayout.findViewById(R.id.line); 
		}
		
		confirmEvolveButton.setBackgroundResource(R.drawable.power_pop);
		noPowerPopButton.setBackgroundResource(R.drawable.power_pop);
		new GameUIManager().setTypeFace(confirmEvolveButton, Typeface.NORMAL);
		new GameUIManager().setTypeFace(noPowerPopButton, Typeface.NORMAL);
		new GameUIManager().setTypeFace(powerPopText, Typeface.NORMAL);
		
		popUpHeight = PopupdialogViewheight;
		popUpWidth = PopupdialogViewwidth;
		Point point = null;
		// The position depends on the zone, the popup size, the fish's bubble bitmap and
		// direction, and the tapped point, so fish must have been set through currentFish
		// beforehand.
		point = new GameUIManager().deteminePositionOfPopUp(zoneScreen, popUpHeight, popUpWidth, fish.getBubbleBitmap(), x, y, fish.getDirection(), false);


		popUpX = point.x;
		popUpY = point.y;
	}
}
