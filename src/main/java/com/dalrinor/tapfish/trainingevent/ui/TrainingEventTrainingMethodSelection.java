/*
 * Builds and drives a modal dialog in which the player picks how to train a fish from the training
 * tank: train it for free, pay bucks or coins for a pro trainer, or discard it. The constructor
 * inflates the layout and wires the buttons and dialog listeners once. Each show call then binds a
 * fish and tank, reloads the cost from TFTrainingEventHandler, loads non-cached bitmaps and lays
 * out either the regular or the sale price. onClick disables the buttons and hands off to the
 * free-training popup, the hire-a-pro confirmation or the discard confirmation, whose callbacks
 * re-enable them. Closing the dialog leads to onDismiss, which restores the fish sprite and
 * releases the bitmaps that show loaded.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.TrainingFishPopUp;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.user.UserManager;

public class TrainingEventTrainingMethodSelection implements
		android.view.View.OnClickListener, DialogInterface.OnKeyListener,
		DialogInterface.OnDismissListener {
	/**
	 * The tank the current fish belongs to, set by show and called back with popupClosed,
	 * removeUntrainedFish and tutorial steps. show must therefore run before any button handler or
	 * onDismiss.
	 */
	private TrainingEventTrainingTank trainingEventTrainingTank = null;
	/**
	 * Built once in the constructor; stays null if inflation failed, in which case show does
	 * nothing because it checks view first.
	 */
	private Dialog dialog = null;
	private View view = null;
	private Button selfTrainButton = null;
	private Button hireAProButton = null;
	private Button discardButton = null;
	private Button closeButton = null;
	private TextView selectTrainingMethodText = null;
	private TextView selfTrainText = null;
	private TextView unpredictableResultsText = null;
	private TextView hireAProText = null;
	private TextView guaranteedStardomText = null;
	private TextView hireAProAmount = null;
	private TextView offSpringName = null;
	private TextView offSpringTrainableText = null;
	private ImageView selfTrainImageView = null;
	private ImageView hireAProImageView = null;
	private ImageView hireAProBucksImageView = null;
	private ImageView offSpringImageView = null;
	/**
	 * Bitmaps loaded by show from TextureManager and kept here so onDismiss can clear the views
	 * and unregister them; they are null again after each dismiss.
	 */
	private Bitmap selfTrainBitmap = null;
	private Bitmap hireAProBitmap = null;
	private Bitmap hireAProBucksBitmap = null;
	private Bitmap offSpringBitmap = null;
	/**
	 * Price used for pro training. show sets it and its currency from the regular cost;
	 * hireAProButtonClicked overwrites both with the sale values when a sale is on, and the next
	 * show restores the regular ones.
	 */
	private int proTrainingAmount = 0;
	private String proTrainingAmountType = null;
	/**
	 * The sprite currently offered for training, set by show and used by the discard callback, the
	 * analytics logging and onDismiss.
	 */
	private TrainingEventTrainingTank.FishSprite fish = null;

	private TextView saleText = null;
	private TextView saleLine = null;
	private TextView salePriceText = null;
	private ImageView saleImageBanner = null;
	private Bitmap saleImageBitmap = null;
	/**
	 * Original text colours saved the first time proMode greys the matching view, so a later
	 * proMode(true) can put them back; while still null, enabling leaves the colour unchanged.
	 */
	private ColorStateList hireAProTextColors = null;
	private ColorStateList guaranteedStardomTextColors = null;
	private ColorStateList hireAProAmountColors = null;
	private ColorStateList salePriceTextColors = null;
	/**
	 * Optional main screen whose controls are disabled while this dialog is up and re-enabled when
	 * it closes; set only by the three-argument show and kept for later calls of the two-argument
	 * one.
	 */
	TrainingEventMainScreen trainingEventMainScreen = null;
	DialogNotificationListener notEnoughBucks = new DialogNotificationListener() {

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
	};

	/**
	 * Inflates the layout once and looks up every view that each later show reuses. It takes the
	 * context from BaseActivity and the parent view from TapFishActivity, so both must be
	 * available when this runs.
	 */
	public TrainingEventTrainingMethodSelection() {
		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			view = inflater.inflate(
					R.layout.trainingevent_trainingmethod_selection,
					(ViewGroup) TapFishActivity.getActivity().findViewById(
							R.layout.game));

			if (view != null) {
				selectTrainingMethodText = (TextView) view
						.findViewById(R.id.selectTrainingMethodText);
				selfTrainText = (TextView) view.findViewById(R.id.selfTrainText);
				unpredictableResultsText = (TextView) view
						.findViewById(R.id.unpredictableResultsText);
				hireAProText = (TextView) view.findViewById(R.id.hireAProText);
				guaranteedStardomText = (TextView) view
						.findViewById(R.id.guaranteedStardomText);
				hireAProAmount = (TextView) view
						.findViewById(R.id.hireAProAmount);
				offSpringName = (TextView) view.findViewById(R.id.offSpringName);
				offSpringTrainableText = (TextView) view
						.findViewById(R.id.offSpringTrainableText);

				selfTrainButton = (Button) view
						.findViewById(R.id.selfTrainButton);
				discardButton = (Button) view
						.findViewById(R.id.discardButton);
				hireAProButton = (Button) view
						.findViewById(R.id.hireAProButton);
				closeButton = (Button) view
						.findViewById(R.id.selectTrainingMethodCloseButton);
				selfTrainImageView = (ImageView) view
						.findViewById(R.id.selfTrainImageView);
				hireAProImageView = (ImageView) view
						.findViewById(R.id.hireAProImageView);
				hireAProBucksImageView = (ImageView) view
						.findViewById(R.id.hireAProBucksImageView);
				offSpringImageView = (ImageView) view
						.findViewById(R.id.offSpringImageView);

				// The struck-through price sits in its own sub-layout whose children use generic
				// ids, so they are looked up inside it; if the sub-layout is missing, saleText and
				// saleLine stay null.
				RelativeLayout layout = (RelativeLayout) view
						.findViewById(R.id.hireAProAmountWithStrikeOut);

				if (layout != null) {
					saleText = (TextView) layout.findViewById(R.id.text);
					saleLine = (TextView) layout.findViewById(R.id.line);
				}

				salePriceText = (TextView) view
						.findViewById(R.id.salePrice);
				saleImageBanner = (ImageView) view
						.findViewById(R.id.saleImageView);
				// All four buttons share onClick, which dispatches on the view id.
				selfTrainButton.setOnClickListener(this);
				discardButton.setOnClickListener(this);
				hireAProButton.setOnClickListener(this);
				closeButton.setOnClickListener(this);
				new GameUIManager().setTypeFace(selectTrainingMethodText,
						Typeface.NORMAL);
				new GameUIManager().setTypeFace(selfTrainText, Typeface.NORMAL);
				new GameUIManager().setTypeFace(unpredictableResultsText,
						Typeface.NORMAL);
				new GameUIManager()
						.setTypeFace(hireAProText, Typeface.NORMAL);
				new GameUIManager().setTypeFace(guaranteedStardomText,
						Typeface.NORMAL);
				new GameUIManager().setTypeFace(hireAProAmount, Typeface.NORMAL);
				new GameUIManager().setTypeFace(offSpringName, Typeface.NORMAL);
				new GameUIManager().setTypeFace(offSpringTrainableText,
						Typeface.NORMAL);
				new GameUIManager().setTypeFace(salePriceText, Typeface.NORMAL);
				new GameUIManager().setTypeFace(saleText, Typeface.NORMAL);
				new GameUIManager().setTypeFace(saleLine, Typeface.NORMAL);
				selfTrainButton.setTypeface(new GameUIManager()
						.getFontTypeFace(), Typeface.NORMAL);
				discardButton.setTypeface(new GameUIManager()
						.getFontTypeFace(), Typeface.NORMAL);
				hireAProButton.setTypeface(new GameUIManager()
						.getFontTypeFace(), Typeface.NORMAL);
				// Clears whatever image the layout assigned to these views before show loads its
				// own.
				selfTrainImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(selfTrainBitmap);
				hireAProImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(hireAProBitmap);
				hireAProBucksImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(
						hireAProBucksBitmap);
				offSpringImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(offSpringBitmap);
				saleImageBanner.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(saleImageBitmap);

				// Guarded because the event handler may not exist yet at construction time; show
				// calls getInstance without such a check.
				if (TFTrainingEventHandler.getInstance() != null) {
					// The regular cost and its currency are read here and again each time the
					// dialog is shown.
					proTrainingAmount = TFTrainingEventHandler.getInstance()
							.getTrainingCost();

					proTrainingAmountType = TFTrainingEventHandler
							.getInstance().getTrainingCostType();
				}

				// The dialog uses the LigthGrey style and this object's key and dismiss listeners;
				// onKey swallows the back key, so that key cannot close it.
				dialog = new Dialog(BaseActivity.getContext(),
						R.style.LigthGrey);

				dialog.setContentView(view);
				dialog.setOnKeyListener(this);
				dialog.setOnDismissListener(this);
			}
		}
	}

	/**
	 * Enables or disables the close, self-train and hire-a-pro buttons. The discard button is not
	 * touched here; proMode and setClickables handle it.
	 */
	private void actionOnUI(boolean actionStatus) {
		selfTrainButton.setEnabled(actionStatus);
		hireAProButton.setEnabled(actionStatus);
		closeButton.setEnabled(actionStatus);
	}

	/**
	 * Asks for confirmation before discarding. On yes it closes this dialog, removes the fish from
	 * the tank, reports the popup closed and refreshes the main screen's tank text. On no it only
	 * re-enables the buttons that onClick had disabled.
	 */
	private void discardFishClicked() {
		TrainingEventHireAProScreen trainingEventHireAProScreen = new TrainingEventHireAProScreen();

		trainingEventHireAProScreen.showDiscardFishPopup(
				new ITrainingEventHireAProListener() {

					@Override
					public void onYesClick() {
						hide();
						if (trainingEventMainScreen != null)
							trainingEventMainScreen.actionOnUI(true);
						actionOnUI(true);
						trainingEventTrainingTank.removeUntrainedFish(fish);
						trainingEventTrainingTank.popupClosed();
						if (trainingEventMainScreen != null)
							trainingEventMainScreen.setTrainingTankText();
						setClickables(true);
					}

					@Override
					public void onNoClick() {
						actionOnUI(true);
						setClickables(true);
					}
				}, "Discard Fish",
				"Are you sure you want to discard this fish?",
				"It will be gone forever");
	}

	/**
	 * When a sale is on, the amount and currency are swapped for the sale values before the
	 * confirmation is built, so the screen, the balance check and the animation all use the sale
	 * price. Example: regular 50 bucks, sale 30 coins: the confirmation shows 30 coins and the
	 * coin balance is checked against 30.
	 */
	private void hireAProButtonClicked() {
		if (TFTrainingEventHandler.getInstance().isSaleOn()) {
			proTrainingAmount = TFTrainingEventHandler.getInstance()
					.getTrainingCostSaleValue();

			proTrainingAmountType = TFTrainingEventHandler.getInstance()
					.getTrainingCostSaleType();
		}
		TrainingEventHireAProScreen hireAProScreen = new TrainingEventHireAProScreen();

		hireAProScreen.show(new ITrainingEventHireAProListener() {

			@Override
			public void onYesClick() {
				hide();
				// The currency string is compared case-insensitively. A type that is neither bucks
				// nor coins runs neither branch, so the buttons are not re-enabled in that case.
				if (proTrainingAmountType.equalsIgnoreCase("bucks")) {
					// With enough bucks, it plays a reward animation at screen centre with the
					// negated price as text (for 30 bucks, "-30"), calls updateUser, logs a pro
					// purchase by a buck user and opens the success screen for this fish.
					if (UserManager.getInstance().isEnoughBucks(
							proTrainingAmount)) {
						TFRewardAnimationHandler rewardAnimationHandler = new TFRewardAnimationHandler();
						rewardAnimationHandler.awardAnimation(
								"reward_bucks_anim", "" + (-proTrainingAmount),
								GameUIManager.screenWidth / 2.0f,
								GameUIManager.screenHeight / 2.0f, "bucks");
						UserManager.getInstance().updateUser();
						logFlurryEventTraining(true, true);
						TrainingEventSuccessScreen successScreen = new TrainingEventSuccessScreen(
								trainingEventTrainingTank);
						successScreen.show(fish);
					} else {
						// Without enough balance, the no-currency dialog appears; since this
						// dialog is already hidden, that dialog's dismissal is what reports the
						// popup closed to the tank.
						TapFishUtil.showNoCurrencyDialog(true,
								new DialogNotificationAdapter() {

									@Override
									public void onOk() {
										DialogManager.getInstance().hide();
									}

									@Override
									public void onDismiss() {
										trainingEventTrainingTank
												.popupClosed();
									}
								});
					}
					actionOnUI(true);
					setClickables(true);
				} else if (proTrainingAmountType.equalsIgnoreCase("coins")) {
					// Same flow for coins, except that updateUser is not called here and the
					// purchase is logged as not from a buck user.
					if (UserManager.getInstance().isEnoughCoins(
							proTrainingAmount)) {
						TFRewardAnimationHandler rewardAnimationHandler = new TFRewardAnimationHandler();
						rewardAnimationHandler.awardAnimation("reward_coin", ""
								+ (-proTrainingAmount),
								GameUIManager.screenWidth / 2.0f,
								GameUIManager.screenHeight / 2.0f, "coins");
						logFlurryEventTraining(false, true);
						TrainingEventSuccessScreen successScreen = new TrainingEventSuccessScreen(
								trainingEventTrainingTank);
						successScreen.show(fish);
					} else {
						TapFishUtil.showNoCurrencyDialog(false,
								new DialogNotificationAdapter() {

									@Override
									public void onOk() {
										DialogManager.getInstance().hide();
									}

									@Override
									public void onDismiss() {
										trainingEventTrainingTank
												.popupClosed();
									}
								});
					}
					setClickables(true);
					actionOnUI(true);
				}
			}

			@Override
			public void onNoClick() {
				setClickables(true);
				actionOnUI(true);
			}
		}, Integer.toString(proTrainingAmount), proTrainingAmountType);
	}

	/**
	 * Sends analytics only when the event id, the event name and the fish's store item are all
	 * non-null. Pro training logs the fish's id and name, adds a buck-user event when buckUser is
	 * set, then logs an action with code "5"; free training logs only an action with code "4".
	 */
	private void logFlurryEventTraining(boolean buckUser, boolean proTraining) {
		String eventId = TFTrainingEventHandler.getInstance().getEventId();
		String eventName = TFTrainingEventHandler.getInstance().getEventName();
		StoreVirtualItem fishStoreItem = fish.getVirtualItem();

		if ((eventId != null) && (eventName != null) && (fishStoreItem != null)) {
			if (proTraining) {
				// Log the pro training event
				FlurryHandler
						.logFlurryEventTrainingFestivalProTraining(eventId,
								eventName, fishStoreItem.getId(),
								fishStoreItem.getName());

				if (buckUser) {
					FlurryHandler.logFlurryEventTrainingFestivalBuckUser(
							eventId, eventName);
				}

				FlurryHandler
						.logFlurryEventTrainingFestivalAction(eventId,
								eventName, "5", "PRO TRAINING");
			} else {
				FlurryHandler
						.logFlurryEventTrainingFestivalAction(eventId,
								eventName, "4", "FREE TRAINING");
			}
		}
	}

	/**
	 * Toggles clickability rather than the enabled state of self-train, discard and hire-a-pro
	 * while a confirmation is open; the close button is not included.
	 */
	private void setClickables(boolean actionStatus) {
		selfTrainButton.setClickable(actionStatus);
		discardButton.setClickable(actionStatus);
		hireAProButton.setClickable(actionStatus);
	}

	/**
	 * cancel closes the dialog, which leads to onDismiss restoring the fish and releasing the
	 * bitmaps.
	 */
	public void hide() {
		dialog.cancel();
	}

	@Override
	public void onClick(View view) {
		// Buttons are disabled first so a second tap cannot start another action; each path below
		// re-enables them, directly, from a confirmation callback or through onDismiss.
		actionOnUI(false);

		switch (view.getId()) {
		case R.id.selectTrainingMethodCloseButton: {
			// In tutorial state 9, closing shows tutorial step 7 and stores 7 as the state along
			// with its previous step.
			if (TFTrainingEventHandler.getInstance().getTutotialState() == 9) {
				trainingEventTrainingTank.showTutorialStep(7);
				TFTrainingEventHandler.getInstance()
						.setTutotialStateWithPreviousStep(7);
			}
			hide();
			trainingEventTrainingTank.popupClosed();
		}
			break;
		case R.id.discardButton: {
			setClickables(false);
			discardFishClicked();
		}
			break;
		case R.id.selfTrainButton: {
			hide();

			// In tutorial state 9, choosing self-training logs tutorial progress for step 9, shows
			// step 10 and saves 10 to the database, instead of logging the free-training event.
			if (TFTrainingEventHandler.getInstance().getTutotialState() == 9) {
				TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(Byte.toString((byte) 9));
				trainingEventTrainingTank.showTutorialStep(10);
				TFTrainingEventHandler.getInstance()
						.setTutotialStateWithDB(10);
			} else {
				logFlurryEventTraining(false, false);
			}

			// The free-training popup gets the same fish and tank; re-enabling the buttons leaves
			// this reused dialog ready for the next show.
			new TrainingFishPopUp().show(fish, trainingEventTrainingTank);
			actionOnUI(true);
		}
			break;
		// Hire-a-pro, like discard, also makes the other choices unclickable until its
		// confirmation returns.
		case R.id.hireAProButton: {
			setClickables(false);
			hireAProButtonClicked();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs whenever the dialog closes. It re-enables this dialog's and the main screen's controls
	 * and returns the fish to its normal bitmap and a random animation from the tank. It then
	 * clears the image views and drops the bitmap references so the next show loads fresh ones.
	 * fish and the tank are used without checks, so show must have run first.
	 */
	public void onDismiss(DialogInterface di) {
		actionOnUI(true);
		if (trainingEventMainScreen != null)
			trainingEventMainScreen.actionOnUI(true);
		fish.setNormalBitmap();
		fish.startAnimation(trainingEventTrainingTank.getRandomAnimation(fish));
		selfTrainImageView.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(selfTrainBitmap);
		hireAProImageView.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(hireAProBitmap);
		hireAProBucksImageView.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(hireAProBucksBitmap);
		offSpringImageView.setImageBitmap(null);
		saleImageBanner.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(saleImageBitmap);
		selfTrainBitmap = null;
		hireAProBitmap = null;
		hireAProBucksBitmap = null;
		offSpringBitmap = null;
		saleImageBitmap = null;
	}

	/**
	 * Consumes back, menu and search by returning true, so they cannot close or change the dialog;
	 * every other key returns false and gets default handling.
	 */
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Greys out or restores the pro-training choice, the discard button and the sale display. Text
	 * views save their original colours on the first disable and get them back on enable. Images
	 * are desaturated with a colour filter, and the two buttons swap between a disabled drawable
	 * and the pressed-state background.
	 */
	public void proMode(boolean proModeStatus) {
		if (hireAProText != null) {
			hireAProText.setEnabled(proModeStatus);
			if(proModeStatus == false){
				if (hireAProTextColors == null)
					hireAProTextColors = hireAProText.getTextColors();
				hireAProText.setTextColor(android.graphics.Color.DKGRAY);
			} else if (hireAProTextColors != null) {
				hireAProText.setTextColor(hireAProTextColors);
			}
		}

		if (guaranteedStardomText != null) {
			guaranteedStardomText.setEnabled(proModeStatus);
			if(proModeStatus == false){
				if (guaranteedStardomTextColors == null)
					guaranteedStardomTextColors = guaranteedStardomText.getTextColors();
				guaranteedStardomText.setTextColor(android.graphics.Color.DKGRAY);
			} else if (guaranteedStardomTextColors != null) {
				guaranteedStardomText.setTextColor(guaranteedStardomTextColors);
			}
		}

		// The heading has no saved colours; enabling simply sets it to white.
		if (selectTrainingMethodText != null) {
			selectTrainingMethodText.setEnabled(proModeStatus);
			if(proModeStatus == false){
				selectTrainingMethodText.setTextColor(android.graphics.Color.DKGRAY);
			}else {
				selectTrainingMethodText.setTextColor(Color.WHITE);
			}
		}

		if (hireAProImageView != null) {
			hireAProImageView.setEnabled(proModeStatus);
			
			if(proModeStatus == false)
			{
				ColorMatrix matrix = new ColorMatrix();
		        // Saturation 0 turns the image greyscale while keeping its brightness; clearing
		        // the filter on enable restores the colours.
		        matrix.setSaturation(0);
		        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
			    hireAProImageView.setImageBitmap(hireAProBitmap);
				hireAProImageView.setColorFilter(filter);
			} else {
				hireAProImageView.setColorFilter(null);
			}
		}

		if (hireAProBucksImageView != null) {
			hireAProBucksImageView.setEnabled(proModeStatus);
			if(proModeStatus == false)
			{
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				hireAProBucksImageView.setImageBitmap(hireAProBucksBitmap);
				hireAProBucksImageView.setColorFilter(filter);
			} else {
				hireAProBucksImageView.setColorFilter(null);
			}
		}

		if (hireAProAmount != null) {
			hireAProAmount.setEnabled(proModeStatus);
			if(proModeStatus == false){
				if (hireAProAmountColors == null)
					hireAProAmountColors = hireAProAmount.getTextColors();
				hireAProAmount.setTextColor(android.graphics.Color.DKGRAY);
			} else if (hireAProAmountColors != null) {
				hireAProAmount.setTextColor(hireAProAmountColors);
			}
		}

		if ((hireAProButton != null) && (discardButton != null)) {
			hireAProButton.setEnabled(proModeStatus);
			discardButton.setEnabled(proModeStatus);
			if( proModeStatus == false)
			{
				hireAProButton.setBackgroundResource(R.drawable.breedingevent_catch_disabled);
				hireAProButton.setTextColor(android.graphics.Color.DKGRAY);
				
				discardButton.setBackgroundResource(R.drawable.breedingevent_catch_disabled);
				discardButton.setTextColor(android.graphics.Color.DKGRAY);
			}else {
				// Padding is reset after the background change, because a new background drawable
				// can bring its own padding.
				hireAProButton.setBackgroundResource(R.layout.button_pressed);
				hireAProButton.setTextColor(Color.WHITE);
				hireAProButton.setPadding(0, 0, 0, 0);
				
				discardButton.setBackgroundResource(R.layout.button_pressed);
				discardButton.setTextColor(Color.WHITE);
				discardButton.setPadding(0, 0, 0, 0);
			}
		}

		if (saleImageBanner != null) {
			saleImageBanner.setEnabled(proModeStatus);
			if(proModeStatus == false)
			{
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				saleImageBanner.setImageBitmap(saleImageBitmap);
				saleImageBanner.setColorFilter(filter);
			} else {
				saleImageBanner.setColorFilter(null);
			}
		}

		// saleText is only greyed here; show sets it back to white whenever a sale is on, so the
		// enable case does not restore it.
		if (saleText != null) {
			saleText.setEnabled(proModeStatus);
			if(proModeStatus == false){
				saleText.setTextColor(android.graphics.Color.DKGRAY);
			}
		}

		if (salePriceText != null) {
			salePriceText.setEnabled(proModeStatus);
			if(proModeStatus == false){
				if (salePriceTextColors == null)
					salePriceTextColors = salePriceText.getTextColors();
				salePriceText.setTextColor(android.graphics.Color.DKGRAY);
			} else if (salePriceTextColors != null) {
				salePriceText.setTextColor(salePriceTextColors);
			}
		}
	}

	/**
	 * Binds the fish and tank, reloads the regular price and currency, and loads the images and
	 * texts. It then picks the regular or sale layout, applies proMode for the tutorial state and
	 * shows the dialog. Does nothing if inflation failed in the constructor.
	 */
	public void show(TrainingEventTrainingTank.FishSprite sprite,
			TrainingEventTrainingTank trainingEventTrainingTank) {
		System.gc();
		if (view != null) {
			if (trainingEventMainScreen != null)
				trainingEventMainScreen.actionOnUI(false);
			actionOnUI(true);
			fish = sprite;
			this.trainingEventTrainingTank = trainingEventTrainingTank;
			// Reloaded on every show, which replaces any sale price that hireAProButtonClicked
			// stored during an earlier show.
			proTrainingAmount = TFTrainingEventHandler.getInstance()
					.getTrainingCost();
			proTrainingAmountType = TFTrainingEventHandler.getInstance()
					.getTrainingCostType();

			StoreVirtualItem storeItem = sprite.getVirtualItem();

			if (storeItem != null) {
				offSpringBitmap = TapFishUtil.getSpecialFishImage(sprite
						.getVirtualItem());
				offSpringImageView.setImageBitmap(offSpringBitmap);
				offSpringName.setText(storeItem.getName());
				offSpringTrainableText.setText("Trainable");
			}
			selectTrainingMethodText.setText(new SpannableString(
					"Select Training Method \n\n OR"));
			// Each bitmap is loaded uncached and set on its view only when it is non-null and not
			// recycled; onDismiss unregisters it later.
			selfTrainBitmap = TextureManager.getInstance().getNonCachedBitmap(
					"trainingevent_train_free");

			if (selfTrainImageView != null && selfTrainBitmap != null
					&& !selfTrainBitmap.isRecycled()) {
				selfTrainImageView.setImageBitmap(selfTrainBitmap);
			}

			hireAProBitmap = TextureManager.getInstance().getNonCachedBitmap(
					"trainingevent_train_pro");

			if (hireAProImageView != null && hireAProBitmap != null
					&& !hireAProBitmap.isRecycled()) {
				hireAProImageView.setImageBitmap(hireAProBitmap);
			}

			// The currency icon follows the regular type when there is no sale and the sale type
			// when there is one. For example, a regular price in bucks with a sale in coins shows
			// the coin icon.
			if (!TFTrainingEventHandler.getInstance().isSaleOn()) {
				// Requires proTrainingAmountType, which is read from the event handler at the
				// start of this method.
				if (proTrainingAmountType.equalsIgnoreCase("bucks")) {
					hireAProBucksBitmap = TextureManager.getInstance()
							.getNonCachedBitmap("toppanel_fishbucks");

					if (hireAProBucksImageView != null
							&& hireAProBucksBitmap != null
							&& !hireAProBucksBitmap.isRecycled()) {
						hireAProBucksImageView
								.setImageBitmap(hireAProBucksBitmap);
					}
				} else if (proTrainingAmountType.equalsIgnoreCase("coins")) {
					hireAProBucksBitmap = TextureManager.getInstance()
							.getNonCachedBitmap("toppanel_coins");

					if (hireAProBucksImageView != null
							&& hireAProBucksBitmap != null
							&& !hireAProBucksBitmap.isRecycled()) {
						hireAProBucksImageView
								.setImageBitmap(hireAProBucksBitmap);
					}
				}
			} else {
				if (TFTrainingEventHandler.getInstance()
						.getTrainingCostSaleType().equalsIgnoreCase("bucks")) {
					hireAProBucksBitmap = TextureManager.getInstance()
							.getNonCachedBitmap("toppanel_fishbucks");

					if (hireAProBucksImageView != null
							&& hireAProBucksBitmap != null
							&& !hireAProBucksBitmap.isRecycled()) {
						hireAProBucksImageView
								.setImageBitmap(hireAProBucksBitmap);
					}
				} else if (TFTrainingEventHandler.getInstance()
						.getTrainingCostSaleType().equalsIgnoreCase("coins")) {
					hireAProBucksBitmap = TextureManager.getInstance()
							.getNonCachedBitmap("toppanel_coins");

					if (hireAProBucksImageView != null
							&& hireAProBucksBitmap != null
							&& !hireAProBucksBitmap.isRecycled()) {
						hireAProBucksImageView
								.setImageBitmap(hireAProBucksBitmap);
					}
				}
			}

			saleImageBitmap = TextureManager.getInstance().getNonCachedBitmap(
					"flagsale01");

			if (saleImageBanner != null && saleImageBitmap != null
					&& !saleImageBitmap.isRecycled()) {
				saleImageBanner.setImageBitmap(saleImageBitmap);
			}

			// During a sale, saleText shows the regular price and salePriceText the sale price.
			// saleLine gets the same digits in a colour with alpha 0, so its characters are not
			// drawn. hireAProAmount becomes INVISIBLE rather than GONE, so it keeps its place in
			// the layout.
			if (TFTrainingEventHandler.getInstance().isSaleOn()) {
				saleImageBanner.setVisibility(View.VISIBLE);
				saleText.setTextColor(Color.WHITE);
				saleText.setText(Integer.toString(proTrainingAmount));
				saleText.setVisibility(View.VISIBLE);
				saleLine.setText(Integer.toString(proTrainingAmount));
				saleLine.setVisibility(View.VISIBLE);
				saleLine.setTextColor(Color.argb(0x00, 0xc8, 0x00, 0x00));
				salePriceText.setText(Integer.toString(TFTrainingEventHandler
						.getInstance().getTrainingCostSaleValue()));
				salePriceText.setVisibility(View.VISIBLE);
				hireAProAmount.setVisibility(View.INVISIBLE);
			} else {
				saleImageBanner.setVisibility(View.GONE);
				saleText.setVisibility(View.GONE);
				saleLine.setVisibility(View.GONE);
				salePriceText.setVisibility(View.GONE);
				hireAProAmount.setVisibility(View.VISIBLE);
			}

			hireAProAmount.setText(Integer.toString(proTrainingAmount));

			// Tutorial state 9 greys out and disables the pro and discard choices, leaving only
			// self-training or closing.
			if (TFTrainingEventHandler.getInstance().getTutotialState() == 9) {
				proMode(false);
			} else {
				proMode(true);
			}
			dialog.show();
		}
	}

	/**
	 * Stores the main screen before delegating, so show can disable its controls and onDismiss can
	 * re-enable them.
	 */
	public void show(TrainingEventTrainingTank.FishSprite sprite,
			TrainingEventTrainingTank trainingEventTrainingTank,
			TrainingEventMainScreen trainingEventMainScreen) {
		System.gc();
		this.trainingEventMainScreen = trainingEventMainScreen;
		show(sprite, trainingEventTrainingTank);
	}
}
