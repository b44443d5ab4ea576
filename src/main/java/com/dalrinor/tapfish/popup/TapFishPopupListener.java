/*
 * Carries out the actions offered by the fish popup: rename, sell, speed up growth, and move a
 * fish to the inventory. Each on... method stores the chosen fish in the shared fish field and
 * then opens a dialog. For sell and speed-up, the dialog's listener does the actual work when
 * confirmed. Rename uses its own dialog, built once in the constructor. Every way of closing a
 * dialog re-enables the popup's five buttons. Inventory moves delete the database row at once but
 * queue the removal from the tank on the game thread, so the fish leaves the tank on a later
 * cycle.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.listener.FishPopupListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.concurrent.Callable;

/**
 * Holds one fish at a time: whichever of onRename, onSell or onSpeedUp ran last. The dialog
 * listeners below act on that fish, so a new call made before a dialog closes changes the target.
 */
public class TapFishPopupListener implements FishPopupListener
{
	private Dialog renameDialog = null;

	private Button renameYesBtn = null;
	private Button renameNoBtn = null;
	private EditText renameEditText = null;

	private Fish fish = null;

	private TextView renameHeading = null;

	/**
	 * Set by onSpeedUp and read by speedupFishListener.onOk, so onSpeedUp must run first. It is
	 * never negative because onSpeedUp clamps it to zero.
	 */
	private int speedupBucksCalculated = 0;

	/**
	 * Lets hide() cancel the rename dialog only when onRename has opened it.
	 */
	private boolean isRenameFishDialogShowing = false;

	View view = null;
	private LayoutInflater layoutInflater = null;

