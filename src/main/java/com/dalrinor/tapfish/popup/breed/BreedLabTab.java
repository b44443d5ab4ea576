/*
 * Runs the breeding-lab screen. It inflates one breed layout, shows one breeding tank at a time
 * (chosen by currentTank), and shows a two-slot window over the player's breedable fish. Tank
 * state lives in breedingTanks, which show() reloads from TapFishDataHelper. Each tank's aviary
 * status moves from 701 to 702 and 703 as fish are placed, to 704 while the egg incubates and 705
 * once a speed-up makes it ready, and back to 701 after the fish is moved or the tank is cleared.
 * The breed button's tag ("breed", "speed", "movetoaviary", or "test" while busy) decides what
 * breedClickListener does. A breeding resolves an offspring item, downloads it through
 * DownloadBredFishListener when it is not local, and then stamps the start time.
 */
package com.dalrinor.tapfish.popup.breed;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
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
import com.dalrinor.gapi.common.util.Constants.StatusType;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.database.StoreDatabaseManager;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.GVSEventLogHandler;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishStoreListener;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishConstant.confettiAnimationType;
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
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestActionType;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Breeding lab tab.
 * 
 */
public class BreedLabTab implements DialogNotificationListener {

	/**
	 * Log tag passed to GapiLog when clear() or the breed button handler catches an exception.
	 */
	private static final String tag = "BreedManager";

	/**
	 * The single instance. getInstance creates it on the first call, and onDestory drops it, so
	 * the StoreModel argument only matters when the instance is created.
	 */
	private static BreedLabTab breedManager = null;

	/** The view. */
	private View view = null;

	/** The dialog. */
	private Dialog breedDialog = null;

	/** The add fishin lab. */
	private ImageView firstFishinLab = null, secondFishinLab = null;

	/** The breed item one image. */
	private ImageView breedItemOneImage = null, breedItemTwoImage = null;

	/** The breed item one image blinking. */
	private ImageView breedItemOneImageGlow = null,
			breedItemTwoImageGlow = null;

	/** New Tank Image View. */
	private ImageView newTankImageView = null;

	/**
	 * Badge shown over a locked tank whose active price bucket contains "sale". It is hidden again
	 * when a cage is redrawn or the tank is bought.
	 */
	private ImageView saleTankImageView = null;

	/** The egg image. */
	private ImageView eggImage = null;

	/** The cage image. */
	private ImageView cageImage = null;

	/**
	 * Marker shown beside the speed-up button while isSpeedUpOnSale() is true. It is hidden when
	 * the button switches to moving the fish, when a cage is redrawn, and when a tank is cleared.
	 */
	private ImageView speedupSaleView = null;

	/** The heart image. */
	private ImageView heartImage = null;

	/** The breed btn. */
	private Button breedBtn = null;

	/** The cancel btn. */
	private Button cancelBtn = null;

	/** The right arrow image. */
	private Button rightArrowImage = null;

	/** The left arrow image. */
	private Button leftArrowImage = null;

	/** The buy btn. */
	private Button buyBtn = null;

	/** The up and down arrows. */
	private Button upArrowImage = null, downArrowImage = null;

	/**
	 * Shown only when no breedable fish exist. show() then wires it to open the fish egg store.
	 */
	private Button fishMenuButton = null;

	/** The buy text. */
	private TextView buyText = null;

	/** The CageNoText */
	private TextView cageNoText = null;

	/** The fish name new. */
	private TextView fishNameNew = null;

	/** The breed fish. */
	private TextView breededFishText = null, noBreedableText = null;

	/** The remaining time text. */
	private TextView remainingTimeText = null;

	/**
	 * Captions under the two breedable-fish slots. showBreedItemOne and showBreedItemTwo set them
	 * to the item names.
	 */
	private TextView breedItemOneName = null, breedItemTwoName = null;

	/** The animationSet. */
	private Animation animation1 = null, animation2 = null;
	/**
	 * Plays the heart pulse. playHeartAnimation replaces it on every call, so any listener
	 * attached afterwards, as DownloadBredFishListener does, belongs only to the newest run.
	 */
	private AnimationSet animationSet = null;

	/**
	 * Slot bitmaps loaded outside the texture cache. They are kept so the set-bitmap methods,
	 * clear() and onCancelListener can unregister them before they are replaced or dropped. They
	 * stay null when the cached texture was used instead.
	 */
	private Bitmap breedItem1Bitmap = null, breedItem2Bitmap = null;

	/** The currtank. */
	private int currentTank = 0;

	/**
	 * Paint flags read from buyText before any strike-through is added. showCage restores them for
	 * tanks that are not on sale.
	 */
	private int buytextFlags = 0;
	/**
	 * Index into filterdBreedAbleFishDBs of the fish shown in slot one; slot two shows the next
	 * index. The arrow buttons move it by 2, and a redraw moves it by 0.
	 */
	private int currentBreedItem = 0;
	/**
	 * Breeding counter. It is seeded from the last claimable event reward, raised each time an
	 * incubation starts, and lowered when the cancel button is pressed.
	 */
	private int breedCount = 0;

	/**
	 * Set by onDownloadingStart. DownloadBredFishListener.onSuccess reads it to choose between
	 * showing the egg at once and showing it after a single heart pulse, then clears it.
	 */
	private boolean downloadStarted = false;
	/** The breed item. */
	private StoreVirtualItem breedItem = null;
	/**
	 * The breeding tanks. Aviary status: 700 locked, 701 empty, 702 one fish
	 * placed, 703 both fish placed, 704 egg incubating, 705 ready to move to
	 * a tank.
	 */
	private ArrayList<BreedingTank> breedingTanks = null;
	/**
	 * Purchasable tank items taken from store category "1" and sorted. Index i is the store entry
	 * for tank i. Its size also sets where the right arrow stops and which arrow states are
	 * restored after dialogs.
	 */
	private ArrayList<StoreItemModel> storeBreedingTanks = null;
	/**
	 * The breedable fish list obtained from BreedManager after populateBreedAbleFish. During an
	 * event, show() may reorder it and remove entries from it. Both arrow click methods and
	 * setGlowAnimState index into it.
	 */
	private ArrayList<FishDB> filterdBreedAbleFishDBs = null;

	/**
	 * True when the current offspring came from the event-couple branch of breedClickListener.
	 * postProcessBredFish then logs the event breeding actions.
	 */
	protected boolean isEventFish;

	/**
	 * Frame animation on slot one's glow view, or null when no glow runs. The hide methods use
	 * null to mean that no glow is running.
	 */
	private AnimationDrawable itemOneAnim = null;

	private AnimationDrawable itemTwoAnim = null;

