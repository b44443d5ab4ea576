/*
 * Drives the breeding-lab panel: one shared instance inflates the breed layout, shows one tank at
 * a time and lists breedable fish two at a time. Each tank steps through statuses 700 to 705 held
 * in BreedingTank objects that show() loads and updateBreedFishTime writes back under row index
 * plus one. Clicking a listed fish fills the tank's parent slots, and the breed button, routed by
 * its tag "breed", "speed" or "movetoaviary", fetches the offspring and starts its timer, sells a
 * speed-up, or moves the offspring out. Arrows change currentTank and call showCage; drawn bitmaps
 * stay in bitsHashMap until clear or the cancel listener releases them.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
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

/**
 * Singleton panel controller; its own DialogNotificationListener callbacks are empty, and all
 * dialog handling goes through the named DialogNotification fields further down.
 */
public class BreedManager implements DialogNotificationListener {
	
	private final static String tag = "BreedManager";
	// breeding duration in seconds (3 days)
	private static final long breedTime = 259200L;
	/**
	 * Shared instance built by the first getInstance call and dropped only by onDestory.
	 */
	private static BreedManager breedManager=null;
	
	/**
	 * Root of the inflated breed layout; getBreedView returns this same view on every call, so all
	 * widgets below are reused across showings.
	 */
	private View view=null;
	private Context context=null;
	/**
	 * Stays null until show() runs; several handlers reassign it from TapFishConfig.getInstance
	 * before use, so code reached before show() must not rely on it.
	 */
	private TapFishConfig config=null;
	
	private LinearLayout.LayoutParams layoutParams=null;
	private LayoutInflater layoutInflater=null;
	private Dialog breedDialog=null;
	
	private ImageView firstFishinLab = null; 
	private ImageView secondFishinLab = null;
	private ImageView breedItemOneImage=null;
	private ImageView breedItemTwoImage=null;
	private ImageView newTankImageView = null;
	private ImageView saleTankImageView= null;
	private ImageView eggImage=null;
	private ImageView cageImage = null;
	private ImageView speedupSaleView = null;
	private ImageView heartImage=null;
	
	private Button breedBtn=null;
	private Button cancelBtn=null;
	private Button rightArrowImage=null;
	private Button leftArrowImage=null;
	private Button buyBtn=null;
	private Button upArrowImage=null;
	private Button downArrowImage=null;
	private Button fishMenuButton=null;
	
	private TextView buyText=null;
	private TextView cageNoText=null;
	private TextView fishNameNew=null;
	private TextView breededFishText=null;
	private TextView noBreedableText = null;
	private TextView remainingTimeText =null;
	private TextView breedItemOneName=null;
	private TextView breedItemTwoName=null;
	
	/**
	 * Bitmaps loaded outside the TextureManager cache for the two list slots; this class owns them
	 * and unregisters each before replacing it or on clear.
	 */
	private Bitmap breedItem1Bitmap=null;
	private Bitmap breedItem2Bitmap=null;
	private Animation animation1=null;
	private Animation animation2=null;
	private AnimationSet animationSet=null;
	/**
	 * Index of the tank on screen, used both into breedingTanks and storeBreedingTanks; the tank
	 * label shows it plus one and database rows use it plus one.
	 */
	private int currentTank = 0;
	/**
	 * Paint flags captured once in the constructor so showCage can drop the strike-through it adds
	 * for sale prices.
	 */
	private int buytextFlags = 0;
	/**
	 * Index in config.breedAbleFishDBs of the fish in list slot one; slot two always shows the
	 * entry after it.
	 */
	private int currentBreedItem =0;
	private boolean successDownload=false;
	/**
	 * Set when the downloader reports a start; onSuccess reads it to pick between a one-shot heart
	 * animation and an immediate egg display, then resets it.
	 */
	private boolean downloadStarted = false;
	/**
	 * Offspring item of the tank being shown or bred; reassigned by show, showCage, the breed
	 * click and the speed-up listener, and read later by the move-to-tank branch.
	 */
	private StoreVirtualItem breedItem=null;
	
	/**
	 * Downloader for the latest offspring fetch, kept so the back-key listener can clear it.
	 */
	private MultiZipDownloader mzd=null;
	/**
	 * Tank state list reloaded from the database on each show(); handlers mutate these objects in
	 * place before persisting them.
	 */
	private ArrayList<BreedingTank> breedingTanks = null;
	/**
	 * Items of the lab store's first category; entry i is the purchasable tank matching
	 * breedingTanks entry i and is cast to StoreVirtualItem for its price.
	 */
	private ArrayList<IStoreItemModel> storeBreedingTanks = null;
	/**
	 * Bitmap cache for this panel, keyed by resource name or by an item key built in
	 * getbitmap/getbitmapR; every entry is unregistered on clear or dialog cancel.
	 */
	private final HashMap<String, Bitmap> bitsHashMap = new HashMap<String, Bitmap>(3);
	
	/**
	 * Takes the tank list from the first category of the given store model, inflates the layout,
	 * looks up every widget and wires the button listeners once for the instance's lifetime.
	 */
	private BreedManager(Context context,StoreModel storeModel) {
		
		this.context=context;
		
		// Only category 0 is read, so tanks in any other category never appear in the panel.
		StoreCategoryModel fishBreedingLab = storeModel.categoryList.get(0);
		
		storeBreedingTanks = fishBreedingLab.items;
		
		Activity activity=(Activity)context;
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
		animationSet=new AnimationSet(true);   
		layoutParams.topMargin=8;
		layoutParams.bottomMargin=8;
		
		layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = layoutInflater.inflate(R.layout.breed,(ViewGroup)activity.findViewById(R.layout.game));
		rightArrowImage = (Button)view.findViewById(R.id.ImageView03); 
		leftArrowImage = (Button)view.findViewById(R.id.ImageView01);
		breedBtn = (Button)view.findViewById(R.id.Button01);
		cancelBtn = (Button)view.findViewById(R.id.Button02);
		buyBtn=(Button)view.findViewById(R.id.BuyImage);  
		fishMenuButton = (Button)view.findViewById(R.id.BuyFromStoreImage);
		upArrowImage=(Button)view.findViewById(R.id.UpArrowImage);
		downArrowImage=(Button)view.findViewById(R.id.DownArrowImage);
		fishNameNew=(TextView)view.findViewById(R.id.FishNameNew);
		breededFishText=(TextView)view.findViewById(R.id.BreededFishnameText);
		buyText=(TextView)view.findViewById(R.id.BuyText);
		noBreedableText = (TextView)view.findViewById(R.id.TextView01);
		cageNoText=(TextView)view.findViewById(R.id.CageNoText);
		remainingTimeText=(TextView)view.findViewById(R.id.RemainingTimeText);
		breedItemOneName=(TextView)view.findViewById(R.id.BreedItemOneName);
		breedItemTwoName=(TextView)view.findViewById(R.id.BreedItemTwoName);
		firstFishinLab=(ImageView)view.findViewById(R.id.ImageView05);
		secondFishinLab=(ImageView)view.findViewById(R.id.ImageView04);
		cageImage=(ImageView)view.findViewById(R.id.ImageView02);
		eggImage=(ImageView)view.findViewById(R.id.EggImage);
		heartImage=(ImageView)view.findViewById(R.id.ImageView08);
		speedupSaleView = (ImageView)view.findViewById(R.id.speedupSale);
		breedItemOneImage=(ImageView)view.findViewById(R.id.BreedItemOneImage);
		breedItemTwoImage=(ImageView)view.findViewById(R.id.BreedItemTwoImage);
		newTankImageView= (ImageView)view.findViewById(R.id.NewTankImageView);
		saleTankImageView= (ImageView)view.findViewById(R.id.SaleTankImageView);
		
		buyBtn.setBackgroundResource(R.layout.button_pressed_forall);
		cancelBtn.setBackgroundResource(R.layout.button_pressed_forall);
		upArrowImage.setBackgroundResource(R.layout.breed_up_button_pressed);
		leftArrowImage.setBackgroundResource(R.layout.breed_left_button_pressed);
		fishMenuButton.setBackgroundResource(R.layout.button_pressed_forall);
		downArrowImage.setBackgroundResource(R.layout.breed_down_button_pressed);
		rightArrowImage.setBackgroundResource(R.layout.breed_right_button_pressed);
		buyBtn.setOnClickListener(buyBtnClickListener); 
		breedBtn.setOnClickListener(breedClickListener);
		cancelBtn.setOnClickListener(cancelBtnClickListener);
		upArrowImage.setOnClickListener(upArrowClickListener);
		downArrowImage.setOnClickListener(downArrowClickListener);
		leftArrowImage.setOnClickListener(leftArrowClickListener);
		rightArrowImage.setOnClickListener(rightArrowClickListener);
		
		cancelBtn.setTextSize(13);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setText(GapiConfig.getInstance(context).getMsgById("cancel"));
		Gapi.getInstance(context);
		// Read before any sale price has set the strike-through flag, so this holds the plain
		// flags.
		buytextFlags= buyText.getPaintFlags(); 
		
		// The panel opens on tank 0, so there is no tank to the left yet.
		leftArrowImage.setEnabled(false);
		speedupSaleView.setVisibility(View.VISIBLE);
		
		// Called in this order so the two parent images end up drawn above the heart.
		heartImage.bringToFront();
		firstFishinLab.bringToFront();
		secondFishinLab.bringToFront();
	}
	
	/**
	 * Later calls return the existing instance and ignore both arguments, so the first context and
	 * store model stay in use until onDestory clears the field.
	 */
	public static BreedManager getInstance(Context context,StoreModel storeModel)
	{
		if(breedManager==null)
		{
			breedManager= new BreedManager(context,storeModel);
		}
		return breedManager;
	}
	
	/**
	 * Unregisters every cached bitmap, empties the cache, resets the list cursor and blanks all
	 * four fish images; any exception is logged rather than thrown to the caller.
	 */
	public void clear(){
		try {
	    Iterator<String> itr = bitsHashMap.keySet().iterator();
	    while (itr.hasNext()) {
	      String key = itr.next();
	      Bitmap bitmap = bitsHashMap.get(key);
	      TextureManager.getInstance(context).unRegisterBitmap(
	          bitmap);
	    }
	    bitsHashMap.clear();
	    
	    currentBreedItem=0;
	    firstFishinLab.setImageBitmap(null);
	    secondFishinLab.setImageBitmap(null);
	    breedItemOneImage.setImageBitmap(null);
	    breedItemTwoImage.setImageBitmap(null);
	    TextureManager.getInstance(context).unRegisterBitmap(
	    		breedItem1Bitmap);
	    TextureManager.getInstance(context).unRegisterBitmap(
	    		breedItem2Bitmap);
	    breedItem1Bitmap= null;
	    breedItem2Bitmap = null;
		} catch (Exception e) {
			GapiLog.e(tag, e);
		} 
	}

