/*
 * Shows a singleton dialog that first lists the breedable fish, each with an unlocked count, and
 * on a row tap switches to a second list of bred offspring that have that fish as a parent.
 * Offspring not yet bred show a lock icon. Thumbnails for the two lists go into two static maps
 * keyed "store_category_item_thumb"; they are unregistered from TextureManager on Back and on
 * cancel. The footer shows a Mobclix banner or a user message, chosen from preferences and config.
 * getInstance builds the views and collects the fish once, show resets to the first list and fills
 * the footer, and hide cancels the dialog so the cancel listener's cleanup runs.
 */
package com.dalrinor.tapfish.popup;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Also acts as the Mobclix listener for the footer banner, so load results come back to
 * onFailedLoad and onSuccessfulLoad.
 */
public class FishTrophyPopup implements com.mobclix.android.sdk.MobclixAdViewListener{
	/**
	 * Thumbnails for the offspring list, filled by getBitmapVirtualItem. clearHashMap unregisters
	 * each one from TextureManager before emptying the map.
	 */
	private static HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
	/**
	 * Thumbnails for the first list. getBitmapForBreedAbleVirtualItem fills it for local items,
	 * and the icon listener fills it after a download. clearAllBreedableHashMap empties it.
	 */
	private static HashMap<String, Bitmap> virtualItemAllBreedAbleBitmapHashMap = new HashMap<String, Bitmap>();
	/**
	 * getInstance creates this lazily. onDestroy sets it back to null, so the next getInstance
	 * rebuilds the views against the current activity context.
	 */
	public	static FishTrophyPopup fishtrophyPopup = null;
	private ListView allbreedablefishView = null;
	private ListView breedablefishView = null;
	private RelativeLayout topbar = null;
	Button 	buttonclose		= null;
	Button  btnNext         = null;
	Button  closeButton     = null;
	String 	previousfish	= null;
	TextView title          = null;
	Button  backButton      = null;
	private String fishAdultText = null;
	private String fishHour   = null;
	private String fishHours  = null;
	private String fishDay    = null;
	private String fishDays   = null;
	MobclixMMABannerXLAdView adView = null;
	RelativeLayout             userMessageLayout = null;
	TextView                   userMessageText = null;
	private Gapi gapi=null;
	View                       view = null;
    RelativeLayout             adsAndMsgesBgLayout = null;
    TextView                   advertisementText = null;
    ProgressBar                adsLoadingBar = null;
	LayoutInflater layoutInflater ;
	/**
	 * Breedable fish for the first list. The constructor collects them and setFishes can replace
	 * them; each show builds a new adapter over this list.
	 */
	ArrayList<StoreVirtualItem> fishes;
	/**
	 * Offspring of the selected fish, rebuilt by populateBreededFish. BreedableFishes reads this
	 * field directly, so it must be filled before that adapter is set.
	 */
	ArrayList<IStoreItemModel> breedFish;
	Dialog fishtrophyDialog;
	/**
	 * Runs on every cancel, including the one hide() triggers. It frees both thumbnail maps and
	 * the two shared textures used by the rows, then cancels any pending ad request.
	 */
	OnCancelListener onCancelListener = new OnCancelListener()
	{
		public void onCancel(DialogInterface dialogInterface) 
		{
			clearHashMap();
			clearAllBreedableHashMap();
			TextureManager.getInstance().releaseCachedResource("virtual_row_background");
			TextureManager.getInstance().releaseCachedResource("breedlock");
			if(adView!=null)
				adView.cancelAd();
		}
	};
	/**
	 * Returns from the offspring list to the first list. A new adapter is set so rows rebind and
	 * reload the thumbnails freed on entry; only the offspring thumbnails are released here.
	 */
	OnClickListener backButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{	
			backButton.setEnabled(false);
			backButton.setVisibility(View.INVISIBLE);
			breedablefishView.setVisibility(View.GONE);
			allbreedablefishView.setAdapter(new AllbreedableFishes(fishes));
			allbreedablefishView.setVisibility(View.VISIBLE);
			topbar.setVisibility(View.GONE);
			clearHashMap();								
		}
	};	
	OnClickListener buttoncloseclick = new OnClickListener()
	{		
		@Override
		public void onClick(View v) {	
			hide();
		}
	};
	/**
	 * Back steps back one level: it closes the popup from the first list and returns to it from
	 * the offspring list. Returning true for every key consumes them all, so the dialog's default
	 * key handling, including its own cancel on Back, never runs.
	 */
	OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
			{
				if(allbreedablefishView.getVisibility() == View.VISIBLE)
					hide();
				else if(breedablefishView.getVisibility() == View.VISIBLE)
				{
					backButton.setVisibility(View.INVISIBLE);
					breedablefishView.setVisibility(View.GONE);
					allbreedablefishView.setAdapter(new AllbreedableFishes(fishes));
					allbreedablefishView.setVisibility(View.VISIBLE);
					topbar.setVisibility(View.GONE);
					clearHashMap();					
				}
			}
			return true;
		}
	};	
	/**
	 * Closes the popup first, then opens the user-message navigation screen.
	 */
	OnClickListener goBtnClickListener = new OnClickListener()
	{
			@Override
		public void onClick(View v) {		
				hide();
				TapFishUtil.showUserMessageNavigationUI();
		}
	};
	/**
	 * Not synchronized; callers are expected on the UI thread. Construction casts BaseActivity's
	 * context to TapFishActivity, so it needs that activity to be current.
	 */
	public static FishTrophyPopup getInstance()
	{
		if (fishtrophyPopup==null)
			fishtrophyPopup=new FishTrophyPopup();
		return fishtrophyPopup;
	}
	/**
	 * Inflates the layout, binds views and listeners, wraps the view in a transparent Dialog, then
	 * scans store config for breedable fish and caches localized strings.
	 */
	private FishTrophyPopup()
	{
	    gapi=Gapi.getInstance();
		layoutInflater =
            (LayoutInflater) BaseActivity.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.trophypopup, (ViewGroup) ((TapFishActivity)BaseActivity.getContext()).findViewById(R.layout.game));
		view.findViewById(R.id.RelativeLayout1).bringToFront();
		title            =  (TextView)view.findViewById(R.id.TitleTextView);
		backButton		 = (Button) view.findViewById(R.id.trophyBackButton);
		closeButton      = ((Button) view.findViewById(R.id.trophypopup_closeBtn));
		allbreedablefishView      = (ListView)view.findViewById(R.id.trophiesMainView);
		breedablefishView      = (ListView)view.findViewById(R.id.breedablelistview);
		adsAndMsgesBgLayout    = (RelativeLayout)view.findViewById(R.id.backgorundlayout);
		advertisementText      = (TextView)view.findViewById(R.id.trophyAdvertisementText);
		adsLoadingBar	       = (ProgressBar)view.findViewById(R.id.trophyAdsLoadingBar);
		topbar = (RelativeLayout) view.findViewById(R.id.RelativeLayout02);
		adView       = (MobclixMMABannerXLAdView)view.findViewById(R.id.Adslayout);
		userMessageLayout = (RelativeLayout)view.findViewById(R.id.usermessageLayout);
		userMessageText   = (TextView)view.findViewById(R.id.usermessagetext);
		// The popup starts on the first list, with the offspring list hidden.
		breedablefishView.setVisibility(View.GONE);
		allbreedablefishView.setVisibility(View.VISIBLE);
		new GameUIManager().setStandardButton(backButton, R.layout.virtualitem_button_pressed);
		new GameUIManager().setTypeFace(advertisementText, 0);
		new GameUIManager().setTypeFace(title, 0);
		new GameUIManager().setTypeFace(userMessageText, 0);
		backButton.setOnClickListener(backButtonListener);
		closeButton.setOnClickListener(buttoncloseclick);
		fishes = new ArrayList<StoreVirtualItem>();
		breedFish = new ArrayList<IStoreItemModel>();
		// Each new instance replaces both static maps with empty ones. This also restores the
		// offspring map after onDestroy has set it to null.
		virtualItemBitmapHashMap  = new HashMap<String, Bitmap>();
		virtualItemAllBreedAbleBitmapHashMap = new HashMap<String, Bitmap>();
		fishtrophyDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		fishtrophyDialog.setContentView(view);
		fishtrophyDialog.setOnKeyListener(onKeyListener);
		fishtrophyDialog.setOnCancelListener(onCancelListener);
		fishes=new ArrayList<StoreVirtualItem>();
		// Only store model "5" is scanned, across all its categories. An item is kept when its
		// "_dont_show_in_store" attribute is absent or "0" (case-insensitive) and it can be bred.
		// A value of "1" excludes it.
		StoreModel storeModel =GapiConfig.getInstance().storeModelList.get("5");
		Set<String> categories=storeModel.categoryList.keySet();
		Iterator iterCategory = categories.iterator();
		while(iterCategory.hasNext())
		{
			 String categoryKey = (String) iterCategory.next();
			 HashMap<String,IStoreItemModel> itmMap = storeModel.categoryList.get(categoryKey).items;
			 Set<String> itemKData = itmMap.keySet();
			 Iterator<String> itemsK = itemKData.iterator();
			 while(itemsK.hasNext())
			 {
				// Every item in this store is cast to StoreVirtualItem; any other model type would
				// throw ClassCastException here.
				StoreVirtualItem storeItem = (StoreVirtualItem) itmMap.get(itemsK.next());
				String labelText = storeItem.getAttribute("_dont_show_in_store");
				if( ( (labelText == null) || (labelText.equalsIgnoreCase("0"))) && (storeItem.getCanBreeded()))
					fishes.add(storeItem);
			 }
		}
		// Cached once for the day/hour adulthood text built in BreedableFishes.getView.
		fishAdultText = GapiConfig.getInstance().getMsgById("adult_in");
		fishDay = GapiConfig.getInstance().getMsgById("day");
		fishDays = GapiConfig.getInstance().getMsgById("days");
		fishHour = GapiConfig.getInstance().getMsgById("hour");
		fishHours = GapiConfig.getInstance().getMsgById("hours");
	}
	/**
	 * Unregisters every first-list thumbnail, empties the map and asks Gapi to cancel thumbnail
	 * fetching. Called when leaving the first list and on cancel.
	 */
	private void clearAllBreedableHashMap()
	{
		if(virtualItemAllBreedAbleBitmapHashMap!=null)
		{
			Iterator iter = virtualItemAllBreedAbleBitmapHashMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				Bitmap bitmap = virtualItemAllBreedAbleBitmapHashMap.get(key);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			virtualItemAllBreedAbleBitmapHashMap.clear();
			if(gapi!=null)
				gapi.cancelFetchThumbnail();
		}
	}
	/**
	 * Same cleanup as clearAllBreedableHashMap, but for the offspring thumbnails. It is called on
	 * Back and on cancel.
	 */
	private void clearHashMap()
	{
		if(virtualItemBitmapHashMap!=null)
		{
			Iterator iter = virtualItemBitmapHashMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				Bitmap bitmap = virtualItemBitmapHashMap.get(key);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			virtualItemBitmapHashMap.clear();
			if(gapi!=null)
				gapi.cancelFetchThumbnail();
		}
	}
	
	/**
	 * Drops the singleton and empties the offspring map without unregistering its bitmaps. The map
	 * stays null until a new instance recreates it; clearHashMap tolerates the null.
	 */
	public static void onDestroy()
	{
		fishtrophyPopup = null;
		virtualItemBitmapHashMap.clear();
		virtualItemBitmapHashMap = null;
	}
	/**
	 * Uses cancel rather than dismiss so onCancelListener's cleanup runs, then clears
	 * PopUpManager's showing flag.
	 */
	public void hide()
	{
		fishtrophyDialog.cancel();
		PopUpManager.getInstance().isFishTrophyPopupShowing = false;
	}
	/**
	 * Keeps the caller's list by reference. The next show or Back builds its adapter from it, and
	 * row clicks index into it.
	 */
	public void setFishes(ArrayList<StoreVirtualItem> fishes) {
		this.fishes = fishes;
	}
	/**
	 * Resets to the first list every time, even if the popup was left on the offspring list. The
	 * adapter is rebuilt so unlock counts are re-read, and the footer is refreshed last.
	 */
	public void show()
	{
		System.gc();
		backButton.setVisibility(View.INVISIBLE);
		fishtrophyDialog.show();
		topbar.setVisibility(View.GONE);
		breedablefishView.setVisibility(View.GONE);
		allbreedablefishView.setVisibility(View.VISIBLE);
		allbreedablefishView.setAdapter(new AllbreedableFishes(fishes));
		PopUpManager.getInstance().isFishTrophyPopupShowing = true;
		populateAdsAndUserMessages();
	}
	public ArrayList<StoreVirtualItem> getFishes() {
		return fishes;
	}
	/**
	 * One instance per first-list row bind. It holds that row's ImageView and ProgressBar for the
	 * async thumbnail fetch; rowNum is only logged.
	 */
	private class TapFishStoreItemIconListener implements StoreItemIconListener
	{
		 ImageView img = null;
		 ProgressBar pb = null;
		 int rowNum = 0;
		StoreVirtualItem virtualItem = null;
		 public  TapFishStoreItemIconListener(ImageView img,ProgressBar pb,int rowNum, StoreVirtualItem virtualItem)
		 {
			this.img = img;
			this.pb = pb;
			this.rowNum = rowNum;
			this.virtualItem = virtualItem; 
		 }
		 	@Override
		    public void onDownoadingStart() {
		      
		    }

		    /**
		     * On failure the spinner is hidden and the icon view made visible with no image, so
		     * the row does not spin forever.
		     */
		    public void onError(Constants.StatusType status, String msg) {
				GapiLog.i("trophy", virtualItem.getName()+" failed  "+msg);
				
				if(pb != null)
					pb.setVisibility(View.GONE);

				if(img != null)
					img.setVisibility(View.VISIBLE);
				
		    }
		    
		    /**
		     * Shows the downloaded bitmap and stores it under a key built from the returned
		     * model's ids, in the same format getBitmapForBreedAbleVirtualItem looks up. The next
		     * bind of that item therefore skips the fetch.
		     */
		    @Override
		    public void onSuccess(IStoreModel model, Bitmap bitmap) 
		    {
				GapiLog.i("trophy", virtualItem.getName()+" success "+rowNum);
				
				if(img != null)
				{
					if(img != null)
					{
						GapiLog.i("trophy", virtualItem.getName()+" setting image bitmap");
						img.setImageBitmap(bitmap);
						img.setVisibility(View.VISIBLE);
					}
					StoreVirtualItem loadedItem = (StoreVirtualItem)model;
					String storeType = (loadedItem.getStoreVisibleId() +"_"+loadedItem.getCategorVisibleId() + "_"+loadedItem.getVirtualItemId()+"_"+"thumb");
					virtualItemAllBreedAbleBitmapHashMap.put(storeType, bitmap);
				}
				if(pb != null)
					pb.setVisibility(View.GONE);
		    }
	}
	/**
	 * Starts a banner request with the spinner showing; onSuccessfulLoad or onFailedLoad hides the
	 * spinner again. The listener is added on every call.
	 */
	public void displayAd()
	{	
		adView.removeAllViews();
		adView.setVisibility(View.VISIBLE);
		adView.getAd();		
		adView.addMobclixAdViewListener(this);
		adView.bringToFront();
		adsLoadingBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Looks up the thumbnail under a key such as "5_3_42_thumb" for store 5, category 3, item 42.
	 * On a miss or a recycled bitmap, only local items are loaded synchronously and cached.
	 * Otherwise null or the recycled bitmap is returned, and getView then starts a download.
	 */
	private Bitmap getBitmapForBreedAbleVirtualItem(StoreVirtualItem virtualItem) 
	{
		String storeType = new StringBuilder().append(virtualItem.getStoreVisibleId()).append("_").append(
				virtualItem.getCategorVisibleId()).append("_").append(virtualItem.getVirtualItemId()).append("_").append("thumb").toString();
		Bitmap bitmap = virtualItemAllBreedAbleBitmapHashMap.get(storeType);
		if(bitmap==null||bitmap.isRecycled())
		{
			if(virtualItem.isLocal())
			{
				bitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem, "store");
				virtualItemAllBreedAbleBitmapHashMap.put(storeType, bitmap);
			}
		}
		return bitmap;
	}
	
	/**
	 * Adapter for the first list. Each row shows name, icon and unlocked count, and a tap opens
	 * that fish's offspring list.
	 */
	class AllbreedableFishes extends BaseAdapter
	{
		private ArrayList<StoreVirtualItem> fishesList = null;
		/**
		 * Maps each bound row view to the position it last showed. Recycled rows are overwritten
		 * on rebind, so clicks resolve to the current position.
		 */
		private 	HashMap<View, Integer> fishmap = new HashMap<View, Integer>();
		public AllbreedableFishes(ArrayList<StoreVirtualItem> fishList)
		{
			fishesList = fishList;
		}
		OnClickListener clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Resolves the position against the outer fishes list, which matches fishesList
				// whenever the adapter was built from fishes, as in every construction shown.
				if(fishmap.containsKey(v))
				{
					backButton.setEnabled(true);
					backButton.setVisibility(View.VISIBLE);
					int indexOfFish = fishmap.get(v);
					String fishName = fishes.get(indexOfFish).getName();
					StoreVirtualItem fishitem = fishes.get(indexOfFish);
					// populateBreededFish must run before breedFish.size() is read for the header,
					// for example "(2/5) unlocked" with five offspring.
					populateBreededFish(fishitem);
					((TextView)topbar.findViewById(R.id.TextView02)).setText(fishName);
					TextView text = (TextView)topbar.findViewById(R.id.TextView03);
					int fishcount = tellCount(fishitem.getVirtualItemId()+"");
					text.setText("("+fishcount+"/"+breedFish.size()+")"+" "+GapiConfig.getInstance().getMsgById("unlocked"));
					topbar.setVisibility(View.VISIBLE);
					breedablefishView.setVisibility(View.VISIBLE);
					allbreedablefishView.setVisibility(View.GONE);
					BreedableFishes adapter = new BreedableFishes(fishitem);
					breedablefishView.setAdapter(adapter);
					// The first list's thumbnails are freed once it is hidden; Back rebuilds its
					// adapter and reloads them.
					clearAllBreedableHashMap();
				}
			}
		};

		@Override
		public int getCount()
		{
			// An empty or null list gives zero rows.
			if(fishesList != null && fishesList.size() != 0)
				return fishesList.size();
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	
			// Recycles convertView and inflates a new row only when none is supplied.
			View rowView = convertView;
			if (rowView == null)
			{		
				rowView = layoutInflater.inflate(R.layout.allbreedablelist, (ViewGroup) ((TapFishActivity)BaseActivity.getContext()).findViewById(R.layout.game));
			}
			RelativeLayout Mainlayout=(RelativeLayout)rowView.findViewById(R.id.linearLayout);
			RelativeLayout MainlinearLayout =(RelativeLayout)rowView.findViewById(R.id.LinearLayout02);
			// Each bind wraps the shared row background texture in a new BitmapDrawable.
			Mainlayout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
			StoreVirtualItem fishItem = fishesList.get(position);
			TextView fishinfo=(TextView)rowView.findViewById(R.id.fishinfo);
			int count = tellCount(fishItem.getVirtualItemId()+"");
			// The denominator is the event's breeding-result count when the fish is in event plan
			// 5, and otherwise the list size minus one. For example, 12 fish with 3 unlocked shows
			// "(3/11) unlocked".
			if(EventManager.getInstance().isPartOfEventPlan(
					fishItem.getVisible_id(), 5))
			{
				int breedResultCount = EventManager.getInstance().getCountOfBreedingResults();
				fishinfo.setText("("+count+"/"+breedResultCount+")"+" "+GapiConfig.getInstance().getMsgById("unlocked"));
			}
			else
			{
				fishinfo.setText("("+count+"/"+(fishesList.size()-1)+")"+" "+GapiConfig.getInstance().getMsgById("unlocked"));
			}
			// The icon and spinner use fixed ids 1 and 2. Any left from a recycled row are removed
			// and fresh ones added, so a late download callback holding the old ImageView no
			// longer changes this row.
			ImageView itemIcon = null;
			if (MainlinearLayout.findViewById(1) != null)
			{
				itemIcon = (ImageView) MainlinearLayout.findViewById(1);
				MainlinearLayout.removeView(itemIcon);
			}
			itemIcon = new ImageView(BaseActivity.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			itemIcon.setLayoutParams(params);
			itemIcon.setId(1);
			MainlinearLayout.addView(itemIcon);
			
			ProgressBar progressBar = null; 
			if(MainlinearLayout.findViewById(2) != null)
			{
				progressBar = (ProgressBar) MainlinearLayout.findViewById(2);
				MainlinearLayout.removeView(progressBar);
			}
	
			 progressBar = new ProgressBar(BaseActivity.getContext());
			 LayoutParams progressBarParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			 progressBar.setLayoutParams(progressBarParams);
			 progressBar.setPadding(5, 5, 5, 5);
			 progressBar.setId(2);			 
			 MainlinearLayout.addView(progressBar);
		
			 StoreVirtualItem virtualItem = fishesList.get(position);
			 Bitmap fishItemBitmap = null;
			 fishItemBitmap = getBitmapForBreedAbleVirtualItem(virtualItem);

			 // A usable cached bitmap is shown at once. Otherwise the spinner shows and an async
			 // fetch is started with a listener bound to this row's new views.
			 if(fishItemBitmap!=null&&!fishItemBitmap.isRecycled())
			 {
				 progressBar.setVisibility(View.GONE);
				 itemIcon.setImageBitmap(fishItemBitmap);
			 }
			 else
			 {
			    progressBar.setVisibility(View.VISIBLE);			  
				 (Gapi.getInstance()).fetchStoreTumbnailPath (new  TapFishStoreItemIconListener (itemIcon, progressBar, position, virtualItem),virtualItem);	
			 }
			 
			 TextView title = (TextView)rowView.findViewById(R.id.fishname);
		 	 title.setText(fishesList.get(position).getName());
		 	 // Records which fish this row shows, for clickListener.
		 	 fishmap.put(rowView, position);
		 	 rowView.setOnClickListener(clickListener);
			return rowView;
		 }
	}
	 /**
	  * Adapter for the offspring list. The constructor argument is ignored; rows come from the
	  * shared breedFish list.
	  */
	 class BreedableFishes extends BaseAdapter
	{
		 public BreedableFishes(StoreVirtualItem fish)
		 {
		 }
		
		@Override
		public int getCount()
		{
			int numberofitem=0;
			if(breedFish != null && breedFish.size() != 0)
			{
				numberofitem= breedFish.size();
			}
			return numberofitem;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	
			View rowView = convertView;
			// Set once the lock branch runs. Locked rows then skip loading their own icon below.
			boolean isLocked=false;
			if (rowView == null)
			{
				rowView = layoutInflater.inflate(R.layout.unlocked_breededfish, (ViewGroup) ((TapFishActivity)BaseActivity.getContext()).findViewById(R.layout.game));
			}
			RelativeLayout Mainlayout=(RelativeLayout)rowView.findViewById(R.id.linearLayout);
			
			RelativeLayout MainlinearLayout =(RelativeLayout)rowView.findViewById(R.id.LinearLayout02);
				Mainlayout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
			// Parent ids are parsed with Integer.parseInt and narrowed to short. A non-numeric id
			// throws NumberFormatException, and a null parent lookup leads to the "not_found"
			// text.
			IStoreItemModel breededFishModel = breedFish.get(position);
			StoreVirtualItem product = (StoreVirtualItem) breededFishModel.getModel();
			StoreVirtualItem parentX = TapFishUtil.getFishVirtualItemByID((short) Integer.parseInt(product.getParentX()));
			StoreVirtualItem parentY = TapFishUtil.getFishVirtualItemByID((short) Integer.parseInt(product.getParentY()));
			// The visible id, not the virtual item id, is what isFishBred checks.
			String virtualID ="" + product.getVisible_id();	
			ImageView itemIcon = null;
			if (MainlinearLayout.findViewById(1) != null)
			{
				itemIcon = (ImageView) MainlinearLayout.findViewById(1);
				MainlinearLayout.removeView(itemIcon);
			}
			itemIcon = new ImageView(BaseActivity.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			itemIcon.setLayoutParams(params);
			itemIcon.setId(1);
			MainlinearLayout.addView(itemIcon);
			
			ProgressBar progressBar = null; 
			if(MainlinearLayout.findViewById(2) != null)
			{
				progressBar = (ProgressBar) MainlinearLayout.findViewById(2);
				MainlinearLayout.removeView(progressBar);
			}
	
			 progressBar = new ProgressBar(BaseActivity.getContext());
			 LayoutParams progressBarParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			 progressBar.setLayoutParams(progressBarParams);
			 progressBar.setPadding(5, 5, 5, 5);
			 progressBar.setId(2);			 
			 MainlinearLayout.addView(progressBar);		
		
			 // Bred fish get their own icon below; the others show the lock icon
			 if(TapFishDataHelper.getInstance().isFishBred(virtualID))
			 {
				GapiLog.i("trophy", "resultant item not found");
				// The icon stays empty and the spinner visible until the unlocked branch below
				// loads the fish's own bitmap.
				itemIcon.setImageBitmap(null);
			 }
			 else
			 {
				// The spinner is hidden and isLocked set even when the lock texture is null or
				// recycled. If getBitmap throws, isLocked stays false and the row falls through to
				// load its own icon.
				try
				{
					Bitmap bitmap = TextureManager.getInstance().getBitmap("breedlock");
					progressBar.setVisibility(View.GONE);
					if(bitmap != null && !bitmap.isRecycled())
					itemIcon.setImageBitmap(bitmap);
					isLocked=true;
				}
				catch (Exception e)
				{
					GapiLog.e("getView(BreedableFishes)", e);
					e.printStackTrace();
				}
				GapiLog.i("trophy", "Locked item");
			 }
			 
			 TextView name=(TextView)rowView.findViewById(R.id.fishname);
			 TextView info=(TextView)rowView.findViewById(R.id.fishinfo);	
			 // btnNext is overwritten with each bound row's button and always hidden.
			 btnNext = (Button)rowView.findViewById(R.id.Button01);
			 btnNext.setVisibility(View.GONE);
			 name.setText(product.getName());			 
				if(parentX != null && parentY != null)
				{
					// From 24 hours up, the time is split into days and hours, and a zero part is
					// omitted. 50 gives "2 days 2 hours", 24 gives "1 day", 25 gives "1 day 1
					// hour".
					if(product.getTimeAdulthood() >= 24)
					{
						int dayAdult = product.getTimeAdulthood()/24;
						int hourAdult = product.getTimeAdulthood()%24;
						String infoText = fishAdultText;
						if( dayAdult > 0 ) 
							infoText+=( dayAdult == 1 ? ( " "+dayAdult+" "+fishDay ): ( " "+dayAdult+" "+fishDays ) );
						if( hourAdult > 0 )
							infoText+=( hourAdult == 1 ? ( " "+hourAdult+" "+fishHour ): ( " "+hourAdult+" "+fishHours ) );
						info.setText("Breed "+parentX.getName()+" & "+parentY.getName()+" "+"\n"+
								 infoText+" \n"+GapiConfig.getInstance().getMsgById("sell_for")+" "+product.getSellingPrice()+" "+"coins");
					}
					else
					{
						// Under 24 hours, the raw hour count is followed directly by the "hours"
						// message, with no space and no singular form.
						info.setText("Breed "+parentX.getName()+" & "+parentY.getName()+" "+"\n"+
								 GapiConfig.getInstance().getMsgById("adult_in")+" "+product.getTimeAdulthood()+GapiConfig.getInstance().getMsgById("hours")+" \n"
							+GapiConfig.getInstance().getMsgById("sell_for")+" "+product.getSellingPrice()+" "+
								 	"coins");
					}		
				}
				else
					info.setText(GapiConfig.getInstance().getMsgById("not_found"));
			 // For unlocked rows, the path is set to the downloaded zip named after the
			 // "default_zip" resource id with "$" removed when that file exists, and to ""
			 // otherwise. getBitmapVirtualItem then loads the icon. Any exception is logged and
			 // leaves the icon empty.
			 if(!isLocked)
			 {	
				try {
					 progressBar.setVisibility(View.GONE);
					
					StoreResourceModel storeResourceModel = product.getResourceForType("default_zip");
					String text=AppDataFolder.get() + "/download/"+storeResourceModel.getId().replace("$", "");					
					File file=new File(text);
					
					if (file.exists())
						{
							product.setPath(text);
							
						}
					else
						{
							product.setPath("");
						}
					Bitmap fishBitmap =  getBitmapVirtualItem(product);	
					if(fishBitmap != null && !fishBitmap.isRecycled())
					{
						itemIcon.setImageBitmap(fishBitmap);
						GapiLog.i("trophy", "setting bitmap from hashmap item local");
					}
					else
					{
						itemIcon.setImageBitmap(null);
					}
				} catch (Exception e) {
					GapiLog.e("getView(BreedableFishes)", e);
					e.printStackTrace();
				}
			 }
			return rowView;
		 }		
	}
	/**
	 * Scans every category of store model "2" and keeps each item whose parent X or Y id string
	 * equals the selected fish's virtual item id exactly. Id 7 matches "7" but not "07", and an
	 * item with the fish as both parents is added once.
	 */
	private void populateBreededFish(StoreVirtualItem fish)
	{
		breedFish = new ArrayList<IStoreItemModel>();
		StoreModel storeModel = GapiConfig.getInstance().storeModelList.get("2");
		Set<String> categories = storeModel.categoryList.keySet();
		Iterator<String> iterCategory = categories.iterator();
		while(iterCategory.hasNext())
		{
			String categoryKey = iterCategory.next();
			StoreCategoryModel categ=storeModel.categoryList.get(categoryKey);
			Set<String> items = categ.items.keySet();
			Iterator<String> iterItem = items.iterator();
			while(iterItem.hasNext())
			{
				String itemKey = iterItem.next();
				IStoreItemModel m = categ.items.get(itemKey);
				String parentX="";
				String parentY="";
				// Full models give parents as strings. Other entries are cast to
				// StoreVirtualItemBreededProxy and their numeric parents converted to strings, so
				// any other type would throw.
				if(m.isModelPresent())
				{
					StoreVirtualItem item = (StoreVirtualItem)m.getModel();
					parentX=item.getParentX();
					parentY=item.getParentY();
				}
				else
				{
					StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy)m;
					parentX=proxy.getParentX()+"";
					parentY=proxy.getParentY()+"";
				}
				String fishId=fish.getVirtualItemId()+"";
				if((fishId.compareTo(parentX) == 0) || (fishId.compareTo(parentY) == 0))
					breedFish.add(m);	
			}
		}	
	}
	/**
	 * Counts come from TapFishDataHelper's unlock records for the given virtual item id.
	 */
	private int tellCount(String fishid)
	{
		return TapFishDataHelper.getInstance().getCountofUnlocked(fishid);
	}
	@Override
	public String keywords() {
		return null;
	}
	@Override
	public void onAdClick(MobclixAdView arg0) {
		
	}
	@Override
	public void onCustomAdTouchThrough(MobclixAdView arg0, String arg1) {
		
	}
	/**
	 * On failure the banner and spinner are hidden. The user message shows when a message model
	 * exists, no neighbor view is showing and "userMsgEnabled" parses as true. It defaults to
	 * "true" without config, but a missing key gives null, which parseBoolean treats as false, so
	 * the plain background shows.
	 */
	@Override
	public void onFailedLoad(MobclixAdView arg0, int arg1) {
		adsLoadingBar.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		String isUserMessgesEnabled = "true";
		if(GapiConfig.getInstance()!=null&&GapiConfig.getInstance().responseObject!=null
				&&GapiConfig.getInstance().responseObject.getCustomAttributesMap()!=null&&GapiConfig.getInstance().responseObject.getCustomAttributesMap()!=null)
			isUserMessgesEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
		if(StoreController.getInstance().userMessageModel!=null&&!SocialManager.getInstance().neighborShowing&&Boolean.parseBoolean(isUserMessgesEnabled))
		{
			userMessageLayout.setVisibility(View.VISIBLE);
			userMessageText.setText(StoreController.getInstance().userMessageModel.getMessage());
		}
		else
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * A loaded ad replaces the fallbacks: the advertisement label and banner show, and the
	 * spinner, message and background are hidden.
	 */
	@Override
	public void onSuccessfulLoad(MobclixAdView arg0) {
		advertisementText.setVisibility(View.VISIBLE);
		if(adView!=null)
		{
			adView.setVisibility(View.VISIBLE);
			adView.cancelAd();
		}
		adsLoadingBar.setVisibility(View.GONE);
		userMessageLayout.setVisibility(View.GONE);
		adsAndMsgesBgLayout.setVisibility(View.GONE);
	}
	@Override
	public boolean onOpenAllocationLoad(MobclixAdView arg0, int arg1) {
		return false;
	}
	@Override
	public String query() {
		return null;
	}
	/**
	 * Hides all footer parts first so only one of ad, message or background ends up visible. With
	 * ads off (ADMOB_STATUS false) or ads bought (BUY_ADS_FLAG true), the same fallback rule as
	 * onFailedLoad applies. The else branch is reached only with ADMOB_STATUS true and
	 * BUY_ADS_FLAG false, and it requests an ad.
	 */
	public void populateAdsAndUserMessages()
	{
		adsAndMsgesBgLayout.setVisibility(View.GONE);
		userMessageLayout.setVisibility(View.GONE);
		advertisementText.setVisibility(View.GONE);
		TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
		if(!prefs.getBoolean("ADMOB_STATUS", false) || prefs.getBoolean("BUY_ADS_FLAG", false))
		{
			adView.setVisibility(View.GONE);
			String isUserMessgesEnabled = "true";
			if(GapiConfig.getInstance()!=null&&GapiConfig.getInstance().responseObject!=null
					&&GapiConfig.getInstance().responseObject.getCustomAttributesMap()!=null&&GapiConfig.getInstance().responseObject.getCustomAttributesMap()!=null)
				isUserMessgesEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
			if(StoreController.getInstance().userMessageModel!=null&&!SocialManager.getInstance().neighborShowing&&Boolean.parseBoolean(isUserMessgesEnabled))
			{
				userMessageLayout.setVisibility(View.VISIBLE);
				userMessageText.setText(StoreController.getInstance().userMessageModel.getMessage());
			}
			else
				adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
		}
		else if(prefs.getBoolean("ADMOB_STATUS", false))
			displayAd();
	}
	/**
	 * Uses the same key format as the first list, but reads the offspring map. A texture already
	 * cached by TextureManager for type "1" is returned without being stored, so clearHashMap
	 * never unregisters it. Only newly loaded bitmaps are stored. A recycled map entry is
	 * non-null, so neither load runs and it is returned as is; the caller then shows no icon.
	 */
	private Bitmap getBitmapVirtualItem(StoreVirtualItem virtualItem) {
		String storeType = new StringBuilder().append(virtualItem.getStoreVisibleId()).append("_").append(
				virtualItem.getCategorVisibleId()).append("_").append(virtualItem.getVirtualItemId()).append("_").append("thumb").toString();
		Bitmap bitmap = virtualItemBitmapHashMap.get(storeType);
		if(bitmap==null||bitmap.isRecycled())
		{
			if(bitmap==null)
			{
				if(TextureManager.getInstance().isCached(virtualItem, "1"))
				{
					bitmap = TextureManager.getInstance().getBitmap(virtualItem, "1");
					return bitmap;
				}
				else
				{
					bitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem, "1");
				}
			}
			if(bitmap!=null&&!bitmap.isRecycled())
				virtualItemBitmapHashMap.put(storeType, bitmap);
		}
		return bitmap;
	}
}
