/*
 * Builds and runs the game's main option menu as a dialog. It inflates a layout, sends every menu
 * button to one click handler, and on a tap hides the menu and opens the matching screen. A lazily
 * created singleton holds the dialog, its buttons and any running glow animations. show() rebuilds
 * the view on every call, then decides which buttons glow, which optional buttons appear, and
 * whether the lower panel shows a banner ad, a configured user message or a plain background. The
 * ad listener callbacks switch that panel once the banner loads or fails, and the dismiss listener
 * restores game input and cancels the banner.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishAbout;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishEventRanks;
import com.dalrinor.tapfish.TapFishHelp;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.MenuOptionsEnum;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinPopup;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.popup.store.FeatureCategoryManager;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.spinforfree.SpinForFreeHandler;
import com.dalrinor.tapfish.trophies.TrophyContainer;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Serves as the click listener for every menu button and as the banner ad listener, so one
 * instance receives both taps and ad load results.
 */
public class OptionMenuPopup implements OnClickListener, MobclixAdViewListener {

	/**
	 * Shared instance created on demand by getInstance(); onDestroy() and the close button set it
	 * back to null so the next getInstance() builds a new one.
	 */
	private static OptionMenuPopup optionMenuPopup = null;

	/**
	 * Root of the inflated menu layout, replaced each time initialize() runs; the glow checks and
	 * the ad success callback look up child layouts through it.
	 */
	private View view = null;

	/**
	 * Dialog that hosts the inflated view; hide() cancels it, which triggers onDismissListener.
	 */
	private Dialog optionMenuDialog = null;

	private Button featuredButton = null;

	private Button storeButton = null;

	private Button fishBucksButton = null;

	private Button breedButton = null;

	private Button sellButton = null;

	private Button trophiesButton = null;

	private Button newsButton = null;

	private Button spinToWinButton = null;

	private Button dailyBonusButton = null;

	private Button socialButton = null;

	private Button settingsButton = null;

	private Button eventRanksButton = null;

	private Button aboutButton = null;

	private Button helpButton = null;

	private Button closeButton = null;
	/**
	 * Button inside the user message panel; its tap opens the user message navigation screen.
	 */
	private Button userMsgButton = null;
	private RelativeLayout userMessageLayout = null;
	private TextView userMessageText = null;
	
	/**
	 * Banner view taken from the layout; show() makes it visible only when ads are enabled in
	 * config and preferences and BUY_ADS_FLAG is false.
	 */
	private MobclixMMABannerXLAdView adView = null;
	/**
	 * Shown by displayAd() while a banner request is pending and hidden again by both load
	 * callbacks.
	 */
	private ProgressBar adsWaitingSpinner = null;

	/**
	 * Fallback background panel, shown when neither a banner nor a user message fills the lower
	 * area.
	 */
	private RelativeLayout adsAndMsgesBgLayout = null;

	private TextView advertisementText = null;

	/**
	 * Each glow animation is kept in a field so a later check can stop it once its condition no
	 * longer holds.
	 */
	private AnimationDrawable dailyBonusButtonAnimation = null;

	private AnimationDrawable newsButtonAnimation = null;

	private AnimationDrawable aboutButtonAnimation = null;

	private AnimationDrawable storeButtonAnimation = null;

	// Listener for action on popup dismiss
	OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// enable game operations

			if (SocialManager.getInstance().neighborShowing) {
				// While a neighbor's tank is on screen, only neighbor operations are restored
				// instead of all game operations.
				SocialManager.getInstance().EnableNeighborOperations();
			} else {
				TapFishActivity.getActivity().EnableAllOperations();
			}

			// hide() clears this flag as well, but the listener also covers closes that bypass
			// hide(), such as the back key cancelling the dialog.
			PopUpManager.getInstance().isMenuManagerShowing = false;
			
			// Makes the buttons clickable again after onClick turned them off before hiding the
			// menu.
			EnableDisableOptions(true);
			