	// Notification for speedup fish Question
	private DialogNotificationListener speedupFishListener = new DialogNotificationListener() {

		// Hides the question dialog before acting. The speed-up happens only when the user can pay
		// and the cost is above zero, so a cost of 0 closes the dialog without changing the fish.
		@Override
		public void onOk()
		{
			DialogManager.getInstance().hide();
			// checking if user is having enough bucks or not
			if (UserManager.getInstance().isEnoughBucks(speedupBucksCalculated))
			{

				if(speedupBucksCalculated > 0) {
					// The bucks animation is given the cost as a negative amount, shown at the
					// centre of the screen.
					FlurryHandler.logFlurryEventBucksSpent("FLURRY_EVENT_BUY_AgeSpeedUp", speedupBucksCalculated + "");
					// award bucks animation
					new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", -speedupBucksCalculated + "", GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "bucks");
					UserManager.getInstance().updateUser();

					// Changing fish birth time
					// making fish age 60 greater than adult age.
					fish.setBirthTime(GameTimeUtil.getInstance().getCurrentTime() - (fish.getAdultAge() + 60));

					// The new birth time makes onSpeedUp's getAge() >= 100 adult check pass from
					// now on. The bitmap and animation are reset so the grown fish is drawn at
					// once.
					fish.setNormalBitmap();
					fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));

					// updating fish values into database.
					TapFishDataHelper.getInstance().updateFish(fish);
					FishPopup.getInstance().hide();

					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeFishSpeedup, null);
				}
			}
			else
			{
				// Passing notEnoughCurrency means that pressing OK on the no-currency dialog also
				// closes the fish popup.
				TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
			}
		}

		// The same five-button re-enable appears in every dialog listener in this class, so a
		// dialog closed by any path leaves the popup usable.
		@Override
		public void onDismiss()
		{
			//Enabling the popup buttons
			FishPopup.getInstance().getSpeedupButton().setEnabled(true);
			FishPopup.getInstance().getSellButton().setEnabled(true);
			FishPopup.getInstance().getRenameButton().setEnabled(true);
			FishPopup.getInstance().getInventoryButton().setEnabled(true);
			FishPopup.getInstance().getCloseButton().setEnabled(true);
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onClose() {}
	};

	//Notification for Not enough Currency.
	private DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {

		// Closes the fish popup itself, not just the message.
		@Override
		public void onOk() {
			FishPopup.getInstance().hide();
		}

		@Override
		public void onDismiss() {
			//Enabling the popup buttons
			FishPopup.getInstance().getSpeedupButton().setEnabled(true);
			FishPopup.getInstance().getSellButton().setEnabled(true);
			FishPopup.getInstance().getRenameButton().setEnabled(true);
			FishPopup.getInstance().getInventoryButton().setEnabled(true);
			FishPopup.getInstance().getCloseButton().setEnabled(true);
		}

		@Override
		public void onCancel() {}

		@Override
		public void onClose() {}
	};

	// If user tries to upgrade an already upgraded (fully grown) fish.
	private DialogNotificationListener speedUpFailureNotification = new DialogNotificationListener() {

		// Only acknowledges; the fish is left unchanged.
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onDismiss() {
			//Enabling the popup buttons
			FishPopup.getInstance().getSpeedupButton().setEnabled(true);
			FishPopup.getInstance().getSellButton().setEnabled(true);
			FishPopup.getInstance().getRenameButton().setEnabled(true);
			FishPopup.getInstance().getInventoryButton().setEnabled(true);
			FishPopup.getInstance().getCloseButton().setEnabled(true);
		}

		@Override
		public void onCancel() {}

		@Override
		public void onClose() {}
	};

	// if Ok button selected in fish rename Dialog.
	private View.OnClickListener renameYesBtnClickListener = new View.OnClickListener() {

		// Does nothing unless the popup's rename button exists. A trimmed empty entry keeps the
		// old name, but the fish is still written to the database and the dialog is still closed.
		@Override
		public void onClick(View v)
		{

			if(FishPopup.getInstance().getRenameButton() != null) {
				String nameChanged = renameEditText.getText().toString().trim();
				if (nameChanged.length() > 0)
				{
					fish.setName(nameChanged);
					renameEditText.setText(nameChanged);
					FishPopup.getInstance().getFishName().setText(nameChanged);
				}
				else {
					FishPopup.getInstance().getFishName().setText(fish.getName());
				}
				// Resets the edit box to the stored name, so the next time the dialog opens it
				// shows the current name in either case.
				renameEditText.setText(fish.getName());

				// Updating database.
				TapFishDataHelper.getInstance().updateFish(fish);
				// Dialog.cancel() also dismisses the dialog, so renameDialogDismissListener runs
				// and re-enables the popup buttons.
				renameDialog.cancel();

				isRenameFishDialogShowing = false;
			}
		}
	};

	// if No button selected in fish rename Dialog.
	private View.OnClickListener renameNoBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View noButton) {
			renameDialog.cancel();
			isRenameFishDialogShowing = false;
		}
	};

	// When rename dialog is dismissed.
	private DialogInterface.OnDismissListener renameDialogDismissListener = new DialogInterface.OnDismissListener() {

		// Fires for every close of the rename dialog, whether from OK, Cancel or hide().
		@Override
		public void onDismiss(DialogInterface dialog) {
			FishPopup.getInstance().getSpeedupButton().setEnabled(true);
			FishPopup.getInstance().getSellButton().setEnabled(true);
			FishPopup.getInstance().getRenameButton().setEnabled(true);
			FishPopup.getInstance().getInventoryButton().setEnabled(true);
			FishPopup.getInstance().getCloseButton().setEnabled(true);
			destroyAllObjects();
		}
	};

	/**
	 * Shown by onSell when the current tank is locked; both buttons just hide it.
	 */
	private DialogNotification tankLockNotification = new DialogNotification(){

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();

		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();


		}
	};
	// If user tries to sell a fish, then this question shown to user.
	private DialogNotification sellFishConfirmation = new DialogNotification() {

		// Does nothing for a fish whose fishState is 2 or when no fish is set. Whatever happens,
		// including an exception, it finally hides both the dialog and the popup.
		@Override
		public void onOk()
		{
			try
			{
				if(fish!= null && fish.fishState != 2){
				// The happiness bonus must match the one in onSell, or the coins shown here will
				// differ from the price the user confirmed. Example: price 250 at happiness 85
				// gives 250*10/100 = 25, so 275 coins; at happiness 95 it gives 50, so 300.
				int tankHappinessLevel = TankManager.getInstance().getCurrentTank().getTankHappiness();
				int tankHapinessSellPricePercent = 0;
				if(tankHappinessLevel >= 80 && tankHappinessLevel <= 89)
				{
					tankHapinessSellPricePercent = (int) (fish.getCurrentPrice() * 10L / 100L);
				}
				else if(tankHappinessLevel >= 90 && tankHappinessLevel <= 100)
				{
					tankHapinessSellPricePercent = (int) (fish.getCurrentPrice() * 20L / 100L);
				}

				UserManager.getInstance().updateUser();
				// Counted before any removal, so a value of 1 or less means this is the last fish
				// of its type in the tank.
				int totalHowMuchOfTheseFishAlreadyInInventory = TankManager.getInstance().getExistingFishCount(fish.getVirtualItem());

				// While the tutorial is running, onSell calls this method directly with no dialog,
				// and the fish row is kept in the database.
				if(TutorialController.getInstance().isTutorialComplete())
				{
					// removing from the database.
					TapFishDataHelper.getInstance().deleteFish(fish);
				}

				StoreVirtualItem vi = fish.getVirtualItem();
				if(vi != null)
				{
					// The sale counts for quests only when getAge() is at least 100. The quest key
					// joins store, category and item ids with hyphens.
					if(fish.getAge()>=100L){
						String itemStoreIdPlusAssetIdPlusVisibleUid = vi.getStoreVisibleId() + "-" + vi.getCategorVisibleId() + "-" + vi.getVirtualItemId();
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeSellVirtualItem, itemStoreIdPlusAssetIdPlusVisibleUid);
					}
				}

				// Sound errors are logged and the sale goes on.
				if(TapFishSoundManager.getInstance().isMusicOn){
					try {
						TapFishSoundManager.getInstance().playTickSound(R.raw.coins);
					} catch (Exception e) {
						GapiLog.e("sellFishConfirmation(TapFishPopupListener)", e);
						e.printStackTrace();
					}
				}
				Point point = new Point();
				point.x = (int) fish.getCurrentX();
				point.y = (int) fish.getCurrentY();

				// Fish that belong to the running event sell without the XP and coin animations.
				if(!isEvent1Fish())
				{
					//xp star animation
					new TFRewardAnimationHandler().awardAnimation("xp_star", "2", point.x, point.y,"_xp");
					new TFRewardAnimationHandler().awardAnimation("reward_coin",(fish.getCurrentPrice()+tankHapinessSellPricePercent)+"", point.x, point.y, "coins");
				}
				// For the last fish of its type, the type is also removed from the tank. Its
				// cached textures are released, but only once the tutorial is complete.
				if(totalHowMuchOfTheseFishAlreadyInInventory <= 1)
				{
					TankManager.getInstance().removeFishFromTank(fish);
					StoreVirtualItem sellFish = fish.getVirtualItem();

					if(TutorialController.getInstance().isTutorialComplete())
						TextureManager.getInstance().releaseCachedResources(sellFish, "1","2","3","selected");

					// making fish to null.
					TankManager.getInstance().removeFishFromTank(fish);
					TankManager.getInstance().removeFishTypeFromTank(fish.getVirtualItem());
					// Clearing the field keeps a later dialog callback from acting on the sold
					// fish.
					fish = null;
				}
				else
				{
					TankManager.getInstance().removeFishFromTank(fish);
					fish = null;
				}

				BubbleFishManager.getInstance().checkToMoveTutorialBubbleFishToTank();
				}

			}
			catch(Exception e)
			{
				GapiLog.e("TapFishPopupListener", e);
			}
			DialogManager.getInstance().hide();
			FishPopup.getInstance().hide();
		}

		// When OK was pressed, the popup is being hidden by onOk, so the buttons are left
		// disabled.
		@Override
		public void onDismiss() {

			if(!DialogManager.getInstance().isOkPressed)
			{
				//Enabling the popup buttons
				FishPopup.getInstance().getSpeedupButton().setEnabled(true);
				FishPopup.getInstance().getSellButton().setEnabled(true);
				FishPopup.getInstance().getRenameButton().setEnabled(true);
				FishPopup.getInstance().getInventoryButton().setEnabled(true);
				FishPopup.getInstance().getCloseButton().setEnabled(true);
			}
		}

		// Clears the selected fish, then re-enables each popup button only if it exists, so a
		// cancel made after the popup is gone does not throw.
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
			fish= null;
			if (FishPopup.getInstance()==null)
			{
				return;
			}
			if (FishPopup.getInstance().getSpeedupButton() != null) {
				FishPopup.getInstance().getSpeedupButton().setEnabled(true);
			}

			if (FishPopup.getInstance().getSellButton() != null) {
				FishPopup.getInstance().getSellButton().setEnabled(true);
			}

			if (FishPopup.getInstance().getRenameButton() != null) {
				FishPopup.getInstance().getRenameButton().setEnabled(true);
			}

			if (FishPopup.getInstance().getInventoryButton() != null) {
				FishPopup.getInstance().getInventoryButton().setEnabled(true);
			}

			if (FishPopup.getInstance().getCloseButton() != null) {
				FishPopup.getInstance().getCloseButton().setEnabled(true);
			}
		}
	};


	/**
	 * A fish counts as an event fish only when the event is enabled, active and has a
	 * remaining-time string, and the fish's virtual item equals one of the two event fish. The
	 * fish field must not be null here.
	 */
	private boolean isEvent1Fish() {

		return (EventManager.getInstance().isEventEnable() && EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null && (fish.getVirtualItem().equals(EventManager.getInstance().getRawEventDataFish1()) || fish.getVirtualItem().equals(EventManager.getInstance().getRawEventDataFish2())));
	}

	/**
	 * Builds the rename dialog once and reuses it for every rename. Button texts and the heading
	 * come from the GapiConfig message table, and the dismiss listener is attached so any close
	 * re-enables the popup.
	 */
	public TapFishPopupListener()
	{
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.renamedialog, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));
		renameYesBtn = (Button) view.findViewById(R.id.Button01);
		new GameUIManager().setStandardButton(renameYesBtn, R.layout.button_pressed);
		renameNoBtn = (Button) view.findViewById(R.id.Button02);

		renameHeading = (TextView) view.findViewById(R.id.TextView01);
		new GameUIManager().setStandardButton(renameNoBtn, R.layout.button_pressed);

		// get the editbox reference
		renameEditText = (EditText) view.findViewById(R.id.EditText01);

		// setting listener

		renameYesBtn.setOnClickListener(renameYesBtnClickListener);
		renameNoBtn.setOnClickListener(renameNoBtnClickListener);

		//get the default typeface.
		new GameUIManager().setTypeFace(renameHeading, Typeface.NORMAL);

		renameHeading.setText(GapiConfig.getInstance().getMsgById("rename_fish_heading"));
		renameYesBtn.setText(GapiConfig.getInstance().getMsgById("ok"));
		renameNoBtn.setText(GapiConfig.getInstance().getMsgById("cancel"));

		renameDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		renameDialog.setContentView(view);
		renameDialog.setOnDismissListener(renameDialogDismissListener);
	}

	private void destroyAllObjects()
	{
	}

	@Override
	public void hide()
	{
		// Only the rename dialog is closed here; sell and speed-up dialogs belong to
		// DialogManager.
		if(isRenameFishDialogShowing)
		{
			renameDialog.cancel();
			isRenameFishDialogShowing = false;
		}
	}

	@Override
	public boolean onInventory(Fish finalFish) {
		return onInventory(finalFish,null);
	}

	/**
	 * Moves the fish from the tank into the inventory.
	 * @param finalFish fish to move
	 * @param callback called after the fish is removed from the tank, may be null
	 * @return true if the fish was added to the inventory
	 */
	public boolean onInventory(final Fish finalFish, final Callable<Void> callback)
	{
		// Hides the popup first so it cannot be used while the move is under way. The result is
		// whatever addFishToInventoryDB returns.
		boolean result = false;
		FishPopup.getInstance().hide();
		// For a fish whose fishState is not 1, the last feed time is set to now when a food brick
		// is in the tank.
		if(finalFish.fishState != 1)
		{
			if (TankManager.getInstance().isFoodBrickExists()) {
				finalFish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime());
			}
		}
		// removing from the database.
		TapFishDataHelper.getInstance().deleteFish(finalFish);
		// adding fish to the inventory 
		boolean isFishAddedSuccessfully = result = TapFishUtil.addFishToInventoryDB(finalFish);
		if(isFishAddedSuccessfully)
		{
			// checks for the number of fish of this type existing in tank.
			if(TankManager.getInstance().getExistingFishCount(finalFish.getVirtualItem()) <= 1)
			{
				// The removal from the tank is queued on the game thread instead of done here. The
				// optional callback runs after the removal; any exception it throws is logged and
				// ignored.
				GameThreadListener gameThreadListener = new GameThreadListener()
				{
					@Override
					public void onCycleCompletion()
					{
						TankManager.getInstance().removeFishFromTank(finalFish);
						BubbleFishManager.getInstance().checkToMoveTutorialBubbleFishToTank();

						if(callback != null){
							try {
								callback.call();
							} catch (Exception e) {
								GapiLog.e("onInventory(TapFishPopupListener)", e);
								e.printStackTrace();
							}
						}
					}
				};
				GameThreadQueueManager.getInstance().addInQueue(gameThreadListener);
				
				// The fish type is removed at once, while the fish itself is removed later in the
				// queued cycle.
				TankManager.getInstance().removeFishTypeFromTank(finalFish.getVirtualItem());
				
				
			}
			else // other fish of this type remain in the tank.
			{
				// Same queued removal and callback as above, but the fish type stays because other
				// fish of it remain in the tank.
				GameThreadListener gameThreadListener = new GameThreadListener()
				{
					@Override
					public void onCycleCompletion()
					{
						TankManager.getInstance().removeFishFromTank(finalFish);
						BubbleFishManager.getInstance().checkToMoveTutorialBubbleFishToTank();
						if(callback != null){
							try {
								callback.call();
							} catch (Exception e) {
								GapiLog.e("onInventory(TapFishPopupListener)", e);
								e.printStackTrace();
							}
						}
					}
				};
				GameThreadQueueManager.getInstance().addInQueue(gameThreadListener);
				
			}
		}
		FishPopup.getInstance().hide();
		return result;
	}

	@Override
	public void onRename(Fish fish) {
		// A fish whose fishState is 2 cannot be renamed, and the dialog is not opened for it.
		if(fish.fishState != 2){
		this.fish = fish;
		renameEditText.setText(fish.getName());
		renameDialog.show();
		isRenameFishDialogShowing = true;
		}
	}

	@Override
	public void onSell(Fish fish)
	{
		// A locked tank blocks the sale. The popup is closed, and the fish gets its normal bitmap
		// and a random animation again unless its fishState is 2.
		if (TankManager.getInstance().getCurrentTank().isLocked() == 1) {
			FishPopup.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("lock_tank_sell_fish"),null,null,null,true,false,tankLockNotification);

			if(fish.fishState != 2){
				fish.setNormalBitmap();
				fish.startAnimation((FishAnimation.getInstance().getRandomAnimation(fish)));
			}
		}
		else{

			this.fish = fish;

			StringBuilder stringBuilder = new StringBuilder();

			stringBuilder.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_1")).append(" ")
			.append(fish.getName()).append(" ")
			.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_2")).append(" ");

			// The shown price is the current price plus the happiness bonus: 10% for happiness
			// 80–89, 20% for 90–100, and nothing otherwise, with the division truncated.
			int tankHappinessLevel = TankManager.getInstance().getCurrentTank().getTankHappiness();
			long totalSellPrice = fish.getCurrentPrice();
			int tankHapinessSellPricePercent = 0;
			if(tankHappinessLevel >= 80 && tankHappinessLevel <= 89)
			{
				tankHapinessSellPricePercent = (int) (fish.getCurrentPrice() * 10L / 100L);
			}
			else if(tankHappinessLevel >= 90 && tankHappinessLevel <= 100)
			{
				tankHapinessSellPricePercent = (int) (fish.getCurrentPrice() * 20L / 100L);
			}
			totalSellPrice +=tankHapinessSellPricePercent;

		stringBuilder.append(totalSellPrice).append(" ")
		.append(GapiConfig.getInstance().getMsgById("sell_decoration_plant_msg_3"));

			// During the tutorial the sale is confirmed at once, with no question asked.
			if(TutorialController.getInstance().isTutorialComplete())
			{
				DialogManager.getInstance().show(stringBuilder.toString(), null, null, null, true, true, sellFishConfirmation);
			}
			else
			{
				sellFishConfirmation.onOk();

			}
		}
	}

	@Override
	public void onSpeedUp(Fish fish)
	{
		
		if(fish!= null)
		{
			this.fish = fish;

			// A fish is treated as adult once getAge() reaches 100, and then only a notice is
			// shown.
			if(fish.getAge() >= 100L)
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("speedup_already_adult"), null, "Ok", null, true, false, speedUpFailureNotification);
			}
			else
			{
				// Calculating bucks: one per three hours left until adult age.
				StringBuilder speedUpBucksMsg = new StringBuilder();
				int time = fish.getAdultAge();
				long currentTIme = (GameTimeUtil.getInstance().getCurrentTime()-fish.getBirthTime());
				// Whole hours are counted as adult age /3600 minus elapsed seconds /3600, and the
				// cost is that count divided by 3, rounded up. Example: adult age 86400 with 18000
				// seconds elapsed gives 24 - 5 = 19 hours, and ceil(19/3) = 7 bucks. An overdue
				// fish gives a negative count, which the next line clamps to 0.
				speedupBucksCalculated = (int) Math.ceil((int) Math.ceil((time/3600)-currentTIme/3600)*1.0/3.0);
				speedupBucksCalculated = speedupBucksCalculated > 0 ? speedupBucksCalculated : 0;
				// speedUpBucksMsg is never appended to, so it is passed as an empty string.
				DialogManager.getInstance().show(String.format(GapiConfig.getInstance().getMsgById("speedup_notification_message"), speedupBucksCalculated), speedUpBucksMsg.toString(), "Ok", "Cancel", true, true, speedupFishListener);
			}
		}
	}


}
