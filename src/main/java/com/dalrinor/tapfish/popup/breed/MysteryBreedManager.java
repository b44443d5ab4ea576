/*
 * Runs the mystery-breeding panel as a singleton that owns one inflated view: a pager over
 * breeding tanks, a two-slot list of breedable fish, and a breed button whose tag ("breed",
 * "speed", "movetoaviary") chooses what a click does. Each tank's BreedingTank record carries a
 * numeric status that the handlers move from 700 to 701 on purchase, to 702 and 703 as the two
 * parents are picked, to 704 when the offspring's images are ready and the timer starts, and to
 * 705 after a paid speed-up. A reset or a move-to-tank returns the status to 701. show() and
 * showCage() redraw the panel from that status, and the download listener does the same for the
 * tank it started on. config.breedAbleFishDBs is shared: the code swaps it between the full
 * limited list kept in allLimitedBreedAbleFishDBs and a list filtered by parent, and restores it
 * afterwards.
 */
package com.dalrinor.tapfish.popup.breed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiZipDownloader;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishStoreListener;
import com.dalrinor.tapfish.common.TapFishConfig;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventReward;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.notification.TFNotificationManager;
import com.dalrinor.tapfish.popup.FishTrophyPopup;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.popup.store.StoreManager;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings({"rawtypes", "unused", "deprecation"})
public class MysteryBreedManager implements DialogNotificationListener{
	private static final String tag = "MysteryBreedManager";
	// Built on first use by getInstance and dropped by onDestory; it keeps the Context and
	// StoreModel it was first built with.
	private static MysteryBreedManager breedManager = null;
	// Root of the inflated breedmystery layout; every widget field below is looked up from it once
	// in the constructor, and getBreedView returns it.
	private View view = null;
	private Context context = null;
	private Dialog breedDialog = null;
	// Cached TapFishConfig singleton, fetched again in show(), showCage(), the buy and breed
	// handlers and clearBreedTank; list paging, prices and currency checks all read through it.
	private TapFishConfig config = null;
	private LinearLayout.LayoutParams layoutParams = null;
	private LayoutInflater layoutInflater = null;
	private Button breedBtn = null;
	private Button cancelBtn = null;
	private Button rightArrowImage = null;
	private Button leftArrowImage = null;
	private Button buyBtn = null;
	private Button upArrowImage = null;
	private Button downArrowImage = null;
	private Button info1Btn = null, info2Btn = null;


	private Button fishMenuButton = null;
	private TextView cageNoText = null;
	private TextView fishNameNew = null;
	private TextView remainingTimeText = null;
	private TextView noBreedableText = null;
	private TextView buyText = null;
	private TextView breededFishText = null;
	private TextView breedItemOneName = null;
	private TextView breedItemTwoName = null;
	private ImageView firstFishinLab = null;
	private ImageView secondFishinLab = null;
	private ImageView breedItemOneImage = null;
	private ImageView breedItemTwoImage = null;
	private ImageView newTankImageView = null;
	private ImageView saleTankImageView = null;
	private ImageView eggImage = null;
	private ImageView cageImage = null;
	private ImageView heartImage = null;
	private ImageView speedupSaleView = null;

	// Heart pulse parts, rebuilt on each playHeartAnimation call; animationSet is replaced there
	// too, so a listener attached later goes on whichever set is current at that moment.
	private Animation animation1 =  null;
    private Animation animation2 = null;
    private AnimationSet animationSet = null;

	// Zero-based index of the tank on screen, shared by breedingTanks and storeBreedingTanks;
	// database rows are addressed with currentTank+1.
	private int currentTank = 0;
	// Index in config.breedAbleFishDBs of the fish in slot one; slot two shows the next index, and
	// the arrows move this by two.
	private int currentBreedItem = 0;
	// Paint flags of buyText captured at construction, put back when a tank is not on sale so that
	// a strike-through added for sale prices goes away.
	private int buytextFlags = 0;

	// downloadStarted is set by onDownoadingStart and cleared at the end of a successful
	// onSuccess, which reads it to tell a real download from an item that was already local.
	private boolean successDownload = false;
	private boolean downloadStarted = false;

	// Slot bitmaps loaded outside the texture cache; each is unregistered before it is replaced
	// and again on clear or cancel.
	private Bitmap breedItem1Bitmap = null;
	private Bitmap breedItem2Bitmap = null;

	// Downloader for the current remote offspring; the back key clears it.
	private MultiZipDownloader mzd=null;
	// Offspring of the current tank, found in the mystery breed table either from the parent ids
	// or from the stored fish3 id; move-to-tank adds this item to the aquarium.
	private StoreVirtualItem breedItem = null;

	// Per-tank records loaded from the database in show(), index-aligned with storeBreedingTanks.
	private ArrayList<BreedingTank> breedingTanks = null;
	// Store items for the tanks, taken from the store's first category; their prices decide what
	// buying costs, and their count sets the last pager index.
	private ArrayList<IStoreItemModel> storeBreedingTanks = null;
    // Cache of panel bitmaps keyed by resource name or by item path or ids plus frame; clear() and
    // onCancelListener unregister every entry from TextureManager.
    private final HashMap<String, Bitmap> bitsHashMap = new HashMap<String, Bitmap>(3);
    // Unfiltered limited-breedable list captured in show(); refreshList and the info buttons put
    // it back into config.breedAbleFishDBs.
    private ArrayList<FishDB> allLimitedBreedAbleFishDBs = new ArrayList<FishDB>(25);
	
	// Builds the one view: takes the tank items from the store, inflates the layout, binds each
	// widget and click listener, and applies fixed styling. The Context must be an Activity
	// because it is cast to one for the inflater and for findViewById.
	private MysteryBreedManager(Context cont,StoreModel store){
		context=cont;
		// Index 0 is read as the breed-lab category, so an empty categoryList throws here.
		StoreCategoryModel breedLabCategory = store.categoryList.get(0);
		storeBreedingTanks = breedLabCategory.items;
		
		Activity activityContext = (Activity)context;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		animationSet = new AnimationSet(true);

		layoutParams.topMargin = 8;
		layoutParams.bottomMargin = 8;
		layoutInflater = (LayoutInflater)activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.breedmystery,(ViewGroup)activityContext.findViewById(R.layout.breedmanager));
		
		info1Btn = (Button)view.findViewById(R.id.btn_info1);
		info2Btn = (Button)view.findViewById(R.id.btn_info2);
		upArrowImage=(Button)view.findViewById(R.id.UpArrowImage);
		breedBtn=(Button)view.findViewById(R.id.Button01);
		cancelBtn = (Button)view.findViewById(R.id.Button02);
		buyBtn = (Button)view.findViewById(R.id.BuyImage);
		fishMenuButton = (Button)view.findViewById(R.id.BuyFromStoreImage);
		downArrowImage=(Button)view.findViewById(R.id.DownArrowImage);
		

		rightArrowImage = (Button)view.findViewById(R.id.ImageView03);
		leftArrowImage = (Button)view.findViewById(R.id.ImageView01);

		
		

		fishNameNew= (TextView)view.findViewById(R.id.FishNameNew);
		cageNoText = (TextView)view.findViewById(R.id.CageNoText);		
		remainingTimeText=(TextView)view.findViewById(R.id.RemainingTimeText);
		breededFishText=(TextView)view.findViewById(R.id.BreededFishnameText);
		buyText = (TextView)view.findViewById(R.id.BuyText);
		noBreedableText = (TextView)view.findViewById(R.id.TextView01);
		breedItemOneName = (TextView)view.findViewById(R.id.BreedItemOneName);
		breedItemTwoName = (TextView)view.findViewById(R.id.BreedItemTwoName);
		

		
		firstFishinLab = (ImageView)view.findViewById(R.id.ImageView05);
		secondFishinLab = (ImageView)view.findViewById(R.id.ImageView04);
		cageImage = (ImageView)view.findViewById(R.id.ImageView02);
		eggImage= (ImageView)view.findViewById(R.id.EggImage);

		heartImage=(ImageView)view.findViewById(R.id.ImageView08);
		speedupSaleView = (ImageView)view.findViewById(R.id.speedupSale); 
		breedItemOneImage = (ImageView)view.findViewById(R.id.BreedItemOneImage);
		breedItemTwoImage = (ImageView)view.findViewById(R.id.BreedItemTwoImage);
		newTankImageView = (ImageView)view.findViewById(R.id.NewTankImageView);
		saleTankImageView = (ImageView)view.findViewById(R.id.SaleTankImageView);
		

		buyBtn.setBackgroundResource(R.layout.button_pressed_forall);
		cancelBtn.setBackgroundResource(R.layout.button_pressed_forall);
		upArrowImage.setBackgroundResource(R.layout.breed_up_button_pressed);
		downArrowImage.setBackgroundResource(R.layout.breed_down_button_pressed);
		leftArrowImage.setBackgroundResource(R.layout.breed_left_button_pressed);
		fishMenuButton.setBackgroundResource(R.layout.button_pressed_forall);
		rightArrowImage.setBackgroundResource(R.layout.breed_right_button_pressed);
		
		buyBtn.setOnClickListener(buyBtnClickListener);
		breedBtn.setOnClickListener(breedClickListener);		
		info1Btn.setOnClickListener(infoOneClickListener);
		info2Btn.setOnClickListener(infoTwoClickListener);
		cancelBtn.setOnClickListener(cancelBtnClickListener);		
		upArrowImage.setOnClickListener(upArrowClickListener);
		downArrowImage.setOnClickListener(downArrowClickListener);
		leftArrowImage.setOnClickListener(leftArrowClickListener);
		rightArrowImage.setOnClickListener(rightArrowClickListener);
		
		cancelBtn.setTextSize(13);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setText(GapiConfig.getInstance(context).getMsgById("cancel"));
		
		// The return value is discarded; only the call's side effects on the Gapi singleton matter
		// here.
		Gapi.getInstance(context);
		