			// Stops the banner when the menu closes; adView is null when the layout has no element
			// with that id.
			if(adView!=null)
			{
				adView.cancelAd();
			}
		}
	};

	/**
	 * Private so that instances only come from getInstance(); the whole UI is built before the
	 * instance is returned.
	 */
	private OptionMenuPopup() {

		initialize();
	}

	/**
	 * Has no synchronization, so every call must come from the one thread that also does the view
	 * work here.
	 */
	public static OptionMenuPopup getInstance() {

		if (optionMenuPopup == null) {

			optionMenuPopup = new OptionMenuPopup();
		}

		return optionMenuPopup;
	}

	/**
	 * Drops the shared instance so the next getInstance() inflates a new view and dialog against
	 * the current context.
	 */
	public static void onDestroy() {

		optionMenuPopup = null;
	}

	/**
	 * Inner root layout of the menu; the close button case unbinds drawables starting from it.
	 */
	private View getParentView() {

		return view.findViewById(R.id.RelativeLayoutP);

	}

	/**
	 * When no inflater service is available nothing is built, and on first construction every view
	 * field stays null.
	 */
	private void initialize() {

		// Inflate View from a XML file
		LayoutInflater layoutInflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (layoutInflater != null) {

			ViewGroup layout = (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game);

			view = layoutInflater.inflate(R.layout.menu_popup, layout);

			// Passes the whole tree to the shared ViewFactory for scaling before any child is
			// looked up.
			ViewFactory.getInstance().scaleView(view);

			if (view != null) {

				// The dialog uses the app's Transparent style resource and takes the inflated view
				// as its whole content.
				optionMenuDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);

				optionMenuDialog.setContentView(view);

				// Registering the listener here means every way of closing the dialog runs the
				// same restore steps.
				optionMenuDialog.setOnDismissListener(onDismissListener);
				
				
				if(TFPreferencesManager.getDefaultSharedPreferences().getBoolean("ADMOB_STATUS", false))
				{
				}
	

				// Menu Options

				featuredButton = (Button) view.findViewById(R.id.featuredButton);

				// Each lookup assumes the id exists in menu_popup; the setText and
				// setOnClickListener calls below dereference the results without null checks.
				storeButton = (Button) view.findViewById(R.id.storeButton);

				fishBucksButton = (Button) view.findViewById(R.id.fishBucksButton);

				breedButton = (Button) view.findViewById(R.id.breedButton);

				sellButton = (Button) view.findViewById(R.id.sellButton);

				trophiesButton = (Button) view.findViewById(R.id.trophiesButton);

				newsButton = (Button) view.findViewById(R.id.newsButton);

				spinToWinButton = (Button) view.findViewById(R.id.spinToWinButton);

				dailyBonusButton = (Button) view.findViewById(R.id.dailyBonusButton);

				socialButton = (Button) view.findViewById(R.id.socialButton);

				settingsButton = (Button) view.findViewById(R.id.settingsButton);

				eventRanksButton = (Button) view.findViewById(R.id.eventRanksButton);

				aboutButton = (Button) view.findViewById(R.id.TapFishAboutBtn);

				helpButton = (Button) view.findViewById(R.id.TapFishHelpBtn);

				closeButton = (Button) view.findViewById(R.id.menu_popup_closeBtn);

				userMsgButton = (Button) view.findViewById(R.id.UserMessageBtn);

				TextView titleText = (TextView) view.findViewById(R.id.TitleTextView);

				// Every visible label gets the same typeface setting through a new GameUIManager,
				// with style argument 0.
				new GameUIManager().setTypeFace(titleText, 0);

				// Button labels come from GapiConfig.getMsgById by key, so their wording is set by
				// configuration rather than by the layout.
				featuredButton.setText(GapiConfig.getInstance().getMsgById("featured"));
				new GameUIManager().setTypeFace(featuredButton, 0);

				storeButton.setText(GapiConfig.getInstance().getMsgById("store"));
				new GameUIManager().setTypeFace(storeButton, 0);

				fishBucksButton.setText(GapiConfig.getInstance().getMsgById("bucks_fishbucks"));
				new GameUIManager().setTypeFace(fishBucksButton, 0);

				breedButton.setText(GapiConfig.getInstance().getMsgById("breed"));
				new GameUIManager().setTypeFace(breedButton, 0);

				sellButton.setText(GapiConfig.getInstance().getMsgById("sell"));
				new GameUIManager().setTypeFace(sellButton, 0);

				trophiesButton.setText(GapiConfig.getInstance().getMsgById("trophies"));
				new GameUIManager().setTypeFace(trophiesButton, 0);

				newsButton.setText(GapiConfig.getInstance().getMsgById("news"));
				new GameUIManager().setTypeFace(newsButton, 0);

				spinToWinButton.setText(GapiConfig.getInstance().getMsgById("spintowin"));
				new GameUIManager().setTypeFace(spinToWinButton, 0);

				dailyBonusButton.setText(GapiConfig.getInstance().getMsgById("dailybonus"));
				new GameUIManager().setTypeFace(dailyBonusButton, 0);

				socialButton.setText(GapiConfig.getInstance().getMsgById("social"));
				new GameUIManager().setTypeFace(socialButton, 0);

				settingsButton.setText(GapiConfig.getInstance().getMsgById("settings"));
				new GameUIManager().setTypeFace(settingsButton, 0);

				// The event ranks button keeps the text from its layout; only its typeface is set.
				new GameUIManager().setTypeFace(eventRanksButton, 0);

				TextView aboutTapFishText = (TextView) view.findViewById(R.id.aboutustext);
				aboutTapFishText.setText("About \n TAP FISH");
				new GameUIManager().setTypeFace(aboutTapFishText, 0);

				// This is the same aboutustext view as above, so the configured text set here is
				// what stays on screen.
				TextView aboutUsText = (TextView) view.findViewById(R.id.aboutustext);
				aboutUsText.setText(GapiConfig.getInstance().getMsgById("about_tap_fish"));
				new GameUIManager().setTypeFace(aboutUsText, 0);

				TextView tapFishHelpText = (TextView) view.findViewById(R.id.helpBtnText);
				tapFishHelpText.setText(GapiConfig.getInstance().getMsgById("tap_fish_help"));
				new GameUIManager().setTypeFace(tapFishHelpText, 0);

				// Lower panel pieces that show() and the ad callbacks switch between: background
				// panel, ad label, banner and user message panel.
				adsAndMsgesBgLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout02);
				advertisementText = (TextView) view.findViewById(R.id.advertisementMessageText);
				
				// The cast requires the layout element with this id to be a
				// MobclixMMABannerXLAdView.
				adView = (MobclixMMABannerXLAdView)view.findViewById(R.id.OptionsMenuAdsLayout);
				
				userMessageLayout= (RelativeLayout)view.findViewById(R.id.UserMessageLayout);
				userMessageText = (TextView)view.findViewById(R.id.UserMessageText);
				new GameUIManager().setTypeFace(advertisementText, 0);
				new GameUIManager().setTypeFace(userMessageText, 0);

				adsWaitingSpinner = (ProgressBar) view.findViewById(R.id.adsloadingbar);

				// Assign Listener to Buttons

				featuredButton.setOnClickListener(this);

				// All buttons share this one listener; onClick tells them apart by view id.
				storeButton.setOnClickListener(this);

				fishBucksButton.setOnClickListener(this);

				breedButton.setOnClickListener(this);

				sellButton.setOnClickListener(this);

				trophiesButton.setOnClickListener(this);

				newsButton.setOnClickListener(this);

				spinToWinButton.setOnClickListener(this);

				dailyBonusButton.setOnClickListener(this);

				socialButton.setOnClickListener(this);

				settingsButton.setOnClickListener(this);

				eventRanksButton.setOnClickListener(this);

				aboutButton.setOnClickListener(this);

				helpButton.setOnClickListener(this);

				// The close button gets the listener but is absent from EnableDisableOptions, so
				// it stays clickable while the other buttons are switched off.
				closeButton.setOnClickListener(this);
				
				userMsgButton.setOnClickListener(this);
			}
		}
	}

	/**
	 * view is cleared before the check, so initialize() runs on every call and each show builds a
	 * new dialog and a new set of buttons.
	 */
	public void show() {

		view = null;

		if (view == null) {

			initialize();
		}

		if (view != null) {
			
			
				// All three lower panel pieces start hidden; the branches below reveal the ad, the
				// message or the background.
				adsAndMsgesBgLayout.setVisibility(View.GONE);
				userMessageLayout.setVisibility(View.GONE);
				advertisementText.setVisibility(View.GONE);
			
			EnableDisableOptions(true);

			// The flag is set before the dialog is shown, so other code sees the menu as open from
			// this point.
			PopUpManager.getInstance().isMenuManagerShowing = true;

			// Show Popup

			optionMenuDialog.show();

			// Glow checks run only on the player's own tank; while a neighbor's tank is shown, no
			// button glows.
			if (!SocialManager.getInstance().neighborShowing) {
				// Glowing Daily bonus button
				checkDailySpinButtonToGlow();

				// Glowing News Button
				checkNewsButtonToGlow();

				// Glowing About Fish button
				checkAboutButtonToGlow();

				// Glowing Store button
				checkStoreButtonToGlow();
			}
			TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();

			// Ads need all three conditions: enabled in the server response, ADMOB_STATUS true,
			// and BUY_ADS_FLAG false. With BUY_ADS_FLAG true the else branch runs and the banner
			// stays hidden.
			if (GapiConfig.getInstance().responseObject.isAdMobEnabled()
					&& preferences.getBoolean("ADMOB_STATUS", false)
					&&!preferences.getBoolean("BUY_ADS_FLAG", false)) {
				displayAd();
			} else {
				adView.setVisibility(View.GONE);
				
				// userMsgEnabled defaults to "true" only when the config or its attribute map is
				// missing. If the map exists but has no "userMsgEnabled" key, get returns null,
				// Boolean.parseBoolean(null) is false, and the background panel is shown.
				String userMsgEnabled = null;
				if(GapiConfig.getInstance()!=null && GapiConfig.getInstance().responseObject !=null
						&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() !=null
						&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() !=null){
					
					userMsgEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
				}else{
					userMsgEnabled = "true"; // by default it is true
				}
				// The user message needs a loaded model, the player's own tank on screen, and the
				// enabled flag; otherwise the plain background panel is shown.
				if(StoreController.getInstance().userMessageModel!=null && 
						!SocialManager.getInstance().neighborShowing && 
						Boolean.parseBoolean(userMsgEnabled)) {
				
					userMessageLayout.setVisibility(View.VISIBLE); // Show the user message
					userMessageText.setText(StoreController.getInstance().userMessageModel.getMessage());
					
					
				}else {
					adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
				}
			}
			// showSpinToWin() decides from the player's level and the spin handler's state whether
			// the button takes up space at all.
			if (showSpinToWin()) {
				spinToWinButton.setVisibility(View.VISIBLE);
			} else {
				spinToWinButton.setVisibility(View.GONE);
			}
			
			// The event ranks button shows only when "showEventHistory" equals "true", ignoring
			// case. When the attribute map is missing, the button keeps its layout visibility.
			if(GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject != null 
					&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null) {
				String showEventHistory = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("showEventHistory");
				if(showEventHistory != null && showEventHistory.equalsIgnoreCase("true")) {
					eventRanksButton.setVisibility(View.VISIBLE);
				} else {
					eventRanksButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The threshold comes from "spinForFreeLevel" and falls back to 1, which is also the default
	 * passed to parseInt. With the attribute "5", a level 4 player gets false, and a level 5
	 * player gets true only if SpinForFreeHandler reports it enabled.
	 */
	private boolean showSpinToWin() {
		int level = 1;
		HashMap<String, String> attributes = GapiConfig.getInstance().responseObject.getCustomAttributesMap();
		if (attributes != null && attributes.containsKey("spinForFreeLevel")) {
			level = TapFishUtil.parseInt(attributes.get("spinForFreeLevel"), 1);
		}
		return ((UserManager.getInstance().level >= level) && new SpinForFreeHandler().isEnabled());
	}

	/**
	 * cancel() also dismisses the dialog, so onDismissListener runs. The flag is cleared even when
	 * the dialog was not showing.
	 */
	public void hide() {

		// Hide Popup

		if (optionMenuDialog.isShowing()) {
			optionMenuDialog.cancel();
		}
		PopUpManager.getInstance().isMenuManagerShowing = false;
	}

	/**
	 * Depth first, this detaches each background drawable's callback and then empties every
	 * ViewGroup. AdapterView is skipped because it does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void onClick(View view) {

		// The id is read first. Buttons are then made unclickable and the menu hidden, so the
		// chosen screen opens with the menu closed. The dismiss listener re-enables the buttons.
		// The parameter shadows the view field, and only dailySpinClick receives the tapped view.
		int id = view.getId();
		EnableDisableOptions(false);
		

		hide();

		switch (id) {

		case R.id.featuredButton:
			// The featured and about entries also ask the activity to re-check its menu button
			// glow, since either may have been the reason it was glowing.
			new FeatureCategoryManager().showFeatureCategories();
			TapFishActivity.getActivity().checkMenuButtonToGlow();
			break;
		case R.id.storeButton:
			// Most entries log the chosen option through FlurryHandler before opening their
			// screen.
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.STORE);

			// Both user-message flags are cleared so the store opens in its normal mode instead of
			// the mode used when it is reached from a user message.
			TapFishActivity.getActivity().getStoreManager().setShowingFromUserMsg(false);
			TapFishActivity.getActivity().getStoreManager().setShowingCategoryFromUserMsg(false);

			TapFishActivity.getActivity().getStoreManager().show();

			break;

		case R.id.fishBucksButton:

			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.FISH_BUCKS);

			TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");

			break;
		case R.id.breedButton:
			TapFishActivity.getActivity().stopBreedButtonGlow();
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.BREED);
			// Other items are disabled before the breeding lab opens; its glow is stopped first.
			TapFishActivity.getActivity().setItemsDisabled();
			BreedingLabDialog.getInstance().show(1);

			break;

		case R.id.sellButton:
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.SELL);
			TankManager.getInstance().sellAllAdultFishes();
			break;

		case R.id.trophiesButton:
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.TROPHIES);
			// Both trophy indices are reset to 0 before show(1), so each visit starts from the
			// same position.
			TrophyHandler.getInstance().setSecondSecIndex(0);
			TrophyHandler.getInstance().setLimitedCollectionIndex(0);
			TrophyContainer.getInstance().show(1);

			break;

		case R.id.newsButton:
			// News is not logged here; showUserMessage() chooses between the message popup and a
			// "no news" dialog.
			showUserMessage();

			break;

		case R.id.spinToWinButton:
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.SPIN_TO_WIN);
			// The spin popup is only constructed here; no reference to it is kept.
			new NewSpinForFreePopUp();
			break;

		case R.id.dailyBonusButton:
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.DAILY_SPIN);
			TapFishActivity.getActivity().dailySpinClick(view);
			break;

		case R.id.socialButton:

			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.SOCIAL);
			PopUpManager.getInstance().show(NeighborPopup.class);

			break;

		case R.id.settingsButton:
			PopUpManager.getInstance().show(SettingsPopup.class, null);

			break;
		case R.id.eventRanksButton:
			// Builds the ranks URL by appending text to the leaderboard server string B: B +
			// "getUserEventRanks?playerId=" + udid + "&game=TapFish". When getUserUdid() returns
			// null, StringBuilder appends the text "null".
			StringBuilder urlBuilder = new StringBuilder().append(GapiConfig.getInstance().responseObject.getLeaderBoardServer());
			urlBuilder.append("getUserEventRanks")
					.append("?playerId=").append(getUserUdid())
					.append("&game=").append("TapFish");
			
			String eventHistoryUrl = urlBuilder.toString();
			if(eventHistoryUrl != null)
				TapFishEventRanks.getInstance().show(eventHistoryUrl, "Event Ranks");
			break;
			
		case R.id.TapFishAboutBtn:

			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.ABOUT_TAP_FISH);

			TapFishAbout.getInstance().show();

			TapFishActivity.getActivity().checkMenuButtonToGlow();

			break;

		case R.id.TapFishHelpBtn:
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.TAP_FISH_HELP);

			// Help always opens the same fixed page, titled "Help".
			TapFishHelp.getInstance().show("https://service.example/help/fish.html", "Help");

			break;
		case R.id.UserMessageBtn:
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.CENTER_BANNER_GO_BUTTON);
			TapFishUtil.showUserMessageNavigationUI();
			break;
		case R.id.menu_popup_closeBtn:
			// The menu is already hidden. This clears the singleton, empties the view tree from
			// its inner root, and asks for garbage collection, which the JVM treats only as a
			// hint. The next getInstance() builds a new popup.
			optionMenuPopup = null;
			unbindDrawables(getParentView());
			System.gc();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns null when the Gapi singleton is not available.
	 */
	private String getUserUdid() {
		if (Gapi.getInstance() !=null)
			return Gapi.getInstance().getUdid();
		return null;
	}

	/**
	 * Applies the same glow pattern used by the other checks. When the daily spin should glow,
	 * three frames of 500 ms each loop on the layout background, a 1500 ms cycle. Otherwise the
	 * background is removed and any stored animation is stopped and released.
	 */
	private void checkDailySpinButtonToGlow() {

		// Glowing buttons

		View stepView = view.findViewById(R.id.dailyBonusLayout);
	
		if (stepView != null) {

			if (DailySpinPopup.shouldSpinButtonGlow()) {
				dailyBonusButtonAnimation = startAnimationFromDrawableImages(stepView, "box_glow1", "box_glow2",
						"box_glow3", 500, false);
			} else {

				stepView.clearAnimation();
				stepView.setAnimation(null);
				stepView.setBackgroundDrawable(null);

				if (dailyBonusButtonAnimation != null) {

					dailyBonusButtonAnimation.stop();

					dailyBonusButtonAnimation = null;
				}
			}
		}
	}

	/**
	 * Unlike the other glow checks, this one forces the news layout visible before deciding
	 * whether it glows.
	 */
	private void checkNewsButtonToGlow() {

		// Glowing buttons
		View stepView = view.findViewById(R.id.newsLayout);

		if (stepView != null) {
			stepView.setVisibility(View.VISIBLE);
			if (TapFishUtil.shouldUserMessageButtonGlow()) {

				newsButtonAnimation = startAnimationFromDrawableImages(stepView, "box_glow1", "box_glow2", "box_glow3",
						500, false);
			} else {

				stepView.clearAnimation();
				stepView.setAnimation(null);
				stepView.setBackgroundDrawable(null);

				if (newsButtonAnimation != null) {

					newsButtonAnimation.stop();

					newsButtonAnimation = null;
				}
			}
		}
	}

	/**
	 * The about entry glows when the stored "user_tou_version" differs from
	 * "TERMS_OF_USE_VERSION", ignoring case. For example, "2" against "3" glows, while two missing
	 * values both read as "" and do not glow. Without a glow the layout becomes INVISIBLE, which
	 * keeps its space.
	 */
	private void checkAboutButtonToGlow() {

		// Glowing buttons
		View stepView = view.findViewById(R.id.aboutusglow);

		TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();

		boolean showAnimation = false;

		if (!pref.getString("user_tou_version", "").equalsIgnoreCase(
				TFPreferencesManager.getDefaultSharedPreferences().getString("TERMS_OF_USE_VERSION", ""))) {
			showAnimation = true;
		} else {
			showAnimation = false;
		}
		if (stepView != null) {
			if (showAnimation) {

				aboutButtonAnimation = startAnimationFromDrawableImages(stepView, "box_glow1", "box_glow2", "box_glow3",
						500, false);

				stepView.setVisibility(View.VISIBLE);
			} else {

				stepView.clearAnimation();
				stepView.setAnimation(null);
				stepView.setBackgroundDrawable(null);
				stepView.setVisibility(View.INVISIBLE);

				if (aboutButtonAnimation != null) {

					aboutButtonAnimation.stop();

					aboutButtonAnimation = null;
				}
			}
		}
	}

	/**
	 * The store glows only during an active event of version 5 with the bubble fish handler
	 * active, or of the deep dive version with its handler active; EventManager's glow flag then
	 * decides. The last block runs after these and removes the glow once either event's time has
	 * ended.
	 */
	private void checkStoreButtonToGlow() {

		if (EventHandler.getInstance() != null) {

			Event activeEvent = EventHandler.getInstance().getActiveEvent();

			if (activeEvent != null && EventHandler.getInstance().getEventVersion() == 5
					&& BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level,
							GameTimeUtil.getInstance().getCurrentTime())) {

				View stepView = view.findViewById(R.id.storeLayout);

				if (stepView != null) {

					if (EventManager.getInstance().getGlowFlagForEvent()) {

						storeButtonAnimation = startAnimationFromDrawableImages(stepView, "box_glow1", "box_glow2",
								"box_glow3", 500, false);
					} else {
						stepView.clearAnimation();
						stepView.setAnimation(null);
						stepView.setBackgroundDrawable(null);

						if (storeButtonAnimation != null) {

							storeButtonAnimation.stop();

							storeButtonAnimation = null;
						}
					}
				}
			} else if (activeEvent != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion
					&& DeepDiveEventHandler.getInstance().isEventActive(UserManager.getInstance().level,
							GameTimeUtil.getInstance().getCurrentTime())) {

				View stepView = view.findViewById(R.id.storeLayout);

				if (stepView != null) {

					if (EventManager.getInstance().getGlowFlagForEvent()) {

						storeButtonAnimation = startAnimationFromDrawableImages(stepView, "box_glow1", "box_glow2",
								"box_glow3", 500, false);
					} else {
						stepView.clearAnimation();
						stepView.setAnimation(null);
						stepView.setBackgroundDrawable(null);

						if (storeButtonAnimation != null) {

							storeButtonAnimation.stop();

							storeButtonAnimation = null;
						}
					}
				}
			}

			if ((EventHandler.getInstance().getEventVersion() == 5
					|| EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
					&& EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())) {

				View stepView = view.findViewById(R.id.storeLayout);

				if (stepView != null) {

					stepView.clearAnimation();
					stepView.setAnimation(null);
					stepView.setBackgroundDrawable(null);

					if (storeButtonAnimation != null) {

						storeButtonAnimation.stop();

						storeButtonAnimation = null;
					}
				}
			}
		}
	}

	/**
	 * Switches clickability, not enabled state, for the fourteen menu buttons, leaving the close
	 * and user message buttons unchanged. neighborLoaded and neighborUnloaded work on the enabled
	 * state separately.
	 */
	public void EnableDisableOptions(boolean enable) {

		featuredButton.setClickable(enable);

		storeButton.setClickable(enable);

		fishBucksButton.setClickable(enable);

		breedButton.setClickable(enable);

		sellButton.setClickable(enable);

		trophiesButton.setClickable(enable);

		newsButton.setClickable(enable);

		spinToWinButton.setClickable(enable);

		dailyBonusButton.setClickable(enable);

		socialButton.setClickable(enable);

		settingsButton.setClickable(enable);

		eventRanksButton.setClickable(enable);

		aboutButton.setClickable(enable);

		helpButton.setClickable(enable);
	}

	/**
	 * Disables the same fourteen buttons while a neighbor's tank is loaded; neighborUnloaded()
	 * turns them back on.
	 */
	public void neighborLoaded() {

		featuredButton.setEnabled(false);

		storeButton.setEnabled(false);

		fishBucksButton.setEnabled(false);

		breedButton.setEnabled(false);

		sellButton.setEnabled(false);

		trophiesButton.setEnabled(false);

		newsButton.setEnabled(false);

		spinToWinButton.setEnabled(false);

		dailyBonusButton.setEnabled(false);

		socialButton.setEnabled(false);

		settingsButton.setEnabled(false);

		eventRanksButton.setEnabled(false);

		aboutButton.setEnabled(false);

		helpButton.setEnabled(false);
	}

	public void neighborUnloaded() {

		featuredButton.setEnabled(true);

		storeButton.setEnabled(true);

		fishBucksButton.setEnabled(true);

		breedButton.setEnabled(true);

		sellButton.setEnabled(true);

		trophiesButton.setEnabled(true);

		newsButton.setEnabled(true);

		spinToWinButton.setEnabled(true);

		dailyBonusButton.setEnabled(true);

		socialButton.setEnabled(true);

		settingsButton.setEnabled(true);

		eventRanksButton.setEnabled(true);

		aboutButton.setEnabled(true);

		helpButton.setEnabled(true);

	}

	/**
	 * Opens the user message popup when the model exists, its message is not empty, and the flag
	 * parsed as in show() is true. Otherwise it shows a "no news" notice whose OK and dismiss
	 * handlers both hide DialogManager's dialog.
	 */
	public void showUserMessage() {

		String userMsgEnabled = null;
		if(GapiConfig.getInstance()!=null && GapiConfig.getInstance().responseObject !=null
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() !=null
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() !=null){
			
			userMsgEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
		}else{
			userMsgEnabled = "true"; // by default it is true
		}
		if(StoreController.getInstance().userMessageModel!=null && 
				!StoreController.getInstance().userMessageModel.getMessage().equalsIgnoreCase("") && Boolean.parseBoolean(userMsgEnabled)) {
			PopUpManager.getInstance().show(NewUserMessagePopUp.class, null);
			
			
		} else {
			DialogManager.getInstance().show("Currently There is No News Available.", null, "Ok", null, true, false,
					new DialogNotificationAdapter() {

						@Override
						public void onOk() {

							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {

							DialogManager.getInstance().hide();
						}
					});
		}
	}

	/**
	 * Returns null when the asset cannot be opened or the stream cannot be decoded. The stream is
	 * closed in finally, and any close failure is only logged.
	 */
	public Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = BaseActivity.getContext().getAssets();

		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			GapiLog.e("getBitmapFromAsset(OptionMenuPopup)",e);
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
					GapiLog.e("getBitmapFromAsset(OptionMenuPopup)",e);
				}
			}
		}
		return bitmap;
	}

	// call when ad view to be shown
	public void displayAd() {

		// Clears the banner and requests a new ad with this instance as listener. The spinner
		// stays visible until onSuccessfulLoad or onFailedLoad hides it.
		adView.removeAllViews();
		adView.setVisibility(View.VISIBLE);
		adView.getAd();
		adView.addMobclixAdViewListener(this);
		adView.bringToFront();
		adsWaitingSpinner.setVisibility(View.VISIBLE);		
	}

	// Success call back for mobiClix
	@Override
	public void onSuccessfulLoad(MobclixAdView ad) {

		// Makes the about glow layout visible even when checkAboutButtonToGlow left it invisible.
		// The ad label then takes the place of the message and background panels.
		view.findViewById(R.id.aboutusglow).setVisibility(View.VISIBLE);
		advertisementText.setVisibility(View.VISIBLE);
		adsWaitingSpinner.setVisibility(View.GONE);
		userMessageLayout.setVisibility(View.GONE);
		adsAndMsgesBgLayout.setVisibility(View.GONE);
		if(adView!=null)
		{
			adView.setVisibility(View.VISIBLE);
			adView.cancelAd();
		}
		GapiLog.v("Mobclix",
				"success");

	}

	// Failure call back for mobiclix
	@Override
	public void onFailedLoad(MobclixAdView ad, int code) {

		// Falls back in the same way as show()'s no-ad branch, with the same userMsgEnabled
		// default and the same choice between message and background; the failure code is logged.
		adsWaitingSpinner.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		String userMsgEnabled = null;
		if(GapiConfig.getInstance()!=null && GapiConfig.getInstance().responseObject !=null
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() !=null
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() !=null){
			
			userMsgEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
		}else{
			userMsgEnabled = "true"; // by default it is true
		}
		if(StoreController.getInstance().userMessageModel!=null && 
				!SocialManager.getInstance().neighborShowing && Boolean.parseBoolean(userMsgEnabled)) {
		
			userMessageLayout.setVisibility(View.VISIBLE); // Show the user message
			userMessageText.setText(StoreController.getInstance().userMessageModel.getMessage());
		}else{
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE); 
		}
			
				
		GapiLog.v("Mobclix",
				"fail" + " " + code);
	}

	/**
	 * The remaining listener callbacks do nothing: onOpenAllocationLoad returns false, and
	 * keywords and query return null.
	 */
	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String url) {

	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode) {
		return false;
	}

	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String query() {

		return null;
	}

	@Override
	public void onAdClick(MobclixAdView adView) {

	}

	/**
	 * Two-frame version of the glow helper. Each bitmap comes from TextureManager by name and is
	 * shown for duration milliseconds, and the animation is set as the view's background.
	 */
	public AnimationDrawable startAnimationFromDrawableImages(final View view,
			String firstImage, String secondImage, int duration, boolean oneShot) {
	
		final AnimationDrawable frameAnimation = new AnimationDrawable();

		frameAnimation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(firstImage)), duration);

		frameAnimation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(secondImage)), duration);

		frameAnimation.setOneShot(oneShot);

		view.setBackgroundDrawable(frameAnimation);
		// start() is posted to the view's message queue instead of called directly, so the
		// animation begins after the current UI work with the new background drawable finishes.
		view.post(new Runnable() {

			@Override
			public void run() {

				frameAnimation.start();
			}
		});

		return frameAnimation;
	}

	/**
	 * Three-frame version used by every glow check. With duration 500 and oneShot false, the
	 * frames change every 500 ms and repeat every 1500 ms until stop() is called.
	 */
	public AnimationDrawable startAnimationFromDrawableImages(final View view,
			String firstImage, String secondImage, String thirdImage,
			int duration, boolean oneShot) {

		final AnimationDrawable frameAnimation = new AnimationDrawable();

		frameAnimation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(firstImage)), duration);

		frameAnimation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(secondImage)), duration);

		frameAnimation.addFrame(new BitmapDrawable(TextureManager.getInstance()
				.getBitmap(thirdImage)), duration);

		// oneShot false makes the animation loop, which is why the glow checks keep the returned
		// object to stop it later.
		frameAnimation.setOneShot(oneShot);

		view.setBackgroundDrawable(frameAnimation);

		view.post(new Runnable() {

			@Override
			public void run() {

				frameAnimation.start();
			}
		});

		return frameAnimation;
	}

}
