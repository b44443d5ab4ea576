/*
 * Shows a modal settings dialog where the player toggles background music, the shower animation
 * for the current tank and for all tanks, and notifications, and opens wallpaper and widget
 * information. The constructor inflates the layout once and routes seven buttons to the single
 * onClick dispatcher. show() loads fresh icon bitmaps, sets each icon from saved preferences and
 * manager state, blocks game input, then displays the dialog. Closing it by button, back key or
 * cancel runs onDismiss, which restores input, clears the icons and unregisters the bitmaps, so
 * show() must run again before the icons are usable.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.notification.TFNotificationManager;

/**
 * Acts as both the click dispatcher and the dismiss listener, so one instance owns the dialog, its
 * views and its icon bitmaps for as long as it lives.
 */
public class SettingsPopup extends TapFishPopUp implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	/**
	 * View references looked up once in the constructor; they stay valid because every show()
	 * reuses the same inflated layout.
	 */
	private ImageView musicButton = null;
	private ImageView snapShotButton = null;
	private ImageView showerEnabledButton = null;
	private ImageView showerEnabledAllButton = null;
	private ImageView notificationButton = null;
	private Button wallpaperSettingButton = null;
	private Button closeButton = null;
	private Button widgetButton =null;

	/**
	 * On/off icon pairs for each toggle, null until show() calls getAllBitmap() and reloaded from
	 * the texture manager on every show.
	 */
	private Bitmap enabledShowerTankImage = null;
	private Bitmap disabledShowerTankImage = null;
	private Bitmap enabledAllShowerIamge = null;
	private Bitmap disabledAllShowerImage = null;
	private Bitmap disabledMusic = null;
	private Bitmap enableMusic = null;
	private Bitmap enableNotification = null;
	private Bitmap disableNotification = null;

	/**
	 * TextureManager singleton, cached at construction and used both to load and to unregister the
	 * icon bitmaps.
	 */
	private TextureManager textureMangagr = null;

	private LayoutInflater layoutInflater = null;
	private View view = null;
	/**
	 * Single dialog reused across shows; its dismiss and key listeners are attached once in the
	 * constructor.
	 */
	private Dialog settingsDialog = null;

	View.OnClickListener musicButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			TFSharedPreferences preferences = TFPreferencesManager
					.getDefaultSharedPreferences();
			TapFishSoundManager.getInstance().isMusicOn = preferences
					.getBoolean("music", true);
			if (TapFishSoundManager.getInstance().isMusicOn) {
				TapFishSoundManager.getInstance().disableBackgroundMusic();
				TapFishSoundManager.getInstance().disableTicks();
				musicButton.setImageBitmap(enableMusic);
				TapFishSoundManager.getInstance().isMusicOn = false;
			} else {
				TapFishSoundManager.getInstance().playBackgroundMusic(
						R.raw.bubbles, 100.0f);
				TapFishSoundManager.getInstance().enableTicks();
				musicButton.setImageBitmap(disabledMusic);
				TapFishSoundManager.getInstance().isMusicOn = true;
			}
			TFPreferencesManager.getDefaultSharedPreferences().putBoolean(
					"music", TapFishSoundManager.getInstance().isMusicOn);
		}
	};

	View.OnClickListener closeButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			settingsDialog.cancel();
		}
	};

	/** Constructor - Creates the settings popup dialog */
	public SettingsPopup() {
		// The context from BaseActivity is cast to Activity to find the parent view, so it must
		// already hold an Activity when this popup is built.
		layoutInflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.settingslayout,
				(ViewGroup) ((Activity) (BaseActivity.getContext()))
						.findViewById(R.layout.tapfishgame));
		settingsDialog = new Dialog(BaseActivity.getContext(),
				R.style.Transparent);
		settingsDialog.setContentView(view);
		// Dialog.cancel() also ends in a dismiss, so this one listener runs the cleanup for the
		// close button, the back key and any other cancel.
		settingsDialog.setOnDismissListener(this);

		// Set before any show so the back key is handled from the first display.
		settingsDialog.setOnKeyListener(onKeyListener);

		musicButton = (ImageView) view.findViewById(R.id.musicImage);
		snapShotButton = (ImageView) view.findViewById(R.id.takeSnapshotImage);
		showerEnabledButton = (ImageView) view
				.findViewById(R.id.showerOffTankImage);
		showerEnabledAllButton = (ImageView) view
				.findViewById(R.id.showerOffAllImage);
		notificationButton = (ImageView) view
				.findViewById(R.id.notificationImage);
		wallpaperSettingButton = (Button) view
				.findViewById(R.id.wallpaperSettingImage);
		widgetButton = (Button) view.findViewById(R.id.widgetButton);
		closeButton = (Button) view.findViewById(R.id.closeButton);

		textureMangagr = TextureManager.getInstance();

		// add listeners
		musicButton.setOnClickListener(this);
		showerEnabledButton.setOnClickListener(this);
		showerEnabledAllButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		wallpaperSettingButton.setOnClickListener(this);
		widgetButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
	}

	/**
	 * For each of the eight icons, unregisters the bitmap held from the previous show and loads a
	 * non-cached copy by texture name; on the first show the fields are still null when
	 * unregistered.
	 */
	private void getAllBitmap() {
		textureMangagr.unRegisterBitmap(enabledShowerTankImage);
		enabledShowerTankImage = textureMangagr
				.getNonCachedBitmap("shower_enabled");

		textureMangagr.unRegisterBitmap(disabledShowerTankImage);
		disabledShowerTankImage = textureMangagr
				.getNonCachedBitmap("shower_disabled");

		textureMangagr.unRegisterBitmap(enabledAllShowerIamge);
		enabledAllShowerIamge = textureMangagr
				.getNonCachedBitmap("shower_all_enabled");

		textureMangagr.unRegisterBitmap(disabledAllShowerImage);
		disabledAllShowerImage = textureMangagr
				.getNonCachedBitmap("shower_all_disabled");

		textureMangagr.unRegisterBitmap(enableMusic);
		enableMusic = textureMangagr
				.getNonCachedBitmap("sound0");

		textureMangagr.unRegisterBitmap(disabledMusic);
		disabledMusic = textureMangagr
				.getNonCachedBitmap("sound1");

		// The notification pair is unregistered together before both are reloaded, unlike the
		// other pairs, which are handled one at a time.
		textureMangagr.unRegisterBitmap(enableNotification);
		textureMangagr.unRegisterBitmap(disableNotification);		
		enableNotification = textureMangagr
				.getNonCachedBitmap("notification_enabled");
		
		disableNotification = textureMangagr
				.getNonCachedBitmap("notification_disabled");
		
	}

	/**
	 * Stops showing popup
	 */
	public void hide() {
		// Dialog.hide() only hides the window and does not fire the dismiss listener, so no
		// cleanup happens here.
		if (settingsDialog.isShowing())
			settingsDialog.hide();
	}

	// ********************************************************************************
	// User action methods

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		// Catches and logs any exception from the branches so a failed toggle does not propagate
		// out of the click handler.
		try {
			switch (v.getId()) {

			case R.id.closeButton:
				// The hide comes first, then cancel() triggers onDismiss for input restoration and
				// bitmap cleanup.
				hide();
				settingsDialog.cancel();
				break;

			case R.id.musicImage:

				// The saved "music" flag, default true, overwrites the in-memory flag before
				// toggling; with no saved value, music counts as on, so the first click turns it
				// off and stores false.
				TFSharedPreferences preferences = TFPreferencesManager
						.getDefaultSharedPreferences();
				TapFishSoundManager.getInstance().isMusicOn = preferences
						.getBoolean("music", true);
				if (TapFishSoundManager.getInstance().isMusicOn) {
					TapFishSoundManager.getInstance().disableBackgroundMusic();
					TapFishSoundManager.getInstance().disableTicks();
					musicButton.setImageBitmap(disabledMusic);
					TapFishSoundManager.getInstance().isMusicOn = false;
				} else {
					TapFishSoundManager.getInstance().playBackgroundMusic(
							R.raw.bubbles, 100.0f);
					TapFishSoundManager.getInstance().enableTicks();
					musicButton.setImageBitmap(enableMusic);
					TapFishSoundManager.getInstance().isMusicOn = true;
				}
				// Persists the new state so later reads of the preference stay in step with the
				// sound manager.
				TFPreferencesManager.getDefaultSharedPreferences().putBoolean(
						"music", TapFishSoundManager.getInstance().isMusicOn);

				break;

			case R.id.showerOffTankImage:

				// The all-tanks flag gates this toggle: while it is off, a click leaves the tank's
				// own setting unchanged and only keeps the disabled icon and stops the animation.
				if (TFPreferencesManager.getDefaultSharedPreferences()
						.getBoolean("shower_enabled_all", true)) {
					if (TankManager.getInstance().getCurrentTank()
							.isShowerEnableinBoolean()) {
						showerEnabledButton
								.setImageBitmap(disabledShowerTankImage);
						// The tank stores its shower setting as an int, 0 for off and 1 for on,
						// read back through isShowerEnableinBoolean().
						TankManager.getInstance().getCurrentTank()
								.setShowerEnable(0);
						AnimationsManager.showerLayer.stopShowerAnimation();
					} else {
						showerEnabledButton
								.setImageBitmap(enabledShowerTankImage);
						TankManager.getInstance().getCurrentTank()
								.setShowerEnable(1);
						AnimationsManager.showerLayer
								.startShowerIfEnabled(TankManager
										.getInstance().getCurrentTank().showerVirtualItem);
					}
				} else {
					showerEnabledButton.setImageBitmap(disabledShowerTankImage);
					AnimationsManager.showerLayer.stopShowerAnimation();
				}

				break;

			case R.id.showerOffAllImage:

				// Flips the global flag; turning it off shows the per-tank icon as disabled
				// without changing the tank's setting, so turning it back on restores that icon
				// from the tank's stored value.
				preferences = TFPreferencesManager
						.getDefaultSharedPreferences();
				if (preferences.getBoolean("shower_enabled_all", true)) {
					showerEnabledAllButton.setImageBitmap(disabledAllShowerImage);
					showerEnabledButton.setImageBitmap(disabledShowerTankImage);
					preferences.putBoolean("shower_enabled_all", false);
					AnimationsManager.showerLayer.stopShowerAnimation();
				} else {
					showerEnabledAllButton.setImageBitmap(enabledAllShowerIamge);
					if (TankManager.getInstance().getCurrentTank()
							.isShowerEnableinBoolean()) {
						showerEnabledButton
								.setImageBitmap(enabledShowerTankImage);
					} else {
						showerEnabledButton
								.setImageBitmap(disabledShowerTankImage);
					}
					preferences.putBoolean("shower_enabled_all", true);
					AnimationsManager.showerLayer
							.startShowerIfEnabled(TankManager.getInstance().getCurrentTank().showerVirtualItem);
				}

				break;

			case R.id.wallpaperSettingImage:
				// Wallpaper handling is delegated to the game activity with the clicked view.
				TapFishActivity.getActivity().wallpaperButtonClick(v);
				break;
				
			case R.id.widgetButton:
				// The message text comes from GapiConfig by key; the listener's only action is
				// closing the message dialog on OK.
				String widgetMessage = GapiConfig.getInstance().getMsgById("widget_message");
				DialogManager.getInstance().show(widgetMessage, "", "Ok", "", true, false,
   			     new DialogNotificationListener()
   			     {
   			         public void onOk()
   			         {
   			        	 DialogManager.getInstance().hide();
   			         }
   			         public void onCancel(){}
   			         public void onClose(){}
   			         public void onDismiss(){}
   			     });
				break;
				
			case R.id.notificationImage:
				// Toggles first, then reads the state back to choose the icon and message, so both
				// reflect what the notification manager actually holds.
				TFNotificationManager.getInstance().toggleNotifications();
				
				if(TFNotificationManager.getInstance().isNotificationsOn())
				{
					notificationButton.setImageBitmap(enableNotification);
					DialogManager.getInstance().show("Notifications have been Enabled.", "",
	   						"Ok", "", true, false, notificationMessage);
				}
				else
				{
					notificationButton.setImageBitmap(disableNotification);
					DialogManager.getInstance().show("Notifications have been Disabled.", "",
	   						"Ok", "", true, false, notificationMessage);
				}
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
			GapiLog.e("SettingsPopup", e);
		}
	}

	// ********************************************************************************
	// Event listeners
	public void onDismiss(DialogInterface dialog) {
		// Mirrors the branch in show(), re-enabling input for the neighbor view or the main
		// activity.
		if (SocialManager.getInstance().neighborShowing) {
			SocialManager.getInstance().EnableNeighborOperations();
		} else {
			TapFishActivity.getActivity().EnableAllOperations();
		}
		// Clears the open flag set by show() so other popups may open.
		PopUpManager.getInstance().isPopupOpened=false;
		// Icons are removed from the views before their bitmaps are unregistered, so no visible
		// view keeps drawing a released bitmap.
		musicButton.setImageBitmap(null);
		showerEnabledButton.setImageBitmap(null);
		showerEnabledAllButton.setImageBitmap(null);
		notificationButton.setImageBitmap(null);

		textureMangagr.unRegisterBitmap(enabledAllShowerIamge);
		textureMangagr.unRegisterBitmap(enabledShowerTankImage);
		textureMangagr.unRegisterBitmap(enableMusic);

		textureMangagr.unRegisterBitmap(disabledAllShowerImage);
		textureMangagr.unRegisterBitmap(disabledMusic);
		textureMangagr.unRegisterBitmap(disabledShowerTankImage);
		
		textureMangagr.unRegisterBitmap(enableNotification);
		textureMangagr.unRegisterBitmap(disableNotification);

		enabledAllShowerIamge = null;
		enabledShowerTankImage = null;
		enableMusic = null;

		disabledAllShowerImage = null;
		disabledMusic = null;
		disabledShowerTankImage = null;
		
		// Drops this popup's entry, keyed by class, from PopUpManager's map.
		PopUpManager.getInstance().removeFromMap(SettingsPopup.class);
	}

	// custom methods
	public void show() {
		// Requests a collection before eight non-cached bitmaps are loaded.
		System.gc();
		if (SocialManager.getInstance().neighborShowing) {
			SocialManager.getInstance().DisableNeighborOperations();
		} else {
			TapFishActivity.getActivity().DisableAllOperations();
		}
		
		// On builds flagged by TapFishUtil the widget and wallpaper buttons are hidden; otherwise
		// only the widget button is made visible here.
		if(TapFishUtil.isAmazonBuild())
		{
			widgetButton.setVisibility(View.GONE);
			wallpaperSettingButton.setVisibility(View.GONE);
		}
		else
		{
			widgetButton.setVisibility(View.VISIBLE);
		}
		
		notificationButton.setVisibility(View.VISIBLE);
		musicButton.setVisibility(View.VISIBLE);
		
		PopUpManager.getInstance().isPopupOpened=true;
		// Bitmaps are loaded before the early return, so they are reloaded even when the dialog is
		// already on screen.
		getAllBitmap();
		if (settingsDialog.isShowing())
			return;
		// Shower controls are hidden only when a tank exists with no shower item; with no current
		// tank they stay visible showing the disabled icon.
		if (TankManager.getInstance().getCurrentTank() != null
				&& TankManager.getInstance().getCurrentTank().showerVirtualItem == null) {
			showerEnabledButton.setVisibility(View.GONE);
			showerEnabledAllButton.setVisibility(View.GONE);
		} else {
			showerEnabledButton.setVisibility(View.VISIBLE);
			showerEnabledAllButton.setVisibility(View.VISIBLE);
			TFSharedPreferences preferences = TFPreferencesManager
					.getDefaultSharedPreferences();
			if (TankManager.getInstance().getCurrentTank() == null)
				showerEnabledButton.setImageBitmap(disabledShowerTankImage);
			else if (TankManager.getInstance().getCurrentTank()
					.isShowerEnableinBoolean())
				showerEnabledButton.setImageBitmap(enabledShowerTankImage);
			else
				showerEnabledButton.setImageBitmap(disabledShowerTankImage);
			// A disabled all-tanks flag overrides the per-tank icon, matching the rule onClick
			// applies.
			if (preferences.getBoolean("shower_enabled_all", true))
				showerEnabledAllButton.setImageBitmap(enabledAllShowerIamge);
			else {
				showerEnabledAllButton.setImageBitmap(disabledAllShowerImage);
				showerEnabledButton.setImageBitmap(disabledShowerTankImage);
			}
		}

		// The music icon follows the in-memory flag, not the saved preference that onClick reads.
		if (TapFishSoundManager.getInstance().isMusicOn) {
			musicButton.setImageBitmap(enableMusic);
		} else {
			musicButton.setImageBitmap(disabledMusic);
		}
		
		if(TFNotificationManager.getInstance().isNotificationsOn()) {
			notificationButton.setImageBitmap(enableNotification);
		}
		else {
			notificationButton.setImageBitmap(disableNotification);
		}

		settingsDialog.show();
		// In the neighbor view, the personal toggles and widget button are hidden after the dialog
		// appears, leaving close and, where visible, wallpaper.
		if (SocialManager.getInstance().neighborShowing) {
			showerEnabledButton.setVisibility(View.GONE);
			showerEnabledAllButton.setVisibility(View.GONE);
			widgetButton.setVisibility(View.GONE);
			notificationButton.setVisibility(View.GONE);
			musicButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Back on key-down hides and cancels the dialog; returning true for every key and action
	 * consumes all key events, so the dialog's default key handling never runs.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog,
                int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            	hide();
            	if (settingsDialog != null)
    				settingsDialog.cancel();
            }
            return true;
        }
    };
    /**
     * Shared listener for both notification confirmation messages; OK only closes the message
     * dialog.
     */
    DialogNotificationListener notificationMessage = new DialogNotificationListener() {
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		public void onCancel() {

		}

		public void onClose() {

		}

		public void onDismiss() {
		}
	};
}
