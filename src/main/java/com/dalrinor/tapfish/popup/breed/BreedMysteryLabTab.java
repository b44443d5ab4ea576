/*
 * Drives a fish-breeding screen. The player unlocks a cage with bucks or coins, picks two parents
 * from a two-slot scrolling list, and starts a breed that may first download the offspring's
 * assets. The player then waits out or pays to skip a hatch timer and moves the offspring into the
 * current tank. Each cage is a BreedingTank loaded from the database, and its aviary status (700
 * to 705) decides what show and showCage draw and which click handlers act. The singleton shares
 * its widgets, the shown cage index, the list position and the chosen offspring item across
 * listeners, download callbacks and dialogs. breedingTanks is only filled by show, so show has to
 * run before any cage handler.
 */
package com.dalrinor.tapfish.popup.breed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.GVSEventLogHandler;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishStoreListener;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventReward;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.notification.TFNotificationManager;
import com.dalrinor.tapfish.popup.FishTrophyPopup;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Acts as a DialogNotificationListener only through empty callbacks at the end of the class. All
 * real dialog handling goes through the anonymous listeners declared as fields below.
 */
public class BreedMysteryLabTab implements DialogNotificationListener {

	/**
	 * Log tag passed to GapiLog when a handler catches and logs an exception.
	 */
	private static final String tag					= "MysteryBreedManager";
	/**
	 * Single shared instance. It is built once by getInstance and kept until onDestory clears it.
	 */
	private static BreedMysteryLabTab breedManager	= null;

	// ==============================
	private View view										= null;
	private Dialog breedDialog								= null;
	private LinearLayout.LayoutParams layoutParams			= null;
	private LayoutInflater layoutInflater					= null;
	private Button breedBtn									= null;
	private Button cancelBtn								= null;
	private Button rightArrowImage							= null;
	private Button leftArrowImage							= null;
	private Button buyBtn									= null;
	private Button upArrowImage								= null;
	private Button downArrowImage							= null;
	private Button info1Btn									= null;
	private Button info2Btn									= null;
	private Button fishMenuButton							= null;
	private TextView cageNoText								= null;
	private TextView fishNameNew							= null;
	private TextView remainingTimeText						= null;
	private TextView noBreedableText						= null;
	private TextView buyText								= null;
	private TextView breededFishText						= null;
	private TextView breedItemOneName						= null;
	private TextView breedItemTwoName						= null;
	private ImageView firstFishinLab						= null;
	private ImageView secondFishinLab						= null;
	private ImageView breedItemOneImage						= null;
	private ImageView breedItemTwoImage						= null;
	private ImageView newTankImageView						= null;
	private ImageView saleTankImageView						= null;
	private ImageView eggImage    							= null;
	private ImageView cageImage								= null;
	private ImageView heartImage							= null;
	private ImageView speedupSaleView						= null;
	/**
	 * Both scale animations and the set are rebuilt on every playHeartAnimation call. The download
	 * callback attaches its one-shot listener to whatever set is current at that moment.
	 */
	private Animation animation1							= null;
	private Animation animation2							= null;
	private AnimationSet animationSet						= null;
	/**
	 * Index of the shown cage in both breedingTanks and storeBreedingTanks. The arrow listeners
	 * clamp it to 0..storeBreedingTanks.size()-1, and the download code maps a cage back to this
	 * index as getObjId()-1.
	 */
	private int currentTank									= 0;
	/**
	 * Index in filterdBreedAbleFishDBs of the parent shown in the first slot; the second slot
	 * shows the entry after it. It is reset to 0 whenever the list is rebuilt.
	 */
	private int currentBreedItem							= 0;
	/**
	 * Original paint flags of buyText, captured in the constructor. showCage restores them to
	 * remove the strike-through when a cage is not on sale.
	 */
	private int buytextFlags								= 0;
	/**
	 * Written by the download callbacks: true once a 703 cage has been moved to 704, false after
	 * any failure path.
	 */
	private boolean successDownload							= false;
	/**
	 * True only between a real onDownloadingStart and the end of the 703 success handling. It
	 * separates a real download from the direct onSuccess call made for local offspring.
	 */
	private boolean downloadStarted							= false;
	/**
	 * Bitmaps loaded outside the texture cache for the two list slots. They are held here so
	 * onCancelListener and clear can unregister them.
	 */
	private Bitmap breedItem1Bitmap							= null;
	private Bitmap breedItem2Bitmap							= null;
	
	/**
	 * Offspring item the screen is working with. It is set by the breed click, the speed-up
	 * confirmation and the 704/705 branches of show and showCage. addBreededFish and
	 * downloadBreededFish read it without looking it up again, so it must belong to the shown
	 * cage.
	 */
	private StoreVirtualItem breedItem  					= null;
	/**
	 * Cages loaded from the database by show. An entry's aviary status and parent ids are changed
	 * in memory by the handlers and persisted only at some steps.
	 */
	private ArrayList<BreedingTank> breedingTanks			= null;
	/**
	 * Cage store items from category "1", sorted in the constructor. Buying and price display
	 * index this list with getObjId()-1.
	 */
	private ArrayList<StoreItemModel> storeBreedingTanks 	= null;
	/**
	 * Full list of parents the player may pick. show replaces it with the filtered database list,
	 * and after that it is the same object as filterdBreedAbleFishDBs until refreshFishList
	 * narrows the latter.
	 */
	private ArrayList<FishDB> allLimitedBreedAbleFishDBs	= new ArrayList<FishDB>(25);
	/**
	 * List the picker currently scrolls through. It is either the same object as
	 * allLimitedBreedAbleFishDBs or a narrower copy holding only the partners of a chosen first
	 * parent.
	 */
	private ArrayList<FishDB> filterdBreedAbleFishDBs		= null;
	
	/**
	 * On dialog cancel, clears the lab and list images and releases the two list-slot bitmaps, so
	 * the next showing starts at the top of the list.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
		
			currentBreedItem	= 0;
			
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedItemOneImage.setImageBitmap(null);
			breedItemTwoImage.setImageBitmap(null);
			
			// The bitmaps are unregistered before the fields are nulled; afterwards the references
			// are gone and the texture manager could not be told.
			TextureManager.getInstance().unRegisterBitmap(breedItem1Bitmap);
			TextureManager.getInstance().unRegisterBitmap(breedItem2Bitmap);
			
			breedItem1Bitmap 	= null;
			breedItem2Bitmap 	= null;
		}
	};

	/**
	 * Lists every limited-breedable partner of the fish in the first slot. For the lookup only, it
	 * swaps the full parent list into filterdBreedAbleFishDBs, then restores the narrowed list.
	 */
	OnClickListener infoOneClickListener = new OnClickListener() {
		
		// Kept as a field of the listener so the dialog callbacks, which run later, can hide the
		// same DialogManager instance.
		DialogManager manager = null;
		@Override
		public void onClick(final View view) {
			// Saves the current, possibly narrowed, list so the picker state is unchanged once the
			// dialog is up.
			ArrayList<FishDB> fishDBs = filterdBreedAbleFishDBs;
			filterdBreedAbleFishDBs = allLimitedBreedAbleFishDBs;
			final StoreVirtualItem storeItemClicked = (StoreVirtualItem) view.getTag();
			if (filterdBreedAbleFishDBs != null) {
				// firstParent is true here, while the picker's own narrowing in
				// breedAbleFishClickListener passes false.
				final int[] breedIds = getMysterBreedsWithParent(filterdBreedAbleFishDBs, storeItemClicked.getVirtualItemId(), true);
				String header = storeItemClicked.getName()+" can be bred with \n";
				String message = "";
				if (breedIds != null) {
					int cnt = 0;
					for (int i = 0; i < breedIds.length; i++) {
						StoreVirtualItem item = TapFishUtil.getFishVirtualItemByID((short)breedIds[i]);
						// Numbering counts only ids that resolve to an item and are
						// limited-breedable. For ids {10, 11, 12} where 11 does not resolve, the
						// text reads "1. <name of 10>" then "2. <name of 12>".
						if ((item != null) && (item.isLimitedBreedable()))
							message += (++cnt)+". "+item.getName()+"\n";
					}
				}
				// When nothing was listed, the header becomes the whole text, because the appended
				// message is empty.
				if (message.equals("")) {
					header = "No Mystery breedable found.";
				}

				// The button stays unclickable while the dialog is open. OK, dismiss and cancel
				// each make it clickable again; onClose does not.
				view.setClickable(false);
				manager = DialogManager.getInstance();
				manager.show(header + message, "", "Ok", "", true , false, new DialogNotificationListener() {
					
					public void onOk()
					{
						if(manager != null)
						{
							manager.hide();
						}
						view.setClickable(true);
					}
					
					public void onDismiss()
					{
						view.setClickable(true);
					}
					
					public void onClose()
					{
						
					}
					
					public void onCancel()
					{
						if(manager != null)
						{
							manager.hide();
						}
						view.setClickable(true);
					}
				});
				
				
				// Restored right after show returns. The dialog callbacks never read this list, so
				// the swap only has to cover the lookup above.
				filterdBreedAbleFishDBs = fishDBs;	
				// The numbered list is left-aligned after show has built the message view; before
				// show there may be no view to change.
				if(manager != null && manager.message != null)
				{	
					manager.message.setGravity(Gravity.LEFT);
				}
			}	
			
		}
	};

	/**
	 * Same behaviour as infoOneClickListener, for the second slot's info button, which is tagged
	 * by showBreedItemTwo. Keep the two in step when changing either.
	 */
	View.OnClickListener infoTwoClickListener = new OnClickListener() {
		
		DialogManager manager = null;
		@Override
		public void onClick(final View view) {
			ArrayList<FishDB> fishDBs = filterdBreedAbleFishDBs;
			filterdBreedAbleFishDBs = allLimitedBreedAbleFishDBs;
			final StoreVirtualItem storeItemClicked = (StoreVirtualItem) view.getTag();
			if (filterdBreedAbleFishDBs != null) {
				final int[] breedIds = getMysterBreedsWithParent(filterdBreedAbleFishDBs, storeItemClicked.getVirtualItemId(), true);
				String header = storeItemClicked.getName()+" can be bred with \n";
				String message = "";
				if (breedIds != null) {
					int cnt = 0;
					for (int i = 0; i < breedIds.length; i++) {
						StoreVirtualItem item = TapFishUtil.getFishVirtualItemByID((short)breedIds[i]);
						if ((item != null) && (item.isLimitedBreedable()))
							message += (++cnt)+". "+item.getName()+"\n";
					}
				}
				if (message.equals("")) {
					header = "No Mystery breedable found.";
				}
				//Disable the button
				view.setClickable(false);
				manager = DialogManager.getInstance();
				manager.show(header + message, "", "Ok", "", true , false, new DialogNotificationListener() {
					
					public void onOk()
					{
						if(manager != null)
						{
							manager.hide();
						}
						//Enable the button
						view.setClickable(true);
					}
					
					public void onDismiss()
					{
						view.setClickable(true);
					}
					
					public void onClose()
					{
						
					}
					
					public void onCancel()
					{
						if(manager != null)
						{
							manager.hide();
						}
						view.setClickable(true);
					}
				});
				
				
				filterdBreedAbleFishDBs = fishDBs;
				if(manager != null && manager.message != null)
				{
					manager.message.setGravity(Gravity.LEFT);
				}
			}	
		}	
		
	};
	
	/**
	 * Attached only to the endless heart loop (count 0). When the loop starts, the heart is shown
	 * and the breed button is disabled; stopAnimation is what enables it again.
	 */
	AnimationListener heartAnimationListener = new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			if (heartImage != null) {
				heartImage.setVisibility(View.VISIBLE);
			}
			if (breedBtn != null) {
				breedBtn.setEnabled(false);
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};
	