	/**
	 * Ends the looping heart and re-enables the breed button, which heartAnimationListener
	 * disables when that animation starts.
	 */
	private void stopAnimation(){
		breedBtn.setEnabled(true);
		heartImage.setVisibility(View.GONE);
		heartImage.setAnimation(null);
		heartImage.clearAnimation();
	}

	/**
	 * Releases the previous uncached bitmap first; a cached bitmap is shown without being stored
	 * in breedItem1Bitmap, so only bitmaps this class loaded itself are later unregistered.
	 */
	public void setBreedItemOneBitmap(StoreVirtualItem breedAbleFish){

		TextureManager.getInstance(context).unRegisterBitmap(breedItem1Bitmap);
		breedItem1Bitmap=null;
		if(TextureManager.getInstance(context).isCached(breedAbleFish,"1"))
		{
			breedItemOneImage.setImageBitmap(TextureManager.getInstance(context).getBitmap(breedAbleFish,"1"));
		} else {
			breedItem1Bitmap =  TextureManager.getInstance(context).getNonCachedBitmap(breedAbleFish,"1");
			breedItemOneImage.setImageBitmap(breedItem1Bitmap);
		}
	}
	/**
	 * Same as setBreedItemOneBitmap but for list slot two and breedItem2Bitmap.
	 */
	public void setBreedItemTwoBitmap(StoreVirtualItem breedAbleFish){

		TextureManager.getInstance(context).unRegisterBitmap(breedItem2Bitmap);
		breedItem2Bitmap =null;
		if(TextureManager.getInstance(context).isCached(breedAbleFish,"1"))
		{
			breedItemTwoImage.setImageBitmap(TextureManager.getInstance(context).getBitmap(breedAbleFish,"1"));
		} else {
			breedItem2Bitmap =  TextureManager.getInstance(context).getNonCachedBitmap(breedAbleFish,"1");
			breedItemTwoImage.setImageBitmap(breedItem2Bitmap);
		}
	}
	/*
	 * Checks whether the selected fish can be bred with the fish already placed in the current tank.
	 * */
	public boolean isBreedableWithTheFish(StoreVirtualItem selectedFish){
		// Short values are unboxed for the comparisons with 0: an empty tank accepts any fish, a
		// tank with both parents accepts none, and the one-parent case checks the candidate
		// against fish1's id.
		Short fishOneInTank=breedingTanks.get(currentTank).getFish1Id();
		Short fishTwoInTank=breedingTanks.get(currentTank).getFish2Id();
		
		if(fishOneInTank==0 && fishTwoInTank==0)
		{
			return true;
		}
		else if(fishOneInTank!=0 && fishTwoInTank!=0)
		{
			return false;
		}
		else
			return isBreedableWithEachOther(selectedFish, fishOneInTank);
		
	}
	
	/**
	 * Collects every bred item naming fishOne as a parent, records the other parent of each in a
	 * map, then looks fishTwo's id up there. Example: fishOne id 12 and an offspring with parents
	 * "12" and "30" record "30", so fishTwo 30 gives true and 31 gives false.
	 */
	private boolean isBreedableWithEachOther(StoreVirtualItem fishOne,short fishTwo){
		ArrayList<StoreVirtualItem> items=getAllBreededFishOfParent(fishOne);
		HashMap<String, String> allSecondParents=new HashMap<String, String>();
		// Parent ids are compared as strings, case-insensitively, against fishOne's visible id.
		String itemId=""+fishOne.getVisible_id();
		for (StoreVirtualItem item : items) {
			String itemParentX=item.getParentX();
			String itemParentY=item.getParentY();
			if(itemParentX.equalsIgnoreCase(itemId))
				allSecondParents.put(itemParentY, "YES");
			if(itemParentY.equalsIgnoreCase(itemId))
				allSecondParents.put(itemParentX, "YES");
		}
		
		String result=allSecondParents.get(""+fishTwo);
		if(result==null)
			return false;
		else
			return true;
	}
	
	/**
	 * Scans each store whose name is "breeded" in any case, every category and every item, and
	 * keeps those whose parentX or parentY equals the parent's virtual item id as a string.
	 */
	private ArrayList<StoreVirtualItem> getAllBreededFishOfParent(StoreVirtualItem parentItem){
		ArrayList<StoreVirtualItem> breedFish = new ArrayList<StoreVirtualItem>();
		
		for(int j=0;j<GapiConfig.getInstance().storeModelList.size();j++)
		{
			if(GapiConfig.getInstance().storeModelList.get(j).getName().equalsIgnoreCase("breeded"))
			{
				StoreModel sm=GapiConfig.getInstance().storeModelList.get(j);
				for(int k=0;k<sm.categoryList.size();k++) 
				{
					StoreCategoryModel cat = sm.categoryList.get(k);
					for(int i = 0; i < cat.items.size(); i++) 
					{
						IStoreItemModel itemModel = cat.items.get(i);
						String parentX;
						String parentY;
						// Loaded items expose string parents; proxies keep them as shorts,
						// converted here so both go through the same string comparison.
						if(itemModel.isModelPresent()) {
							StoreVirtualItem item=(StoreVirtualItem)itemModel.getModel();
							parentX=item.getParentX();
							parentY=item.getParentY();
						} else {
							StoreVirtualItemBreededProxy item=(StoreVirtualItemBreededProxy)itemModel;
							parentX=Short.toString(item.getParentX());
							parentY=Short.toString(item.getParentY());
						}
							
						String itemId=""+parentItem.getVirtualItemId();
						if(itemId.compareTo(parentX)==0||itemId.compareTo(parentY)==0)
							breedFish.add((StoreVirtualItem)itemModel.getModel());
					}
				}
				
			}
			
		}
		return breedFish;
	}
	
	/**
	 * Offset 0 redraws both list slots at the current cursor without moving it, so breedability is
	 * re-evaluated after the tank's parents change.
	 */
	private void refreshLeftPanel () {
		downArrowClick(0);
	}
	
