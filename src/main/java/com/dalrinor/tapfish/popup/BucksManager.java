/*
 * Builds a single shared popup that lists bucks or coins packs from a StoreModel and sells them
 * through the PayPal checkout library, plus a Remove Ads button paid for in game bucks.
 * getInstance creates the dialog once. show(currency) picks category 0 for "bucks" or category 1
 * for "coins", rebuilds the list and records currentCurrency, which the row icons and the checkout
 * click handler read later. A checkout tap stores the chosen item in TapFishConfig and starts the
 * checkout activity. Remove Ads goes through a confirm dialog and a Gapi custom-attribute update,
 * then deducts adsPrice and sets the BUY_ADS_FLAG preference.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.texture.TextureManager;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.TapFishConfig;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.popup.store.listener.StoreListener;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

public class BucksManager 
{
	private View view = null;
	private Context context = null;
	private Activity activity = null;
	private LayoutInflater layoutInflater = null;
	private Dialog paypalDialog = null;
	private ListView virtualItemListview = null;
	private StoreModel store = null;
	private StoreListener storeListener = null;
	private Button closeButton = null;
	private Button removeAdsBtn = null;
	private TextView titleTextView = null;
	/**
	 * Price in bucks for removing ads. It is reloaded from ADS_BUY_PRICE (default 20) on every
	 * show call that passes the currency check, and stays 0 until then.
	 */
	int adsPrice = 0;
	/**
	 * Set by show before the currency check, so an unknown value is still stored. Anything other
	 * than "bucks" (ignoring case) makes the checkout handler use category 1 and the rows show the
	 * coins icon.
	 */
	private String currentCurrency = ""; 
	/**
	 * Shared instance; onDestroy clears it.
	 */
	private static BucksManager bucksManager = null;
	View.OnClickListener closeBtnClickListener = new 	View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			hide();
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) 
		{
			
		}
	};
	
	View.OnClickListener payPalButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			hide();
			TransparentDialog.getInstance(context).show();
			CheckoutButton launchPayPalButton = (CheckoutButton) view;
						// The tag is the row position set in getView. It indexes into whichever
						// category matches currentCurrency, so the list and this lookup must use
						// the same category.
						Integer position  = (Integer)launchPayPalButton.getTag();
						StoreCategoryModel cat;
						if(currentCurrency.equalsIgnoreCase("bucks"))
							cat = store.categoryList.get(0);
						else
							cat = store.categoryList.get(1);
						
						StoreVirtualItem virtualItem = (StoreVirtualItem)cat.items.get(position);
						if (virtualItem != null)
						{
							// Both purchase slots are cleared first, so after this click at most
							// one of them holds an item, the one for the current currency.
							TapFishConfig.getInstance(context).purchasedCoinsItem = null;
							TapFishConfig.getInstance(context).purchasedBucksItem = null;
							
							if(currentCurrency.equalsIgnoreCase("bucks"))
							{
								TapFishConfig.getInstance(context).purchasedBucksItem = virtualItem;
							}
							else
							{
								TapFishConfig.getInstance(context).purchasedCoinsItem = virtualItem;
							}
							
							
							PayPalPayment newPayment = new PayPalPayment();
							// Whatever getInapp returns is concatenated into a string and parsed
							// as the subtotal; for example, 0.99 gives a 0.99 USD payment. Text
							// that BigDecimal cannot parse throws NumberFormatException.
							String str = "";
							str = str + virtualItem.getInapp();
							newPayment.setSubtotal(new BigDecimal(str));
							newPayment.setCurrencyType("USD");
							newPayment.setRecipient("payments@merchant.example");
							newPayment.setMerchantName("Example Merchant");
							
							// Request code 1000 tags this checkout for the activity's result
							// callback. The cast requires context to be an Activity.
							Intent paypalIntent = PayPal.getInstance().checkout(newPayment, context);
							((Activity)context).startActivityForResult(paypalIntent, 1000);
							launchPayPalButton.updateButton();
						}
		}
	};
	
	/**
	 * Undoes the DisableAllOperations call made in show. hide() cancels the dialog, and cancelling
	 * also dismisses it, so this runs on every close.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) 
        {
        	TapFishConfig.getInstance(context).EnableAllOperations();
        }
    };
	
    View.OnClickListener buyAdsClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The price shown is whatever adsPrice held after the last show. The answer is handled
			// by notification.
			DialogManager.getInstance(context).show("Would you like to remove Ads for "+adsPrice+" bucks?", "Remove Ads", "Yes", "No", true, true, notification);
		}
	};
	
	/**
	 * Handles the Remove Ads confirmation and also the Retry prompts shown after a failed update,
	 * because all of them pass this object.
	 */
	DialogNotification notification = new DialogNotification()
	{
		public void onCancel()
		{
			DialogManager.getInstance(context).hide();
			super.onCancel();
		};
		
		@Override
		public void onDismiss() 
		{
			super.onDismiss();
		}
		// The request is sent only when the flag is not yet set and the player holds at least
		// adsPrice bucks. For example, with adsPrice 20 and 15 bucks, the not-enough message is
		// shown instead.
		public void onOk() 
		{
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			boolean buyAdsFlag = preferences.getBoolean( "BUY_ADS_FLAG",false);
			if(!buyAdsFlag)
			{
				//Send the ad removal request to the back office
				if(TapFishConfig.getInstance(context).gameBucks >= adsPrice)
				{
					Gapi.getInstance(context).updateCustomAttribute(attributesInterface, "{\"BuyAds\":\"yes\"}");
				}
				else
				{
					DialogManager.getInstance(context).show("You don't have enough bucks.", "Remove Ads ", "Ok", "", true, false, dialogNotification);
				}
			}
			// Runs on every path, including right after the not-enough message is requested.
			DialogManager.getInstance(context).hide();
			super.onOk();
		};
	};
	
	/**
	 * Callbacks for the BuyAds attribute update. Only onSuccess charges the player. The other
	 * three reset the flag to false and offer Retry, which goes back through notification.onOk and
	 * sends the request again.
	 */
	CustomAttributesInterface attributesInterface = new CustomAttributesInterface()
	{
		@Override
		public void onSuccess(String order) 
		{
			// Deducts by passing the negated price; for example, adsPrice 20 becomes
			// updateGameBucks(-20).
			TapFishConfig.getInstance(context).updateGameBucks(adsPrice*-1);
            TapFishConfig.getInstance(context).removeAds();
			updateBuyAdsFlag(true);
			// 8 is View.GONE, so the button disappears once ads are bought.
			removeAdsBtn.setVisibility(8);
			DialogManager.getInstance(context).show("Ads removed from your game.", "Remove Ads ", "Ok", "", true, false, dialogNotification);
		}
		
		@Override
		public void onNetworkFailure(String order) 
		{
			DialogManager.getInstance(context).show("Ads removal failed try again.", "Remove Ads ", "Retry", "Cancel", true, true, notification);
			updateBuyAdsFlag(false);
		}

		@Override
		public void onFailure(String order) 
		{
			DialogManager.getInstance(context).show("Ads removal failed try again.", "Remove Ads ", "Retry", "Cancel", true, true, notification);
			updateBuyAdsFlag(false);
		}

		@Override
		public void onCancel() 
		{
			DialogManager.getInstance(context).show("Ads removal failed try again.", "Remove Ads ", "Retry", "Cancel", true, true, notification);
			updateBuyAdsFlag(false);
		}
	};
	
	/**
	 * Listener for one-button information dialogs; only OK does anything, and it just closes the
	 * dialog.
	 */
	DialogNotification dialogNotification = new DialogNotification()
	{
		public void onCancel() 
		{
		}

		@Override
		public void onDismiss() 
		{
		}

		public void onOk() 
		{
			DialogManager.getInstance(context).hide();
		}
	};
	
	/**
	 * Builds the view and dialog once. The list starts on category 0 until show picks a category.
	 * The cast requires context to be an Activity.
	 */
	private BucksManager(StoreModel store,Context context)
	{
		this.context = context;
		activity = (Activity)context;
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.buck_store, (ViewGroup) activity.findViewById(R.layout.game));
		titleTextView = (TextView)view.findViewById(R.id.TitleTextView);
        closeButton = (Button)view.findViewById(R.id.btnClose);
        virtualItemListview = (ListView)view.findViewById(R.id.virtualItemListView);
        removeAdsBtn = (Button)view.findViewById(R.id.RemoveAdsBtn);
        removeAdsBtn.setTypeface(TapFishConfig.getInstance(context).getFontTypeFace());
        removeAdsBtn.setOnClickListener(buyAdsClickListener);
        closeButton.setOnClickListener(closeBtnClickListener);
        virtualItemListview.setAdapter( new VirtualItemAdapter(activity,store.categoryList.get(0)));
        paypalDialog = new Dialog(context,R.style.Transparent);
        paypalDialog.setContentView(view);
        paypalDialog.setOnDismissListener(onDismissListener);
        this.store = store;
    	TapFishConfig.getInstance(context).setTypeFace(titleTextView,0);
	}
	/**
	 * Later calls return the first instance and ignore their arguments, so using a different store
	 * or context needs onDestroy first.
	 */
	public static BucksManager getInstance(final StoreModel store,final Context context) 
	{
        if (bucksManager == null)
        	bucksManager = new BucksManager(store,context);
        return bucksManager;
	}

	/**
	 * An unknown currency returns right after currentCurrency is stored, without showing the
	 * dialog or reloading adsPrice.
	 */
	public void show(String currency) 
	{
		currentCurrency = currency;
		if(currency.equalsIgnoreCase("bucks"))
			virtualItemListview.setAdapter( new VirtualItemAdapter(activity,store.categoryList.get(0)));
		else if(currency.equalsIgnoreCase("coins"))
			virtualItemListview.setAdapter( new VirtualItemAdapter(activity,store.categoryList.get(1)));
		else
			return;
		// Operations are disabled and the title is set only when the dialog is not already
		// visible, so a repeated show only swaps the list contents.
		if (!paypalDialog.isShowing())
		{
			TapFishConfig.getInstance(context).DisableAllOperations();
			TapFishConfig.getInstance(context).paypalInProgress = false;
			if(currency.equalsIgnoreCase("coins"))
				titleTextView.setText("Buy Fish Coins");
			else
				titleTextView.setText("Buy Fish Bucks");
				
			paypalDialog.show();
			TapFishConfig.getInstance(context).activity.loadingLayout.setVisibility(View.GONE);
		}
		//preference
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean buyAdsFlag = preferences.getBoolean( "BUY_ADS_FLAG",false);
		if(buyAdsFlag)
		{
			removeAdsBtn.setVisibility(8);
		}
		else {
			// 0 is View.VISIBLE.
			removeAdsBtn.setVisibility(0);
		}
			
		adsPrice = preferences.getInt("ADS_BUY_PRICE",20);
	}
	
	public StoreListener getStoreListener() {
		return storeListener;
	}

	public void setStoreListener(StoreListener storeListener) {
		this.storeListener = storeListener;
	}

	public void hide()
	{
		// cancel also dismisses the dialog, which triggers onDismissListener and re-enables
		// operations.
		paypalDialog.cancel();
	}
	
	public  void onDestroy() 
	{
		// The next getInstance call inflates a new popup with its own arguments.
		bucksManager = null;
	}
	/**
	 * Lists the items of one category. Each row gets a fresh checkout button tagged with its
	 * position, which payPalButtonClickListener maps back to the item.
	 */
	class VirtualItemAdapter extends BaseAdapter 
	{
		private StoreCategoryModel category = null;
		private Context context;

        public VirtualItemAdapter(Context context,StoreCategoryModel model)
        {
            this.context = context;
            category = model;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context c) {
            this.context = c;
        }

        public int getCount() 
        {
        	// A null category or item list gives an empty list rather than an exception.
        	if(category != null && category.items != null)
        		return category.items.size();
        	return 0;
        }

        public Object getItem(int position) 
        {
            return null;
        }

        public long getItemId(int position) 
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	if(category.items!=null)
        	{
            StoreVirtualItem vi =  (StoreVirtualItem)category.items.get(position);
            if(vi == null)
            	return null;
            if (convertView == null) 
            {
                // The row layout is looked up by name. A recycled convertView keeps its inflated
                // layout and is only refilled.
                convertView = (RelativeLayout) View.inflate(context, context.getResources().getIdentifier("buybucksrow", "layout", context.getPackageName()), null);
            }
            // init paypal native checkout button
            PayPal ppObj = PayPal.getInstance(); 
			LinearLayout buttonContainer = ((LinearLayout)convertView.findViewById(R.id.buttonContainer));
			// A recycled row still holds the button for its previous position, so that button is
			// removed before one tagged with this position is added.
			buttonContainer.removeAllViews(); //clear out previous button
			CheckoutButton launchPayPalButton = ppObj.getCheckoutButton(context, 0, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			    RelativeLayout.LayoutParams.WRAP_CONTENT,
			    RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = 10;
			launchPayPalButton.setTag(position);
			launchPayPalButton.setLayoutParams(params); 
			launchPayPalButton.setOnClickListener(payPalButtonClickListener);
			 
			buttonContainer.addView(launchPayPalButton);  
            TextView vgName  = (TextView)convertView.findViewById(R.id.bucksText);
            ImageView icon  = (ImageView)convertView.findViewById(R.id.bucksIcon);
            // The icon follows currentCurrency, not the category this adapter holds.
            if(currentCurrency.equalsIgnoreCase("bucks"))
            	icon.setImageBitmap(TextureManager.getInstance(context).getBitmap("bucks"));
            else
            	icon.setImageBitmap(TextureManager.getInstance(context).getBitmap("coins"));
            vgName.setText(""+vi.getName());
        	return convertView;
        	}
        	return null;
        }
    }
	
	/**
	 * commit writes synchronously, so show and notification.onOk read the new value right away.
	 */
	public void updateBuyAdsFlag(boolean flag)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean( "BUY_ADS_FLAG", flag);
		editor.commit();
	}
}
