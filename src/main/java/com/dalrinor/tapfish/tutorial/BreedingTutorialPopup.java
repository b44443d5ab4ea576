/*
 * Runs a scripted breeding tutorial as an overlay added on top of a parent view inside a hosting
 * dialog. The constructor builds the overlay and hides most of its pieces. setPosition must follow
 * it: it stores the dialog, aligns the fish list and pointing hand to the real tank, and loads the
 * first two breedable fishes. Taps then advance a fixed sequence: first fish, second fish, breed
 * button, heart animation, egg with countdown, speed-up bubble and confirmation dialog, and
 * finally a "Move" button that adds the child to the tank and closes everything through the exit
 * button's handler. Fields hold each step's views and items, and the saved hand position is shared
 * between the step handlers.
 */
package com.dalrinor.tapfish.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations.Direction;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the two fish images and the breed button, and as the
 * FishBubbleListner handed to the FishBubbleDialog created after the heart animation.
 */
public class BreedingTutorialPopup implements View.OnClickListener,FishBubbleListner {

	private ImageView tutItemOne, tutItemOneGlow ,tutItemTwo, tutItemTwoGlow, bgTankImage;
	private TextView tutItemOneText, tutItemTwoText,babyFishName,babyFishRemainingTime;
	private View tutorialView;
	private RelativeLayout tutorialOverlay, breedBlockFishesList, tankLayout;
	private ImageView egg, fishRight, fishLeft, exitButton, handBg, breedBtnGlow,heartImage;
	private Button breedBtn, cancelBtn;
	private RelativeLayout bubble;
	/**
	 * Spot in front of the breed button, set by the second-fish click and restored by showHand
	 * after hideHand moved the hand away; both stay 0 until that click.
	 */
	private int handPositionX, handPositionY;
	/**
	 * The first two breedable fishes loaded by setPosition and the child found for them;
	 * virtualItemFish2 stays null when only one breedable fish exists.
	 */
	private StoreVirtualItem virtualItemFish1, virtualItemFish2, breededItem;
	private TapFishActivity activity;
	private LayoutInflater layoutInflater;
	/**
	 * parentDialog is the hosting dialog passed to setPosition; dialog is the speed-up
	 * confirmation built by showDialog and closed by dismissDialog.
	 */
	private Dialog parentDialog, dialog;
	/**
	 * One fading glow instance reused by every glow in the tutorial, including the one inside the
	 * speed-up dialog.
	 */
	private AlphaAnimation fadeOutAnim;
	private ScaleAnimation animation1;
	private ScaleAnimation animation2;
	private AnimationSet animationSet;