	/**
	 * Scrolls by ACTION_UPDN, which is 2, so one tap moves a whole page of the two slots.
	 */
	View.OnClickListener upArrowClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			upArrowClick(ACTION_UPDN);
		}
	};
	
	View.OnClickListener downArrowClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			downArrowClick(ACTION_UPDN);
		}
	};

	/**
	 * Handles a tap on a parent in the list. Taps are ignored on a status-700 cage and once both
	 * parents are set. The first pick becomes fish1, is drawn rotated in secondFishinLab, moves
	 * the cage to 702 and narrows the list to its partners. A second, different pick becomes
	 * fish2, is drawn in firstFishinLab, moves the cage to 703 and arms the breed button.
	 */
	View.OnClickListener breedAbleFishClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			BreedingTank tank = breedingTanks.get(currentTank);
			if (tank.getAviaryStatus() != 700) {
				if (tank.getFish1Id() == 0 && tank.getFish2Id() == 0) {
					StoreVirtualItem storeItem = (StoreVirtualItem) v.getTag();
					if (secondFishinLab != null) {
						secondFishinLab.setVisibility(View.VISIBLE);
					}
					if (storeItem.isLocal()) {
						if (secondFishinLab != null) {
							secondFishinLab.setImageBitmap(getbitmapR(storeItem, "1"));
						}
					} else {
						if (secondFishinLab != null) {
							secondFishinLab.setImageBitmap(getbitmapR(storeItem, "1"));
						}
					}
					
					// Only the in-memory tank changes here. Persisting is left to later steps such
					// as the download success.
					tank.setFish1Id(storeItem.getVisible_id());
					tank.setFish1Item(storeItem);
					if (cancelBtn != null) {
						cancelBtn.setVisibility(Button.VISIBLE);
					}
					tank.setAviaryStatus(702);
					
					// Narrows the picker to fish whose id appears among the partners of the first
					// parent. refreshFishList filters the current filterdBreedAbleFishDBs, not the
					// full list.
					int [] breedIds = getMysterBreedsWithParent(allLimitedBreedAbleFishDBs, storeItem.getVirtualItemId(), false);
					refreshFishList(breedIds);
					
				} else if (tank.getFish1Id() != 0 && tank.getFish2Id() == 0) {
					StoreVirtualItem storeItem = (StoreVirtualItem) v.getTag();
					// Picking the same fish again (same visible id) does nothing, so a fish cannot
					// be bred with itself.
					if (!(tank.getFish1Id() == storeItem.getVisible_id())) {
						
						if (firstFishinLab != null) {
							firstFishinLab.setVisibility(View.VISIBLE);
							firstFishinLab.setImageBitmap(getbitmap(storeItem, "1"));
						}
						tank.setFish2Id(storeItem.getVisible_id());
						tank.setFish2Item(storeItem);
						if (breedBtn != null) {
							breedBtn.setVisibility(Button.VISIBLE);
							// The tag, not the text, selects the branch taken in
							// breedClickListener.
							breedBtn.setTag("breed");
							breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
							breedBtn.setText(GapiConfig.getInstance().getMsgById("breed"));
							breedBtn.setTextSize(13);
							breedBtn.setTextColor(Color.WHITE);
						}
						tank.setAviaryStatus(703);
						// Empties the picker and disables its arrows, so no third parent can be
						// chosen while the cage is at 703.
						clearFishList();
						
						return;
					}
				}
			}
		}	
	}; 
	
	/**
	 * Unlocks the shown cage. The price comes from the store item at getObjId()-1, and a bucks
	 * price takes precedence over a coins price. Returning before the status change leaves the
	 * cage locked when funds are short or both prices are zero.
	 */
	OnClickListener buyBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			BreedingTank tank = breedingTanks.get(currentTank);
			StoreVirtualItem item = (StoreVirtualItem) storeBreedingTanks.get((tank.getObjId()-1));
			
			if (item.getBucks() > 0.0f) {
				
				// Nothing is charged on this path; notEnoughCurrency decides whether the lab
				// closes or the cage is reset.
				if (!UserManager.getInstance().isEnoughBucks((int)item.getBucks())) {
					
					TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
					
					return;
				}
				
				// Above level 40 the bucks spent are also granted as XP. For example, a 30-buck
				// cage adds 30 XP before the 30 bucks are deducted.
				if(UserManager.getInstance().level > 40) {
					UserManager.getInstance().updateGameXps((int)item.getBucks());					
				}
				
				FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_MysteryTank", item.visible_id, item.getName(),item.getBucks()+"");
				// A negated amount deducts; the float price is truncated to int first, so 29.9
				// charges 29.
				UserManager.getInstance().updateGameBucks((int)-item.getBucks());
				
			} else if (item.getCoins() > 0.0f) {
				if (!UserManager.getInstance().isEnoughCoins((int)item.getCoins())) {
					
					TapFishUtil.showNoCurrencyDialog(false, notEnoughCurrency);
					return;
				}
				UserManager.getInstance().updateGameCoins((int)-item.getCoins());
			} else {
				return;
			}
			
			// From here the cage is unlocked and empty. showCage draws status 701 with the plain
			// cage image and no buy controls.
			tank.setAviaryStatus(701);
			if (buyBtn != null) {
				buyBtn.setVisibility(View.INVISIBLE);
			}
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("mysterytank"));
			}
			if(buyText!=null){
				buyText.setVisibility(View.GONE);
			}
			// Persists the unlock for this cage id; the updates above are otherwise memory only.
			TapFishDataHelper.getInstance().setMysteryCageUnlockedAndUpdateUser(tank.getObjId(), tank);
			if (breededFishText != null) {
				breededFishText.setText("");
			}
			if (saleTankImageView != null) {
				saleTankImageView.setVisibility(View.GONE);
			}
			if (newTankImageView != null) {
				newTankImageView.setVisibility(View.GONE);
			}
			// log number of breeding tanks after every purchase
			GVSEventLogHandler.logUserMysteryBreedingTankCount();
		}
	};
	
	/**
	 * Asks before resetting the shown cage and does nothing while its download runs. The cancel,
	 * arrow and breed buttons are disabled so the cage cannot change under the prompt.
	 * pointerClick2 either resets the cage or turns the buttons back on.
	 */
	OnClickListener cancelBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			BreedingTank tank = breedingTanks.get(currentTank);
			if (!tank.isDownloadInProgress()) {
				if (cancelBtn != null) {
					cancelBtn.setEnabled(false);
				}
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(false);
				}
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(false);
				}
				if (breedBtn != null) {
					breedBtn.setEnabled(false);
				}
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("breeding_popup_reset_tank"), null, null, null, true, true, pointerClick2);
			}
		}
	};
	
	/**
	 * Used when a cage purchase lacks funds. OK closes the whole lab dialog. Close resets the
	 * shown cage and turns the buttons back on: left is off at index 0, right is off at the last
	 * store index.
	 */
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {
		
		public void onOk() {
			BreedingLabDialog.getInstance().cancelDialog();
		}
		
		public void onDismiss() {
		}
		
		public void onClose() {
			
			clearBreedTank();
			//Enable the buttons
			cancelBtn.setEnabled(true);
			// The breed button is only re-enabled when this cage has no download running.
			BreedingTank tank = breedingTanks.get(currentTank);
			if (!tank.isDownloadInProgress()) {
				if (breedBtn != null) {
					breedBtn.setEnabled(true);
				}
			}	
			if (leftArrowImage != null) {
				if (currentTank == 0) {
					leftArrowImage.setEnabled(false);
				} else {
					leftArrowImage.setEnabled(true);
				}
			}	
			if (rightArrowImage != null) {
				if (currentTank == (storeBreedingTanks.size()-1)) {
					rightArrowImage.setEnabled(false);
				} else {
					rightArrowImage.setEnabled(true);
				}
			}	
		}
		
		public void onCancel() {
			
		}
	};
	
	/**
	 * Answers the reset prompt from cancelBtnClickListener. OK wipes the cage, redraws the full
	 * parent list and resets the reminder notification. Dismiss restores the buttons that the
	 * cancel click disabled.
	 */
	DialogNotification pointerClick2 = new DialogNotification() {

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onDismiss() {
			//Enable the buttons
			if (cancelBtn != null) {
				cancelBtn.setEnabled(true);
			}
			BreedingTank tank = breedingTanks.get(currentTank);
			// Breed stays disabled while this cage's download is still running.
			if (!tank.isDownloadInProgress()) {
				if (breedBtn != null) {
					breedBtn.setEnabled(true);
				}
			}	
			if (leftArrowImage != null) {
				if (currentTank == 0) {
					leftArrowImage.setEnabled(false);
				} else {
					leftArrowImage.setEnabled(true);
				}
			}	
			if (rightArrowImage != null) {
				if (currentTank == (storeBreedingTanks.size()-1)) {
					rightArrowImage.setEnabled(false);
				} else {
					rightArrowImage.setEnabled(true);
				}
			}	
		}

		@Override
		public void onOk() {
			if (breededFishText != null) {
				breededFishText.setText("");
			}
			clearBreedTank();
			refreshList();
			TFNotificationManager.getInstance().resetMystryBreedPushNotification();

		}
	};
	
	/**
	 * Dispatches on the breed button's tag: "breed" starts a breed, "speed" offers a paid skip of
	 * the timer, "movetoaviary" moves the offspring. Any other tag, such as "test", matches no
	 * branch, which is how taps are blocked while an action is pending. Exceptions are logged and
	 * swallowed.
	 */
	OnClickListener breedClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			try {
				BreedingTank tank = breedingTanks.get(currentTank);
				if (!tank.isDownloadInProgress()) {
					if (view.getTag().equals("breed")) {
						//Set that button is clicked
						BreedManager.getInstance().setButtonClicked(true);
						// Looks up the offspring for this parent pair from the ids as strings.
						// Null means the pair has no mystery result, and the player gets an info
						// dialog instead.
						breedItem = TapFishUtil.getFromMysteryBreedTable(Short.toString(tank.getFish1Id()), Short.toString(tank.getFish2Id()));
						
						if (breedItem != null) {
							//Start downloading
							if (!breedItem.isLocal()) {
								enableTankChange(false);
								// The cage index is rebuilt from its 1-based id, for example objId
								// 3 gives index 2.
								downloadBreededFish(tank.getObjId()-1);
								FlurryHandler.logFlurryEventBreedFish(breedItem.visible_id, breedItem.getName());
								
							} else {
								downloadBreededFish(tank.getObjId()-1);
							}
						} else {
							DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("breeding_popup_info_1"), null, null, null, true, false, cantbread);
						}
					} else if (view.getTag().equals("speed")) {
						// "test" makes further taps fall through while the confirmation is open.
						// The else branch below puts "speed" back when funds are short.
						breedBtn.setTag("test");
						breedBtn.setEnabled(false);
						rightArrowImage.setEnabled(false);
						leftArrowImage.setEnabled(false);
						int neededBucks = 0;
						// The sale and actual prices each fall back to 12 when the config cannot
						// be read, so the check always has a number.
						if (isSpeedUpOnSale()) {
							neededBucks = getSpeedUpSalePrice();
						} else {
							neededBucks = getSpeedUpActualPrice();
						}
						if (UserManager.getInstance().isEnoughBucks(neededBucks)) {
							
							BreedManager.getInstance().setButtonClicked(true);
							DialogManager.getInstance().show("Speedup now for "+neededBucks+" Fish Bucks!", null, null, null, true, true, breedSpeedupListener);
						} else {					
							TapFishUtil.showNoCurrencyDialog(true, costNoBucks);
							breedBtn.setEnabled(true);
							// The arrows are re-enabled only toward cages that exist, the same
							// bounds the arrow listeners keep.
							if ((currentTank +1) < breedingTanks.size()) {
								rightArrowImage.setEnabled(true);
							}
							if (currentTank > 0) {
								leftArrowImage.setEnabled(true);
							}
							breedBtn.setTag("speed");
						}
					} else if (view.getTag().equals("movetoaviary")) {
						
						TextureManager textureManager = TextureManager.getInstance();
						// The offspring needs images "1", "2", "3" and "selected". If any is
						// missing, the player is offered a fresh download before the move.
						if(!textureManager.isAllBitmapsExists(breedItem, new String[] {"1", "2", "3", "selected"}))
						{
							DialogManager.getInstance().show("Images for this Item are missing, Please Download Again!", "Downloading Error", "Download", null, true , false, new DialogNotificationListener() {
								
								public void onOk() {
									DialogManager.getInstance().onDestroy();
									// Passes currentTank, the shown cage's index, which
									// downloadBreededFish uses as its tank index.
									downloadBreededFish(currentTank);
								}
								
								public void onDismiss() {
								}
								public void onClose() {
								}

								@Override
								public void onCancel() {
									
								}
							});		
							
							return;
						}
						//Add breeded fish to the tank
						addBreededFish(tank);		
				
					}
				}
			} catch (Exception e) {
				GapiLog.e(tag, e);
			}
		}
	};
	
	/**
	 * Adds breedItem to the current tank. The tag is set to "test" first so repeated taps do
	 * nothing until the result arrives. On success the cage is reset by postProcessBredFish.
	 */
	private void addBreededFish(final BreedingTank breedCurrenttank) {
		breedBtn.setTag("test");
		TankManager.getInstance().addFish(breedItem, 0, 0, true, false, new VirtualItemTankListener() {
			
			@Override
			public void onSuccess() {
				postProcessBredFish(breedCurrenttank);
			}
			
			@Override
			public void onFailure() {
				Fish bredFish = new Fish(breedItem, 0, 0, true);

				// The add counts as a capacity failure when the tank is at the fish-count limit,
				// or when it already holds the maximum number of types and this type is new. An
				// existing type may still be added at that limit.
				if (TankManager.getInstance().getCurrentTank().getFishCount() >= TapFishConstant.MAXIMUM_FISH_COUNT || 
						(TankManager.getInstance().getCurrentTank().fishTypes.size() >= TapFishConstant.MAXIMUM_DISTINCT_FISH && !TankManager.getInstance().getCurrentTank().fishTypes.contains(bredFish))) {
					
					// The count limit is checked first, so a tank that breaks both limits gets the
					// "Tank is full" text.
					String dialogMessage = (TankManager.getInstance().getCurrentTank().getFishCount() >= TapFishConstant.MAXIMUM_FISH_COUNT? "Tank is full. Your Fish has been moved to the inventory." : "Maximum 25 different fish are allowed in a tank. Your Fish has been moved to the inventory.");
                	//Add the fish to inventory db
					TapFishUtil.addFishToInventoryDB(bredFish);						
					// The fish goes to inventory and the cage is still reset and credited, so
					// breeding counts even when the tank has no room.
					postProcessBredFish(breedCurrenttank);
					DialogManager.getInstance().show(dialogMessage, "", "Ok", "", true, false, new DialogNotificationAdapter() {
						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}
					});					
				} else {
					// For any other failure the tag goes back to "movetoaviary", so the player can
					// tap again with the cage unchanged.
					if(breedBtn != null && speedupSaleView != null) {
						breedBtn.setTag("movetoaviary");
						speedupSaleView.setVisibility(View.GONE);
					}
				}
			}
		});	
	}
	
	/**
	 * Completes a move of the offspring. It credits trophy, event and quest progress, resets the
	 * cage to 701 with no parents or offspring, persists that, and redraws the screen. It relies
	 * on breedItem still being the offspring of this tank.
	 */
	private void postProcessBredFish(final BreedingTank tank) {
		EventManager.getInstance().checkForTrophyAndEvent(breedItem, false);
		
		StoreVirtualItem fish1 = tank.getFish1Item();
		StoreVirtualItem fish2 = tank.getFish2Item();
		if(breedItem != null)
		{
			// When the tank holds no parent item objects, the parents are looked up from the
			// offspring's parentX and parentY ids, so the quest key can still be built.
			if(fish1 == null)
				fish1 = TapFishUtil.getFishVirtualItemByID(Short.parseShort(breedItem.getParentX()));
			
			if(fish2 == null)
				fish2 =  TapFishUtil.getFishVirtualItemByID(Short.parseShort(breedItem.getParentY()));
		}
		if(fish1!=null && fish2!=null)
		{
			// The key joins category id and item id for each parent, for example "3-12_3-40" for
			// fish 12 and fish 40 in category 3.
			String key = fish1.getCategorVisibleId() + "-" + fish1.getVirtualItemId() + "_" + fish2.getCategorVisibleId() + "-" + fish2.getVirtualItemId();
			
			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeBreedFish, key);
			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionBreedFishMysteryLab, key);
			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionBreedXFishNTimes, key);			
		}
		// Disabled while the widgets are reset, then enabled again at the end of the reset block.
		breedBtn.setEnabled(false);
		TapFishActivity.getActivity().setGameState((short) 0);
		eggImage.setImageBitmap(getbitmap("egg"));
		eggImage.setVisibility(View.INVISIBLE);
		firstFishinLab.setImageBitmap(null);
		secondFishinLab.setImageBitmap(null);
		UserManager.getInstance().updateGameXps(1);
		
		// Parents, offspring id and start time are all cleared before persisting, which is the
		// same empty-cage state the purchase leaves.
		tank.setAviaryStatus(701);
		tank.setFish1Id((short) 0);
		tank.setFish2Id((short) 0);
		tank.setFish1Item(null);
		tank.setFish2Item(null);
		tank.setFish3Id("0");
		tank.setTime(0);
		TapFishDataHelper.getInstance().updateMysteryBreedFishTime(tank.getObjId(), tank);

		UserManager.getInstance().updateUser();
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
		// When this breed completes an event reward, a congratulation dialog is shown, and its
		// dismissal opens the event UI.
		EventReward reward = EventManager.getInstance().incrementBreedEventRecord(breedItem.getVisible_id());
		if(reward != null) {

			String message = "Congratulations! You have bred "+reward.getBreedCount()+" event fish and unlocked " + reward.getRewardVirtualItem().getName();
			DialogManager.getInstance().show(message, "", "Ok", "", true , false, new DialogNotificationListener() {
				
				public void onOk()
				{
					DialogManager.getInstance().hide();
				}
				
				public void onDismiss()
				{
					TapFishActivity.getActivity().showEventUI();
				}
				
				public void onClose()
				{
				}

				@Override
				public void onCancel() {
					
				}
			});
		}
		
		TFBreedingEventHandler.getInstance().incrementCountForOffspringWithStoreId(breedItem,null ,1);
		//Sending the Fish Quest Action for bredfish
		String stringKey = breedItem.getStoreVisibleId() + "-" + breedItem.getCategorVisibleId() + "-" + breedItem.getVisible_id();
		TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeFindSpecificFishXTimes, stringKey);
		TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionFindSpecificTrainableFishXTimes, stringKey);
		
	}
	
	/**
	 * Fetches the offspring's zip for the cage at tankIndex. Later callbacks act on that cage even
	 * if the player has moved on. Widget changes happen only when currentTank still equals the
	 * cage's objId-1, so another cage's screen is not overwritten.
	 */
	private void downloadBreededFish(int tankIndex) {
		final BreedingTank breedCurrenttank = breedingTanks.get(tankIndex);
		// A single request, so total and finished progress are not tracked; both progress
		// callbacks are left empty.
		ArrayList<ResourceDownloadRequest> requests = new ArrayList<ResourceDownloadRequest>();
		requests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, breedItem));
		MultiResourceDownloadListener downloadListener = new MultiResourceDownloadListener() {

			@Override
			public void onDownloadingFinished(int finished, int total) {
			}

			@Override
			public void onDownloadingStart() {
				// The flag makes the cancel and breed handlers ignore taps on this cage until a
				// result arrives.
				if (breedCurrenttank != null) {
					breedCurrenttank.setDownloadInProgress(true);
				}
				downloadStarted = true;
				// The endless heart runs only for a new breed (tag "breed"), not for a re-download
				// started from "movetoaviary".
				if (breedBtn != null && breedBtn.getTag().equals("breed")) {
					playHeartAnimation(0);
					if (heartImage != null) {
						heartImage.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFail(IStoreModel model, Constants.StatusType status, String error) {
				if (breedCurrenttank != null) {
					breedCurrenttank.setDownloadInProgress(false);
				}
				// A full disk gets a single-button dialog; both closing it and dismissing it
				// restore the breed controls without a retry.
				if (error != null && error.equalsIgnoreCase("No space left on device")) {
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), null, null, null, true, false, new DialogNotificationListener() {

						public void onOk() {
							DialogManager.getInstance().hide();
							successDownload = false;
							// Widgets are only restored when the failed cage is still on screen.
							if (currentTank == breedCurrenttank.getObjId() - 1) {
								if (breedBtn != null) {
									breedBtn.setVisibility(View.VISIBLE);
								}
								if (cancelBtn != null) {
									cancelBtn.setVisibility(View.VISIBLE);
								}
								if (eggImage != null) {
									eggImage.setVisibility(View.INVISIBLE);
								}
								if (remainingTimeText != null) {
									remainingTimeText.setVisibility(View.INVISIBLE);
								}
								stopAnimation();
								if (view != null) {
									view.clearAnimation();
								}
							}
						}

						public void onDismiss() {
							// Dismissing behaves exactly like OK, so the controls come back either
							// way.
							onOk();
						}

						public void onClose() {
						}

						public void onCancel() {
						}
					});
				} else {
					// Any other error offers a retry. Retry calls this method again with the same
					// tankIndex, and cancel restores the breed controls like the disk-full case.
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
							GapiConfig.getInstance().getMsgById("unable_to_connect_header"),
							GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"),
							true, true, new DialogNotificationListener() {

						public void onOk() {
							DialogManager.getInstance().hide();
							downloadBreededFish(tankIndex);
						}

						public void onDismiss() {
							stopAnimation();
							if (view != null) {
								view.clearAnimation();
							}
						}

						public void onClose() {
						}

						public void onCancel() {
							DialogManager.getInstance().hide();
							successDownload = false;
							if (currentTank == breedCurrenttank.getObjId() - 1) {
								if (breedBtn != null) {
									breedBtn.setVisibility(View.VISIBLE);
								}
								if (cancelBtn != null) {
									cancelBtn.setVisibility(View.VISIBLE);
								}
								if (eggImage != null) {
									eggImage.setVisibility(View.INVISIBLE);
								}
								if (remainingTimeText != null) {
									remainingTimeText.setVisibility(View.INVISIBLE);
								}
								stopAnimation();
								if (view != null) {
									view.clearAnimation();
								}
							}
						}
					});
				}
				// Runs right after the dialog is shown, not when it closes, so the arrows come
				// back at once with the usual bounds.
				enableTankChange(true);
			}

			@Override
			public void onSuccess(IStoreModel model) {
				StoreVirtualItem item = (StoreVirtualItem) model;
				TextureManager textureManager = TextureManager.getInstance();
				// A finished download still fails unless all four images exist. Both tag cases end
				// in onFail with a synthetic error, so the player gets the retry dialog.
				if (!textureManager.isAllBitmapsExists(item, new String[] {"1", "2", "3", "selected"})) {
					if (breedBtn != null && breedBtn.getTag().equals("movetoaviary")) {
						if (breedCurrenttank != null) {
							breedCurrenttank.setDownloadInProgress(false);
						}
						DialogManager.getInstance().hide();
						successDownload = false;
						onFail(model, Constants.StatusType.kGAZipExtractionFailedWithUnknownException, "Files were not found!");
					} else if (breedBtn != null && breedBtn.getTag().equals("breed")) {
						if (breedCurrenttank != null) {
							breedCurrenttank.setDownloadInProgress(false);
						}
						DialogManager.getInstance().hide();
						successDownload = false;
						// Restores the breed controls and clears the name text only when the
						// failing cage is still shown.
						if (currentTank == breedCurrenttank.getObjId() - 1) {
							if (breedBtn != null) {
								breedBtn.setVisibility(View.VISIBLE);
							}
							if (cancelBtn != null) {
								cancelBtn.setVisibility(View.VISIBLE);
							}
							if (eggImage != null) {
								eggImage.setVisibility(View.INVISIBLE);
							}
							if (remainingTimeText != null) {
								remainingTimeText.setVisibility(View.INVISIBLE);
							}
							if (breededFishText != null) {
								breededFishText.setText("");
							}
							stopAnimation();
							if (view != null) {
								view.clearAnimation();
							}
						}
						onFail(model, Constants.StatusType.kGAZipExtractionFailedWithUnknownException, "Files were not found!");
					}
				} else if (breedCurrenttank.getAviaryStatus() >= 704) {
					if (breedCurrenttank != null) {
						breedCurrenttank.setDownloadInProgress(false);
					}
					if (breedBtn != null) {
						breedBtn.setEnabled(true);
					}
					if (breedItem.isLocal()) {
						if (eggImage != null) {
							eggImage.setImageBitmap(getbitmap(item, "1"));
						}
					} else {
						// A remote item whose path is empty gets one from the store info before
						// its bitmap is loaded.
						if ("".equals(item.getPath())) {
							item.setPath(Gapi.getInstance().getStoreItemInfo(item));
						}
						if (eggImage != null) {
							eggImage.setImageBitmap(getbitmap(item, "1"));
						}
					}
					enableTankChange(true);
				} else if (breedCurrenttank.getAviaryStatus() == 703) {
					if (heartImage != null) {
						heartImage.setVisibility(View.INVISIBLE);
					}
					// Without a real download (local offspring or already available), the heart
					// plays a short run instead of the endless loop. The egg appears only when
					// that run ends.
					if (!downloadStarted) {
						if (breedCurrenttank != null) {
							breedCurrenttank.setDownloadInProgress(false);
						}
						playHeartAnimation(1);
						if (animationSet != null) {
							animationSet.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									if (heartImage != null) {
										heartImage.setVisibility(View.VISIBLE);
									}
									// The breed button is disabled during the short run only if
									// this cage is the one on screen.
									if (currentTank == breedCurrenttank.getObjId() - 1 && breedBtn != null) {
										breedBtn.setEnabled(false);
									}
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									stopAnimation();
									if (breedCurrenttank != null) {
										breedCurrenttank.setDownloadInProgress(false);
									}
									if (currentTank == breedCurrenttank.getObjId() - 1) {
										displayEgg(breedCurrenttank.getObjId() - 1);
										if (breedBtn != null) {
											breedBtn.setEnabled(true);
										}
									}
								}
							});
						}
					} else {
						// After a real download the endless heart started in onDownloadingStart is
						// stopped, and the egg is drawn right below.
						stopAnimation();
						if (breedCurrenttank != null) {
							breedCurrenttank.setDownloadInProgress(false);
						}
					}
					successDownload = true;
					if (successDownload) {
						breedCurrenttank.setAviaryStatus(704);
						breedCurrenttank.setFish3Id(item.getVisible_id() + "");
						// The hatch timer runs from this moment; show, showCage and displayEgg
						// subtract it from the current time.
						breedCurrenttank.setTime(GameTimeUtil.getInstance().getCurrentTime());
						TapFishDataHelper.getInstance().updateMysteryBreedFishTime(breedCurrenttank.getObjId(), breedCurrenttank);
						// Drawn now only after a real download; in the other case the animation's
						// end callback calls displayEgg.
						if (downloadStarted) {
							displayEgg(breedCurrenttank.getObjId() - 1);
						}
						TFNotificationManager.getInstance().resetMystryBreedPushNotification();
					}
					// Cleared so the next breed on any cage starts in the no-download state.
					downloadStarted = false;
					enableTankChange(true);
				}
			}

			@Override
			public void onTotalProgress(int progress) {
			}
		};
		// A local offspring has nothing to download and goes straight to the success handling.
		if (breedItem.isLocal()) {
			downloadListener.onSuccess(breedItem);
		} else {
			new MultiResourceDownloader(downloadListener).fetchStoreItems(requests);
		}
	}
	
	/**
	 * Draws the waiting egg for the shown cage: breed button set to "speed" with the sale badge
	 * and the remaining time. It does nothing when tankIndex is not the shown cage. An unknown
	 * offspring id instead hides the breed button and retags it "breed".
	 */
	private void displayEgg(int tankIndex) {
		if (currentTank == tankIndex) {
			StoreVirtualItem bredItem = TapFishUtil.getFromMysteryBreedTable(Integer.parseInt(breedingTanks.get(currentTank).getFish3Id()));
			long breedingTime = TapFishUtil.getFishBreedingTime(bredItem);
			if (bredItem != null) {
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(null);
				}
				if (eggImage != null) {
					eggImage.setImageBitmap(getbitmap("egg"));
				}
				if (breedBtn != null) {
					breedBtn.setTag("speed");
				}
				if (speedupSaleView != null) {
					speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
				}
				if (breedBtn != null) {
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				}
				if (breedBtn != null) {
					breedBtn.setText(GapiConfig.getInstance().getMsgById("speed_up"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
				}
				// The countdown shows only while time remains. With a breeding time of 3600 and
				// 600 elapsed, the rest is 3000, which is formatted as hours, minutes and seconds.
				if ((GameTimeUtil.getInstance().getCurrentTime() - breedingTanks.get(tankIndex).getTime()) < breedingTime) {
					if (remainingTimeText != null) {
						remainingTimeText.setVisibility(View.VISIBLE);
					}
					long restTime = breedingTime - (GameTimeUtil.getInstance().getCurrentTime() - breedingTanks.get(tankIndex).getTime());
					if (remainingTimeText != null) {
						remainingTimeText.setText(""+TapFishUtil.formatTimeIntoHHMMSSForBreed(restTime));
					}
				}
				if (breededFishText != null) {
					breededFishText.setText("? ? ?");
				}
				if (eggImage != null) {
					eggImage.setVisibility(View.VISIBLE);
				}
			} else {
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(null);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);
					breedBtn.setTag("breed");
				}
			}
		}
	}
	
	/**
	 * false turns both arrows off. true turns both on, then turns off the one at a bound. The
	 * bound checks are an else-if, so at index 0 only the left arrow is turned off, even when
	 * index 0 is also the last cage.
	 */
	private void enableTankChange(boolean enable) {
		if (leftArrowImage != null) {
			leftArrowImage.setEnabled(enable);
		}
		if (rightArrowImage != null) {
			rightArrowImage.setEnabled(enable);
		}
		if (enable) {
			if (currentTank <= 0) {
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(false);
				}
			} else if (currentTank >= (storeBreedingTanks.size()-1) && rightArrowImage != null) {
				rightArrowImage.setEnabled(false);
			}
		}
	}
	
	/**
	 * Used when a speed-up lacks bucks. OK closes the lab. Close re-enables the breed button and
	 * the arrows with the usual bounds.
	 */
	DialogNotificationListener costNoBucks = new DialogNotificationListener() {
		
		@Override
		public void onOk() {
			BreedingLabDialog.getInstance().cancelDialog();
		}
		
		@Override
		public void onDismiss() {
			
		}
		
		@Override
		public void onClose() {
			if (breedBtn != null) {
				breedBtn.setEnabled(true);
			}
			if (rightArrowImage != null) {
				if (currentTank == (storeBreedingTanks.size()-1)) {
					rightArrowImage.setEnabled(false);
				} else {
					rightArrowImage.setEnabled(true);
				}
			}	
			if (leftArrowImage != null) {
				if (currentTank == 0) {
					leftArrowImage.setEnabled(false);
				} else {
					leftArrowImage.setEnabled(true);
				}
			}
		}

		@Override
		public void onCancel() {
			// nothing to do
		}
	};
	
	/**
	 * Answers the speed-up prompt. OK and cancel only hide the dialog; the work happens in
	 * onDismiss, which reads DialogManager.isOkPressed. On OK the player is charged, the offspring
	 * is revealed, and the cage moves to 705 and is saved. Otherwise the button goes back to
	 * "speed".
	 */
	DialogNotification breedSpeedupListener = new DialogNotification() {

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onDismiss() {
			BreedManager.getInstance().setButtonClicked(false);
			if (DialogManager.getInstance().isOkPressed) {
				BreedingTank tank = breedingTanks.get(currentTank);
				// The price is worked out again with the same sale rule used for the prompt text.
				int neededBucks = 0;
				if (isSpeedUpOnSale()) {
					neededBucks = getSpeedUpSalePrice();
				} else {
					neededBucks = getSpeedUpActualPrice();
				}
				breedItem = TapFishUtil.getFromMysteryBreedTable(Integer.parseInt(tank.getFish3Id()));
				// An unknown offspring id aborts before any charge and leaves the "speed" state in
				// place.
				if (breedItem == null) {
					if (breedBtn != null) {
						breedBtn.setTag("speed");
						breedBtn.setEnabled(true);
					}
					enableTankChange(true);
					return;
				}
				// Bucks are deducted only after the offspring is known to exist.
				UserManager.getInstance().updateGameBucks(-neededBucks);
				if (firstFishinLab != null && secondFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
				}
				if (eggImage != null) {
					eggImage.setBackgroundResource(0);
				}
				if (breedItem.isLocal()) {
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
					}
				} else {
					if("".equals(breedItem.getPath()))
					{
						breedItem.setPath(Gapi.getInstance().getStoreItemInfo(breedItem));
					}
					
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
					}
				}	
				if (breedBtn != null) {
					breedBtn.setTag("movetoaviary");
				}	
				if (speedupSaleView != null) {
					speedupSaleView.setVisibility(View.GONE);
				}
				if (breededFishText != null) {
					breededFishText.setText(""+breedItem.getName());
				}
				if (breedBtn != null) {
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					breedBtn.setText(GapiConfig.getInstance().getMsgById("move_to_tank"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
				}
				// Status 705 makes show and showCage draw the revealed fish with the
				// "move_to_tank" button. The cage keeps its parents until the move.
				tank.setAviaryStatus(705);
				TapFishDataHelper.getInstance().updateMysteryBreedFishTime(tank.getObjId(), tank);
				
				if (remainingTimeText != null) {
					remainingTimeText.setText("");
				}
				
				// Each parent pair is recorded once, in both orders, so later lookups match
				// whichever parent was chosen first. The trophy check runs before the insert
				// because it adds one for the new pair.
				if(!TapFishDataHelper.getInstance().getMysteryBreededFish(tank.getFish1Id(), tank.getFish2Id(), breedItem.getVirtualItemId())) {
					
					checkForCompleteTrophy(tank.getFish1Id(), tank.getFish2Id());
					
					TapFishDataHelper.getInstance().insertMysteryBreededFish(tank.getFish1Id(), tank.getFish2Id(), breedItem.getVirtualItemId(), breedItem.getVisible_id());
					
					//Insert in reverse order also
					TapFishDataHelper.getInstance().insertMysteryBreededFish(tank.getFish2Id(), tank.getFish1Id(), breedItem.getVirtualItemId(), breedItem.getVisible_id());
				}
				
				UserManager.getInstance().updateUser();
				
				TFNotificationManager.getInstance().resetMystryBreedPushNotification();
				
				//sending quest action
				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeBreedSpeedup, null);

				
				// The festival speed-up event is logged only when an event is running and both
				// parents are event fish.
				if(TFBreedingEventHandler.getInstance().isAnyEventAvailable() 
						&& TFBreedingEventHandler.getInstance().isEventAvailableWithVItem(null) 
						&& TFBreedingEventHandler.getInstance().ifBothEventFish(tank.getFish1Id(), tank.getFish2Id())){
					String eventId = TFBreedingEventHandler.getInstance().getCurrentEventItem().getObjectId();
					String eventTitle = TFBreedingEventHandler.getInstance().getCurrentEventItem().getEventName();
					if(eventId != null && eventTitle != null){
						FlurryHandler.logFlurryEventFestivalMysterySpeedUp(eventId,eventTitle);
					}
				}
				
				// Flurry Event Logging
				FlurryHandler.logFlurryEventBreedingSpeedup(neededBucks);
			} else {
				// A declined prompt puts back "speed" and the sale badge that the "speed" branch
				// hid behind "test".
				if (breedBtn != null) {
					breedBtn.setTag("speed");
				}	
				if (speedupSaleView != null) {
					speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
				}	
				
			}	
			// Runs on both outcomes to undo the disabling done by the "speed" branch of
			// breedClickListener.
			if (breedBtn != null) {
				breedBtn.setEnabled(true);
			}	
			if (currentTank == (storeBreedingTanks.size()-1)) {
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(false);
				}	
			} else {
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(true);
				}	
			}
			if (currentTank == 0) {
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(false);
				}	
			} else {
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(true);
				}	
			}
		}
	};
	
	/**
	 * Sale price of a speed-up from the server config. It is 12 when reading it throws, for
	 * example when responseObject is null.
	 */
	private int getSpeedUpSalePrice() {
		int price = 12;
		try {
			price = GapiConfig.getInstance().responseObject.getBreedSpeedUpSalePrice();
		} catch (Exception e) {
			GapiLog.e("getSpeedUpSalePrice(BreedMysteryLabTab)", e);
		}
		return price;
	}
	
	/**
	 * Regular speed-up price, with the same fallback of 12 as the sale price.
	 */
	private int getSpeedUpActualPrice() {
		int price = 12;
		try {
			price = GapiConfig.getInstance().responseObject.getBreedSpeedUpActualPrice();
		} catch (Exception e) {
			GapiLog.e("getSpeedUpActualPrice(BreedMysteryLabTab)", e);
		}
		return price;
	}
	
	/**
	 * Any failure to read the config counts as no sale, so the badge stays hidden and the actual
	 * price is used.
	 */
	private boolean isSpeedUpOnSale () {
		boolean onSale = false;
		try {
			onSale = GapiConfig.getInstance().responseObject.isBreedSpeedUpOnSale();
		} catch (Exception e) {
			GapiLog.e("isSpeedUpOnSale(BreedMysteryLabTab)", e);
		}
		return onSale;
	}
	
	/**
	 * Closes the info dialog shown when two parents have no mystery offspring.
	 */
	DialogNotification cantbread = new DialogNotification() {
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onCancel() {

			DialogManager.getInstance().hide();
		}
	};
	
	/**
	 * Moves to the next cage. The heart of the cage being left is stopped, the index is clamped to
	 * the last store cage, the arrows are set, and the list and cage are redrawn. The label shows
	 * the 1-based number.
	 */
	View.OnClickListener rightArrowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			stopAnimation();
			currentTank++;
			// With 3 cages, going from index 1 to 2 lands on the last index, so the right arrow is
			// turned off and the left one is set by index > 0.
			if (currentTank >= (storeBreedingTanks.size()-1)) {
				currentTank = (storeBreedingTanks.size()-1);
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(currentTank > 0);
				}
				//Disable right arrow image
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(false);
				}
			} else {
				//Enable both left and right arrow image
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(true);
				}	
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(true);
				}	
			}	

			refreshList();
			showCage();

			cageNoText.setText(GapiConfig.getInstance().getMsgById("tank_new_tank_name")+" "+(currentTank+1));
		}	
	};
	
	/**
	 * Mirror of the right arrow. It clamps at 0 and enables the right arrow only when a later cage
	 * exists.
	 */
	View.OnClickListener leftArrowClickListener = new View.OnClickListener() {

		public void onClick(View view) {

			stopAnimation();
			currentTank--;
			if (currentTank <= 0) {
				currentTank = 0;
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(currentTank < (storeBreedingTanks.size()-1));
				}
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(false);
				}		

			} else {
				//enable both left image and right image
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(true);
				}	
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(true);
				}	
			}	
			refreshList();
			showCage();			
			cageNoText.setText(GapiConfig.getInstance().getMsgById("tank_new_tank_name")+" "+(currentTank+1));
		}
	};
	
	/**
	 * Resets the game state to 0 before hiding, the same state value used when a breed finishes.
	 */
	OnClickListener closeBtnClickListener = new OnClickListener() {

		public void onClick(View view) {
			TapFishActivity.getActivity().setGameState((short) 0);
			hide();
		}
	};
	
	/**
	 * Back hides the lab, but the listener returns false, so the key is not consumed and the
	 * dialog still gets its default back handling.
	 */
	OnKeyListener onExitKeyRecycle = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				hide();
			}
			return false;
		}
	};	
	
	/**
	 * Closes a dialog on either button and does nothing else.
	 */
	DialogNotification imageNotFoundNotification = new DialogNotification() {

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};
	
	
	//Making the constructor private for singleton
	private BreedMysteryLabTab(StoreModel model) {
		// Cage store items come from category "1" of the given model. They are sorted with
		// StoreItemModel's natural order, and other code indexes the result by getObjId()-1, so
		// that order must line up with cage ids.
		StoreCategoryModel store = model.categoryList.get("1");
		storeBreedingTanks = new ArrayList<StoreItemModel>();
		for (IStoreItemModel item : store.items.values()) {
			storeBreedingTanks.add((StoreItemModel) item);
		}
		Collections.sort(storeBreedingTanks);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		animationSet = new AnimationSet(true);
		layoutParams.topMargin = 8;
		layoutParams.bottomMargin = 8;
        // Inflates the lab layout once. Every widget field below is looked up from this single
        // view, which getBreedView returns.
        layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.breedmystery, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.breedmanager));
        
        info1Btn 				= (Button) 	view.findViewById(R.id.btn_info1);
        info2Btn 				= (Button) 	view.findViewById(R.id.btn_info2);
        upArrowImage 			= (Button) 	view.findViewById(R.id.UpArrowImage);
        breedBtn 				= (Button) 	view.findViewById(R.id.Button01);
        cancelBtn 				= (Button) 	view.findViewById(R.id.Button02);
        buyBtn 					= (Button) 	view.findViewById(R.id.BuyImage);
        fishMenuButton 			= (Button) 	view.findViewById(R.id.BuyFromStoreImage);
        downArrowImage 			= (Button) 	view.findViewById(R.id.DownArrowImage);
        rightArrowImage 		= (Button) 	view.findViewById(R.id.ImageView03);
        leftArrowImage 			= (Button) 	view.findViewById(R.id.ImageView01);
        fishNameNew 			= (TextView) view.findViewById(R.id.FishNameNew);
        cageNoText 				= (TextView) view.findViewById(R.id.CageNoText);
        remainingTimeText 		= (TextView) view.findViewById(R.id.RemainingTimeText);
        breededFishText 		= (TextView) view.findViewById(R.id.BreededFishnameText);
        buyText 				= (TextView) view.findViewById(R.id.BuyText);
        noBreedableText 		= (TextView) view.findViewById(R.id.TextView01);
        breedItemOneName 		= (TextView) view.findViewById(R.id.BreedItemOneName);
        breedItemTwoName 		= (TextView) view.findViewById(R.id.BreedItemTwoName);
        firstFishinLab 			= (ImageView) view.findViewById(R.id.ImageView05);
        secondFishinLab 		= (ImageView) view.findViewById(R.id.ImageView04);
        cageImage 				= (ImageView) view.findViewById(R.id.ImageView02);
        eggImage 				= (ImageView) view.findViewById(R.id.EggImage);
        heartImage 				= (ImageView) view.findViewById(R.id.ImageView08);
        speedupSaleView			= (ImageView) view.findViewById(R.id.speedupSale);
        breedItemOneImage 		= (ImageView) view.findViewById(R.id.BreedItemOneImage);
        breedItemTwoImage 		= (ImageView) view.findViewById(R.id.BreedItemTwoImage);
        newTankImageView 		= (ImageView) view.findViewById(R.id.NewTankImageView);
        saleTankImageView 		= (ImageView) view.findViewById(R.id.SaleTankImageView);
        
        //set the background images by default
        buyBtn.setBackgroundResource(R.layout.button_pressed_forall);
        cancelBtn.setBackgroundResource(R.layout.button_pressed_forall);
        upArrowImage.setBackgroundResource(R.layout.breed_up_button_pressed);
        downArrowImage.setBackgroundResource(R.layout.breed_down_button_pressed);
        leftArrowImage.setBackgroundResource(R.layout.breed_left_button_pressed);
        fishMenuButton.setBackgroundResource(R.layout.button_pressed_forall);
        rightArrowImage.setBackgroundResource(R.layout.breed_right_button_pressed);
        // Set the button listeners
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
        cancelBtn.setText(GapiConfig.getInstance().getMsgById("cancel"));

        Gapi.getInstance();
		// Taken before any sale text adds a strike-through, so showCage can restore the plain
		// style.
		buytextFlags = buyText.getPaintFlags();
		// The screen starts on cage 0, so there is no earlier cage to move to.
		leftArrowImage.setEnabled(false);
		speedupSaleView.setVisibility(View.GONE);
		
		// Keeps the heart and the two parent images above the cage image when they overlap.
		heartImage.bringToFront();
		firstFishinLab.bringToFront();
		secondFishinLab.bringToFront();
	}	

	/**
	 * The model is used only on the first call; later calls return the existing instance whatever
	 * model they pass.
	 */
	public static BreedMysteryLabTab getInstance( StoreModel model) { 
		if(breedManager == null) {
			breedManager = new BreedMysteryLabTab(model);
		}
		return breedManager;
	}

	/**
	 * Drops the shared instance, so the next getInstance builds fresh views from a new model.
	 */
	public static void onDestory(){
		breedManager = null ;
	}

	public int getFishStoreId() {
		return 5;
	}
	

	/**
	 * Reloads all cages through show before handing back the view, and clears the pending breed
	 * reminder.
	 */
	public View getBreedView() {
		//Show the main dialog
		show();
		
		TFNotificationManager.getInstance().resetMystryBreedPushNotification();
		return view;
	}
	
	public short getStoreId() {
		return 5;
	}

	/**
	 * This method will refresh the fish list.
	 * 
	 * @param breedIds
	 *            int [] Fish's id's
	 */
	private void refreshFishList(int [] breedIds) {

		// Clears both slots and the info buttons, keeps only the entries of the current list whose
		// id is in breedIds, and shows the first two or the empty-list prompt. A null breedIds
		// throws inside containsValue, which is caught and logged, leaving the slots cleared.
		try {

			//Hide the breed item images
			if(breedItemOneImage != null) {
				breedItemOneImage.setOnClickListener(null);
				breedItemOneImage.setImageBitmap(null);
				breedItemOneImage.setVisibility(View.INVISIBLE);
			}
			if(breedItemTwoImage != null) {
				breedItemTwoImage.setOnClickListener(null);
				breedItemTwoImage.setImageBitmap(null);
				breedItemTwoImage.setVisibility(View.INVISIBLE);
			}
			//Hide fish names
			if(breedItemOneName != null) {
				breedItemOneName.setVisibility(View.INVISIBLE);
			}
			if(breedItemTwoName != null) {
				breedItemTwoName.setVisibility(View.INVISIBLE);
			}
			//Hide no breedable text
			if(noBreedableText != null) {
				noBreedableText.setVisibility(View.INVISIBLE);
			}
			//Hide fish menu button
			if(fishMenuButton != null) {
				fishMenuButton.setVisibility(View.INVISIBLE);
			}
			//hide the info button
			if(info1Btn != null) {
				info1Btn.setVisibility(View.INVISIBLE);
			}
			if(info2Btn != null) {
				info2Btn.setVisibility(View.INVISIBLE);
			}

			// For example, a current list with ids [4, 8, 15] and breedIds {8, 15, 23} leaves [8,
			// 15].
			ArrayList<FishDB> matchingFishDbs = new ArrayList<FishDB>();
			
			for (int i=0; i<filterdBreedAbleFishDBs.size(); i++) {
				FishDB fishDb = filterdBreedAbleFishDBs.get(i);
				//Add it in the list
				if (containsValue(breedIds, fishDb.virtualItemID)) {
					matchingFishDbs.add(fishDb);
				}

			}
			
			// The narrowed list replaces the current one. refreshList brings back the full list
			// later.
			filterdBreedAbleFishDBs = matchingFishDbs;
			if (filterdBreedAbleFishDBs.isEmpty()) {
				//No breedable fish.
				if (upArrowImage != null) {
					upArrowImage.setVisibility(View.INVISIBLE);
				}
				if (downArrowImage != null) {
					downArrowImage.setVisibility(View.INVISIBLE);
				}
				//Display get menu button and no breedable text
				if (noBreedableText != null) {
					noBreedableText.setVisibility(View.VISIBLE);
				}
				if(fishMenuButton != null) {
					fishMenuButton.setVisibility(View.VISIBLE);
					fishMenuButton.setText(GapiConfig.getInstance().getMsgById("buy"));
					fishMenuButton.setTextColor(Color.WHITE);
					// Opens the fish-egg store so the player can buy parents. The lab is closed
					// first, and nothing happens while neighbours are on screen.
					fishMenuButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							//Don't open the store while neighbors are showing
							if (!SocialManager.getInstance().neighborShowing) {
								TapFishActivity.getActivity().setGameState((short) 0);
								OptionMenuPopup.getInstance().hide();
								BreedingLabDialog.getInstance().cancelDialog();
								StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
								TapFishActivity.getActivity().getStoreManager().setStoreListener(new TapFishStoreListener());
								TapFishActivity.getActivity().getStoreManager().setCurrentStore(StoreController.getInstance().fishEggId);
								TapFishActivity.getActivity().getStoreManager().setShowingFromUserMsg(false);
								TapFishActivity.getActivity().getStoreManager().setShowingCategoryFromUserMsg(false);
								TapFishActivity.getActivity().getStoreManager().showStoreItem(StoreController.getInstance().fishEggId);
							}
						}
					});
				}	
				if (noBreedableText != null) {
					noBreedableText.setTypeface(GameUIManager.fontTypeFace);
					noBreedableText.setTextColor(Color.WHITE);
					noBreedableText.setText(GapiConfig.getInstance().getMsgById("no_limited_breedable_buy_now"));
				}
			} else {
				// Starts at the top of the narrowed list; displayArrowImages uses this index.
				currentBreedItem = 0;
				displayArrowImages();
				for (int i = 0; i < filterdBreedAbleFishDBs.size(); i++) {
					FishDB fishDB = filterdBreedAbleFishDBs.get(i);
					if (i == 0) {
						currentBreedItem = i;
						showBreedItemOne(fishDB);
						if(info1Btn!=null){
							info1Btn.setVisibility(View.VISIBLE);
						}
					} else if (i == 1) {

						showBreedItemTwo(fishDB);
						if(info2Btn!=null){
							info2Btn.setVisibility(View.VISIBLE);
						}
					} else {
						break;
					}
				}			
			}
		} catch (Exception se) {
			GapiLog.e(tag, se);
		}
	}	

	/**
	 * Resets the picker to the full parent list. For a cage waiting on its second parent (702), it
	 * narrows the list again to partners of fish1; otherwise it shows the first two entries or the
	 * buy prompt.
	 */
	private void refreshList() {
		filterdBreedAbleFishDBs = allLimitedBreedAbleFishDBs;

		if(breedItemOneImage != null) {
			breedItemOneImage.setImageBitmap(null);
			breedItemOneImage.setVisibility(View.INVISIBLE);
		}
		if(breedItemTwoImage != null) {
			breedItemTwoImage.setImageBitmap(null);
			breedItemTwoImage.setVisibility(View.INVISIBLE);
		}	
		
		if(breedItemOneName != null) {
			breedItemOneName.setVisibility(View.INVISIBLE);
		}
		if(breedItemTwoName != null) {
			breedItemTwoName.setVisibility(View.INVISIBLE);
		}
		if(noBreedableText != null) {
			noBreedableText.setVisibility(View.INVISIBLE);
		}
		if(fishMenuButton != null) {
			fishMenuButton.setVisibility(View.INVISIBLE);
		}
		currentBreedItem = 0;
		displayArrowImages();
		BreedingTank tank = breedingTanks.get(currentTank);
		
		if (tank.getAviaryStatus() == 702) {
			int [] breedIds = getMysterBreedsWithParent(allLimitedBreedAbleFishDBs, tank.getFish1Id(), false);
			refreshFishList(breedIds);
		} else {
			// The buy prompt replaces the list when no breedable parents are left.
			if (filterdBreedAbleFishDBs.size() == 0) {
				//No breedable fish.
				if (upArrowImage != null) {
					upArrowImage.setVisibility(View.INVISIBLE);
				}
				if (downArrowImage != null) {
					downArrowImage.setVisibility(View.INVISIBLE);
				}
				//Display get menu button and no breedable text
				if (noBreedableText != null) {
					noBreedableText.setVisibility(View.VISIBLE);
					noBreedableText.setTypeface(GameUIManager.fontTypeFace);
					noBreedableText.setTextColor(Color.WHITE);
					noBreedableText.setText(GapiConfig.getInstance().getMsgById("no_limited_breedable_buy_now"));
				}
				if(fishMenuButton != null) {
					fishMenuButton.setVisibility(View.VISIBLE);
					fishMenuButton.setText(GapiConfig.getInstance().getMsgById("buy"));
					fishMenuButton.setTextColor(Color.WHITE);
					fishMenuButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							//Don't open the store while neighbors are showing
							if (!SocialManager.getInstance().neighborShowing) {
								TapFishActivity.getActivity().setGameState((short) 0);
								OptionMenuPopup.getInstance().hide();
								BreedingLabDialog.getInstance().cancelDialog();
								StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
								TapFishActivity.getActivity().getStoreManager().setStoreListener(new TapFishStoreListener());
								TapFishActivity.getActivity().getStoreManager().setCurrentStore(StoreController.getInstance().fishEggId);
								TapFishActivity.getActivity().getStoreManager().setShowingFromUserMsg(false);
								TapFishActivity.getActivity().getStoreManager().setShowingCategoryFromUserMsg(false);
								TapFishActivity.getActivity().getStoreManager().showStoreItem(StoreController.getInstance().fishEggId);
							}
						}
					});
				}
			} else {
				for (int i = 0; i < filterdBreedAbleFishDBs.size(); i++) {
				
					FishDB fishDB = filterdBreedAbleFishDBs.get(i);
					if (i == 0) {
						currentBreedItem = i;
						showBreedItemOne(fishDB);
					} else if (i == 1) {
						showBreedItemTwo(fishDB);
					} else {
						break;
					}
				}
			}
		}		
	}	
	
	/**
	 * Partner ids of the given parent, looked up by the data helper from the given list. The
	 * firstParent flag is passed through as it is.
	 */
	public  int[] getMysterBreedsWithParent(ArrayList<FishDB> fishDbs, int otherParentVID, boolean firstParent) {	
		return TapFishDataHelper.getInstance().getMysteryBreedsWithParent(fishDbs, otherParentVID, firstParent);
	}	
	/**
	 * Linear scan that stops at the first match; an empty array gives false.
	 */
	private boolean containsValue(int[] array, int item) {
		boolean contains = false;
		for (int i=0; i<array.length; i++) {
			if (array[i] == item) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	/**
	 * Empties the picker and disables its arrows. It is used once a cage has both parents (703 and
	 * later), so no further parent can be picked.
	 */
	private void clearFishList() {
		if (breedItemOneImage != null) {
			breedItemOneImage.setImageBitmap(null);
			breedItemOneImage.setVisibility(View.INVISIBLE);
		}
		if (breedItemTwoImage != null) {
			breedItemTwoImage.setImageBitmap(null);
			breedItemTwoImage.setVisibility(View.INVISIBLE);
		}
		if (breedItemOneName != null) {
			breedItemOneName.setVisibility(View.INVISIBLE);
		}
		if (breedItemTwoName != null) {
			breedItemTwoName.setVisibility(View.INVISIBLE);
		}
		if (noBreedableText != null) {
			noBreedableText.setVisibility(View.INVISIBLE);
		}
		if (fishMenuButton != null) {
			fishMenuButton.setVisibility(View.INVISIBLE);
		}
		if (info1Btn != null) {
			info1Btn.setVisibility(View.INVISIBLE);
		}
		if (info2Btn != null) {
			info2Btn.setVisibility(View.INVISIBLE);
		}
		if (upArrowImage != null) {
			upArrowImage.setVisibility(View.INVISIBLE);
			upArrowImage.setEnabled(false);
		}
		if (downArrowImage != null) {
			downArrowImage.setVisibility(View.INVISIBLE);
			downArrowImage.setEnabled(false);
		}
	}
	
	/**
	 * Reloads cages from the database. If the shown cage is past index 0, it only redraws that
	 * cage and the list from the lists kept since the last full load. Otherwise it rebuilds the
	 * parent lists, drops event-restricted fish and draws cage 0.
	 */
	public void show() {
		System.gc();
		if (speedupSaleView != null) {
			speedupSaleView.setVisibility(View.GONE);
		}
		if (breedBtn != null) {
			breedBtn.setEnabled(true);
		}	
		
		if (breededFishText != null) {
			breededFishText.setText("");
		}
		if(info1Btn!=null){
			info1Btn.setVisibility(View.INVISIBLE);			
		}
		if(info2Btn!=null){
			info2Btn.setVisibility(View.INVISIBLE);
		}
		TapFishDataHelper tfDataHelper = TapFishDataHelper.getInstance();
		// Replaces the cage list, so every status and parent id shown comes from the database at
		// this point.
		breedingTanks = tfDataHelper.populateAllMysteryCages();
		BreedingTank tank;
		if (currentTank > 0 ) {
			refreshList();
			showCage();
		} else {
			currentTank = 0;
			tank = breedingTanks.get(currentTank);
			if (tank.isDownloadInProgress()) {
				playHeartAnimation(0);
			} else {	
				stopAnimation();
			}	
			if (newTankImageView != null) {
				newTankImageView.setVisibility(View.INVISIBLE);
			}	
			if (saleTankImageView != null) {
				saleTankImageView.setVisibility(View.INVISIBLE);
			}
			if (leftArrowImage != null) {
				leftArrowImage.setEnabled(false);
			}
			if (rightArrowImage != null) {
				rightArrowImage.setEnabled(true);
				rightArrowImage.setEnabled(true);
			}	
			if (cageNoText != null) {
				cageNoText.setText(GapiConfig.getInstance().getMsgById("tank_new_tank_name")+" "+(currentTank+1));
			}	

			// Fresh list of breedable parents from the database, before restricted event fish are
			// removed.
			filterdBreedAbleFishDBs = tfDataHelper.populateMysteryBreedAbleFish();
			
			//Filter the event items from the general list
			HashMap<String, StoreVirtualItem> restrictedItems = TFBreedingEventHandler.getInstance().getRestrictedBreeds();
			// Removes every parent whose id matches a restricted event breed. After a removal j is
			// stepped back so the element that shifted into place is checked. For ids [5, 7, 7, 9]
			// with 7 restricted, both 7s go and [5, 9] remains.
			if(restrictedItems != null && restrictedItems.size()>0){
				ArrayList<String> keys = new ArrayList<String>(restrictedItems.keySet());
				for (String key : keys) {
					StoreVirtualItem item = restrictedItems.get(key);
					int restrictedId = (int)item.getVisible_id();
					for (int j =0; j< filterdBreedAbleFishDBs.size();j++) {
						if(filterdBreedAbleFishDBs.get(j).virtualItemID==restrictedId){
							filterdBreedAbleFishDBs.remove(j);
							j--;
						}
					}
				}
			}	
			// From here both fields refer to the same list until refreshFishList narrows the
			// picker.
			allLimitedBreedAbleFishDBs = filterdBreedAbleFishDBs;
			//Initially make breed items image and name invisible
			if(breedItemOneImage != null) {
				breedItemOneImage.setImageBitmap(null);
				breedItemOneImage.setVisibility(View.INVISIBLE);
			}
			if(breedItemTwoImage != null) {
				breedItemTwoImage.setImageBitmap(null);
				breedItemTwoImage.setVisibility(View.INVISIBLE);
			}
			if(breedItemOneName != null) {
				breedItemOneName.setVisibility(View.INVISIBLE);
			}
			if(breedItemTwoName != null) {
				breedItemTwoName.setVisibility(View.INVISIBLE);
			}
			if (filterdBreedAbleFishDBs.size() == 0) {
				//No breedable fish.
				if (upArrowImage != null) {
					upArrowImage.setVisibility(View.INVISIBLE);
				}
				if (downArrowImage != null) {
					downArrowImage.setVisibility(View.INVISIBLE);
				}
				//Display get menu button and no breedable text
				if (noBreedableText != null) {
					noBreedableText.setVisibility(View.VISIBLE);
					noBreedableText.setTypeface(GameUIManager.fontTypeFace);
					noBreedableText.setTextColor(Color.WHITE);
					noBreedableText.setText(GapiConfig.getInstance().getMsgById("no_limited_breedable_buy_now"));
				}
				if (fishMenuButton != null) {
					fishMenuButton.setVisibility(View.VISIBLE);
					fishMenuButton.setText(GapiConfig.getInstance().getMsgById("buy"));
					fishMenuButton.setTextColor(Color.WHITE);
					fishMenuButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							//Don't open the store while neighbors are showing
							if (!SocialManager.getInstance().neighborShowing) {
								TapFishActivity.getActivity().setGameState((short) 0);
								OptionMenuPopup.getInstance().hide();
								BreedingLabDialog.getInstance().cancelDialog();
								StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
								TapFishActivity.getActivity().getStoreManager().setStoreListener(new TapFishStoreListener());
								TapFishActivity.getActivity().getStoreManager().setCurrentStore(StoreController.getInstance().fishEggId);
								TapFishActivity.getActivity().getStoreManager().setShowingFromUserMsg(false);
								TapFishActivity.getActivity().getStoreManager().setShowingCategoryFromUserMsg(false);
								TapFishActivity.getActivity().getStoreManager().showStoreItem(StoreController.getInstance().fishEggId);
							}
						}
					});
				}	
			} else {
				if (noBreedableText != null) {
					noBreedableText.setVisibility(View.INVISIBLE);
				}
				if (fishMenuButton != null) {
					fishMenuButton.setVisibility(View.INVISIBLE);
				}	
				currentBreedItem = 0;

				displayArrowImages();
				for (int i = 0; i < filterdBreedAbleFishDBs.size(); i++) {
					FishDB fishDB = null;
					if (i == 0) {
						fishDB = filterdBreedAbleFishDBs.get(i);
						currentBreedItem = i;
						showBreedItemOne(fishDB);
					} else if(i == 1) {
						fishDB = filterdBreedAbleFishDBs.get(i);
						showBreedItemTwo(fishDB);
					} else {
						break;
					}
				}
			}
			// Cage 0 is drawn here inline rather than through showCage, so the status branches
			// below must stay in step with showCage.
			tank = breedingTanks.get(0);
			// Once both parents are set, the picker is emptied so no further parent can be picked.
			if (tank.getAviaryStatus() >= 703) {
				clearFishList();
			}	
			// Here status 700 only hides the breeding widgets; it does not draw the locked cage or
			// the buy controls the way showCage does.
			if (tank.getAviaryStatus() == 700) {
				if (eggImage != null) {
					eggImage.setVisibility(View.INVISIBLE);
				}	
				if (firstFishinLab != null) {
					firstFishinLab.setVisibility(View.INVISIBLE);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setVisibility(View.INVISIBLE);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);
				}	
				if (cancelBtn != null) {
					cancelBtn.setVisibility(View.INVISIBLE);
				}	
				if (remainingTimeText != null) {
					remainingTimeText.setVisibility(View.INVISIBLE);
				}	
				
				
			} else if (tank.getAviaryStatus() == 701) {
				if (eggImage != null) {
					eggImage.setVisibility(View.INVISIBLE);
				}	
				if (firstFishinLab != null) {
					firstFishinLab.setVisibility(View.INVISIBLE);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setVisibility(View.INVISIBLE);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);
				}	
				if (cancelBtn != null) {
					cancelBtn.setVisibility(View.INVISIBLE);
				}	
				if (remainingTimeText != null) {
					remainingTimeText.setVisibility(View.INVISIBLE);
				}	
				if (cageImage != null) {
					cageImage.setImageBitmap(getbitmap("mysterytank"));
				}
				if (buyText != null) {
					buyText.setVisibility(View.INVISIBLE);
				}
				if (buyBtn != null) {
					buyBtn.setVisibility(View.INVISIBLE);
				}	
				tank.setFish1Id((short) 0);
				tank.setFish2Id((short) 0);
				tank.setFish1Item(null);
				tank.setFish2Item(null);
				tank.setFish3Id("0");
				tank.setTime(0);
				TapFishDataHelper.getInstance().updateMysteryBreedFishTime(1, tank);
			} else if (tank.getAviaryStatus() == 704) {
				if (tank.getFish1Id() != 0 && tank.getFish2Id() != 0) {
					if (cageImage != null) {
						cageImage.setImageBitmap(getbitmap("mysterytank"));
					}	
					
					if (buyText != null) {
						buyText.setVisibility(View.INVISIBLE);
					}
					if (buyBtn != null) {
						buyBtn.setVisibility(View.INVISIBLE);
					}	
					breedItem = TapFishUtil.getFromMysteryBreedTable(Integer.parseInt(tank.getFish3Id()));
					
					long breedingTime = TapFishUtil.getFishBreedingTime(breedItem);
					long timeMilli = (GameTimeUtil.getInstance().getCurrentTime() - tank.getTime());
					// While time remains the egg and the countdown are shown and the button offers
					// "speed". With breeding time 3600 and 1000 elapsed, the countdown shows 2600.
					if (timeMilli < breedingTime) {
						if (remainingTimeText != null) {
							remainingTimeText.setVisibility(View.VISIBLE);
						}	
						
						long restTime = (breedingTime - timeMilli);
						
						if (remainingTimeText != null) {
							remainingTimeText.setText(""+TapFishUtil.formatTimeIntoHHMMSSForBreed(restTime));
						}	
						
						if (breedItem != null) {
							breededFishText.setText("? ? ?");
						}
						firstFishinLab.setImageBitmap(null);
						secondFishinLab.setImageBitmap(null);
						
						if (eggImage != null) {
							eggImage.setVisibility(View.VISIBLE);
							eggImage.setImageBitmap(getbitmap("egg"));
						}	
						if (breedBtn != null) {
							breedBtn.setTag("speed");
						}
						if (speedupSaleView != null) {
							speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
						}
						if (breedBtn != null) {
							breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
							breedBtn.setText(GapiConfig.getInstance().getMsgById("speed_up"));
							breedBtn.setTextSize(13);
							breedBtn.setTextColor(Color.WHITE);
							breedBtn.setVisibility(View.VISIBLE);
						}	
						if (cancelBtn != null) {
							cancelBtn.setVisibility(View.VISIBLE);
						}	
					
					} else {
						breedItem = TapFishUtil.getFromMysteryBreedTable(Integer.parseInt(tank.getFish3Id()));
						
						if (breedItem != null) {
							if (remainingTimeText != null) {
								remainingTimeText.setVisibility(View.INVISIBLE);
							}
							
							if (breededFishText != null) {
								breededFishText.setText(""+breedItem.getName());
							}
							
							if (firstFishinLab != null) {
								firstFishinLab.setImageBitmap(null);
							}
							if (secondFishinLab != null) {
								secondFishinLab.setImageBitmap(null);
							}	
							if (eggImage != null) {
								eggImage.setImageBitmap(null);
								eggImage.setVisibility(View.VISIBLE);
							}	
							if (breedItem.isLocal()) {
								if (eggImage != null) {
									eggImage.setImageBitmap(getbitmap(breedItem,"1"));
								}
							} else {
								if(breedItem.getPath().equals("")) {
									breedItem.setPath(Gapi.getInstance().getStoreItemInfo(breedItem));
								}
								if (eggImage != null) {
									eggImage.setImageBitmap(getbitmap(breedItem,"1"));
								}
							}	
							
							if (breedBtn != null) {
								breedBtn.setTag("movetoaviary");
								breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
								breedBtn.setText(GapiConfig.getInstance().getMsgById("move_to_tank"));
								breedBtn.setTextSize(13);
								breedBtn.setTextColor(Color.WHITE);
								breedBtn.setVisibility(View.VISIBLE);
							}	
							
							if (speedupSaleView != null) {
								speedupSaleView.setVisibility(View.GONE);
							}
							
							if (cancelBtn != null) {
								cancelBtn.setVisibility(View.VISIBLE);
							}
							
							
							// A pair that hatches first here is recorded in both orders, after the
							// trophy check, just as in the speed-up path.
							if(!TapFishDataHelper.getInstance().getMysteryBreededFish(tank.getFish1Id(), tank.getFish2Id(), breedItem.getVirtualItemId())) {
								
								checkForCompleteTrophy(tank.getFish1Id(), tank.getFish2Id());
								
								TapFishDataHelper.getInstance().insertMysteryBreededFish(tank.getFish1Id(), tank.getFish2Id(), breedItem.getVirtualItemId(), breedItem.getVisible_id());
								
								//Insert in reverse order also
								TapFishDataHelper.getInstance().insertMysteryBreededFish(tank.getFish2Id(), tank.getFish1Id(), breedItem.getVirtualItemId(), breedItem.getVisible_id());
							}
						}
					}
				}
			} else if (tank.getAviaryStatus() == 705) {
				if (cageImage != null) {
					cageImage.setImageBitmap(getbitmap("mysterytank"));
				}	
				if (buyBtn != null) {
					buyBtn.setVisibility(View.INVISIBLE);
				}	
				if (buyText != null) {
					buyText.setVisibility(View.INVISIBLE);
				}
				if (remainingTimeText != null) {
					remainingTimeText.setVisibility(View.INVISIBLE);
				}	
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
				}	
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(null);
				}	
				if (eggImage != null) {
					eggImage.setImageBitmap(null);
					eggImage.setVisibility(View.VISIBLE);
				}	
				breedItem = TapFishUtil.getFromMysteryBreedTable(Integer.parseInt(tank.getFish3Id()));
    			if (breedItem != null) {
    				if (breedItem.isLocal()) {
    					if (eggImage != null) {
    						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
    					}
    				} else {
    					if(breedItem.getPath().equals("")) {
    						breedItem.setPath(Gapi.getInstance().getStoreItemInfo(breedItem));
    					}
    					
    					if (eggImage != null) {
    						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
    					}
    				}	
    				if (breededFishText != null) {
    					breededFishText.setText(""+breedItem.getName());
    				}
    			}
    			if (breedBtn != null) {
    				breedBtn.setTag("movetoaviary");
    				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
    				breedBtn.setText(GapiConfig.getInstance().getMsgById("move_to_tank"));
    				breedBtn.setTextSize(13);
    				breedBtn.setTextColor(Color.WHITE);
    				breedBtn.setVisibility(View.VISIBLE);
    			}	
    			if (speedupSaleView != null) {
    				speedupSaleView.setVisibility(View.GONE);
    			}	
    			if (cancelBtn != null) {
    				cancelBtn.setVisibility(View.VISIBLE);
    			}
			}	
			
		}	
	}
	
	/**
	 * Counts the offspring already unlocked for each parent and compares it with the trophy fish
	 * count minus one. The call comes before the new pair is inserted, hence the +1. With 10
	 * trophy fish the target is 9, so a parent with 8 unlocked triggers the celebration. Both
	 * parents can trigger, giving two dialogs.
	 */
	public void checkForCompleteTrophy(short fish1, short fish2) {
		int fish1Count = TapFishDataHelper.getInstance().getCountofUnlocked(Short.toString((fish1)));
		int fish2Count = TapFishDataHelper.getInstance().getCountofUnlocked(Short.toString((fish2)));
		
		int trophyCount = FishTrophyPopup.getInstance().getFishes().size()-1;
		
		if((fish1Count+1) == trophyCount) {
			AnimationsManager animationsManager = new AnimationsManager();
			animationsManager.startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unlocked_all"), GapiConfig.getInstance().getMsgById("trophy_unlocked"), GapiConfig.getInstance().getMsgById("ok"), "", true , false, trophyTrophyNotification);			
		}
		
		if((fish2Count+1) == trophyCount) {
			AnimationsManager animationsManager = new AnimationsManager();
			animationsManager.startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unlocked_all"), GapiConfig.getInstance().getMsgById("trophy_unlocked"), GapiConfig.getInstance().getMsgById("ok"), "", true , false, trophyTrophyNotification);
		}
	}
	
	/**
	 * Closes the trophy dialog on either button and does nothing else.
	 */
	DialogNotification trophyTrophyNotification = new DialogNotification() {

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};	
	
	/**
	 * Draws the cage at currentTank from its aviary status. It first resets the shared widgets,
	 * keeps the heart going while that cage downloads, and clears the picker once both parents are
	 * set. Statuses 701 and 704/705 may also rewrite the cage or record the bred pair.
	 */
	public void showCage() {
		
		if (speedupSaleView != null) {
			speedupSaleView.setVisibility(View.GONE);
		}
		if (breedBtn != null) {
			breedBtn.setEnabled(true);
		}		
		if (breededFishText != null) {
			breededFishText.setText("");
		}
		if (newTankImageView != null) {
			newTankImageView.setVisibility(View.GONE);
		}		
		if (saleTankImageView != null) {
			saleTankImageView.setVisibility(View.GONE);
		}
		BreedingTank tank = breedingTanks.get(currentTank);
		GapiLog.i("currCage", breedingTanks.size()+" "+(tank.getObjId()-1));
		if (tank.isDownloadInProgress()) {
			playHeartAnimation(0);
		} else {	
			stopAnimation();
		}	
		if (tank.getAviaryStatus() >= 703) {
			clearFishList();
		}	
		
		// A locked cage shows the locked image, a price and the buy button. The price comes from
		// the store item at getObjId()-1.
		if (tank.getAviaryStatus() == 700) {
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}	
			if (firstFishinLab != null) {
				firstFishinLab.setVisibility(View.INVISIBLE);
			}	
			if (secondFishinLab != null) {
				secondFishinLab.setVisibility(View.INVISIBLE);
			}	
			if (breedBtn != null) {
				breedBtn.setVisibility(View.INVISIBLE);
			}	
			if (cancelBtn != null) {
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			if (fishNameNew != null) {
				fishNameNew.setVisibility(View.INVISIBLE);
			}	
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("locked_mystery_tank"));
			}
			
			StoreVirtualItem item = (StoreVirtualItem) storeBreedingTanks.get((tank.getObjId()-1));
			String message = "";
			// Bucks are shown when priced in bucks, otherwise coins; with neither, the message
			// stays empty.
			if (item.getBucks() > 0.0f) {
				message = "Price: "+(int)item.getBucks()+" Fish Bucks";
			} else if(item.getCoins() > 0.0f){
				message = "Price: "+(int)item.getCoins()+" Coins";
			}
			
			// On sale, buyText shows the default price struck through in cyan, and breededFishText
			// shows the active price. For default 50 and sale 30 bucks: "Price: 50 Fish Bucks"
			// struck through, and "Sale Price: 30 Fish Bucks".
			if (item.getActiveBucket().indexOf("sale") > -1) {
				if (saleTankImageView != null) {
					saleTankImageView.setVisibility(View.VISIBLE);
				}	
				String sale = "";
				if (item.getBucks("default") > 0.0f) {
					sale = "Price: "+(int)item.getBucks("default")+" Fish Bucks";
				} else if(item.getCoins("default") > 0.0f){
					sale = "Price: "+(int)item.getCoins("default")+" Coins";
				}
				if (buyText != null) {
					buyText.setPaintFlags(buyText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					buyText.setText(""+sale);
					buyText.setTextColor(Color.CYAN);
				}	
				if (breededFishText != null) {
					breededFishText.setText("Sale "+message);
				}
			} else {
				// Restores the flags captured in the constructor, removing a strike-through left
				// over from a sale cage.
				if (buyText != null) {
					buyText.setTextColor(Color.WHITE);
					buyText.setPaintFlags(buytextFlags);
					buyText.setText(""+message);
				}
			}	
			
			if (item.isIsnew()) {
				newTankImageView.setVisibility(View.VISIBLE);
			}	
			if (buyText != null) {
				buyText.setVisibility(View.VISIBLE);
			}	
			if (buyBtn != null) {
				buyBtn.setVisibility(View.VISIBLE);
				buyBtn.setText(GapiConfig.getInstance().getMsgById("buy"));
				buyBtn.setTextColor(Color.WHITE);
			}
			if (remainingTimeText != null) {
				remainingTimeText.setVisibility(View.INVISIBLE);
			}	
		} else if (tank.getAviaryStatus() == 701) {
			if (remainingTimeText != null) {
				remainingTimeText.setVisibility(View.INVISIBLE);
			}	
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}	
			if (firstFishinLab != null) {
				firstFishinLab.setVisibility(View.INVISIBLE);
			}
			if (secondFishinLab != null) {
				secondFishinLab.setVisibility(View.INVISIBLE);
			}	
			if (breedBtn != null) {
				breedBtn.setVisibility(View.INVISIBLE);
			}	
			if (cancelBtn != null) {
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			if (fishNameNew != null) {
				fishNameNew.setVisibility(View.INVISIBLE);
			}	
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("mysterytank"));
			}
			if (buyBtn != null) {
				buyBtn.setVisibility(View.INVISIBLE);
			}
			if (buyText != null) {
				buyText.setVisibility(View.GONE);
			}	
			tank.setFish1Id((short) 0);
			tank.setFish2Id((short) 0);
			tank.setFish1Item(null);
			tank.setFish2Item(null);
			tank.setFish3Id("0");
			tank.setTime(0);
			TapFishDataHelper.getInstance().updateMysteryBreedFishTime(tank.getObjId(), tank);
		} else if (tank.getAviaryStatus() == 702) {
			if (remainingTimeText != null) {
				remainingTimeText.setVisibility(View.INVISIBLE);
			}	
			if (breedBtn != null) {
				breedBtn.setVisibility(View.INVISIBLE);
			}	
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}	
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("mysterytank"));
			}	
			if (fishNameNew != null) {
				fishNameNew.setVisibility(View.INVISIBLE);
			}	
			if (firstFishinLab != null) {
				firstFishinLab.setVisibility(View.INVISIBLE);
			}	
			if (buyBtn != null) {
				buyBtn.setVisibility(View.INVISIBLE);
			}	
			if (buyText != null) {
				buyText.setVisibility(View.GONE);
			}	
			if (tank.getFish1Id() != 0) {
				StoreVirtualItem storeItem = TapFishUtil.getFishVirtualItemByID(tank.getFish1Id());
				if (storeItem != null) {
					if (storeItem.isLocal()) {
						if (secondFishinLab != null) {
							secondFishinLab.setImageBitmap(getbitmapR(storeItem,"1"));
						}	
					} else {
						if (secondFishinLab != null) {
							secondFishinLab.setImageBitmap(getbitmapR(storeItem,"1"));
						}	
					}
					if (secondFishinLab != null) {
						secondFishinLab.setVisibility(View.VISIBLE);
					}
					if (cancelBtn != null) {
						cancelBtn.setVisibility(View.VISIBLE);	
					}	
					if (firstFishinLab != null) {
						firstFishinLab.setImageBitmap(null);
					}	
				}
			}
		} else if (tank.getAviaryStatus() == 703) {
			if (remainingTimeText != null) {
				remainingTimeText.setVisibility(View.INVISIBLE);
			}	
			if (buyText != null) {
				buyText.setVisibility(View.GONE);
				
			}	
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("mysterytank"));
			}	
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}	
			if (buyBtn != null) {
				buyBtn.setVisibility(View.INVISIBLE);		
			}	
			if (fishNameNew != null) {
				fishNameNew.setVisibility(View.INVISIBLE);
			}	
			
			StoreVirtualItem storeItem = TapFishUtil.getFishVirtualItemByID(tank.getFish1Id());
			if (firstFishinLab != null) {
				firstFishinLab.setVisibility(View.VISIBLE);
			}	
			if (storeItem != null) {
				if (storeItem.isLocal()) {
					if (firstFishinLab != null) {
						firstFishinLab.setImageBitmap(getbitmap(storeItem,"1"));
					}	
				} else {
					if (firstFishinLab != null) {
						firstFishinLab.setImageBitmap(getbitmap(storeItem,"1"));
					}	
				}
			}
			
			StoreVirtualItem storeItem2 = TapFishUtil.getFishVirtualItemByID(tank.getFish2Id());
			if (secondFishinLab != null) {
				secondFishinLab.setVisibility(View.VISIBLE);
			}	
			if (storeItem2 != null) {
				if (storeItem2.isLocal()) {
					if (secondFishinLab != null) {
						secondFishinLab.setImageBitmap(getbitmapR(storeItem2,"1"));
					}	
				} else {
					if (secondFishinLab != null) {
						secondFishinLab.setImageBitmap(getbitmapR(storeItem2,"1"));
					}	
				}
			}
			if (breedBtn != null) {
				breedBtn.setTag("breed");
				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				breedBtn.setText(GapiConfig.getInstance().getMsgById("breed"));
				breedBtn.setTextSize(13);
				breedBtn.setTextColor(Color.WHITE);
				breedBtn.setVisibility(View.VISIBLE);		
			}		
			if (cancelBtn != null) {
				cancelBtn.setVisibility(View.VISIBLE);	
			}	
		} else if (tank.getAviaryStatus() == 704) {
			stopAnimation();
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("mysterytank"));
			}	
			if (buyText != null) {
				buyText.setVisibility(View.GONE);
			}	
			if (buyBtn != null) {
				buyBtn.setVisibility(View.GONE);		
			}
			// With no parents, every breeding control is hidden; with one parent, only cancel
			// stays visible.
			if (tank.getFish1Id() == 0 && tank.getFish2Id() == 0) {
				if (eggImage != null) {
					eggImage.setVisibility(View.INVISIBLE);
				}
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(null);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);	
				}		
				if (cancelBtn != null) {
					cancelBtn.setVisibility(View.INVISIBLE);	
				}	
				
			} else if (tank.getFish1Id() != 0 && tank.getFish2Id() == 0) {
				if (eggImage != null) {
					eggImage.setVisibility(View.INVISIBLE);
				}
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(null);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);	
				}		
				if (cancelBtn != null) {
					cancelBtn.setVisibility(View.VISIBLE);	
				}
			} else if (tank.getFish1Id() == 0 && tank.getFish2Id() != 0) {
				if (eggImage != null) {
					eggImage.setVisibility(View.INVISIBLE);
				}
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(null);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);	
				}		
				if (cancelBtn != null) {
					cancelBtn.setVisibility(View.VISIBLE);	
				}
			} else if (tank.getFish1Id() != 0 && tank.getFish2Id() != 0) {
				breedItem = TapFishUtil.getFromMysteryBreedTable(Integer.parseInt(tank.getFish3Id()));
				
				long breedingTime = TapFishUtil.getFishBreedingTime(breedItem);
				long timeMilli = (GameTimeUtil.getInstance().getCurrentTime() - tank.getTime());
				// For example, a breeding time of 7200 with 7500 elapsed skips the countdown and
				// reveals the fish.
				if (timeMilli < breedingTime) {
					if (remainingTimeText != null) {
						remainingTimeText.setVisibility(View.VISIBLE);
					}	
					
					long restTime = (breedingTime - timeMilli);
					
					if (remainingTimeText != null) {
						remainingTimeText.setText(""+TapFishUtil.formatTimeIntoHHMMSSForBreed(restTime));
					}	
					if (firstFishinLab != null) {
						firstFishinLab.setImageBitmap(null);
					}		
					if (secondFishinLab != null) {
						secondFishinLab.setImageBitmap(null);
					}		
					if (eggImage != null) {
						eggImage.setVisibility(View.VISIBLE);
					}	
					
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap("egg"));
					}
					if (breedBtn != null) {
						breedBtn.setVisibility(View.VISIBLE);
					}	
					if (fishNameNew != null) {
						fishNameNew.setVisibility(View.INVISIBLE);
					}	
					if (breedBtn != null) {
						breedBtn.setTag("speed");
						breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
						breedBtn.setText(GapiConfig.getInstance().getMsgById("speed_up"));
						breedBtn.setTextSize(13);
						breedBtn.setTextColor(Color.WHITE);
					}
					if (speedupSaleView != null) {
						speedupSaleView.setVisibility(isSpeedUpOnSale() ? View.VISIBLE : View.GONE);
					}
					if (cancelBtn != null) {
						cancelBtn.setVisibility(View.VISIBLE);
					}	
					if (breededFishText != null) {
						breededFishText.setText("? ? ?");
					}	
				} else {
					if (remainingTimeText != null) {
						remainingTimeText.setVisibility(View.INVISIBLE);
					}	
					if (firstFishinLab != null) {
						firstFishinLab.setImageBitmap(null);
					}		
					if (secondFishinLab != null) {
						secondFishinLab.setImageBitmap(null);
					}	
					
					if (breedItem != null) {
						if (breededFishText != null) {
							breededFishText.setText(""+breedItem.getName());
						}	
						
						if (eggImage != null) {
							eggImage.setVisibility(View.VISIBLE);
							eggImage.setImageBitmap(getbitmap(breedItem,"1"));
						}
						if (breedItem.isLocal()) {
							if (eggImage != null) {
								eggImage.setImageBitmap(getbitmap(breedItem,"1"));
							}
						} else {
							if("".equals(breedItem.getPath())) {
								breedItem.setPath(Gapi.getInstance().getStoreItemInfo(breedItem));
							}
	
							if (eggImage != null) {
								eggImage.setImageBitmap(getbitmap(breedItem,"1"));
								
							}
						}	
						if (breedBtn != null) {
							breedBtn.setTag("movetoaviary");
							breedBtn.setText(GapiConfig.getInstance().getMsgById("move_to_tank"));
							breedBtn.setTextColor(Color.WHITE);
							breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
							breedBtn.setVisibility(View.VISIBLE);
						}	
						if (speedupSaleView != null) {
							speedupSaleView.setVisibility(View.GONE);
						}
						if (cancelBtn != null){
							cancelBtn.setVisibility(View.VISIBLE);
						}
						
						if (!TapFishDataHelper.getInstance().getMysteryBreededFish(tank.getFish1Id(), tank.getFish2Id(), breedItem.getVirtualItemId())) {
							
							checkForCompleteTrophy(tank.getFish1Id(), tank.getFish2Id());
							
							
							TapFishDataHelper.getInstance().insertMysteryBreededFish(tank.getFish1Id(), tank.getFish2Id(), breedItem.getVirtualItemId(), breedItem.getVisible_id());
							TapFishDataHelper.getInstance().insertMysteryBreededFish(tank.getFish2Id(), tank.getFish1Id(), breedItem.getVirtualItemId(), breedItem.getVisible_id());
						}	
					}	
				}	
			}	
		} else if (tank.getAviaryStatus() == 705) {

			// Revealed after a speed-up. The fish image sits in eggImage and the button offers the
			// move.
			stopAnimation();
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("mysterytank"));
			}
			if (buyBtn != null) {
				buyBtn.setVisibility(View.INVISIBLE);
			}
			if (buyText != null) {
				buyText.setVisibility(View.INVISIBLE);
			}	
			if (eggImage != null) {
				eggImage.setVisibility(View.VISIBLE);
				eggImage.setImageBitmap(null);
			}	
			if (firstFishinLab != null) {
				firstFishinLab.setImageBitmap(null);
			}
			if (fishNameNew != null) {
				fishNameNew.setVisibility(View.INVISIBLE);
			}	
			if (secondFishinLab != null) {
				secondFishinLab.setImageBitmap(null);
			}
			if (remainingTimeText != null) {
				remainingTimeText.setVisibility(View.INVISIBLE);
			}	

			breedItem = TapFishUtil.getFromMysteryBreedTable(Integer.parseInt(tank.getFish3Id()));

			if (breedItem != null) {
				if (breedItem.isLocal()) {
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
					}
				} else {
					if(breedItem.getPath().equals("")) {
						breedItem.setPath(Gapi.getInstance().getStoreItemInfo(breedItem));
					}
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem,"1"));
					}
				}	
				if (breededFishText != null) {
					breededFishText.setText(""+breedItem.getName());
				}
			}
			if (breedBtn != null) {
				breedBtn.setVisibility(View.VISIBLE);
				breedBtn.setTag("movetoaviary");
				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				breedBtn.setText(GapiConfig.getInstance().getMsgById("move_to_tank"));
				breedBtn.setTextSize(13);
				breedBtn.setTextColor(Color.WHITE);
			}	
			if (speedupSaleView != null) {
				speedupSaleView.setVisibility(View.GONE);
			}
			if (cancelBtn != null){
				cancelBtn.setVisibility(View.VISIBLE);
			}	
		}	
	}	
	
	/**
	 * Shows the scroll arrows only when there are more than two parents. Up is enabled past the
	 * first page. Down is disabled once the second slot already shows the last entry. With 5
	 * entries, index 0 disables up, and index 3 or 4 disables down.
	 */
	public void displayArrowImages() {
		if (filterdBreedAbleFishDBs.size() <=2) {
			if (upArrowImage != null) {
				upArrowImage.setVisibility(View.INVISIBLE);
			}
			if (downArrowImage != null) {
				downArrowImage.setVisibility(View.INVISIBLE);
			}
		} else {
			if (currentBreedItem == 0 && upArrowImage != null ) {
				upArrowImage.setVisibility(View.VISIBLE);
				upArrowImage.setEnabled(false);
			}
			if (currentBreedItem > 0 && upArrowImage != null) {
				upArrowImage.setVisibility(View.VISIBLE);
				upArrowImage.setEnabled(true);
			}
			if (currentBreedItem < (filterdBreedAbleFishDBs.size()-1) && downArrowImage != null) {
				downArrowImage.setVisibility(View.VISIBLE);
				downArrowImage.setEnabled(true);
			}
			// The second test catches the page whose second slot is the last entry, for example
			// index 3 of 5, since 3+1 equals 4.
			if ((currentBreedItem == filterdBreedAbleFishDBs.size()-1) || ((currentBreedItem+1) == (filterdBreedAbleFishDBs.size()-1))) {
				if (downArrowImage != null) {
					downArrowImage.setVisibility(View.VISIBLE);
					downArrowImage.setEnabled(false);
				}
			}
		}	
	}	
	
	/**
	 * Page size for the arrow listeners, one step per list slot.
	 */
	private static final int ACTION_UPDN		= 2;
	/**
	 * Moves back a page only when the new first index is 0 or more. From index 2 with step 2, slot
	 * one shows entry 0, slot two shows entry 1, and the index becomes 0. From index 1 nothing
	 * moves and nothing is hidden.
	 */
	public void upArrowClick(int step) {

		info1Btn.setVisibility(Button.INVISIBLE);	
		info2Btn.setVisibility(Button.INVISIBLE);	
		
		if (filterdBreedAbleFishDBs.size() > 0) {
			boolean success1 = false;
			if ((currentBreedItem - step) >= 0) {
				success1 = true;
				showBreedItemOne(filterdBreedAbleFishDBs.get(currentBreedItem - step));
			}
			// The second slot shows the entry right after the new first one; if none fits while
			// the first moved, that slot is hidden.
			if (((currentBreedItem - (step-1)) >= 1) && filterdBreedAbleFishDBs.size() > 1 ) {
				showBreedItemTwo(filterdBreedAbleFishDBs.get((currentBreedItem - (step-1))));
			} else if(success1) {
				hideBreedItemTwo();
			}	
			
			if (success1) {
				currentBreedItem = currentBreedItem - step;
			}
			
			displayArrowImages();
		}	
	}	
	
	/**
	 * Moves forward a page only when the new first index exists. With 5 entries at index 2 and
	 * step 2, slot one shows entry 4, slot two is hidden, and the index becomes 4.
	 */
	public void downArrowClick(int step) {
		info1Btn.setVisibility(Button.INVISIBLE);	
		info2Btn.setVisibility(Button.INVISIBLE);	
		boolean success1 =false;
		if (filterdBreedAbleFishDBs.size() > 0) {
			if ((filterdBreedAbleFishDBs.size()-1) >= (currentBreedItem + step)) {
				success1 =true;
				showBreedItemOne(filterdBreedAbleFishDBs.get((currentBreedItem +step)));
			}
			
			if (((filterdBreedAbleFishDBs.size()-1) >= (currentBreedItem + step + 1)) && filterdBreedAbleFishDBs.size() > 1) {
				showBreedItemTwo(filterdBreedAbleFishDBs.get((currentBreedItem +step + 1)));
			} else if(success1) {
				hideBreedItemTwo();
			}	
			if (success1) {
				currentBreedItem = currentBreedItem + step;
			}
			displayArrowImages();
		} else {
			hideBreedItemOne();
			hideBreedItemTwo();
		}
	}
	
	/**
	 * Fills slot one from a FishDB row. A remote item gets its path from the store info, and the
	 * bitmap is set in a finally block so it is attempted even if the text setup throws. The image
	 * and the info button are tagged with the item for their listeners.
	 */
	public void showBreedItemOne(final FishDB fishDB) {
		final StoreVirtualItem storeItem = TapFishUtil.getVirtualItem(fishDB.storeID, fishDB.categoryID, fishDB.virtualItemID);
		if (storeItem != null) {

			try {
				if (!storeItem.isLocal()) {
					if(storeItem.getPath().equals("")) {
						storeItem.setPath(Gapi.getInstance().getStoreItemInfo(storeItem));
					}
				}
				if(breedItemOneImage != null) {
					breedItemOneImage.setVisibility(View.VISIBLE);
				}
				if(breedItemOneName != null) {
					breedItemOneName.setVisibility(View.VISIBLE);
					breedItemOneName.setText(storeItem.getName()+"");
				}
				
			} finally {
				setBreedItemOneBitmap(storeItem);

			}
			
			if(breedItemOneImage != null) {
				breedItemOneImage.setOnClickListener(breedAbleFishClickListener);
				breedItemOneImage.setTag(storeItem);
			}	
			if(info1Btn!=null){
			info1Btn.setTag(storeItem);
			info1Btn.setVisibility(View.VISIBLE);
			}
		}
	}	
	
	/**
	 * Slot-two twin of showBreedItemOne, bound to the second image, name and info button.
	 */
	public void showBreedItemTwo(final FishDB fishDB) {
		
		final StoreVirtualItem storeItem = TapFishUtil.getVirtualItem(fishDB.storeID, fishDB.categoryID, fishDB.virtualItemID);
		
		if (storeItem != null) {

			try {
				if (!storeItem.isLocal()) {
					if(storeItem.getPath().equals("")) {
						storeItem.setPath(Gapi.getInstance().getStoreItemInfo(storeItem));
					}
				}
				if(breedItemTwoImage != null) {
					breedItemTwoImage.setVisibility(View.VISIBLE);
				}
				if(breedItemTwoName != null) {
					breedItemTwoName.setVisibility(View.VISIBLE);
					breedItemTwoName.setText(storeItem.getName()+"");
				}
				
			} finally {
				
				setBreedItemTwoBitmap(storeItem);
			}
			
			if(breedItemTwoImage != null) {
				breedItemTwoImage.setOnClickListener(breedAbleFishClickListener);
				breedItemTwoImage.setTag(storeItem);
			}	
			
			if(info2Btn!=null){
				info2Btn.setTag(storeItem);
				info2Btn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// count 0 repeats the heart animation endlessly, otherwise it runs count times
	public void playHeartAnimation(int count) {
		// Stops any running heart animation first, so a new one does not stack on the old one.
		if (heartImage != null) {
			heartImage.clearAnimation();
			heartImage.setAnimation(null);
		}
		
		animation1 = null;
		animation2 = null;	
		
		if (heartImage != null) {
			heartImage.setVisibility(View.VISIBLE);
		}	
		
		// Both scales pivot on the image centre and last 5000 ms. No start offset is set, so the
		// set runs the grow and the shrink over the same span.
		animation1 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(5000);
		animation2 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(5000);
		// A new set replaces the field each time. The short-run listener that downloadBreededFish
		// attaches after this call lands on this set.
		animationSet = new AnimationSet(true);
		
		// Count 0 repeats both scales forever and attaches heartAnimationListener. Any other count
		// sets a repeat count on the set and attaches no listener.
		if (count == 0) {
			if (animation1 != null) {
				animation1.setRepeatMode(Animation.RESTART);
				animation1.setRepeatCount(Animation.INFINITE);
			}	
			if (animation2 != null) {
				animation2.setRepeatMode(Animation.RESTART);
				animation2.setRepeatCount(Animation.INFINITE);
			}
			if (animationSet != null) {
				animationSet.setAnimationListener(heartAnimationListener);
			}	
		} else {
			if (animation1 != null) {
				animation1.setRepeatCount(1);
			}	
			if (animation2 != null) {
				animation2.setRepeatCount(1);
			}
			if (animationSet != null) {
				animationSet.reset();
				animationSet.setRepeatCount(count);
			}	
		}	
		if (animationSet != null) {
			animationSet.addAnimation(animation1);
			animationSet.addAnimation(animation2);
		}	

		if(heartImage != null) {
			heartImage.startAnimation(animationSet);
		}	
	}	
	
	@Override
	public void onCancel() {
	}
	@Override
	public void onClose() {
	}
	@Override
	public void onDismiss() {
		
	}
	@Override
	public void onOk() {
	}

//	=========================================================================================================


	public void hide() {
		// Cancels the dialog when the field holds one, and otherwise does nothing.
		if (breedDialog != null) {
			breedDialog.cancel();
		}
	}	
	
	/**
	 * Uses the cached texture when there is one. Otherwise it loads a non-cached bitmap and keeps
	 * it in breedItem1Bitmap, so clear and the cancel listener can unregister it. A recycled or
	 * null bitmap is not shown.
	 */
	public void setBreedItemOneBitmap(StoreVirtualItem breedItem) {
		breedItem1Bitmap = null;
		if (TextureManager.getInstance().isCached(breedItem, "1") && breedItemOneImage != null) {
			breedItemOneImage.setImageBitmap(TextureManager.getInstance().getBitmap(breedItem,"1"));
		} else {
			breedItem1Bitmap = TextureManager.getInstance().getNonCachedBitmap(breedItem, "1");
			if(breedItemOneImage != null && breedItem1Bitmap != null && !breedItem1Bitmap.isRecycled()) {
				breedItemOneImage.setImageBitmap(breedItem1Bitmap);
			}
		}
	}
	
	/**
	 * Slot-two twin of setBreedItemOneBitmap; any bitmap it loads is kept in breedItem2Bitmap.
	 */
	public void setBreedItemTwoBitmap(StoreVirtualItem breedItem) {
		breedItem2Bitmap = null;
		if (TextureManager.getInstance().isCached(breedItem, "1") && breedItemTwoImage != null) {
			breedItemTwoImage.setImageBitmap(TextureManager.getInstance().getBitmap(breedItem,"1"));
		} else {
			breedItem2Bitmap = TextureManager.getInstance().getNonCachedBitmap(breedItem, "1");
			if(breedItemTwoImage != null && breedItem2Bitmap != null && !breedItem2Bitmap.isRecycled()) {
				breedItemTwoImage.setImageBitmap(breedItem2Bitmap);	
			}	
		}
	}
	
	/**
	 * Same reset as onCancelListener, with exceptions caught and logged, for use when the views
	 * may already be gone.
	 */
	public void clear() {
		try {
			currentBreedItem = 0;
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedItemOneImage.setImageBitmap(null);
			breedItemTwoImage.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(breedItem1Bitmap);
			TextureManager.getInstance().unRegisterBitmap(breedItem2Bitmap);
			breedItem1Bitmap = null;
			breedItem2Bitmap = null;
		} catch (Exception e) {
			GapiLog.e(tag, e);
		}
	}
	
	/**
	 * Puts the shown cage back to 701, empty. For 702 and 703 only the in-memory parents are
	 * cleared. For 704 and 705 the offspring and timer are also wiped and saved. The sale badge
	 * and any open dialog are hidden in every case.
	 */
	public void clearBreedTank() {
		stopAnimation();
		BreedingTank tank = breedingTanks.get(currentTank);
		if (tank.getAviaryStatus() == 702) {
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			tank.setFish1Id((short) 0);
			tank.setFish1Item(null);
			tank.setAviaryStatus(701);
		} else if (tank.getAviaryStatus() == 703) {
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			tank.setFish1Id((short) 0);
			tank.setFish2Id((short) 0);
			tank.setFish1Item(null);
			tank.setFish2Item(null);
			tank.setAviaryStatus(701);
		} else if (tank.getAviaryStatus() == 704) {
			
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			remainingTimeText.setVisibility(View.INVISIBLE);
			tank.setFish1Id((short) 0);
			tank.setFish2Id((short) 0);
			tank.setFish1Item(null);
			tank.setFish2Item(null);
			tank.setFish3Id("0");
			tank.setTime(0);
			tank.setAviaryStatus(701);
			TapFishDataHelper.getInstance().updateMysteryBreedFishTime(tank.getObjId(), tank);
		} else if (tank.getAviaryStatus() == 705) {
			
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
			breedBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);
			eggImage.setVisibility(View.INVISIBLE);
			tank.setFish1Id((short) 0);
			tank.setFish2Id((short) 0);
			tank.setFish1Item(null);
			tank.setFish2Item(null);
			tank.setFish3Id("0");
			tank.setTime(0);
			tank.setAviaryStatus(701);
			TapFishDataHelper.getInstance().updateMysteryBreedFishTime(tank.getObjId(), tank);
		}
		speedupSaleView.setVisibility(View.INVISIBLE);
		DialogManager.getInstance().hide();
	}
	
	/**
	 * Besides hiding the heart, this clears BreedManager's button-clicked flag and re-enables
	 * breed, which is why callers use it as a general reset of pending actions.
	 */
	private void stopAnimation() {
		BreedManager.getInstance().setButtonClicked(false);
		if (breedBtn != null) {
			breedBtn.setEnabled(true);
		}	
		if (heartImage != null) {
			heartImage.setVisibility(View.GONE);
			heartImage.setAnimation(null);
			heartImage.clearAnimation();
		}
	}
	
	public void hideBreedItemOne() {
		if (breedItemOneImage != null) {
			breedItemOneImage.setVisibility(Button.INVISIBLE);
		}	
		if (breedItemOneName != null) {
			breedItemOneName.setVisibility(View.INVISIBLE);
		}	
	}	
	
	public void hideBreedItemTwo() {
		if (breedItemTwoImage != null) {
			breedItemTwoImage.setVisibility(Button.INVISIBLE);
		}	
		if (breedItemTwoName != null) {
			breedItemTwoName.setVisibility(View.INVISIBLE);
		}	
	}	

	/**
	 * Loads a named bitmap such as "egg" or "mysterytank" outside the texture cache.
	 */
	public Bitmap getbitmap(String name) {
		return TextureManager.getInstance().getNonCachedBitmap(name);
	}	
	
	/**
	 * Rotated variant of an item image, used for the parent drawn in secondFishinLab.
	 */
	public Bitmap getbitmapR(StoreVirtualItem item, String key) {
		return TextureManager.getInstance().getRotateBitmap(item,key);
	}		
	/**
	 * Non-cached image of an item under the given key, for example "1" for its main image.
	 */
	public Bitmap getbitmap(StoreVirtualItem item, String key) {
		return TextureManager.getInstance().getNonCachedBitmap(item,key);
	}	

	/**
	 * Clears the layout, animation and widget references. Listeners, lists and tank state stay in
	 * place, so handlers that use widgets without null checks, such as postProcessBredFish or
	 * clearBreedTank, would throw if they ran afterwards.
	 */
	void destroyAllObjects() {
		
		layoutParams 					= null;
		animationSet					= null;
		layoutInflater					= null;
		info1Btn						= null;	
		info2Btn						= null;	
		upArrowImage					= null;
		breedBtn						= null;	
		cancelBtn						= null;	
		buyBtn							= null;	
		fishMenuButton					= null;	
		downArrowImage					= null;
		rightArrowImage					= null;
		leftArrowImage					= null;
		fishNameNew						= null;	
		cageNoText						= null;
		remainingTimeText				= null;
		breededFishText					= null;
		buyText							= null;
		noBreedableText					= null;
		breedItemOneName				= null;	
		breedItemTwoName				= null;
		firstFishinLab					= null;	 
		secondFishinLab					= null;	 
		cageImage						= null;
		eggImage						= null;	
		heartImage						= null;	
		speedupSaleView					= null;	
		breedItemOneImage				= null;	
		breedItemTwoImage				= null;
		newTankImageView				= null;	
		saleTankImageView				= null;	
		view							= null;	

	}		
	
	
}
