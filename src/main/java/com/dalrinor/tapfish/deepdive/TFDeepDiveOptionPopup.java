/*
 * Shows the modal choice dialog of a deep dive. At a checkpoint the player picks going home or
 * diving deeper; when a monster appears, the same two buttons become a free flee or a paid
 * smoke-screen flee. The constructor inflates the layout and wires the buttons once, and show()
 * reads the retreat price from the active DeepDiveEvent, labels the buttons for the chosen mode
 * and opens the dialog. onClick reports the choice to TFDeepDiveManager, charges bucks or coins
 * for a paid flee and logs to Flurry. Cancelling fires the dismiss listener, which frees bitmaps
 * and nulls every view reference, so an instance serves a single showing: construct, show, then
 * one click or cancelPopup.
 */
package com.dalrinor.tapfish.deepdive;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.texture.TextureManager2;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.user.UserManager;

public class TFDeepDiveOptionPopup implements View.OnClickListener, DialogInterface.OnKeyListener {

	/**
	 * Set to null by the dismiss listener once the popup closes; cancelPopup checks for that
	 * before cancelling.
	 */
	public Dialog deepDiveDialog = null;
	private View view = null;
	private Bitmap currencyBitmap = null;
	private Bitmap speechBubbleBitmap = null;
	private Bitmap saleImageBitmap = null;

	private Button goHomeButton = null;
	private Button diveDeeperButton = null;
	private ImageView saleImage = null;
	private ImageView currencyImageView = null;
	private ImageView speechBubbleImageView = null;
	private TextView saleText = null;
	private TextView saleLine = null;
	private TextView superDivePrice = null;
	private TextView salePriceText = null;
	private TextView speechBubbleTextView = null;

	/**
	 * Price charged for a paid flee, read from the event's regular retreat price in show();
	 * onClick overwrites it with paidFleeSaleAmount when a sale is on, so after a sale click it
	 * holds the sale price.
	 */
	private int paidFleeAmount = 0;
	private String speechBubbleImageName = null;
	private TFDeepDiveManager deepDiveManager = null;

	/**
	 * Set in show() from the event; when true the sale price and its currency replace the regular
	 * ones.
	 */
	private boolean paidFleePriceSaleOn = false;
	/**
	 * Texture name of the currency icon shown next to the price; show() switches it to the coin
	 * icon when the flee is paid in coins.
	 */
	private String priceImageType = "toppanel_fishbucks";
	/**
	 * Currency of the paid flee, compared case-insensitively with "bucks" and "coins" in onClick;
	 * any other value matches neither branch there.
	 */
	private String paidFleePriceIn = "bucks";
	private int paidFleeSaleAmount = 0;
	/**
	 * Chooses the meaning of both buttons: true makes them free flee and paid flee, false makes
	 * them go home and dive deeper.
	 */
	private boolean isMonsterAppearPopup = false;

	/**
	 * The dialog uses the Transparent style, and the layout is scaled by ViewFactory before its
	 * children are looked up. saleText and saleLine are searched inside the amountWithStrikeOut
	 * container, so they stay null when that container is absent. Button clicks come back to this
	 * object, and the key and dismiss listeners are attached to the dialog.
	 */
	public TFDeepDiveOptionPopup(final TFDeepDiveManager deepDiveManager) {
		this.deepDiveManager = deepDiveManager;
		deepDiveDialog = new Dialog(BaseActivity.getContext(),
				R.style.Transparent);

		LayoutInflater mInflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			view = mInflater.inflate(
					R.layout.deepdive_option_popup,
					(ViewGroup) ((Activity) BaseActivity.getContext())
							.findViewById(R.layout.deep_dive_main));

			ViewFactory.getInstance().scaleView(view);

			goHomeButton = (Button) view.findViewById(R.id.buttonGoHomeOrFreeFlee);
			diveDeeperButton = (Button) view.findViewById(R.id.buttonDeepDiveOrPaidFlee);
			saleImage = (ImageView) view.findViewById(R.id.saleImage);
			superDivePrice = (TextView) view.findViewById(R.id.price);
			superDivePrice.setTextColor(Color.WHITE);

			currencyImageView  = (ImageView) view.findViewById(R.id.currencyImage);
			speechBubbleImageView = (ImageView) view.findViewById(R.id.speechBubble);
			speechBubbleTextView = (TextView) view.findViewById(R.id.speechBubbleText);
			GameUIManager gameUIManager = new GameUIManager();
			gameUIManager.setTypeFace(speechBubbleTextView,0);
			
			RelativeLayout amountWithStrikeOut= (RelativeLayout) view
					.findViewById(R.id.amountWithStrikeOut);
			if (amountWithStrikeOut != null) {
				saleText = (TextView) amountWithStrikeOut.findViewById(R.id.text);
				saleLine =  (TextView) amountWithStrikeOut.findViewById(R.id.line);
			}

			salePriceText = (TextView) view.findViewById(R.id.salePrice);
			salePriceText.setTextColor(Color.WHITE);

			speechBubbleImageView.setImageBitmap(null);
			TextureManager2.getInstance().unRegisterBitmap(speechBubbleBitmap);

			saleImage.setImageBitmap(null);
			TextureManager2.getInstance().unRegisterBitmap(saleImageBitmap);

			goHomeButton.setOnClickListener(this);
			diveDeeperButton.setOnClickListener(this);
		}