	/**
	 * Builds the sorted tank price list from the given store, inflates the breed layout, looks up
	 * every widget, sets button backgrounds and listeners, and seeds breedCount when an event is
	 * running. If the inflater or the inflated view is null, every widget field stays null. That
	 * is why nearly every UI method null-checks its views before touching them.
	 */
	private BreedLabTab(StoreModel storeModel) {

		StoreCategoryModel storeCategoryModel = null;
		HashMap<String, StoreCategoryModel> categoryList = storeModel.categoryList;
		if (categoryList != null) {
			storeCategoryModel = categoryList.get("1");
		}
		if (storeCategoryModel != null && storeCategoryModel.items != null) {
			// Category items come out of a HashMap in no fixed order. They are copied into a list
			// and sorted by StoreItemModel's natural order so each tank index maps to the same
			// store entry every time.
			storeBreedingTanks = new ArrayList<StoreItemModel>();
			for (IStoreItemModel item : storeCategoryModel.items.values()) {
				storeBreedingTanks.add((StoreItemModel) item);
			}
		}
		if (storeBreedingTanks != null) {
			Collections.sort(storeBreedingTanks);
		}

		LinearLayout.LayoutParams layOutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		animationSet = new AnimationSet(true);
		layOutParams.topMargin = 8;
		layOutParams.bottomMargin = 8;


		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			view = inflater.inflate(R.layout.breed, (ViewGroup) TapFishActivity
					.getActivity().findViewById(R.layout.game));

			if (view != null) {

				rightArrowImage = (Button) view
						.findViewById(R.id.ImageView03);
				leftArrowImage = (Button) view.findViewById(R.id.ImageView01);
				breedBtn = (Button) view.findViewById(R.id.Button01);
				cancelBtn = (Button) view.findViewById(R.id.Button02);
				buyBtn = (Button) view.findViewById(R.id.BuyImage);
				fishMenuButton = (Button) view
						.findViewById(R.id.BuyFromStoreImage);

				upArrowImage = (Button) view.findViewById(R.id.UpArrowImage);
				downArrowImage = (Button) view
						.findViewById(R.id.DownArrowImage);

				fishNameNew = (TextView) view.findViewById(R.id.FishNameNew);
				breededFishText = (TextView) view
						.findViewById(R.id.BreededFishnameText);
				buyText = (TextView) view.findViewById(R.id.BuyText);
				noBreedableText = (TextView) view
						.findViewById(R.id.TextView01);
				cageNoText = (TextView) view.findViewById(R.id.CageNoText);
				remainingTimeText = (TextView) view
						.findViewById(R.id.RemainingTimeText);
				breedItemOneName = (TextView) view
						.findViewById(R.id.BreedItemOneName);
				breedItemTwoName = (TextView) view
						.findViewById(R.id.BreedItemTwoName);

				firstFishinLab = (ImageView) view
						.findViewById(R.id.ImageView05);
				secondFishinLab = (ImageView) view
						.findViewById(R.id.ImageView04);
				cageImage = (ImageView) view.findViewById(R.id.ImageView02);

				eggImage = (ImageView) view.findViewById(R.id.EggImage);
				heartImage = (ImageView) view.findViewById(R.id.ImageView08);
				speedupSaleView = (ImageView) view
						.findViewById(R.id.speedupSale);

				breedItemOneImage = (ImageView) view
						.findViewById(R.id.BreedItemOneImage);
				breedItemTwoImage = (ImageView) view
						.findViewById(R.id.BreedItemTwoImage);
				breedItemOneImageGlow = (ImageView) view
						.findViewById(R.id.BreedItemOneImageGlow);
				breedItemTwoImageGlow = (ImageView) view
						.findViewById(R.id.BreedItemTwoImageGlow);
				newTankImageView = (ImageView) view
						.findViewById(R.id.NewTankImageView);
				saleTankImageView = (ImageView) view
						.findViewById(R.id.SaleTankImageView);

				buyBtn.setBackgroundResource(R.layout.button_pressed_forall);
				cancelBtn.setBackgroundResource(R.layout.button_pressed_forall);
				upArrowImage
						.setBackgroundResource(R.layout.breed_up_button_pressed);
				leftArrowImage
						.setBackgroundResource(R.layout.breed_left_button_pressed);
				fishMenuButton.setBackgroundResource(R.layout.button_pressed_forall);
				downArrowImage
						.setBackgroundResource(R.layout.breed_down_button_pressed);
				rightArrowImage
						.setBackgroundResource(R.layout.breed_right_button_pressed);

				buyBtn.setOnClickListener(buyBtnClickListener);
				breedBtn.setOnClickListener(breedClickListener);
				cancelBtn.setOnClickListener(cancelBtnClickListener);

				upArrowImage.setOnClickListener(upArrowClickListener);
				downArrowImage.setOnClickListener(downArrowClickListener);

				leftArrowImage.setOnClickListener(leftArrowClickListener);
				rightArrowImage.setOnClickListener(rightArrowClickListener);

				// Hands the breed and cancel buttons to BreedManager so it can reach them outside
				// this tab.
				BreedManager.getInstance().setLabBtns(breedBtn, cancelBtn);

				cancelBtn.setTextSize(13);
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setText(GapiConfig.getInstance().getMsgById("cancel"));
				Gapi.getInstance();
				// Captured here, before showCage can add STRIKE_THRU_TEXT_FLAG, so this holds the
				// plain flags used to undo a sale strike-through.
				buytextFlags = buyText.getPaintFlags();
				// The view opens on tank 0, so there is no earlier tank to step back to.
				leftArrowImage.setEnabled(false);

				speedupSaleView.setVisibility(View.VISIBLE);
				heartImage.bringToFront();
				firstFishinLab.bringToFront();
				secondFishinLab.bringToFront();


				// breedCount is seeded only when the event is enabled, active, started and has a
				// remaining-time string. Otherwise it keeps its initial 0.
				if (EventManager.getInstance().isEventEnable()
						&& EventManager.getInstance().isEventActive()
						&& EventManager.getInstance()
								.getEventTimeRemainingString() != null
						&& EventManager.getInstance().isEventStarted()) {
					initializeBreedCounter();

				}

			}
		}

	}
	

	/**
	 * Add baby fish after hatching in tank
	 */
	private void addBreededFish() {
		// Tag "test" matches no branch in breedClickListener, so further taps do nothing while
		// TankManager adds the fish. Both listener outcomes set the tag again, or reset the whole
		// cage.
		if (breedBtn != null) {
			breedBtn.setTag("test");
		}
		// Adds the hatched offspring in breedItem to the current game tank. On success the lab
		// cage is reset through postProcessBredFish. The failure path below decides between
		// sending the fish to the inventory and leaving it in the lab.
		TankManager.getInstance().addFish(breedItem, 0, 0, true, false,
				new VirtualItemTankListener() {

					@Override
					public void onSuccess() {
						postProcessBredFish();
					}

					@Override
					public void onFailure() {
						// The failed fish goes to the inventory only when the tank has reached the
						// fish-count limit, or already holds the maximum number of distinct types
						// and does not contain this one. The fresh Fish instance serves both the
						// contains check and the inventory write.
						Fish fish = new Fish(breedItem, 0, 0, true);
						if (TankManager.getInstance().getCurrentTank()
								.getFishCount() >= TapFishConstant.MAXIMUM_FISH_COUNT
								|| (TankManager.getInstance().getCurrentTank().fishTypes
										.size() >= TapFishConstant.MAXIMUM_DISTINCT_FISH && !TankManager
										.getInstance().getCurrentTank().fishTypes
										.contains(fish))) {
							// The fish-count limit is checked first, so a tank that is both full
							// and at the type limit reports "Tank is full".
							String message;
							if (TankManager.getInstance().getCurrentTank()
									.getFishCount() >= TapFishConstant.MAXIMUM_FISH_COUNT) {
								message = "Tank is full. Your Fish has been moved to the inventory.";
							} else {
								message = "Maximum 25 different fish are allowed in a tank. Your Fish has been moved to the inventory.";
							}
							DialogManager.getInstance().show(message, "", "Ok",
									"", true, false, new DialogNotificationAdapter() {

										@Override
										public void onOk() {
											DialogManager.getInstance().hide();
										}
									});

							TapFishUtil.addFishToInventoryDB(fish);
							// The cage is still reset after the inventory write, so the offspring
							// leaves the lab even though it never entered the tank.
							postProcessBredFish();

						} else {
							// For any other failure the offspring stays in the cage, and the
							// button returns to "movetoaviary" so the player can try the move
							// again.
							if (breedBtn != null
									&& speedupSaleView != null) {
								breedBtn.setTag("movetoaviary");
								speedupSaleView.setVisibility(View.GONE);
							}
						}

					}
				});

	}

	/**
	 * Redraws the cage as an incubating egg, but only when the given tank is still the one on
	 * screen. A download that finishes after the player switches tanks saves its state without
	 * repainting the visible tank.
	 */
	private void displayEgg(int tank) {
		if (currentTank == tank) {
			// The offspring is resolved from the tank's stored fish3 id. The speed-up button and
			// egg are drawn only when that lookup finds an item.
			StoreVirtualItem item = TapFishUtil.getVirtualItem(
					(short) 2,
					(short) 0,
					TapFishUtil.parseShort(breedingTanks.get(currentTank)
							.getFish3Id()), true);
			long breedingTime = TapFishUtil.getFishBreedingTime(item);
			if (item != null) {
				if (firstFishinLab != null && secondFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
				}
				if (eggImage != null) {
					eggImage.setImageBitmap(getbitmap("egg"));
				}
				if (breedBtn != null && speedupSaleView != null) {
					breedBtn.setTag("speed");
					speedupSaleView
							.setVisibility(isSpeedUpOnSale() ? View.VISIBLE
									: View.GONE);
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					breedBtn.setText(GapiConfig.getInstance().getMsgById(
							"speed_up"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
				}

				// The countdown shows breedingTime minus elapsed time. For example, breedingTime
				// 3000 with start 1000 and now 1500 leaves 2500. If the time has already elapsed,
				// the countdown text is left unchanged.
				if ((GameTimeUtil.getInstance().getCurrentTime() - breedingTanks
						.get(tank).getTime()) < breedingTime) {
					long time = breedingTime
							- (GameTimeUtil.getInstance().getCurrentTime() - breedingTanks
									.get(tank).getTime());
					if (remainingTimeText != null) {
						remainingTimeText.setVisibility(View.VISIBLE);
						remainingTimeText.setText(""
								+ TapFishUtil.formatTimeIntoHHMMSSForBreed(time));
					}
				}
				if (breededFishText != null) {
					breededFishText.setText("" + item.getName());
				}
				if (eggImage != null) {
					eggImage.setVisibility(View.VISIBLE);
				}
			} else {
				// When the offspring cannot be resolved, the lab images are cleared and the breed
				// button is hidden and tagged "breed".
				if (firstFishinLab != null && secondFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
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
	 * Downloadingbred fish.
	 */
	private void downloadBreededFish(int currentTank) {
		// Without a chosen offspring, for example on a retry from the failure dialog, the ordinary
		// breed table for the tank's two parents decides it. The parameter shadows the field, so
		// the download stays tied to the tank index passed in, not to whichever tank is shown when
		// it finishes.
		if (breedItem == null) {
			breedItem = TapFishUtil.getFromBreedTable(
					Short.toString(breedingTanks.get(currentTank).getFish1Id()),
					Short.toString(breedingTanks.get(currentTank).getFish2Id()));
		}
		if (breedItem != null) {
			FlurryHandler.logFlurryEventBreedFish(breedItem.visible_id,
					breedItem.getName());
			// Each download gets its own listener holding the tank index, so several tanks can
			// download at once without mixing up their results.
			MultiResourceDownloadListener listener = new DownloadBredFishListener(
					currentTank);
			MultiResourceDownloader multiResourceDownloader = new MultiResourceDownloader(
					listener);
			ArrayList<ResourceDownloadRequest> downloadRequestArrayList = new ArrayList<ResourceDownloadRequest>();
			// A single request for the offspring's default zip. fetchStoreItems reports start,
			// success and failure back through the listener.
			downloadRequestArrayList.add(new ResourceDownloadRequest(
					ResourceDownloader.ResourceType.DEFAULT_ZIP, breedItem));
			multiResourceDownloader.fetchStoreItems(downloadRequestArrayList);
		}

	}

	/**
	 * Gets the breeded combination.
	 * 
	 * @param mate1
	 *            the mate1
	 * @param mate2
	 *            the mate2
	 * @return the breeded combination
	 */
	public static ArrayList<StoreItemModel> getBreededCombination(short mate1,
			short mate2) {
		// Looks up the store keyed "2" and queries the store database file "2.db" in the app's
		// download/stores folder. The query returns category "0" items produced by the two mate
		// ids. isBreedableWithEachOther uses it to test a pair.
		StoreModel storeModel = GapiConfig.getInstance().storeModelList
				.get("2");

		String mSubFolderPath = AppDataFolder.get() + "/download"
				+ "/stores/";
		StoreDatabaseManager storeDatabaseManager = new StoreDatabaseManager(
				"2.db", mSubFolderPath);
		StoreCategoryModel storeCategoryModel = storeModel.categoryList
				.get("0");
		ArrayList<StoreItemModel> storeFishItemArrayList = storeDatabaseManager
				.fetchBreededStoreCombination(storeCategoryModel, mate1, mate2);
		return storeFishItemArrayList;
	}

	/**
	 * Gets the single ton instance.
	 * 
	 * @param storeModel
	 *            the store model
	 * @return the instance
	 */
	public static BreedLabTab getInstance(StoreModel storeModel) {
		// Lazy creation on the first call; later calls return the same tab and ignore their
		// StoreModel argument.
		if (breedManager == null) {
			breedManager = new BreedLabTab(storeModel);
		}
		return breedManager;
	}

	/**
	 * Falls back to 12 when the server response cannot supply a price, for example when
	 * responseObject is null and the call throws. The exception is logged and the fallback
	 * returned.
	 */
	private int getSpeedUpActualPrice() {
		int price = 12;
		try {
			price = GapiConfig.getInstance().responseObject
					.getBreedSpeedUpActualPrice();
		} catch (Exception e) {
			GapiLog.e("getSpeedUpActualPrice(BreedLabTab)", e);
		}
		return price;
	}

	/**
	 * Uses the same fallback of 12 as the actual price, so when the response is unavailable a sale
	 * and a regular speed-up cost the same.
	 */
	private int getSpeedUpSalePrice() {
		int price = 12;

		try {
			price = GapiConfig.getInstance().responseObject
					.getBreedSpeedUpSalePrice();
		} catch (Exception e) {
			GapiLog.e("getSpeedUpSalePrice(BreedLabTab)", e);
		}
		return price;
	}

	/**
	 * Stops both slot glows; each half does nothing if its glow is not running.
	 */
	private void hideGlowOfBothItems() {
		hideGlowOfFirstItem();
		hideGlowOfSecondItem();
	}

	/**
	 * Does nothing unless a glow animation is recorded, so repeated calls are harmless. Stopping
	 * it, dropping the reference and clearing the background lets showGlowOfFirstItem start a
	 * fresh one later.
	 */
	private void hideGlowOfFirstItem() {
		if (itemOneAnim != null) {
			itemOneAnim.stop();
			itemOneAnim = null;
			breedItemOneImageGlow.setBackgroundDrawable(null);
			breedItemOneImageGlow.setVisibility(View.GONE);
		}
	}

	/**
	 * Second-slot counterpart of hideGlowOfFirstItem, with the same null-as-idle rule.
	 */
	private void hideGlowOfSecondItem() {
		if (itemTwoAnim != null) {
			itemTwoAnim.stop();
			itemTwoAnim = null;
			breedItemTwoImageGlow.setBackgroundDrawable(null);
			breedItemTwoImageGlow.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks the event rewards in order and stops at the first one that is not claimable.
	 * breedCount therefore comes from the last reward in the unbroken claimable run at the start
	 * of the list.
	 */
	private void initializeBreedCounter() {
		EventReward lastClaimableReward = null;
		ArrayList<EventReward> rewards = EventManager.getInstance().getEventData().getRewards();
		breedCount = 0;
		EventManager instance = EventManager.getInstance();
		// Example: with rewards A, B and C, where A and B are claimable and C is not, B is kept.
		// If A is not claimable, the loop ends at once and breedCount stays 0.
		for (int i = 0; i < rewards.size(); i++) {
			EventReward reward = rewards.get(i);
			if (instance.isRewardClaimable(reward)) {
				lastClaimableReward = reward;
			} else {
				break;
			}
		}

		if (lastClaimableReward != null) {

			// The reward's breed count is stored as a string and must parse as an integer,
			// otherwise parseInt throws out of the constructor.
			breedCount = Integer.parseInt(lastClaimableReward.getBreedCount());

		}

	}

	/**
	 * Checks if is breedable with each other.
	 * 
	 * @param fishItemToBreed
	 *            the fish item to breed
	 * @param mate1
	 *            the mate1
	 * @return true, if is breedable with each other
	 */
	private boolean isBreedableWithEachOther(
			StoreVirtualItem fishItemToBreed, short mate1) {
		// Treats any non-empty combination result as breedable. The candidate's visible id and the
		// placed mate are passed in that order.
		ArrayList<StoreItemModel> result = getBreededCombination(
				fishItemToBreed.getVisible_id(), mate1);
		if (result == null || result.isEmpty()) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Defaults to false when the response is unavailable. The sale marker then stays hidden and
	 * callers use the actual price.
	 */
	private boolean isSpeedUpOnSale() {
		boolean flag = false;
		try {
			flag = GapiConfig.getInstance().responseObject
					.isBreedSpeedUpOnSale();
		} catch (Exception e) {
			GapiLog.e("isSpeedUpOnSale(BreedLabTab)", e);
		}
		return flag;
	}


	private void logFlurryEventBreedingFestivalBreedParentFish(
			StoreVirtualItem breedItem) {
		String itemParentX = breedItem.getParentX();
		String itemParentY = breedItem.getParentY();
		String eventID = EventManager.getInstance().getEventData().getId();
		String eventName = EventManager.getInstance().getEventData()
				.getEventName();

		// String concatenation turns null parents into "null" and never yields null, so only the
		// event id and name decide whether the analytics call happens.
		String parents = itemParentX + "-" + itemParentY;

		if (eventID != null && eventName != null && parents != null) {
			FlurryHandler
					.logFlurryEventFestivalBreedingAction(
							eventID,
							eventName,
							parents,
							"Festival Breeding Action Breeding Two Parents");
		}
	}

	/**
	 * Logs the speed-up cost as a string with the offspring's id and name. The call is skipped
	 * when the event data lacks an id or name.
	 */
	private void logFlurryEventFestivalBreedingSpeedUp(int fishBucks,
			String fishID, String fishName) {
		String fishBucksString = fishBucks + "";

		String eventID = EventManager.getInstance().getEventData().getId();
		String eventName = EventManager.getInstance().getEventData()
				.getEventName();

		if (eventID != null && eventName != null) {
			FlurryHandler.logFlurryF1BreedingEventSpeedUpBreeding(eventID,
					eventName, fishBucksString, fishID,fishName);
		}
		
	}


	/**
	 * Clears only the static reference. The next getInstance builds a new tab with freshly
	 * inflated views, and the old object's fields are left as they are.
	 */
	public static void onDestory() {
		breedManager = null;
	}

	/**
	 * Finishes moving a hatched fish out of the lab. It runs trophy and event checks, event and
	 * quest logging, resets the cage to empty and saves it, redraws the list, and shows a reward
	 * dialog when an event breed goal is reached. It uses currentTank, so it acts on the tank
	 * currently on screen.
	 */
	private void postProcessBredFish() {
		EventManager.getInstance().checkForTrophyAndEvent(breedItem, false);

		// The event analytics run only for offspring bred through the event-couple branch. The
		// "MOVE BRED FISH TO TANK" action also needs the event to still be active.
		if(isEventFish){

			logFlurryEventBreedingFestivalBreedParentFish(breedItem);
			if (EventManager.getInstance() != null
					&& EventManager.getInstance().isEventActive()
					&& EventManager.getInstance()
							.getEventTimeRemainingString() != null) {
				String eventID = EventManager.getInstance().getEventData()
						.getId();
				String eventName = EventManager.getInstance().getEventData()
						.getEventName();

				if (eventID != null && eventName != null) {
					FlurryHandler.logFlurryF1BreedingEventAction(eventID,
							eventName, "3", "MOVE BRED FISH TO TANK");
				}
			}			
		}

	
		
		
		StoreVirtualItem fishItem = breedingTanks.get(currentTank)
				.getFish1Item();
		StoreVirtualItem fishItem1 = breedingTanks.get(currentTank)
				.getFish2Item();
		// When the tank no longer holds its parent items, for example after a reload from the
		// database, the parents come from the offspring's parentX and parentY. Those values must
		// parse as shorts.
		if (breedItem != null && fishItem == null) {
			fishItem = TapFishUtil.getFishVirtualItemByID(Short.parseShort(breedItem
					.getParentX()));
		}
		if (breedItem != null && fishItem1 == null) {
			fishItem1 = TapFishUtil.getFishVirtualItemByID(Short.parseShort(breedItem
					.getParentY()));
		}

		if (fishItem != null && fishItem1 != null) {
			// Quest key of the two parents in the form "cat-item_cat-item". For example, parents
			// with category 3, item 7 and category 3, item 9 give "3-7_3-9". Both breed-fish quest
			// types receive the same key.
			String questKey = fishItem.getCategorVisibleId() + "-"
					+ fishItem.getVirtualItemId() + "_"
					+ fishItem1.getCategorVisibleId() + "-"
					+ fishItem1.getVirtualItemId();

			TFQuestHandler
					.getInstance()
					.logQuestActionOfType(
							kQuestActionType.kQuestActionTypeBreedFish, questKey);
			TFQuestHandler
					.getInstance()
					.logQuestActionOfType(
							kQuestActionType.kQuestActionBreedXFishNTimes,
							questKey);

		}

		if (breedBtn != null) {
			// The button is disabled while the tank is reset and saved, and enabled again
			// afterwards.
			breedBtn.setEnabled(false);
		}
		TapFishActivity activity = TapFishActivity
				.getActivity();
		activity.setGameState((short) 0);
		
		BreedingTank tank = breedingTanks.get(currentTank);
		if (eggImage != null) {
			eggImage.setImageBitmap(getbitmap("egg"));
			eggImage.setVisibility(View.INVISIBLE);
		}
		if (firstFishinLab != null && secondFishinLab != null) {
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);
		}

		// Moving a bred fish grants one XP.
		UserManager.getInstance().updateGameXps(1);
		// Returns the tank to empty: both parents cleared, offspring id "0" and start time 0. It
		// is then persisted under the 1-based cage number, so tank index 0 is saved as cage 1.
		tank.setAviaryStatus(701);
		tank.setFish1Id((short) 0);
		tank.setFish2Id((short) 0);
		tank.setFish1Item(null);
		tank.setFish2Item(null);
		tank.setFish3Id("0");
		tank.setTime(0);
		TapFishDataHelper.getInstance().updateBreedFishTime(currentTank + 1,
				tank);
		UserManager.getInstance().updateUser();
		if (breedBtn != null) {
			breedBtn.setEnabled(true);
		}

		if (remainingTimeText != null) {

			remainingTimeText.setVisibility(View.INVISIBLE);
		}
		if (eggImage != null) {
			eggImage.setVisibility(View.INVISIBLE);
		}
		if (firstFishinLab != null && secondFishinLab != null) {
			firstFishinLab.setVisibility(View.INVISIBLE);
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
			cageImage.setImageBitmap(getbitmap("cage"));
		}
		if (buyBtn != null) {
			buyBtn.setVisibility(View.INVISIBLE);
		}

		if (buyText != null) {
			buyText.setVisibility(View.GONE);
		}
		if (breededFishText != null) {
			breededFishText.setText("");
		}
		// incrementBreedEventRecord returns a reward only when this fish completes an event breed
		// goal. The dialog then reports the goal's count and reward name, and dismissing it shows
		// the event UI.
		EventReward eventReward = EventManager.getInstance()
				.incrementBreedEventRecord(breedItem.getVisible_id());
		if (eventReward != null) {
			final String msg = "Congratulations! You have bred "
					+ eventReward.getBreedCount()
					+ " event fish and unlocked "
					+ eventReward.getRewardVirtualItem().getName();

			String eventID = EventManager.getInstance().getEventData().getId();
			String eventName = EventManager.getInstance().getEventData()
					.getEventName();
			int rewardNumber = eventReward.getRewardNo(eventReward
					.getRewardVirtualItem());

			// Reward numbers are 0-based here but logged 1-based; for example, rewardNumber 2 is
			// logged as "3". A value of -1 skips the analytics call while the dialog still
			// appears.
			if (eventID != null && eventName != null && rewardNumber > -1) {
				String numberCount = (rewardNumber + 1) + "";

				FlurryHandler.logFlurryF1BreedingEventGoalComplete(eventID,
						eventName, eventReward.getRewardVirtualItem().getId(),
						eventReward.getRewardVirtualItem().getName(),
						numberCount);
			}

			DialogNotificationListener listener = new DialogNotificationListener() {

				@Override
				public void onOk() {
					DialogManager.getInstance().hide();
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onDismiss() {
					((TapFishActivity) BaseActivity.getContext())
							.showEventUI();
				}

				@Override
				public void onClose() {

				}
			};
			DialogManager.getInstance().show(msg, "", "Ok", "", true, false,
					listener);
		}
		// Redraws the two slots at the current list position, so their clickable state is
		// rechecked against the now empty tank.
		refreshLeftPanel();
		// Offspring key in the form "store-category-visible". It is passed to both
		// find-specific-fish quest types.
		final String questKey = breedItem.getStoreVisibleId()
				+ "-"
				+ breedItem.getCategorVisibleId()
				+ "-"
				+ breedItem.getVisible_id();
						
		TFQuestHandler
				.getInstance()
				.logQuestActionOfType(
						kQuestActionType.kQuestActionTypeFindSpecificFishXTimes,
						questKey);
		TFQuestHandler
				.getInstance()
				.logQuestActionOfType(
						kQuestActionType.kQuestActionFindSpecificTrainableFishXTimes,
						questKey);


	}

	/**
	 * A step of 0 redraws the current pair without moving, then refreshes the arrows and the glow.
	 */
	private void refreshLeftPanel() {
		downArrowClick(0);

	}

	/**
	 * Makes a slot glow only when an event is active with both parent fish set, the list is at its
	 * top (currentBreedItem 0), and that slot's fish matches an event parent by its
	 * "store-category-item" key. When the outer conditions fail, both glows stop.
	 */
	private void setGlowAnimState() {
		EventManager instance = EventManager.getInstance();
		if (instance.isEventActive()
				&& EventManager.getInstance().getEventTimeRemainingString() != null
				&& breedingTanks != null && breedingTanks.size() > currentTank
				&& breedingTanks.get(currentTank) != null
				&& currentBreedItem == 0 && filterdBreedAbleFishDBs != null
				&& filterdBreedAbleFishDBs.size() >= 1 && instance.getRawEventDataFish1() != null && instance.getRawEventDataFish2() != null  ) {

			StoreVirtualItem eventDataFish1 = instance.getRawEventDataFish1();
			StoreVirtualItem eventDataFish2 = instance.getRawEventDataFish2();

			String breedStr1 = eventDataFish1.getStoreVisibleId() + "-"
					+ eventDataFish1.getCategorVisibleId() + "-"
					+ eventDataFish1.getVirtualItemId();

			String breedStr2 = eventDataFish2.getStoreVisibleId() + "-"
					+ eventDataFish2.getCategorVisibleId() + "-"
					+ eventDataFish2.getVirtualItemId();

			// The first slot glows when its key equals either parent's key, because both built
			// strings are identical.
			FishDB firstItem = filterdBreedAbleFishDBs.get(0);
			if (firstItem != null) {
				String firstItemStr1 = firstItem.storeID + "-"
						+ firstItem.categoryID + "-" + firstItem.virtualItemID;
				String firstItemStr2 = firstItem.storeID + "-"
						+ firstItem.categoryID + "-" + firstItem.virtualItemID;
				if (firstItemStr1.equals(breedStr1)
						|| firstItemStr2.equals(breedStr2)) {
					showGlowOfFirstItem();
				}
			}
			// The second slot is checked only if a second fish exists, and uses the same
			// either-parent match.
			if (filterdBreedAbleFishDBs.size() > 1) {
				FishDB secondItem = filterdBreedAbleFishDBs.get(1);

				if (secondItem != null) {
					String secondItemStr1 = secondItem.storeID + "-"
							+ secondItem.categoryID + "-"
							+ secondItem.virtualItemID;
					String secondItemStr2 = secondItem.storeID + "-"
							+ secondItem.categoryID + "-"
							+ secondItem.virtualItemID;
					if (secondItemStr1.equals(breedStr2)
							|| secondItemStr2.equals(breedStr1)) {
						showGlowOfSecondItem();
					}
				}
			}

		} else {

			hideGlowOfBothItems();

		}

	}

	/**
	 * Shows the glow view and starts a three-frame drawable animation through the activity helper.
	 * The returned drawable is kept so hideGlowOfFirstItem can stop it.
	 */
	private void showGlowOfFirstItem() {

		breedItemOneImageGlow.setVisibility(View.VISIBLE);
		itemOneAnim = TapFishActivity
				.getActivity()
				.startAnimationFromDrawableImages(breedItemOneImageGlow,
						"breeding01_glowing01", "breeding01_glowing02", "breeding01_glowing03",
						300, false);
	}

	/**
	 * Second-slot counterpart of showGlowOfFirstItem, using the same frames.
	 */
	private void showGlowOfSecondItem() {

		breedItemTwoImageGlow.setVisibility(View.VISIBLE);
		itemTwoAnim = TapFishActivity
				.getActivity()
				.startAnimationFromDrawableImages(breedItemTwoImageGlow,
						"breeding01_glowing01", "breeding01_glowing02", "breeding01_glowing03",
						300, false);
	}

	/**
	 * Ends the heart pulse: hides the heart, detaches and clears its animation, and re-enables the
	 * breed button. It runs on tank switches, before clearing a tank, when a tank without a
	 * download is shown, and when a download flow ends.
	 */
	private void stopAnimation() {
		if (breedBtn != null) {
			breedBtn.setEnabled(true);
		}

		if (heartImage != null) {
			heartImage.setVisibility(View.GONE);
			heartImage.setAnimation(null);
			heartImage.clearAnimation();
		}

	}

	

	/**
	 * Check status of complete trophy
	 * 
	 * @param fromId
	 * @param toId
	 */
	public void checkForCompleteTrophy(short fromId, short toId) {

		// For each parent, counts the entries already unlocked. If one more would reach the trophy
		// list size minus one, it plays star confetti and shows the trophy dialog. For example,
		// with 11 trophy fishes maxLength is 10, so a parent with 9 unlocked triggers it. Both
		// parents can trigger, giving two dialogs.
		int countofUnlocked1 = TapFishDataHelper.getInstance()
				.getCountofUnlocked(Short.toString(fromId));
		int countofUnlocked2 = TapFishDataHelper.getInstance()
				.getCountofUnlocked(Short.toString(toId));
		int maxLength = FishTrophyPopup.getInstance().getFishes().size() - 1;
		if ((countofUnlocked1 + 1) == maxLength) {
			new AnimationsManager()
					.startConfetti(confettiAnimationType.starsConfetti);
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("unlocked_all"),
					GapiConfig.getInstance().getMsgById("trophy_unlocked"),
					GapiConfig.getInstance().getMsgById("ok"), "", true, false,
					trophyTrophyNotification);
		}
		if ((countofUnlocked2 + 1) == maxLength) {
			new AnimationsManager()
					.startConfetti(confettiAnimationType.starsConfetti);
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("unlocked_all"),
					GapiConfig.getInstance().getMsgById("trophy_unlocked"),
					GapiConfig.getInstance().getMsgById("ok"), "", true, false,
					trophyTrophyNotification);
		}

	}


	/**
	 * Clear.
	 */
	public void clear() {
		// Resets the list position, empties the lab and slot images, and unregisters the two
		// uncached slot bitmaps. Any exception, such as one from views already nulled by
		// destroyAllObjects, is logged instead of thrown.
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

		} catch (Exception e1) {
			GapiLog.e(tag, e1);
		}

	}

	/**
	 * Empties the current tank according to its status and returns it to 701. For 702 and 703 only
	 * the in-memory tank changes. For 704 and 705 the offspring id and start time are also
	 * cleared, and the row is saved under cage number currentTank + 1. Status 700 and 701 only
	 * hide the sale marker and the dialog.
	 */
	public void clearBreedTank() {

		// Clear a Breeding Tank and look up its current state.
		stopAnimation();
		// With one fish placed, only fish1 is cleared, since breedAbleFishClickListener always
		// fills fish1 first.
		if (breedingTanks.get(currentTank).getAviaryStatus() == 702) {
			if (firstFishinLab != null && secondFishinLab != null) {
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
			}
			if (breedBtn != null && cancelBtn != null) {
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			if (remainingTimeText != null) {

				remainingTimeText.setVisibility(View.INVISIBLE);

			}

			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish1Item(null);
			breedingTanks.get(currentTank).setAviaryStatus(701);
		} else if (breedingTanks.get(currentTank).getAviaryStatus() == 703) {
			if (firstFishinLab != null && secondFishinLab != null) {
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
			}
			if (breedBtn != null && cancelBtn != null) {
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			if (remainingTimeText != null) {

				remainingTimeText.setVisibility(View.INVISIBLE);

			}

			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setFish1Item(null);
			breedingTanks.get(currentTank).setFish2Item(null);
			breedingTanks.get(currentTank).setAviaryStatus(701);
		} else if (breedingTanks.get(currentTank).getAviaryStatus() == 704) {

			if (firstFishinLab != null && secondFishinLab != null) {
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
			}
			if (breedBtn != null && cancelBtn != null) {
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}

			if (remainingTimeText != null) {

				remainingTimeText.setVisibility(View.INVISIBLE);

			}
			// An incubating egg is discarded without hatching. The saved status, ids and time are
			// all reset together so a reload does not bring the egg back.
			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setFish1Item(null);
			breedingTanks.get(currentTank).setFish2Item(null);
			breedingTanks.get(currentTank).setFish3Id("0");
			breedingTanks.get(currentTank).setTime(0);
			breedingTanks.get(currentTank).setAviaryStatus(701);
			TapFishDataHelper.getInstance().updateBreedFishTime(currentTank + 1,
					breedingTanks.get(currentTank));
		} else if (breedingTanks.get(currentTank).getAviaryStatus() == 705) {

			if (firstFishinLab != null && secondFishinLab != null) {
				firstFishinLab.setImageBitmap(null);
				secondFishinLab.setImageBitmap(null);
			}
			if (breedBtn != null && cancelBtn != null) {
				breedBtn.setVisibility(View.INVISIBLE);
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}

			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setFish1Item(null);
			breedingTanks.get(currentTank).setFish2Item(null);
			breedingTanks.get(currentTank).setFish3Id("0");
			breedingTanks.get(currentTank).setTime(0);
			breedingTanks.get(currentTank).setAviaryStatus(701);
			TapFishDataHelper.getInstance().updateBreedFishTime(currentTank + 1,
					breedingTanks.get(currentTank));

		}

		// The speed-up sale marker is hidden, and the open dialog is closed, whichever branch ran.
		if (speedupSaleView != null) {
			speedupSaleView.setVisibility(View.INVISIBLE);
		}

		DialogManager.getInstance().hide();
	}

	/**
	 * Cleanup method
	 */
	void destroyAllObjects() {

		// Drops every view reference so the inflated layout can be collected. Afterwards most
		// methods skip their UI work through null checks, and clear() logs rather than throws.
		animationSet = null;
		rightArrowImage = null;
		leftArrowImage = null;
		breedBtn = null;
		cancelBtn = null;
		buyBtn = null;
		fishMenuButton = null;
		upArrowImage = null;
		downArrowImage = null;
		fishNameNew = null;
		breededFishText = null;
		buyText = null;
		noBreedableText = null;
		cageNoText = null;
		remainingTimeText = null;
		breedItemOneName = null;
		breedItemTwoName = null;
		firstFishinLab = null;
		secondFishinLab = null;
		cageImage = null;
		eggImage = null;
		heartImage = null;
		speedupSaleView = null;
		breedItemOneImage = null;
		breedItemTwoImage = null;
		newTankImageView = null;
		saleTankImageView = null;
		view = null;
	}

	public void displayArrowImages() {

		// With two or fewer fish, both fit in the window, so both arrows are hidden.
		if (filterdBreedAbleFishDBs.size() <= 2) {
			if (upArrowImage != null && downArrowImage != null) {
				upArrowImage.setVisibility(View.INVISIBLE);
				downArrowImage.setVisibility(View.INVISIBLE);
			}
		} else {

			// At the top, the up arrow is shown but disabled; anywhere below it, the up arrow is
			// enabled.
			if (currentBreedItem == 0) {
				if (upArrowImage != null) {
					upArrowImage.setVisibility(View.VISIBLE);
					upArrowImage.setEnabled(false);
				}

			}
			if (currentBreedItem > 0) {
				if (upArrowImage != null) {
					upArrowImage.setVisibility(View.VISIBLE);
					upArrowImage.setEnabled(true);
				}

			}

			if ((currentBreedItem) < filterdBreedAbleFishDBs.size() - 1) {
				if (downArrowImage != null) {
					downArrowImage.setVisibility(View.VISIBLE);
					downArrowImage.setEnabled(true);

				}

			}
			// The down arrow is disabled when slot one sits on the last or second-to-last fish,
			// since the pair then reaches the end. For example, with 5 fish, positions 3 and 4
			// disable it, while 0 and 2 leave it enabled.
			if (currentBreedItem == filterdBreedAbleFishDBs.size() - 1
					|| currentBreedItem + 1 == filterdBreedAbleFishDBs.size() - 1) {
				if (downArrowImage != null) {
					downArrowImage.setVisibility(View.VISIBLE);
					downArrowImage.setEnabled(false);
				}

			}
		}

	}

	/**
	 * Moves the two-slot window down by number: 2 for the arrow, 0 for a plain redraw. If the list
	 * is empty, both slots are hidden and the arrows and glow are left untouched.
	 */
	public void downArrowClick(int number) {
		if (filterdBreedAbleFishDBs.size() > 0) {
			boolean firstItemShown = false;
			// Slot one takes index currentBreedItem + number when it exists. For example, with 5
			// fish at position 2 and number 2, slot one shows index 4.
			if (filterdBreedAbleFishDBs.size() - 1 >= currentBreedItem
					+ number) {
				firstItemShown = true;
				FishDB fishData = filterdBreedAbleFishDBs.get(currentBreedItem
						+ number);
				showBreedItemOne(fishData);

			}

			// Slot two takes the following index when it exists. Otherwise it is hidden, but only
			// if slot one moved, so a rejected step keeps both slots as they were.
			if (filterdBreedAbleFishDBs.size() - 1 >= (currentBreedItem
					+ number + 1) && filterdBreedAbleFishDBs.size() > 1) {

				FishDB fishData = filterdBreedAbleFishDBs
						.get((currentBreedItem + number + 1));
				showBreedItemTwo(fishData);

			} else {
				if (firstItemShown)
					hideBreedItemTwo();

			}

			// The position advances only when slot one could be filled. With 5 fish at position 4,
			// a step of 2 would need index 6, so the position stays 4.
			if (firstItemShown) {
				currentBreedItem += number;
			}
			displayArrowImages();
			setGlowAnimState();

		} else {
			hideBreedItemOne();
			hideBreedItemTwo();

		}

	}


	/**
	 * Gets the bitmap.
	 * 
	 * @param item
	 *            the store item (fishes, accessories)
	 * @param fileName
	 *            name of the image of the item
	 * @return bitmap of respected item
	 */
	public Bitmap getbitmap(StoreVirtualItem item, String fileName) {

		// Loads an uncached bitmap of an item's image by file name; callers pass "1".
		return TextureManager.getInstance().getNonCachedBitmap(item, fileName);
	}

	/**
	 * Gets the bitmap.
	 * 
	 * @param fileName
	 *            Name of resource file
	 * @return bitmap of respected resource
	 */
	public Bitmap getbitmap(String fileName) {
		// Loads an uncached bitmap for a named resource such as "egg", "cage" or "cage_locked".
		return TextureManager.getInstance().getNonCachedBitmap(fileName);
	}

	/**
	 * Gets the rotated bitmap.
	 * 
	 * @param item
	 *            the item
	 * @param fileName
	 *            the file name
	 * @return the bitmapr
	 */
	public Bitmap getbitmapR(StoreVirtualItem item, String fileName) {

		// Rotated variant of the item image, used for the fish drawn in secondFishinLab.
		return TextureManager.getInstance().getRotateBitmap(item, fileName);

	}

	/**
	 * Get breed fish view.
	 * 
	 * @return the view
	 */
	public View getBreedView() {
		// Calls show() before returning the view, so the caller always receives a freshly reloaded
		// lab.
		show();
		return view;
	}

	public int getFishStoreId() {
		return 5;
	}

	public short getStoreId() {
		return 5;
	}


	/**
	 * Hide breed dialog.
	 */
	public void hide() {
		breedDialog.cancel();
	}

	public void hideBreedItemOne() {
		if (breedItemOneName != null && breedItemOneImage != null) {
			breedItemOneImage.setVisibility(View.INVISIBLE);
			breedItemOneName.setVisibility(View.INVISIBLE);
		}
	}

	public void hideBreedItemTwo() {
		if (breedItemTwoImage != null && breedItemTwoName != null) {
			breedItemTwoImage.setVisibility(View.INVISIBLE);
			breedItemTwoName.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Checks if is breedable with the fish.
	 * 
	 * @param fishItem
	 *            the item
	 * @return true, if is breedable with the fish
	 */
	public boolean isBreedableWithTheFish(StoreVirtualItem fishItem) {

		// An empty tank accepts any fish, and a tank with both mates accepts none. With one mate
		// placed, the pair must appear in the combination table.
		Short mate1 = breedingTanks.get(currentTank).getFish1Id();
		Short mate2 = breedingTanks.get(currentTank).getFish2Id();

		if (mate1 == 0 && mate2 == 0) {
			return true;
		} else if (mate1 != 0 && mate2 != 0) {
			return false;
		} else if (!isBreedableWithEachOther(fishItem, mate1)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Used by the endless pulse. At the start it shows the heart and disables the breed button.
	 * Its end handler does nothing, so the pulse lasts until stopAnimation.
	 */
	Animation.AnimationListener heartAnimationListener = new AnimationListener() {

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
	 * Same cleanup as clear(), but without its try block, run when the dialog is cancelled. It
	 * resets the list position and releases both uncached slot bitmaps.
	 */
	OnCancelListener onCancelListener = new OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

			currentBreedItem = 0;
			firstFishinLab.setImageBitmap(null);
			secondFishinLab.setImageBitmap(null);

			breedItemOneImage.setImageBitmap(null);
			breedItemTwoImage.setImageBitmap(null);

			TextureManager.getInstance().unRegisterBitmap(breedItem1Bitmap);
			TextureManager.getInstance().unRegisterBitmap(breedItem2Bitmap);
			breedItem1Bitmap = null;
			breedItem2Bitmap = null;

		}
	};

	/**
	 * Play heart animation.
	 * 
	 * @param infinity
	 *            0 repeats endlessly, otherwise the repeat count
	 */
	public void playHeartAnimation(int infinity) {

		// Builds a fresh set of two 5000 ms scale animations about the heart's centre, one growing
		// from 0.5 to 1.5 and one shrinking back. The set is replaced on every call, and the
		// previous animation is cleared first.
		if (heartImage != null) {

			heartImage.clearAnimation();
			heartImage.setAnimation(null);
		}
		animation1 = null;
		animation2 = null;

		if (heartImage != null) {

			heartImage.setVisibility(View.VISIBLE);
		}
		animation1 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(5000);

		animation2 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(5000);

		animationSet = new AnimationSet(true);
		// With 0, both animations repeat forever, and heartAnimationListener handles the start.
		// Any other value makes each animation repeat once and the set repeat that many times; no
		// listener is attached here.
		if (infinity == 0) {
			if (animation1 != null && animation2 != null && animationSet != null) {

				animation1.setRepeatMode(Animation.RESTART);
				animation1.setRepeatCount(Animation.INFINITE);

				animation2.setRepeatMode(Animation.RESTART);
				animation2.setRepeatCount(Animation.INFINITE);

				animationSet.setAnimationListener(heartAnimationListener);
			}
		} else {
			if (animation1 != null && animation2 != null && animationSet != null) {
				animation1.setRepeatCount(1);
				animation2.setRepeatCount(1);

				// The new set is reset before its repeat count is applied.
				animationSet.reset();

				animationSet.setRepeatCount(infinity);
			}

		}

		// Callers that attach their own listener, as DownloadBredFishListener does, must do it
		// after this returns so it lands on the set just started.
		if (animationSet != null && heartImage != null) {

			animationSet.addAnimation(animation1);
			animationSet.addAnimation(animation2);

			heartImage.startAnimation(animationSet);
		}

	}

	/**
	 * Empty callbacks required by DialogNotificationListener. This tab passes its own anonymous
	 * listeners to DialogManager instead of itself.
	 */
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

	/**
	 * Releases the bitmap this slot previously loaded. It then shows the cached texture when
	 * TextureManager reports one, or loads an uncached bitmap and keeps it for later release. A
	 * bitmap that comes back recycled is not shown.
	 */
	public void setBreedItemOneBitmap(StoreVirtualItem fishItemToBreed) {
		TextureManager.getInstance().unRegisterBitmap(breedItem1Bitmap);
		breedItem1Bitmap = null;
		if (TextureManager.getInstance().isCached(fishItemToBreed, "1")
				&& breedItemOneImage != null) {
			breedItemOneImage.setImageBitmap(TextureManager.getInstance()
					.getBitmap(fishItemToBreed, "1"));

		} else {
			breedItem1Bitmap = TextureManager.getInstance()
					.getNonCachedBitmap(fishItemToBreed, "1");
			if (breedItemOneImage != null && breedItem1Bitmap != null
					&& !breedItem1Bitmap.isRecycled()) {
				breedItemOneImage.setImageBitmap(breedItem1Bitmap);
			}
		}

	}

	/**
	 * Second-slot counterpart of setBreedItemOneBitmap, owning breedItem2Bitmap under the same
	 * release rules.
	 */
	public void setBreedItemTwoBitmap(StoreVirtualItem fishItemToBreed) {
		TextureManager.getInstance().unRegisterBitmap(breedItem2Bitmap);
		breedItem2Bitmap = null;
		if (TextureManager.getInstance().isCached(fishItemToBreed, "1")
				&& breedItemTwoImage != null) {
			breedItemTwoImage.setImageBitmap(TextureManager.getInstance()
					.getBitmap(fishItemToBreed, "1"));
		} else {
			breedItem2Bitmap = TextureManager.getInstance()
					.getNonCachedBitmap(fishItemToBreed, "1");
			if (breedItemTwoImage != null && breedItem2Bitmap != null
					&& !breedItem2Bitmap.isRecycled()) {
				breedItemTwoImage.setImageBitmap(breedItem2Bitmap);
			}
		}

	}

	/**
	 * Show breed dialog open.
	 */
	public void show() {

		// Rebuilds the lab from the database. For a tank other than 0, it only redraws the list
		// and cage. For tank 0, it reloads the breedable list, reorders it for an active event,
		// draws the slots and tank 0's status, refreshes the glow, and resets breed notifications.
		// System.gc() is only a hint to the VM.
		System.gc();

		if (breedBtn != null) {
			breedBtn.setEnabled(true);
		}
		if (breededFishText != null) {
			breededFishText.setText("");
		}

		if (speedupSaleView != null) {
			speedupSaleView.setVisibility(View.GONE);
		}

		final TapFishDataHelper dbHelper = TapFishDataHelper.getInstance();
		// Replaces the in-memory tanks with the stored rows, so the tank state shown from here on
		// is whatever the database returns.
		breedingTanks = dbHelper.populateAllCages();
		boolean tankOne = true;
		// Tanks other than 0 keep the breedable list from the previous open; only tank 0 reloads
		// it.
		if (currentTank > 0) {
			refreshLeftPanel();
			showCage();
			tankOne = false;
		} else {
			currentTank = 0;
		}


		if (tankOne) {
			// A tank with a download in progress keeps pulsing the heart, and any other tank stops
			// it.
			if (breedingTanks.get(currentTank).isDownloadInProgress()) {
				playHeartAnimation(0);
			} else {
				stopAnimation();
			}

			if (newTankImageView != null) {
				newTankImageView.setVisibility(ImageView.INVISIBLE);
			}
			if (saleTankImageView != null) {
				saleTankImageView.setVisibility(ImageView.INVISIBLE);
			}
			if (leftArrowImage != null && rightArrowImage != null) {
				leftArrowImage.setEnabled(false);
				rightArrowImage.setEnabled(true);
			}
			if (cageNoText != null) {
				cageNoText.setText(GapiConfig.getInstance().getMsgById(
						"tank_new_tank_name")
						+ " " + (currentTank + 1));
			}
			// Refreshes BreedManager's breedable list before it is read.
			dbHelper.populateBreedAbleFish();
			filterdBreedAbleFishDBs = BreedManager.getInstance()
					.getBreedAbleFishDBs();

			// During an active event, fish matching the event parents are moved to the top. Parent
			// 1 goes to index 0, or to index 1 when index 0 already holds parent 2, and parent 2
			// goes to index 1. For example, [A, P2, B, P1] becomes [P1, P2, B, A].
			if (EventManager.getInstance().getEventTimeRemainingString() != null
					&& EventManager.getInstance().isEventActive()) {
				TFSharedPreferences stringPreference = TFPreferencesManager.getDefaultSharedPreferences();
				// The first open after the event tutorial is finished shows the fish bubble once
				// and records that in preferences.
				if (EventManager.getInstance().isEventTutorialDone() && !stringPreference.getBoolean("eventIntroScreenStep5Finished", false)) {
					stringPreference.putBoolean("eventIntroScreenStep5Finished", true);
					BubbleFishManager.getInstance().showFishBubble(false);
				}
				boolean firstItemSwaped = false;
				boolean secondItemSwaped = false;
				EventManager eventManager = EventManager.getInstance();
				StoreVirtualItem eventDataFish1 = eventManager
						.getRawEventDataFish1();
				StoreVirtualItem eventDataFish2 = eventManager
						.getRawEventDataFish2();

				String breedStr1 = eventDataFish1.getStoreVisibleId() + "-"
						+ eventDataFish1.getCategorVisibleId() + "-"
						+ eventDataFish1.getVirtualItemId();

				String breedStr2 = eventDataFish2.getStoreVisibleId() + "-"
						+ eventDataFish2.getCategorVisibleId() + "-"
						+ eventDataFish2.getVirtualItemId();

				int count = filterdBreedAbleFishDBs.size();
				for (int i = 0; i < count; i++) {

					FishDB fish = filterdBreedAbleFishDBs.get(i);
					String fishStr = fish.storeID + "-" + fish.categoryID + "-"
							+ fish.virtualItemID;

					if (breedStr1.equals(fishStr)) {
						FishDB firstItem = filterdBreedAbleFishDBs.get(0);
						String firstItemStr1 = firstItem.storeID + "-"
								+ firstItem.categoryID + "-"
								+ firstItem.virtualItemID;
						if (firstItemStr1.equals(breedStr2)) {
							FishDB secondItem = filterdBreedAbleFishDBs.get(1);
							filterdBreedAbleFishDBs.set(1, fish);
							filterdBreedAbleFishDBs.set(i, secondItem);
							firstItemSwaped = true;
						} else {
							FishDB firstIemReplace = filterdBreedAbleFishDBs
									.get(0);
							filterdBreedAbleFishDBs.set(0, fish);
							filterdBreedAbleFishDBs.set(i, firstIemReplace);
							firstItemSwaped = true;
						}

					} else if (breedStr2.equals(fishStr)) {
						// A parent-2 match at index 0 is left in place. Both matches still set
						// their flags for the removal step below.
						if (i > 0) {
							FishDB secondItem = filterdBreedAbleFishDBs.get(1);
							filterdBreedAbleFishDBs.set(1, fish);
							filterdBreedAbleFishDBs.set(i, secondItem);
						}
						secondItemSwaped = true;
					}
				}

				// While the intro flag is still false, which here means the event tutorial is not
				// finished, one entry is dropped per matched parent. For parent 1, the object at
				// index 1 goes, or at index 0 if it is the only one; for parent 2, the object at
				// index 0 goes.
				if (!stringPreference.getBoolean("eventIntroScreenStep5Finished", false)) {
					if (firstItemSwaped) {

						if (filterdBreedAbleFishDBs.size() > 1) {
							filterdBreedAbleFishDBs
							.remove(filterdBreedAbleFishDBs.get(1));
						} else {
							filterdBreedAbleFishDBs
							.remove(filterdBreedAbleFishDBs.get(0));
						}

					}
					if (secondItemSwaped) {

						filterdBreedAbleFishDBs.remove(filterdBreedAbleFishDBs
								.get(0));
					}
				}
			}
			if (breedItemOneImage != null) {
				breedItemOneImage.setImageBitmap(null);
				breedItemOneImage.setVisibility(View.INVISIBLE);
			}
			if (breedItemOneName != null) {
				breedItemOneName.setVisibility(View.INVISIBLE);
			}
			if (breedItemTwoImage != null) {
				breedItemTwoImage.setImageBitmap(null);
				breedItemTwoImage.setVisibility(View.INVISIBLE);
			}
			if (breedItemTwoName != null) {
				breedItemTwoName.setVisibility(View.INVISIBLE);
			}

			// With no breedable fish, the arrows hide and a message appears with a Buy button.
			// Unless a neighbour's tank is being viewed, the button resets the game state, closes
			// the menus and the lab, and opens the fish egg store.
			if (filterdBreedAbleFishDBs.size() == 0) {
				if (upArrowImage != null) {
					upArrowImage.setVisibility(View.INVISIBLE);
				}
				if (downArrowImage != null) {
					downArrowImage.setVisibility(View.INVISIBLE);
				}

				if (noBreedableText != null) {
					noBreedableText.setVisibility(View.VISIBLE);
				}
				if (fishMenuButton != null) {
					fishMenuButton.setVisibility(View.VISIBLE);
					fishMenuButton.setText(GapiConfig.getInstance().getMsgById(
							"buy"));
					fishMenuButton.setTextColor(Color.WHITE);
				}
				if (noBreedableText != null) {
					noBreedableText.setTypeface(GameUIManager.fontTypeFace);
					noBreedableText.setTextColor(Color.WHITE);
					noBreedableText.setText(GapiConfig.getInstance()
							.getMsgById("no_breedable_buy_now"));
				}
				if (fishMenuButton != null) {
					fishMenuButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!SocialManager.getInstance().neighborShowing) {

								TapFishActivity activity = TapFishActivity
										.getActivity();
								activity.setGameState((short) 0);

								OptionMenuPopup.getInstance().hide();
								BreedingLabDialog.getInstance().cancelDialog();
								StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
								activity.getStoreManager().setStoreListener(
										new TapFishStoreListener());

								activity.getStoreManager().setCurrentStore(
										StoreController.getInstance().fishEggId);

								activity.getStoreManager()
										.setShowingFromUserMsg(false);
								activity.getStoreManager()
										.setShowingCategoryFromUserMsg(false);
								activity.getStoreManager().showStoreItem(
										StoreController.getInstance().fishEggId);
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
				displayArrowImages();
				// Only the first two fish are drawn, and the position is reset to 0 so both arrow
				// methods start from the top.
				for (int i = 0; i < filterdBreedAbleFishDBs.size(); i++) {

					if (i == 0) {
						FishDB fishData = filterdBreedAbleFishDBs.get(i);
						currentBreedItem = i;
						showBreedItemOne(fishData);

					} else if (i == 1) {
						FishDB fishData2 = filterdBreedAbleFishDBs.get(i);
						showBreedItemTwo(fishData2);

					}

				}

			}

			// This branch draws tank index 0's status, which matches currentTank here. breedItem
			// is reloaded from the tank's offspring id for the later steps.
			final BreedingTank tank = breedingTanks.get(0);
			breedItem = TapFishUtil.getVirtualItem(
					(short) 2,
					(short) 0,
					TapFishUtil.parseShort(tank.getFish3Id()));
			long breedingTime = TapFishUtil.getFishBreedingTime(breedItem);

			// For LOCKED State
			if (tank.getAviaryStatus() == 700) {

				// A locked tank hides all breeding controls, and no price or buy button is drawn
				// here.
				if (eggImage != null) {
					eggImage.setVisibility(View.INVISIBLE);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);
				}

				if (cancelBtn != null) {
					cancelBtn.setVisibility(View.INVISIBLE);
				}
				if (firstFishinLab != null) {
					firstFishinLab.setVisibility(View.INVISIBLE);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setVisibility(View.INVISIBLE);
				}
				if (remainingTimeText != null) {
					remainingTimeText.setVisibility(View.INVISIBLE);
				}
			} else if (tank.getAviaryStatus() == 701) {

				if (buyText != null) {
					buyText.setVisibility(View.INVISIBLE);
				}
				if (buyBtn != null) {
					buyBtn.setVisibility(View.INVISIBLE);
				}
				if (eggImage != null) {
					eggImage.setVisibility(View.INVISIBLE);
				}
				if (breedBtn != null) {
					breedBtn.setVisibility(View.INVISIBLE);
				}

				if (cancelBtn != null) {
					cancelBtn.setVisibility(View.INVISIBLE);
				}
				if (firstFishinLab != null) {
					firstFishinLab.setVisibility(View.INVISIBLE);
				}
				if (secondFishinLab != null) {
					secondFishinLab.setVisibility(View.INVISIBLE);
				}
				if (remainingTimeText != null) {
					remainingTimeText.setVisibility(View.INVISIBLE);
				}

				if (cageImage != null) {
					cageImage.setImageBitmap(getbitmap("cage"));
				}
				// An empty tank is saved again as cage 1 with cleared ids and time, which wipes
				// any leftover stored values.
				tank.setFish1Id((short) 0);
				tank.setFish2Id((short) 0);
				tank.setFish1Item(null);
				tank.setFish2Item(null);
				tank.setFish3Id("0");
				tank.setTime(0);

				TapFishDataHelper.getInstance().updateBreedFishTime(1, tank);

			} else if (tank.getAviaryStatus() == 704) {

				// Incubation with both parents set: while time remains, it shows the egg, the
				// countdown and a speed-up button. Once the time has elapsed, it shows the
				// offspring with a move-to-tank button. The stored status stays 704 either way.
				if (breedItem != null) {
					if (tank.getFish1Id() != 0 && tank.getFish2Id() != 0) {

						if (cageImage != null) {
							cageImage.setImageBitmap(getbitmap("cage"));
						}
						if (buyText != null) {
							buyText.setVisibility(View.INVISIBLE);
						}
						if (buyBtn != null) {
							buyBtn.setVisibility(View.INVISIBLE);
						}
						// Same countdown rule as displayEgg: breedingTime minus the time elapsed
						// since the stored start.
						if ((GameTimeUtil.getInstance().getCurrentTime() - tank
								.getTime()) < breedingTime) {

							long time = breedingTime
									- (GameTimeUtil.getInstance()
											.getCurrentTime() - tank.getTime());

							if (remainingTimeText != null) {
								remainingTimeText.setVisibility(View.VISIBLE);
								remainingTimeText.setText(""
										+ TapFishUtil
												.formatTimeIntoHHMMSSForBreed(time));
							}

							if (firstFishinLab != null) {
								firstFishinLab.setImageBitmap(null);
							}
							if (secondFishinLab != null) {
								secondFishinLab.setImageBitmap(null);
							}
							if (eggImage != null) {
								eggImage.setVisibility(View.VISIBLE);
								eggImage.setImageBitmap(getbitmap("egg"));
							}
							if (breedBtn != null && speedupSaleView != null) {
								breedBtn.setTag("speed");
								speedupSaleView
										.setVisibility(isSpeedUpOnSale() ? View.VISIBLE
												: View.GONE);
								breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
								breedBtn.setText(GapiConfig.getInstance()
										.getMsgById("speed_up"));
								breedBtn.setTextSize(13);
								breedBtn.setTextColor(Color.WHITE);
								breedBtn.setVisibility(View.VISIBLE);
							}
							if (cancelBtn != null) {
								cancelBtn.setVisibility(View.VISIBLE);

							}

						} else {

							if (remainingTimeText != null) {

								remainingTimeText.setVisibility(View.INVISIBLE);

							}
							if (firstFishinLab != null
									&& secondFishinLab != null) {
								firstFishinLab.setImageBitmap(null);
								secondFishinLab.setImageBitmap(null);
							}
							if (eggImage != null) {
								eggImage.setImageBitmap(null);
								eggImage.setVisibility(View.VISIBLE);

								if (breedItem.isLocal()) {
									eggImage.setImageBitmap(getbitmap(
											breedItem, "1"));
								} else {

									// Remote items without a stored path get it from Gapi before
									// their image is loaded.
									if (breedItem.getPath().equals("")) {
										String path = Gapi.getInstance()
												.getStoreItemInfo(breedItem);
										breedItem.setPath(path);
									}
									eggImage.setImageBitmap(getbitmap(
											breedItem, "1"));
								}

							}
							if (breedBtn != null && speedupSaleView != null
									&& cancelBtn != null) {

								breedBtn.setTag("movetoaviary");
								speedupSaleView.setVisibility(View.GONE);
								breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
								breedBtn.setText(GapiConfig.getInstance()
										.getMsgById("move_to_tank"));
								breedBtn.setTextSize(13);
								breedBtn.setTextColor(Color.WHITE);
								breedBtn.setVisibility(View.VISIBLE);
								cancelBtn.setVisibility(View.VISIBLE);

							}

							// The bred pair is recorded once, in both parent orders, so a lookup
							// starting from either parent finds it. The trophy check runs before
							// the insert, while the pair is still unrecorded.
							if (!TapFishDataHelper.getInstance().getBreededFish(
									tank.getFish1Id(), tank.getFish2Id(),
									breedItem.getVirtualItemId())) {

								checkForCompleteTrophy(tank.getFish1Id(),
										tank.getFish2Id());
								TapFishDataHelper.getInstance()
										.insertBreededFish(tank.getFish1Id(),
												tank.getFish2Id(),
												breedItem.getVirtualItemId());
								TapFishDataHelper.getInstance()
										.insertBreededFish(tank.getFish2Id(),
												tank.getFish1Id(),
												breedItem.getVirtualItemId());

							}

						}
					}
					if (breededFishText != null) {
						breededFishText.setText("" + breedItem.getName());
					}

				}

			} else if (tank.getAviaryStatus() == 705) {

				// A tank ready after a speed-up shows the offspring and a move-to-tank button,
				// provided the offspring resolves.
				if (breedItem != null) {
					if (cageImage != null) {
						cageImage.setImageBitmap(getbitmap("cage"));
					}
					if (buyBtn != null && buyText != null) {
						buyBtn.setVisibility(View.INVISIBLE);

						buyText.setVisibility(View.INVISIBLE);
					}
					if (remainingTimeText != null) {

						remainingTimeText.setVisibility(View.INVISIBLE);

					}

					if (firstFishinLab != null && secondFishinLab != null) {
						firstFishinLab.setImageBitmap(null);
						secondFishinLab.setImageBitmap(null);
					}
					if (eggImage != null) {
						eggImage.setImageBitmap(null);
						eggImage.setVisibility(View.VISIBLE);

						if (breedItem.isLocal()) {
							eggImage.setImageBitmap(getbitmap(breedItem, "1"));
						} else {

							if (breedItem.getPath().equals("")) {
								String path = Gapi.getInstance()
										.getStoreItemInfo(breedItem);
								breedItem.setPath(path);
							}
							eggImage.setImageBitmap(getbitmap(breedItem, "1"));
						}
					}
					if (breededFishText != null && breedBtn != null
							&& speedupSaleView != null && cancelBtn != null) {
						breededFishText.setText("" + breedItem.getName());
						breedBtn.setTag("movetoaviary");
						speedupSaleView.setVisibility(View.GONE);
						breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
						breedBtn.setText(GapiConfig.getInstance().getMsgById(
								"move_to_tank"));
						breedBtn.setTextSize(13);
						breedBtn.setTextColor(Color.WHITE);
						breedBtn.setVisibility(View.VISIBLE);
						cancelBtn.setVisibility(View.VISIBLE);
					}

				}

			}
			// The glow is recalculated after the list is drawn. Breed push notifications are
			// reset, and eventGoalAchieved is called on every open of tank 0.
			setGlowAnimState();
			TFNotificationManager.getInstance().resetBreedPushNotification();
			
			TFNotificationManager.getInstance().eventGoalAchieved();
		}
	}

	/**
	 * Resolves the fish's store item, fills in its path if it is remote, and shows its name and
	 * image. The slot becomes clickable, tagged with the item, only when isBreedableWithTheFish
	 * accepts it for the current tank; otherwise it gets the disabled box.
	 */
	public void showBreedItemOne(FishDB fishData) {
		StoreVirtualItem item = TapFishUtil.getVirtualItem(fishData.storeID,
				fishData.categoryID, fishData.virtualItemID);
		if (item != null) {
			try {
				if (!item.isLocal()) {
					if (item.getPath().equals("")) {
						String path = Gapi.getInstance().getStoreItemInfo(item);
						item.setPath(path);
					}
				}
				if (breedItemOneImage != null) {
					breedItemOneImage.setVisibility(View.VISIBLE);
				}

				if (breedItemOneName != null) {
					breedItemOneName.setVisibility(View.VISIBLE);
					breedItemOneName.setText(item.getName() + "");
				}
			} finally {
				// The finally block loads the bitmap even if the path lookup throws; the exception
				// still propagates to the caller afterwards.
				setBreedItemOneBitmap(item);

			}

			// The item stored as the view tag is what breedAbleFishClickListener reads when the
			// slot is tapped.
			if (isBreedableWithTheFish(item) && breedItemOneImage != null) {
				breedItemOneImage.setOnClickListener(breedAbleFishClickListener);

				breedItemOneImage.setTag(item);
				breedItemOneImage
						.setBackgroundResource(R.drawable.inventory_box);
				breedItemOneImage.setClickable(true);

			} else if (breedItemOneImage != null) {
				breedItemOneImage
						.setBackgroundResource(R.drawable.inventory_box_dis);
				breedItemOneImage.setClickable(false);
				breedItemOneImage.setOnClickListener(null);
			}

		}

	}

	/**
	 * Second-slot counterpart of showBreedItemOne, with the same breedable check, the same tag,
	 * and the same bitmap loading in a finally block.
	 */
	public void showBreedItemTwo(FishDB fishData) {
		StoreVirtualItem item = TapFishUtil.getVirtualItem(fishData.storeID,
				fishData.categoryID, fishData.virtualItemID);
		if (item != null) {
			try {
				if (!item.isLocal()) {
					if (item.getPath().equals("")) {
						String path = Gapi.getInstance().getStoreItemInfo(item);
						item.setPath(path);
					}
				}
				if (breedItemTwoImage != null) {
					breedItemTwoImage.setVisibility(View.VISIBLE);
				}

				if (breedItemTwoName != null) {
					breedItemTwoName.setVisibility(View.VISIBLE);
					breedItemTwoName.setText(item.getName() + "");
				}
			} finally {
				setBreedItemTwoBitmap(item);

			}

			if (isBreedableWithTheFish(item) && breedItemTwoImage != null) {
				breedItemTwoImage.setOnClickListener(breedAbleFishClickListener);

				breedItemTwoImage.setTag(item);
				breedItemTwoImage
						.setBackgroundResource(R.drawable.inventory_box);
				breedItemTwoImage.setClickable(true);

			} else if (breedItemTwoImage != null) {
				breedItemTwoImage
						.setBackgroundResource(R.drawable.inventory_box_dis);
				breedItemTwoImage.setClickable(false);
				breedItemTwoImage.setOnClickListener(null);
			}

		}

	}

	/**
	 * Draws the tank at currentTank from its aviary status, leaving the fish list alone. Each
	 * status sets the cage image, buttons, lab fish and egg. Status 701 also saves the tank again
	 * as empty, and 704 may record the bred pair.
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
			newTankImageView.setVisibility(ImageView.GONE);
		}
		if (saleTankImageView != null) {
			saleTankImageView.setVisibility(ImageView.GONE);
		}

		GapiLog.i("currCage", breedingTanks.size() + " " + currentTank);
		BreedingTank t = breedingTanks.get(currentTank);

		// A tank with a download in progress keeps the heart pulsing; any other tank stops it.
		if (breedingTanks.get(currentTank).isDownloadInProgress()) {
			playHeartAnimation(0);
		} else {
			stopAnimation();
		}

		if (t.getAviaryStatus() == 700) {
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}
			if (firstFishinLab != null && secondFishinLab != null) {
				firstFishinLab.setVisibility(View.INVISIBLE);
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
				cageImage.setImageBitmap(getbitmap("cage_locked"));
			}

			// For a locked tank, the price comes from the matching store item. Bucks take
			// precedence over coins, and both are shown as whole numbers. Neither appears when
			// both are zero.
			StoreVirtualItem item = (StoreVirtualItem) storeBreedingTanks
					.get(currentTank);
			String priceText = "";
			if (item.getBucks() > 0) {
				priceText = "Price: " + (int) item.getBucks() + " Fish Bucks";
			} else if (item.getCoins() > 0) {
				priceText = "Price: " + (int) item.getCoins() + " Coins";
			}
			String activeBucket = item.getActiveBucket();

			// On sale, buyText shows the "default" bucket price struck through in cyan, and
			// breededFishText shows "Sale " plus the current price. For example, a default of 50
			// and a current price of 30 bucks give "Price: 50 Fish Bucks" struck through and "Sale
			// Price: 30 Fish Bucks".
			if (activeBucket.indexOf("sale") > -1) {
				if (saleTankImageView != null) {
					saleTankImageView.setVisibility(ImageView.VISIBLE);
				}
				String salePriceText = "";

				if (item.getBucks("default") > 0) {
					salePriceText = "Price: " + (int) item.getBucks("default")
							+ " Fish Bucks";
				} else if (item.getCoins("default") > 0) {
					salePriceText = "Price: " + (int) item.getCoins("default")
							+ " Coins";
				}

				if (buyText != null) {
					buyText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
							| buyText.getPaintFlags());
					buyText.setText(salePriceText);
					buyText.setTextColor(Color.CYAN);
				}
				if (breededFishText != null) {
					breededFishText.setText("Sale " + priceText);
				}
			} else {
				// Restoring the saved flags removes a strike-through left over from a sale tank
				// shown earlier.
				if (buyText != null) {
					buyText.setTextColor(Color.WHITE);
					buyText.setPaintFlags(buytextFlags);
					buyText.setText(priceText);
				}

			}

			if (item.isIsnew()) {
				if (newTankImageView != null) {
					newTankImageView.setVisibility(ImageView.VISIBLE);
				}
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
		} else if (t.getAviaryStatus() == 701) {

			if (remainingTimeText != null) {
				remainingTimeText.setVisibility(View.INVISIBLE);
			}
			if (eggImage != null) {
				eggImage.setVisibility(View.INVISIBLE);
			}
			if (firstFishinLab != null && secondFishinLab != null) {
				firstFishinLab.setVisibility(View.INVISIBLE);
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
				cageImage.setImageBitmap(getbitmap("cage"));
			}
			if (buyBtn != null) {
				buyBtn.setVisibility(View.INVISIBLE);
			}

			if (buyText != null) {
				buyText.setVisibility(View.GONE);
			}
			// An empty tank has its ids and time cleared and is saved under cage number
			// currentTank + 1, even if they were already empty.
			breedingTanks.get(currentTank).setFish1Id((short) 0);
			breedingTanks.get(currentTank).setFish2Id((short) 0);
			breedingTanks.get(currentTank).setFish1Item(null);
			breedingTanks.get(currentTank).setFish2Item(null);
			breedingTanks.get(currentTank).setFish3Id("0");
			breedingTanks.get(currentTank).setTime(0);
			TapFishDataHelper.getInstance().updateBreedFishTime(currentTank + 1,
					breedingTanks.get(currentTank));

		} else if (t.getAviaryStatus() == 702) {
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
				cageImage.setImageBitmap(getbitmap("cage"));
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
			// The single placed fish is drawn rotated in the second lab view, which is where
			// breedAbleFishClickListener puts the first mate. The local and remote branches load
			// the image the same way.
			if (breedingTanks.get(currentTank).getFish1Id() != 0) {
				StoreVirtualItem item1 = TapFishUtil
						.getFishVirtualItemByID(breedingTanks.get(currentTank)
								.getFish1Id());
				if (item1.isLocal()) {
					if (secondFishinLab != null) {
						secondFishinLab.setImageBitmap(getbitmapR(item1, "1"));
					}

				} else {
					if (secondFishinLab != null) {
						secondFishinLab.setImageBitmap(getbitmapR(item1, "1"));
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
		} else if (t.getAviaryStatus() == 703) {

			if (remainingTimeText != null) {
				remainingTimeText.setVisibility(View.INVISIBLE);
			}
			if (buyText != null) {
				buyText.setVisibility(View.GONE);
			}
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("cage"));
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

			// With both fish placed, fish1 is drawn in the first lab view and fish2 rotated in the
			// second. The breed button is tagged "breed".
			StoreVirtualItem item1 = TapFishUtil.getFishVirtualItemByID(t
					.getFish1Id());
			if (firstFishinLab != null) {
				firstFishinLab.setVisibility(View.VISIBLE);
			}
			if (item1.isLocal()) {
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(getbitmap(item1, "1"));
				}

			} else {
				if (firstFishinLab != null) {
					firstFishinLab.setImageBitmap(getbitmap(item1, "1"));
				}
			}
			StoreVirtualItem item2 = TapFishUtil.getFishVirtualItemByID(t
					.getFish2Id());
			if (secondFishinLab != null) {
				secondFishinLab.setVisibility(View.VISIBLE);
			}
			if (item2.isLocal()) {
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(getbitmapR(item2, "1"));
				}

			} else {
				if (secondFishinLab != null) {
					secondFishinLab.setImageBitmap(getbitmapR(item2, "1"));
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

		} else if (t.getAviaryStatus() == 704) {
			stopAnimation();
			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("cage"));
			}
			if (buyText != null) {
				buyText.setVisibility(View.GONE);
			}
			if (buyBtn != null) {
				buyBtn.setVisibility(View.GONE);
			}

			// Incubation with fewer than two parents shows no egg and no breed button. The cancel
			// button stays visible only when one parent is still recorded.
			if (breedingTanks.get(currentTank).getFish1Id() == 0
					&& breedingTanks.get(currentTank).getFish2Id() == 0) {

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

			} else if (breedingTanks.get(currentTank).getFish1Id() != 0
					&& breedingTanks.get(currentTank).getFish2Id() == 0) {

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

			} else if (breedingTanks.get(currentTank).getFish1Id() == 0
					&& breedingTanks.get(currentTank).getFish2Id() != 0) {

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

			} else if (breedingTanks.get(currentTank).getFish1Id() != 0
					&& breedingTanks.get(currentTank).getFish2Id() != 0) {

				// Both parents present: breedItem is reloaded from the stored offspring id, and
				// the same countdown and ready split as in show() follows, based on the stored
				// start time.
				final BreedingTank tank = breedingTanks.get(currentTank);
				breedItem = TapFishUtil.getVirtualItem(
						(short) 2,
						(short) 0,
						TapFishUtil.parseShort(tank.getFish3Id()));
				long breedingTime = TapFishUtil
						.getFishBreedingTime(breedItem);
				if (breedItem != null) {
					if ((GameTimeUtil.getInstance().getCurrentTime() - tank
							.getTime()) < breedingTime) {

						long time = breedingTime
								- (GameTimeUtil.getInstance()
										.getCurrentTime() - breedingTanks
										.get(currentTank).getTime());

						if (remainingTimeText != null) {
							remainingTimeText.setText(""
									+ TapFishUtil
											.formatTimeIntoHHMMSSForBreed(time));
							remainingTimeText.setVisibility(View.VISIBLE);
						}

						if (firstFishinLab != null
								&& secondFishinLab != null) {
							firstFishinLab.setImageBitmap(null);
							secondFishinLab.setImageBitmap(null);
						}
						if (eggImage != null) {
							eggImage.setVisibility(View.VISIBLE);
							eggImage.setImageBitmap(getbitmap("egg"));
						}
						if (fishNameNew != null) {
							fishNameNew.setVisibility(View.INVISIBLE);
						}
						if (breedBtn != null && speedupSaleView != null
								&& cancelBtn != null
								&& breededFishText != null) {

							breedBtn.setVisibility(View.VISIBLE);
							breedBtn.setTag("speed");
							speedupSaleView
									.setVisibility(isSpeedUpOnSale() ? View.VISIBLE
											: View.GONE);
							breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
							breedBtn.setText(GapiConfig.getInstance()
									.getMsgById("speed_up"));
							breedBtn.setTextSize(13);
							breedBtn.setTextColor(Color.WHITE);
							cancelBtn.setVisibility(View.VISIBLE);
							breededFishText.setText(""
									+ breedItem.getName());
						}

					} else {

						// Once the time has elapsed, the offspring replaces the egg and the button
						// becomes move-to-tank, though the stored status stays 704.
						if (remainingTimeText != null) {

							remainingTimeText.setVisibility(View.INVISIBLE);

						}
						if (firstFishinLab != null
								&& secondFishinLab != null) {
							firstFishinLab.setImageBitmap(null);
							secondFishinLab.setImageBitmap(null);
						}

						if (breedItem != null) {
							if (breededFishText != null) {
								breededFishText.setText(""
										+ breedItem.getName());
							}
							if (eggImage != null) {
								eggImage.setVisibility(View.VISIBLE);

							}

							if (breedItem.isLocal()) {
								if (eggImage != null) {
									eggImage.setImageBitmap(getbitmap(
											breedItem, "1"));
								}

							} else {
								if ("".equals(breedItem.getPath())) {
									String path = Gapi.getInstance()
											.getStoreItemInfo(breedItem);
									breedItem.setPath(path);
								}
								if (eggImage != null) {
									eggImage.setImageBitmap(getbitmap(
											breedItem, "1"));
								}

							}

							if (breedBtn != null && speedupSaleView != null
									&& cancelBtn != null) {
								breedBtn.setTag("movetoaviary");
								speedupSaleView.setVisibility(View.GONE);
								breedBtn.setText(GapiConfig.getInstance()
										.getMsgById("move_to_tank"));
								breedBtn.setTextColor(Color.WHITE);
								breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
								breedBtn.setVisibility(View.VISIBLE);
								cancelBtn.setVisibility(View.VISIBLE);

							}

							// As in show(), the pair is recorded once in both orders, with the
							// trophy check running before the first insert.
							if (!TapFishDataHelper.getInstance()
									.getBreededFish(tank.getFish1Id(),
											tank.getFish2Id(),
											breedItem.getVirtualItemId())) {
								checkForCompleteTrophy(tank.getFish1Id(),
										tank.getFish2Id());
								TapFishDataHelper.getInstance()
										.insertBreededFish(tank.getFish1Id(),
												tank.getFish2Id(),
												breedItem.getVirtualItemId());
								TapFishDataHelper.getInstance()
										.insertBreededFish(tank.getFish2Id(),
												tank.getFish1Id(),
												breedItem.getVirtualItemId());

							}

						}

					}
				}

			}

		} else if (t.getAviaryStatus() == 705) {

			// A ready tank shows the offspring in the egg view with a move-to-tank button. The
			// button is set up even when the offspring id does not resolve.
			stopAnimation();
			final BreedingTank tank = breedingTanks.get(currentTank);

			if (cageImage != null) {
				cageImage.setImageBitmap(getbitmap("cage"));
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
			breedItem = TapFishUtil.getVirtualItem(
					(short) 2,
					(short) 0,
					TapFishUtil.parseShort(tank.getFish3Id()));

			if (breedItem != null) {
				if (breedItem.isLocal()) {
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem, "1"));
					}

				} else {
					if (breedItem.getPath().equals("")) {
						String path = Gapi.getInstance().getStoreItemInfo(
								breedItem);
						breedItem.setPath(path);
					}
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem, "1"));
					}

				}
				if (breededFishText != null) {
					breededFishText.setText("" + breedItem.getName());
				}
			}

			if (breedBtn != null && speedupSaleView != null && cancelBtn != null) {
				breedBtn.setVisibility(View.VISIBLE);
				breedBtn.setTag("movetoaviary");
				speedupSaleView.setVisibility(View.GONE);
				breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
				breedBtn.setText(GapiConfig.getInstance().getMsgById(
						"move_to_tank"));
				breedBtn.setTextSize(13);
				breedBtn.setTextColor(Color.WHITE);
				cancelBtn.setVisibility(View.VISIBLE);

			}

		}
	}

	/**
	 * Moves the window up by number. Slot one takes currentBreedItem - number, and slot two takes
	 * currentBreedItem - number + 1 when that is at least 1. For example, at position 4 with
	 * number 2, the slots show 2 and 3 and the position becomes 2. At position 0 or 1, nothing
	 * moves. An empty list does nothing.
	 */
	public void upArrowClick(int number) {
		if (filterdBreedAbleFishDBs.size() > 0) {
			boolean firstItemShown = false;
			if ((currentBreedItem - number >= 0)) {
				FishDB fishData = filterdBreedAbleFishDBs.get(currentBreedItem
						- number);
				firstItemShown = true;
				showBreedItemOne(fishData);

			}

			if (currentBreedItem - (number - 1) >= 1
					&& filterdBreedAbleFishDBs.size() > 1) {
				FishDB fishData2 = filterdBreedAbleFishDBs
						.get((currentBreedItem - (number - 1)));
				showBreedItemTwo(fishData2);

			} else {
				if (firstItemShown) {

					hideBreedItemTwo();
				}

			}
			if (firstItemShown) {
				currentBreedItem -= number;
			}
			displayArrowImages();
			setGlowAnimState();
		}

	}

	/**
	 * Dispatches on the breed button's tag. Taps are ignored while the current tank has a download
	 * in progress. Any exception, including one from a null tag, is caught and logged.
	 */
	OnClickListener breedClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (!breedingTanks.get(currentTank).isDownloadInProgress()) {

					if (v.getTag().equals("breed")) {

						// For "breed", the offspring comes from one of three sources. The current
						// event couple gets a random event result. Two parents whose
						// "_generates_multiple_offsprings" attribute is "1" use the mystery table.
						// All other pairs use the normal breed table.
						Short fishOneId = breedingTanks.get(currentTank)
								.getFish1Id();
						Short fishTwoId = breedingTanks.get(currentTank)
								.getFish2Id();
						String fish1Offspring = breedingTanks.get(currentTank).getFish1Item().getAttribute("_generates_multiple_offsprings");
						String fish2Offspring = breedingTanks.get(currentTank).getFish2Item().getAttribute("_generates_multiple_offsprings");

						if (EventManager.getInstance()
								.isCurrentEventCoupleWith(fishOneId, fishTwoId)) {

							short resultID = (short) EventManager.getInstance()
									.getRandomResultantBreedFishID();

							breedItem = TapFishUtil.getVirtualItem(
									(short) 2,
									(short) 0, resultID);

							if (breedItem != null
									&& EventManager.getInstance() != null
									&& EventManager.getInstance()
											.isEventActive()
									&& EventManager.getInstance()
											.getEventTimeRemainingString() != null) {

								String eventID = EventManager.getInstance()
										.getEventData().getId();
								String eventName = EventManager.getInstance()
										.getEventData().getEventName();
								if (eventID != null && eventName != null) {
									FlurryHandler
											.logFlurryF1BreedingEventAction(
													eventID,
													eventName,
													"2",
													"STARTS BREEDING");

									FlurryHandler
											.logFlurryF1BreedingEventFishBred(
													eventID, eventName,
													breedItem.visible_id,
													breedItem.getName());
								}
							}

							// Marks the offspring as coming from the event couple so
							// postProcessBredFish logs the event actions later.
							isEventFish = true;

						} else if (fish1Offspring != null && fish2Offspring != null &&
								fish1Offspring.equals("1") && fish2Offspring.equals("1")) {

							isEventFish = false;
							breedItem = TapFishUtil.getFromMysteryBreedTable(Short.toString(fishOneId), Short.toString(fishTwoId));

						} else {

							isEventFish = false;
							breedItem = TapFishUtil.getFromBreedTable(
									Short.toString(fishOneId),
									Short.toString(fishTwoId));
						}

						// Offspring not stored locally are downloaded first, and
						// DownloadBredFishListener starts the incubation. Local offspring need no
						// download and go straight to the same listener's success handling.
						if (breedItem != null) {
							if (!breedItem.isLocal()) {

								downloadBreededFish(currentTank);

							} else {

								new DownloadBredFishListener(currentTank).onSuccess(breedItem);

							}
						} else {
							// No offspring exists for the pair: an information dialog appears, and
							// the tank stays in its two-fish state.
							DialogManager.getInstance().show(
									GapiConfig.getInstance().getMsgById(
											"breeding_popup_info_1"), null,
									null, null, true, false, cantbread);

						}

					} else if (v.getTag().equals("speed")) {

						// For "speed", the button and the tank arrows are disabled while the
						// confirmation is up. The "test" tag makes extra taps do nothing. The cost
						// uses the sale price when a sale is on.
						if (breedBtn != null) {
							breedBtn.setTag("test");
							breedBtn.setEnabled(false);
						}
						if (rightArrowImage != null && leftArrowImage != null) {
							rightArrowImage.setEnabled(false);
							leftArrowImage.setEnabled(false);
						}

						int cost = isSpeedUpOnSale() ? getSpeedUpSalePrice()
								: getSpeedUpActualPrice();
						boolean flag = UserManager.getInstance()
								.isEnoughBucks(cost);
						if (flag) {
							BreedManager.getInstance().setButtonClicked(true);
							DialogManager.getInstance().show(
									"Speedup now for " + cost + " Fish Bucks!",
									null, null, null, true, true,
									breedSpeedupListener);
						} else {

							// Without enough bucks, the no-currency dialog appears, the "speed"
							// tag is restored, and the arrows are re-enabled where a neighbouring
							// tank exists.
							TapFishUtil.showNoCurrencyDialog(true, costNoBucks);

							if (breedBtn != null) {
								breedBtn.setTag("speed");
							}
							if (currentTank + 1 < breedingTanks.size()) {

								rightArrowImage.setEnabled(true);

							}
							if (currentTank > 0) {

								leftArrowImage.setEnabled(true);

							}

						}

					} else if (v.getTag().equals("movetoaviary")) {
						// For "movetoaviary", all four offspring images ("1", "2", "3",
						// "selected") must exist. If any is missing, the player can download again
						// the offspring from the normal breed table for the tank's parents;
						// otherwise the fish is added to the tank.
						if (!TextureManager.getInstance().isAllBitmapsExists(
								breedItem, "1", "2", "3", "selected")) {

							DialogManager
									.getInstance()
									.show("Images for this Item are missing, Please Download Again!",
											"Downloading Error", "Download",
											null, true, false,
											new DialogNotificationListener() {

												@Override
												public void onOk() {
													DialogManager
															.getInstance()
															.hide();
													breedItem = TapFishUtil
															.getFromBreedTable(
																	Short.toString(breedingTanks
																			.get(currentTank)
																			.getFish1Id()),
																	Short.toString(breedingTanks
																			.get(currentTank)
																			.getFish2Id()));
													downloadBreededFish(currentTank);
												}

												@Override
												public void onDismiss() {

												}

												@Override
												public void onCancel() {

												}

												@Override
												public void onClose() {

												}
											});
						} else {
							addBreededFish();

						}

					}

				}

			} catch (Exception e) {
				GapiLog.e(tag, e);
			}
		}
	};

	/**
	 * Both buttons of the cannot-breed dialog simply close it.
	 */
	DialogNotification cantbread = new DialogNotification() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();

		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();

		}
	};

	/**
	 * Breed speedup DialogListener.
	 */
	DialogNotification breedSpeedupListener = new DialogNotification() {

		// The OK and Cancel buttons only close the dialog. onDismiss below does the real work and
		// reads DialogManager's isOkPressed to tell the two apart.
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();

		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onDismiss() {
			BreedManager.getInstance().setButtonClicked(false);
			if (DialogManager.getInstance().isOkPressed) {

				// On confirm, the cost is computed again at dismiss time and charged before the
				// offspring is looked up. The offspring then replaces the egg, and the button
				// becomes move-to-tank. The tank is marked 705 and saved, the pair is recorded,
				// and quests, notifications and analytics are updated.
				final BreedingTank t = breedingTanks.get(currentTank);
				int fishBucks = isSpeedUpOnSale() ? getSpeedUpSalePrice()
						: getSpeedUpActualPrice();
				UserManager.getInstance().updateGameBucks(-fishBucks);
				if (firstFishinLab != null && secondFishinLab != null) {
					firstFishinLab.setImageBitmap(null);
					secondFishinLab.setImageBitmap(null);
				}
				if (eggImage != null) {
					eggImage.setBackgroundResource(0);
				}
				short fishId = TapFishUtil.parseShort(t.getFish3Id());
				breedItem = TapFishUtil.getVirtualItem(
						(short) 2,
						(short) 0, fishId);
				if (breedItem == null) {
					return;
				}
				if (breedItem.isLocal()) {
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem, "1"));
					}
				} else {
					if ("".equals(breedItem.getPath())) {
						String path = Gapi.getInstance().getStoreItemInfo(
								breedItem);
						breedItem.setPath(path);
					}
					if (eggImage != null) {
						eggImage.setImageBitmap(getbitmap(breedItem, "1"));
					}
				}

				if (breedBtn != null && speedupSaleView != null) {
					breedBtn.setTag("movetoaviary");
					speedupSaleView.setVisibility(View.GONE);
					breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
					breedBtn.setText(GapiConfig.getInstance().getMsgById(
							"move_to_tank"));
					breedBtn.setTextSize(13);
					breedBtn.setTextColor(Color.WHITE);
					// 705 is set only inside this null-checked block. The save just after persists
					// whatever status the tank holds at that point.
					breedingTanks.get(currentTank).setAviaryStatus(705);
				}

				TapFishDataHelper.getInstance().updateBreedFishTime(currentTank + 1,
						t);

				if (remainingTimeText != null) {

					remainingTimeText.setText("");

				}

				// As in the other ready paths, the pair is recorded once in both orders, with the
				// trophy check running before the insert.
				boolean isFishBreeded = TapFishDataHelper.getInstance()
						.getBreededFish(t.getFish1Id(), t.getFish2Id(),
								breedItem.getVirtualItemId());
				if (!isFishBreeded) {
					checkForCompleteTrophy(t.getFish1Id(), t.getFish2Id());
					TapFishDataHelper.getInstance().insertBreededFish(
							t.getFish1Id(), t.getFish2Id(),
							breedItem.getVirtualItemId());
					TapFishDataHelper.getInstance().insertBreededFish(
							t.getFish2Id(), t.getFish1Id(),
							breedItem.getVirtualItemId());
				}

				UserManager.getInstance().updateUser();
				
				TFNotificationManager.getInstance().resetBreedPushNotification();
				TFNotificationManager.getInstance().eventGoalAchieved();

				TFQuestHandler
						.getInstance()
						.logQuestActionOfType(
								kQuestActionType.kQuestActionTypeBreedSpeedup,
								null);

				if (EventManager.getInstance() != null
						&& EventManager.getInstance().isEventActive()
						&& EventManager.getInstance()
								.getEventTimeRemainingString() != null) {
					if (EventManager.getInstance()
							.isCurrentEventCoupleWith(t.getFish1Id(),
									t.getFish2Id())) {
						logFlurryEventFestivalBreedingSpeedUp(fishBucks,
								breedItem.visible_id, breedItem.getName());
					}
				}


				FlurryHandler.logFlurryEventBreedingSpeedup(fishBucks);
			} else {
				if (breedBtn != null) {
					breedBtn.setTag("speed");
				}

				if (speedupSaleView != null) {
					speedupSaleView
							.setVisibility(isSpeedUpOnSale() ? View.VISIBLE
									: View.GONE);
				}
			}

			// The button is re-enabled and the arrows restored. Right is disabled on the last
			// store tank, and left on the first.
			if (breedBtn != null) {
				breedBtn.setEnabled(true);
			}

			if (currentTank == (storeBreedingTanks.size() - 1)) {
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
	 * Places the tapped slot's fish, taken from its view tag, into the current unlocked tank. The
	 * first fish becomes fish1, drawn rotated in the second lab view, with status 702. A second
	 * fish becomes fish2 if its visible id differs from fish1; it is drawn in the first view, the
	 * Breed button appears, and the status becomes 703. These changes are not saved to the
	 * database here.
	 */
	OnClickListener breedAbleFishClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (breedingTanks.get(currentTank).getAviaryStatus() != 700) {

				if (breedingTanks.get(currentTank).getFish1Id() == 0
						&& breedingTanks.get(currentTank).getFish2Id() == 0) {
					StoreVirtualItem fishItemToBreed = (StoreVirtualItem) v
							.getTag();
					if (secondFishinLab != null) {
						secondFishinLab.setVisibility(View.VISIBLE);
						if (fishItemToBreed.isLocal()) {

							secondFishinLab.setImageBitmap(getbitmapR(
									fishItemToBreed, "1"));
						} else {
							secondFishinLab.setImageBitmap(getbitmapR(
									fishItemToBreed, "1"));
						}
					}
					breedingTanks.get(currentTank).setFish1Id(
							fishItemToBreed.getVisible_id());
					breedingTanks.get(currentTank).setFish1Item(
							fishItemToBreed);
					if (cancelBtn != null) {
						cancelBtn.setVisibility(View.VISIBLE);
					}
					breedingTanks.get(currentTank).setAviaryStatus(702);

				} else if (breedingTanks.get(currentTank).getFish1Id() != 0
						&& breedingTanks.get(currentTank).getFish2Id() == 0) {

					StoreVirtualItem fishItemToBreed = (StoreVirtualItem) v
							.getTag();
					if (breedingTanks.get(currentTank).getFish1Id() != fishItemToBreed
							.getVisible_id()) {
						if (firstFishinLab != null) {
							firstFishinLab.setVisibility(View.VISIBLE);
							if (fishItemToBreed.isLocal()) {
								firstFishinLab.setImageBitmap(getbitmap(
										fishItemToBreed, "1"));
							} else {
								firstFishinLab.setImageBitmap(getbitmap(
										fishItemToBreed, "1"));
							}
						}

						breedingTanks.get(currentTank).setFish2Id(
								fishItemToBreed.getVisible_id());
						breedingTanks.get(currentTank).setFish2Item(
								fishItemToBreed);
						if (breedBtn != null) {
							breedBtn.setVisibility(View.VISIBLE);
							breedBtn.setTag("breed");
							breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
							breedBtn.setText(GapiConfig.getInstance()
									.getMsgById("breed"));
							breedBtn.setTextSize(13);
							breedBtn.setTextColor(Color.WHITE);
						}
						breedingTanks.get(currentTank).setAviaryStatus(703);
					}
				}

			}

			// The list is redrawn after every tap, so both slots are rechecked against the new
			// mate and a full tank disables them.
			refreshLeftPanel();
		}
	};


	/**
	 * Both buttons of the trophy dialog simply close it.
	 */
	DialogNotification trophyTrophyNotification = new DialogNotification() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();

		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();

		}
	};

	/**
	 * No bucks available.
	 */
	DialogNotificationListener costNoBucks = new DialogNotificationListener() {

		// OK on the no-bucks dialog closes the breeding lab through BreedingLabDialog.
		@Override
		public void onOk() {

			BreedingLabDialog.getInstance().cancelDialog();

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onDismiss() {
			breedBtn.setEnabled(true);
		}

		// Closing the dialog instead restores the breed button and the tank arrows, using the same
		// end-of-range rules as the speed-up dialog.
		@Override
		public void onClose() {
			if (breedBtn != null) {
				breedBtn.setEnabled(true);
			}
			if (currentTank == (storeBreedingTanks.size() - 1)) {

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

	OnClickListener upArrowClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Each arrow tap moves the window by two fish, one full page of the two slots.
			upArrowClick(2);
		}
	};

	OnClickListener downArrowClickListener = new OnClickListener() {
		public void onClick(View v) {
			downArrowClick(2);
		}
	};

	/**
	 * Moves to the next tank, stopping at the last store tank, where the right arrow is disabled.
	 * For example, with 4 store tanks, a tap from index 2 lands on 3 and disables right. It then
	 * redraws the list, the cage and the title, which shows currentTank + 1.
	 */
	OnClickListener rightArrowClickListener = new OnClickListener() {
		public void onClick(View v) {

			stopAnimation();

			currentTank++;
			if (currentTank >= (storeBreedingTanks.size() - 1)) {
				currentTank = (storeBreedingTanks.size() - 1);

				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(false);
				}
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(currentTank > 0);
				}
			} else {

				if (rightArrowImage != null && leftArrowImage != null) {

					rightArrowImage.setEnabled(true);
					leftArrowImage.setEnabled(true);
				}
			}

			refreshLeftPanel();
			showCage();

			if (cageNoText != null) {
				cageNoText.setText(GapiConfig.getInstance().getMsgById(
						"tank_new_tank_name")
						+ " " + (currentTank + 1));
			}

		}
	};

	/**
	 * Moves to the previous tank, stopping at 0, where the left arrow is disabled and right is
	 * enabled if more than one store tank exists. It then redraws the list, the cage and the
	 * 1-based title.
	 */
	OnClickListener leftArrowClickListener = new OnClickListener() {
		public void onClick(View v) {

			stopAnimation();

			currentTank--;
			if (currentTank <= 0) {

				currentTank = 0;
				if (leftArrowImage != null) {
					leftArrowImage.setEnabled(false);
				}
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(currentTank < storeBreedingTanks.size() - 1);
				}
			} else {

				if (leftArrowImage != null && rightArrowImage != null) {

					leftArrowImage.setEnabled(true);
					rightArrowImage.setEnabled(true);
				}
			}

			refreshLeftPanel();
			showCage();

			if (cageNoText != null) {
				cageNoText.setText(GapiConfig.getInstance().getMsgById(
						"tank_new_tank_name")
						+ " " + (currentTank + 1));
			}
		}
	};

	/**
	 * Confirmation for resetting a tank. OK clears the current tank and resets breed
	 * notifications.
	 */
	DialogNotification pointerClick2 = new DialogNotification() {

		@Override
		public void onOk() {
			if (breededFishText != null) {
				breededFishText.setText("");
			}
			clearBreedTank();
			
			TFNotificationManager.getInstance().resetBreedPushNotification();
			TFNotificationManager.getInstance().eventGoalAchieved();
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();

		}

		// Dismissing re-enables cancel, and also breed when no download is running. It restores
		// the arrows for the tank's position and redraws the list.
		@Override
		public void onDismiss() {
			if (cancelBtn != null) {
				cancelBtn.setEnabled(true);
			}
			if (!breedingTanks.get(currentTank).isDownloadInProgress()) {
				if (breedBtn != null) {
					breedBtn.setEnabled(true);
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
			if (currentTank == (storeBreedingTanks.size() - 1)) {
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(false);
				}
			} else {
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(true);
				}
				
			}
			
			refreshLeftPanel();
		}
	};

	/**
	 * Ignored while the tank has a download in progress. When all four buttons exist, it disables
	 * them and lowers breedCount before asking for confirmation, whichever answer the player then
	 * gives.
	 */
	OnClickListener cancelBtnClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (!breedingTanks.get(currentTank).isDownloadInProgress()) {
				if (cancelBtn != null && leftArrowImage != null && rightArrowImage != null && breedBtn != null) {
					cancelBtn.setEnabled(false);
					leftArrowImage.setEnabled(false);
					rightArrowImage.setEnabled(false);
					breedBtn.setEnabled(false);
					breedCount--;
				}
				DialogManager
						.getInstance()
						.show(GapiConfig.getInstance()
										.getMsgById(
												"breeding_popup_reset_tank"),
								null, null, null, true, true, pointerClick2);
			}
		}
	};

	/**
	 * OK on the not-enough-currency dialog closes the breeding lab.
	 */
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {

		@Override
		public void onOk() {

			BreedingLabDialog.getInstance().cancelDialog();

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onDismiss() {

		}

		// Closing the dialog instead runs clearBreedTank, which for a locked tank only hides the
		// marker and the dialog. It then restores the buttons and the arrows for the tank's
		// position.
		@Override
		public void onClose() {
			clearBreedTank();
			if (cancelBtn != null) {
				cancelBtn.setEnabled(true);
			}
			if (!breedingTanks.get(currentTank).isDownloadInProgress()) {
				if (breedBtn != null) {
					breedBtn.setEnabled(true);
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
			if (currentTank == (storeBreedingTanks.size() - 1)) {
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(false);
				}
			} else {
				if (rightArrowImage != null) {
					rightArrowImage.setEnabled(true);
				}
			}
		}

	};

	/**
	 * Unlocks the current locked tank, paying in bucks if the tank is priced in bucks, otherwise
	 * in coins. On success, the tank is set to 701, the price UI is hidden, and the unlock is
	 * saved under cage number currentTank + 1.
	 */
	OnClickListener buyBtnClickListener = new OnClickListener() {
		public void onClick(View v) {

			StoreVirtualItem item = (StoreVirtualItem) storeBreedingTanks.get(currentTank);

			if (item.getBucks() > 0) {

				if (UserManager.getInstance().isEnoughBucks((int) item.getBucks())) {

					// Bucks purchases by players above level 40 also grant XP equal to the price
					// paid; for example, 40 bucks give 40 XP.
					if (UserManager.getInstance().level > 40) {
						UserManager.getInstance().updateGameXps((int) item.getBucks());
					}
					FlurryHandler.logFlurryEventBuyItem("FLURRY_EVENT_BUY_BreedingTank", item.visible_id, item.getName(), item.getBucks() + "");
					UserManager.getInstance().updateGameBucks(-(int) item.getBucks());

					breedingTanks.get(currentTank).setAviaryStatus(701);
					if (buyBtn != null && cageImage != null && buyText != null) {
						buyBtn.setVisibility(View.INVISIBLE);
						cageImage.setImageBitmap(getbitmap("cage"));
						buyText.setVisibility(View.GONE);
					}
					TapFishDataHelper.getInstance()
							.setBreedingCageUnlockedAndUpdateUser(currentTank + 1,
									breedingTanks.get(currentTank));

					if (breededFishText != null && saleTankImageView != null && newTankImageView != null) {
						breededFishText.setText("");
						saleTankImageView.setVisibility(ImageView.GONE);
						newTankImageView.setVisibility(ImageView.GONE);
					}

					GVSEventLogHandler.logUserBreedingTankCount();
				} else {
					TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
				}

			} else if (item.getCoins() > 0) {
				if (UserManager.getInstance().isEnoughCoins((int) item.getCoins())) {
					UserManager.getInstance().updateGameCoins(-(int) item.getCoins());
					breedingTanks.get(currentTank).setAviaryStatus(701);
					if (buyBtn != null && cageImage != null && buyText != null) {
						buyBtn.setVisibility(View.INVISIBLE);
						cageImage.setImageBitmap(getbitmap("cage"));
						buyText.setVisibility(View.GONE);
					}
					TapFishDataHelper.getInstance().setBreedingCageUnlockedAndUpdateUser(currentTank + 1,
									breedingTanks.get(currentTank));

					if (breededFishText != null && saleTankImageView != null && newTankImageView != null) {
						breededFishText.setText("");
						saleTankImageView.setVisibility(ImageView.GONE);
						newTankImageView.setVisibility(ImageView.GONE);
					}
					GVSEventLogHandler.logUserBreedingTankCount();
				} else {
					// Without enough funds, the matching no-currency dialog appears, with true for
					// bucks and false for coins. The glow state is refreshed in either case.
					TapFishUtil.showNoCurrencyDialog(false, notEnoughCurrency);
				}
			}
			setGlowAnimState();
		}
	};

	OnClickListener closeBtnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Resets the game state and cancels the breed dialog.
			TapFishActivity activity = TapFishActivity
					.getActivity();
			activity.setGameState((short) 0);
			hide();
		}
	};

	OnKeyListener onExitKeyRecycle = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The back key hides the dialog but returns false, so the key is not marked as
			// consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				hide();
			}
			return false;
		}
	};

	/**
	 * Image not found.
	 */
	DialogNotification imageNotFoundNotification = new DialogNotification() {

		// Both buttons of the image-not-found dialog simply close it.
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();

		}

		@Override
		public void onCancel() {			
			DialogManager.getInstance().hide();
		}

	};

	/**
	 * Holds the tank index taken when the download began, so results land on that tank even if the
	 * player has moved to another one. When images are missing, the breed button tag at callback
	 * time picks the flow: "breed" means a new breeding, and "movetoaviary" means a re-download
	 * for a fish that has already hatched. On success the captured tank's status picks it: 703
	 * means a new breeding, and 704 or above means a re-download.
	 */
	private class DownloadBredFishListener implements
	MultiResourceDownloadListener {

		int myCurrentTank;

		public DownloadBredFishListener(int currentTank) {
			// Captures the tank index at the moment the download is requested.
			this.myCurrentTank = currentTank;
		}

		@Override
		public void onSuccess(IStoreModel storeModel) {
			// Returns at once if the tanks are not loaded or no item arrived. Local offspring
			// reach this method straight from breedClickListener without any download, so
			// downloadStarted is normally false for them.
			final StoreVirtualItem item = (StoreVirtualItem) storeModel;
			boolean isImagesMissing = false;
			if (breedingTanks == null || item == null) {
				return;
			}

			if (!TextureManager.getInstance().isAllBitmapsExists(item, "1", "2",
					"3", "selected")) {
				isImagesMissing = true;
			}

			if (isImagesMissing) {
				// Both missing-image branches hide the dialog, clear the busy flag, and pass a
				// message other than the out-of-space text to onFail, so the player gets the retry
				// dialog. The "breed" branch also restores the breed and cancel buttons and stops
				// the heart.
				if (breedBtn != null
						&& breedBtn.getTag().equals("movetoaviary")) {
					if (breedingTanks.get(myCurrentTank) != null) {
						breedingTanks.get(myCurrentTank).setDownloadInProgress(
								false);
					}
					DialogManager.getInstance().hide();
					onFail(
							storeModel,
							StatusType.kGAZipExtractionFailedWithUnknownException,
							"Files were not found!");
				} else if (breedBtn != null
						&& breedBtn.getTag().equals("breed")) {
					breedingTanks.get(myCurrentTank).setDownloadInProgress(
							false);
					DialogManager.getInstance().hide();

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


					onFail(storeModel,
							StatusType.kGAZipExtractionFailedWithUnknownException,
							"Physical directory verification, after extraction failed");

				}

			} else {

				// A status of 704 or higher means a re-download for an existing offspring. The
				// busy flag clears, the button is re-enabled, and the offspring image is drawn in
				// the egg view. No status or time changes.
				if (breedingTanks.get(myCurrentTank).getAviaryStatus() >= 704) {
					if (breedingTanks.get(myCurrentTank) != null) {
						breedingTanks.get(myCurrentTank).setDownloadInProgress(
								false);
					}
					if (breedBtn != null) {
						breedBtn.setEnabled(true);
					}

					if (breedItem != null && breedItem.isLocal()) {
						if (eggImage != null) {
							eggImage.setImageBitmap(getbitmap(item, "1"));
						}
					} else {
						if ("".equals(item.getPath())) {
							String path = Gapi.getInstance().getStoreItemInfo(
									item);
							item.setPath(path);
						}
						if (eggImage != null) {
							eggImage.setImageBitmap(getbitmap(item, "1"));
						}
					}
				} else if (breedingTanks.get(myCurrentTank).getAviaryStatus() == 703) {
					if (heartImage != null) {
						heartImage.setVisibility(View.INVISIBLE);
					}
					// When no download ran, as for a local offspring, the heart pulses once, and
					// the animation's end shows the egg and re-enables the button. When a download
					// did run, its endless pulse stops and the egg is shown right after saving.
					if (!downloadStarted) {
						breedingTanks.get(myCurrentTank)
						.setDownloadInProgress(false);

						playHeartAnimation(1);
						if (animationSet != null) {

							animationSet
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {
									if (heartImage != null) {
										heartImage.setVisibility(View.VISIBLE);
									}
									if (breedBtn != null) {
										breedBtn.setEnabled(false);
									}
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(
										Animation animation) {

									stopAnimation();
									breedingTanks.get(myCurrentTank)
									.setDownloadInProgress(
											false);
									displayEgg(myCurrentTank);
									if (breedBtn != null) {
										breedBtn.setEnabled(true);
									}

								}
							});

						}
					} else {

						stopAnimation();

						breedingTanks.get(myCurrentTank)
						.setDownloadInProgress(false);

					}

					// Starts the incubation: status 704, offspring id stored as a string, and the
					// current game time as the start. The tank is saved under cage number
					// myCurrentTank + 1.
					breedingTanks.get(myCurrentTank).setAviaryStatus(704);
					breedingTanks.get(myCurrentTank).setFish3Id(
							item.getVisible_id() + "");
					breedingTanks.get(myCurrentTank).setTime(
							GameTimeUtil.getInstance().getCurrentTime());

					TapFishDataHelper.getInstance().updateBreedFishTime(
							myCurrentTank + 1,
							breedingTanks.get(myCurrentTank));

					// breedCount rises once per incubation started. Notifications are reset so
					// they follow the new timer.
					breedCount++;
					
					TFNotificationManager.getInstance().resetBreedPushNotification();
					
					TFNotificationManager.getInstance().eventGoalAchieved();
					
					// A download that ran shows the egg right away, but displayEgg repaints only
					// if this tank is still on screen.
					if (downloadStarted) {

						displayEgg(myCurrentTank);

					}
					downloadStarted = false;
				}
			}

		}

		@Override
		public void onDownloadingFinished(int downloadedCount, int requestCount) {
		}

		/**
		 * Marks the tank busy, which blocks the breed and cancel taps, and records that a download
		 * ran. A new breeding, tagged "breed", also starts the endless heart pulse.
		 */
		@Override
		public void onDownloadingStart() {

			breedingTanks.get(myCurrentTank).setDownloadInProgress(true);

			downloadStarted = true;
			if (breedBtn != null) {
				if (breedBtn.getTag().equals("breed")) {
					playHeartAnimation(0);
					if (heartImage != null) {
						heartImage.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		@Override
		public void onTotalProgress(int totalProgress) {

		}

		@Override
		public void onFail(IStoreModel storeModel,
				StatusType statusTypeKey, String errorMessage) {
			// Clears the busy flag without changing the tank's status. The exact out-of-space
			// message, compared ignoring case, gets a single OK dialog that restores the breed and
			// cancel buttons. Any other error offers Retry, which downloads again for the same
			// tank index, or Cancel, which restores the buttons.
			breedingTanks.get(myCurrentTank).setDownloadInProgress(false);
			if (errorMessage != null
					&& errorMessage.equalsIgnoreCase("No space left on device")) {
				DialogManager
				.getInstance()
				.show(GapiConfig.getInstance().getMsgById(
						"unable_to_connect_message"), null, null, null,
						true, false, new DialogNotificationListener() {

							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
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
									remainingTimeText
									.setVisibility(View.INVISIBLE);
								}
								if (breededFishText != null) {
									breededFishText.setText("");
								}
								stopAnimation();
								if (view != null) {
									view.clearAnimation();
								}
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onDismiss() {
								// Dismissing the out-of-space dialog runs the same restore steps
								// as OK.
								onOk();
							}

							@Override
							public void onClose() {

							}
						});
			} else {

				DialogManager
				.getInstance()
				.show(GapiConfig.getInstance().getMsgById(
						"unable_to_connect_message"),
						GapiConfig.getInstance().getMsgById(
								"unable_to_connect_header"),
								GapiConfig.getInstance().getMsgById("retry"),
								GapiConfig.getInstance().getMsgById("cancel"),
								true,
								true,
								new DialogNotificationListener() {

									@Override
									public void onOk() {
										DialogManager.getInstance().hide();
										downloadBreededFish(myCurrentTank);

									}

									@Override
									public void onDismiss() {
										// Dismissing the retry dialog only stops the heart and any
										// animation on the view. The buttons are restored by
										// Cancel.
										stopAnimation();
										if (view != null) {
											view.clearAnimation();
										}
									}

									@Override
									public void onCancel() {
										DialogManager.getInstance().hide();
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
											remainingTimeText
											.setVisibility(View.INVISIBLE);
										}
										stopAnimation();
										if (view != null) {
											view.clearAnimation();
										}
									}

									@Override
									public void onClose() {

									}
								});
			}

		}
	}

}
