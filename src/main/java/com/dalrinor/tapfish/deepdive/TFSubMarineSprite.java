/*
 * Drives the deep-dive event's submarine sprite in the tank, from its arrival through the dive to
 * its return with rewards. startSubmarine moves it to the centre and then calls showPopUp, which
 * on the first run shows an introduction popup and otherwise starts roaming through
 * randomAnimation. downloadItems fetches the active collection's collectible resources, then
 * startDeepDive moves the sprite to the right edge and opens TFDeepDiveActivity. unloadSubmarine
 * brings it back with a bitmap chosen from the reward count and hands out the rewards once the
 * downloads finish. The ticket count is drawn as a badge by onDraw and saved into the event state
 * by updateSubmarine; collectibleItems is filled by downloadCollectableItems and later read by
 * wereAllCollectiblesDownloaded.
 */
package com.dalrinor.tapfish.deepdive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.animation.TFDeepDiveEventAnimations;
import com.dalrinor.tapfish.deepdive.handler.TFSubMarineListener;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.state.SubmarineRewards;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUpBig;
import com.dalrinor.tapfish.tank.Tank;

import java.util.ArrayList;

public class TFSubMarineSprite extends Sprite
{
	/**
	 * Set true by randomAnimation and after a failed download; it is only exposed through
	 * isTappable and setTappable.
	 */
	private boolean tappable = false;
	/**
	 * Ticket count shown in the badge; zero or less hides the whole overlay in onDraw, and
	 * updateSubmarine stores it in the event statistics.
	 */
	private int noOfTicketsContain = 0;
	/**
	 * Speech bubble drawn above the sprite while showTapMePopUp is set and the deep-dive tutorial
	 * is not completed.
	 */
	private Bitmap tapMe;
	/**
	 * Becomes true once the introduction popup has been answered, or straight away when it was
	 * already shown before.
	 */
	private boolean showTapMePopUp = false;
	/**
	 * Background image for the ticket-count badge.
	 */
	private Bitmap noBg;
	/**
	 * Stays null until downloadCollectableItems finds a collection; wereAllCollectiblesDownloaded
	 * treats null as nothing left to download.
	 */
	private ArrayList<Artifact> collectibleItems = null;

