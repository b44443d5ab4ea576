/*
 * Builds and drives a dialog-based side panel with two tabs: a list of the player's tanks and a
 * two-slot inventory pager. The constructor inflates the layout once into a reusable Dialog and
 * wires every listener. show() rebuilds the tank rows from TankManager's list and opens the
 * dialog, and the tab listeners switch between that list and showInventory(). Inventory paging
 * keeps currentInventoryItem as the list index shown in slot one, with slot two showing the next
 * index. Adding a tank goes through AddNewTank, a confirmation dialog, then
 * insertTankIntoDatabase, and cancelling the panel releases its button textures and re-enables
 * game operations.
 */
package com.dalrinor.tapfish.sidepannel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.store.listener.InventoryListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each instance inflates its own copy of the side panel layout and owns one Dialog, so the view
 * fields below stay valid for the life of the instance.
 */
public class PannelManager {


	private Context context = null;

	private LinearLayout tankLayout = null;
	private RelativeLayout inventoryLayout = null;
	PopupWindow popupWindow = null;

	/**
	 * Shared between AddNewTank, show and buyNewTank.onOk, so the amount charged is whatever the
	 * last of those wrote; with 4 tanks it is (4 - 1) * 2000 = 6000.
	 */
	int coinsToDeduct = 0;
	/**
	 * Only read through getNoOfColumns; nothing here changes it from 1.
	 */
	int noOfColumns = 1;

	/**
	 * The two inventory slot bitmaps are unregistered from TextureManager when a slot is refilled
	 * and when the dialog is cancelled; the button bitmaps are only dropped and released by name.
	 */
	Bitmap inventoryItem1Bitmap = null;
	Bitmap inventoryItem2Bitmap=null;
	Bitmap btnTanksBitmap = null;
	Bitmap btnTanksSelectedBitmap = null;
	Bitmap btnInventoryBitmap = null;
	Bitmap btnInventorySelectedBitmap = null;
	Bitmap tankCountImageBitmap = null;
	private View view = null;

	/**
	 * Reset to -1 and incremented once per tank row, so after show() it is the row count minus one
	 * (3 tanks give 2).
	 */
	private int tankCount = -1;
	private RelativeLayout parentLayout;
	private ImageView tankButton  = null;
	private ImageView inventory  = null;
	private ImageView inventoryItem1Image = null;
	private ImageView inventoryItem2Image = null;
	private TextView inventoryItem1Text = null;
	private TextView inventoryItem2Text = null;
	private TextView txtTank = null;
	private TextView txtInventory = null;
	private RotateAnimation rotateAnimation =  null;

	private Button upArrowImage = null;
	private Button downArrowImage = null;
	public Button add = null;

	/**
	 * Searched by renameSafari for a TextView whose tag equals a given index.
	 */
	private ArrayList<TextView> buttonList = new ArrayList<TextView>(5);


	/**
	 * Rebuilt from the inventory hashtable's keys on each showInventory; the arrow handlers page
	 * through it by index, so its order is the Hashtable's enumeration order.
	 */
	public ArrayList<InventoryItem> inventoryItems = new ArrayList<InventoryItem>(5);
	
	private ScrollView tankScrollView = null;
	public TextView coinsInfo = null;

	/**
	 * Cached copies of the arguments of the last show() call.
	 */
	int level = 1;
	double coins = 0;
	double bucks = 0;
	private RelativeLayout sidePanelLayout;


	/**
	 * Switches to the tank tab; calling show() rebuilds every tank row and shows the dialog again.
	 */
	private final OnClickListener tankListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(!SocialManager.getInstance().neighborShowing)
				coinsInfo.setVisibility(View.VISIBLE);
			
			tankScrollView.setVisibility(View.VISIBLE);

			if(tankLayout != null){
				tankLayout.setVisibility(View.VISIBLE);
				show(UserManager.getInstance().level, UserManager.getInstance().gameCoins, UserManager.getInstance().gameBucks); 
			}

			if(inventoryLayout != null){
				inventoryLayout.setVisibility(View.GONE);
			}

			// 80 is the tank cap: at 80 or more tanks the add button and price text are made
			// invisible but keep their layout space.
			if(!SocialManager.getInstance().neighborShowing && add != null && coinsInfo != null){
				if(TankManager.getInstance().m_gameTanks.size() < 80){
					add.setVisibility(View.VISIBLE);
					coinsInfo.setVisibility(View.VISIBLE);
				}else{
					add.setVisibility(View.INVISIBLE);
					coinsInfo.setVisibility(View.INVISIBLE);
				}
			}

			//For changing image when tank button is touched.