	/**
	 * Resolves the database row to a store item; a remote item with an empty path is given one
	 * from Gapi first because the bitmap lookup needs it. The finally block loads the slot image
	 * even if the name steps throw. Breedable fish become clickable with the item kept as the view
	 * tag for breedAbleFishClickListener; others get the disabled box and no listener.
	 */
	public void showBreedItemOne(FishDB aFishDb) {
		StoreVirtualItem breedAbleFish = TapFishUtil.getVirtualItem(context, aFishDb.storeID, aFishDb.categoryID,
				aFishDb.virtualItemID);
		if(breedAbleFish != null) {
			try {
				if(!breedAbleFish.isLocal()){
					if(breedAbleFish.getPath().equals(""))
						breedAbleFish.setPath(Gapi.getInstance(context).getStoreItemInfo(breedAbleFish));
				}
				breedItemOneImage.setVisibility(View.VISIBLE);
				breedItemOneName.setVisibility(View.VISIBLE);
				breedItemOneName.setText(breedAbleFish.getName()+"");
			} finally {
				setBreedItemOneBitmap(breedAbleFish);
			}
		
			if(isBreedableWithTheFish(breedAbleFish))
			{
				breedItemOneImage.setOnClickListener(breedAbleFishClickListener);
				breedItemOneImage.setTag(breedAbleFish);
				breedItemOneImage.setBackgroundResource(R.drawable.inventory_box);
				breedItemOneImage.setClickable(true);
			}
			else
			{
				breedItemOneImage.setBackgroundResource(R.drawable.inventory_box_dis);
				breedItemOneImage.setClickable(false);
				breedItemOneImage.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Mirror of showBreedItemOne for list slot two, using breedItem2Bitmap and the same click
	 * listener and tag.
	 */
	public void showBreedItemTwo(FishDB aFishDb) {

		StoreVirtualItem breedAbleFish = TapFishUtil.getVirtualItem(context, aFishDb.storeID, aFishDb.categoryID,
				aFishDb.virtualItemID);
		if(breedAbleFish != null) {
			try {
				if(!breedAbleFish.isLocal()){
					if(breedAbleFish.getPath().equals(""))
						breedAbleFish.setPath(Gapi.getInstance(context).getStoreItemInfo(breedAbleFish));
				}
				breedItemTwoImage.setVisibility(View.VISIBLE);
				breedItemTwoName.setVisibility(View.VISIBLE);
				breedItemTwoName.setText(breedAbleFish.getName()+"");
			} finally {
				setBreedItemTwoBitmap(breedAbleFish);
			}
			if(isBreedableWithTheFish(breedAbleFish))
			{
				breedItemTwoImage.setOnClickListener(breedAbleFishClickListener);
				breedItemTwoImage.setTag(breedAbleFish);
				breedItemTwoImage.setBackgroundResource(R.drawable.inventory_box);
				breedItemTwoImage.setClickable(true);
			}
			else
			{
				breedItemTwoImage.setBackgroundResource(R.drawable.inventory_box_dis);
				breedItemTwoImage.setClickable(false);
				breedItemTwoImage.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Reloads all tanks from the database, resets to tank 0, rebuilds the breedable-fish list and
	 * the first two slots, then sets the lab widgets from tank 0's status.
	 */
	public void show(){
		breedBtn.setEnabled(true);
		breededFishText.setText("");
		speedupSaleView.setVisibility(View.GONE);
		TapFishDataHelper tapFishDataHelper = TapFishDataHelper.getInstance(context);
		breedingTanks=tapFishDataHelper.populateAllCages();

		currentTank=0;
		// A fetch still running for tank 0 keeps the looping heart going across reopenings.
		if(breedingTanks.get(currentTank).isDownloadInProgress()){
			playHeartAnimation(0);
		}else{
			stopAnimation();
		}
		
		TapFishConfig.getInstance(context).isBreedManagerShowing = true;

		if (config == null)
			config=TapFishConfig.getInstance(context);
		newTankImageView.setVisibility(View.INVISIBLE);
		saleTankImageView.setVisibility(View.INVISIBLE);
		leftArrowImage.setEnabled(false);
		rightArrowImage.setEnabled(true);
		rightArrowImage.setEnabled(true); 
		cageNoText.setText(GapiConfig.getInstance(context).getMsgById("tank_new_tank_name")+" "+(currentTank +1));
		tapFishDataHelper.populateBreedAbleFish();
		breedItemOneImage.setImageBitmap(null);
		breedItemTwoImage.setImageBitmap(null);
		breedItemOneName.setVisibility(View.INVISIBLE);
		breedItemTwoName.setVisibility(View.INVISIBLE);
		breedItemOneImage.setVisibility(View.INVISIBLE);
		breedItemTwoImage.setVisibility(View.INVISIBLE);
		
		// With nothing to breed, the arrows are hidden and the panel offers a buy button that
		// leads to the fish-egg store.
		if(config.breedAbleFishDBs.size()==0){
			upArrowImage.setVisibility(View.INVISIBLE);
			downArrowImage.setVisibility(View.INVISIBLE);
			noBreedableText.setVisibility(View.VISIBLE);
			fishMenuButton.setVisibility(View.VISIBLE);
			fishMenuButton.setText(GapiConfig.getInstance(context).getMsgById("buy"));
			fishMenuButton.setTextColor(Color.WHITE);
			noBreedableText.setTypeface(TapFishConfig.getInstance(context).fontTypeFace);
			noBreedableText.setTextColor(Color.WHITE);
			noBreedableText.setText(GapiConfig.getInstance(context).getMsgById("no_breedable_buy_now"));
			
			fishMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignored while a neighbour is being shown; otherwise it resets the game
					// state, closes the options menu and breeding dialog, then opens the store on
					// config.fishEggId with a fresh listener.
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
		}else{
			noBreedableText.setVisibility(View.INVISIBLE);
			fishMenuButton.setVisibility(View.INVISIBLE);
			displayArrowImages();

			// Fills at most two slots: entry 0 in slot one with the cursor reset to 0, entry 1 in
			// slot two, then stops.
			for(int i=0;i<config.breedAbleFishDBs.size();i++){
				if(i==0) {
					FishDB aFishDb = config.breedAbleFishDBs.get(i);
					currentBreedItem = i;
					showBreedItemOne(aFishDb);
				} else if(i==1) {
					FishDB aFishDb = config.breedAbleFishDBs.get(i);
					showBreedItemTwo(aFishDb);
				} else {
					break;
				}
			}
		 }
		
		// Status handling here always uses tank 0, matching the currentTank reset above.
		BreedingTank breedDB=breedingTanks.get(0);
		
		// The offspring id is kept as a string in fish3; it is parsed to a short and looked up
		// with fixed store and category ids 2 and 0, giving null when nothing matches.
		breedItem = TapFishUtil.getVirtualItem(context, (short)2,
				(short)0 ,
				TapFishUtil.parseShort(breedDB.getFish3Id()));
		
		
		// Status 700 hides the lab widgets and leaves the buy controls as they are.
		if(breedDB.getAviaryStatus()==700){
			eggImage.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			secondFishinLab.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
		}else if(breedDB.getAviaryStatus()==701){ 
			buyText.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			secondFishinLab.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			cageImage.setImageBitmap(getbitmap("cage"));
			breedDB.setFish1Id((short) 0);
			breedDB.setFish2Id((short) 0);
			breedDB.setFish3Id("0");
			breedDB.setTime(0);
			TapFishDataHelper.getInstance(context).updateBreedFishTime(1,breedDB);
		}else if(breedDB.getAviaryStatus()==704){
			
			// Nothing in this branch runs when the offspring can't be resolved, including the name
			// text below.
			if(breedItem!=null)
			{	
				// Only a tank holding both parents gets the egg or offspring display here.
				if(breedDB.getFish1Id() != 0 && breedDB.getFish2Id() != 0){
					cageImage.setImageBitmap(getbitmap("cage"));
					buyText.setVisibility(View.INVISIBLE);
					buyBtn.setVisibility(View.INVISIBLE);				
				// Elapsed seconds below breedTime means still incubating; the remainder is
				// breedTime minus elapsed. Example: started 100000 s ago gives 159200 s, shown as
				// "1 Day 20 Hours 13 Minutes Left".
				if(config.getCurrentTime()-breedDB.getTime()<breedTime){
					
					remainingTimeText.setVisibility(View.VISIBLE);
					long difference=config.getCurrentTime()-breedingTanks.get(currentTank).getTime();
					difference=breedTime-difference;

					remainingTimeText.setText(""+formatIntoHHMMSS(difference));
					
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					
					eggImage.setVisibility(View.VISIBLE);
					eggImage.setImageBitmap(getbitmap("egg"));
					
					// The tag routes the next breed-button click to the speed-up branch of
					// breedClickListener.
					breedBtn.setTag("speed");
					
					// The sale badge shows only while the server marks the speed-up as on sale.
					speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					breedBtn.setText(GapiConfig.getInstance(context).getMsgById("speed_up"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
					breedBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
					
				}else{
					
					// Incubation is over: the egg view shows the offspring's own image and the
					// button becomes move-to-tank.
					remainingTimeText.setVisibility(View.INVISIBLE);
					
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					
					eggImage.setImageBitmap(null);
					eggImage.setVisibility(View.VISIBLE);
					
					if(breedItem.isLocal()){
						
						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
					}else{
						// Remote items need a path before getbitmap builds their cache key, so an
						// empty one is fetched from Gapi first.
						if(breedItem.getPath().equals(""))
							breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
						
						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
					}
					breedBtn.setTag("movetoaviary");
					
					speedupSaleView.setVisibility(View.GONE);
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
					breedBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
					// Runs only the first time this pair yields this offspring; the trophy check
					// comes before the inserts so its counts exclude the new record, and both
					// parent orders are stored.
					if(!tapFishDataHelper.getBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId())){
						checkForCompleteTrophy(breedDB.getFish1Id(),breedDB.getFish2Id());
						tapFishDataHelper.insertBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId());
						tapFishDataHelper.insertBreededFish(breedDB.getFish2Id(), breedDB.getFish1Id(), breedItem.getVirtualItemId());
					}
				}
				}
			
				breededFishText.setText(breedItem.getName()+"");	
				
			}
			
		}else if(breedDB.getAviaryStatus()==705){ 
			// Status 705 shows the offspring and the move-to-tank button with no timer and no
			// breeding record written.
			if(breedItem!=null)
			{
				
				cageImage.setImageBitmap(getbitmap("cage"));
				buyBtn.setVisibility(View.INVISIBLE);
				buyText.setVisibility(View.INVISIBLE);
				remainingTimeText.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				
				eggImage.setImageBitmap(null);
				eggImage.setVisibility(View.VISIBLE);
				
				if(breedItem.isLocal()){
					
					eggImage.setImageBitmap(getbitmap(breedItem,"1"));
				}else{
					if(breedItem.getPath().equals(""))
						breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
					
					eggImage.setImageBitmap(getbitmap(breedItem,"1"));
				}
				
				breededFishText.setText(breedItem.getName()+"");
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
	}
	
	/**
	 * Calls show() every time so the returned view reflects the database before it is displayed.
	 */
	public View getBreedView(){
		show();
		return view;
	}
	
	/**
	 * Returns the cached bitmap for a named resource or loads an uncached one; only non-null
	 * results are stored, so a failed load is retried on the next call.
	 */
	public Bitmap getbitmap(String resource) {
		Bitmap bitmap;
		if (bitsHashMap.containsKey(resource)) {
			bitmap = bitsHashMap.get(resource);
		} else {
			bitmap = TextureManager.getInstance(context).getNonCachedBitmap(resource);
		}
		if (bitmap != null) {
			bitsHashMap.put(resource, bitmap);
		}
		return bitmap;
	}
    /**
     * Local items are keyed on store, category and item ids, remote items on their path. Example:
     * local item in store 3, category 1, item 7 with resource "1" uses key "l_3_1_7_1"; a remote
     * item with an empty path would share a key with others, which is why callers set the path
     * first.
     */
    public Bitmap getbitmap(StoreVirtualItem svi, String resource) 
    {
    	String key;
    	if (svi.isLocal()) {
			key = "l_" +
					svi.getStoreVisibleId() + "_" + svi.getCategorVisibleId() + 
					"_" + svi.getVirtualItemId() + "_" + resource;
		} else {
	    	key = svi.getPath() + "_" + resource;
		}
     	Bitmap bitmap;
     	if (bitsHashMap.containsKey(key)) {
    		bitmap = bitsHashMap.get(key);
    	} else {
    		bitmap = TextureManager.getInstance(context).getNonCachedBitmap(svi, resource);
    	}

        if (bitmap != null) {
        	bitsHashMap.put(key, bitmap);
        }
      
        return bitmap;
    } 
    
    /**
     * Same as getbitmap but loads a rotated image and appends "r" to the key, so the normal and
     * rotated images of one fish can be cached side by side.
     */
    public Bitmap getbitmapR(StoreVirtualItem svi, String resource){

		String key;
    	if (svi.isLocal()) {
			key = "l_" +
					svi.getStoreVisibleId() + "_" + svi.getCategorVisibleId() + 
					"_" + svi.getVirtualItemId() + "_" + resource + "r";
		} else {
	    	key = svi.getPath() + "_" + resource + "r";
		}
     	Bitmap bitmap;
     	if (bitsHashMap.containsKey(key)) {
    		bitmap = bitsHashMap.get(key);
    	} else {
    		bitmap = TextureManager.getInstance(context).getRotateBitmap(svi, resource);
    	}

        if (bitmap != null) {
        	bitsHashMap.put(key, bitmap);
        }
        return bitmap;
    }
    
    /**
     * Returns the visible id of the store named "Fish Eggs" in any case, or -1 when none exists;
     * used as the store id when resolving tank parents.
     */
    public short getStoreId()
    {
    
    	for(int i=0;i<GapiConfig.getInstance(context).storeModelList.size();i++)
			{
    				if(GapiConfig.getInstance(context).storeModelList.get(i).getName().equalsIgnoreCase("Fish Eggs"))
    				{
    					return GapiConfig.getInstance(context).storeModelList.get(i).getVisible_id();
    				}	
			}
    	return -1;
    	
    }
    
    /**
     * Moves the two-slot window forward by offset (2 from the down arrow, 0 to redraw). Slot one
     * changes only if its new index exists, and the cursor moves only then. Example: 5 fish,
     * cursor 2, offset 2: index 4 fills slot one, index 5 is missing so slot two is hidden, cursor
     * becomes 4.
     */
    public void downArrowClick(int offset){
    	if(config.breedAbleFishDBs.size()>0){
		boolean isChanged = false;
		if(config.breedAbleFishDBs.size() - 1 >= currentBreedItem + offset) {
			isChanged = true;
			showBreedItemOne(config.breedAbleFishDBs.get(currentBreedItem + offset));
		}
		if(config.breedAbleFishDBs.size() - 1 >= currentBreedItem + offset + 1 &&
				config.breedAbleFishDBs.size() > 1) {
			showBreedItemTwo(config.breedAbleFishDBs.get(currentBreedItem + offset + 1));
		} else {
			if(isChanged){
				hideBreedItemTwo();
			}
		}
		if(isChanged)
			currentBreedItem += offset;
		displayArrowImages();
		}else{
			// An empty list hides both slots and leaves the cursor and arrows untouched.
			hideBreedItemOne();
			hideBreedItemTwo();
		}
	
    }
    
    /**
     * Moves the window back by offset: slot one shows cursor minus offset and slot two the entry
     * after it. Example: cursor 4, offset 2 shows entries 2 and 3 and sets cursor 2; at cursor 0
     * nothing changes.
     */
    public void upArrowClick(int offset){
    	if(config.breedAbleFishDBs.size()>0){
		boolean isChanged = false;
		if(currentBreedItem - offset >= 0) {
			isChanged=true;
			showBreedItemOne(config.breedAbleFishDBs.get(currentBreedItem - offset));
		}
		// Equivalent to cursor - offset + 1 >= 1, which is the index slot two would show.
		if(currentBreedItem - (offset - 1) >=  1 &&
				config.breedAbleFishDBs.size() > 1) {
			showBreedItemTwo(config.breedAbleFishDBs.get(currentBreedItem - (offset - 1)));
		} else {
			if(isChanged){
			hideBreedItemTwo();
			}
		}
		if(isChanged)
		currentBreedItem -= offset;
		displayArrowImages();
    	}
		
    }
    
    /**
     * Two fish or fewer fit without paging, so both arrows are hidden. Otherwise up is disabled at
     * cursor 0, and down is disabled when slot one or slot two already holds the last fish.
     * Example: 4 fish, cursor 2: up enabled, down first enabled then disabled because 2 + 1 equals
     * 3.
     */
    public void displayArrowImages(){
		if(config.breedAbleFishDBs.size()<=2){
			upArrowImage.setVisibility(View.INVISIBLE);
			downArrowImage.setVisibility(View.INVISIBLE);
		}else{
	    	if(currentBreedItem==0){
	    		upArrowImage.setVisibility(View.VISIBLE);
	    		upArrowImage.setEnabled(false);
	    	}
    		if(currentBreedItem>0){
				upArrowImage.setVisibility(View.VISIBLE);
    			upArrowImage.setEnabled(true);
			}
			
    		if(currentBreedItem < config.breedAbleFishDBs.size() -1){
    			downArrowImage.setVisibility(View.VISIBLE);
        		downArrowImage.setEnabled(true);
    		}
	    	if(currentBreedItem == ( config.breedAbleFishDBs.size() -1) ||
	    			currentBreedItem + 1 == (config.breedAbleFishDBs.size() -1)) {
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
   
	/**
	 * Empties the current tank according to its status and sets it to 701. Statuses 702 and 703
	 * change only the in-memory tank; 704 and 705 also clear offspring and time and write the row.
	 * The shared dialog is then hidden.
	 */
	public void clearBreedTank(){
		stopAnimation();
		
		config=TapFishConfig.getInstance(context);
		// Status 702 holds only fish1, so only that id is cleared.
		if (breedingTanks.get(currentTank).getAviaryStatus() == 702) {		
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setAviaryStatus(701);
		} else if (breedingTanks.get(currentTank).getAviaryStatus() == 703) {
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setAviaryStatus(701);
		} else if (breedingTanks.get(currentTank).getAviaryStatus() == 704) {
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setFish3Id("0");
			breedingTanks.get(currentTank).setTime(0);
			breedingTanks.get(currentTank).setAviaryStatus(701);
			TapFishDataHelper.getInstance(context).updateBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
		} else if (breedingTanks.get(currentTank).getAviaryStatus() == 705) {
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setFish3Id("0");
			breedingTanks.get(currentTank).setTime(0);
			breedingTanks.get(currentTank).setAviaryStatus(701);
			TapFishDataHelper.getInstance(context).updateBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
			
		}
		speedupSaleView.setVisibility(View.INVISIBLE);
		DialogManager.getInstance(context).hide();
	}
	
	/**
	 * Expects to run before the new pair is inserted, so each parent's count plus one includes it;
	 * the target is the trophy popup's fish count minus one. Example: 10 fishes give 9, and a
	 * parent with 8 unlocked triggers the star animation and dialog. Each parent is checked
	 * separately, so two dialogs can appear.
	 */
	public void checkForCompleteTrophy(short ParentX,short ParentY){
		int parentXUnlockedCount=TapFishDataHelper.getInstance(context).getCountofUnlocked(Short.toString(ParentX));
		int parentYUnlockedCount=TapFishDataHelper.getInstance(context).getCountofUnlocked(Short.toString(ParentY));
		int totalbreedableCombination=FishTrophyPopup.getInstance(context).getFishes().size()-1;
		if(parentXUnlockedCount+1 == totalbreedableCombination){
			config.StartStarAnimation();
			DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unlocked_all"), 
					GapiConfig.getInstance(context).getMsgById("trophy_unlocked"), 
					GapiConfig.getInstance(context).getMsgById("ok"),
					"", true, false, trophyTrophyNotification);
		}
		if(parentYUnlockedCount+1 == totalbreedableCombination){
			config.StartStarAnimation();
			DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unlocked_all"),
					GapiConfig.getInstance(context).getMsgById("trophy_unlocked"), 
					GapiConfig.getInstance(context).getMsgById("ok"),
					"", true, false, trophyTrophyNotification);
		}
	}
 
    /**
     * Cancels breedDialog when one has been assigned, and always clears the showing flag.
     */
    public void hide(){
    	// breedDialog is only cancelled when set; the showing flag is cleared either way.
    	if(breedDialog!=null)
    		breedDialog.cancel();
    	TapFishConfig.getInstance(context).isBreedManagerShowing = false;
    } 

	/**
	 * Redraws the lab for currentTank by its status; arrow listeners call it after moving, and it
	 * relies on breedingTanks loaded by an earlier show().
	 */
	public void showCage()
	{
		speedupSaleView.setVisibility(View.GONE);
		breedBtn.setEnabled(true);
		breededFishText.setText("");
		newTankImageView.setVisibility(View.GONE);
		saleTankImageView.setVisibility(View.GONE);
		GapiLog.i("currCage", breedingTanks.size()+" "+currentTank);
		
		if(breedingTanks.get(currentTank).isDownloadInProgress()){
			playHeartAnimation(0);
		}else{
			stopAnimation();
		}
		
		config=TapFishConfig.getInstance(context);
		if(breedingTanks.get(currentTank).getAviaryStatus()==700)
		{
			eggImage.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			secondFishinLab.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			fishNameNew.setVisibility(View.INVISIBLE);
			cageImage.setImageBitmap(getbitmap("cage_locked"));
			// The tank's store item at the same index supplies the price; a bucks price wins over
			// a coin price, and a zero for both leaves the text empty.
			StoreVirtualItem virtualItem=(StoreVirtualItem)storeBreedingTanks.get(currentTank);
			String buyPrice ="";
			if(virtualItem.getBucks() > 0)
			{
				buyPrice="Price: "+(int)virtualItem.getBucks()+" Fish Bucks";
			}else if(virtualItem.getCoins() > 0)
			{
				buyPrice="Price: "+(int)virtualItem.getCoins()+" Coins";
			}
			
			// A sale bucket shows the default price struck through in cyan and the current price
			// in breededFishText.
			if(virtualItem.getActiveBucket().indexOf("sale" ) > -1)
			{
				saleTankImageView.setVisibility(View.VISIBLE);
				String previousPrice = "";
				if(virtualItem.getBucks("default")> 0)
				{
					previousPrice ="Price: "+(int)virtualItem.getBucks("default")+" Fish Bucks";
				}else if(virtualItem.getCoins("default") > 0)
				{
					previousPrice="Price: "+(int)virtualItem.getCoins("default")+" Coins";
				}
				buyText.setPaintFlags(buyText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				buyText.setText(previousPrice);
				buyText.setTextColor(Color.CYAN);
				breededFishText.setText("Sale "+buyPrice);
			}else
			{
				// Restores the flags captured in the constructor, removing any strike-through left
				// from a sale tank.
				buyText.setTextColor(Color.WHITE);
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
		}else if(breedingTanks.get(currentTank).getAviaryStatus()==701)
		{ 
			remainingTimeText.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			secondFishinLab.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			fishNameNew.setVisibility(View.INVISIBLE);
			cageImage.setImageBitmap(getbitmap("cage"));
			buyBtn.setVisibility(View.INVISIBLE);
			buyText.setVisibility(View.GONE);
			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setFish3Id("0");
			breedingTanks.get(currentTank).setTime(0);
			TapFishDataHelper.getInstance(context).updateBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
		}else if(breedingTanks.get(currentTank).getAviaryStatus()==702)
		{
			remainingTimeText.setVisibility(View.INVISIBLE);
			breedBtn.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			cageImage.setImageBitmap(getbitmap("cage"));
			fishNameNew.setVisibility(View.INVISIBLE);
			firstFishinLab.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.INVISIBLE);
			buyText.setVisibility(View.GONE);
		 
			if(breedingTanks.get(currentTank).getFish1Id()!=0){
				short itemId=breedingTanks.get(currentTank).getFish1Id();
				short categoryId=TapFishUtil.getCategoryIdinFish(context,itemId);
				StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(context, getStoreId(), categoryId, itemId);
				if(virtualItem.isLocal()){
					secondFishinLab.setImageBitmap(getbitmapR(virtualItem, "1"));
				}else{
					secondFishinLab.setImageBitmap(getbitmapR(virtualItem, "1"));
				}
				secondFishinLab.setVisibility(View.VISIBLE);
				
				cancelBtn.setVisibility(View.VISIBLE);
				firstFishinLab.setImageBitmap(null);
				
			}
			
			
		}else if(breedingTanks.get(currentTank).getAviaryStatus()==703)
		{
			remainingTimeText.setVisibility(View.INVISIBLE);
			buyText.setVisibility(View.GONE);
			cageImage.setImageBitmap(getbitmap("cage"));
			eggImage.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.INVISIBLE);
			fishNameNew.setVisibility(View.INVISIBLE);
			 
			short itemId=breedingTanks.get(currentTank).getFish2Id();
			short categoryId = TapFishUtil.getCategoryIdinFish(context, itemId);
			StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(context, getStoreId(), categoryId, itemId);

			firstFishinLab.setVisibility(View.VISIBLE);
			if(virtualItem.isLocal()){
				
				firstFishinLab.setImageBitmap(getbitmap(virtualItem,"1"));
			}else{
				firstFishinLab.setImageBitmap(getbitmap(virtualItem,"1"));
			}
			
			itemId=breedingTanks.get(currentTank).getFish1Id();
			categoryId=TapFishUtil.getCategoryIdinFish(context,itemId);
			virtualItem = TapFishUtil.getVirtualItem(context, getStoreId(), categoryId, itemId);
			
			secondFishinLab.setVisibility(View.VISIBLE);
			if(virtualItem.isLocal()){
				secondFishinLab.setImageBitmap(getbitmapR(virtualItem, "1"));
			}else{
				secondFishinLab.setImageBitmap(getbitmapR(virtualItem, "1"));
			}
			
			breedBtn.setTag("breed");
			
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
			breedBtn.setText(GapiConfig.getInstance(context).getMsgById("breed"));
			breedBtn.setTextSize(13);
			breedBtn.setTextColor(Color.WHITE);
			breedBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			 
		}else if(breedingTanks.get(currentTank).getAviaryStatus()==704)
		{
			stopAnimation(); 
			cageImage.setImageBitmap(getbitmap("cage"));
			
			buyText.setVisibility(View.GONE);
			buyBtn.setVisibility(View.GONE);
			
			// Status 704 with a missing parent shows no egg; a cancel button appears only when one
			// parent remains.
			if(breedingTanks.get(currentTank).getFish1Id() == 0 && breedingTanks.get(currentTank).getFish2Id() == 0)
			{
				eggImage.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.INVISIBLE);
			}else if(breedingTanks.get(currentTank).getFish1Id() != 0 && breedingTanks.get(currentTank).getFish2Id() == 0)
			{
				eggImage.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.VISIBLE);
			}else if(breedingTanks.get(currentTank).getFish1Id() == 0 && breedingTanks.get(currentTank).getFish2Id() != 0)
			{
				eggImage.setVisibility(View.INVISIBLE);
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.VISIBLE);
				
			}else if(breedingTanks.get(currentTank).getFish1Id() != 0 && breedingTanks.get(currentTank).getFish2Id() != 0)
			{
				// Both parents present: the same incubating or finished display as show() uses,
				// computed for the current tank.
				BreedingTank breedDB=breedingTanks.get(currentTank);
				
				breedItem = TapFishUtil.getVirtualItem(context, (short)2,
						(short)0 ,
						TapFishUtil.parseShort(breedDB.getFish3Id()));
				
				if(breedItem!=null){				
					// Example: breeding started 259300 s ago exceeds breedTime, so the else branch
					// shows the offspring instead of a timer.
					if(config.getCurrentTime()-breedDB.getTime()<breedTime){
						remainingTimeText.setVisibility(View.VISIBLE);
						long difference=config.getCurrentTime()-breedingTanks.get(currentTank).getTime();
						difference=breedTime-difference;
						remainingTimeText.setText(""+formatIntoHHMMSS(difference));
						
						firstFishinLab.setImageBitmap(null);
						secondFishinLab.setImageBitmap(null);
						
						eggImage.setVisibility(View.VISIBLE);	
						eggImage.setImageBitmap(getbitmap("egg"));
						breedBtn.setVisibility(View.VISIBLE);
						fishNameNew.setVisibility(View.INVISIBLE);

						breedBtn.setTag("speed");
						
						speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
						breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
						breedBtn.setText(GapiConfig.getInstance(context).getMsgById("speed_up"));
						breedBtn.setTextSize(13);
						breedBtn.setTextColor(Color.WHITE);
						cancelBtn.setVisibility(View.VISIBLE);
						breededFishText.setText(breedItem.getName()+"");
						
					}else{
						remainingTimeText.setVisibility(View.INVISIBLE);
						firstFishinLab.setImageBitmap(null);
						secondFishinLab.setImageBitmap(null);
						
						if(breedItem!=null){
							breededFishText.setText(breedItem.getName()+"");
							eggImage.setVisibility(View.VISIBLE);
							if(breedItem.isLocal()){
								eggImage.setImageBitmap(getbitmap(breedItem,"1"));
							}else{
								if("".equals(breedItem.getPath()))
									breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
								eggImage.setImageBitmap(getbitmap(breedItem,"1"));
							}
							
							breedBtn.setTag("movetoaviary");
							
							speedupSaleView.setVisibility(View.GONE);
							breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
							breedBtn.setTextColor(Color.WHITE);
							breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
							breedBtn.setVisibility(View.VISIBLE);
							cancelBtn.setVisibility(View.VISIBLE);
							
							// Records the pair in both orders only on its first result, after the
							// trophy check.
							if(!TapFishDataHelper.getInstance(context).getBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId())){
								checkForCompleteTrophy(breedDB.getFish1Id(),breedDB.getFish2Id());
								TapFishDataHelper.getInstance(context).insertBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId());
								TapFishDataHelper.getInstance(context).insertBreededFish(breedDB.getFish2Id(), breedDB.getFish1Id(), breedItem.getVirtualItemId());
							}
						}
						 
					}
				}
				 
			}
			 
		}else if(breedingTanks.get(currentTank).getAviaryStatus()==705)
		{    
		
			// Status 705 always shows the move-to-tank button, even if the offspring can't be
			// resolved.
			stopAnimation();
			BreedingTank breedDB=breedingTanks.get(currentTank);
			
			cageImage.setImageBitmap(getbitmap("cage"));
			buyBtn.setVisibility(View.INVISIBLE);
			buyText.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.VISIBLE);
			eggImage.setImageBitmap(null);
			firstFishinLab.setImageBitmap(null);
			fishNameNew.setVisibility(View.INVISIBLE);
			
			secondFishinLab.setImageBitmap(null);
			remainingTimeText.setVisibility(View.INVISIBLE);
			
			breedItem = TapFishUtil.getVirtualItem(context, (short)2,
					(short)0 ,
					TapFishUtil.parseShort(breedDB.getFish3Id()));
			
			if(breedItem!=null){  
				if(breedItem.isLocal()){
					eggImage.setImageBitmap(getbitmap(breedItem,"1"));
				}else{
					if(breedItem.getPath().equals(""))
						breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
					eggImage.setImageBitmap(getbitmap(breedItem,"1"));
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
	
	
	 /**
	  * Ignored while an offspring download runs; otherwise the controls are disabled while the
	  * reset prompt is up and pointerClick2 re-enables them on dismiss.
	  */
	 View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!breedingTanks.get(currentTank).isDownloadInProgress()){
				cancelBtn.setEnabled(false);
				leftArrowImage.setEnabled(false);
				rightArrowImage.setEnabled(false);
				breedBtn.setEnabled(false);
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_reset_tank"), 
						null, 
						null,
						null,
						true, 
						true, 
						pointerClick2);
				}
			}
		};
		
	DialogNotification pointerClick1 = new DialogNotification() {
			
			@Override
			public void onOk() {
				clearBreedTank();
			}
			
			@Override
			public void onCancel() { 
				DialogManager.getInstance(context).hide();
			} 

			// Re-enables cancel, and breed unless a download is running, then sets each arrow from
			// the tank position.
			@Override
			public void onDismiss() {
				cancelBtn.setEnabled(true);
				if(!breedingTanks.get(currentTank).isDownloadInProgress()){
                breedBtn.setEnabled(true);
				}
				
				// Left is off on the first tank and right is off on the last, matching the arrow
				// listeners' clamping.
				if(currentTank == 0){
				leftArrowImage.setEnabled(false);
				}else{
				leftArrowImage.setEnabled(true);	
				}

				if(currentTank == storeBreedingTanks.size() - 1){
					rightArrowImage.setEnabled(false);
					}else{
					rightArrowImage.setEnabled(true);	
					}
				
				
			}
		};
	
		/**
		 * Handles the reset prompt: OK clears the name and the tank and unschedules that tank's
		 * notification; dismiss restores the controls.
		 */
		DialogNotification pointerClick2 = new DialogNotification() {
			
			@Override
			public void onOk() {
				breededFishText.setText("");
				clearBreedTank();
				TFNotificationManager.getInstance().unscheduleBreedingTankNotification(context ,breedingTanks.get(currentTank));
			}
			
			@Override
			public void onCancel() {
				DialogManager.getInstance(context).hide();
			}
			 

			@Override
			public void onDismiss() {
				cancelBtn.setEnabled(true);
				if(!breedingTanks.get(currentTank).isDownloadInProgress()){
                breedBtn.setEnabled(true);
				}
				
				if(currentTank == 0){
				leftArrowImage.setEnabled(false);
				}else{
				leftArrowImage.setEnabled(true);	
				}

				if(currentTank == storeBreedingTanks.size() - 1){
					rightArrowImage.setEnabled(false);
					}else{
					rightArrowImage.setEnabled(true);
					}
				
				// The tank's parents may have changed, so the list's breedable states are
				// recomputed.
				refreshLeftPanel();
				
			} 
		};
	
		/**
		 * Ignored on a tank with status 700. An empty tank takes the clicked fish as fish1, drawn
		 * rotated on the right, and becomes 702; a tank with only fish1 takes a different fish as
		 * fish2 and becomes 703 with a breed button. Clicking fish1 again does nothing.
		 */
		View.OnClickListener breedAbleFishClickListener=new View.OnClickListener() {
					
			public void onClick(View v) {
				if(breedingTanks.get(currentTank).getAviaryStatus() != 700)
				{
					if(breedingTanks.get(currentTank).getFish1Id()==0 && breedingTanks.get(currentTank).getFish2Id()==0 )
					{
						// The view tag holds the StoreVirtualItem set by showBreedItemOne or
						// showBreedItemTwo.
						StoreVirtualItem virtualItem = (StoreVirtualItem)v.getTag();
						secondFishinLab.setVisibility(View.VISIBLE);
						if(virtualItem.isLocal()){
						secondFishinLab.setImageBitmap(getbitmapR(virtualItem, "1"));
						}else{
						secondFishinLab.setImageBitmap(getbitmapR(virtualItem, "1"));
						} 
						
						breedingTanks.get(currentTank).setFish1Id(virtualItem.getVisible_id());
						cancelBtn.setVisibility(View.VISIBLE);
						breedingTanks.get(currentTank).setAviaryStatus(702);
						
					}else if(breedingTanks.get(currentTank).getFish1Id()!=0 && breedingTanks.get(currentTank).getFish2Id()==0 )
					{
						StoreVirtualItem virtualItem = (StoreVirtualItem)v.getTag();
						if(breedingTanks.get(currentTank).getFish1Id()!= virtualItem.getVisible_id()){
							firstFishinLab.setVisibility(View.VISIBLE);
							firstFishinLab.setImageBitmap(getbitmap(virtualItem, "1"));
							breedingTanks.get(currentTank).setFish2Id(virtualItem.getVisible_id());
							breedBtn.setVisibility(View.VISIBLE);
							breedBtn.setTag("breed");
							breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
							breedBtn.setText(GapiConfig.getInstance(context).getMsgById("breed"));
							breedBtn.setTextSize(13);
							breedBtn.setTextColor(Color.WHITE);
							breedingTanks.get(currentTank).setAviaryStatus(703);
						}
							
						
					}
				}
				// Refreshes the list so fish that can no longer pair with the tank become
				// disabled.
				refreshLeftPanel();
			}
		};
		
	/**
	 * Charges bucks when the tank has a bucks price, otherwise coins when it has a coin price.
	 * Success sets status 701, writes the row, saves the user and hides the badges; too little
	 * money shows the matching error with pointerClick1.
	 */
	View.OnClickListener buyBtnClickListener = new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				config = TapFishConfig.getInstance(context);
				 
				StoreVirtualItem virtualItem=(StoreVirtualItem)storeBreedingTanks.get(currentTank);
				if(virtualItem.getBucks() > 0)
				{
					if(config.isEnoughBucks((int)virtualItem.getBucks())){
						// XP for the purchase is only updated above level 40
						if(config.level > 40)
						{
							config.updateGameXps((int)virtualItem.getBucks());
						}
						config.updateGameBucks(-(int)virtualItem.getBucks());
						breedingTanks.get(currentTank).setAviaryStatus(701);
			      		
						buyBtn.setVisibility(View.INVISIBLE);
						cageImage.setImageBitmap(getbitmap("cage"));
						buyText.setVisibility(View.GONE);
						
						TapFishDataHelper.getInstance(context).updateBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
						config.updateUser();
						 
						breededFishText.setText("");
						
						saleTankImageView.setVisibility(View.GONE);
						newTankImageView.setVisibility(View.GONE);
						 
					}else {
						
						DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_error_message_bucks"), 
								null, 
								null,
								null,
								true, 
								false, 
								pointerClick1);
						  
					}
					    
				
				}else if(virtualItem.getCoins() > 0){
					if(config.isEnoughCoins((int)virtualItem.getCoins())){
						config.updateGameCoins(-(int)virtualItem.getCoins());
						breedingTanks.get(currentTank).setAviaryStatus(701);
						
						buyBtn.setVisibility(View.INVISIBLE);
						cageImage.setImageBitmap(getbitmap("cage"));
						buyText.setVisibility(View.GONE);
				    	TapFishDataHelper.getInstance(context).updateBreedFishTime(currentTank+1, breedingTanks.get(currentTank));
						
						config.updateUser();
						
						breededFishText.setText("");
				
						saleTankImageView.setVisibility(View.GONE);
						newTankImageView.setVisibility(View.GONE);
						
					}else {
						
						DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_error_message_coins"), 
								null, 
								null,
								null,
								true, 
								false, 
								pointerClick1);
						 
					}  
					 
				}
				
			}
		};
		
		
		DialogNotification cantbread= new DialogNotification() {
			
			@Override
			public void onCancel() {
				
				DialogManager.getInstance(context).hide();
			}
			
			@Override
			public void onOk() {
				
				DialogManager.getInstance(context).hide();
			}
		}; 
		

		/**
		 * Routes on the breed button's tag and does nothing while a download is running; any
		 * exception is logged.
		 */
		View.OnClickListener breedClickListener = new View.OnClickListener() {
					 
			
			public void onClick(View v) {
				try
				{
				if(!breedingTanks.get(currentTank).isDownloadInProgress()){
				config=TapFishConfig.getInstance(context);
				if(v.getTag().equals("breed")){
					Short firstFish=breedingTanks.get(currentTank).getFish1Id();
					Short secondFish=breedingTanks.get(currentTank).getFish2Id();
					
					// A pair matching the current event gives a random event offspring; otherwise
					// the breed table decides, and no result shows an info dialog.
					if(EventManager.getInstance(context).isCurrentEventCoupleWith(firstFish, secondFish)) {
						int offspringFish = EventManager.getInstance(context).getRandomResultantBreedFishID();
						breedItem = TapFishUtil.getVirtualItem(context, (short)2, (short)0, (short)offspringFish);
					} else {
						breedItem = TapFishUtil.getFromBreedTable(Short.toString(firstFish),Short.toString(secondFish));
					}
		    		
					if (breedItem != null){
					// A remote offspring is downloaded and the listener is bound to currentTank,
					// so completion updates that tank even if the player moves away. A local
					// offspring calls the success path directly with its existing path.
					if(!breedItem.isLocal())
					{	
						mzd = new MultiZipDownloader(context, new TapFishStoreItemZipListener(context, breedItem,currentTank));
						mzd.fetchStoreItem(breedItem); 
						
						// Sends an analytics event with the offspring id and name.
						if (breedItem != null) {
			    			HashMap<String, String> breededFish = new HashMap<String, String>();
					    	breededFish.put("breeded_fish_id", breedItem.visible_id);
					    	breededFish.put("breeded_fish_name", breedItem.getName());
					    	FlurryAgent.onEvent("FLURRY_EVENT_BREED_FISH", breededFish);
			    		}
						
					}
					else {
							
						new TapFishStoreItemZipListener(context, breedItem, currentTank).onSuccess(breedItem, breedItem.getPath());
						
						}
					
					}else {
						DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_info_1"), null, null, null, true, false, cantbread);
					}
				}else {
					if(v.getTag().equals("speed")){
						
						// The placeholder tag matches no branch, so extra taps do nothing while
						// the dialog is open; the real tag comes back on dismiss.
						breedBtn.setTag("test");
						
						breedBtn.setEnabled(false);
						rightArrowImage.setEnabled(false);
						leftArrowImage.setEnabled(false);
						int bucksToDeduct = 0;
						// Sale price applies when the server marks the sale; breedSpeedupListener
						// recomputes the price the same way when it charges.
						if(isSpeedUpOnSale())
						{
							bucksToDeduct = getSpeedUpSalePrice();
						}else
						{
							bucksToDeduct = getSpeedUpActualPrice();
						}
						if(config.isEnoughBucks(bucksToDeduct)){
								
								DialogManager.getInstance(context).show("Speedup now for " +bucksToDeduct+" Fish Bucks!", 
										null,
										null,
										null,
										true,
										true,
										breedSpeedupListener); 
								 
							}else {
								
								DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("breeding_popup_error_message_bucks"), 
										null, 
										null,
										null,
										true, 
										false, 
										costNoBucks);
								breedBtn.setTag("speed");
							}	 
						
					}else if(v.getTag().equals("movetoaviary")){
						// addFish returns false when the fish can't be added, and the else branch
						// then restores the tag.
						breedBtn.setTag("test");
						
						if(config.addFish(breedItem, 0, 0,true) ) {
						
						breedBtn.setEnabled(false);
					
						config=TapFishConfig.getInstance(context);
						config.setGameState(0);
						
						BreedingTank breedDB=breedingTanks.get(currentTank); 
						
						eggImage.setImageBitmap(getbitmap("egg"));
						eggImage.setVisibility(View.INVISIBLE);
						firstFishinLab.setImageBitmap(null);
						secondFishinLab.setImageBitmap(null);
						 
						// Grants 1 XP, resets the tank to 701 with no parents, offspring or time,
						// writes the row and saves the user.
						config.updateGameXps(1);
						breedDB.setAviaryStatus(701);
			      		breedDB.setFish1Id((short)0);
			      		breedDB.setFish2Id((short)0);
			      		breedDB.setFish3Id("0");
			      		breedDB.setTime(0);
			    		TapFishDataHelper.getInstance(context).updateBreedFishTime(currentTank+1, breedDB);
			      		
			    		config.updateUser();
			      		breedBtn.setEnabled(true);
			      	
			      	
			    		remainingTimeText.setVisibility(View.INVISIBLE);
			      		eggImage.setVisibility(View.INVISIBLE);
			      		firstFishinLab.setVisibility(View.INVISIBLE);
						secondFishinLab.setVisibility(View.INVISIBLE);
			      		breedBtn.setVisibility(View.INVISIBLE);
			      		cancelBtn.setVisibility(View.INVISIBLE);
			      		fishNameNew.setVisibility(View.INVISIBLE);
			      		cageImage.setImageBitmap(getbitmap("cage"));
			      		buyBtn.setVisibility(View.INVISIBLE);
			      		buyText.setVisibility(View.GONE);
			      	
			      		breededFishText.setText(""); 
			      		
			    		// event reward dialog
			    		EventReward eventReward = EventManager.getInstance(context).incrementBreedEventRecord(breedItem.getVisible_id());
			    		// A non-null reward means this breed completed an event goal; dismissing
			    		// the dialog opens the event screen.
			    		if(eventReward != null) {
			    			String text = "Congratulations! You have bred "+eventReward.getBreedCount()+" event fish and unlocked "+eventReward.getRewardVirtualItem().getName();
							
							DialogManager.getInstance(context).show(text, "", "Ok", "", true, false, new DialogNotificationListener() {
								
								@Override
								public void onOk() {
									DialogManager.getInstance(context).hide();
								}
								
								@Override
								public void onDismiss() {
									((TapFishActivity)context).showEventUI();
								}
								
								@Override
								public void onCancel() {
									
								}
							});
			    		} 
			    		
			    		// Refreshed because the tank is empty again, so every fish may be
			    		// breedable.
			    		refreshLeftPanel();
						} else {
							breedBtn.setTag("movetoaviary");
							
							speedupSaleView.setVisibility(View.GONE);
							String msg=null;
							// Below 50 fish in the player's current tank, the limit message is the
							// distinct-fish message; otherwise the tank is reported full.
							if (config.currentTank.fishCount < 50){
								msg = GapiConfig.getInstance(context).getMsgById("maximum_distinct_fish_message");
							}else{
								msg="The selected tank is full";
							}
							
							DialogManager.getInstance(context).show(msg, null, null, null,
									true, false,new DialogNotificationListener() {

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
										}
									});
						}
			    	}
				}
				}
				}catch(Exception e)
				{
					GapiLog.e(tag, e);
				}
			}
		};
		
	       
	    
	    /**
	     * Steps to the next tank, clamping at the last index and disabling right there; the list
	     * and lab are redrawn and the label shows the 1-based tank number.
	     */
	    View.OnClickListener rightArrowClickListener = new View.OnClickListener() {
	    	
	    	
	    	public void onClick(View v) {
	    		stopAnimation();
	    		currentTank++;
	    		if (currentTank>=storeBreedingTanks.size()-1){
	    			currentTank = storeBreedingTanks.size()-1;
	    			rightArrowImage.setEnabled(false);
	    			leftArrowImage.setEnabled(currentTank > 0);
	    		}
	    		else 
	    		{
	    			rightArrowImage.setEnabled(true);                     
	    			leftArrowImage.setEnabled(true);
	    		}
	    		refreshLeftPanel();
	    		showCage();
	    		cageNoText.setText(GapiConfig.getInstance(context).getMsgById("tank_new_tank_name")+" "+(currentTank+1));
			}
		};
	    
	    /**
	     * Steps to the previous tank, clamping at 0 and disabling left there, then redraws like
	     * the right arrow.
	     */
	    View.OnClickListener leftArrowClickListener = new View.OnClickListener() {
	    	 
			public void onClick(View v) {
		        stopAnimation();
		        currentTank--;
		        if (currentTank<=0){
	    			currentTank = 0;
	    			leftArrowImage.setEnabled(false);
	    			rightArrowImage.setEnabled(currentTank < storeBreedingTanks.size()-1);
	    		}
	    		else {
	    			leftArrowImage.setEnabled(true);
	    			rightArrowImage.setEnabled(true);
	    		}
		        
		        refreshLeftPanel();
	    		showCage();
	    		cageNoText.setText(GapiConfig.getInstance(context).getMsgById("tank_new_tank_name")+" "+(currentTank+1));
			}
		};
		
		View.OnClickListener upArrowClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pages back by two, one full window of slots.
				upArrowClick(2);
			}
		};
		
		View.OnClickListener downArrowClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pages forward by two, one full window of slots.
				downArrowClick(2);
			}
		};
					
			
			View.OnClickListener closeBtnClickListener=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TapFishConfig.getInstance(context).setGameState(0);
					hide();
				}
			};
		 
			 
			/**
			 * Performs the same release steps as clear(), without the exception guard.
			 */
			DialogInterface.OnCancelListener onCancelListener 
			= new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				     Iterator<String> itr = bitsHashMap.keySet().iterator();
				     while (itr.hasNext()) {
				       String key = itr.next();
				       Bitmap bitmap = bitsHashMap.get(key);
				       TextureManager.getInstance(context).unRegisterBitmap(
				           bitmap);
				     }
				     bitsHashMap.clear();
				     
					currentBreedItem=0;
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
					breedItemOneImage.setImageBitmap(null);
					breedItemTwoImage.setImageBitmap(null);
					TextureManager.getInstance(context).unRegisterBitmap(
							breedItem1Bitmap);
					TextureManager.getInstance(context).unRegisterBitmap(
							breedItem2Bitmap);
					breedItem1Bitmap= null;
					breedItem2Bitmap = null;
				}  
			};
			
			
			/**
			 * The back key hides the panel and clears any pending download; returning false lets
			 * the dialog still handle the key.
			 */
			DialogInterface.OnKeyListener onExitKeyRecycle = new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if(keyCode==KeyEvent.KEYCODE_BACK)
							{
								hide();
								if(mzd!=null)
									mzd.clear();
							}
							return false;
						}
					};
					
					
					 
		/**
		 * Splits seconds into days, hours and minutes, dropping leftover seconds and zero parts.
		 * Example: 90061 gives "1 Day 1 Hour 1 Minute Left"; 59 gives "Less than a minute is
		 * left". Callers pass breedTime minus elapsed only when elapsed is below breedTime, so
		 * input is positive.
		 */
		public String formatIntoHHMMSS(long secsIn) {
   
						    /*
						     * Time conversion factors
						     */
   
						    final long secsInDay = 86400;
						    final long secsInHour = 3600;
						    final long secsInMin = 60;
   
						  
							// Extract the days
						    long days = (secsIn / secsInDay) ;	
						     // Extract the hours
						    long remHours = (secsIn / secsInHour) - days * 24 ;
						    // Extract the minutes
						    long remMins = (secsIn / secsInMin) - days * 24 * 60 - remHours*60;
		             
						    String formattedTime = "";
						     
						   if(days!=0){
							   formattedTime = formattedTime + days +" ";
							   if(days == 1)
							   {
								   formattedTime = formattedTime + "Day ";
							   }else {
								   formattedTime = formattedTime + "Days ";   
							   }
						   }
						   
					    	//hours sign	 
					    	if(remHours!=0){
					    		formattedTime = formattedTime + remHours +" ";
								   if(remHours == 1)
								   {
									   formattedTime = formattedTime + "Hour ";
								   }else {
									   formattedTime = formattedTime + "Hours ";   
								   }
					    	}
					    	
					    	//minutes sign 
					    	if(remMins!=0){
					    		formattedTime = formattedTime + remMins +" ";
								   if(remMins == 1)
								   {
									   formattedTime = formattedTime + "Minute ";
								   }else {
									   formattedTime = formattedTime + "Minutes ";   
								   }
					    	}
					    	if(formattedTime.length()==0)
					    	{
					    		formattedTime = "Less than a minute is left";
					    		return formattedTime;
					    	}else {
					    		formattedTime = formattedTime + "Left";
					    		return formattedTime;
					    	}
					} 
 
		
		
		DialogNotification imageNotFoundNotification = new DialogNotification() {
			
			@Override
			public void onCancel() {
				DialogManager.getInstance(context).hide();
			}
			 
			@Override
			public void onOk() {
				DialogManager.getInstance(context).hide();
			}
		}; 
		
		/**
		 * Acknowledges the trophy dialog from checkForCompleteTrophy.
		 */
		DialogNotification trophyTrophyNotification = new DialogNotification() {
			
			@Override
			public void onCancel() {
				DialogManager.getInstance(context).hide();
			}
			 
			@Override
			public void onOk() {
				DialogManager.getInstance(context).hide();
			}
		}; 
		
		/**
		 * Attached to the not-enough-bucks speed-up error; dismiss re-enables the breed button and
		 * the arrows disabled before the dialog.
		 */
		DialogNotification costNoBucks = new DialogNotification() {
			
			@Override
			public void onCancel() {
				DialogManager.getInstance(context).hide();
			}
			 
			@Override
			public void onOk() {
				DialogManager.getInstance(context).hide();
			}
			
			@Override
			public void onDismiss() {
				super.onDismiss();
				breedBtn.setEnabled(true);
				
				if(currentTank == storeBreedingTanks.size() - 1){
				rightArrowImage.setEnabled(false);
				}else{
				rightArrowImage.setEnabled(true);	
				}
				
				if(currentTank == 0){
					leftArrowImage.setEnabled(false);
					}else{
					leftArrowImage.setEnabled(true);	
					}
			}
		}; 
		
		/**
		 * All work happens on dismiss and depends on whether OK was pressed. OK charges the price,
		 * shows the offspring, sets 705, writes the row, records a new pair, saves the user and
		 * cancels the tank's notification; otherwise the speed tag and sale badge are restored.
		 */
		DialogNotification breedSpeedupListener=new DialogNotification() {
			
			@Override
			public void onDismiss() {
				if(DialogManager.getInstance(context).isOkPressed) {
				int bucksToDeduct = 0;
				BreedingTank breedDB = null;

				breedDB = breedingTanks.get(currentTank);
				
				if(isSpeedUpOnSale())
				{
					bucksToDeduct = getSpeedUpSalePrice();
				}else
				{
					bucksToDeduct = getSpeedUpActualPrice();
				}
				
				config.updateGameBucks(-bucksToDeduct);
				
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				
				eggImage.setBackgroundResource(0);
				short itemId = TapFishUtil.parseShort(breedDB.getFish3Id() );
				breedItem = TapFishUtil.getVirtualItem(context, (short)2,(short)0 ,itemId);

				// When the offspring can't be resolved it returns here, after the charge and
				// before the buttons are re-enabled.
				if(breedItem==null){
					return;
				}
				
				if(breedItem.isLocal()){
					
					eggImage.setImageBitmap(getbitmap(breedItem,"1"));
				}else{
					
					if("".equals(breedItem.getPath()))
						breedItem.setPath(Gapi.getInstance(context).getStoreItemInfo(breedItem));
					
					eggImage.setImageBitmap(getbitmap(breedItem,"1"));
				}

				breedBtn.setTag("movetoaviary");
				
				speedupSaleView.setVisibility(View.GONE);
				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				breedBtn.setText(GapiConfig.getInstance(context).getMsgById("move_to_tank"));
				breedBtn.setTextSize(13);
				breedBtn.setTextColor(Color.WHITE);
				
				breedingTanks.get(currentTank).setAviaryStatus(705);
				
				TapFishDataHelper.getInstance(context).updateBreedFishTime(currentTank+1, breedDB);
				
				remainingTimeText.setText("");
				
				if(!TapFishDataHelper.getInstance(context).getBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId())){
					checkForCompleteTrophy(breedDB.getFish1Id(),breedDB.getFish2Id());
					TapFishDataHelper.getInstance(context).insertBreededFish(breedDB.getFish1Id(), breedDB.getFish2Id(), breedItem.getVirtualItemId());
					TapFishDataHelper.getInstance(context).insertBreededFish(breedDB.getFish2Id(), breedDB.getFish1Id(), breedItem.getVirtualItemId());
				}

					config.updateUser();
				   
				TFNotificationManager.getInstance().unscheduleBreedingTankNotification(context ,
						breedingTanks.get(currentTank));
				}else {
					breedBtn.setTag("speed");
					speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
				}
				
					
				breedBtn.setEnabled(true);
				
				// Same arrow rules as the other dismiss handlers: off at the first and last tank.
				if(currentTank == storeBreedingTanks.size() - 1){
				rightArrowImage.setEnabled(false);
				}else{
				rightArrowImage.setEnabled(true);	
				}
				
				if(currentTank == 0){
					leftArrowImage.setEnabled(false);
					}else{
					leftArrowImage.setEnabled(true);	
					}
			}
			
			@Override
			public void onCancel() {
				DialogManager.getInstance(context).hide();
			}
			 
			@Override
			public void onOk() {
				DialogManager.getInstance(context).hide();
			}
		};
		

