/*
 * Shows a modal singleton dialog for the current breeding event: a progress bar of offspring
 * found, the time remaining, and one row per offspring reward that can be previewed, waited on or
 * claimed. show() blocks the game's other operations, fills the progress and rows from
 * TFBreedingEventHandler, then opens the dialog. Every way out goes through cancel, so onDismiss
 * re-enables the game and releases shared textures and the cached icon bitmaps. The actionsEnabled
 * flag, switched by actionOnUI, lets one action run at a time: each handler turns it off, and a
 * later callback, such as a popup's dismiss or a failed download, turns it back on. Claiming opens
 * an award alert whose OK grants the reward, records the claim and logs the event.
 */
package com.dalrinor.tapfish.breedingevent.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.ItemInfoListener;
import com.dalrinor.tapfish.breedingevent.TFAwardAlertDialog;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventRewardModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.TapFishConstant.kEventActionType;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil.StringNumbersArrayComparator;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.ItemInfoPopUp;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestActionType;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for its own header buttons, dialog keys and dismissal, so all three are
 * handled in one place.
 */
public class BreedingEventRewardsUI implements OnClickListener,
		OnKeyListener, OnDismissListener
{
	/**
	 * Created lazily by getInstance and dropped by onDestroy; the view and dialog are built once
	 * per instance and reused on every show.
	 */
	private static BreedingEventRewardsUI instance = null;
	private Dialog dialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;

	private Button closeButton = null;
	private Button breedNowButton = null;
	private Button tutorialButton = null;

	private TextView breedingEventTitleText = null;
	private TextView breedingEventMessageText = null;
	private TextView breedingEventProgressText = null;
	private TextView breedingEventLimitedTimeText = null;
	private TextView breedingEventRemainingTimeText = null;

	private ImageView progressImage = null;
	private ImageView progressImageBackground = null;

	private RelativeLayout breedingEventInnerLayout = null;
	private RelativeLayout breedingEventMainHeaderBar = null;

	private LinearLayout rewardsListLayout = null;

	private LayoutParams progressParams = null;

	/**
	 * Colour icons keyed by store item, filled by setBitmap and used as the award alert image;
	 * emptied in onDismiss, with each bitmap unregistered from TextureManager.
	 */
	private HashMap<StoreVirtualItem, Bitmap> bitmaps = null;
	/**
	 * Grayscale copies of icons for rows not yet revealed, made from the colour bitmap and
	 * released along with it on dismiss.
	 */
	private HashMap<StoreVirtualItem, Bitmap> grayedBitmaps = null;

	/**
	 * Gate checked by the row click handlers; while false, preview and claim taps are ignored and
	 * the three header buttons are disabled.
	 */
	private boolean actionsEnabled = true;

	/**
	 * Listener for the download failure messages: OK only hides the DialogManager dialog, because
	 * the failure handler unlocks the rewards UI itself.
	 */
	DialogNotificationListener unableToPreview = new DialogNotificationListener()
	{

		@Override
		public void onOk()
		{

			DialogManager.getInstance().hide();

		}

		@Override
		public void onDismiss()
		{

		}

		@Override
		public void onClose()
		{

		}

		@Override
		public void onCancel()
		{

		}
	};

	/**
	 * Opens an info popup showing the two parent fish of the tapped offspring, which is read from
	 * the view's tag set in generateOffspringView.
	 */
	private View.OnClickListener previewClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (actionsEnabled)
			{
				// Locked before the popup so a second tap can't stack popups; unlocked when the
				// popup is dismissed, or at once when a parent can't be found.
				actionOnUI(false);

				StoreVirtualItem offspringVItem = (StoreVirtualItem) v.getTag();
				// The parent IDs are strings that must parse as a short; a non-numeric or
				// out-of-range value makes Short.parseShort throw NumberFormatException.
				StoreVirtualItem parentXVItem = TapFishUtil
						.getFishVirtualItemByID(Short.parseShort(offspringVItem
								.getParentX()));
				StoreVirtualItem parentYVItem = TapFishUtil
						.getFishVirtualItemByID(Short.parseShort(offspringVItem
								.getParentY()));
				if (parentXVItem != null && parentYVItem != null)
				{
					PopUpManager.getInstance().show(
							ItemInfoPopUp.class,
							parentXVItem,
							"1",
							parentYVItem,
							"1",
							"Breed the two fish above to find the offspring.",
							new ItemInfoListener()
							{

								@Override
								public void onClickView()
								{

								}

								@Override
								public void onClickMessage()
								{

								}

								@Override
								public void onFailure(String errorMessage)
								{

								}

								@Override
								public void onDismissListener()
								{
									actionOnUI(true);

								}
							});
				} else
				{
					// Without both parents there is nothing to show, so the UI is unlocked right
					// away.
					actionOnUI(true);
				}
			}
		}
	};

	/**
	 * Builds the view tree once: inflates the layout, scales the containers, looks up the widgets,
	 * sets fonts and listeners, and wraps it all in a dialog with a no-animation style. It reads
	 * the current event item for the title, so an event must be loaded before the first
	 * getInstance call.
	 */
	private BreedingEventRewardsUI()
	{
		layoutInflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.breedingevent_rewards,
				(ViewGroup) ((Activity) BaseActivity.getContext())
						.findViewById(R.layout.game));

		ViewFactory factory = ViewFactory.getInstance();

		breedingEventInnerLayout = (RelativeLayout) view
				.findViewById(R.id.breedingEventInnerLayout);
		factory.scaleView(breedingEventInnerLayout);

		breedingEventMainHeaderBar = (RelativeLayout) view
				.findViewById(R.id.breedingEventMainHeaderBar);
		factory.scaleView(breedingEventMainHeaderBar);

		breedingEventTitleText = (TextView) view
				.findViewById(R.id.breedingEventTitle);
		breedingEventMessageText = (TextView) view
				.findViewById(R.id.breedingEventMessage);
		breedingEventProgressText = (TextView) view
				.findViewById(R.id.breedingEventProgressMessage);
		breedingEventLimitedTimeText = (TextView) view
				.findViewById(R.id.breedingEventLimitedTime);
		breedingEventRemainingTimeText = (TextView) view
				.findViewById(R.id.breedingEventRemainingTime);

		closeButton = (Button) view
				.findViewById(R.id.breedingEventMainCloseButton);
		breedNowButton = (Button) view
				.findViewById(R.id.breedingEventBreedFishButton);
		tutorialButton = (Button) view.findViewById(R.id.breedingEventHelpButton);

		progressImage = (ImageView) view
				.findViewById(R.id.breedingEventProgressBarFiller);
		progressImageBackground = (ImageView) view
				.findViewById(R.id.breedingEventProgressBarBg);

		rewardsListLayout = (LinearLayout) view
				.findViewById(R.id.breedingEventRewardListLayout);

		// The filler's width stays 0 until setOffspringsProgress sets it; here only its height is
		// copied from the layout, with a 2-pixel margin on each side.
		progressParams = new android.widget.RelativeLayout.LayoutParams(0,
				progressImage.getLayoutParams().height);
		progressParams.leftMargin = 2;
		progressParams.rightMargin = 2;
		progressParams.topMargin = 2;
		progressParams.bottomMargin = 2;

		GameUIManager manager = new GameUIManager();
		manager.setTypeFace(breedingEventTitleText, Typeface.NORMAL);
		manager.setTypeFace(breedingEventMessageText, Typeface.NORMAL);
		manager.setTypeFace(breedingEventProgressText, Typeface.NORMAL);
		manager.setTypeFace(breedingEventLimitedTimeText, Typeface.NORMAL);
		manager.setTypeFace(breedingEventRemainingTimeText, Typeface.NORMAL);

		closeButton.setOnClickListener(this);
		breedNowButton.setOnClickListener(this);
		tutorialButton.setOnClickListener(this);

		progressImage.setDrawingCacheEnabled(false);
		progressImageBackground.setDrawingCacheEnabled(false);

		breedNowButton.setTypeface(manager.getFontTypeFace(), Typeface.NORMAL);

		dialog = new Dialog(BaseActivity.getContext(),
				R.style.preview_no_animation);
		dialog.setContentView(view);
		// The key listener swallows Back, Menu and Search, and the dismiss listener does the
		// cleanup, so both are attached before any show.
		dialog.setOnKeyListener(this);
		dialog.setOnDismissListener(this);

		TFBreedingEventStoreItem item = TFBreedingEventHandler.getInstance()
				.getCurrentEventItem();
		breedingEventTitleText.setText(item.getEventName() + "");
		breedingEventLimitedTimeText.setText("A Limited Time Event:");

		bitmaps = new HashMap<StoreVirtualItem, Bitmap>();
		grayedBitmaps = new HashMap<StoreVirtualItem, Bitmap>();

		breedingEventMessageText.setText("Breed and Find the offsprings below to claim exclusive rewards!");
	}

	/**
	 * Sets the gate flag and the enabled state of the close, breed and help buttons together, so
	 * row taps and header taps are blocked by one switch.
	 */
	private void actionOnUI(boolean enable)
	{
		actionsEnabled = enable;
		closeButton.setEnabled(enable);
		breedNowButton.setEnabled(enable);
		tutorialButton.setEnabled(enable);
	}

	/**
	 * The first call inflates views, so like any Android view work it must come from the main
	 * thread.
	 */
	public static BreedingEventRewardsUI getInstance()
	{
		if (instance == null)
		{
			instance = new BreedingEventRewardsUI();
		}
		return instance;

	}

	/**
	 * Dialog.cancel also dismisses the dialog, so every close path here ends in onDismiss and its
	 * cleanup.
	 */
	private void hide()
	{
		dialog.cancel();
	}

	/**
	 * Drops the singleton so the next getInstance builds a fresh view and dialog; it does not
	 * dismiss a dialog that is showing.
	 */
	public static void onDestroy()
	{
		instance = null;
	}

	/**
	 * Puts an icon into imagaeView in colour or grayscale, using the two caches before
	 * downloading. Gray path: a cached gray bitmap is shown at once; otherwise a cached colour
	 * bitmap is converted, stored and shown; otherwise the icon is downloaded and both versions
	 * are stored on success. A recycled bitmap counts as missing, and the progress bar is hidden
	 * whenever a cached bitmap is used.
	 */
	private void setBitmap(final StoreVirtualItem vitem,
			final ImageView imagaeView, final ProgressBar bar, boolean gray)
	{
		if (gray)
		{
			Bitmap bitmap = grayedBitmaps.get(vitem);
			if (bitmap == null || bitmap.isRecycled())
			{
				bitmap = bitmaps.get(vitem);
				if (bitmap == null || bitmap.isRecycled())
				{
					// On success both caches are filled and the gray image is set on the view; the
					// colour copy is keyed by the item the callback reports, the gray copy by the
					// requested item.
					TapFishUtil.downloadStoreItemIcon(vitem, "store",
							imagaeView, bar, new TFStoreItemIconListener()
							{

								@Override
								public void onSuccess(StoreVirtualItem downloadedItem,
										Bitmap bitmap)
								{
									if (bitmap != null)
									{
										bitmaps.put(downloadedItem, bitmap);
										Bitmap grayedbitmap = TapFishUtil
												.convertBitmapToGrayscale(bitmap);
										grayedBitmaps.put(vitem, grayedbitmap);
										imagaeView.setImageBitmap(grayedbitmap);
									}
								}

								@Override
								public void onFailure()
								{

								}
							});

				} else
				{
					if (imagaeView != null)
					{
						bitmap = TapFishUtil.convertBitmapToGrayscale(bitmap);
						grayedBitmaps.put(vitem, bitmap);
						imagaeView.setImageBitmap(bitmap);
						imagaeView.setVisibility(View.VISIBLE);
					}

					if (bar != null)
					{
						bar.setVisibility(View.GONE);
					}
				}

			} else
			{
				if (imagaeView != null)
				{
					imagaeView.setImageBitmap(bitmap);
					imagaeView.setVisibility(View.VISIBLE);
				}

				if (bar != null)
				{
					bar.setVisibility(View.GONE);
				}
			}

		} else
		{
			Bitmap bitmap = bitmaps.get(vitem);
			if (bitmap == null || bitmap.isRecycled())
			{
				// This listener only records the bitmap in the cache; it doesn't touch imagaeView
				// or bar, both of which were handed to downloadStoreItemIcon.
				TapFishUtil.downloadStoreItemIcon(vitem, "store",
						imagaeView, bar, new TFStoreItemIconListener()
						{

							@Override
							public void onSuccess(StoreVirtualItem vitem,
									Bitmap bitmap)
							{

								bitmaps.put(vitem, bitmap);

							}

							@Override
							public void onFailure()
							{

							}
						});

			} else
			{
				if (imagaeView != null)
				{
					imagaeView.setImageBitmap(bitmap);
					imagaeView.setVisibility(View.VISIBLE);
				}

				if (bar != null)
				{
					bar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Fills the progress text and sizes the filler as a share of the background width. Example: 3
	 * of 8 offspring gives 37.5, cast to 37; with a 200-pixel background the filler is 37 * 200 /
	 * 100.0 = 74 pixels wide. Percentages under 2 become 0 and those over 100 become 100.
	 */
	private void setOffspringsProgress()
	{
		float count = TFBreedingEventHandler.getInstance()
				.getTotalCountForOffspringWithEventVItem(null);
		// A quest action is logged every time progress is computed, and show calls this on each
		// opening.
		TFQuestHandler.getInstance().logQuestActionOfType(
				kQuestActionType.kQuestActionCompleteFestivalGoal,
				"2");
		float maxCount = TFBreedingEventHandler.getInstance()
				.getCurrentEventItem().getRewardItems().size();
		// With no reward items maxCount is 0: a zero count gives NaN, which casts to 0, and a
		// positive count gives infinity, which casts to Integer.MAX_VALUE and is then capped at
		// 100.
		int percentage = (int) ((count / maxCount) * 100);
		if (percentage > 100)
		{
			percentage = 100;
		} else if (percentage < 2)
		{
			percentage = 0;
		}

		breedingEventProgressText.setText((int) count + "/" + (int) maxCount
				+ "");
		progressParams.width = (int) (percentage * progressImageBackground
				.getLayoutParams().width / 100.0);
		progressImage.setLayoutParams(progressParams);
	}

	/**
	 * Handles OK on the award alert for one reward; rewardType, rewardValue and virtualItem are
	 * set by showAwardRewardUI after construction, before the alert is shown.
	 */
	private class TFAwardAlartListener implements DialogNotificationListener
	{

		private int rewardValue = 0;
		private String rewardType = "";
		private StoreVirtualItem virtualItem = null;
		private TFBreedingEventRewardModel rewardModel = null;
		private TFAwardAlertDialog dialog;

		public TFAwardAlartListener(TFBreedingEventRewardModel model,
				TFAwardAlertDialog dialog)
		{
			super();
			this.rewardModel = model;
			this.dialog = dialog;
		}

		@Override
		public void onOk()
		{
			// Closing the rewards dialog first runs onDismiss, which unlocks actions and clears
			// the icon caches before the reward is granted.
			hide();

			dialog.hide();

			// Only virtualitem, bucks, coins and xp grant anything here; any other type is still
			// recorded as claimed and logged below.
			if (rewardType.equals("virtualitem"))
			{
				TapFishUtil.claimReward(virtualItem, false, true, true, true);
			} else if (rewardType.equals("bucks"))
			{
				new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim",
						rewardValue + "", GameUIManager.screenWidth / 2.0f,
						GameUIManager.screenHeight / 2.0f, "bucks");
			}

			else if (rewardType.equals("coins"))
			{
				new TFRewardAnimationHandler().awardAnimation("reward_coin",
						rewardValue + "", GameUIManager.screenWidth / 2.0f,
						GameUIManager.screenHeight / 2.0f, "coins");
			}

			else if (rewardType.equals("xp"))
			{
				new TFRewardAnimationHandler().awardAnimation("xp_star",
						rewardValue + "", GameUIManager.screenWidth / 2.0f,
						GameUIManager.screenHeight / 2.0f, "_xp");
			}

			TFBreedingEventStoreItem eventItem = TFBreedingEventHandler
					.getInstance().getCurrentEventItem();

			// The claim is recorded with the handler after the grant, whatever the reward type.
			TFBreedingEventHandler.getInstance().setRewardClaimedWithModel(
					rewardModel);

			// The analytics detail is the type and value joined by a dash, e.g. coins-500; for a
			// virtual item the value stays 0, giving virtualitem-0.
			String rewardinfo = rewardType + "-" + rewardValue;

			FlurryHandler.logFlurryEventBreedingEventAction(eventItem
					.getObjectId(), eventItem.getEventName(),
					TapFishUtil
							.getNameOfEventActionOfType(kEventActionType.kEventActionTypeCollectRewardX),
					kEventActionType.kEventActionTypeCollectRewardX.num, rewardinfo);
		}

		@Override
		public void onDismiss()
		{

		}

		@Override
		public void onClose()
		{

		}

		@Override
		public void onCancel()
		{

		}
	};

	/**
	 * Builds the award alert for one reward. A virtual item uses its icon from the colour cache,
	 * which is null if that icon was never loaded; bucks, coins and xp use fixed textures from
	 * TextureManager. The listener receives the reward details so that OK can grant them.
	 */
	private void showAwardRewardUI(TFBreedingEventRewardModel rewardModel,
			String rewardType, int rewardValue, StoreVirtualItem rewardVItem)
	{
		TFAwardAlertDialog dialog = new TFAwardAlertDialog();
		TFAwardAlartListener listener = new TFAwardAlartListener(rewardModel,
				dialog);

		listener.rewardType = rewardType;
		listener.rewardValue = rewardValue;
		listener.virtualItem = rewardVItem;

		String message = "";
		Bitmap bitmap = null;
		if (rewardType.equals("virtualitem"))
		{
			bitmap = bitmaps.get(rewardVItem);
			message = "You have received " + rewardVItem.getName() + "!";
		} else if (rewardType.equals("bucks"))
		{
			bitmap = TextureManager.getInstance().getBitmap("reward_bucks");

			message = "You have received " + rewardValue + " Fish Bucks!";
		}

		else if (rewardType.equals("coins"))
		{
			bitmap = TextureManager.getInstance().getBitmap("reward_coins");

			message = "You have received " + rewardValue + " Coins!";
		}

		else if (rewardType.equals("xp"))
		{
			bitmap = TextureManager.getInstance().getBitmap("reward_xp");

			message = "You have received " + rewardValue + " Xps!";
		}

		dialog.show("Awesome!", message, "Click Ok to use it!", "Ok", true,
				"", false, bitmap, true, listener);

	}

	/**
	 * Closes this dialog before opening the breeding lab, so the two never show together and
	 * cleanup runs first.
	 */
	private void showBreedingUI()
	{
		hide();
		BreedingLabDialog.getInstance().show(2);
	}

	/**
	 * Rebuilds the reward rows in sorted store-id order, deciding for each whether it is revealed.
	 * A row is revealed while every row before it is claimed or has reached its target count; the
	 * first row that is neither is still revealed, and every later one is drawn grayed.
	 */
	private void showOffsprings()
	{
		rewardsListLayout.removeAllViews();

		HashMap<String, HashMap<String, Object>> items = TFBreedingEventHandler
				.getInstance().getCurrentEventItem().getRewardItems();
		List<String> storeIds = new ArrayList<String>(items.keySet());

		// Sorted with StringNumbersArrayComparator so the rows come out in the same order on every
		// opening.
		Collections.sort(storeIds, new StringNumbersArrayComparator());

		// Offsprings stay revealed only while every previous one is claimed or completed
		boolean isClaimed = true;

		for (String storeId : storeIds)
		{

			HashMap<String, Object> item = items.get(storeId);
			String offspringId = (String) item.get("offspring_id");
			int cnt = TapFishUtil.parseInt((String) item
					.get("offspring_count"));
			TFBreedingEventRewardModel model = TFBreedingEventHandler
					.getInstance().getRewardModelForClaimWithStoreId(
							offspringId, null);

			int currentOffspringCount = TFBreedingEventHandler.getInstance()
					.getCountForOffspringWithStoreId(offspringId, null);
			// Capped at the target so a surplus still counts as complete.
			if (currentOffspringCount > cnt)
			{
				currentOffspringCount = cnt;
			}

			// The view is built with the flag as it stood before this row, and the flag is updated
			// afterwards. Example: with rows A claimed, B at 2/5 and C, rows A and B are revealed,
			// B turns the flag off, and C is drawn grayed.
			View view = generateOffspringView(offspringId, cnt + "",
					isClaimed);

			if (isClaimed)
			{
				if(model.isClaimed || currentOffspringCount >= cnt)
				{
					isClaimed = true;
				}
				else
				{
					isClaimed = false;
				}
			}

			rewardsListLayout.addView(view);
		}
	}

	/**
	 * Builds one row in one of four states. Not revealed: only a gray offspring thumbnail.
	 * Revealed but short of the target: a colour thumbnail, a count such as 2/5, and taps that
	 * open the parent preview. Target reached: the reward's icon, then a tick if claimed or a
	 * claim button if not. The reward model and the event's reward entry are looked up by
	 * offspring id, so both must exist.
	 */
	public View generateOffspringView(final String offspringId,
			String offspringCount, boolean isClaimed)
	{
		final TFBreedingEventRewardModel model = TFBreedingEventHandler
				.getInstance().getRewardModelForClaimWithStoreId(offspringId,
						null);

		final HashMap<String, Object> item = TFBreedingEventHandler.getInstance()
				.getCurrentEventItem().getOffspringRewardWith(offspringId);
		String rewardType = (String) item
				.get("reward_type");
		StoreVirtualItem rewardVItem = null;
		// reward_vitem is read only for virtual item rewards; the other types take their icon from
		// fixed textures.
		if (rewardType.equals("virtualitem"))
		{
			rewardVItem = (StoreVirtualItem) item
					.get("reward_vitem");
		}

		StoreVirtualItem offspringVItem = (StoreVirtualItem) item
				.get("offspring_vitem");

		View view = ((LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.breedingevent_reward_container, null);

		ViewFactory factory = ViewFactory.getInstance();
		factory.scaleView(view);

		TextView nameView = (TextView) view
				.findViewById(R.id.breedingEventRewardText);

		Button claimButton = (Button) view
				.findViewById(R.id.breedingEventClaimRewardButton);
		final ImageView thumbnailImageView = (ImageView) view
				.findViewById(R.id.thumbnailImage);
		ImageView previewImageView = (ImageView) view
				.findViewById(R.id.infoImage);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.loading);

		TextView countText = (TextView) view
				.findViewById(R.id.breedingEventRewardInfo);
		ImageView centerImage = (ImageView) view
				.findViewById(R.id.breedingEventCenterImage);

		RelativeLayout innerLayout = (RelativeLayout) view
				.findViewById(R.id.innerLayout);

		GameUIManager manager = new GameUIManager();
		manager.setTypeFace(nameView, Typeface.NORMAL);
		manager.setTypeFace(countText, Typeface.NORMAL);

		// Everything except the thumbnail is hidden; setBitmap shows the grayscale icon and hides
		// the bar when a cached one is available.
		if (!isClaimed)
		{
			previewImageView.setVisibility(View.INVISIBLE);
			nameView.setVisibility(View.INVISIBLE);
			centerImage.setVisibility(View.INVISIBLE);
			claimButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			countText.setVisibility(View.INVISIBLE);

			thumbnailImageView.setVisibility(View.VISIBLE);
			setBitmap(offspringVItem, thumbnailImageView, progressBar, true);

		} else
		{
			nameView.setText(offspringVItem.getName());
			nameView.setVisibility(View.VISIBLE);
			int currentOffspringCount = TFBreedingEventHandler.getInstance()
					.getCountForOffspringWithStoreId(offspringId, null);
			int totalCount = TapFishUtil.parseInt(offspringCount);
			// Capped so the text never shows more than the target; e.g. 7 found of 5 counts as
			// complete.
			if (currentOffspringCount > totalCount)
			{
				currentOffspringCount = totalCount;
			}
			if (currentOffspringCount < totalCount)
			{

				claimButton.setVisibility(View.INVISIBLE);
				countText.setVisibility(View.VISIBLE);
				countText.setText(currentOffspringCount + "/" + totalCount
						+ "");

				thumbnailImageView.setVisibility(View.VISIBLE);
				setBitmap(offspringVItem, thumbnailImageView, progressBar,
						false);

				previewImageView.setVisibility(View.VISIBLE);
				previewImageView.setTag(offspringVItem);
				centerImage.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				previewImageView.setOnClickListener(previewClickListener);
				// Tapping anywhere on the inner layout opens the same preview as the info icon;
				// both carry the offspring item as their tag.
				innerLayout.setTag(offspringVItem);
				innerLayout.setOnClickListener(previewClickListener);
			} else
			{
				countText.setVisibility(View.INVISIBLE);
				previewImageView.setVisibility(View.INVISIBLE);

				if (rewardType.equals("virtualitem"))
				{
					setBitmap(
							(StoreVirtualItem) item
									.get("reward_vitem"),
							thumbnailImageView, progressBar, false);
				} else if (rewardType.equals("bucks"))
				{
					thumbnailImageView.setImageBitmap(TextureManager
							.getInstance().getBitmap("reward_bucks"));
					progressBar.setVisibility(View.GONE);
				}

				else if (rewardType.equals("coins"))
				{
					thumbnailImageView.setImageBitmap(TextureManager
							.getInstance().getBitmap("reward_coins"));
					progressBar.setVisibility(View.GONE);
				}

				else if (rewardType.equals("xp"))
				{
					thumbnailImageView.setImageBitmap(TextureManager
							.getInstance().getBitmap("reward_xp"));
					progressBar.setVisibility(View.GONE);
				}

				if (model.isClaimed)
				{
					claimButton.setVisibility(View.INVISIBLE);
					centerImage.setImageBitmap(TextureManager.getInstance()
							.getBitmap("tic"));
					centerImage.setVisibility(View.VISIBLE);
				} else
				{
					centerImage.setVisibility(View.INVISIBLE);
					claimButton.setVisibility(View.VISIBLE);

					// The reward entry travels as the button's tag and is read back in the click
					// handler.
					claimButton.setTag(item);
					claimButton.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (actionsEnabled)
							{
								actionOnUI(false);

								HashMap<String, Object> item = (HashMap<String, Object>) v
										.getTag();
								String rewardType = (String) item
										.get("reward_type");
								int rewardValue = 0;
								StoreVirtualItem rewardVItem = null;
								// Bucks, coins and xp carry an integer amount in reward_value; a
								// virtual item has none and keeps 0.
								if (!rewardType.equals("virtualitem"))
								{
									rewardValue = Integer
											.parseInt((String) item
													.get("reward_value"));
								}

								rewardVItem = (StoreVirtualItem) item
										.get("reward_vitem");
								if (rewardVItem != null)
								{
									// The item counts as ready when it is local or already has a
									// file path; otherwise its resources are downloaded first.
									if (rewardVItem.isLocal()
											|| !rewardVItem.getPath()
													.equalsIgnoreCase(""))
									{
										showAwardRewardUI(model, rewardType,
												rewardValue, rewardVItem);
									} else
									{

										final StoreVirtualItem finalRewardVItem = rewardVItem;
										final String finalRewardType = rewardType;
										final int finalRewardValue = rewardValue;

										ArrayList<StoreVirtualItem> fileItems = new ArrayList<StoreVirtualItem>();
										fileItems.add(rewardVItem);
										DownloadResourcesDialog.getInstance()
												.downloadResources(fileItems,
														"Downloading Resources ...",
														new DownloadResourcesListener()
														{

															@Override
															public void onDownloadSuccess()
															{
																// Posting to the main looper makes the alert open on
																// the UI thread, whichever thread reports success.
																new Handler(
																		Looper.getMainLooper())
																		.post(new Runnable()
																		{

																			@Override
																			public void run()
																			{
																				showAwardRewardUI(
																						model,
																						finalRewardType,
																						finalRewardValue,
																						finalRewardVItem);
																			}
																		});

															}

															@Override
															public void onDownloadStart()
															{

															}

															@Override
															public void onDownloadFailure(
																	String error)
															{
																if (error != null
																		&& error.equalsIgnoreCase("No space left on device"))
																{

																	DialogManager
																			.getInstance()
																			.show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
																					"No space left",
																					"OK",
																					"",
																					true,
																					false,
																					unableToPreview);

																} else
																{
																	DialogManager
																			.getInstance()
																			.show("Unable connecting to the server at the moment. please try later",
																					"Unable to connect",
																					"OK",
																					null,
																					true,
																					false,
																					unableToPreview);

																}

																// On either failure the UI is unlocked here so the
																// player can try again; after success, unlocking
																// comes from the award alert's OK and the dismiss it
																// causes.
																actionOnUI(true);

															}
														}, true);

									}
								} else
								{
									// Bucks, coins and xp rewards have no item to download and go
									// straight to the alert.
									showAwardRewardUI(model, rewardType,
											rewardValue, rewardVItem);
								}

							}

						}
					});
				}
			}
		}

		return view;

	}

	/**
	 * Each header tap locks the UI first. Close and breed lead to hide, whose dismiss unlocks it;
	 * help unlocks when the tutorial is dismissed; any other id unlocks at once.
	 */
	@Override
	public void onClick(View v)
	{
		actionOnUI(false);
		switch (v.getId())
		{
			case R.id.breedingEventMainCloseButton:
				hide();
				break;
			case R.id.breedingEventHelpButton:
				ArrayList<String> tutorials = TFBreedingEventHandler
						.getInstance().getCurrentEventItem().getTutorial();
				BreedingEventTutorial tuto = new BreedingEventTutorial();
				tuto.setListener(new DialogNotificationListener()
				{

					@Override
					public void onOk()
					{

					}

					@Override
					public void onDismiss()
					{

						actionOnUI(true);

					}

					@Override
					public void onClose()
					{

					}

					@Override
					public void onCancel()
					{

					}
				});
				tuto.show(tutorials);
				break;
			case R.id.breedingEventBreedFishButton:
				showBreedingUI();
				break;
			default:
				actionOnUI(true);
				break;
		}
	}

	/**
	 * Runs on every close. It unlocks the UI, re-enables the game operations blocked by show,
	 * releases the shared textures used by the rows, and unregisters every cached icon before
	 * clearing both caches, so the next show loads them again. An exception is logged and skips
	 * the remaining steps.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		try
		{
			actionOnUI(true);
			TapFishActivity.getActivity().EnableAllOperations();

			TextureManager.getInstance().releaseCachedResource(
					"breedingevent_question_disable");
			TextureManager.getInstance().releaseCachedResource(
					"breedingevent_question");
			TextureManager.getInstance().releaseCachedResource("reward_bucks");
			TextureManager.getInstance().releaseCachedResource("reward_coins");
			TextureManager.getInstance().releaseCachedResource("reward_xp");
			TextureManager.getInstance().releaseCachedResource("tic");

			StoreVirtualItem vitem = null;
			Bitmap bitmap = null;
			for (Iterator<StoreVirtualItem> iterator = bitmaps.keySet()
					.iterator(); iterator.hasNext();)
			{
				vitem = iterator.next();
				bitmap = bitmaps.get(vitem);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			bitmaps.clear();

			for (Iterator<StoreVirtualItem> iterator = grayedBitmaps.keySet()
					.iterator(); iterator.hasNext();)
			{
				vitem = iterator.next();
				bitmap = grayedBitmaps.get(vitem);
				TextureManager.getInstance().unRegisterBitmap(bitmap);
			}
			grayedBitmaps.clear();
		} catch (Exception e)
		{
			GapiLog.e("BreedingEventRewardsUI", e);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Back, Menu and Search are consumed so the dialog can be left only through its own
		// buttons; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}
		return false;
	}

	/**
	 * Opens the dialog with fresh data each time: it locks the game, unlocks this UI, shows the
	 * remaining time, recomputes the progress and rebuilds the rows before showing.
	 */
	public void show()
	{
		System.gc();
		if (view != null)
		{
			TapFishActivity.getActivity().DisableAllOperations();
			actionOnUI(true);
			// The time is multiplied by 1000 before formatting, e.g. 3600 becomes 3600000.
			long time = TFBreedingEventHandler.getInstance()
					.getTimeRemainingForEventVItem(null);
			breedingEventRemainingTimeText.setText(TapFishUtil
					.getTime(time * 1000L));
			setOffspringsProgress();
			showOffsprings();
			dialog.show();
		}
	}
}