	/**
	 * Passes a null bitmap to Sprite and sets the default submarine bitmap at the end; the bubble,
	 * badge and submarine textures must already be in TextureManager.
	 */
	public TFSubMarineSprite(Bitmap bitmap, float currentX, float currentY) 
	{
		super(null, currentX, currentY, 0.0f);
		this.paint = new Paint();
		setAnchor(0.0f);
		setScale(0.8f);
		this.tapMe = TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("popup_tapsub"));
		this.noBg = TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("number_bg"));
		setNormalBitmap();
	}

	/**
	 * Builds the download list for the active event's current collection: it joins the level 1 to
	 * 5 lists and the general collectibles, resolves each entry by ID, and queues a thumbnail and
	 * a default zip for every ITEM artifact whose store item is not local.
	 */
	@SuppressWarnings("unchecked")
	private void downloadCollectableItems(final DownloadResourcesListener listener)
	{
		//download all references
		ArrayList<ResourceDownloadRequest> resourceList = new ArrayList<ResourceDownloadRequest>();
		if(EventHandler.getInstance() == null)
			return;
		DeepDiveEvent event = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
		if(event == null)
			return;

		ArrayList<TargetCollection> listCollections =  event.getTargetCollection();
		// The collection index must lie inside the list; with 2 collections and index 2, nothing
		// is queued and the listener succeeds at once.
		if(listCollections != null && event.getCollectionNo() < listCollections.size()){
			TargetCollection collection = listCollections.get(event.getCollectionNo());
			if(collection != null)
			{
				// Replaced on every call, so later checks see only the latest collection; with no
				// level-wise items it stays an empty list instead of null.
				collectibleItems = new ArrayList<Artifact>();
				if(collection.getLevelWiseCollectibleItems() != null)
				{

					collectibleItems.addAll(collection.getLevelWiseCollectibleItems().getLevel1CollectibleItems());
					collectibleItems.addAll(collection.getLevelWiseCollectibleItems().getLevel2CollectibleItems());
					collectibleItems.addAll(collection.getLevelWiseCollectibleItems().getLevel3CollectibleItems());
					collectibleItems.addAll(collection.getLevelWiseCollectibleItems().getLevel4CollectibleItems());
					collectibleItems.addAll(collection.getLevelWiseCollectibleItems().getLevel5CollectibleItems());
					collectibleItems.addAll(collection.getCollectibles());

					if(collectibleItems != null && collectibleItems.size() > 0)
					{
						for(Artifact artifactReference : collectibleItems)
						{
							if(artifactReference != null)
							{
								String artifactID = artifactReference.getArtifactId();
								if(artifactID != null)
								{
									// The collection holds references that carry only an ID, and
									// the full artifact comes from the event's artifact map.
									Artifact artifact = event.getArtifacts().get(artifactID);
									if(artifact != null && artifact.getType().equals(Artifact.Types.ITEM))
									{
										StoreVirtualItem item = (StoreVirtualItem)artifact.getValue();
										if(item != null && !item.isLocal())
										{
											//add to resource list
											resourceList.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, item));
											// Each remote item needs two requests, so three remote
											// items give six.
											resourceList.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, item));
										}
									}
								}

							}
						}
					}
				}
			}


		}
		if(resourceList.size() > 0)
		{
			// Delete old instance and make new one.
			DownloadResourcesDialog.destroy();
			DownloadResourcesDialog.getInstance(true).downloadResources(listener, resourceList, "Downloading Resources ...",true);
		}else
		{
			// With nothing to fetch, success is reported on the calling thread before this method
			// returns.
			listener.onDownloadSuccess();
		}
	}
	private void setNormalBitmap()
	{
		setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1")));
	}
	/**
	 * Returns true when collectibleItems is null or empty, or when every entry reports that its
	 * bitmaps exist; it stops at the first one that does not.
	 */
	private boolean wereAllCollectiblesDownloaded()
	{
		boolean result = true;
		if(collectibleItems != null)
		{
			for(Artifact artifact:collectibleItems)
			{
				if(!artifact.doBitmapsExist())
				{
					result = false;
					break;
				}
			}
		}

		return result;
	}
	/**
	 * Entry point for starting a dive. On success with every bitmap present it blocks input and
	 * clam touches and calls startDeepDive; otherwise it goes to the retry dialog, and
	 * collectedTickets is only handed on unchanged to that retry.
	 */
	public void downloadItems(final int collectedTickets) 
	{
		downloadCollectableItems(new DownloadResourcesListener(){
			@Override
			public void onDownloadStart() {/*Nothing to do here*/}
			@Override
			public void onDownloadSuccess() 
			{
				if(wereAllCollectiblesDownloaded())
				{
					TapFishActivity.getActivity().DisableAllOperations();
					Tank tank = TankManager.getInstance().getCurrentTank();
					if(tank != null && tank.getClamLayer() != null)
						tank.getClamLayer().setTouchEnabled(false);

					startDeepDive();
				}else
				{
					// A download that succeeds but leaves bitmaps missing is handled like a failed
					// download, with the same retry dialog.
					onDownloadFailure("Some images could not be downloaded. Do you want to retry?");
				}
			}
			@Override
			public void onDownloadFailure(final String errorMessage) 
			{
				// The dialogs and sprite changes below run on the main thread, whatever thread
				// reported the failure.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() 
					{
						// Lets the player tap the submarine again while the error is shown.
						setTappable(true);
						// Only this exact message, compared ignoring case, gets the storage dialog
						// with a single OK button; every other message, including the
						// missing-bitmap one, gets the retry dialog.
						if(errorMessage != null && errorMessage.equalsIgnoreCase("No space left on device"))
						{
							DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "",true,false, new DialogNotificationAdapter()
							{
								@Override
								public void onOk() 
								{
									DialogManager.getInstance().hide();
								}
							});
						}else
						{
							// Retry calls downloadItems again, which rebuilds collectibleItems and
							// the request list; close, cancel and dismiss each put the current
							// tank's submarine back to roaming and save its ticket count.
							DialogNotificationListener listener = new DialogNotificationListener(){
								@Override
								public void onOk() 
								{
									//retry downloading all references
									TapFishActivity.getActivity().DisableAllOperations();
									DialogManager.getInstance().hide();
									downloadItems(collectedTickets);
								}
								@Override
								public void onClose() 
								{
									//hide popup
									DialogManager.getInstance().hide();
									// Goes through the current tank's submarine rather than this
									// sprite, and does nothing when the tank has no submarine.
									if(TankManager.getInstance().getCurrentTank().getSubmarine() != null)
									{
										TankManager.getInstance().getCurrentTank().getSubmarine().setTappable(true);
										TankManager.getInstance().getCurrentTank().getSubmarine().randomAnimation();
										TankManager.getInstance().getCurrentTank().getSubmarine().updateSubmarine();
									}
								}
								@Override
								public void onCancel() 
								{
									DialogManager.getInstance().hide();
									if(TankManager.getInstance().getCurrentTank().getSubmarine() != null)
									{
										TankManager.getInstance().getCurrentTank().getSubmarine().setTappable(true);
										TankManager.getInstance().getCurrentTank().getSubmarine().randomAnimation();
										TankManager.getInstance().getCurrentTank().getSubmarine().updateSubmarine();
									}
								}
								@Override
								public void onDismiss() 
								{
									DialogManager.getInstance().hide();
									if(TankManager.getInstance().getCurrentTank().getSubmarine() != null)
									{
										TankManager.getInstance().getCurrentTank().getSubmarine().setTappable(true);
										TankManager.getInstance().getCurrentTank().getSubmarine().randomAnimation();
										TankManager.getInstance().getCurrentTank().getSubmarine().updateSubmarine();
									}
								}
							};
							// The progress dialog is hidden first so the error dialog is not shown
							// behind it.
							DownloadResourcesDialog.getInstance(true).hide();
							String message = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
							String title = GapiConfig.getInstance().getMsgById("no_internet_connection");
							String retryButtonText = GapiConfig.getInstance().getMsgById("retry");
							String cancelButtonText = GapiConfig.getInstance().getMsgById("cancel");
							DialogManager.getInstance().show(message, title, retryButtonText, cancelButtonText,true,true,listener);
						}
					}
				});
			}
		});
	}
	public int getNoOfTicketsContain() 
	{
		return noOfTicketsContain;
	}

	/**
	 * Moves the sprite to x = -30, just left of the screen, at half the screen height, showing the
	 * super or default bitmap. When the move ends it resets the bitmap, removes the sprite from
	 * the sub layer and clears the tank's submarine, so the sprite is detached afterwards.
	 */
	public void goSubmarineToHomeAnimation(final boolean isSupperDive)
	{
		Animation submarineExitingAnimation = TFDeepDiveEventAnimations.getInstance().moveSpriteToDesiredPosition(this, -30.0f, GameUIManager.screenHeight/2.0f);
		submarineExitingAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onEnd(AnimationEvent animationEvent) 
			{
				animationEvent.getSprite().setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1")));
				TankManager.getInstance().removeFromSubLayer(animationEvent.getSprite());
				TankManager.getInstance().getCurrentTank().setSubmarineExist(false);
				TankManager.getInstance().getCurrentTank().setSubmarine(null);
			}
			@Override
			public void onStart(AnimationEvent animationEvent) {
				if(isSupperDive)
				{
					animationEvent.getSprite().setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("supersubmarine1")));
				}else
					animationEvent.getSprite().setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1")));
			}
		});
		startAnimation(submarineExitingAnimation);
	}
	public boolean isShowTapMePopUp() {
		return showTapMePopUp;
	}
	public boolean isTappable() {
		return tappable;
	}
	/**
	 * Draws the sprite, then, only when the ticket count is above zero, draws the optional tap-me
	 * bubble and a count badge placed from the sprite's position and bitmap size.
	 */
	@Override
	public void onDraw( Canvas canvas)
	{
		super.onDraw(canvas);
		int spriteHeight = 25;
		if(getNoOfTicketsContain() > 0)
		{
			canvas.save();
			try 
			{
				// A missing or recycled bitmap is reloaded so its height and width can be read
				// below; any exception falls back to a height of 25.
				if(currentBitmap == null || currentBitmap.isRecycled())
					currentBitmap = TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1"));
				spriteHeight = currentBitmap.getHeight();
			} catch (Exception e) 
			{
				GapiLog.e("SubMarine", e);
				spriteHeight = 25;
			}

			int startXPoint = (int) (getCurrentX() - 10);
			// Example: currentY 300, bitmap height 100, scaleY 0.8 and bubble height 60 give 300 -
			// 80 - 30 - 10 = 180; x is simply currentX - 10.
			int startYPoint = (int) (getCurrentY() - spriteHeight * scaleY - tapMe.getHeight()/2 - 10);

			// draw bg
			paint.setStyle(Paint.Style.FILL);
			// draw text
			paint.setTextSize(TapFishUtil.getScaledXLowerResolutionDevices(20));
			paint.setAntiAlias(true);
			paint.setTypeface(new GameUIManager().getFontTypeFace());
			// draw Tap me button
			if(tapMe != null && !tapMe.isRecycled() && !DeepDiveEvent.isDeepDiveTutorialCompleted() && showTapMePopUp)
			{
				canvas.drawBitmap(tapMe,startXPoint, startYPoint, null);
				paint.setColor(Color.BLACK);
				int startTextXPoint = startXPoint + 20;
				int startTextYPoint = (startYPoint + tapMe.getHeight()/2);
				canvas.drawText("Tap me!", startTextXPoint, startTextYPoint, paint);
			}

			float XOffset =0,YOffset = 0;
			paint.setColor(Color.WHITE);
			if(getNoOfTicketsContain() < 0)
				noOfTicketsContain = 0;
			String noOfTickets = Integer.toString(getNoOfTicketsContain());
			// Text width is estimated as 6 units per digit inside a 33-unit background, and
			// newXOffset is half the leftover: "7" gives 27/2 = 13, "15" gives 21/2 = 10.
			int length = noOfTickets.length();
			int textWidth= length * 6;
			int bgWidth = 33;
			int diff = bgWidth - textWidth;
			int newXOffset = diff/2;
			// Direction 0 (moving right, as startDeepDive sets it) puts the badge at the right
			// edge of the scaled bitmap minus the centring offset; any other direction puts it 10
			// units in from the left.
			if(direction ==0)
			{
				XOffset = (startXPoint + currentBitmap.getWidth() * scaleX) - TapFishUtil.getScaledXLowerResolutionDevices(newXOffset);
				// The badge background sits 45 scaled units above the bitmap-height line, and the
				// number sits 20 units above it.
				YOffset = startYPoint + currentBitmap.getHeight() - TapFishUtil.getScaledYLowerResolutionDevices(45);
				// draw no of ticket bg
				canvas.drawBitmap(noBg,XOffset,YOffset, null);
				XOffset = startXPoint + currentBitmap.getWidth() * scaleX;
				YOffset = startYPoint + currentBitmap.getHeight() - TapFishUtil.getScaledYLowerResolutionDevices(20);
				// draw number text
				if(getNoOfTicketsContain() >= 20)
				{
					XOffset = startXPoint + currentBitmap.getWidth() * scaleX - TapFishUtil.getScaledXLowerResolutionDevices(4);
					YOffset = startYPoint + currentBitmap.getHeight() - TapFishUtil.getScaledYLowerResolutionDevices(20);
					canvas.drawText("" + getNoOfTicketsContain(), XOffset,YOffset, paint);
				}
				else
					canvas.drawText("" + getNoOfTicketsContain(), XOffset,YOffset, paint);
			}else 
			{
				XOffset = startXPoint + TapFishUtil.getScaledXLowerResolutionDevices(10);
				YOffset = startYPoint + currentBitmap.getHeight() - TapFishUtil.getScaledYLowerResolutionDevices(45);
				// draw no of ticket bg
				canvas.drawBitmap(noBg,XOffset,YOffset, null);

				XOffset = startXPoint + TapFishUtil.getScaledXLowerResolutionDevices(newXOffset+10);
				YOffset = startYPoint + currentBitmap.getHeight() - TapFishUtil.getScaledYLowerResolutionDevices(20);
				// draw number text
				if(getNoOfTicketsContain() >= 20)
				{
					// On the left side, counts of 20 or more use newXOffset + 6 instead of
					// newXOffset + 10.
					XOffset = startXPoint + TapFishUtil.getScaledXLowerResolutionDevices(newXOffset+6);
					YOffset = startYPoint + currentBitmap.getHeight() - TapFishUtil.getScaledYLowerResolutionDevices(20);
					canvas.drawText("" + getNoOfTicketsContain(), XOffset,YOffset, paint);
				}else
					canvas.drawText("" + getNoOfTicketsContain(), XOffset,YOffset, paint);
			}
			// Matches the save made before the overlay was drawn.
			canvas.restore();
		}
	}
	
	/**
	 * Makes the submarine tappable again, resets it to the default bitmap, starts a random roaming
	 * animation and sets a new TFSubMarineListener as its touch handler; startDeepDive removes
	 * that handler again.
	 */
	public void randomAnimation()
	{
		tappable = true;
		this.setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap("defaultsubmarine1")));
		Animation submarineExistingAnimation = TFDeepDiveEventAnimations.getInstance().getRandomAnimation(this);
		startAnimation(submarineExistingAnimation);
		this.setTouchListener(new TFSubMarineListener());
	}
	public void setIsShowTapMePopUp(boolean flag) 
	{
		showTapMePopUp = flag;
	}
	public void setNoOfTicketsContain(int noOfTicketsContain)
	{
		this.noOfTicketsContain = noOfTicketsContain;
	}
	public void setTappable(boolean isTappable) 
	{
		tappable = isTappable;
	}
	/**
	 * On the first run, shown by the stored preference being false, it shows the talking popup and
	 * records the flag; pressing Yes hides both popup types, starts roaming and then re-enables
	 * input and clam touches on the main thread. On later runs it goes straight to roaming and
	 * enables input.
	 */
	public void showPopUp()
	{
		TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		boolean isSubMarinePopUpShown = sharedPreferences.getBoolean("IS_SUBMARINE_POPUP_SHOWN", false);
		if(isSubMarinePopUpShown)
		{
			showTapMePopUp = true;
			randomAnimation();
			TapFishActivity.getActivity().EnableAllOperations();
		}else
		{
			Display display = ((Activity)BaseActivity.getContext()).getWindowManager().getDefaultDisplay();
			// Width and height are taken as the larger and smaller side, giving landscape values
			// in any orientation; a 1280x720 display gives a 560x300 popup from the 350x200 size
			// meant for 800x480.
			int screenWidth =  Math.max(display.getWidth(), display.getHeight());
			int screenHeight = Math.min(display.getWidth(), display.getHeight());
			int popupWidth = 350 * screenWidth / 800;
			int popupHeight = 200 * screenHeight / 480;
			try {
				currentBitmap.getWidth();
				currentBitmap.getHeight();
			} catch (Exception e) {
				GapiLog.e("SubMarine", e);
			}
			// The popup offsets are measured from the screen's horizontal centre and from the
			// sprite's y, aiming at the scaled point (490, 155).
			int startXOffSet  = (int) (TapFishUtil.getScaledX(490.0f) - GameUIManager.screenWidth / 2.0f);
			int startYOffset = (int) (TapFishUtil.getScaledY(155.0f) - getCurrentY());
			PopUpManager.getInstance().show(DeepDiveTalkingPopUp.class, startXOffSet, startYOffset, popupWidth, popupHeight,"Congrats, You've got a pearl!", "Are you ready for an adventure?","Yes" ,new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					PopUpManager.getInstance().hide(DeepDiveTalkingPopUp.class);
					PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
					randomAnimation();
					showTapMePopUp = true;
					
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Enabling all operation.
							TapFishActivity.getActivity().EnableAllOperations();
							TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);	
						}}
					);
				}
			});
			// The flag is saved as soon as the popup is shown, before Yes is pressed, so an
			// unanswered popup is not shown again.
			sharedPreferences.putBoolean("IS_SUBMARINE_POPUP_SHOWN", true);
		}
	}
	
	/**
	 * Removes the touch handler so the sprite ignores taps during the dive, then always moves it
	 * to the right screen edge at half height. When that move ends it starts the bubble effect,
	 * clears isSubReadyToUnload and opens TFDeepDiveActivity, all on the main thread.
	 */
	public void startDeepDive() 
	{
		this.setTouchListener(null);
		if(this.getCurrentX()>GameUIManager.screenWidth)
			setDirection(1);// if submarine comes from right side then start moving to left side
		else
			setDirection(0); //if submarine comes from left side then start moving to right side
		Animation deepDiveAnimation = TFDeepDiveEventAnimations.getInstance().moveSpriteToDesiredPosition(this, GameUIManager.screenWidth, GameUIManager.screenHeight/2.0f);
		deepDiveAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onEnd(AnimationEvent animationEvent) 
			{
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						TankManager.getInstance().getCurrentTank().createBubbleAnimation(false,true,true);
						EventManager.getInstance().isSubReadyToUnload = false;
						Intent intent = new Intent(((Activity)BaseActivity.getContext()), TFDeepDiveActivity.class);
						((Activity)BaseActivity.getContext()).startActivity(intent);
					}
				});
			}
			@Override
			public void onStart(AnimationEvent animationEvent) 
			{
			}
		});
		startAnimation(deepDiveAnimation);
	}
	/**
	 * Runs when the submarine first appears: it blocks input, moves the sprite to the centre and
	 * then calls showPopUp on the main thread.
	 */
	public void startSubmarine() 
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				// Input stays disabled until the submarine has arrived and, the first time, the
				// introduction popup's button is pressed.
				TapFishActivity.getActivity().DisableAllOperations();
			}
		});
		Animation submarineExistingAnimation = TFDeepDiveEventAnimations.getInstance().moveToCenterAnimation(this);
		submarineExistingAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onEnd(AnimationEvent animationEvent)
			{
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						showPopUp();
					}
				});
			}
			@Override
			public void onStart(AnimationEvent animationEvent) {}
		});
		startAnimation(submarineExistingAnimation);
	}
	/**
	 * Brings the submarine back after a dive. If the first level-detail tuple reports a monster,
	 * it roams instead; otherwise it enters from the right edge with a bitmap showing the rewards,
	 * and once centred it marks the event ready to unload, downloads the collectibles and then
	 * hands the rewards to UnloadRewards.
	 */
	public void unloadSubmarine()
	{
		EventHandler eventHandler = EventHandler.getInstance();
		// Stays 1 when there is no handler, event or state, which selects "defaultsubmarine1".
		int noOfWells = 1;
		boolean isSupperDive = false;
		boolean isFlee = false;
		if(eventHandler != null)
		{
			EventState currentState = eventHandler.getCurrentEventState();
			if(currentState != null)
			{
				DeepDiveLevelDetailTable deepDiveLevelDetailTable = (DeepDiveLevelDetailTable) currentState.getStateTable("deep_dive_level_detail");
				if(!deepDiveLevelDetailTable.isEmpty())
				{
					DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple levelDetailTuple = deepDiveLevelDetailTable.get(0);
					
					// A monster was found on this dive: the submarine keeps moving around instead of unloading
					if(levelDetailTuple != null && levelDetailTuple.isMonsterFound()){
						randomAnimation();
						return;
					}
				}
			}
		}
		if(eventHandler != null)
		{
			DeepDiveEvent activeEvent = (DeepDiveEvent) eventHandler.getActiveEvent();
			if(activeEvent != null)
			{
				EventState eventState = eventHandler.getCurrentEventState();
				if(eventState !=null)
				{
					SubmarineRewards submarineRewards = (SubmarineRewards)eventState.getStateTable("submarine_rewards");
					if(submarineRewards != null && submarineRewards.size() > 0){
						// The count comes from the submarine_rewards table when it has rows,
						// otherwise from the event's current dive reward count.
						noOfWells = submarineRewards.size() ;
					}else{
						noOfWells = activeEvent.getCurrentDiveRewardCount();
					}
					// One is added to the count: 3 rewards select "defaultsubmarine4" and 0
					// rewards select "defaultsubmarine1".
					noOfWells = noOfWells + 1;
					isSupperDive = activeEvent.isWasSuperDive();
					isFlee       = activeEvent.isWasFlee();
				}
			}
		}
		Bitmap bitmap = TextureManager.getInstance().getBitmap("defaultsubmarine" + noOfWells);
		// Only the default name has this fallback; the super-dive lookup next replaces it with no
		// fallback, and a flee then replaces both with "defaultsubmarine2".
		if(bitmap == null)
			bitmap = TextureManager.getInstance().getBitmap("defaultsubmarine1");
		if(isSupperDive)
			bitmap = TextureManager.getInstance().getBitmap("supersubmarine" + noOfWells);
		if(isFlee)
			bitmap = TextureManager.getInstance().getBitmap("defaultsubmarine" + 2);
		setBitmap(TapFishUtil.scaledBitmap(bitmap));
		// Starts at the right screen edge, centred vertically by half the sprite's height.
		setPosition(GameUIManager.screenWidth, GameUIManager.screenHeight/2.0f - getHeight()/2.0f);
		Animation submarineExistingAnimation = TFDeepDiveEventAnimations.getInstance().moveToCenterAnimation(this);
		submarineExistingAnimation.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onEnd(AnimationEvent animationEvent)
			{
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						((DeepDiveEvent)EventHandler.getInstance().getActiveEvent()).setReadyToUnload(true);
						downloadCollectableItems(new DownloadResourcesListener()
						{
							@Override
							public void onDownloadStart() {/*Nothing to do here*/}
							@Override
							public void onDownloadSuccess() 
							{
								// Rewards are handed out only after the collectibles have
								// downloaded, or at once when none are remote.
								UnloadRewards.getInstance().getRewardedItems();
							}
							@Override
							public void onDownloadFailure(String errorMessage)
							{
								// The rewards stay on board: the player is told and may retry the
								// download, as for the dive's own download.
								final DownloadResourcesListener retryListener = this;
								new Handler(Looper.getMainLooper()).post(new Runnable()
								{
									@Override
									public void run()
									{
										DownloadResourcesDialog.getInstance(true).hide();
										String message = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
										String title = GapiConfig.getInstance().getMsgById("no_internet_connection");
										String retryButtonText = GapiConfig.getInstance().getMsgById("retry");
										String cancelButtonText = GapiConfig.getInstance().getMsgById("cancel");
										DialogManager.getInstance().show(message, title, retryButtonText, cancelButtonText,true,true,new DialogNotificationAdapter()
										{
											@Override
											public void onOk()
											{
												DialogManager.getInstance().hide();
												downloadCollectableItems(retryListener);
											}
											@Override
											public void onCancel()
											{
												DialogManager.getInstance().hide();
											}
										});
									}
								});
							}
						});
					}
				});
			}
			@Override
			public void onStart(AnimationEvent animationEvent) 
			{
			}
		});
		startAnimation(submarineExistingAnimation);
	}
	/**
	 * Writes the ticket count into the first row of the event_statistics table and saves the event
	 * state; a count of zero or less is reset to 0 and the submarine is marked absent. Nothing
	 * happens without a handler or state, or when the table is empty.
	 */
	public void updateSubmarine()
	{
		if(EventHandler.getInstance() != null)
		{
			EventState eventState=EventHandler.getInstance().getCurrentEventState();
			if(eventState != null)
			{
				EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");
				if(!eventStatistics.isEmpty())
				{
					EventStatistics.EventStatisticsTuple statisticsTuple = eventStatistics.get(0);
					if(getNoOfTicketsContain() <= 0)
					{
						statisticsTuple.setSubmarineStatus(false);
						statisticsTuple.setNoOfticketsOpen(0);
						noOfTicketsContain = 0;
					}else
					{
						statisticsTuple.setSubmarineStatus(true);
						statisticsTuple.setNoOfticketsOpen(noOfTicketsContain);
					}
					EventHandler.getInstance().updateEventState(eventState);
				}
			}
		}
	}
}