/**
 * Reads the speed-up price from the server response, keeping 12 if that read throws.
 */
private int getSpeedUpActualPrice() {
	int price = 12;
	try {
		price = GapiConfig.getInstance().responseObject
				.getBreedSpeedUpActualPrice();
	} catch (Exception e) {
		
	}
	return price;
}

/**
 * Returns false when the server response can't be read.
 */
private boolean isSpeedUpOnSale() {
	boolean onSale=false;
	try {
		onSale = GapiConfig.getInstance().responseObject
				.isBreedSpeedUpOnSale();
	} catch (Exception e) {
		
	}
	return onSale;
}

/**
 * Reads the speed-up sale price, keeping 12 if that read throws.
 */
private int getSpeedUpSalePrice() {
	int price = 12;
	try {
		price = GapiConfig.getInstance().responseObject
				.getBreedSpeedUpSalePrice();
	} catch (Exception e) {
		
	}
	return price;
}
	
		 
	/**
	 * Receives the offspring fetch result for the tank index captured at creation; its context
	 * field shadows the outer one, and every UI change checks currentTank against cageId first.
	 */
	private class TapFishStoreItemZipListener implements StoreItemListener {

		Context context = null;
		int cageId = 0;

		public TapFishStoreItemZipListener(Context context, StoreItemModel sim, int cageId) {
			this.context = context;
			this.cageId =cageId;
		}

		/**
		 * Marks the tank busy and starts the looping heart; downloadStarted tells onSuccess a real
		 * download happened.
		 */
		@Override
		public void onDownoadingStart() {
			breedingTanks.get(cageId).setDownloadInProgress(true);
			playHeartAnimation(0); 
			downloadStarted=true;
			heartImage.setVisibility(View.VISIBLE);
			
		}

		/**
		 * Sets the path, then requires all four images to exist. A missing image clears the busy
		 * flag and shows an error whose OK or dismiss restores the breed controls if the tank is
		 * still on screen.
		 */
		@Override
		public void onSuccess(IStoreItemModel storeItemModel,String path) {
			StoreVirtualItem vi = (StoreVirtualItem)storeItemModel;
			vi.setPath(path == null ? "" : path);
			if(!TextureManager.getInstance(context).isAllBitmapsExists(vi,"1","2","3","selected")){ 
				
				breedingTanks.get(cageId).setDownloadInProgress(false);
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("image_not_found"), null, null, null, true, false, new DialogNotificationListener() {
					
					@Override
					public void onOk() {
						config = TapFishConfig.getInstance(context);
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
					public void onDismiss() {
						onOk();
					}

					@Override
					public void onCancel() {
						
					}
				});
			}else{
				heartImage.setVisibility(View.INVISIBLE);
				// Without a download, as for local offspring, a single heart pulse runs and the
				// egg is drawn when it ends; after a download the looping heart stops now instead.
				if(!downloadStarted){
				breedingTanks.get(cageId).setDownloadInProgress(false);		
				playHeartAnimation(1);
				// Set after playHeartAnimation because that call builds a new animationSet, so an
				// earlier listener would sit on the old set.
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						heartImage.setVisibility(View.VISIBLE);
						if(currentTank==cageId)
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
				}else {
					stopAnimation();
					breedingTanks.get(cageId).setDownloadInProgress(false);
				}
				successDownload=true; 
			
				if(successDownload)
				{
					// Records incubation: status 704, offspring visible id as a string, start time
					// now, then the row is written and the ready notification scheduled.
					breedingTanks.get(cageId).setAviaryStatus(704);
					breedingTanks.get(cageId).setFish3Id(new StringBuilder(String.valueOf(vi.getVisible_id())).toString());
					breedingTanks.get(cageId).setTime(config.getCurrentTime());
					TapFishDataHelper.getInstance(context).updateBreedFishTime(cageId+1, breedingTanks.get(cageId));
					TFNotificationManager.getInstance().scheduleBreedingTankNotification(context ,
							breedingTanks.get(cageId));
					if(downloadStarted){
						displayEgg(cageId);
					}
				}
				
				// Reset for the next fetch, which may be local and must not see this one's flag.
				downloadStarted=false;
			} 
		} 
		
		

		/**
		 * Clears the busy flag and shows a connection error; "No space left on device" gets a
		 * message with no header, anything else a header and OK. Both restore the controls for the
		 * tank if it is still shown.
		 */
		@Override
		public void onFail(IStoreItemModel storeItemModel, Constants.StatusType statusType, String errorType) {
			breedingTanks.get(cageId).setDownloadInProgress(false);
			if(null != errorType && errorType.equalsIgnoreCase("No space left on device")) {
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unable_to_connect_message"), null, null, null , true, false, new DialogNotificationListener() {
					
					@Override
					public void onOk() {
						config = TapFishConfig.getInstance(context);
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
					public void onDismiss() {
						onOk();
					}

					@Override
					public void onCancel() {
						
					}
				}); 
			} else {
				DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("unable_to_connect_message"), GapiConfig.getInstance(context).getMsgById("unable_to_connect_header"), GapiConfig.getInstance(context).getMsgById("ok"), null , true, false, new DialogNotificationListener() {
					
					@Override
					public void onOk() {
						config = TapFishConfig.getInstance(context);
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
					public void onDismiss() {
						onOk();
					}

					@Override
					public void onCancel() {
						
					}
				});  
			}
		}

		@Override
		public void onCancel() {
			
		}
	
	}

	 
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onOk() {
		
	}

	@Override
	public void onDismiss() {
		
	}
	
	/**
	 * Draws the incubating egg only when the tank is still on screen; the timer is shown only
	 * while elapsed time is below breedTime. An unresolved offspring hides the breed button and
	 * resets its tag.
	 */
	private void displayEgg(int cageId){
		if(currentTank==cageId){
			
			BreedingTank breedDB=breedingTanks.get(currentTank);
			short itemId = TapFishUtil.parseShort(breedDB.getFish3Id() );
			StoreVirtualItem breedItem = TapFishUtil.getVirtualItem(context, (short)2,
					(short)0 ,itemId);
			
			if(breedItem!=null){
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			eggImage.setImageBitmap(getbitmap("egg"));
			breedBtn.setTag("speed");
			
			speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
			breedBtn.setText(GapiConfig.getInstance(context).getMsgById("speed_up"));
			breedBtn.setTextSize(13);
			breedBtn.setTextColor(Color.WHITE);
			
			if(config.getCurrentTime()-breedingTanks.get(cageId).getTime()<breedTime){
				remainingTimeText.setVisibility(View.VISIBLE);
				long difference=config.getCurrentTime()-breedingTanks.get(cageId).getTime();
				difference=breedTime-difference;
				remainingTimeText.setText(""+formatIntoHHMMSS(difference));
			}
			
			breededFishText.setText(""+breedItem.getName());
			
			eggImage.setVisibility(View.VISIBLE);
			
			}else {
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
				breedBtn.setVisibility(View.INVISIBLE);
				breedBtn.setTag("breed");
			}
		}
	}

	/**
	 * Returns the list index, not the visible id, of the "Fish Eggs" store, or 0 when the list is
	 * null or has no such store.
	 */
	public int getFishStoreId()
	{
		
		if(GapiConfig.getInstance().storeModelList!=null)
		{
			for(int i=0;i<GapiConfig.getInstance().storeModelList.size();i++)
			{
				if(GapiConfig.getInstance().storeModelList.get(i).getName().equalsIgnoreCase("Fish Eggs"))
				{
					return i;
				}	
			}
			
		}
		return 0;
	}
	
	/**
	 * Repeat 0 loops both scales forever and attaches heartAnimationListener; any other value
	 * makes each scale repeat once and the set repeat that many times. Both scales share one set
	 * with no start offsets, so they run together about the heart's centre for 5000 ms each.
	 */
	public void playHeartAnimation(int repeat) {
   
		heartImage.clearAnimation();
		heartImage.setAnimation(null);
		this.animation1 = null;
		this.animation2 = null;
		heartImage.setVisibility(View.VISIBLE);
		this.animation1 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(5000);
		this.animation2 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		this.animation2.setDuration(5000);

		// A new set on each call drops any listener attached to the previous one.
		this.animationSet = new AnimationSet(true);
		
		if(repeat==0){
			this.animation1.setRepeatMode(Animation.RESTART);
			this.animation1.setRepeatCount(Animation.INFINITE);
			this.animation2.setRepeatMode(Animation.RESTART);
			this.animation2.setRepeatCount(Animation.INFINITE);
			animationSet.setAnimationListener(heartAnimationListener);
		}else{
			this.animation1.setRepeatCount(1);
			this.animation2.setRepeatCount(1);
			this.animationSet.reset();
			this.animationSet.setRepeatCount(repeat);
		}
		 
		this.animationSet.addAnimation(animation1);
		this.animationSet.addAnimation(animation2);

		heartImage.startAnimation(this.animationSet);
	}
	
	/**
	 * Only the start callback acts, disabling the breed button while the looping heart runs;
	 * stopAnimation re-enables it.
	 */
	Animation.AnimationListener heartAnimationListener = new Animation.AnimationListener() {
		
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
	
	/**
	 * Drops the shared instance so the next getInstance inflates a new view with the given
	 * context.
	 */
	public static void onDestory()
	{
		breedManager=null;
	}
	
}