		// Captured before any sale styling is applied, so that showCage can restore the plain
		// look.
		buytextFlags=buyText.getPaintFlags();
		// The pager starts at tank 0, so left stays disabled until the right arrow has moved.
		leftArrowImage.setEnabled(false);
		speedupSaleView.setVisibility(View.GONE);
		// Raises the heart and both parent images above the cage image so they draw on top of it.
		heartImage.bringToFront();
		firstFishinLab.bringToFront();
		secondFishinLab.bringToFront();
	}
	// Returns the singleton and builds it only on the first call; later calls ignore both
	// arguments, so a new StoreModel takes effect only after onDestory.
	public static MysteryBreedManager getInstance(Context cont, StoreModel storeModel){
		if(breedManager==null)
			breedManager = new MysteryBreedManager(cont, storeModel);
		
		return breedManager;
	}
	
	// Releases every panel bitmap: unregisters each cached one, empties the cache, resets the list
	// position and detaches the images from their views before unregistering the two slot bitmaps.
	// Exceptions are logged, not thrown.
	public void clear(){
		try {
			Iterator<String> itr = bitsHashMap.keySet().iterator();
			while(itr.hasNext())
			{
				String key = itr.next();
				Bitmap bitmap = bitsHashMap.get(key);
				TextureManager.getInstance(context).unRegisterBitmap(bitmap);
			} 
			bitsHashMap.clear();
			currentBreedItem = 0;
			// Detaches bitmaps from the image views so that no view still points at a bitmap that
			// has been released.
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedItemOneImage.setImageBitmap(null);
			breedItemTwoImage.setImageBitmap(null);			
			TextureManager.getInstance(context).unRegisterBitmap(breedItem1Bitmap);
			TextureManager.getInstance(context).unRegisterBitmap(breedItem2Bitmap);
			breedItem1Bitmap = null;
			breedItem2Bitmap = null; 
		}catch(Exception e){
			GapiLog.e(tag,e);
		}
	}

	
	// Does the same release as clear() when the dialog is cancelled, but without the try/catch.
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Iterator<String> itr = bitsHashMap.keySet().iterator();
			while(itr.hasNext())
			{
				String key = itr.next();
				Bitmap bitmap = bitsHashMap.get(key);
				TextureManager.getInstance(context).unRegisterBitmap(bitmap);
			} 
			bitsHashMap.clear();
			currentBreedItem = 0;
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedItemOneImage.setImageBitmap(null);
			breedItemTwoImage.setImageBitmap(null);			
			TextureManager.getInstance(context).unRegisterBitmap(breedItem1Bitmap);
			TextureManager.getInstance(context).unRegisterBitmap(breedItem2Bitmap);
			breedItem1Bitmap = null;
			breedItem2Bitmap = null; 
		}
	};

	// Lists every limited-breedable partner of the fish tagged on info1Btn. It swaps
	// config.breedAbleFishDBs to the full list while it queries, then puts the previous list back
	// before returning.
	OnClickListener infoOneClickListener = new OnClickListener() {
		DialogManager manager = null;
		@Override
		public void onClick(View v) {
			// Saved so that the filtered list shown on screen survives the lookup below.
			ArrayList<FishDB> backup = config.breedAbleFishDBs;
			config.breedAbleFishDBs = allLimitedBreedAbleFishDBs;
			// The tag holds the slot's StoreVirtualItem, set by showBreedItemOne.
			StoreVirtualItem virtualItem = (StoreVirtualItem) v.getTag(); 
			int[] list = getMysterBreedsWithParent(virtualItem.getVirtualItemId(), true);
			String header = virtualItem.getName() + " can be bred with \n";
			String values = "";
			int counter = 0;
			if(list!=null)
				for(int i = 0; i < list.length; i++) {
					// Each partner id is resolved to a category and then to the item in store id
					// 5; ids that give no item, or an item that is not limited-breedable, are
					// skipped.
					int categoryId = TapFishUtil.getCategoryIdinFish(context, list[i]);
					StoreVirtualItem vi = TapFishUtil.getVirtualItem(context, (short)5, (short)categoryId, (short)list[i]);
					if(vi!=null && vi.isLimitedBreedable()) {
						// The pre-increment numbers entries from 1, so two partners give "1. A\n2.
						// B\n".
						values = values + ++counter + ". " + vi.getName() + "\n"; 
					} 
				}
			// When no partner qualifies, the header is replaced so that the dialog shows only this
			// message.
			if(values.equals("")) header = "No Mystery breedable found.";
			manager = DialogManager.getInstance(context);
			manager.show(header + values, "", "Ok", "", true, false, new DialogNotificationListener() {
				@Override
				public void onOk() {
					manager.hide();
				}
				
				@Override
				public void onDismiss() {
				}
				
				@Override
				public void onCancel() {
					manager.hide();
				}
			});
			config.breedAbleFishDBs = backup;
			// Set after show() so that it acts on the message view of the dialog just shown.
			manager.message.setGravity(3);
		}
	};
	
	// Same as the slot-one info handler, but for the item tagged on info2Btn.
	OnClickListener infoTwoClickListener = new OnClickListener() {
		DialogManager manager = null;
		@Override
		public void onClick(View v) {
			ArrayList<FishDB> backup = config.breedAbleFishDBs;
			config.breedAbleFishDBs = allLimitedBreedAbleFishDBs;
			StoreVirtualItem virtualItem = (StoreVirtualItem) v.getTag();
			int[] list = getMysterBreedsWithParent(virtualItem.getVirtualItemId(), true);
			String header = virtualItem.getName() + " can be bred with \n";
			String values = "";
			int counter = 0;
			if(list!=null)
				for(int i = 0; i < list.length; i++) {
					
					int categoryId = TapFishUtil.getCategoryIdinFish(context, list[i]);
					StoreVirtualItem vi = TapFishUtil.getVirtualItem(context, (short)5, (short)categoryId, (short)list[i]);
					if(vi!=null && vi.isLimitedBreedable()) {
						values = values + ++counter + ". " + vi.getName() + "\n"; 
					} 
				}
			if(values.equals("")) header = "No Mystery breedable found.";
			manager = DialogManager.getInstance(context);
			manager.show(header + values, "", "Ok", "", true, false, new DialogNotificationListener() {
				@Override
				public void onOk() {
					manager.hide();
					
				}
				
				@Override
				public void onDismiss() {
				}
				
				@Override
				public void onCancel() {
					manager.hide();
				}
			});
			config.breedAbleFishDBs = backup;
			manager.message.setGravity(3);
		}
	};
	
	// Attached only to endless heart animations (count 0); while one runs, the breed button is
	// disabled, and stopAnimation turns it back on.
	Animation.AnimationListener heartAnimationListener= new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			heartImage.setVisibility(View.VISIBLE);	
			breedBtn.setEnabled(false);
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}		
		@Override
		public void onAnimationEnd(Animation animation) {			
		}
	};


	// Both arrows move by two items, the number of slots on screen.
	OnClickListener upArrowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			upArrowClick(2);
		}
	};

	OnClickListener downArrowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			downArrowClick(2);
		}
	};
	
	// Handles a tap on a list slot; locked tanks (700) ignore it. On a tank with no parents, the
	// tapped fish becomes parent one (702) and the list is filtered to its partners. With parent
	// one set, a different fish becomes parent two (703), the breed button appears and the list is
	// hidden.
	OnClickListener breedAbleFishClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {			
			if(breedingTanks.get(currentTank).getAviaryStatus() != 700) {
				if(breedingTanks.get(currentTank).getFish1Id() == 0 && breedingTanks.get(currentTank).getFish2Id() == 0) {					
					StoreVirtualItem virtualItem = (StoreVirtualItem) v.getTag();					
					secondFishinLab.setVisibility(View.VISIBLE);
					if(virtualItem.isLocal()) {
						secondFishinLab.setImageBitmap(getbitmapR(virtualItem,"1"));
					} else {
						secondFishinLab.setImageBitmap(getbitmapR(virtualItem,"1"));
					}
					// The first pick is stored as fish1 but drawn, rotated, in secondFishinLab;
					// the second pick goes to fish2 and is drawn in firstFishinLab.
					breedingTanks.get(currentTank).setFish1Id(virtualItem.getVisible_id());
					cancelBtn.setVisibility(View.VISIBLE);
					breedingTanks.get(currentTank).setAviaryStatus(702);

					// Narrows the list to this fish's partners; refreshFishList keeps only entries
					// whose virtualItemID appears in the returned ids.
					int[] list = getMysterBreedsWithParent(virtualItem.getVirtualItemId(), false);					
					refreshFishList(list);
				}
				else if(breedingTanks.get(currentTank).getFish1Id() != 0 && breedingTanks.get(currentTank).getFish2Id() == 0){
					StoreVirtualItem virtualItem = (StoreVirtualItem) v.getTag();
				
					if(breedingTanks.get(currentTank).getFish1Id() != virtualItem.getVisible_id()) { //second fish cannot be the same as the first fish
						firstFishinLab.setVisibility(View.VISIBLE);
						/* always display fish here not egg */
						firstFishinLab.setImageBitmap(getbitmap(virtualItem,"1"));					
						breedingTanks.get(currentTank).setFish2Id(virtualItem.getVisible_id());
						breedBtn.setVisibility(View.VISIBLE);
						// The tag "breed" sends the next breed-button click to the breed-table
						// lookup.
						breedBtn.setTag("breed");
						breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
						breedBtn.setText(GapiConfig.getInstance(context).getMsgById("breed"));
						breedBtn.setTextSize(13);
						breedBtn.setTextColor(Color.WHITE);
						breedingTanks.get(currentTank).setAviaryStatus(703);
						clearFishList();
					}
				}
			}
		}
	};

	
	// Buys the locked tank on screen at its store price: bucks are used when that price is
	// positive, coins otherwise. On success the currency is deducted, the status becomes 701, the
	// tank is saved at row currentTank+1 and the user is saved. On a shortage an error dialog is
	// shown. An item with neither price does nothing.
	OnClickListener buyBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			config = TapFishConfig.getInstance(context);			
			StoreVirtualItem  virtualItem = (StoreVirtualItem) storeBreedingTanks.get(currentTank);
			if(virtualItem.getBucks() >0)				
			{
				if(config.isEnoughBucks((int)virtualItem.getBucks())) {
					// Above level 40 a bucks purchase also grants XP equal to the price, so 15
					// bucks gives 15 XP.
					if(config.level>40)
						config.updateGameXps((int)virtualItem.getBucks());
					config.updateGameBucks((-(int)virtualItem.getBucks()));
					
					breedingTanks.get(currentTank).setAviaryStatus(701);
					buyBtn.setVisibility(View.INVISIBLE);
					cageImage.setImageBitmap(getbitmap("mysterytank"));
					buyText.setVisibility(View.GONE);					
					// Database tank rows are numbered from 1, hence currentTank+1.
					TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
					config.updateUser();
					breededFishText.setText("");					
					saleTankImageView.setVisibility(View.GONE);
					newTankImageView.setVisibility(View.GONE);

				}
				else
					DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_error_message_bucks"), null, null, null, true,false,pointerClick1);
				
			 
			}
			else
			{
				if(virtualItem.getCoins()>0){
					if(config.isEnoughCoins((int)virtualItem.getCoins())) {
							config.updateGameCoins(-((int)virtualItem.getCoins()));
							breedingTanks.get(currentTank).setAviaryStatus(701);
							buyBtn.setVisibility(View.INVISIBLE);
							cageImage.setImageBitmap(getbitmap("mysterytank"));
							buyText.setVisibility(View.GONE);
							TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
							config.updateUser();
							breededFishText.setText("");
							saleTankImageView.setVisibility(View.GONE);
							newTankImageView.setVisibility(View.GONE);
					}
					else
						DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_error_message_coins"),null,null,null,true,false,pointerClick1);
				}
				
			}
		}
	};

	// Asks to reset the current tank unless its offspring is still downloading. The arrows and the
	// breed button stay disabled until pointerClick2.onDismiss enables them again according to
	// position.
	OnClickListener cancelBtnClickListener = new OnClickListener() {				
		@Override
		public void onClick(View arg0) {
			
			if(!breedingTanks.get(currentTank).isDownloadInProgress()) {
				cancelBtn.setEnabled(false);
				leftArrowImage.setEnabled(false);
				rightArrowImage.setEnabled(false);
				breedBtn.setEnabled(false);				
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_reset_tank"), null, null, null, true,true,pointerClick2);
			}			
		}
	};
	
	
	/*
	 * shown when the tank cannot be bought
	 */
	DialogNotification pointerClick1 = new DialogNotification() {
		@Override
		public void onOk() {
			// Confirming resets the tank's pairing or egg stage through clearBreedTank.
			clearBreedTank();
		}
		@Override
		public void onCancel() {
			DialogManager.getInstance(context).hide();			
		}
		// Restores the controls the cancel handler disabled: cancel always, breed only when no
		// download is running, and each arrow unless currentTank sits at that end. With 3 tanks at
		// index 2, right is off and left is on.
		@Override
		public void onDismiss() {
			cancelBtn.setEnabled(true);
			if(!breedingTanks.get(currentTank).isDownloadInProgress()) {				
				breedBtn.setEnabled(true);				
			}
			if(currentTank==0){
				leftArrowImage.setEnabled(false);
			}
			else{
				leftArrowImage.setEnabled(true);
			}

			if(currentTank==storeBreedingTanks.size()-1){
				rightArrowImage.setEnabled(false);
			}
			else{
				rightArrowImage.setEnabled(true);
			}
		}
	};
	
	/*
	 * confirmation for resetting the current tank
	 */
	
	DialogNotification pointerClick2 = new DialogNotification() {
		
		// Confirmed reset. clearBreedTank sets the status to 701 before refreshList reads it, so
		// the unfiltered list is shown; the tank's pending notification is then cancelled.
		@Override
		public void onOk() {
			breededFishText.setText("");
			clearBreedTank();
			refreshList();
			TFNotificationManager tfNotification = TFNotificationManager.getInstance();
			tfNotification.unschduleMysteryBreedingTankNotification(context, breedingTanks.get(currentTank));
		}
		@Override
		public void onCancel() {
			DialogManager.getInstance(context).hide();		
		}
		@Override
		public void onDismiss() {
			// Same control restoration as pointerClick1.onDismiss.
			cancelBtn.setEnabled(true);
			if(!breedingTanks.get(currentTank).isDownloadInProgress()) {				
				breedBtn.setEnabled(true);				
			}
			if(currentTank==0){
				leftArrowImage.setEnabled(false);
			}
			else{
				leftArrowImage.setEnabled(true);
			}
			if(currentTank==storeBreedingTanks.size()-1){
				rightArrowImage.setEnabled(false);
			}
			else{
				rightArrowImage.setEnabled(true);
			}
		}
	};
	
	
	// Acts on the breed button's tag. "breed" finds the offspring for the two parents and either
	// downloads it or, if it is local, completes at once. "speed" offers a paid speed-up.
	// "movetoaviary" adds the offspring to the aquarium and empties the tank. Clicks during a
	// download are ignored, and exceptions are logged.
	OnClickListener breedClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try
			{
				if(!breedingTanks.get(currentTank).isDownloadInProgress()) {
					config = TapFishConfig.getInstance(context);
					if(v.getTag().equals("breed")) {					
						// Parent ids are passed as text; a null result means this pair has no
						// mystery offspring.
						breedItem = TapFishUtil.getFromMysteryBreedTable(Short.toString(breedingTanks.get(currentTank).getFish1Id()), Short.toString(breedingTanks.get(currentTank).getFish2Id()));
						if(breedItem!=null){
							if(!breedItem.isLocal()) {
								// The listener captures currentTank now, so the result lands on
								// the right tank even if the user pages away before the download
								// ends.
								mzd = new MultiZipDownloader(context, new TapFishStoreItemZipListener(context, breedItem, currentTank));
								mzd.fetchStoreItem(breedItem);								
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("breeded_fish_id", breedItem.visible_id);
								hashMap.put("breeded_fish_name", breedItem.getName());
								// Records an analytics event with the offspring's id and name;
								// only remote breeds reach this call.
								FlurryAgent.onEvent("FLURRY_EVENT_BREED_FISH", hashMap);

							} else {
								// Local items need no download, so onSuccess is called directly
								// with the item's own path. downloadStarted stays false, which
								// makes onSuccess play a short heart animation and show the egg
								// when it ends.
								new TapFishStoreItemZipListener(context, breedItem, currentTank).onSuccess(breedItem, breedItem.getPath());
								
							}
						}			
						else {
							DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_info_1"), null, null, null, true,false, cantbread);
						}
					} else if(v.getTag().equals("speed"))
					{
						// A placeholder tag blocks repeat speed-up clicks while the cost dialog is
						// open; breedSpeedupListener.onDismiss sets it back to "speed" or
						// "movetoaviary".
						breedBtn.setTag("test");
						breedBtn.setEnabled(false);
						rightArrowImage.setEnabled(false);
						leftArrowImage.setEnabled(false);
						// Showing cost popup
						int bucksToDeduct;
						// Uses the sale price while the server flags a sale and the regular price
						// otherwise; both fall back to 12 when the response can't be read.
						if(isSpeedUpOnSale())
							bucksToDeduct = getSpeedUpSalePrice();
						else
							bucksToDeduct = getSpeedUpActualPrice();
						if(config.isEnoughBucks(bucksToDeduct)) {
							DialogManager.getInstance(context).show("Speedup now for " +bucksToDeduct +" Fish Bucks!", null, null, null, true,true,breedSpeedupListener);
						} else {
							DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_error_message_bucks"), null, null, null, true,false,costNoBucks);
							// The tag is restored at once because the cost confirmation never
							// opens.
							breedBtn.setTag("speed");
						}
					} else if(v.getTag().equals("movetoaviary")) {
						// The tag is cleared first so that a second tap can't add the fish twice;
						// the failure branch puts it back.
						breedBtn.setTag("test");
						/* if the bred fish can be added to the tank */
						if(config.addFish(breedItem,0,0,true)) {
							breedBtn.setEnabled(false);						
							TapFishConfig config = TapFishConfig.getInstance(context);
							config.setGameState(0);
							BreedingTank breedDB = breedingTanks.get(currentTank);
							eggImage.setImageBitmap(getbitmap("egg"));
							eggImage.setVisibility(View.INVISIBLE);
							firstFishinLab.setImageBitmap(null);
							secondFishinLab.setImageBitmap(null);
							// Each move to the aquarium grants 1 XP.
							config.updateGameXps(1);
							// The tank goes back to the owned-but-empty status and is saved with
							// parents, offspring and time cleared.
							breedDB.setAviaryStatus(701);
							breedDB.setFish1Id((short)0);
							breedDB.setFish2Id((short)0);
							breedDB.setFish3Id("0");
							breedDB.setTime(0);
							TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(currentTank+1, breedDB);

							config.updateUser();
							refreshList();
							remainingTimeText.setVisibility(View.INVISIBLE);
							eggImage.setVisibility(View.INVISIBLE);
							firstFishinLab.setVisibility(View.INVISIBLE);
							secondFishinLab.setVisibility(View.INVISIBLE);
							breedBtn.setVisibility(View.INVISIBLE);
							cancelBtn.setVisibility(View.INVISIBLE);
							fishNameNew.setVisibility(View.INVISIBLE);
							cageImage.setImageBitmap(getbitmap("mysterytank"));
							buyBtn.setVisibility(View.INVISIBLE);
							buyText.setVisibility(View.GONE);
							breededFishText.setText("");
							breedBtn.setEnabled(true);
							EventManager em = EventManager.getInstance(context);
							// Counts this fish toward a running breed event; a non-null reward
							// means a threshold was just reached, so the reward dialog follows and
							// opens the event UI when dismissed.
							EventReward eventReward = em.incrementBreedEventRecord(breedItem.getVisible_id());
							
							if(eventReward != null) {
								String notification = "Congratulations! You have bred "+eventReward.getBreedCount()+" event fish and unlocked "+eventReward.getRewardVirtualItem().getName();
								DialogManager.getInstance(context).show(notification, "", "Ok", "", true, false, new DialogNotificationListener() {
									
									@Override
									public void onOk() {
										DialogManager.getInstance(context).hide();
										
									}
									
									@Override
									public void onDismiss() {
										((TapFishActivity) context).showEventUI();
										
									}
									
									@Override
									public void onCancel() {
									}
								});
							}
						}
						else {
							// Restores the tag so that the user can retry after making room.
							breedBtn.setTag("movetoaviary");
							speedupSaleView.setVisibility(View.GONE);
							
							String msg;
							// With fewer than 50 fish in the current aquarium the distinct-fish
							// message is shown; otherwise the tank-full text is used.
							if(config.currentTank.fishCount < 50){
								msg = GapiConfig.getInstance(context).getMsgById("maximum_distinct_fish_message");
							} else {
								msg = "The selected tank is full";
							
							}

							DialogManager.getInstance(context).show(msg, null, null,null, true,false,new DialogNotificationListener() {
								
								@Override
								public void onOk() {
									DialogManager.getInstance(context).hide();
								}
								@Override
								public void onDismiss() {
								}
								@Override
								public void onCancel() {
									DialogManager.getInstance(context).hide();						
								}
							});
						}
					}
				}
			}catch (Exception e) {
				GapiLog.e("MysteryBreedManager", e);
			}
		}
	};	
	
	// Dialog for a parent pair with no mystery offspring; both buttons just hide it.
	DialogNotification cantbread = new DialogNotification() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance(context).hide();
			
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance(context).hide();			
		}
	};
	
	
	// Finishes the speed-up when its dialog closes. If OK was pressed, it charges the bucks,
	// resolves the offspring from the stored fish3 id, shows it with the move-to-tank button, sets
	// status 705 and saves, records a first-time unlock with a trophy check, and cancels the hatch
	// notification. Otherwise it restores the speed tag.
	DialogNotification breedSpeedupListener = new DialogNotification() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance(context).hide();
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance(context).hide();
		}
		
		@Override
		public void onDismiss() {
			// Whether the user confirmed is read from the dialog manager's isOkPressed flag.
			if(DialogManager.getInstance(context).isOkPressed)
			{
				BreedingTank breedDB = breedingTanks.get(currentTank);
				int bucksToDeduct;
				if(isSpeedUpOnSale())
					bucksToDeduct = getSpeedUpSalePrice();
				else
					bucksToDeduct = getSpeedUpActualPrice();
				config.updateGameBucks(-bucksToDeduct);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				eggImage.setBackgroundResource(0);			
				// fish3 holds the offspring's visible id as text, written by onSuccess; parseInt
				// throws on text that is not a number.
				breedItem = TapFishUtil.getFromMysteryBreedTable(context,Integer.parseInt(breedDB.getFish3Id()));
				if(breedItem==null)
					return;
				if(breedItem.isLocal()) 
					eggImage.setImageBitmap(getbitmap(breedItem, "1"));
				else{
					// A remote item with no stored path gets it from Gapi first, because the
					// bitmap cache key is built from the path.
					if("".equals(breedItem.getPath())){
						breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
					}
					eggImage.setImageBitmap(getbitmap(breedItem, "1"));
				}
				breedBtn.setTag("movetoaviary");
				speedupSaleView.setVisibility(View.GONE);
				breededFishText.setText(""+breedItem.getName());
				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
				breedBtn.setTextSize(13);
				breedBtn.setTextColor(Color.WHITE);
				breedingTanks.get(currentTank).setAviaryStatus(705);

				TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(currentTank+1, breedDB);
				remainingTimeText.setText("");
				
				// Only the first time a pair yields this offspring: trophies are checked before
				// inserting, since checkForCompleteTrophy counts the existing unlocks plus one.
				// The pair is then stored in both orders so that a lookup matches with either
				// parent first.
				if(!TapFishDataHelper.getInstance(context).getMysteryBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId())) {
					checkForCompleteTrophy(breedDB.getFish1Id(), breedDB.getFish2Id());
					TapFishDataHelper.getInstance(context).insertMysteryBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(),breedItem.getVirtualItemId(),breedItem.getVisible_id());
					TapFishDataHelper.getInstance(context).insertMysteryBreededFish(breedDB.getFish2Id(), breedDB.getFish1Id(),breedItem.getVirtualItemId(),breedItem.getVisible_id());
				}
				config.updateUser();
				
				TFNotificationManager tfNotification = TFNotificationManager.getInstance();
				tfNotification.unschduleMysteryBreedingTankNotification(context, breedingTanks.get(currentTank));
			}
			else
				{
				breedBtn.setTag("speed");
				speedupSaleView.setVisibility(isSpeedUpOnSale()?View.VISIBLE:View.GONE);
				}
			// Reached on both outcomes: the breed button and the arrows disabled by the speed
			// branch are turned back on by position.
			breedBtn.setEnabled(true);
			if(currentTank==storeBreedingTanks.size()-1){
				rightArrowImage.setEnabled(false);
			}
			else{
				rightArrowImage.setEnabled(true);
			}
			if(currentTank==0){
				leftArrowImage.setEnabled(false);
			}
			else{
				leftArrowImage.setEnabled(true);
			}
		}
	}; 
	
	// Dismisses the trophy-unlocked dialog.
	DialogNotification trophyTrophyNotification = new DialogNotification() {
		
		@Override
		public void onOk() {
			
			DialogManager.getInstance(context).hide();
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance(context).hide();			
		}
	};
	
	
	// Shown when bucks are short for the speed-up; dismissing it turns back on the breed button
	// and arrows that the speed branch disabled.
	DialogNotification costNoBucks = new DialogNotification() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance(context).hide();
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance(context).hide();
		}
		
		@Override
		public void onDismiss() {
			breedBtn.setEnabled(true);
			if(currentTank==storeBreedingTanks.size()-1){
				rightArrowImage.setEnabled(false);
			}
			else{
				rightArrowImage.setEnabled(true);
			}
			if(currentTank==0){
				leftArrowImage.setEnabled(false);
			}
			else{
				leftArrowImage.setEnabled(true);
			}

		}
	};

	// Moves to the next tank, clamped at the last index, sets arrow states, then redraws the list
	// and the cage. stopAnimation runs first so that a heart from the previous tank doesn't carry
	// over.
	OnClickListener rightArrowClickListener=new OnClickListener() {		
		@Override
		public void onClick(View v) {
			stopAnimation();
			currentTank++;					
			if(currentTank>=storeBreedingTanks.size()-1){
				currentTank=storeBreedingTanks.size()-1;
				rightArrowImage.setEnabled(false);
				// With a single tank both arrows end up disabled.
				leftArrowImage.setEnabled(currentTank > 0);
			}
			else {
				rightArrowImage.setEnabled(true);
				leftArrowImage.setEnabled(true);
			}
			refreshList();
			showCage();
			// The title shows a 1-based number, so index 0 reads as the tank name followed by 1.
			cageNoText.setText(GapiConfig.getInstance(context).getMsgById("tank_new_tank_name")+" "+(currentTank+1));
		}
	};	


	// Mirror of the right arrow: moves back, clamped at index 0, then redraws.
	OnClickListener leftArrowClickListener=new OnClickListener() {			
		@Override
		public void onClick(View v) {
			stopAnimation();
			currentTank--;

			if(currentTank <= 0 ){
				currentTank=0;
				leftArrowImage.setEnabled(false);
				rightArrowImage.setEnabled(currentTank < storeBreedingTanks.size()-1);
			}
			else {
				leftArrowImage.setEnabled(true);
				rightArrowImage.setEnabled(true);
			}
			refreshList();
			showCage();			
			cageNoText.setText(GapiConfig.getInstance(context).getMsgById("tank_new_tank_name")+" "+(currentTank+1));
		}
	};
	
	 // Resets the game state to 0 and hides the panel.
	 OnClickListener closeBtnClickListener = new OnClickListener() {				
			@Override
			public void onClick(View arg0) {				
				TapFishConfig.getInstance(context).setGameState(0);
				hide();
			}
		};

	// On back, hides the panel and clears any downloader; returning false leaves the key for the
	// dialog's own handling.
	DialogInterface.OnKeyListener onExitKeyRecycle = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				hide();
				if(mzd != null) {
					mzd.clear();
				}
			}
			return false;
		}
	};

	DialogNotification imageNotFoundNotification = new DialogNotification() {

		@Override
		public void onOk() {
			DialogManager.getInstance(context).hide();
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance(context).hide();
		}
	};
	
	// Hides and detaches the heart animation and turns the breed button back on, since the endless
	// animation's start listener disabled it.
	private void stopAnimation() {
		breedBtn.setEnabled(true);
		heartImage.setVisibility(View.GONE);
		heartImage.setAnimation(null);
		heartImage.clearAnimation();
	}
	
	// Releases the previous uncached slot bitmap, then uses the texture cache's bitmap when there
	// is one. Otherwise it loads an uncached bitmap and keeps it in breedItem1Bitmap so it can be
	// released later; cached bitmaps are not kept in the field.
	public void setBreedItemOneBitmap(StoreVirtualItem virtualItem) {
		TextureManager.getInstance(context).unRegisterBitmap(breedItem1Bitmap); 
		breedItem1Bitmap = null;
		if(TextureManager.getInstance(context).isCached(virtualItem, "1")) {
			breedItemOneImage.setImageBitmap(TextureManager.getInstance(context).getBitmap(virtualItem, "1"));
		} else {
			breedItem1Bitmap = TextureManager.getInstance(context).getNonCachedBitmap(virtualItem, "1");
			breedItemOneImage.setImageBitmap(breedItem1Bitmap);					
		}		
	}
	
	// Slot-two counterpart of setBreedItemOneBitmap, using breedItem2Bitmap.
	public void setBreedItemTwoBitmap(StoreVirtualItem virtualItem) {
		TextureManager.getInstance(context).unRegisterBitmap(breedItem2Bitmap); 
		breedItem2Bitmap = null;
		if(TextureManager.getInstance(context).isCached(virtualItem, "1")) {
			breedItemTwoImage.setImageBitmap(TextureManager.getInstance(context).getBitmap(virtualItem, "1"));
		} else {
			breedItem2Bitmap = TextureManager.getInstance(context).getNonCachedBitmap(virtualItem, "1");
			breedItemTwoImage.setImageBitmap(breedItem2Bitmap);					
		}
	}
	
	// Resolves the FishDB to its store item and fills slot one with image, name, tap handler and
	// info tag; if no item is found, the slot is left as it was. The finally block loads the
	// bitmap even when the path lookup throws, though the exception still propagates.
	public void showBreedItemOne(FishDB fishDb) {
		StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(context, fishDb.storeID, fishDb.categoryID, fishDb.virtualItemID);		
		if(virtualItem != null) {
			try {
				
				// Remote items need a path for the bitmap lookup, so it is fetched once when it is
				// empty.
				if(!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
					virtualItem.setPath(Gapi.getInstance(context).getStoreItemInfo(virtualItem));
				}
				breedItemOneImage.setVisibility(View.VISIBLE);
				breedItemOneName.setVisibility(View.VISIBLE);
				breedItemOneName.setText(virtualItem.getName()+"");
			} finally {	
				setBreedItemOneBitmap(virtualItem);
			}
			// The tap listener and the info button both read this tag to know which fish was
			// chosen.
			breedItemOneImage.setOnClickListener(breedAbleFishClickListener);
			breedItemOneImage.setTag(virtualItem);
			info1Btn.setTag(virtualItem);
			info1Btn.setVisibility(View.VISIBLE);
		}
	}
	
	// Slot-two counterpart of showBreedItemOne.
	public void showBreedItemTwo(FishDB fishDb) {
		StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(context, fishDb.storeID, fishDb.categoryID, fishDb.virtualItemID);
		if(virtualItem != null) {
			try {
				if(!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
					virtualItem.setPath(Gapi.getInstance(context).getStoreItemInfo(virtualItem));
				}
				breedItemTwoImage.setVisibility(View.VISIBLE);				
				breedItemTwoName.setVisibility(View.VISIBLE);
				breedItemTwoName.setText(virtualItem.getName()+"");
			} finally {				
				setBreedItemTwoBitmap(virtualItem);
			}
			breedItemTwoImage.setOnClickListener(breedAbleFishClickListener);
			breedItemTwoImage.setTag(virtualItem);
			info2Btn.setTag(virtualItem);
			info2Btn.setVisibility(View.VISIBLE);
		}
	}
		
	// Redraws the whole panel at tank 0 from fresh database state. It loads every tank, starts or
	// stops the heart by download state, loads the limited-breedable list and keeps it as the
	// unfiltered copy, fills the first two slots or the buy prompt, then styles tank 0 by its
	// status.
	public void show() {
		speedupSaleView.setVisibility(View.GONE);
		breedBtn.setEnabled(true);
		breededFishText.setText("");
		info1Btn.setVisibility(View.INVISIBLE);
		info2Btn.setVisibility(View.INVISIBLE);
		
		TapFishDataHelper tapFishDataHelper = TapFishDataHelper.getInstance(context);
		// Replaces the tank list on every show, so in-memory changes that were never saved are
		// dropped.
		breedingTanks = tapFishDataHelper.populateAllMysteryCages();
		currentTank=0;			
		if(breedingTanks.get(currentTank).isDownloadInProgress()) {
			playHeartAnimation(0);
		} else {
			stopAnimation();
		}
		TapFishConfig.getInstance(context).isBreedManagerShowing = true;
		config = TapFishConfig.getInstance(context);
		newTankImageView.setVisibility(View.INVISIBLE);
		saleTankImageView.setVisibility(View.INVISIBLE);
		leftArrowImage.setEnabled(false);
		rightArrowImage.setEnabled(true);
		
		rightArrowImage.setEnabled(true);			
		
		cageNoText.setText(GapiConfig.getInstance(context).getMsgById("tank_new_tank_name")+" "+(currentTank+1));		

		// The result is read from config.breedAbleFishDBs on the next line, not from a return
		// value.
		tapFishDataHelper.populateMysteryBreedAbleFish();
		allLimitedBreedAbleFishDBs = config.breedAbleFishDBs;
		breedItemOneImage.setImageBitmap(null);
		breedItemTwoImage.setImageBitmap(null);
		breedItemOneName.setVisibility(View.INVISIBLE);
		breedItemTwoName.setVisibility(View.INVISIBLE);
		breedItemOneImage.setVisibility(View.INVISIBLE);		
		breedItemTwoImage.setVisibility(View.INVISIBLE);	
		
		// With an empty list the arrows are hidden and a button that opens the fish egg store is
		// offered instead.
		if(config.breedAbleFishDBs.size() == 0) {
			upArrowImage.setVisibility(View.INVISIBLE);
			downArrowImage.setVisibility(View.INVISIBLE);
			noBreedableText.setVisibility(View.VISIBLE);
			fishMenuButton.setVisibility(View.VISIBLE);
			fishMenuButton.setText(GapiConfig.getInstance(context).getMsgById("buy"));
			fishMenuButton.setTextColor(Color.WHITE);
			noBreedableText.setTypeface(TapFishConfig.getInstance(context).fontTypeFace);
			noBreedableText.setTextColor(Color.WHITE);
			noBreedableText.setText(GapiConfig.getInstance(context).getMsgById("no_limited_breedable_buy_now"));		
				
		    fishMenuButton.setOnClickListener(new OnClickListener() { 			
 				@Override
 				public void onClick(View v) {
 					// The store is not opened while a neighbor is being viewed.
 					if(!config.neighborShowing) {
 						config.setGameState(0);
 						OptionMenuPopup.getInstance(context).hide();
 						BreedingController.getInstance(context).cancelDialog();
 						config.visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
 						// StoreManager is given a fresh listener and pointed at the fish egg store
 						// before showStoreItem opens it.
 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setStoreListener(new TapFishStoreListener());
 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setCurrentStore(config.fishEggId);
 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setShowingFromUserMsg(false);
 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setShowingCategoryFromUserMsg(false);
 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).showStoreItem(config.fishEggId);
 					}
 				}			
 			});
		} else {
			noBreedableText.setVisibility(View.INVISIBLE);
			fishMenuButton.setVisibility(View.INVISIBLE);
			displayArrowImages();
			// Only the first two entries are shown, and currentBreedItem starts at 0.
			for(int i = 0; i < config.breedAbleFishDBs.size(); i++) {
				if(i == 0) {						
					FishDB fishDb = config.breedAbleFishDBs.get(i);
					currentBreedItem = i;
					showBreedItemOne(fishDb);
				} else if(i == 1) {
					FishDB fishDb = config.breedAbleFishDBs.get(i);
					showBreedItemTwo(fishDb);
				} else {
					break;
				}
			}
		}
			
		// Tank 0 is styled here because currentTank was just reset to 0.
		BreedingTank breedDB = breedingTanks.get(0);
		if(breedDB.getAviaryStatus() >= 703) {
			/* hide the fish list while the tank holds a pair or an egg */
			clearFishList();
		}			
		if(breedDB.getAviaryStatus() == 700)
		{
			eggImage.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			secondFishinLab.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
		}
		else if(breedDB.getAviaryStatus() == 701)
		{
			eggImage.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			secondFishinLab.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			cageImage.setImageBitmap(getbitmap("mysterytank"));
			buyText.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.INVISIBLE);
			// An owned, empty tank has its parent, offspring and time fields zeroed and saved at
			// database row 1.
			breedDB.setFish1Id((short)0);
			breedDB.setFish2Id((short)0);
			breedDB.setFish3Id("0");
			breedDB.setTime(0);
			TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(1, breedDB);
		}		
		else if(breedDB.getAviaryStatus() == 704) {
			if(breedDB.getFish1Id() != 0 && breedDB.getFish2Id() != 0)
			{
				cageImage.setImageBitmap(getbitmap("mysterytank"));
				buyText.setVisibility(View.INVISIBLE);
				buyBtn.setVisibility(View.INVISIBLE);
				// Elapsed seconds since breeding are compared with 259200; with 100000 s elapsed,
				// 159200 s remain and show as "1 Day 20 Hours 13 Minutes Left".
				if(config.getCurrentTime() - breedDB.getTime() < 259200L) {
					remainingTimeText.setVisibility(View.VISIBLE);
					long difference = config.getCurrentTime() - breedDB.getTime();
					difference = 259200L - difference;
					remainingTimeText.setText(""+formatIntoHHMMSS(difference));
					breedItem = TapFishUtil.getFromMysteryBreedTable(context, Integer.parseInt(breedDB.getFish3Id()));
					// The offspring stays hidden behind "? ? ?" until the timer ends or a speed-up
					// is bought.
					if(breedItem!=null) breededFishText.setText("? ? ?");
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					eggImage.setVisibility(View.VISIBLE);
					eggImage.setImageBitmap(getbitmap("egg"));
					breedBtn.setTag("speed");
					speedupSaleView.setVisibility(isSpeedUpOnSale()?View.VISIBLE:View.GONE);
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					breedBtn.setText(GapiConfig.getInstance(context).getMsgById("speed_up"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
					breedBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
				}
				else
				{ // incubation is over: show the bred fish and record the unlock
					breedItem = TapFishUtil.getFromMysteryBreedTable(context, Integer.parseInt(breedDB.getFish3Id()));
					if(breedItem!=null) {
					  remainingTimeText.setVisibility(View.INVISIBLE);
					  breededFishText.setText(""+breedItem.getName());					  
					  firstFishinLab.setImageBitmap(null);
					  secondFishinLab.setImageBitmap(null);
					  eggImage.setImageBitmap(null);
					  eggImage.setVisibility(View.VISIBLE);
					  if(breedItem.isLocal()) {
						  eggImage.setImageBitmap(getbitmap(breedItem, "1"));
					  } else {
					    if(breedItem.getPath().equals("")) {
					    	breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
					    }
						eggImage.setImageBitmap(getbitmap(breedItem, "1"));
					  }
					  breedBtn.setTag("movetoaviary");		
					  speedupSaleView.setVisibility(View.GONE);
					  breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					  breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
					  breedBtn.setTextSize(13);					
					  breedBtn.setTextColor(Color.WHITE);
					  breedBtn.setVisibility(View.VISIBLE);
					  cancelBtn.setVisibility(View.VISIBLE);
					  // Same first-unlock bookkeeping as the speed-up path, so the unlock is
					  // recorded whether the timer runs out or is skipped.
					  if(!TapFishDataHelper.getInstance(context).getMysteryBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId())) {
						 checkForCompleteTrophy(breedDB.getFish1Id(), breedDB.getFish2Id());
						 TapFishDataHelper.getInstance(context).insertMysteryBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id() ,breedItem.getVirtualItemId(),breedItem.getVisible_id());
						 TapFishDataHelper.getInstance(context).insertMysteryBreededFish(breedDB.getFish2Id(), breedDB.getFish1Id() ,breedItem.getVirtualItemId(),breedItem.getVisible_id());
						}
					}
				}
			}		
		} else if(breedDB.getAviaryStatus() == 705) {
				// After a speed-up the offspring is shown with the move-to-tank button, with no
				// time check.
				cageImage.setImageBitmap(getbitmap("mysterytank"));			
				buyBtn.setVisibility(View.INVISIBLE);
				buyText.setVisibility(View.INVISIBLE);
				remainingTimeText.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				eggImage.setImageBitmap(null);
				eggImage.setVisibility(View.VISIBLE);
				breedItem = TapFishUtil.getFromMysteryBreedTable(context, Integer.parseInt(breedDB.getFish3Id()));
				if(breedItem!=null) {
				  if(breedItem.isLocal()) {
					eggImage.setImageBitmap(getbitmap(breedItem, "1"));
				  } else {
				    if(breedItem.getPath().equals("")) {
				    	breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
				    }
					eggImage.setImageBitmap(getbitmap(breedItem, "1"));
				  }
				  breededFishText.setText(""+breedItem.getName());
				}
				breedBtn.setTag("movetoaviary");	
				speedupSaleView.setVisibility(View.GONE);
				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
				breedBtn.setTextSize(13);
				breedBtn.setTextColor(Color.WHITE);
				breedBtn.setVisibility(View.VISIBLE);
				cancelBtn.setVisibility(View.VISIBLE);
		}
	} 	
	
	// Calls show() on each fetch, so each call re-reads the tanks from the database.
	public View getBreedView(){
		show();
		return view;
	}
	
	// Returns a named resource bitmap from bitsHashMap when it is cached, or loads it outside
	// TextureManager's cache otherwise. Non-null results are cached so that clear() can release
	// them; a null load is tried again on the next call.
	public Bitmap getbitmap(String resource){
		Bitmap bitmap;
		if(bitsHashMap.containsKey(resource))
		{
			bitmap = bitsHashMap.get(resource);
		}				
		else{
			bitmap = TextureManager.getInstance(context).getNonCachedBitmap(resource);
		}
		if(bitmap!=null) bitsHashMap.put(resource, bitmap);
			
		return bitmap;
	}
	
	// Builds the cache key from the item: local items use store, category and item ids plus the
	// frame, remote items the downloaded path plus the frame, so path P with frame "1" gives
	// "P_1".
	public Bitmap getbitmap(StoreVirtualItem svi, String resource){
		Bitmap bitmap;
		
		String key = "";
		if(svi.isLocal()){
			key = "l_" + svi.getStoreVisibleId() + "_" + svi.getCategorVisibleId() + "_" + svi.getVirtualItemId() + "_" + resource;
		}
		else{
			key = svi.getPath() + "_" + resource;
		}
		if(bitsHashMap.containsKey(key))
		{
			bitmap = bitsHashMap.get(key);
		}				
		else{
			bitmap = TextureManager.getInstance(context).getNonCachedBitmap(svi,resource);
		}
		if(bitmap!=null) bitsHashMap.put(key, bitmap);
			
		return bitmap;
	}
	
	// Same as getbitmap for items, but loads the rotated frame; the "r" suffix keeps an item's
	// rotated and normal bitmaps apart in the cache.
	public Bitmap getbitmapR(StoreVirtualItem svi, String resource){
		Bitmap bitmap;
		String key = "";
		if(svi.isLocal()){
			key = "l_" + svi.getStoreVisibleId() + "_" + svi.getCategorVisibleId() + "_" + svi.getVirtualItemId() + "_" + resource + "r";
		}
		else{
			key = svi.getPath() + "_" + resource + "r";
		}
		if(bitsHashMap.containsKey(key))
		{
			bitmap = bitsHashMap.get(key);
		}				
		else{
			bitmap = TextureManager.getInstance(context).getRotateBitmap(svi,resource);
		}
		if(bitmap!=null) bitsHashMap.put(key, bitmap);
			
		return bitmap;
	}
	
	// Finds the visible id of the store named "Fish Eggs", ignoring case, or returns -1 if there
	// is none; showCage uses it to resolve the parent items.
	public short getStoreId() {
		for(int i = 0; i < GapiConfig.getInstance(context).storeModelList.size(); i++) {
			if(GapiConfig.getInstance(context).storeModelList.get(i).getName().equalsIgnoreCase("Fish Eggs")) {
				return GapiConfig.getInstance(context).storeModelList.get(i).getVisible_id();
			}
		}			
		return -1;
	}

	// Pages the list forward by offset. Slot one moves only when index currentBreedItem+offset
	// exists, and slot two shows the entry after it or is hidden. With 5 fish at index 2 and
	// offset 2, slot one shows index 4, slot two is hidden because index 5 doesn't exist, and
	// currentBreedItem becomes 4.
	public void downArrowClick(int offset) {
		info1Btn.setVisibility(View.INVISIBLE);
		info2Btn.setVisibility(View.INVISIBLE);
		if(config.breedAbleFishDBs.size() > 0) {
			boolean isChanged = false;
			if(config.breedAbleFishDBs.size() - 1 >= currentBreedItem + offset) {
				isChanged = true;
				showBreedItemOne(config.breedAbleFishDBs.get(currentBreedItem + offset));
			}
			if(config.breedAbleFishDBs.size() - 1 >= currentBreedItem + offset + 1 && config.breedAbleFishDBs.size() > 1) { 
				showBreedItemTwo(config.breedAbleFishDBs.get(currentBreedItem + offset + 1));
			} else {
				if(isChanged) {
					hideBreedItemTwo();
				}
			}
			if(isChanged) {
				currentBreedItem = currentBreedItem + offset;
			}
			displayArrowImages();
		} else {
			// With an empty list both slots are hidden.
			hideBreedItemOne();
			hideBreedItemTwo();
		}

	}

	// Pages back by offset. At index 4 with offset 2, slot one shows index 2, slot two shows index
	// 3, and currentBreedItem becomes 2. When currentBreedItem-offset is negative, nothing moves.
	public void upArrowClick(int offset) {
		info1Btn.setVisibility(View.INVISIBLE);
		info2Btn.setVisibility(View.INVISIBLE);		
		if(config.breedAbleFishDBs.size() > 0) {
			boolean isChanged = false;
			if(currentBreedItem - offset >= 0) {
				isChanged = true;
				showBreedItemOne(config.breedAbleFishDBs.get(currentBreedItem - offset));
			}
			if(currentBreedItem - (offset - 1) >= 1 && config.breedAbleFishDBs.size() > 1) {
				showBreedItemTwo(config.breedAbleFishDBs.get(currentBreedItem - (offset - 1)));
			} else {
				if(isChanged) {
					hideBreedItemTwo();
				}
			} 
			if(isChanged) {
				currentBreedItem = currentBreedItem - offset;
			}
			displayArrowImages();
		}
	}
	
	// Two or fewer fish fit on screen, so both arrows are hidden. Otherwise up is enabled only
	// past index 0, and down is disabled once slot one or two shows the last entry: with 4 fish at
	// index 2, up is on and down is off.
	public void displayArrowImages() {
		if(config.breedAbleFishDBs.size() <= 2) {
			upArrowImage.setVisibility(View.INVISIBLE);
			downArrowImage.setVisibility(View.INVISIBLE);					
		}
		else
		{
			if(currentBreedItem==0) 
			{
				upArrowImage.setVisibility(View.VISIBLE);
				upArrowImage.setEnabled(false);
			}
			if(currentBreedItem > 0) {
				upArrowImage.setVisibility(View.VISIBLE);
				upArrowImage.setEnabled(true);
			}
			if(currentBreedItem < config.breedAbleFishDBs.size() - 1 ) {					
				downArrowImage.setVisibility(View.VISIBLE);
				downArrowImage.setEnabled(true);
			}
			if(currentBreedItem == config.breedAbleFishDBs.size() -1 || currentBreedItem + 1 == config.breedAbleFishDBs.size() -1) {
				downArrowImage.setVisibility(View.VISIBLE);
				downArrowImage.setEnabled(false);
			}
		}	
	}
	
	public void hideBreedItemTwo() {
		breedItemTwoImage.setVisibility(View.INVISIBLE);
		breedItemTwoName.setVisibility(View.INVISIBLE);
	}

	public void hideBreedItemOne() {
		breedItemOneImage.setVisibility(View.INVISIBLE);
		breedItemOneName.setVisibility(View.INVISIBLE);
	}	

	// Hides the whole list area, including the arrows and the buy prompt, and disables the arrows;
	// used while both parents or an egg fill the tank.
	private void clearFishList() {
		breedItemOneImage.setImageBitmap(null);
		breedItemTwoImage.setImageBitmap(null);
		breedItemOneName.setVisibility(View.INVISIBLE);
		breedItemTwoName.setVisibility(View.INVISIBLE);
		breedItemOneImage.setVisibility(View.INVISIBLE);
		breedItemTwoImage.setVisibility(View.INVISIBLE);
		noBreedableText.setVisibility(View.INVISIBLE);
		fishMenuButton.setVisibility(View.INVISIBLE);
		info1Btn.setVisibility(View.INVISIBLE);
		info2Btn.setVisibility(View.INVISIBLE);
		upArrowImage.setVisibility(View.INVISIBLE);
		downArrowImage.setVisibility(View.INVISIBLE);
		upArrowImage.setEnabled(false);
		downArrowImage.setEnabled(false);
	}
	
	// Narrows config.breedAbleFishDBs to entries whose virtualItemID is in list, then shows the
	// first two with their info buttons, or the buy prompt if none remain. The filtered list
	// replaces the shared one until refreshList restores the full list. A null list throws inside
	// containsValue, and the exception is logged.
	private void refreshFishList(int[] list) {		
		try {
			breedItemOneImage.setImageBitmap(null);
			breedItemTwoImage.setImageBitmap(null);
			breedItemOneName.setVisibility(View.INVISIBLE);
			breedItemTwoName.setVisibility(View.INVISIBLE);
			breedItemOneImage.setVisibility(View.INVISIBLE);
			breedItemTwoImage.setVisibility(View.INVISIBLE);
			noBreedableText.setVisibility(View.INVISIBLE);
			fishMenuButton.setVisibility(View.INVISIBLE);
			info1Btn.setVisibility(View.INVISIBLE);
			info2Btn.setVisibility(View.INVISIBLE);
			ArrayList<FishDB> breedableList = new ArrayList<FishDB>();
			for(int i = 0; i < config.breedAbleFishDBs.size(); i++) {
				FishDB fishDb = config.breedAbleFishDBs.get(i);  
				if(containsValue(list, fishDb.virtualItemID)) {
					breedableList.add(fishDb);
				}
			}
			config.breedAbleFishDBs = breedableList;
			if(!breedableList.isEmpty()) {
				displayArrowImages();
				for(int i = 0; i < config.breedAbleFishDBs.size(); i++) {
					FishDB fishDb = config.breedAbleFishDBs.get(i);
					if(i == 0) {						
						currentBreedItem = i;						
						showBreedItemOne(fishDb);
						info1Btn.setVisibility(View.VISIBLE);
					} else if(i == 1) {						
						showBreedItemTwo(fishDb);
						info2Btn.setVisibility(View.VISIBLE);
					} else {
						break;
					}
				}
			} else {
				upArrowImage.setVisibility(View.INVISIBLE);
				downArrowImage.setVisibility(View.INVISIBLE);
				noBreedableText.setVisibility(View.VISIBLE);				
				fishMenuButton.setVisibility(View.VISIBLE);	
				fishMenuButton.setText(GapiConfig.getInstance(context).getMsgById("buy"));
				fishMenuButton.setTextColor(Color.WHITE);
				noBreedableText.setTypeface(TapFishConfig.getInstance(context).fontTypeFace);
				noBreedableText.setTextColor(Color.WHITE);
				noBreedableText.setText(GapiConfig.getInstance(context).getMsgById("no_limited_breedable_buy_now"));	
				fishMenuButton.setOnClickListener(new OnClickListener() { 			
		 				@Override
		 				public void onClick(View v) {
		 					if(!config.neighborShowing) {
		 						config.setGameState(0);
		 						OptionMenuPopup.getInstance(context).hide();
		 						BreedingController.getInstance(context).cancelDialog();
		 						config.visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
		 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setStoreListener(new TapFishStoreListener());
		 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setCurrentStore(config.fishEggId);
		 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setShowingFromUserMsg(false);
		 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setShowingCategoryFromUserMsg(false);
		 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).showStoreItem(config.fishEggId);
		 					}
		 				}			
		 			});
			}	
		} catch(Exception e) {
			GapiLog.e("MysteryBreedManager", e);
		}
	}
	
	// Restores the unfiltered list. For a tank holding only parent one (702) it filters again by
	// that parent's partners; otherwise it shows the first two entries of the full list or the buy
	// prompt. It runs when the tank changes or is reset.
	private void refreshList() {
		config.breedAbleFishDBs = allLimitedBreedAbleFishDBs;
		breedItemOneImage.setImageBitmap(null);
		breedItemTwoImage.setImageBitmap(null);
		breedItemOneName.setVisibility(View.INVISIBLE);
		breedItemTwoName.setVisibility(View.INVISIBLE);
		breedItemOneImage.setVisibility(View.INVISIBLE);		
		breedItemTwoImage.setVisibility(View.INVISIBLE);
		noBreedableText.setVisibility(View.INVISIBLE);
		fishMenuButton.setVisibility(View.INVISIBLE);
		displayArrowImages();
		if(breedingTanks.get(currentTank).getAviaryStatus() ==  702) {
			refreshFishList(TapFishDataHelper.getInstance(context).getMysteryBreedsWithParent(breedingTanks.get(currentTank).getFish1Id(), false));
		} else {
			if(config.breedAbleFishDBs.size() == 0) {
				upArrowImage.setVisibility(View.INVISIBLE);
				downArrowImage.setVisibility(View.INVISIBLE);
				noBreedableText.setVisibility(View.VISIBLE);
				fishMenuButton.setVisibility(View.VISIBLE);
				fishMenuButton.setText(GapiConfig.getInstance(context).getMsgById("buy"));				
				fishMenuButton.setTextColor(Color.WHITE);
				noBreedableText.setTypeface(TapFishConfig.getInstance(context).fontTypeFace);
				noBreedableText.setTextColor(Color.WHITE);
				noBreedableText.setText(GapiConfig.getInstance(context).getMsgById("no_limited_breedable_buy_now"));		
				
				fishMenuButton.setOnClickListener(new OnClickListener() { 			
	 				@Override
	 				public void onClick(View v) {
	 					if(!config.neighborShowing) {
	 						config.setGameState(0);
	 						OptionMenuPopup.getInstance(context).hide();
	 						BreedingController.getInstance(context).cancelDialog();
	 						config.visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
	 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setStoreListener(new TapFishStoreListener());
	 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setCurrentStore(config.fishEggId);
	 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setShowingFromUserMsg(false);
	 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).setShowingCategoryFromUserMsg(false);
	 						StoreManager.getInstance(config.storesOnlyForStoreManager, context).showStoreItem(config.fishEggId);
	 					}
	 				}			
	 			});
			} else {
				for(int i = 0; i < config.breedAbleFishDBs.size(); i++) {
					FishDB fishDb = config.breedAbleFishDBs.get(i);
					if(i == 0) {
						currentBreedItem = i;
						showBreedItemOne(fishDb);
					} else if(i == 1) {
						showBreedItemTwo(fishDb);
					}else {				
						break;
					}
				}
			}
		}		
	}
	
	// Linear search; an empty array gives false.
	private boolean containsValue(int[] list, int value) {
		boolean status = false;
		for(int i = 0; i < list.length; i++) {
			if(list[i] == value) {
				status = true;
				break;
			}
		}
		return status;
	}
	
	 // Resets the current tank from 702, 703, 704 or 705 to 701, clearing the fields set at that
	 // stage and hiding the related views, then hides the open dialog. Only the 704 and 705 resets
	 // are written to the database; this class never saves 702 or 703, so for those only the
	 // in-memory record changes. Status 700 is left alone.
	 public void clearBreedTank()
	  {
		 stopAnimation();
		 config = TapFishConfig.getInstance(context);
		  
		 if(breedingTanks.get(currentTank).getAviaryStatus() == 702)
				{
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					breedBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setVisibility(View.INVISIBLE);
					remainingTimeText.setVisibility(View.INVISIBLE);
					breedingTanks.get(currentTank).setFish1Id((short)0);
					breedingTanks.get(currentTank).setAviaryStatus(701);
				}			
				else if(breedingTanks.get(currentTank).getAviaryStatus() == 703)
				{
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					breedBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setVisibility(View.INVISIBLE);
					remainingTimeText.setVisibility(View.INVISIBLE);
					breedingTanks.get(currentTank).setFish1Id((short)0);
					breedingTanks.get(currentTank).setFish2Id((short)0);
					breedingTanks.get(currentTank).setAviaryStatus(701);
				}
				else if(breedingTanks.get(currentTank).getAviaryStatus() == 704)
				{
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					breedBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setVisibility(View.INVISIBLE);
				    eggImage.setVisibility(View.INVISIBLE);
				    remainingTimeText.setVisibility(View.INVISIBLE);
					breedingTanks.get(currentTank).setFish1Id((short)0);
					breedingTanks.get(currentTank).setFish2Id((short)0);
					breedingTanks.get(currentTank).setFish3Id("0");
					breedingTanks.get(currentTank).setTime(0);
					breedingTanks.get(currentTank).setAviaryStatus(701);
					
					TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
				}
				else if(breedingTanks.get(currentTank).getAviaryStatus() == 705)
				{
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					breedBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setVisibility(View.INVISIBLE);
				    eggImage.setVisibility(View.INVISIBLE);
				    breedingTanks.get(currentTank).setFish1Id((short)0);
					breedingTanks.get(currentTank).setFish2Id((short)0);
					breedingTanks.get(currentTank).setFish3Id("0");
					breedingTanks.get(currentTank).setTime(0);
					breedingTanks.get(currentTank).setAviaryStatus(701);
					TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
				}
				speedupSaleView.setVisibility(View.INVISIBLE);
				DialogManager.getInstance(context).hide();		 
	  }

	// Called before a new pair is recorded. For each parent, if its unlocked count plus this new
	// one equals the trophy fish count minus one, the star animation plays and the trophy dialog
	// opens. With 10 trophy fish, a parent with 8 unlocks completes at this one; both parents can
	// trigger it.
	public void checkForCompleteTrophy(short ParentX, short ParentY) {
		int parentXUnlockedCount = TapFishDataHelper.getInstance(context).getCountofUnlocked(Short.toString(ParentX));
		int parentYUnlockedCount = TapFishDataHelper.getInstance(context).getCountofUnlocked(Short.toString(ParentY));
		int totalbreedableCombination = FishTrophyPopup.getInstance(context).getFishes().size() - 1;
		
		if(parentXUnlockedCount + 1 == totalbreedableCombination) {
			config.StartStarAnimation();
			DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unlocked_all"), GapiConfig.getInstance(context).getMsgById("trophy_unlocked"), GapiConfig.getInstance(context).getMsgById("ok"), "", true ,false ,trophyTrophyNotification);			
		}
		if(parentYUnlockedCount + 1 == totalbreedableCombination) {
			config.StartStarAnimation();
			DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unlocked_all"), GapiConfig.getInstance(context).getMsgById("trophy_unlocked"), GapiConfig.getInstance(context).getMsgById("ok"), "", true ,false, trophyTrophyNotification);
		} 
	}

	// The listener methods DialogNotificationListener requires; this class takes no action in
	// them.
	@Override
	public void onOk() {
		
	}

	@Override
	public void onCancel() {
		
	}


	@Override
	public void onDismiss() {
		
	}

    // Cancels breedDialog if one is set and marks the panel as no longer showing in the shared
    // config.
    public void hide() {
        if(breedDialog != null)
            breedDialog.cancel();
        TapFishConfig.getInstance(context).isBreedManagerShowing = false;
    }
    
    // Redraws the cage area for currentTank by status, with one branch for each of 700 to 705. 700
    // shows the locked tank with its price and sale and new badges; 701 an owned empty tank,
    // zeroed and saved; 702 parent one; 703 both parents and the breed button; 704 the egg
    // countdown or, once the time is up, the offspring; 705 the offspring ready to move.
    public void showCage(){
   	speedupSaleView.setVisibility(View.GONE);
    breedBtn.setEnabled(true);
    breededFishText.setText("");
    	newTankImageView.setVisibility(View.GONE);
    	saleTankImageView.setVisibility(View.GONE);
    	GapiLog.i("currCage",breedingTanks.size()+" "+currentTank);
    	if(breedingTanks.get(currentTank).isDownloadInProgress()) {
			playHeartAnimation(0);
		} else {
			stopAnimation();
		}
    	config=TapFishConfig.getInstance(context);
    	if(breedingTanks.get(currentTank).getAviaryStatus() >=  703) {
    		clearFishList();
		}
    	
        if(breedingTanks.get(currentTank).getAviaryStatus() == 700)
        {
        	eggImage.setVisibility(View.INVISIBLE);
        	firstFishinLab.setVisibility(View.INVISIBLE);
        	secondFishinLab.setVisibility(View.INVISIBLE);
        	breedBtn.setVisibility(View.INVISIBLE);
        	cancelBtn.setVisibility(View.INVISIBLE);
        	fishNameNew.setVisibility(View.INVISIBLE);
        	cageImage.setImageBitmap(getbitmap("locked_mystery_tank"));	        	
        	StoreVirtualItem  virtualItem = (StoreVirtualItem) storeBreedingTanks.get(currentTank);
        	String buyPrice = "";
			if(virtualItem.getBucks()>0) {
				buyPrice = "Price: " + (int)virtualItem.getBucks()+" Fish Bucks";
			} else if(virtualItem.getCoins() > 0) {
				buyPrice = "Price: " + (int)virtualItem.getCoins()+" Coins";
			}
		    // A tank is on sale when its active bucket name contains "sale": the default-bucket
		    // price is struck through in cyan, and the sale price moves to breededFishText.
		    if(virtualItem.getActiveBucket().indexOf("sale") > -1)
		    {
		       	saleTankImageView.setVisibility(View.VISIBLE);
		       	String previousPrice="";
			    if(virtualItem.getBucks("default") > 0) {
					previousPrice = "Price: " + (int)virtualItem.getBucks("default") +" Fish Bucks";
				} else if(virtualItem.getCoins("default") > 0){
					previousPrice = "Price: " + (int)virtualItem.getCoins("default")+" Coins";
				}
			    buyText.setPaintFlags(buyText.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
				buyText.setText(previousPrice);
				buyText.setTextColor(Color.CYAN);
				breededFishText.setText("Sale "+buyPrice);
		    }
		    else
		    {
		     buyText.setTextColor(Color.WHITE);
		     // Non-sale tanks get back the paint flags captured in the constructor, removing any
		     // strike-through left by a sale tank.
		     buyText.setPaintFlags(buytextFlags);
		     buyText.setText(buyPrice);
		    }
		    if(virtualItem.isIsnew())
		    {
		    	newTankImageView.setVisibility(View.VISIBLE);
		    }
			buyText.setVisibility(View.VISIBLE);
			buyBtn.setVisibility(View.VISIBLE);
			buyBtn.setText(GapiConfig.getInstance(context).getMsgById("buy"));
			buyBtn.setTextColor(Color.WHITE);			
			remainingTimeText.setVisibility(View.INVISIBLE);
		}
		else if(breedingTanks.get(currentTank).getAviaryStatus() == 701)
		{
			remainingTimeText.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			secondFishinLab.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			fishNameNew.setVisibility(View.INVISIBLE);
			cageImage.setImageBitmap(getbitmap("mysterytank"));				
			buyBtn.setVisibility(View.INVISIBLE);	
			buyText.setVisibility(View.GONE);
			// For an owned empty tank, stale parent and offspring fields are zeroed and saved each
			// time it is shown.
			breedingTanks.get(currentTank).setFish1Id((short)0);
			breedingTanks.get(currentTank).setFish2Id((short)0);
			breedingTanks.get(currentTank).setFish3Id("0");
			breedingTanks.get(currentTank).setTime(0);
			TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
		}
		else if(breedingTanks.get(currentTank).getAviaryStatus() == 702)
		{
			remainingTimeText.setVisibility(View.INVISIBLE);			
			breedBtn.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			cageImage.setImageBitmap(getbitmap("mysterytank"));				
			fishNameNew.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.INVISIBLE);	
			buyText.setVisibility(View.GONE);	
				
			// Only parent one is drawn, rotated, in secondFishinLab, matching where the first pick
			// was placed when it was tapped.
			if(breedingTanks.get(currentTank).getFish1Id()!=0)
			{
					short itemId = breedingTanks.get(currentTank).getFish1Id();
					short categoryId = TapFishUtil.getCategoryIdinFish(context, itemId);
					// Parent items are resolved in the "Fish Eggs" store, using the category
					// derived from the item id.
					StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(context, getStoreId(), categoryId, itemId);
					if(virtualItem != null) {							
						if(virtualItem.isLocal()) {
							secondFishinLab.setImageBitmap(getbitmapR(virtualItem,"1"));
						} else {
							secondFishinLab.setImageBitmap(getbitmapR(virtualItem,"1"));
						}
						secondFishinLab.setVisibility(View.VISIBLE);
						cancelBtn.setVisibility(View.VISIBLE);
						firstFishinLab.setImageBitmap(null);										
					}

			}
		}
		else if(breedingTanks.get(currentTank).getAviaryStatus() == 703)
		{				
			remainingTimeText.setVisibility(View.INVISIBLE);
			buyText.setVisibility(View.GONE);	
			
			cageImage.setImageBitmap(getbitmap("mysterytank"));				
			
			eggImage.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.INVISIBLE);	
			fishNameNew.setVisibility(View.INVISIBLE);				
			short itemId = breedingTanks.get(currentTank).getFish1Id();
			short categoryId = TapFishUtil.getCategoryIdinFish(context, itemId);
			StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(context, getStoreId(), categoryId, itemId);
			// Here fish1 is drawn in firstFishinLab and fish2, rotated, in secondFishinLab.
			firstFishinLab.setVisibility(View.VISIBLE);
			if(virtualItem!=null) {					
				if(virtualItem.isLocal()) {						
					firstFishinLab.setImageBitmap(getbitmap(virtualItem,"1"));
				} else {
					firstFishinLab.setImageBitmap(getbitmap(virtualItem,"1"));
				}
			}
			itemId = breedingTanks.get(currentTank).getFish2Id();
			categoryId = TapFishUtil.getCategoryIdinFish(context, itemId);
			virtualItem = TapFishUtil.getVirtualItem(context, getStoreId(), categoryId, itemId);
			secondFishinLab.setVisibility(View.VISIBLE);
			if(virtualItem!=null) 
			{
				if(virtualItem.isLocal())
				{
					secondFishinLab.setImageBitmap(getbitmapR(virtualItem,"1"));
				}
				else
				{
					secondFishinLab.setImageBitmap(getbitmapR(virtualItem,"1"));
				}
			}		 
			breedBtn.setTag("breed");
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
			breedBtn.setText(GapiConfig.getInstance(context).getMsgById("breed"));
			breedBtn.setTextSize(13);
			breedBtn.setTextColor(Color.WHITE);
			breedBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
		else if(breedingTanks.get(currentTank).getAviaryStatus() == 704)
		{
			stopAnimation();
			cageImage.setImageBitmap(getbitmap("mysterytank"));
			buyText.setVisibility(View.GONE);	
			buyBtn.setVisibility(View.GONE);	
			// The three partial-parent branches hide the egg; only a tank with both parents set is
			// timed.
			if(breedingTanks.get(currentTank).getFish1Id() == 0 && breedingTanks.get(currentTank).getFish2Id() == 0)
			{
				eggImage.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			else if(breedingTanks.get(currentTank).getFish1Id() != 0 && breedingTanks.get(currentTank).getFish2Id() == 0)
			{
				eggImage.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.VISIBLE);
			}
			else if(breedingTanks.get(currentTank).getFish1Id() == 0 && breedingTanks.get(currentTank).getFish2Id() != 0)
			{
				eggImage.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.VISIBLE);
			}
			else if(breedingTanks.get(currentTank).getFish1Id() != 0 && breedingTanks.get(currentTank).getFish2Id() != 0)
			{
				BreedingTank breedDB = breedingTanks.get(currentTank);
				TapFishConfig config = TapFishConfig.getInstance(context);
				breedItem = TapFishUtil.getFromMysteryBreedTable(context, Integer.parseInt(breedDB.getFish3Id()));
				//incubation takes 3 days (259200 seconds)
				if(config.getCurrentTime() - breedDB.getTime() < 259200L)
				{
					remainingTimeText.setVisibility(View.VISIBLE);
					// With 259100 s elapsed, 100 s remain, formatted as "1 Minute Left".
					long difference = config.getCurrentTime() - breedingTanks.get(currentTank).getTime();
					difference = 259200L - difference;
					remainingTimeText.setText(""+formatIntoHHMMSS(difference));
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					eggImage.setVisibility(View.VISIBLE);
					eggImage.setImageBitmap(getbitmap("egg"));
					breedBtn.setVisibility(View.VISIBLE);
					fishNameNew.setVisibility(View.INVISIBLE);
					breedBtn.setTag("speed");				
					speedupSaleView.setVisibility(isSpeedUpOnSale()?View.VISIBLE:View.GONE);
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					breedBtn.setText(GapiConfig.getInstance(context).getMsgById("speed_up"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
					cancelBtn.setVisibility(View.VISIBLE);
					breededFishText.setText("? ? ?");
				}
				else { // incubation is over: show the bred fish and record the unlock
						remainingTimeText.setVisibility(View.INVISIBLE);
						firstFishinLab.setImageBitmap(null);
						secondFishinLab.setImageBitmap(null);
						if(breedItem != null) {
						  breededFishText.setText(""+breedItem.getName());
						  eggImage.setVisibility(View.VISIBLE);						  
						  eggImage.setImageBitmap(getbitmap(breedItem, "1"));
						  
						  if(breedItem.isLocal()) {					
							eggImage.setImageBitmap(getbitmap(breedItem, "1"));
						  } else {
						    if("".equals(breedItem.getPath())) {
						    	breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
						    }
						    eggImage.setImageBitmap(getbitmap(breedItem, "1"));
						  }
						  breedBtn.setTag("movetoaviary");
						  speedupSaleView.setVisibility(View.GONE);
						  breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
						  breedBtn.setTextColor(Color.WHITE);
						  breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
						  breedBtn.setVisibility(View.VISIBLE);
						  cancelBtn.setVisibility(View.VISIBLE);
						  if(!TapFishDataHelper.getInstance(context).getMysteryBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId())) {
							 checkForCompleteTrophy(breedDB.getFish1Id(), breedDB.getFish2Id());
							 TapFishDataHelper.getInstance(context).insertMysteryBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id() ,breedItem.getVirtualItemId(), breedItem.getVisible_id());
							 TapFishDataHelper.getInstance(context).insertMysteryBreededFish(breedDB.getFish2Id(), breedDB.getFish1Id() ,breedItem.getVirtualItemId(), breedItem.getVisible_id());
						  }
						}
					}	
			}		
		}
		else if(breedingTanks.get(currentTank).getAviaryStatus() == 705)
		{
			stopAnimation();
			BreedingTank breedDB = breedingTanks.get(currentTank);
			cageImage.setImageBitmap(getbitmap("mysterytank"));				
			buyBtn.setVisibility(View.INVISIBLE);	
			buyText.setVisibility(View.INVISIBLE);	
			eggImage.setVisibility(View.VISIBLE);
			eggImage.setImageBitmap(null);
			firstFishinLab.setImageBitmap(null);
			fishNameNew.setVisibility(View.INVISIBLE);
			secondFishinLab.setImageBitmap(null);
			remainingTimeText.setVisibility(View.INVISIBLE);
			breedItem = TapFishUtil.getFromMysteryBreedTable(context, Integer.parseInt(breedDB.getFish3Id()));
			if(breedItem!=null) {
				if(breedItem.isLocal()) {
					eggImage.setImageBitmap(getbitmap(breedItem, "1"));	
				} else {
					if(breedItem.getPath().equals("")) {
						breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
					}
					eggImage.setImageBitmap(getbitmap(breedItem, "1"));
				}
				breededFishText.setText(""+breedItem.getName());
			}
			breedBtn.setVisibility(View.VISIBLE);					
			breedBtn.setTag("movetoaviary");	
			speedupSaleView.setVisibility(View.GONE);
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
			breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
			breedBtn.setTextSize(13);		
			breedBtn.setTextColor(Color.WHITE);
			cancelBtn.setVisibility(View.VISIBLE);
		}		
    }	
	
	// Formats seconds as days, hours and minutes with singular or plural units, skipping zero
	// parts and dropping leftover seconds; under a minute gives a fixed message. 90061 s gives "1
	// Day 1 Hour 1 Minute Left".
	public String formatIntoHHMMSS(long secsIn)
	{        
	    long days = secsIn / 86400;
	    // Each smaller unit is the whole total less what the larger units took: for 3700 s, hours
	    // are 1 and minutes are 61-60=1.
	    long hours = secsIn / 3600 - 24 * days;
	    long minutes = secsIn / 60 - 1440 * days - 60 * hours;	    
	    
	    String remainingTime = "";
	    if(days != 0 ) {
	    	remainingTime += days+" ";
	    	if(days == 1) {
	    		remainingTime += "Day ";
	    	} else {
	    		remainingTime += "Days ";
	    	}
	    }

	    if(hours != 0) {
	    	remainingTime += hours + " ";
	    	if(hours == 1) {
	    		remainingTime += "Hour ";
	    	} else {
	    		remainingTime += "Hours ";
	    	}
	    }

	    if(minutes != 0) {
	    	remainingTime += minutes+" ";
	    	if(minutes == 1) {
		    	remainingTime += "Minute ";
	    	} else {
	    		remainingTime += "Minutes ";
	    	}
	    }

	    // Reached for 0 to 59 seconds, and for negative input whose parts truncate to zero.
	    if(remainingTime.length() == 0) {
	    	remainingTime = "Less than a minute is left";
	    } else {
	    	remainingTime += "Left";
	    }

	    return remainingTime;
	}
	
	// Download callbacks for one tank's offspring. cageId is fixed at creation, so results land on
	// the tank that started the breed, and the screen is only updated while that tank is shown.
	// The item argument is not kept.
	private class TapFishStoreItemZipListener implements StoreItemListener {
		Context context = null;
		int cageId = 0;
		public TapFishStoreItemZipListener(Context context, StoreItemModel stm, int cageId) {		
			this.context = context;
			this.cageId = cageId;
		}

		@Override
		public void onCancel() {			
		}

		/**
		 * Marks the tank as downloading, which blocks breed and cancel clicks, and starts the
		 * endless heart; downloadStarted tells onSuccess that a real download happened.
		 */
		@Override
		public void onDownoadingStart() {
			breedingTanks.get(cageId).setDownloadInProgress(true);
			playHeartAnimation(0);
			downloadStarted = true;
			heartImage.setVisibility(View.VISIBLE);
		}

		/**
		 * Clears the download flag and shows a connection error. When the dialog closes, the breed
		 * and cancel buttons reappear on that tank so the user can retry; the tank keeps its
		 * status.
		 */
		@Override
		public void onFail(IStoreItemModel storeItemModel, Constants.StatusType statusType, String errorMsg) {
			breedingTanks.get(cageId).setDownloadInProgress(false);

			// A full-storage error gets a dialog with no header; any other failure adds the
			// unable-to-connect header and an OK label.
			if(errorMsg != null && errorMsg.equalsIgnoreCase("No space left on device")) {
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unable_to_connect_message"), null, null, null, true,false, new DialogNotificationListener() {					
					@Override
					public void onOk() {
						config=TapFishConfig.getInstance(context);						
						DialogManager.getInstance(context).hide();
						successDownload=false;
						if(currentTank==cageId){
							breedBtn.setVisibility(View.VISIBLE);
							cancelBtn.setVisibility(View.VISIBLE);
							eggImage.setVisibility(View.INVISIBLE);
							remainingTimeText.setVisibility(View.INVISIBLE);
							breededFishText.setText("");
							stopAnimation();
							view.clearAnimation();
						}
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onDismiss() {
						// Dismissing the dialog runs the same cleanup as OK.
						onOk();					
					}
				});
			} else {
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unable_to_connect_message"), GapiConfig.getInstance(context).getMsgById("unable_to_connect_header"), GapiConfig.getInstance(context).getMsgById("ok"), null, true,false, new DialogNotificationListener() {					
					@Override
					public void onOk() {
						config=TapFishConfig.getInstance(context);						
						DialogManager.getInstance(context).hide();
						successDownload=false;
						if(currentTank==cageId){
							breedBtn.setVisibility(View.VISIBLE);
							cancelBtn.setVisibility(View.VISIBLE);
							eggImage.setVisibility(View.INVISIBLE);
							remainingTimeText.setVisibility(View.INVISIBLE);
							breededFishText.setText("");
							stopAnimation();
							view.clearAnimation();
						}
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onDismiss() {
						onOk();					
					}
				});
			}
		}
			
		/**
		 * Stores the downloaded path on the item, then checks that all four frames exist. If they
		 * do, the tank becomes 704 with the offspring id and the current time saved, and a hatch
		 * notification is scheduled. If not, an image-not-found dialog is shown and the tank keeps
		 * its status.
		 */
		@Override
		public void onSuccess(IStoreItemModel storeItemModel, String path) {
			StoreVirtualItem vi = (StoreVirtualItem)storeItemModel;
			// A null path is stored as empty text, so later equals checks on the path don't throw.
			vi.setPath(path == null ? "" : path);
			
			if(TextureManager.getInstance(context).isAllBitmapsExists(vi, "1", "2", "3", "selected")) {
				heartImage.setVisibility(View.INVISIBLE);
				// After a real download the endless heart is stopped and the egg is shown at once;
				// for a local item a short heart plays, and its end listener shows the egg.
				if(downloadStarted){
					stopAnimation();
					breedingTanks.get(cageId).setDownloadInProgress(false);
				}
				else{
					breedingTanks.get(cageId).setDownloadInProgress(false);
					playHeartAnimation(1);
					// Attached to the set playHeartAnimation just created; when it ends, the egg
					// is shown if this tank is still on screen.
					animationSet.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							heartImage.setVisibility(View.VISIBLE);
							if(currentTank == cageId)
								breedBtn.setEnabled(false);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {						
						}		
						@Override
						public void onAnimationEnd(Animation animation) {
							stopAnimation();
							breedingTanks.get(cageId).setDownloadInProgress(false);
							if(currentTank==cageId){
								displayEgg(cageId);
								breedBtn.setEnabled(true);
							}
						}
					});					
				}
				successDownload = true;	
				if(successDownload){
				// The time saved here starts the 259200 s countdown that showCage and displayEgg
				// read.
				breedingTanks.get(cageId).setAviaryStatus(704);
			    // The offspring's visible id is stored as text, and later screens parse it back
			    // with parseInt.
			    breedingTanks.get(cageId).setFish3Id(vi.getVisible_id()+"");
			    breedingTanks.get(cageId).setTime(config.getCurrentTime());
			    TapFishDataHelper.getInstance(context).updateMysteryBreedFishTime(cageId+1, breedingTanks.get(cageId));
			   // For local items, displayEgg waits for the heart animation to end instead.
			   if(downloadStarted)
			    displayEgg(cageId);
			    /* schedule the hatch notification */
			    TFNotificationManager tfNotification = TFNotificationManager.getInstance();
			    tfNotification.scheduleMysteryBreedingTankNotification(context , breedingTanks.get(cageId));
			   }
			   // Reset so that the next breed starts by assuming no download has run.
			   downloadStarted = false;
			}
			else {
				breedingTanks.get(cageId).setDownloadInProgress(false);
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("image_not_found"), null, null, null, true,false, new DialogNotificationListener() {
					
					@Override
					public void onOk() {
						config=TapFishConfig.getInstance(context);
						DialogManager.getInstance(context).hide();
						successDownload=false;
						if(currentTank==cageId){
							breedBtn.setVisibility(View.VISIBLE);
							cancelBtn.setVisibility(View.VISIBLE);
							eggImage.setVisibility(View.INVISIBLE);
							remainingTimeText.setVisibility(View.INVISIBLE);
							breededFishText.setText("");
							stopAnimation();
							view.clearAnimation();
						}
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onDismiss() {
						onOk();
					}
				});
			}				
		}
	}

	// Returns the list index of the "Fish Eggs" store, not its visible id as getStoreId does, or 0
	// when the list is null or has no match.
	public int getFishStoreId() {
		if(GapiConfig.getInstance().storeModelList != null) {
			for(int i = 0; i < GapiConfig.getInstance().storeModelList.size(); i++) {
				if(GapiConfig.getInstance().storeModelList.get(i).getName().equalsIgnoreCase("Fish Eggs")) {
					return i;
				}
			}			
		}	
		return 0;
	}
	
	// Thin wrapper over the data helper's partner query for a parent item id.
	public int[] getMysterBreedsWithParent(int parentOne, boolean getAll) {
		int[] result = TapFishDataHelper.getInstance(context).getMysteryBreedsWithParent(parentOne, getAll);
		return result;
	}
	// Restarts the heart as a set that combines a 0.5x-to-1.5x scale and a 1.5x-to-0.5x scale,
	// each 5000 ms, centred on the image. Count 0 repeats both forever and attaches
	// heartAnimationListener, which disables breeding. Any other count repeats each once, sets the
	// set's repeat count, and attaches no listener here.
	public void playHeartAnimation(int count) {
		heartImage.clearAnimation();
		heartImage.setAnimation(null);
		animation1 =  null;
        animation2 = null;
        heartImage.setVisibility(View.VISIBLE);
        animation1 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(5000);
        animation2 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(5000);
        // A new set is made on each call, so a listener added to the previous set is dropped.
        animationSet = new AnimationSet(true);
        if(count == 0) {
	        animation1.setRepeatMode(Animation.RESTART);
	        animation1.setRepeatCount(Animation.INFINITE);
	        animation2.setRepeatMode(Animation.RESTART);
	        animation2.setRepeatCount(Animation.INFINITE);
	        animationSet.setAnimationListener(heartAnimationListener);
        } else {
        	animation1.setRepeatCount(1);
        	animation2.setRepeatCount(1);
        	animationSet.reset();
        	animationSet.setRepeatCount(count);
        }
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
		heartImage.startAnimation(animationSet);
	}
	// Shows the egg and speed-up button for cageId if that tank is on screen, with the remaining
	// time while under 259200 s. If the offspring can't be found, the breed button is hidden
	// instead and its tag is reset to "breed".
	private void displayEgg(int cageId){
		
		if(currentTank == cageId)
		{
			BreedingTank breedDB = breedingTanks.get(currentTank);
			// This local shadows the breedItem field, which is left unchanged.
			StoreVirtualItem breedItem = TapFishUtil.getFromMysteryBreedTable(context,Integer.parseInt(breedDB.getFish3Id()));
			if(breedItem!=null) 
			{
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				eggImage.setImageBitmap(getbitmap("egg"));
				breedBtn.setTag("speed");
				speedupSaleView.setVisibility(isSpeedUpOnSale()?View.VISIBLE:View.GONE);
				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				breedBtn.setText(GapiConfig.getInstance(context).getMsgById("speed_up"));
				breedBtn.setTextSize(13);
				breedBtn.setTextColor(Color.WHITE);
				if(config.getCurrentTime() - breedingTanks.get(cageId).getTime() < 259200L) {
					remainingTimeText.setVisibility(View.VISIBLE);
					long difference = config.getCurrentTime() - breedingTanks.get(cageId).getTime();
					difference = 259200L - difference;
					remainingTimeText.setText(""+formatIntoHHMMSS(difference));
				}
				breededFishText.setText("? ? ?");
				eggImage.setVisibility(View.VISIBLE);
			}
			else
			{
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				breedBtn.setTag("breed");
			}
		}
	}
	
	 // Drops the singleton so that the next getInstance builds a fresh view from new arguments.
	 public static void onDestory()
	 {
		 breedManager=null;
	 }

	 // Reads the server's sale flag; any exception, such as a missing response, counts as not on
	 // sale.
	 private boolean isSpeedUpOnSale()
	 {
		 boolean status = false;
		 try
		 {
			 status = GapiConfig.getInstance().responseObject.isBreedSpeedUpOnSale();
		 }catch(Exception e){}
		 return status;
	 }
	 // Server speed-up price, or 12 bucks when the response can't be read.
	 private int getSpeedUpActualPrice()
	 {
		 int price = 12;
		 try
		 {
			 price = GapiConfig.getInstance().responseObject.getBreedSpeedUpActualPrice();
		 }catch(Exception e){}
		 return price;
	 }
	 // Server sale price for the speed-up, or 12 bucks when the response can't be read.
	 private int getSpeedUpSalePrice()
	 {
		 int price = 12;
		 try
		 {
			 price = GapiConfig.getInstance().responseObject.getBreedSpeedUpSalePrice();
		 }catch(Exception e){}
		 return price;
	 }
}