			btnTanksBitmap = TextureManager.getInstance().getBitmap("btn_tanks");
			btnInventorySelectedBitmap = TextureManager.getInstance().getBitmap("btn_inventory_selected");						
			tankButton.setImageBitmap(btnTanksBitmap);
			inventory.setImageBitmap(btnInventorySelectedBitmap);

		}
	};

	/**
	 * Does nothing while a neighbor is being viewed, so a neighbor's inventory tab cannot be
	 * opened.
	 */
	private final OnClickListener inventoryListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(!SocialManager.getInstance().neighborShowing){
				if(tankLayout != null){
					tankLayout.setVisibility(View.GONE);
				}

				if(inventoryLayout != null){
					inventoryLayout.setVisibility(View.VISIBLE);
					//For changing image when inventorybutton is touched
					btnInventoryBitmap=TextureManager.getInstance().getBitmap("btn_inventory");
					btnTanksSelectedBitmap = TextureManager.getInstance().getBitmap("btn_tanks_selected");
					inventory.setImageBitmap(btnInventoryBitmap);
					tankButton.setImageBitmap(btnTanksSelectedBitmap);
					txtTank.setTextColor(Color.BLACK);
					txtInventory.setTextColor(Color.WHITE);
					// showInventory repeats the texture and colour swap made just above and then
					// loads the items.
					showInventory(); 
				}

				if(add != null){
					// GONE rather than INVISIBLE, so the add button gives up its space on the
					// inventory tab.
					add.setVisibility(View.GONE);
				}

			}
		}
	};

	private final OnClickListener addListener = new OnClickListener() {

		@Override
		public void onClick(View v){
			AddNewTank();
		}

	};

	/**
	 * The add button's flow, also started by the tank-buy quest.
	 */
	public void AddNewTank(){
		// Three outcomes: tank count not below the player's level gives the level message; fewer
		// than 2 tanks is free; otherwise the cost is (count - 1) * 2000, e.g. 2 tanks cost 2000
		// and 5 tanks cost 8000, checked against the player's coins.
		if(TankManager.getInstance().m_gameTanks.size()  < UserManager.getInstance().level){
			if(TankManager.getInstance().m_gameTanks.size()  < 2){
				// Zeroed here so the message and freeTank agree; show() may have left -2000 (0
				// tanks) or 0 (1 tank) in this field.
				coinsToDeduct = 0;

				String message = GapiConfig.getInstance().getMsgById("tank_new_tank_cost_message_1") + " " + coinsToDeduct + " " + GapiConfig.getInstance().getMsgById("tank_new_tank_cost_message_2");

				DialogManager.getInstance().show(message, null,null, null,true, true, freeTank);
			}else{

				// Recomputed here rather than trusting show()'s value, since the tank list can
				// change between show() and this click.
				coinsToDeduct = (TankManager.getInstance().m_gameTanks.size() -1 )*2000;

				if(UserManager.getInstance().isEnoughCoins(coinsToDeduct)){
					String message = GapiConfig.getInstance().getMsgById("tank_new_tank_cost_message_1") + " " + coinsToDeduct + " " + GapiConfig.getInstance().getMsgById("tank_new_tank_cost_message_2");

					DialogManager.getInstance().show(message, null,null, null,true, true, buyNewTank);
				}else{
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("tank_new_tank_not_enough_message"), null,null, null,true, false, cannotAddTankListener);
				}
			}
		}else{
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("tank_new_tank_not_enough_level_part1") + " " + UserManager.getInstance().level  + " "+GapiConfig.getInstance().getMsgById("tank_new_tank_not_enough_level_part2"), null,null, null,true, false, cannotAddTankListener);
		}
	}

	/**
	 * Created once in the constructor and reused for every show; isShowing and hide need it, so
	 * they only work on a constructed instance.
	 */
	Dialog sidePannelDialog;

	/**
	 * Confirmation handler for a paid tank: coins are taken first, then the tank is stored and
	 * loaded, and the user record is saved last so it includes the new coin total.
	 */
	DialogNotification buyNewTank = new DialogNotification(){

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {

			UserManager.getInstance().updateGameCoins(-coinsToDeduct);
			insertTankIntoDatabase();
			DialogManager.getInstance().hide();

			UserManager.getInstance().updateUser();
		}
		@Override
		public void onDismiss()
		{
			// Every close path of this dialog re-enables the add button, whichever reply was
			// given.
			add.setEnabled(true);
			super.onDismiss();
		}

	};

	/**
	 * Same as buyNewTank but for the free case: no coins change and the user record is not saved
	 * here.
	 */
	DialogNotification freeTank = new DialogNotification(){

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
		@Override
		public void onOk() {
			insertTankIntoDatabase();
			DialogManager.getInstance().hide();
		}
		@Override
		public void onDismiss()
		{
			add.setEnabled(true);
			super.onDismiss();
		}

	};



	/**
	 * Used for both refusals, too low a level and too few coins; all it does is close the dialog
	 * and re-enable add.
	 */
	DialogNotification cannotAddTankListener = new DialogNotification(){

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
		@Override
		public void onDismiss()
		{
			add.setEnabled(true);
			super.onDismiss();
		}
	};

	/**
	 * The tag is the tank id written as a String by show(), so parseInt recovers the id; the tank
	 * is loaded before the panel is closed.
	 */
	public OnClickListener tankNameListener = new OnClickListener() { 
		public void onClick(View v) {
			TextView btn = (TextView) v; 
			int tankId = Integer.parseInt((String) btn.getTag());

			TankManager.getInstance().loadThisTank(tankId);

			hide();


		} 
	};

	/**
	 * Set on the inner panel so taps inside it are consumed by this empty handler and do not reach
	 * parentClickListener, which would close the dialog.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * A step of 2 moves one full page, since two slots are shown at a time.
	 */
	OnClickListener downArrowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			downArrowClick(2);
		}
	};



	OnClickListener upArrowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			upArrowClick(2);
		}
	};

	/**
	 * Tapping the area around the panel cancels the dialog, which runs
	 * pannelManagerCancelListener.
	 */
	OnClickListener parentClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(sidePannelDialog.isShowing())
				sidePannelDialog.cancel();

		}
	};

	private InventoryListener inventoryBtnListener;
	/**
	 * Both slots are disabled while the handler runs and re-enabled after it returns, so a second
	 * tap cannot start another handler during the call.
	 */
	OnClickListener inventoryBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {


			inventoryItem2Image.setClickable(false);
			inventoryItem2Image.setEnabled(false);
			inventoryItem1Image.setClickable(false);
			inventoryItem1Image.setEnabled(false);


			// The tag is the InventoryItem stored by showInventoryItemOne or showInventoryItemTwo.
			InventoryItem inventoryitem = (InventoryItem)v.getTag();



			// Only the last InventoryDB entry of the item is passed on; an item with no entries
			// does nothing.
			if ( inventoryBtnListener != null  && inventoryitem.inventoryDBs.size() > 0){

				InventoryDB inventoryDB =  inventoryitem.inventoryDBs.get(inventoryitem.inventoryDBs.size() - 1);
				inventoryBtnListener.onClick(v,inventoryDB ,PannelManager.this ,inventoryitem);

			}

			inventoryItem2Image.setClickable(true);
			inventoryItem2Image.setEnabled(true);
			inventoryItem1Image.setClickable(true);
			inventoryItem1Image.setEnabled(true);

		}
	};


	LinearLayout.LayoutParams layoutParams;
	LayoutInflater layoutInflater;

	public InventoryListener getInventoryBtnListener() {
		return inventoryBtnListener;
	}

	public boolean isShowing() {

		return sidePannelDialog.isShowing();
	}
	public void setInventoryBtnListener(InventoryListener inventoryBtnListener) {
		this.inventoryBtnListener = inventoryBtnListener;
	}

	/**
	 * BaseActivity's context must be an Activity, since it is cast for the inflater and
	 * findViewById; a different Context type throws ClassCastException here.
	 */
	public PannelManager(){


		this.context = BaseActivity.getContext();

		Activity activity = (Activity)context;

		layoutParams  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutParams.topMargin=8;

		layoutParams.bottomMargin = 8;



		layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.side_pannel, (ViewGroup)activity.findViewById(R.layout.game));

		// Default handler for inventory slot taps; setInventoryBtnListener can replace it.
		inventoryBtnListener = new InventoryItemsListener();

		tankScrollView = (ScrollView)view.findViewById(R.id.ScrollView01);
		tankLayout = (LinearLayout)view.findViewById(R.id.aivary_layout);
		inventoryLayout  = (RelativeLayout)view.findViewById(R.id.inventory_layout);
		parentLayout =  (RelativeLayout)view.findViewById(R.id.RelativeLayout01);
		sidePanelLayout = (RelativeLayout)view.findViewById(R.id.LinearLayout03);
		inventoryItem1Image =  (ImageView)view.findViewById(R.id.InventoryItem1Image);
		inventoryItem2Image =  (ImageView)view.findViewById(R.id.InventoryItem2Image);

		inventoryItem1Text = (TextView)view.findViewById(R.id.InventoryItem1CountTextView);
		// Both count labels get the game typeface at size 10.
		new GameUIManager().setTypeFace(inventoryItem1Text,10);

		inventoryItem2Text = (TextView)view.findViewById(R.id.InventoryItem2CountTextView);
		new GameUIManager().setTypeFace(inventoryItem2Text,10);

		upArrowImage = (Button)view.findViewById(R.id.UpArrowImage);
		upArrowImage.setBackgroundResource(R.layout.breed_up_button_pressed);
		upArrowImage.setOnClickListener(upArrowClickListener);

		downArrowImage = (Button)view.findViewById(R.id.DownArrowImage);
		downArrowImage.setBackgroundResource(R.layout.breed_down_button_pressed);
		downArrowImage.setOnClickListener(downArrowClickListener);

		sidePanelLayout.setOnClickListener(clickListener);
		parentLayout.setOnClickListener(parentClickListener);


		tankButton = (ImageView)view.findViewById(R.id.avairy_btn);

		// The panel starts styled for the tank tab, matching what show() later sets.
		btnTanksBitmap=TextureManager.getInstance().getBitmap("btn_tanks");

		tankButton.setImageBitmap(btnTanksBitmap);



		inventory = (ImageView)view.findViewById(R.id.inventory_btn);

		btnInventorySelectedBitmap = TextureManager.getInstance().getBitmap("btn_inventory_selected");

		inventory.setImageBitmap(btnInventorySelectedBitmap);

		add =  (Button)view.findViewById(R.id.add_new);

		tankButton.setOnClickListener(tankListener);
		inventory.setOnClickListener(inventoryListener);


		txtTank = (TextView)view.findViewById(R.id.txtTank);
		txtInventory =(TextView)view.findViewById(R.id.txtInventory);
		txtTank.setText(GapiConfig.getInstance().getMsgById("tanks").toUpperCase());
		txtInventory.setText(GapiConfig.getInstance().getMsgById("inventory1").toUpperCase());


		// One animation instance is shared by both tab labels; fillAfter keeps them in the rotated
		// end state after it runs.
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotateanim);
		rotateAnimation.setFillAfter(true);
		txtTank.setAnimation(rotateAnimation);
		txtInventory.setAnimation(rotateAnimation);



		add.setOnClickListener(addListener);
		add.setBackgroundResource(R.layout.sidepanal_nonselectedtank_pressed);

		coinsInfo = (TextView)view.findViewById(R.id.coinsinfo);

		// The inflated view becomes the dialog's content, so showing and hiding the panel is done
		// through this dialog.
		sidePannelDialog = new Dialog(context, R.style.Transparent);

		sidePannelDialog.setContentView(view);
		// hide() also calls cancel(), so this listener runs both for an outside tap and for a
		// programmatic close.
		sidePannelDialog.setOnCancelListener(pannelManagerCancelListener);
	}



	/**
	 * Undoes what show and showInventory set up: images are cleared from the views before their
	 * textures are released by name, so no view is left holding a released bitmap.
	 */
	DialogInterface.OnCancelListener pannelManagerCancelListener = new DialogInterface.OnCancelListener() {

		public void onCancel(DialogInterface dialog) {

			tankButton.setImageBitmap(null);
			inventory.setImageBitmap(null);

			inventoryItem1Image.setImageBitmap(null);

			inventoryItem2Image.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(inventoryItem1Bitmap);
			TextureManager.getInstance().unRegisterBitmap(inventoryItem2Bitmap);
			btnTanksBitmap = null;
			btnInventoryBitmap = null;
			tankCountImageBitmap=null;
			btnTanksSelectedBitmap = null;
			btnInventorySelectedBitmap = null;
			TextureManager.getInstance().releaseCachedResource("btn_tanks");
			TextureManager.getInstance().releaseCachedResource("btn_tanks_selected");
			TextureManager.getInstance().releaseCachedResource("btn_inventory");
			TextureManager.getInstance().releaseCachedResource("btn_inventory_selected");
			TextureManager.getInstance().releaseCachedResource("tankcountimage");
			// Resets paging and the shared showing flag, as hide() also does, so an outside-tap
			// close leaves the same state.
			currentInventoryItem = 0;
			PopUpManager.getInstance().isPannelManagerShowing = false;
			// Which game controls come back depends on whether a neighbor's tanks were on screen.
			if(SocialManager.getInstance().neighborShowing)
				SocialManager.getInstance().EnableNeighborOperations();
			else
				TapFishActivity.getActivity().EnableAllOperations();
		}
	};




	public int getNoOfColumns() {
		return noOfColumns;
	}


	/**
	 * The tag is compared with an autoboxed Integer, so only TextViews tagged with an Integer of
	 * the same value match; a String tag such as "3" never matches, and each TextView in the list
	 * needs a non-null tag.
	 */
	public void renameSafari(int index, String safariName){

		for(TextView button : buttonList){

			if(button.getTag().equals(index)){
				button.setText(safariName);
			}
		}
	}


	/**
	 * Stores a new tank, adds it to TankManager's list, logs the tank-buy quest action, closes the
	 * panel and switches to the new tank, in that order.
	 */
	private void insertTankIntoDatabase(){

		StoreVirtualItem virtualItem =  TapFishUtil.getVirtualItem(TapFishConstant.BACKGROUND_STOREID, TapFishConstant.BACKGROUND_CATEGORYID, TapFishConstant.BACKGROUND_VIRTUALITEMID);

		// If the store lookup fails, the current tank's placeholder background item is used; with
		// no current tank the item stays null.
		if(virtualItem == null && TankManager.getInstance().getCurrentTank() != null){
			virtualItem =  TankManager.getInstance().getCurrentTank().getDummyBackgroundItem();
		}
		int tankNameID = 0;
		// tankNameID is 0, so the first name always ends in "1"; it is replaced below once the
		// stored id is known.
		Tank tank = new Tank(GapiConfig.getInstance().getMsgById("tank_new_tank_name")+" "+(tankNameID+1),virtualItem,0);
		tank.setBackgroundID(TapFishDataHelper.getInstance().getBackgroundID(1, 8, 28));

		tank.setLastTappedTime(GameTimeUtil.getInstance().getCurrentTime()-(60*60*24)); //moves the time back by 24 hours
		tank.setLastLoveTime(GameTimeUtil.getInstance().getCurrentTime()-(60*60*24));
		
		TapFishDataHelper.getInstance().insertTank(tank);//needs to be done before call to updatetank(tank)
		// getTankId only holds the stored id after insertTank, so the final name, e.g. the
		// new-tank text plus " 7", is set here and saved with updateTank.
		tank.setName(GapiConfig.getInstance().getMsgById("tank_new_tank_name")+" "+tank.getTankId());
		TapFishDataHelper.getInstance().updateTank(tank);
		TankManager.getInstance().m_gameTanks.add(tank);
		TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeTankBuy, "1");

		// The panel is closed before the new tank is loaded.
		hide();

		TankManager.getInstance().loadThisTank(tank.getTankId());

	}





	/**
	 * index is used both as a tank id for loadThisTank and as a 1-based list position for the
	 * name; index 3 loads tank id 3 and shows the name of list element 2, so the two agree only
	 * when ids match positions.
	 */
	public void addTank(final int index) {
		TankManager.getInstance().loadThisTank(index);
		hide();
		TapFishActivity.getActivity().gameAviaryName.setText(""+TankManager.getInstance().m_gameTanks.get(index -1).getName());
	}



	/**
	 * Fills the side panel with the player's tanks and shows it.
	 */


	public void show(final int this_level, double this_coins, double this_bucks) {
		level = this_level;
		coins = this_coins;
		bucks = this_bucks;

		// Images are cleared before new bitmaps are fetched, so the views never show a texture
		// released by an earlier cancel.
		tankButton.setImageBitmap(null);

		inventory.setImageBitmap(null);

		inventoryItem1Image.setImageBitmap(null);

		inventoryItem2Image.setImageBitmap(null);

		tankCount = -1;
		// Removing old rows first keeps repeated show() calls from stacking duplicate rows.
		tankLayout.removeAllViews();
		final ArrayList<Tank> gameTanks = TankManager.getInstance().m_gameTanks;
		tankScrollView.setVisibility(View.VISIBLE);




		btnTanksBitmap= TextureManager.getInstance().getBitmap("btn_tanks");
		tankButton.setImageBitmap(btnTanksBitmap);

		btnInventorySelectedBitmap =  TextureManager.getInstance().getBitmap("btn_inventory_selected");
		inventory.setImageBitmap(btnInventorySelectedBitmap);

		txtTank.setTextColor(Color.WHITE);
		txtInventory.setTextColor(Color.BLACK);
		TankManager.getInstance().deselectItem();


		LinearLayout linearParentLayout;
		int size = gameTanks.size();
		// Each tank becomes a vertical LinearLayout holding a RelativeLayout with a name box and a
		// delete button; the name box holds the name and, for the selected tank only, a fish count
		// badge.
		for(int i = 0; i < size;i++)
		{
			Tank eachTank = gameTanks.get(i);


			linearParentLayout = new LinearLayout(context);
			linearParentLayout.setPadding(0, 0, 0, 8);

			
			RelativeLayout tankRowLayout = new RelativeLayout(context);
			RelativeLayout tankNameBox = new RelativeLayout(context);			

			linearParentLayout.setOrientation(LinearLayout.VERTICAL);

			TextView tankNameTextView = new TextView(context);

			tankNameTextView.setTextSize(10);


			tankNameTextView.setGravity(Gravity.CENTER);
			tankNameTextView.setTextColor(Color.WHITE);
			tankNameTextView.setTag(""+eachTank.getTankId());
			// A neighbor's tank is labelled "Tank" plus its id instead of its stored name.
			tankNameTextView.setText(SocialManager.getInstance().neighborShowing?"Tank " + eachTank.getTankId():  eachTank.getName());
			tankNameTextView.setOnClickListener(tankNameListener);


			Button deleteButton = new Button(context);

			deleteButton.setGravity(Gravity.TOP);

			deleteButton.setBackgroundResource(R.layout.cross_button_pressed);
			// The delete tag is the list position i, while the name tag is the tank id as a
			// String. The delete listener indexes gameTanks by position, and tankNameListener parses
			// the id back with parseInt.
			deleteButton.setTag(i);
			deleteButton.setOnClickListener(deleteTankListener);


			// The delete button is 25 by 25 pixels, or 16 by 16 on a 480 by 320 screen.
			android.widget.RelativeLayout.LayoutParams deleteButtonParams =  new android.widget.RelativeLayout.LayoutParams(25, 25);

			android.widget.RelativeLayout.LayoutParams nameBoxParams =  new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);


			deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			// Only an exact 480 by 320 size takes the small branch; every other size, including
			// 320 by 480, uses the larger margins.
			if(GameUIManager.screenWidth == 480 && GameUIManager.screenHeight == 320){
				deleteButtonParams.height = 16;
				deleteButtonParams.width = 16;
				nameBoxParams.topMargin = 8;
				nameBoxParams.leftMargin = 8;



			}else{
				nameBoxParams.topMargin = 11;
				nameBoxParams.leftMargin = 11;
			}


			android.widget.RelativeLayout.LayoutParams tankNameParams =  new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

			// No delete buttons are shown on a neighbor's tanks.
			if(SocialManager.getInstance().neighborShowing)
				deleteButton.setVisibility(View.GONE);

			tankNameBox.setLayoutParams(nameBoxParams);
			tankNameTextView.setLayoutParams(tankNameParams);

			tankNameBox.addView(tankNameTextView);

			// The fish count is read from getCurrentTank(), not eachTank, so the badge is right
			// only when the selected id belongs to the current tank.
			if(eachTank.getTankId() == TankManager.getInstance().getSelectedTankID())
			{
				tankNameTextView.setBackgroundResource(R.layout.sidepanal_tank_pressed);


				TextView fishCountTxtView = new TextView(context);

				fishCountTxtView.setTextSize(10);


				fishCountTxtView.setGravity(Gravity.CENTER);
				fishCountTxtView.setTextColor(Color.WHITE);

				fishCountTxtView.setText("  " + TankManager.getInstance().getCurrentTank().getFishCount());

				tankCountImageBitmap = TextureManager.getInstance().getBitmap("tankcountimage");
				fishCountTxtView.setBackgroundDrawable(new BitmapDrawable(tankCountImageBitmap));
				// Centering is added only for the selected tank; the rule is added to the params
				// object already set on the view, so it takes effect at the next layout.
				tankNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);




				android.widget.RelativeLayout.LayoutParams fishCountParams ;
				// Badge size and offset for the same two screen cases as the delete button: 50 by
				// 20 at (10, 28) or 60 by 20 at (25, 44).
				if(GameUIManager.screenWidth == 480 && GameUIManager.screenHeight == 320){
					fishCountParams = new  android.widget.RelativeLayout.LayoutParams(50,20);
					fishCountParams.leftMargin = 10;
					fishCountParams.topMargin = 28;

				}else{
					fishCountParams = new  android.widget.RelativeLayout.LayoutParams(60,20);
					fishCountParams.leftMargin = 25;
					fishCountParams.topMargin = 44;

				}



				fishCountTxtView.setLayoutParams(fishCountParams);

				tankNameBox.addView(fishCountTxtView);
			}
			else
				tankNameTextView.setBackgroundResource(R.layout.sidepanal_nonselectedtank_pressed);

			tankRowLayout.addView(tankNameBox);
			tankRowLayout.addView(deleteButton,deleteButtonParams);



			linearParentLayout.addView(tankRowLayout);
			tankLayout.addView(linearParentLayout);
			tankCount++;
		}

		// Scrolls about 70 pixels per row before the selected tank; selected id 4 gives 3 * 70 =
		// 210, which lands on the right row only when ids run 1, 2, 3 in list order.
		tankScrollView.smoothScrollTo(0, (TankManager.getInstance().getSelectedTankID() -1)*70);
		if(!SocialManager.getInstance().neighborShowing && add != null && coinsInfo != null){
			if(TankManager.getInstance().m_gameTanks.size() < 80){
				add.setVisibility(View.VISIBLE);
				coinsInfo.setVisibility(View.VISIBLE);
			}else{
				add.setVisibility(View.INVISIBLE);
				coinsInfo.setVisibility(View.INVISIBLE);
			}
		}else if(add != null && coinsInfo != null){
			// Each panel is new, so a neighbor's tank list hides the add button here.
			add.setVisibility(View.INVISIBLE);
			coinsInfo.setVisibility(View.INVISIBLE);
		}


		tankLayout.setVisibility(View.VISIBLE);
		inventoryLayout.setVisibility(View.GONE);

		// Price label uses the same formula as AddNewTank: 3 tanks show "4000" plus the coins
		// text, and 0 or 1 tanks show the free text instead.
		coinsToDeduct = (TankManager.getInstance().m_gameTanks.size() -1)*2000;


		if(TankManager.getInstance().m_gameTanks.size() < 2){

			coinsInfo.setText(GapiConfig.getInstance().getMsgById("free"));

		}else{
			coinsInfo.setText(coinsToDeduct+" "+GapiConfig.getInstance().getMsgById("coins"));

		}

		// The activity's progress bar is hidden before the panel is shown.
		TapFishActivity.getActivity().findViewById(R.id.progressBarInfo).setVisibility(View.GONE);
		sidePannelDialog.show();
		// Set after show(), and cleared by hide() and the cancel listener.
		PopUpManager.getInstance().isPannelManagerShowing= true;

	}



	/**
	 * cancel() runs pannelManagerCancelListener, which releases textures and re-enables
	 * operations; the two resets after it repeat what the listener does.
	 */
	public void hide() {
		sidePannelDialog.cancel();
		currentInventoryItem = 0;
		PopUpManager.getInstance().isPannelManagerShowing= false;
	}

	/**
	 * The tag is the list position i set in show(). The selected tank and tanks with isLocked() ==
	 * 1 are refused with an Ok-only dialog; any other tank needs confirmation.
	 */
	OnClickListener deleteTankListener = new OnClickListener() {
		public void onClick(View v) {
			final int tag =(Integer)v.getTag();
			if(TankManager.getInstance().m_gameTanks.size() >= tag){
				Tank deltank = TankManager.getInstance().m_gameTanks.get(tag);
				if(deltank != null){
					final int tankid = deltank.getTankId();
					if(deltank.getTankId() == TankManager.getInstance().getSelectedTankID()){
						DialogManager.getInstance().show("Can't Delete. Tank is currently selected."
								, "", "Ok", "", true, false, new DialogNotificationAdapter() {

									@Override
									public void onOk() {
										DialogManager.getInstance().hide();

									}

									@Override
									public void onDismiss() {

									}

									@Override
									public void onCancel() {

									}
								});
					}else if(deltank.isLocked() == 1){
						//Tank is locked
						DialogManager.getInstance().show("Can't delete. Tank is locked.", "", "Ok", "", true, false, new DialogNotificationAdapter() {
							@Override
							public void onOk() {
								DialogManager.getInstance().hide();

							}

							@Override
							public void onDismiss() {

							}

							@Override
							public void onCancel() {
							}
						});

					}else{

						DialogManager.getInstance().show("Do you really want to DELETE Tank including all its items ? "
								, "", "Ok", "Cancel ", true, true, new DialogNotificationAdapter() {

							@Override
							public void onOk() {
								Toast.makeText(context, "ok "+tag+" th deleteing tank", Toast.LENGTH_SHORT);
								// The panel is closed before deleting, so the next show() builds
								// rows from the updated list.
								PannelManager.this.hide();
								boolean deleted =  TapFishDataHelper.getInstance().deleteCompleteTankbyID(tankid);
								if(deleted){
									// tag is a primitive int, so this calls remove(int) and
									// removes by list position, and only after the database delete
									// reports success.
									TankManager.getInstance().m_gameTanks.remove(tag);
								}
								DialogManager.getInstance().hide();

							}

							@Override
							public void onDismiss() {

							}

							@Override
							public void onCancel() {
								DialogManager.getInstance().hide();
							}


						});
						
					}
				}//if tank not-null
			}
		}
	};


	/**
	 * Index in inventoryItems shown in slot one; slot two shows the next index. Reset to 0 by
	 * showInventory, hide and the cancel listener.
	 */
	public int currentInventoryItem = 0;

	public void showInventory() {
		inventoryLayout.setVisibility(View.VISIBLE);
		inventoryItems.clear();
		tankScrollView.setVisibility(View.INVISIBLE);
		upArrowImage.setVisibility(View.VISIBLE);
		downArrowImage.setVisibility(View.VISIBLE);
		coinsInfo.setVisibility(View.INVISIBLE);
		btnTanksSelectedBitmap = TextureManager.getInstance().getBitmap("btn_tanks_selected");
		tankButton.setImageBitmap(btnTanksSelectedBitmap);

		btnInventoryBitmap=TextureManager.getInstance().getBitmap("btn_inventory");
		inventory.setImageBitmap(btnInventoryBitmap);
		txtTank.setTextColor(Color.BLACK);
		txtInventory.setTextColor(Color.WHITE);

		// Runs before the hashtable is read below.
		TapFishDataHelper.getInstance().retrieveInventoryItem();
		Hashtable<InventoryItem,Integer> inventoryHashTable = BubbleFishManager.getInstance().getInventoryHashTable();
		layoutInflater = (LayoutInflater) ((Activity)context).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		Enumeration<InventoryItem> keys =  inventoryHashTable.keys();
		while(keys.hasMoreElements()){
			InventoryItem inventoryitem =  keys.nextElement();
			inventoryItems.add(inventoryitem);
		}

		// Reset before displayArrowImages, which reads it to set the arrows.
		currentInventoryItem = 0;
		displayArrowImages();
		// Both slots are hidden first, so an empty inventory shows nothing and a single item
		// leaves slot two hidden.
		hideInventoryItemOne();
		hideInventoryItemTwo();

		int size = inventoryItems.size();
		for(int i = 0;i<size;i++){

			InventoryItem inventorydb = inventoryItems.get(i);
			// The count comes from the same hashtable the key was read from, so it is its stored
			// Integer written as text.
			String itemCount="" + String.valueOf(inventoryHashTable.get(inventorydb));

			if ( i == 0 ){
				this.showInventoryItemOne(inventorydb,itemCount);
				currentInventoryItem = i;
			} else if ( i == 1 ){
				this.showInventoryItemTwo(inventorydb,itemCount);
			} else{
				// Only the first two items are placed; the rest are reached through the arrow
				// buttons.
				return;
			}
		}
	}
	/**
	 * Fills slot one. A bitmap not in TextureManager's cache is loaded, kept in
	 * inventoryItem1Bitmap and unregistered on the next refill or on cancel; a cached one is only
	 * shown and not kept in the field.
	 */
	private void showInventoryItemOne(InventoryItem inventorydb, String itemCount) {
		StoreVirtualItem virtualItem =  TapFishUtil.setVirtualItemPathForInventory(inventorydb.storeId, inventorydb.categoryId, inventorydb.itemId, true, this, 1, inventorydb, itemCount);
		if(inventoryItem1Image != null){

			inventoryItem1Image.setImageBitmap(null);

			inventoryItem1Image.setVisibility(View.VISIBLE);
			TextureManager.getInstance().unRegisterBitmap(inventoryItem1Bitmap);
			inventoryItem1Bitmap = null;
			if(!TextureManager.getInstance().isCached(virtualItem, "2")) {
				inventoryItem1Bitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem,"2");
				inventoryItem1Image.setImageBitmap(inventoryItem1Bitmap);
			}
			else
				inventoryItem1Image.setImageBitmap( TextureManager.getInstance().getBitmap(virtualItem,"2"));
			
			// Records which slot now shows this item.
			inventorydb.inventoryIndex = 1;
			inventoryItem1Image.setTag(inventorydb);
			inventoryItem1Image.setOnClickListener(inventoryBtnClickListener);

			inventoryItem1Text.setVisibility(View.VISIBLE);

			inventoryItem1Text.setText(""+itemCount);
		}
	}

	/**
	 * Same steps as showInventoryItemOne, for slot two and inventoryItem2Bitmap.
	 */
	private void showInventoryItemTwo(InventoryItem inventorydb, String itemCount) {
		StoreVirtualItem virtualItem =  TapFishUtil.setVirtualItemPathForInventory(inventorydb.storeId, inventorydb.categoryId, inventorydb.itemId, true, this, 2, inventorydb, itemCount);

		if(inventoryItem2Image != null){

			inventoryItem2Image.setImageBitmap(null);

			inventoryItem2Image.setVisibility(View.VISIBLE);
			TextureManager.getInstance().unRegisterBitmap(inventoryItem2Bitmap);
			inventoryItem2Bitmap = null;
			if(!TextureManager.getInstance().isCached(virtualItem, "2")){
				inventoryItem2Bitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem,"2");
				inventoryItem2Image.setImageBitmap(inventoryItem2Bitmap);
			}
			else
				inventoryItem2Image.setImageBitmap(TextureManager.getInstance().getBitmap(virtualItem,"2"));

			inventorydb.inventoryIndex = 2;
			inventoryItem2Image.setTag(inventorydb);
			inventoryItem2Image.setOnClickListener(inventoryBtnClickListener);

			inventoryItem2Text.setVisibility(View.VISIBLE);

			inventoryItem2Text.setText(""+itemCount);

		}
	}

	/**
	 * Pages forward by index. With 5 items, current 0 and index 2: slots show items 2 and 3 and
	 * current becomes 2; next click shows item 4, hides slot two and current becomes 4; a third
	 * click changes nothing.
	 */
	public void downArrowClick(int index)
	{
		if(inventoryItems.size() > 0)
		{
			Hashtable<InventoryItem, Integer> inventoryHashTable = BubbleFishManager.getInstance().getInventoryHashTable();
			boolean changed = false;
			if (inventoryItems.size() - 1 >= currentInventoryItem + index)
			{

				changed = true;
				InventoryItem inventorydb1 = inventoryItems.get(currentInventoryItem + index);
				String itemCount="" + String.valueOf(inventoryHashTable.get(inventoryItems.get(currentInventoryItem + index)));
				this.showInventoryItemOne(inventorydb1,itemCount);

			}
			// If slot one moved but no item follows it, slot two is hidden rather than left on an
			// old item.
			if (inventoryItems.size() - 1 >= currentInventoryItem + index + 1  && inventoryItems.size() > 1)
			{
				InventoryItem inventorydb2 = inventoryItems.get(currentInventoryItem + index + 1);
				String itemCount="" + String.valueOf(inventoryHashTable.get(inventoryItems.get(currentInventoryItem + index + 1)));
				this.showInventoryItemTwo(inventorydb2,itemCount);
			}
			else if ( changed )
			{
				this.hideInventoryItemTwo();
			}
			if ( changed )
			{
				// current only moves when slot one was refilled, so clicks past the end leave it
				// unchanged.
				this.currentInventoryItem += index;
			}
			this.displayArrowImages();
		}
		else
		{

			// With no items both slots are hidden and the arrows are not updated.
			this.hideInventoryItemOne();
			this.hideInventoryItemTwo();

		}
	}

	/**
	 * Pages back by index. With current 4 and index 2: slots show items 2 and 3 and current
	 * becomes 2; next click shows items 0 and 1 and current becomes 0; from 0 nothing changes
	 * because 0 - 2 is below 0.
	 */
	public void upArrowClick(int index)
	{
		if(inventoryItems.size() > 0){

			Hashtable<InventoryItem, Integer> inventoryHashTable = BubbleFishManager.getInstance().getInventoryHashTable();
			boolean changed = false;
			if (currentInventoryItem - index >= 0)
			{
				changed = true;
				InventoryItem inventorydb1 = inventoryItems.get(currentInventoryItem - index);
				String itemCount="" + String.valueOf(inventoryHashTable.get(inventoryItems.get(currentInventoryItem - index)));
				this.showInventoryItemOne(inventorydb1,itemCount);
			}
			// current - (index - 1) is the item right after slot one's new item; with index 2 and
			// current 4 that is item 3.
			if (currentInventoryItem - (index - 1) >= 1  && inventoryItems.size() > 1)
			{
				InventoryItem inventorydb2 = inventoryItems.get(currentInventoryItem - (index-1));
				String itemCount="" + String.valueOf(inventoryHashTable.get(inventoryItems.get(currentInventoryItem - (index-1))));
				this.showInventoryItemTwo(inventorydb2,itemCount);
			}
			else if ( changed )
			{
				this.hideInventoryItemTwo();
			}
			if ( changed )
			{
				this.currentInventoryItem -= index;
			}
			this.displayArrowImages();
		}
	}

	public void hideInventoryItemOne()
	{
		inventoryItem1Image.setVisibility(View.INVISIBLE);
		inventoryItem1Text.setVisibility(View.INVISIBLE);
	}
	public void hideInventoryItemTwo()
	{
		inventoryItem2Image.setVisibility(View.INVISIBLE);
		inventoryItem2Text.setVisibility(View.INVISIBLE);
	}

	/**
	 * With 2 or fewer items both arrows are hidden. Otherwise up is disabled at index 0, and down
	 * is disabled when current is the last or second-to-last index; with 5 items, current 0, 2 and
	 * 4 give up off and down on, both on, and down off.
	 */
	public void displayArrowImages()
	{
		if ( inventoryItems.size() <= 2 )
		{
			upArrowImage.setVisibility(View.INVISIBLE);
			downArrowImage.setVisibility(View.INVISIBLE);
		}
		else
		{
			if ( currentInventoryItem == 0 )
			{
				upArrowImage.setVisibility(View.VISIBLE);
				upArrowImage.setEnabled(false);
			}
			if ( currentInventoryItem > 0 )
			{
				upArrowImage.setVisibility(View.VISIBLE);
				upArrowImage.setEnabled(true);
			}
			if ( currentInventoryItem < inventoryItems.size() - 1 )
			{
				downArrowImage.setVisibility(View.VISIBLE);
				downArrowImage.setEnabled(true);
			}
			// Checked after the enabling branch so it wins when both match, e.g. 4 items at
			// current 2 ends with down disabled.
			if (currentInventoryItem == inventoryItems.size() - 1  || currentInventoryItem + 1 == inventoryItems.size() - 1 )
			{
				downArrowImage.setVisibility(View.VISIBLE);
				downArrowImage.setEnabled(false);
			}
		}
	}



}