		deepDiveDialog.setContentView(view);
		deepDiveDialog.setOnKeyListener(this);
		deepDiveDialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * Enables or disables both buttons together. onClick disables them before doing any work, so a
	 * second tap cannot run a purchase twice; they are switched back on when the player lacks
	 * currency and again in the dismiss listener.
	 */
	private void actionOnUI(final boolean status) {
		goHomeButton.setClickable(status);
		diveDeeperButton.setClickable(status);
	}


	/**
	 * Walks from EventHandler to the active event and its virtual item, and logs only when the
	 * item's id and name are both present; true logs a free flee from a monster, false a voluntary
	 * return home.
	 */
	private void logFlurryEventFreeFleeOrOptOut(boolean isFleeFree) {
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			Event activeEvent = eventHandler.getActiveEvent();
			if (activeEvent != null) {
				IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
				if (eventVirtualItem != null) {
					String eventId = eventVirtualItem.getId();
					String eventName = eventVirtualItem.getName();

					if (eventId != null && eventName != null) {
						if (isFleeFree) FlurryHandler.logFlurryEventDiveFestivalFreeFlee(eventId, eventName);
						else FlurryHandler.logFlurryEventDiveFestivalDiveOptOut(eventId, eventName);
					}
				}
			}
		}
	}

	/**
	 * Same null-guarded walk as the free-flee logger; shells is the charged amount as a decimal
	 * string, for example "15" when a sale price of 15 was paid.
	 */
	private void logFlurryEventPaidFlee(String shells) {
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			Event activeEvent = eventHandler.getActiveEvent();
			if (activeEvent != null) {
				IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
				if (eventVirtualItem != null) {
					String eventId = eventVirtualItem.getId();
					String eventName = eventVirtualItem.getName();

					if (eventId != null && eventName != null && shells != null) {
						FlurryHandler.logFlurryEventDiveFestivalPaidFlee(eventId, eventName, shells);
					}
				}
			}
		}
	}

	/**
	 * Cancelling also runs the dismiss listener, which releases this popup's bitmaps and view
	 * references.
	 */
	public void cancelPopup() {
		if (deepDiveDialog != null) deepDiveDialog.cancel();
	}
	
	/**
	 * Dispatches on the clicked button's id; a view that is not a Button leaves id at 0 and falls
	 * through to default.
	 */
	@Override
	public void onClick(final View v) {
		int id = 0;
		EventHandler eventHandler = EventHandler.getInstance();

		DeepDiveEvent deepDiveEvent = null;
		if (eventHandler != null) {
			// The active event is cast to DeepDiveEvent only when the handler reports the
			// deep-dive event version; otherwise it stays null and the setIsGoingHome calls below
			// are skipped.
			if (eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
			deepDiveEvent = (DeepDiveEvent) eventHandler.getActiveEvent();
			}
		}

		actionOnUI(false);

		if (v instanceof Button) {
			Button button = (Button)v ;
			id = button.getId();
		}
		switch (id) {
		// Left button, in either mode: rewards stop being saved and the hidden reward bitmaps are
		// freed before the submarine leaves. In monster mode this counts as a free flee; otherwise
		// it is logged as opting out of the dive.
		case R.id.buttonGoHomeOrFreeFlee:
			if (deepDiveEvent != null) deepDiveEvent.setIsGoingHome(true);
			if (deepDiveManager != null) deepDiveManager.setDontAddRewardsToDBAnyMore(true);
			recycleAllHiddenRewardBitmaps();
			if (isMonsterAppearPopup) {
				deepDiveManager.isSubmarineFleeFree(true);
				logFlurryEventFreeFleeOrOptOut(true);
			} else {
				deepDiveManager.setSubmarineGoingHome(true);
				logFlurryEventFreeFleeOrOptOut(false);
			}
			// The Apsalar session is stopped only when the current context is the deep-dive
			// activity.
			if (BaseActivity.getContext() instanceof TFDeepDiveActivity){
				ApSalarHandler.stopApSalar(BaseActivity.getContext());
				GapiLog.i("FLURRY", "Stoping in deepDive due to flee go to home with activity "+BaseActivity.getContext());
			}
			deepDiveManager.setShowPopup(false);
			deepDiveDialog.cancel();
			break;
		case R.id.buttonDeepDiveOrPaidFlee:

			if (isMonsterAppearPopup) {
				recycleAllHiddenRewardBitmaps();
				if (paidFleePriceSaleOn) {
					// The sale price replaces the regular price for charging: with a retreat price
					// of 20 and a sale price of 15, 15 is checked against the balance and
					// deducted.
					paidFleeAmount = paidFleeSaleAmount;
				} 

				if (paidFleePriceIn.equalsIgnoreCase("bucks")) {
					// The balance is checked before deducting. updateGameBucks receives the
					// negated amount, the user is saved with updateUser, and the manager is told
					// which currency changed.
					if (UserManager.getInstance().isEnoughBucks(paidFleeAmount)) {
						UserManager.getInstance().updateGameBucks(
								-(paidFleeAmount));
						UserManager.getInstance().updateUser();

						deepDiveManager.updateBucksOrCoins(paidFleePriceIn);
						if (deepDiveEvent != null) {
							deepDiveEvent.setIsGoingHome(true);
						}
						// Success path: show the smoke screen, stop adding rewards, send the
						// submarine home and clear the popup flag, then log the amount and close
						// the dialog, which in turn runs the dismiss listener.
						deepDiveManager.showSmoke();
						if (deepDiveManager != null) deepDiveManager.setDontAddRewardsToDBAnyMore(true);
						deepDiveManager.setSubmarineGoingHome(true);
						deepDiveManager.setShowPopup(false);
						logFlurryEventPaidFlee(Integer.toString(paidFleeAmount));
						deepDiveDialog.cancel();
					} else {
						// Not enough bucks: the buttons are re-enabled and the no-currency dialog
						// is shown with true for bucks, while this popup stays open behind it.
						actionOnUI(true);
						TapFishUtil.showDeepDiveNoCurrencyDialog(true, new DialogNotificationAdapter() {


							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
								if (deepDiveDialog != null) {
									deepDiveDialog.cancel();
								}

								if (TankManager.getInstance().getCurrentTank() != null) {
									TankManager.getInstance().getCurrentTank()
											.loadTank();
									TankManager.getInstance().getCurrentTank()
											.createBubbleAnimation(true, true);
								}
								((TFDeepDiveActivity) BaseActivity.getContext())
										.finish();

								if (TankManager.getInstance().getCurrentTank() != null
										&& TankManager.getInstance()
										.getCurrentTank().getClamLayer() != null) {
									TankManager.getInstance().getCurrentTank()
											.getClamLayer().setTouchEnabled(true);
								}
							}

							@Override
							public void onDismiss() {
							}
						});
					}

				}
				else if (paidFleePriceIn.equalsIgnoreCase("coins")) {
					// The coin branch mirrors the bucks branch against the coin balance, and its
					// no-currency dialog is shown with false.
					if (UserManager.getInstance().isEnoughCoins(paidFleeAmount)) {

						UserManager.getInstance().updateGameCoins(-(paidFleeAmount));
						UserManager.getInstance().updateUser();

						deepDiveManager.updateBucksOrCoins(paidFleePriceIn);
						if (deepDiveEvent != null) {
							deepDiveEvent.setIsGoingHome(true);
						}
						deepDiveManager.showSmoke();
						if (deepDiveManager != null) deepDiveManager.setDontAddRewardsToDBAnyMore(true);
						deepDiveManager.setSubmarineGoingHome(true);
						deepDiveManager.setShowPopup(false);
						logFlurryEventPaidFlee(Integer.toString(paidFleeAmount));
						deepDiveDialog.cancel();
					} else {
						actionOnUI(true);
						TapFishUtil.showDeepDiveNoCurrencyDialog(false, new DialogNotificationAdapter() {
							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
								if (deepDiveDialog != null) {
									deepDiveDialog.cancel();
								}

								if (TankManager.getInstance().getCurrentTank() != null) {
									TankManager.getInstance().getCurrentTank()
											.loadTank();
									TankManager.getInstance().getCurrentTank()
											.createBubbleAnimation(true, true);
								}
								((TFDeepDiveActivity) BaseActivity.getContext())
										.finish();

								if (TankManager.getInstance().getCurrentTank() != null
										&& TankManager.getInstance()
										.getCurrentTank().getClamLayer() != null) {
									TankManager.getInstance().getCurrentTank()
											.getClamLayer().setTouchEnabled(true);
								}


							}

							@Override
							public void onDismiss() {
							}
						});
					}

				}
			} else {
				// Dive Deeper in checkpoint mode only clears the manager's popup flag and closes
				// the dialog; no currency or reward state is touched here.
				deepDiveManager.setShowPopup(false);
				deepDiveDialog.cancel();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back, menu and search are consumed, so the player cannot leave the choice without pressing a
	 * button; other keys return false and get default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Runs after every cancel or dismiss. Bitmaps are detached from their views before being
	 * unregistered from TextureManager2, and all view and bitmap references, deepDiveDialog
	 * included, are nulled, so this instance cannot be shown again.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			System.gc();
			actionOnUI(true);
			speechBubbleImageView.setImageBitmap(null);
			TextureManager2.getInstance().unRegisterBitmap(speechBubbleBitmap);
			saleImage.setImageBitmap(null);
			TextureManager2.getInstance().unRegisterBitmap(saleImageBitmap);
            
			speechBubbleImageView = null;
			saleImage = null;
			currencyImageView = null;
			saleText = null;
			saleLine = null;
			superDivePrice = null;
			salePriceText = null;
			speechBubbleTextView = null;
			deepDiveDialog = null;
			view = null;
			currencyBitmap = null;
			speechBubbleBitmap = null;
			saleImageBitmap = null;

			goHomeButton = null;
			diveDeeperButton = null;
		}
	};

	/**
	 * Processes the children of the rewards list from index getRewardCount() to the end. For each
	 * one, the reward and reward-point images are cleared before their bitmaps are recycled, so no
	 * view keeps drawing a recycled bitmap. With 10 children and a count of 3, children 3 through
	 * 9 are processed.
	 */
	public void recycleAllHiddenRewardBitmaps(){
		LinearLayout rewardsList = deepDiveManager.getRewardsList();
		int rewardsVisible = deepDiveManager.getRewardCount();

		for (int i = rewardsVisible; i < rewardsList.getChildCount(); i++) {
			View item = rewardsList.getChildAt(i);
			 ImageView rewardImage = (ImageView) item.findViewById(R.id.rewardImage);
			 ImageView rewardPointImage = (ImageView) item.findViewById(R.id.rewardPointImageView);
			 if (rewardImage != null) {
				 // The drawable is cast to BitmapDrawable; bitmaps that are already recycled are
				 // skipped, so recycle runs at most once per bitmap here.
				 BitmapDrawable draw = (BitmapDrawable) rewardImage.getDrawable();
				 if (draw != null) {
					 Bitmap rewardBM = draw.getBitmap();
					 rewardImage.setImageBitmap(null);
					 if (rewardBM != null && !rewardBM.isRecycled()){
						 rewardBM.recycle();
					 }
				 }
			 }
			 if (rewardPointImage != null) {
				 BitmapDrawable draw = (BitmapDrawable) rewardPointImage.getDrawable();
				 if (draw != null) {
					 Bitmap rewardBM = draw.getBitmap();
					 rewardPointImage.setImageBitmap(null);

					 if (rewardBM != null && !rewardBM.isRecycled()){
						 rewardBM.recycle();
					 }
				 }
			 }

		}
	}

	/**
	 * Configures the popup for one of the two modes and opens it; level picks the checkpoint
	 * speech text.
	 */
	public void show(boolean isMonsterAppearPopup, int level) {
		System.gc();

		// In monster mode the active event is cast to DeepDiveEvent without a version check, and
		// the regular retreat price is always read. When a sale is on, the sale price is stored
		// separately and its currency replaces the regular one.
		if (isMonsterAppearPopup && EventHandler. getInstance() != null) {
			DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();

			if (deepDiveEvent != null) {
				paidFleeAmount = deepDiveEvent.getRetreatPrice();
				paidFleePriceIn = deepDiveEvent.getRetreatPriceIn();

				paidFleePriceSaleOn = deepDiveEvent.isRetreatPriceSaleOn();
				if (paidFleePriceSaleOn) {
					paidFleeSaleAmount = deepDiveEvent.getRetreatSalePrice();
					paidFleePriceIn = deepDiveEvent.getRetreatSalePriceIn();
				} 
				//that is paid price is in coins ;
				if (paidFleePriceIn.equalsIgnoreCase("coins")) priceImageType = "toppanel_coins";
			}

		}
		// Stored for onClick, which decides what each button does from this flag.
		this.isMonsterAppearPopup = isMonsterAppearPopup;
		if (isMonsterAppearPopup) {
			speechBubbleImageName = "monsterappearspeechbubble";
			goHomeButton.setText("Flee & keep 1\n random item!");
			goHomeButton.setTextSize(14);
			diveDeeperButton.setText("Buy a \nSmoke Screen \n& keep all items");
			diveDeeperButton.setTextSize(14);
			speechBubbleTextView.setVisibility(View.GONE);
			// The icon is looked up from priceImageType, so it follows the currency chosen above.
			currencyBitmap = TextureManager2.getInstance().getBitmap(priceImageType);
			if (currencyImageView != null && currencyBitmap != null && !currencyBitmap.isRecycled()) currencyImageView.setImageBitmap(currencyBitmap);
		} else {
			speechBubbleImageName = "submarinespeechbubble_2";
			goHomeButton.setText("Go Home");
			goHomeButton.setTextSize(15);
			diveDeeperButton.setText("Dive Deeper");
			diveDeeperButton.setTextSize(15);
			// Only levels 2, 4, 6 and 8 have checkpoint texts; any other level keeps whatever text
			// the bubble already had.
			if (level == 2) speechBubbleTextView.setText("Nice Job!\nAre you up for going deeper,\nor ready to go home and\nkeep what you've got?");
			else if (level == 4) speechBubbleTextView.setText("You're so brave!\nAre we going deeper now\nor heading home and keeping\neverything?");
				else if (level == 6) speechBubbleTextView.setText("Very impressive!\nWe can keep going deeper\nor bring it all home.");
					else if (level == 8) speechBubbleTextView.setText("We've almost hit bottom.\nAre you sure we want to go there?");

		}
		GameUIManager gameUIManager = new GameUIManager();
		gameUIManager.setTypeFace(goHomeButton);
		gameUIManager.setTypeFace(diveDeeperButton);

		// Bitmaps are set only when present and not recycled; the dismiss listener later detaches
		// and unregisters them.
		speechBubbleBitmap = TextureManager2.getInstance().getBitmap(speechBubbleImageName);

		if (speechBubbleImageView != null && speechBubbleBitmap != null && !speechBubbleBitmap.isRecycled()) speechBubbleImageView.setImageBitmap(speechBubbleBitmap);
		if (isMonsterAppearPopup) {
			// Sale layout: saleText shows the regular price and salePriceText the sale price, for
			// example 20 and 15. The plain price view is made INVISIBLE rather than GONE, so it
			// keeps its space.
			if (paidFleePriceSaleOn) {
				saleImageBitmap = TextureManager2.getInstance().getBitmap("deepdivesaleimage");
				if (saleImage != null && saleImageBitmap != null && !saleImageBitmap.isRecycled()) saleImage.setImageBitmap(saleImageBitmap);
				saleImage.setVisibility(View.VISIBLE);

				saleText.setTextColor(Color.WHITE);
				saleText.setText(Integer.toString(paidFleeAmount));
				saleText.setVisibility(View.VISIBLE);
				 
				// saleLine carries the same digits as saleText, but its text colour has alpha 0,
				// so those digits never show.
				saleLine.setText(Integer.toString(paidFleeAmount));
				saleLine.setVisibility(View.VISIBLE);
				saleLine.setTextColor(Color.argb(0, 200, 0, 0));

				salePriceText.setText(Integer.toString(paidFleeSaleAmount));
				salePriceText.setVisibility(View.VISIBLE);
				superDivePrice.setVisibility(View.INVISIBLE);
			} else {
				saleImage.setVisibility(View.GONE);
				saleText.setVisibility(View.GONE);
				saleLine.setVisibility(View.GONE);
				salePriceText.setVisibility(View.GONE);
				superDivePrice.setVisibility(View.VISIBLE);
			}
		} else {
			saleImage.setVisibility(View.GONE);
			saleText.setVisibility(View.GONE);
			saleLine.setVisibility(View.GONE);
			salePriceText.setVisibility(View.GONE);
			superDivePrice.setVisibility(View.GONE);
			currencyImageView.setVisibility(View.GONE);
		}

		// Always written with the regular amount, even in modes where this view is hidden.
		superDivePrice.setText(Integer.toString(paidFleeAmount));
		deepDiveDialog.show();
	}
}
