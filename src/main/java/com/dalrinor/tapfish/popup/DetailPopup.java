/*
 * Shows one modal dialog for a single tank decoration or plant, with its name, selling price and
 * picture, and buttons to move, store, sell, flip, bring to front or close. getInstance creates a
 * shared instance on demand, and that instance inflates the layout once. show fills the fields for
 * the item it is given and remembers it, and button clicks pass that item to a listener. While the
 * dialog is open, the game's other operations are disabled and PopUpManager's flag is set.
 * Dismissal turns them back on, nulls every field and drops the shared instance, so the next
 * getInstance builds a new dialog.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.listener.DetailPopupListener;

public class DetailPopup implements View.OnClickListener
{
	
	/**
	 * The shared instance. It stays null until getInstance runs, and dismissal or onDestroy sets
	 * it back to null.
	 */
	private static DetailPopup detailPopup = null;
	
	public Button moveButton = null;
	public Button inventoryButton = null; 
	public Button sellButton = null; 
	public Button flipButton = null;
	public Button frontButton = null;
	public Button closeButton = null; 
	private TextView staticText = null;
	public TextView dpanelHeadText = null;
	private TextView coinsText = null; 
	private ImageView itemImage = null;
	private Bitmap titleBitmap = null;

	private View view = null; 
	private LayoutInflater layoutInflater = null; 
	private Dialog detailsDialog = null;

	private DetailPopupListener detailPopupListener = null;
	private Decoration decoration = null; 
	private Plant plant = null;
	
	/**
	 * Runs on every dismissal, including the one caused by cancel in hide. It first re-enables the
	 * buttons and the game's operations, then nulls all fields. Afterwards this object has a null
	 * view, so show on an old reference does nothing and callers must go through getInstance
	 * again.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(closeButton != null)
				closeButton.setEnabled(true);
			if(moveButton != null)
				moveButton.setEnabled(true);
			if(sellButton != null)
				sellButton.setEnabled(true);
			if(flipButton != null)
				flipButton.setEnabled(true);
			if(inventoryButton != null)
				inventoryButton.setEnabled(true);
			if(frontButton != null)
				frontButton.setEnabled(true);
			
			// Removes the bitmap from the image view before the reference to it is dropped.
			if(itemImage != null)
				itemImage.setImageBitmap(null);
			titleBitmap = null;
			
			TapFishActivity.getActivity().EnableAllOperations();
			
			detailPopup = null;
			
			moveButton = null;
			inventoryButton = null;
			sellButton = null; 
			flipButton = null;
			closeButton = null; 
			staticText = null;
			dpanelHeadText = null;
			coinsText = null; 
			itemImage = null;
			titleBitmap = null;

			view = null; 
			layoutInflater = null; 
			detailsDialog = null;

			detailPopupListener = null;
			decoration = null; 
			plant = null;
		}
	}; 
	
	/**
	 * Returns the live popup. If there is none, it builds one, which inflates the layout and wires
	 * the buttons.
	 */
	public static DetailPopup getInstance()
	{
		if(detailPopup == null)
		{
			detailPopup = new DetailPopup();
		}
		return detailPopup;
	}
	
	private DetailPopup()
	{
		// Gets the inflater through the system service name for layout inflation.
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService("layout_inflater");
        view = layoutInflater.inflate(R.layout.decorationpopup,(ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));    
        detailsDialog = new Dialog(BaseActivity.getContext(),R.style.Transparent);
        detailsDialog.setContentView(view);
        detailsDialog.setOnDismissListener(onDismissListener);
        moveButton = (Button) view.findViewById(R.id.dpanel_move);
        inventoryButton = (Button) view.findViewById(R.id.dpanel_inventory); 
        sellButton = (Button) view.findViewById(R.id.dpanel_sell); 
        flipButton = (Button) view.findViewById(R.id.dpanel_flip) ;
        frontButton = (Button) view.findViewById(R.id.dpanel_front) ;
        closeButton = (Button) view.findViewById(R.id.decorationpopup_closeBtn); 
        staticText = (TextView) view.findViewById(R.id.dpanel_statictext);
        // These views are found through the dialog, which works because setContentView has already
        // attached the inflated view.
        dpanelHeadText = (TextView) detailsDialog.findViewById(R.id.dpanel_headtext);
        coinsText = (TextView) detailsDialog.findViewById(R.id.dpanel_coinsstatus); 
        itemImage = (ImageView) detailsDialog.findViewById(R.id.dpanel_imagebtn);

        //setting drawingcache to false
        moveButton.setDrawingCacheEnabled(false);
        inventoryButton.setDrawingCacheEnabled(false);
        sellButton.setDrawingCacheEnabled(false);
        flipButton.setDrawingCacheEnabled(false);
        frontButton.setDrawingCacheEnabled(false);
        closeButton.setDrawingCacheEnabled(false);
        staticText.setDrawingCacheEnabled(false);
        dpanelHeadText.setDrawingCacheEnabled(false);
        coinsText.setDrawingCacheEnabled(false);
        itemImage.setDrawingCacheEnabled(false);
        
        // Gives the pressed-state style to the five action buttons. The close button keeps its own
        // look.
        new GameUIManager().setStandardButton(moveButton,R.layout.button_pressed);
        new GameUIManager().setStandardButton(inventoryButton,R.layout.button_pressed);
        new GameUIManager().setStandardButton(sellButton,R.layout.button_pressed); 
        new GameUIManager().setStandardButton(flipButton,R.layout.button_pressed);
        new GameUIManager().setStandardButton(frontButton,R.layout.button_pressed); 
        
        new GameUIManager().setTypeFace(staticText, 0);
        
        new GameUIManager().setTypeFace(dpanelHeadText, 0);
        new GameUIManager().setTypeFace(coinsText, 0);

        moveButton.setText(GapiConfig.getInstance().getMsgById("move"));
        inventoryButton.setText(GapiConfig.getInstance().getMsgById("inventory"));
        sellButton.setText(GapiConfig.getInstance().getMsgById("sell"));
        flipButton.setText(GapiConfig.getInstance().getMsgById("detail_popup_flip"));
        frontButton.setText("Bring To Front");
        staticText.setText(GapiConfig.getInstance().getMsgById("detail_popup_selling_price")); 
        
        moveButton.setOnClickListener(this);
        inventoryButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        frontButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        
        // The listener is fixed here, and every action button passes the current item to it.
        detailPopupListener = new PlantDecorationPopupListener();
	}
	
	/**
	 * Drops only the shared reference, so the next getInstance builds a new popup. It does not
	 * close or clear the existing dialog.
	 */
	public static void onDestroy()
	{
		detailPopup = null;
	}
	
	/**
	 * Cancels only a dialog that is showing, but always clears the flag, so calling it while
	 * hidden just resets the flag.
	 */
	public void hide() 
	{
		if(detailsDialog != null && detailsDialog.isShowing())
		{
			detailsDialog.cancel();
		}
		PopUpManager.getInstance().isDetailPopupShowing = false;
	}
	
	@Override
	public void onClick(View v) {
		// The cast holds because only Buttons are registered with this listener.
		final int id = ((Button)v).getId();
		// Disables every button as soon as one is tapped, so a second tap cannot start another
		// action while this one is handled. show or dismissal turns them back on.
		if(closeButton != null)
			closeButton.setEnabled(false);
		if(moveButton != null)
			moveButton.setEnabled(false);
		if(sellButton != null)
			sellButton.setEnabled(false);
		if(flipButton != null)
			flipButton.setEnabled(false);
		if(frontButton != null)
			frontButton.setEnabled(false);
		if(inventoryButton != null)
			inventoryButton.setEnabled(false);
		
		
		switch (id) 
		{
			case R.id.dpanel_move: 
			{
				if(detailPopupListener != null)
				{
					// The decoration is checked first, but show always nulls the other field. For
					// example, after show(plant) the decoration is null and the plant branch runs.
					if(decoration != null)
						detailPopupListener.onMove(decoration);
					else if(plant != null)
						detailPopupListener.onMove(plant);
				}
				break;
			}
			case R.id.dpanel_inventory: 
			{
				if(detailPopupListener != null)
				{
					if(decoration != null)
						detailPopupListener.onInventory(decoration);
					else if(plant != null)
						detailPopupListener.onInventory(plant);
				}
				break;
			}
			case R.id.dpanel_sell: 
			{
				if(detailPopupListener != null)
				{
					if(decoration != null)
						detailPopupListener.onSell(decoration);
					else if(plant != null)
						detailPopupListener.onSell(plant);
				}
				
				// After a sale only close becomes usable again, so the user can do nothing more
				// with the item except close the dialog.
				if(closeButton != null)
					closeButton.setEnabled(true);
				break;
			}
			case R.id.dpanel_flip: 
			{
				if(detailPopupListener != null)
				{
					if(decoration != null)
						detailPopupListener.onFlip(decoration);
					else if(plant != null)
						detailPopupListener.onFlip(plant);
				}
				break;
			}
			case R.id.dpanel_front: 
			{
				if(detailPopupListener != null)
				{
					if(decoration != null)
						detailPopupListener.onFront(decoration);
					else if(plant != null)
						detailPopupListener.onFront(plant);
				}
				break;
			}
			case R.id.decorationpopup_closeBtn: 
			{
				// The cancel in hide leads to the dismiss listener, which restores the game and
				// tears this popup down.
				hide();
				break;
			}

		}
	}

	/**
	 * Does nothing once this instance has been dismissed, because view is then null. The buttons
	 * are re-enabled here because a click on an earlier showing may have left them disabled. The
	 * decoration is stored and the plant cleared, so clicks act on this item only. The price is
	 * joined to an empty string to make it text, so a price of 25 displays as "25".
	 */
	public void show(Decoration decoration) 
	{
		if(view!=null)
        {
           	TapFishActivity.getActivity().DisableAllOperations();
           	
			closeButton.setEnabled(true);
			moveButton.setEnabled(true);
			sellButton.setEnabled(true);
			flipButton.setEnabled(true);
			frontButton.setEnabled(true);
			inventoryButton.setEnabled(true);
			
        	TankManager.getInstance().deselectItem();
        	PopUpManager.getInstance().isDetailPopupShowing = true;

			this.decoration = decoration;
			this.plant = null;
			
			dpanelHeadText.setText(decoration.getName());
			coinsText.setText(decoration.getVirtualItem().getSellingPrice()+"");
			// Fetches a new, uncached bitmap on each showing. The reference kept here is cleared
			// when the dialog is dismissed.
			titleBitmap = TextureManager.getInstance().getNonCachedBitmap(decoration.getVirtualItem(), "2");
			itemImage.setImageBitmap(titleBitmap);
			detailsDialog.show();
		}
	}
	
	/**
	 * Works the same as the decoration overload, but stores the plant and nulls the decoration, so
	 * each action button calls the plant form of the listener method.
	 */
	public void show(Plant plant) 
	{
		if(view!=null)
        {
		   	TapFishActivity.getActivity().DisableAllOperations();
           	
			closeButton.setEnabled(true);
			moveButton.setEnabled(true);
			sellButton.setEnabled(true);
			flipButton.setEnabled(true);
			frontButton.setEnabled(true);
			inventoryButton.setEnabled(true);
			
        	TankManager.getInstance().deselectItem();
        	PopUpManager.getInstance().isDetailPopupShowing = true;

			this.plant = plant;
			this.decoration = null;
			
			dpanelHeadText.setText(plant.getName());
			coinsText.setText(plant.getVirtualItem().getSellingPrice()+"");
			titleBitmap = TextureManager.getInstance().getNonCachedBitmap(plant.getVirtualItem(), "2");
			itemImage.setImageBitmap(titleBitmap);
			detailsDialog.show();
		}
	}
}