	/**
	 * Inflates the tutorial layout and adds it to parentView's RelativeLayoutP container, so
	 * parentView must contain that id. Everything except the first fish choice is hidden so later
	 * steps can reveal their pieces in order.
	 */
	public BreedingTutorialPopup(View parentView) {
		activity = TapFishActivity.getActivity();
		this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout parentLayout = (RelativeLayout) parentView.findViewById(R.id.RelativeLayoutP);		
		tutorialView = layoutInflater.inflate(R.layout.fish_breed_tutorial_popup, null);
		// MATCH_PARENT plus all four align-parent rules stretch the overlay over the whole
		// container, so its blocking layer covers every control below it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		this.tutorialView.setLayoutParams(lp);
		parentLayout.addView(tutorialView);
		tutorialOverlay = (RelativeLayout) tutorialView.findViewById(R.id.breedBlockingLayer);
		// swallow clicks so the views underneath stay blocked
		tutorialOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		breedBlockFishesList = (RelativeLayout) tutorialView.findViewById(R.id.breedBlockFishesList);	
		fishRight = (ImageView) tutorialView.findViewById(R.id.tank_fish_b);
		fishLeft = (ImageView) tutorialView.findViewById(R.id.tank_fish_a);
		tutItemOne = (ImageView) tutorialView.findViewById(R.id.tutBreedItemOneImage);
		tutItemOneText = (TextView) tutorialView.findViewById(R.id.tutBreedItemOneName);
		tutItemOneGlow = (ImageView) tutorialView.findViewById(R.id.tutBreedItemOneGlow);
		tutItemTwo = (ImageView) tutorialView.findViewById(R.id.tutBreedItemTwoImage);
		tutItemTwoText = (TextView) tutorialView.findViewById(R.id.tutBreedItemTwoName);
		tutItemTwoGlow = (ImageView) tutorialView.findViewById(R.id.tutBreedItemTwoGlow);
		bubble = (RelativeLayout) tutorialView.findViewById(R.id.bubble_layout);
		
		exitButton = (ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
		
		// Closes the tutorial from any step; the "Move" button also ends up here through
		// performClick.
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Listeners are detached before the dialog is cancelled, so neither the blocking
				// layer nor the key filter from setPosition stays attached afterwards;
				// parentDialog must already be set by setPosition, or this throws.
				tutorialOverlay.setOnClickListener(null);
				((RelativeLayout)activity.findViewById(R.id.tutorialViewContainer)).removeAllViews();
				parentDialog.setOnKeyListener(null);
				TutorialController.getInstance().endTutorial();
				parentDialog.cancel();
				activity.EnableAllOperations();
			}
		});
		
		handBg = (ImageView) tutorialView.findViewById(R.id.hand_bg);
		// The hand starts by pointing at the first fish slot; its margins are set later in
		// setPosition.
		TutorialAnimations.fingerPointingAnimation(handBg, Direction.RIGHT_TOP);

		breedBtn = (Button) tutorialView.findViewById(R.id.Button01);
		breedBtnGlow = (ImageView) tutorialView.findViewById(R.id.buttonGlow);
		cancelBtn = (Button) tutorialView.findViewById(R.id.Button02);
		breedBtn.setText(GapiConfig.getInstance().getMsgById("breed"));
		breedBtn.setTextSize(15);
		breedBtn.setTextColor(Color.WHITE);
		// The breed and cancel buttons stay hidden until both fish have been picked.
		breedBtn.setVisibility(View.INVISIBLE);
		breedBtnGlow.setVisibility(View.INVISIBLE);
		cancelBtn.setVisibility(View.INVISIBLE);
		tankLayout = (RelativeLayout) tutorialView.findViewById(R.id.RelativeLayout05);
		// Alpha goes from 1 to 0 over 500 ms and restarts forever, so the glow blinks twice per
		// second.
		fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnim.setDuration(500);
		fadeOutAnim.setRepeatCount(Animation.INFINITE);
		fadeOutAnim.setRepeatMode(Animation.RESTART);
		tutItemOneGlow.startAnimation(fadeOutAnim);
		heartImage = (ImageView) tutorialView.findViewById(R.id.ImageView08);
		egg = (ImageView) tutorialView.findViewById(R.id.EggImage);
		babyFishName = (TextView) tutorialView.findViewById(R.id.FishNameNew);
		babyFishRemainingTime = (TextView) tutorialView.findViewById(R.id.RemainingTimeText);
		fishRight.setVisibility(View.INVISIBLE);
		fishLeft.setVisibility(View.INVISIBLE);
		heartImage.setVisibility(View.INVISIBLE);
		egg.setVisibility(View.INVISIBLE);
		babyFishName.setVisibility(View.INVISIBLE);
		babyFishRemainingTime.setVisibility(View.INVISIBLE);
		tankLayout.setVisibility(View.INVISIBLE);
		// Only the first fish is clickable at first; the second fish's listener is attached when
		// the first is picked, which enforces the order.
		tutItemOne.setOnClickListener(this);
	}

	/**
	 * Listener for the heart AnimationSet built in playHeartAnimation; its end step turns the tank
	 * into the egg-and-countdown stage.
	 */
	Animation.AnimationListener heartAnimationListener = new Animation.AnimationListener() {
		private FishBubbleDialog fishDialog;
		private CountDownTimer counter;

		@Override
		public void onAnimationStart(Animation arg0) {
			// The breed button is disabled while the hearts play, so it cannot be tapped again
			// mid-animation.
			if (heartImage != null) {
				heartImage.setVisibility(View.VISIBLE);
			}
			if (breedBtn!=null) {
				breedBtn.setEnabled(false);
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// The parent fish and the hearts are hidden because the egg shown below takes their
			// place.
			fishRight.setVisibility(View.INVISIBLE);
			fishLeft.setVisibility(View.INVISIBLE);
			heartImage.setVisibility(View.INVISIBLE);
			// The label now names the next action, but the button stays disabled until the bubble
			// listener's onFinish enables it again.
			breedBtn.setText("Speed Up");

			// A timer left from an earlier end callback is cancelled first, so two timers never
			// write to the same label.
			if (counter != null) {
				counter.cancel();
			}
			// 86400 * 1000 is 86,400,000 ms, well within int range: a 24-hour countdown ticking
			// each second, whose first tick shows about 86,399 seconds formatted by TapFishUtil.
			counter = new CountDownTimer(86400 * 1000, 1000) {

				public void onTick(long millisUntilFinished) {
					// Once the hosting dialog is no longer showing, the timer stops itself instead
					// of updating hidden views.
					if (parentDialog != null && !parentDialog.isShowing()) {
						cancel();
						return;
					}

					babyFishRemainingTime.setText("" + TapFishUtil.formatTimeIntoHHMMSSForBreed(millisUntilFinished / 1000));
				}

				public void onFinish() {
				}
			}.start();
			// getBreededFish returns null when either parent item is null.
			// virtualItemFish2 is only set when setPosition found at least two breedable fishes.
			breededItem = getBreededFish(virtualItemFish1, virtualItemFish2);
			if (breededItem != null) {
				babyFishName.setText(breededItem.getName());
			}
			egg.setVisibility(View.VISIBLE);
			babyFishName.setVisibility(View.VISIBLE);
			babyFishRemainingTime.setVisibility(View.VISIBLE);
			// Passes this popup as the FishBubbleListner together with the value 2; the dialog
			// object is kept only in this listener's field.
			fishDialog = new FishBubbleDialog(BreedingTutorialPopup.this, 2);
			
		}
	};

	//dismiss onFinish speedup
	private void dismissDialog()
	{
		// Closes the speed-up dialog, then shows the child's texture "1" on the egg and turns the
		// button into "Move", whose click puts the child into the tank and closes the tutorial the
		// way the exit button does.
		dialog.cancel();
		showHand();
		// Clearing the background leaves only the child's bitmap visible on the egg view.
		egg.setBackgroundResource(0);
		egg.setImageBitmap(TextureManager.getInstance().getBitmap(breededItem, "1"));
		babyFishRemainingTime.setVisibility(View.INVISIBLE);
		// Restores the active look that the breed tap replaced with the gray style and black text.
		breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
		breedBtn.setTextColor(Color.WHITE);

		breedBtn.setEnabled(true);
		breedBtn.setText("Move");
		breedBtnGlow.setVisibility(View.VISIBLE);
		breedBtnGlow.startAnimation(fadeOutAnim);
		breedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The child is added with the arguments 100, 100, true, false and no callback,
				// then the exit button's handler tears the tutorial down.
				TankManager.getInstance().addFish(breededItem, 100, 100, true, false, null);
				exitButton.performClick();
			}
		});
	}
	
	//get breed fish
	private StoreVirtualItem getBreededFish(StoreVirtualItem firstParent, StoreVirtualItem secondParent) {
		// Looks the child up by the two parent ids as strings, in the order given. A child that is
		// not local starts a download whose listener checks its textures.
		if (firstParent == null || secondParent == null) {
			return null;
		}
		// The parents' short ids are passed as decimal strings, first parent first; for example,
		// ids 12 and 7 are looked up as "12" and "7".
		StoreVirtualItem virtualItem = TapFishUtil.getFromBreedTable(Short.toString(firstParent.getVirtualItemId()), Short.toString(secondParent.getVirtualItemId()));
		if (virtualItem != null) {
			if (!virtualItem.isLocal()) {
				// The download runs through Gapi and the item is returned at once, before it
				// finishes, so callers may use it while its textures are still being fetched.
				Gapi.getInstance().storeItemPath(new TapFishStoreItemZipListener(virtualItem, 0), virtualItem);
			}
		}
		return virtualItem;
	}

	/**
	 * Download callback for a child fish; only onSuccess has a body.
	 */
	private class TapFishStoreItemZipListener implements StoreItemListener {
		public TapFishStoreItemZipListener(StoreItemModel model, int requestIndex) {
		}

		@Override
		public void onDownloadingStart() {
		}

		@Override
		public void onFail(IStoreItemModel model, Constants.StatusType status, String errorMessage) {
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onSuccess(final IStoreItemModel storeItem, String path) {
			StoreVirtualItem virtualItem = (StoreVirtualItem) storeItem;
			String pathForZip = path;
			// A null path is stored as an empty string, so setPath never receives null.
			if (path == null) {
				pathForZip = "";
			}
			virtualItem.setPath(pathForZip);
			TextureManager txrMngr = TextureManager.getInstance();
			// All four textures, "1", "2", "3" and "selected", must exist; if any is missing, the
			// image_not_found message is shown.
			if (!txrMngr.isAllBitmapsExists(virtualItem, new String[] {"1", "2", "3", "selected"})) {
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("image_not_found"), null, null,
						null, true, false, new DialogNotificationListener() {

							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
							}

							@Override
							public void onDismiss() {
								// Dismissing the message hides it the same way as pressing OK.
								onOk();
							}

							@Override
							public void onClose() {
							}

							@Override
							public void onCancel() {

							}
						});
			}
		}
	}

	// play the heart animation
	public void playHeartAnimation(int speedup) {
		// Builds a two-part pulse for the heart. A speedup of 0 repeats both parts forever; any
		// other value repeats each part once and the whole set speedup times, and the tutorial's
		// breed tap passes 1.
		int xHalf = 0, yHalf = 0;
		if (heartImage != null) {
			heartImage.clearAnimation();
			heartImage.setAnimation(null);
		}
		animation1 = null;
		animation2 = null;
		if (heartImage != null) {
			heartImage.setVisibility(View.VISIBLE);
		}
		// 50 / 100f gives 0.5, so with RELATIVE_TO_SELF both scales pivot on the heart's centre.
		xHalf = 50;
		yHalf = 50;
		// animation1 grows from half size to one and a half times size over 5000 ms, and
		// animation2 shrinks back the same way; the cast happens before the division, so (float) 1
		// / 2 is 0.5, not integer 0.
		animation1 = new ScaleAnimation(((float) 1 / 2), ((float) 3 / 2), ((float) 1 / 2), ((float) 3 / 2),
				ScaleAnimation.RELATIVE_TO_SELF, xHalf / 100f, ScaleAnimation.RELATIVE_TO_SELF,
				yHalf / 100f);
		animation1.setDuration(5000);
		animation2 = new ScaleAnimation(((float) 3 / 2), ((float) 1 / 2), ((float) 3 / 2), ((float) 1 / 2),
				ScaleAnimation.RELATIVE_TO_SELF, xHalf / 100f, ScaleAnimation.RELATIVE_TO_SELF,
				yHalf / 100f);
		animation2.setDuration(5000);
		// true makes both scales share one interpolator. Neither scale has a start offset, so the
		// set runs them over the same window and multiplies their factors.
		animationSet = new AnimationSet(true);

		if (speedup == 0) {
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
				animationSet.reset();
				animationSet.setRepeatCount(speedup);
			}
		}
		// The listener is attached here whichever branch ran, so heartAnimationListener sees the
		// start and end of every run.
		if (animationSet != null && heartImage != null) {
			animationSet.addAnimation(animation1);
			animationSet.addAnimation(animation2);
			animationSet.setAnimationListener(heartAnimationListener);
			heartImage.startAnimation(animationSet);
		}
	}

	/**
	 * Must run after the constructor and before any tap, since later steps rely on parentDialog,
	 * bgTankImage and the loaded fish; it needs at least one breedable fish, or get(0) throws.
	 */
	public void setPosition(View parentView, Dialog dialog) {
		parentDialog = dialog;
		// Back, menu and search are swallowed on their down event, so those keys cannot close the
		// hosting dialog during the tutorial; other keys pass on.
		parentDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override

			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return event.getAction() == KeyEvent.ACTION_DOWN;
				}
				return false; // pass on to be processed as normal
			}
		});
		// This tankLayout is the parent screen's tank, held in a local that shadows the overlay's
		// tank field.
		RelativeLayout tankLayout = (RelativeLayout) parentView.findViewById(R.id.RelativeLayout06);
		int[] location = new int[2];
		tankLayout.getLocationOnScreen(location);
		bgTankImage = (ImageView) parentView.findViewById(R.id.ImageView02);
		RelativeLayout.LayoutParams lpfishesList = (LayoutParams) breedBlockFishesList.getLayoutParams();
		float scale = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
		// Margins come from the tank's screen position and the density: at density 2 with the tank
		// at (100, 300), the list sits at (84, 292) and the hand at (210, 320).
		lpfishesList.leftMargin = location[0] - (int) (8.0f * scale);
		lpfishesList.topMargin = location[1] - (int) (4.0f * scale);
		breedBlockFishesList.setLayoutParams(lpfishesList);
		RelativeLayout.LayoutParams lpHand = (LayoutParams) handBg.getLayoutParams();
		lpHand.leftMargin = location[0] + (int) (55.0f * scale);
		lpHand.topMargin = location[1] + (int) (10.0f * scale);
		handBg.setLayoutParams(lpHand);
		ArrayList<FishDB> breedAbleFishes;
		breedAbleFishes = BreedManager.getInstance().getBreedAbleFishDBs();
		// Only the first two breedable fishes are used, in the order BreedManager returns them.
		FishDB fishDB = breedAbleFishes.get(0);
		virtualItemFish1 = TapFishUtil.getVirtualItem(fishDB.storeID, fishDB.categoryID, fishDB.virtualItemID);
		
		tutItemOne.setTag(virtualItemFish1);
		tutItemOneText.setText(virtualItemFish1.getName());
		// Texture "2" is shown for each fish in the selection list, while the tank views use "1".
		BitmapDrawable bdrawable = new BitmapDrawable(TextureManager.getInstance().getBitmap(virtualItemFish1, "2"));
		tutItemOne.setImageDrawable(bdrawable);
		// With one breedable fish, the second slot keeps its layout content and virtualItemFish2
		// stays null.
		if(breedAbleFishes.size() > 1)
		{
			fishDB = breedAbleFishes.get(1);
			virtualItemFish2 = TapFishUtil.getVirtualItem(fishDB.storeID, fishDB.categoryID, fishDB.virtualItemID);
			tutItemTwo.setTag(virtualItemFish2);
			tutItemTwoText.setText(virtualItemFish2.getName());
			bdrawable = new BitmapDrawable(TextureManager.getInstance().getBitmap(virtualItemFish2, "2"));
			tutItemTwo.setImageDrawable(bdrawable);
		}
	}
	
	//show Buy Dialog
	public void showDialog()
	{
		// Builds the speed-up confirmation over the activity; it is stored in the dialog field so
		// dismissDialog can close it after OK.
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.dialog_yes, null);
		dialog = new Dialog(activity, R.style.Transparent);
		dialog.setContentView(layout);

		Button okbtn = (Button) dialog.findViewById(R.id.OkButton);
		Button cancelbtn = (Button) dialog.findViewById(R.id.CancelButton);
		Button cancelbtn_grayed = (Button) dialog.findViewById(R.id.CancelButtonGrayed);
		Button closeBtn = (Button) dialog.findViewById(R.id.dialog_yes_closeBtn);
		ImageView glow = (ImageView) dialog.findViewById(R.id.glow);
		ImageView hand_bg = (ImageView) dialog.findViewById(R.id.popup_hand);

		TextView tvMessage = (TextView) dialog.findViewById(R.id.MessageText);
		TextView tvmessagebold = (TextView) dialog.findViewById(R.id.MessageBold);
		TutorialAnimations.fingerPointingAnimation(hand_bg, Direction.LEFT_BOTTOM);
		
		tvMessage.setText("Speed Up now for 8 fish bucks.");
		tvmessagebold.setText("");
		hand_bg.setVisibility(View.VISIBLE);
		// The close button is removed and the real cancel button disabled, so OK is the only way
		// forward; the grayed cancel button only shows its label.
		closeBtn.setVisibility(View.GONE);
		cancelbtn.setEnabled(false);
		glow.startAnimation(fadeOutAnim);
		
		okbtn.setText("Ok");
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		okbtn.setBackgroundResource(R.layout.button_pressed_forall);
		cancelbtn_grayed.setText("Cancel");
		cancelbtn_grayed.setTextColor(Color.WHITE);
		new GameUIManager().setTypeFace(tvmessagebold, 18);
		new GameUIManager().setTypeFace(tvMessage, 16);
		new GameUIManager().setTypeFace(cancelbtn_grayed);
		new GameUIManager().setStandardButton(cancelbtn, R.layout.button_pressed);
		new GameUIManager().setStandardButton(okbtn, R.layout.button_pressed);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Handles the three tutorial taps; each step removes its own listener and attaches the
		// next one, so taps outside that order do nothing.
		switch (v.getId()) {
		case R.id.tutBreedItemOneImage:
			// bgTankImage is found by setPosition, so a tap before setPosition ran would throw
			// here.
			bgTankImage.setVisibility(View.INVISIBLE);
			tutItemOneGlow.clearAnimation();
			tutItemOne.setVisibility(View.INVISIBLE);
			tutItemOneText.setVisibility(View.INVISIBLE);
			tutItemOneGlow.setVisibility(View.INVISIBLE);
			tutItemTwoGlow.setVisibility(View.VISIBLE);
			tutItemTwoGlow.startAnimation(fadeOutAnim);
			tutItemOneGlow.setOnClickListener(null);
			tankLayout.setVisibility(View.VISIBLE);
			fishLeft.setVisibility(View.VISIBLE);
			// The tag holds the fish item that setPosition stored.
			StoreVirtualItem virtualItem = (StoreVirtualItem) v.getTag();
			if (virtualItem != null) {
				if (virtualItem.isLocal()) {
					fishLeft.setImageBitmap(TextureManager.getInstance().getBitmap(virtualItem, "1"));
				} else {
					fishLeft.setImageBitmap(TextureManager.getInstance().getBitmap(virtualItem, "1"));
				}
			}
			// The hand moves 85 dp down from its current screen spot, toward the second fish slot.
			int[] Location = new int[2];
			handBg.getLocationOnScreen(Location);
			float scale = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams lpHand = (LayoutParams) handBg.getLayoutParams();
			lpHand.leftMargin = Location[0];
			lpHand.topMargin = Location[1] + (int) (85.0f * scale);
			handBg.setLayoutParams(lpHand);
			tutItemTwo.setOnClickListener(this);
			
			break;
		case R.id.tutBreedItemTwoImage:
			fishRight.setVisibility(View.VISIBLE);
			virtualItem = (StoreVirtualItem) v.getTag();
			if (virtualItem != null) {
				if (virtualItem.isLocal()) {
					// The right fish uses the rotated variant of texture "1" from getbitmapR,
					// while the left fish uses the plain one.
					fishRight.setImageBitmap(getbitmapR(virtualItem, "1"));
				} else {
					fishRight.setImageBitmap(getbitmapR(virtualItem, "1"));
				}
			}
			tutItemTwo.setOnClickListener(null);
			tutItemTwoGlow.clearAnimation();
			tutItemTwoGlow.setVisibility(View.INVISIBLE);
			tutItemTwoText.setVisibility(View.INVISIBLE);
			tutItemTwo.setVisibility(View.INVISIBLE);		
			breedBtn.setVisibility(View.VISIBLE);
			breedBtnGlow.setVisibility(View.VISIBLE);
			breedBtnGlow.startAnimation(fadeOutAnim);
			cancelBtn.setVisibility(View.VISIBLE);
			breedBtn.setOnClickListener(this);
			int[] location = new int[2];
			handBg.getLocationOnScreen(location);
			float scale1 = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams lpHand1 = (LayoutParams) handBg.getLayoutParams();
			// Saved for showHand: 68 dp right of and 106 dp below the hand's current spot; at
			// density 2, a hand at (40, 500) moves to (176, 712).
			handPositionX = location[0] + (int) (68.0f * scale1);
			handPositionY = location[1] + (int) (106.0f * scale1);
			lpHand1.leftMargin = handPositionX;
			lpHand1.topMargin = handPositionY;
			handBg.setLayoutParams(lpHand1);
			// Swaps the hand image for the variant that points at the button.
			handBg.setBackgroundResource(R.drawable.fingerpointing_button);
			break;
		case R.id.Button01:
			// Breed tap: the hand is hidden, the hearts play once, and the button turns gray with
			// its listener removed, so it cannot start a second breed.
			hideHand();
			heartImage.setVisibility(View.VISIBLE);
			breedBtnGlow.setVisibility(View.INVISIBLE);
			breedBtnGlow.clearAnimation();
			playHeartAnimation(1); //Animation
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall_gray);
			breedBtn.setOnClickListener(null);
			breedBtn.setTextColor(Color.BLACK);
			break;
		}
	}
	
	/**
	 * Returns the rotated variant of a fish texture from TextureManager, used for the right-hand
	 * fish.
	 */
	public Bitmap getbitmapR(StoreVirtualItem storeVirtualItem, String itemType)
	{
		return TextureManager.getInstance().getRotateBitmap(storeVirtualItem, itemType);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
		// Bubble callback: brings the hand back to the breed button, now labelled "Speed Up", and
		// re-enables the button that onAnimationStart disabled.
		showHand();
		breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
		breedBtn.setTextColor(Color.WHITE);
		breedBtn.setEnabled(true);
		breedBtnGlow.setVisibility(View.VISIBLE);
		breedBtnGlow.startAnimation(fadeOutAnim);
		// Tapping it starts the speed-up step: the bubble slides in, the hand hides and the
		// confirmation dialog opens.
		breedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				breedBtnGlow.setVisibility(View.INVISIBLE);
				breedBtnGlow.clearAnimation();				
				moveInBubble();	
				hideHand();
				showDialog();
			}
		});
	}
	
	// moves the hand far off screen
	public void hideHand()
	{
		// 9999 dp scaled by density, for example 29,997 px at density 3, places the hand far
		// beyond any screen edge without changing its visibility.
		float scale = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams lpHand = (LayoutParams) handBg.getLayoutParams();
		lpHand.leftMargin = (int) (9999.0f * scale);
		lpHand.topMargin = (int) (9999.0f * scale);
		handBg.setLayoutParams(lpHand);
	}
	
	public void showHand()
	{
		// Returns the hand to the button spot saved by the second-fish click; before that click,
		// this is (0, 0).
		RelativeLayout.LayoutParams lpHand1 = (LayoutParams) handBg.getLayoutParams();
		lpHand1.leftMargin = handPositionX;
		lpHand1.topMargin = handPositionY;
		handBg.setLayoutParams(lpHand1);
	}
	
	public void moveInBubble() {
		// Slides the bubble in from 400 px to the right over 500 ms; the bubble is made visible at
		// the same time, so it appears during the slide.
		TranslateAnimation translateAnimation = new TranslateAnimation(400, 0, 0, 0);
		translateAnimation.setDuration(500);
		bubble.startAnimation(translateAnimation);
		bubble.setVisibility(View.VISIBLE);
		// The display time is 500 ms when there is no server response or no custom attributes;
		// otherwise "popUpDisplayTime" is parsed, with 500 as the second argument.
		int displayTime = 500;
		ConnectResponseModel response = GapiConfig.getInstance().responseObject;
		if(response == null)
		{
			displayTime = 500;
		}
		else
		{
			HashMap<String, String> custom = response.getCustomAttributesMap();
			if(custom == null){
				displayTime = 500;
			}
			else{
				displayTime = TapFishUtil.parseInt(custom.get("popUpDisplayTime"),500);
			}
		}
		// The extra 500 ms covers the slide-in, so with the default value the timer runs 1000 ms
		// and the bubble rests 500 ms before leaving; the 2000 ms interval is longer than that, so
		// onTick has no work.
		CountDownTimer timer = new CountDownTimer(displayTime+500, 2000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{			
				
			}

			@Override
			public void onFinish()
			{
				moveOutBubble();
			}
		};
		timer.start();
	} 
	

	public void moveOutBubble() {		
		// Slides the bubble 400 px back out to the right over 500 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 400, 0, 0);
		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {			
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
				// Without fillAfter, the view would jump back once the translation ends, so hiding
				// it here keeps it out of sight.
				bubble.setVisibility(View.INVISIBLE);
			}
		});
		bubble.startAnimation(translateAnimation);
	}
}
