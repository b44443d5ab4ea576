package com.dalrinor.tapfish;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.googleinappbilling.InAppBillingManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.quest.model.TFQuestModel;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;
import com.dalrinor.tapfish.sidepannel.PannelManager;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.TutorialUtil;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener
{

	// TopToolBar buttons
	public Button	backgroundNewToolBarOptionButton	= null;
	public Button	storeOptionButton				= null;
	public Button	breedButton						= null;
	public Button	bookmarkButton					= null;
	private Button	coinsImage						= null;
	private Button	bucksImage						= null;
	private Button	homeButton						= null;
	private Button	wallpaperBtn					= null;
	private Button	settingsButton					= null;

	public TextView	gameAviaryName					= null;
	public TextView	gameLevel						= null;
	public TextView	xpStatus						= null;
	public TextView	xpStatusBackground				= null;
	public TextView	coinsStatus						= null;
	public TextView	bucksStatus						= null;
	public TextView	loveSlideTextView				= null;
	public TextView	fishEggSlideTextView			= null;
	public TextView	menuButtonText					= null;
	public TextView	breedButtonText					= null;
	public ImageView	progressBarTop					= null;

	/* Lock tank button */
	public ImageView			 lockTank					 = null;

	private ImageView			 questHideButton			 = null;
	public ImageView			 breedButtonGlowImage		 = null;
	public RelativeLayout		 sliderRelativeLayout		 = null;
	public RelativeLayout		 eventGiftButtonLayout		 = null;
	private LinearLayout		 questListLayout			 = null;
	public RelativeLayout		 giftButtonLayout			 = null;
	public TextView				 breedCountTextView			 = null;
	private RelativeLayout		 storeOptionButtonLayout	 = null;
	private boolean				 isQuestsVisible			 = true;
	public AnimationDrawable	 toolButtonAnimation		 = null;
	public AnimationDrawable	 loveButtonAnimation		 = null;
	public ImageView			 loveButtonLayout			 = null;
	AnimationDrawable			 breedButtonGlowAnimation	 = null;
	private		Button	 pointerSlideButton				 = null;
	private Button	 cleanSlideButton				 = null;
	private Button	 loveSlideButton				 = null;
	private Button	 foodSlideButton				 = null;
	private Button	 fishEggSlideButton				 = null;

	public void loadQuests(final Callable<Void> caller)
	{
		// In neighbor view or during the tutorial this returns at once and caller is never
		// invoked; it is also skipped when there are no quests.
		if (SocialManager.getInstance().neighborShowing){
			return;
		}
		if (!TutorialController.getInstance().isTutorialComplete())
		{
			return;
		}
		
		
		// The quest bar is rebuilt from scratch on every call, so icons and progress placeholders
		// from earlier calls never pile up.
		questListLayout.removeAllViews();
		ArrayList<String> questArray = TFQuestHandler.getInstance().getQuestArrayForUI();
		
		// Tag "1" with the left arrow is the expanded state; tag "0" with the right arrow marks
		// the list as collapsed.
		questHideButton.setTag("1");
		questHideButton.setImageBitmap(TextureManager.getInstance().getBitmap("toparrow_left"));
		// i counts every entry of questArray, including ones with no store item, so the 0 and 3
		// checks below refer to list positions, not to icons shown.
		int i = 0;
		if(questArray != null && questArray.size() > 0)
		{
			questHideButton.setVisibility(View.VISIBLE);
			questListLayout.setVisibility(View.VISIBLE);
			// A pending collapse is applied once to the freshly built bar and the flag is set back
			// to true.
			if(!isQuestsVisible)
			{
				questHideButton.setTag("0");
				questHideButton.setImageBitmap(TextureManager.getInstance().getBitmap("toparrow_right"));
				questListLayout.setVisibility(View.INVISIBLE);
				isQuestsVisible = true;
			}
			ViewGroup.LayoutParams imgViewParams = null;
			
			ArrayList<StoreVirtualItem> dwList = new ArrayList<StoreVirtualItem>();
			ArrayList<String> questIdList = new ArrayList<String>(3);
			for (String questId : questArray) 
			{
				imgViewParams = new ViewGroup.LayoutParams(85, 82);
				ImageView imgView = new ImageView(BaseActivity.getContext());
				imgView.setTag(questId);
				imgView.setLayoutParams(imgViewParams);
							
				TFQuestStoreItem temp = TFQuestHandler.getInstance().getQuestStoreItem(questId);
			
				if (temp != null )
				{
					StoreVirtualItem questStoreItem = temp.getQuestStoreItem_();
					if ( questStoreItem != null )
					{
						// A quest icon can be drawn only if its art is local or already has a
						// download path; otherwise it is queued for download.
						if ( questStoreItem.isLocal() || (!questStoreItem.getPath().equals("")) ){
							TFQuestModel quest = TFQuestHandler.getInstance().getQuestModel(temp.questId() + "");
							boolean questOpened = false;
							if ( TFQuestHandler.getInstance().getOpenQuestMap().containsKey(temp.questId())){
								questOpened = TFQuestHandler.getInstance().getOpenQuestMap().get(temp.questId());
							}
							// No model yet means the quest is not accepted. It is accepted when it
							// has no required quest, or when the required quest has been rewarded.
							if ( quest == null )
							{
								TFQuestStoreItem requiredQuestItem = TFQuestHandler.getInstance().getQuestStoreItem(temp.questRequiredId());
								if (requiredQuestItem == null )
								{
									// Models are created only after the loop, so every
									// getQuestModel call in this pass still sees the state from
									// before it.
									questIdList.add(temp.questId() + "");
									FlurryHandler.logFlurryEventQuestAccepted(temp.questId() + "", temp.questName());
								}else{
									if (requiredQuestItem != null && TFQuestHandler.getInstance().isQuestRewardedWithStoreId( requiredQuestItem.questId()) ){
										questIdList.add(temp.questId() + "");
										FlurryHandler.logFlurryEventQuestAccepted(temp.questId() + "", temp.questName());
									}
								}
							}
							// the first and fourth quests animate until opened, completed quests always animate
							if ( ((i != 0 && i != 3) || questOpened) && (quest == null || !quest.isCompleted()) )
							{
								imgView.setBackgroundDrawable(new BitmapDrawable(ViewFactory.getInstance().scaleBitmap(getBitmap(questStoreItem, "1"), (int)GameUIManager.screenWidth, (int) GameUIManager.screenHeight)));
							}
							else
							{
								startAnimation(imgView, questStoreItem, "1", "2", 500);
							}
							questListLayout.addView(imgView);
							imgView.setOnClickListener(questIconClickListener);
						}else{
							// The progress bar has the same 85x82 size as an icon so later icons
							// keep their positions while art downloads.
							dwList.add(questStoreItem);
							ProgressBar pr = new ProgressBar(BaseActivity.getContext());
							ViewGroup.LayoutParams envItemLayoutParams = new ViewGroup.LayoutParams(85, 82);
							pr.setLayoutParams(envItemLayoutParams);
							questListLayout.addView(pr);
						}
					}
				}
				i++;
			}
			// The fixed 450x82 box with left margin 53 is passed through scaleView. Width and
			// height are then replaced by WRAP_CONTENT, so the bar's final size follows its
			// children.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(450, 82);
			layoutParams.leftMargin = 53;
			questListLayout.setLayoutParams(layoutParams);
			ViewFactory.getInstance().scaleView(questListLayout);
			questListLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			questListLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			if ( questIdList.size() > 0 ){
				for (int k = 0; k < questIdList.size(); k ++ )
				{
					TFQuestStoreItem temp = TFQuestHandler.getInstance().getQuestStoreItem(questIdList.get(k));
					if (temp != null )
					{
						TFQuestHandler.getInstance().addQuestModelOfQuestItem(temp);
					}
				}
		
			}
			
			// caller runs exactly once on this path: after the redraw when downloads succeed, on
			// download failure, or straight away when nothing needs downloading. Exceptions it
			// throws are logged, not rethrown.
			if ( dwList.size() > 0 ){
				DownloadResourcesDialog.getInstance().downloadResources(dwList, "", new DownloadResourcesListener()
				{
					@Override
					public void onDownloadSuccess()
					{
						// The redraw is posted to the main looper so the view changes happen on
						// the UI thread, whichever thread reports success.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								TFQuestHandler.getInstance().redrawQuestBar();
								if(caller != null){
									try {
										caller.call();
									} catch (Exception e) {
										GapiLog.e("TapFishActivity", e);
									}
								}
							}
						});
			
					};
					@Override
					public void onDownloadStart(){};
					@Override
					public void onDownloadFailure(String message) 
					{
						// On failure caller runs on the reporting thread, and the bar is not
						// redrawn, so the progress placeholders stay.
						if(caller != null){
							try {
								caller.call();
							} catch (Exception e) {
								GapiLog.e("TapFishActivity", e);
							}
						}
						GapiLog.i("", "");
					}
				},false);
			}else{
				if(caller != null){
					try {
						caller.call();
					} catch (Exception e) {
						GapiLog.e("TapFishActivity", e);
					}
				}
			}
			
		}
		else
		{
			// no quest is present
			questHideButton.setVisibility(View.GONE);
			questListLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * change UI for neighbor
	 */
	public void neighborLoaded() {

		// Hides or disables every control that acts on the player's own tank while a neighbor's
		// tank is shown.
		settingsButton.setVisibility(View.GONE);
		questHideButton.setVisibility(View.GONE);
		questListLayout.setVisibility(View.GONE);
		giftButtonLayout.setVisibility(View.GONE);
		menuButtonText.setVisibility(View.GONE);
		breedButtonText.setVisibility(View.GONE);
		breedCountTextView.setVisibility(View.GONE);
		storeOptionButton.setVisibility(View.GONE);
		// The glow is stopped only when both it and its image exist, so this is safe before the
		// breed glow has been set up.
		if (breedButtonGlowAnimation != null && breedButtonGlowImage != null)
		{
			breedButtonGlowAnimation.stop();
			breedButtonGlowImage.setVisibility(View.GONE);
		}
		breedButton.setVisibility(View.GONE);
		storeOptionButtonLayout.setVisibility(View.GONE);
		coinsImage.setEnabled(false);
		bucksImage.setEnabled(false);
		gameAviaryName.setEnabled(false);
		gameAviaryName.setClickable(false);
		lockTank.setEnabled(false);
		homeButton.setVisibility(View.VISIBLE);
		coinsImage.setVisibility(View.INVISIBLE);
		bucksImage.setVisibility(View.INVISIBLE);
		coinsStatus.setVisibility(View.INVISIBLE); 
		bucksStatus.setVisibility(View.INVISIBLE); 
		xpStatus.setVisibility(View.INVISIBLE);
		gameLevel.setVisibility(View.INVISIBLE);
		wallpaperBtn.setVisibility(View.GONE);
		PannelManager pannelManager = new PannelManager();
		pannelManager.add.setVisibility(View.INVISIBLE);
		pannelManager.coinsInfo.setVisibility(View.INVISIBLE);
		xpStatusBackground.setVisibility(View.INVISIBLE);			
		progressBarTop.setVisibility(View.INVISIBLE);
		getActivity().setGameState((short)0); 
		eventGiftButtonLayout.setVisibility(View.GONE);
		findViewById(R.id.storeOptionButtonGlowImage).setVisibility(View.INVISIBLE);
		hideEventButton();
		// Timers are removed so they don't fire while a neighbor's tank is on screen;
		// neighborUnloaded adds the free fish timer back.
		removeFreeFishTimerForNeighbor();
		removeTrainingEventTimers();
	}
	
		/**
	 * change UI for neighbor unloaded
	 */
	public void neighborUnloaded() {

		coinsImage.setEnabled(true);
		bucksImage.setEnabled(true);
		gameAviaryName.setEnabled(true);
		lockTank.setEnabled(true);
		homeButton.setVisibility(View.INVISIBLE);
		bookmarkButton.setVisibility(View.GONE);
		coinsImage.setVisibility(View.VISIBLE);
		bucksImage.setVisibility(View.VISIBLE);
		coinsStatus.setVisibility(View.VISIBLE); 
		bucksStatus.setVisibility(View.VISIBLE); 
		xpStatus.setVisibility(View.VISIBLE);
		gameLevel.setVisibility(View.VISIBLE);
		wallpaperBtn.setVisibility(View.GONE);
		PannelManager pannelManager = new PannelManager();
		pannelManager.add.setVisibility(View.VISIBLE);
		pannelManager.coinsInfo.setVisibility(View.VISIBLE);

		xpStatusBackground.setVisibility(View.VISIBLE);			
		progressBarTop.setVisibility(View.VISIBLE);
		getActivity().setGameState((short) 0);
		addFreeFishTimerOnHome();
	}

	/**
	 * Opens the sliding tool bar with its animation, or closes it if it is already showing
	 * @param view
	 */
	public void newToolBarOptionButtonClick(View view)
	{
		// Opening is a two-step slide: from 1 to -0.1 in 300 ms, then from -0.1 to 0 in 300 ms, a
		// short overshoot that then settles.
		if (!isNewToolBarShowing())
		{
			TranslateAnimation anim = outToTopAnimation(1f, -0.1f, 300);
			sliderRelativeLayout.bringToFront();
			backgroundNewToolBarOptionButton.setBackgroundResource(R.drawable.tfslider_bubble_down_arrow);
			sliderRelativeLayout.setVisibility(View.VISIBLE);
			pointerSlideButton.setVisibility(View.VISIBLE);
			foodSlideButton.setVisibility(View.VISIBLE);
			fishEggSlideButton.setVisibility(View.VISIBLE);
			loveSlideButton.setVisibility(View.VISIBLE);
			cleanSlideButton.setVisibility(View.VISIBLE);
			loveSlideTextView.setVisibility(View.VISIBLE);
			fishEggSlideTextView.setVisibility(View.VISIBLE);
			// The love button glow runs only for an active event of version 5.
			if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent()!= null && EventHandler.getInstance().getEventVersion() == 5 &&  loveButtonLayout != null && toolButtonAnimation != null)
			{
				loveButtonAnimation =  startAnimationFromDrawableImages(loveButtonLayout, "circle_glow1", "circle_glow2", "circle_glow3", 500, false);
				loveButtonLayout.setVisibility(View.VISIBLE);
			}

			// These run after all slide buttons were made visible, so neighbor view always ends
			// with the love and fish egg tools hidden.
			if (SocialManager.getInstance().neighborShowing) {
				loveSlideButton.setVisibility(View.GONE);
				fishEggSlideButton.setVisibility(View.GONE);
				loveSlideTextView.setVisibility(View.GONE);
				fishEggSlideTextView.setVisibility(View.GONE);
			}

			sliderRelativeLayout.startAnimation(anim);
			// Setting the listener right after startAnimation still catches the end, because the
			// animation runs on later frames.
			anim.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					TranslateAnimation anim = inFromTopAnimation(-0.1f, 0f, 300);
					// During the tutorial the end of the settle step is reported with the fish egg
					// button, so the tutorial can act on that button.
					if (!TutorialController.getInstance().isTutorialComplete()) {
						anim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								HashMap actionParams = new HashMap();
								actionParams.put("FishEggButton", fishEggSlideButton);
								TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.ToolsSlideOutAnimationComplete, actionParams);
									
							}
						});
					}
					sliderRelativeLayout.startAnimation(anim);
				}
			});
		}
		else
		{
			closeNewToolBar();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The transparent dialog is hidden for every result, before the request code is checked.
		TransparentDialog.getInstance().hide();
		// If the active live wallpaper comes from this app's own package, the home screen is
		// opened.
		if( requestCode == 2000 ){
			WallpaperManager wp = WallpaperManager.getInstance(getContext());
			if(wp != null && wp.getWallpaperInfo() != null && wp.getWallpaperInfo().getPackageName() != null){
				if(wp.getWallpaperInfo().getPackageName().equalsIgnoreCase(getContext().getPackageName())){
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
				}					
			}
		}else if (InAppBillingManager.getInstance().isRequestCodeOfPendingTransaction(requestCode)){
			Log.v("Tag", "Testing requestCode matched");
			// super gets the result only when the billing manager does not handle it. Request
			// codes that match neither branch are only logged.
			if(!InAppBillingManager.getInstance().handleActivityResult(requestCode, resultCode, data))			    	
			    super.onActivityResult(requestCode, resultCode, data);
		}else{
			Log.v("Tag", "Testing requestCode NOT matched");
		}
	}

	@Override
	public void onAdClick(MobclixAdView adView) {
			
	}


}
