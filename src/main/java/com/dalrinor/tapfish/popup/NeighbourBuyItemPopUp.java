/*
 * Shows a dialog for a fish, plant or decoration seen in a neighbour's tank, and lets the player
 * buy a copy with coins or bucks. A typed show overload first loads the user record into the
 * UserDB field. It then fills the name, price, growth and lock views and opens the dialog. The buy
 * button in onClick checks premium status, the time-limited sale window and the balance, then
 * opens a confirmation through DialogManager. On confirmation the item goes into the tank or into
 * inventory, the UserDB field is charged, experience is added and a quest action is logged.
 * Closing the dialog runs onDismiss, which passes the changed UserDB to updateUserFromNeigbour,
 * restores the item's on-screen state, releases bitmaps and clears the item fields.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One instance serves as click listener for both buttons and as dismiss listener for its own
 * dialog. Item state set by a show overload must therefore survive until onClick, and it is
 * cleared only in onDismiss.
 */
public class NeighbourBuyItemPopUp extends TapFishPopUp implements View.OnClickListener,DialogInterface.OnDismissListener 
{
	private View view=null;
	private Dialog neighbourBuyItemDialog=null;
	/**
	 * Each typed show overload sets one of these three fields. onClick tests them in the order
	 * fish, plant, decoration, and onDismiss tests fish, decoration, plant before nulling all
	 * three.
	 */
	private Fish fish=null;
	private Plant plant=null;
	private Decoration decoration=null;
	private Button neighbourBuyBtn=null,neighbourBuy_Closebtn=null;
	private TextView purchaseAmount=null,purchaseAmountText=null,sellingAmount=null,sellingAmountText=null,itemName=null,breedableText=null,
					 fishGrowText=null,fishInfo=null;
	private ImageView neighbourItemImage=null,purchasePriceImage=null,sellingPriceImage=null,fishInfoImage=null;
	
	/**
	 * Bitmaps come from TextureManager.getNonCachedBitmap. Before a field is overwritten, its old
	 * bitmap is unregistered. In onDismiss, lock, coins and bucks bitmaps are unregistered and
	 * every field is nulled, while previewBitmap is only nulled there.
	 */
	private Bitmap previewBitmap=null,lockBitmap=null,coinsBitmap=null,bucksBitmap=null;
	/**
	 * This field has the same name as its type. In expressions such as UserDB.bucks Java resolves
	 * the name to this field, because a variable is preferred when a name could be either. The
	 * record is loaded in each show overload, changed by priceDeductionAndXpAddition and handed
	 * back in onDismiss.
	 */
	private UserDB UserDB;
	
	
	//Messages...	
	private final String ItemNotBought="Item Can't be bought right now.";
	private final String NotEnoughBucks="Not Enough bucks to buy this Item.";
	private final String soldOut="Sorry! This Item is sold out at Store.";
	private final String NotEnoughCoins="Not Enough coins to buy this Item.";
	private final String itemNotMovedInventory="Item Can't moved to inventory right now.";
	private final String premiumItemMessage="This is a premium item. You can't buy it at neighbor.";
	private final String specialItemMessage="This is a special item. You can't buy it at neighbor.";
	
	
	public NeighbourBuyItemPopUp() 
	{
		LayoutInflater inflater=(LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent, because the view is handed to the dialog as its content further
		// down.
		view=inflater.inflate(R.layout.buy_neighbour_item, null);
		purchaseAmount=(TextView)view.findViewById(R.id.purchaseAmount);
		purchaseAmountText=(TextView)view.findViewById(R.id.textView1);
		sellingAmount=(TextView)view.findViewById(R.id.sellingAmount);
		sellingAmountText=(TextView)view.findViewById(R.id.textView2);
		itemName=(TextView)view.findViewById(R.id.neighbourItemName);
		breedableText=(TextView)view.findViewById(R.id.breedableText);
		fishGrowText=(TextView)view.findViewById(R.id.fishGrowText);
		fishInfo=(TextView)view.findViewById(R.id.fishInfo);
		
		neighbourItemImage=(ImageView)view.findViewById(R.id.neighbourItemImage);
		purchasePriceImage=(ImageView)view.findViewById(R.id.purchasePriceImage);
		sellingPriceImage=(ImageView)view.findViewById(R.id.sellingPriceImage);
		fishInfoImage=(ImageView)view.findViewById(R.id.fishInfoImage);
		
		neighbourBuyBtn=(Button)view.findViewById(R.id.neighbourBuyBtn);
		neighbourBuy_Closebtn=(Button)view.findViewById(R.id.neighbour_buy_item_closeBtn);
		
		new GameUIManager().setTypeFace(purchaseAmount,0);
		new GameUIManager().setTypeFace(purchaseAmountText,0);
		new GameUIManager().setTypeFace(sellingAmount,0);
		new GameUIManager().setTypeFace(sellingAmountText,0);
		new GameUIManager().setTypeFace(itemName,0);
		new GameUIManager().setTypeFace(breedableText,0);
		new GameUIManager().setTypeFace(fishGrowText,0);
		new GameUIManager().setTypeFace(fishInfo,0);
		
		new GameUIManager().setStandardButton(neighbourBuyBtn,R.layout.button_pressed);
		
		
		
		// The dialog is built once, from BaseActivity's current context, and reused by every show
		// call; each call only swaps the view contents.
		neighbourBuyItemDialog=new Dialog(BaseActivity.getContext(),R.style.Transparent);
		neighbourBuyItemDialog.setContentView(view);	
		
		// Both buttons route to onClick, which tells them apart by view id. The dismiss listener
		// is where the user record is written back and all item state is reset.
		neighbourBuyBtn.setOnClickListener(this);
		neighbourBuy_Closebtn.setOnClickListener(this);
		neighbourBuyItemDialog.setOnDismissListener(this);
		
	}
	
	
	/**
	 * Decides whether the buy button may appear. It compares the item's required level with a
	 * freshly loaded user record rather than the UserDB field. For example, an item level of 12
	 * against a user level of 10 hides the button and shows "Level Req: 12" with the lock icon. If
	 * no user record loads, the item is treated as unlocked.
	 */
	private void checkForLockedItem(StoreVirtualItem virtualItem)
	{
		UserDB user = TapFishDataHelper.getInstance().loadUserFromNeighbor();
		
		if(user != null && virtualItem.getLevel() > user.level)		//Item is Locked and so don't give option to buy it
		{
			fishInfoImage.setVisibility(View.VISIBLE);
			// Unregisters any lock bitmap left from an earlier showing before fetching a new one.
			TextureManager.getInstance().unRegisterBitmap(lockBitmap);
			lockBitmap=TextureManager.getInstance().getNonCachedBitmap("lock");
			fishInfoImage.setImageBitmap(lockBitmap);
			neighbourBuyBtn.setVisibility(View.GONE);
			fishInfo.setVisibility(View.VISIBLE);
			fishInfo.setText("Level Req: "+virtualItem.getLevel()+"");
		}
		else
		{
			fishInfoImage.setVisibility(View.GONE);
			fishInfo.setVisibility(View.GONE);
			neighbourBuyBtn.setVisibility(View.VISIBLE);
		}
	}
	
	
	//Checking how many distinct types of items are there
	private int checkListForDistinctValues(ArrayList<String> virtualIdList) 
	{
		// Builds a list of unique ids with a linear search per element, so the cost grows with the
		// square of the list length. For example, ["3","3","7"] yields 2.
		ArrayList<String> distinctList = new ArrayList<String>();
		for(int i=0;i<virtualIdList.size();i++)
		{
			if(!checkListForValue(distinctList, virtualIdList.get(i)))
			{
				distinctList.add(virtualIdList.get(i));
			}
		}
		return distinctList.size();
	}
	
	/**
	 * Returns true when any element compares equal to the given id. The purchase callbacks use it
	 * to check whether the tank already holds this item type.
	 */
	private boolean checkListForValue(ArrayList<String> virtualIdList, String virtualItemId)
	{
		for(int i=0;i<virtualIdList.size();i++)
		{
			if(virtualIdList.get(i).compareTo(virtualItemId) == 0)
				return true;
		}
		return false;
	}
	
	
	
	
	
	/**
	 * Called at the start of every click to block repeated taps while a follow-up dialog is
	 * pending. The buttons are made clickable again by a show overload or by the onDismiss
	 * callbacks of the DialogManager dialogs.
	 */
	private void disableAllButton() 
	{
		neighbourBuyBtn.setClickable(false);
		neighbourBuy_Closebtn.setClickable(false);
	}
	
	private void enableAllButton() 
	{
		neighbourBuyBtn.setClickable(true);
		neighbourBuy_Closebtn.setClickable(true);
	}
	
	
	
	
	/**
	 * Checks the balance of the UserDB field loaded by the last show call. A missing record counts
	 * as not enough, and a price of 0 passes whenever a record exists.
	 */
	private boolean isEnoughBucks(int purchaseAmount)
	{
		if(UserDB!=null)
			if(UserDB.bucks >= purchaseAmount)
				return true;
			else
				return false;
		else
			return false;
	}
	
	/**
	 * Same rule as isEnoughBucks but against the coin balance.
	 */
	private boolean isEnoughCoins(int purchaseAmount)
	{
		if(UserDB!=null)
			if(UserDB.coins >=purchaseAmount)
				return true;
			else
				return false;
		else
			return false;
	}
	
	
	
	
	
	
	
	@Override
	public void onClick(View view) 
	{
		// Disabled first, so that every branch below, including the early breaks, ends in a
		// DialogManager dialog whose onDismiss turns the buttons back on.
		disableAllButton();
		// The cast holds because only the two Buttons register this listener.
		switch (((Button) view).getId())
		{
		case R.id.neighbourBuyBtn:
			if(fish!=null){
				StoreVirtualItem virtualItem=fish.getVirtualItem();
				// A premium item stops the purchase with a message; the sold-out check and the
				// balance check are not reached.
				if (virtualItem.isPremium() == true) {
					showDefaultPopUp(premiumItemMessage);
					break;
				}
				boolean isItemSoldOut=isItemSoldOut(virtualItem);
				if(isItemSoldOut){
					showDefaultPopUp(soldOut);
					break;
				}
				
				// A coin price of exactly 0 selects the bucks price. Any other coin price is
				// charged in coins, even if a bucks price is also set. An item priced 0 in both
				// passes to a confirmation for 0 bucks.
				float itemCoinPrice=virtualItem.getCoins();
				if(itemCoinPrice==0)
				{
					// The float price is truncated toward zero by the cast, so 12.7 would be
					// charged as 12.
					int itemBucksPrice=(int) virtualItem.getBucks();
					if(isEnoughBucks(itemBucksPrice))
						showConfirmationPopUpFish(itemBucksPrice, "bucks");
					else
						showDefaultPopUp(NotEnoughBucks);
					
				}
				else
				{
					int itemCoinPrice1 = (int) virtualItem.getCoins();
					if(isEnoughCoins(itemCoinPrice1))
						showConfirmationPopUpFish(itemCoinPrice1,"coins");
					else
						showDefaultPopUp(NotEnoughCoins);
				}
				
			}else if(plant!=null){
				// Same checks as the fish branch. The bucks price is read before the currency is
				// chosen but is used only when the coin price is 0.
				StoreVirtualItem virtualItem=plant.getVirtualItem();
				if (virtualItem.isPremium() == true) {
					showDefaultPopUp(premiumItemMessage);
					break;
				}
				boolean isItemSoldOut=isItemSoldOut(virtualItem);
				if(isItemSoldOut){
					showDefaultPopUp(soldOut);
					break;
				}
				int itemBucksPrice=(int) virtualItem.getBucks();
				float itemCoinPrice=virtualItem.getCoins();
				if(itemCoinPrice==0)
				{
					if(isEnoughBucks(itemBucksPrice))
						showConfirmationPopUpPlant(itemBucksPrice, "bucks");
					else
						showDefaultPopUp(NotEnoughBucks);
				}
				else
				{
					int itemCoinPrice1 = (int) virtualItem.getCoins();
					if(isEnoughCoins(itemCoinPrice1))
						showConfirmationPopUpPlant(itemCoinPrice1,"coins");
					else
						showDefaultPopUp(NotEnoughCoins);
				}
			}else if(decoration!=null){
				// Same checks again for a decoration; it leads to the decoration confirmation.
				StoreVirtualItem virtualItem=decoration.getVirtualItem();
				if (virtualItem.isPremium() == true) {
					showDefaultPopUp(premiumItemMessage);
					break;
				}
				boolean isItemSoldOut=isItemSoldOut(virtualItem);
				if(isItemSoldOut){
					showDefaultPopUp(soldOut);
					break;
				}
				
				int itemBucksPrice=(int) virtualItem.getBucks();
				float itemCoinPrice=virtualItem.getCoins();
				if(itemCoinPrice==0)
				{
					if(isEnoughBucks(itemBucksPrice))
						showConfirmationPopUpDecoration(itemBucksPrice, "bucks");
					else
						showDefaultPopUp(NotEnoughBucks);
				}
				else
				{
					int itemCoinPrice1 = (int) virtualItem.getCoins();
					if(isEnoughCoins(itemCoinPrice1))
						showConfirmationPopUpDecoration(itemCoinPrice1,"coins");
					else
						showDefaultPopUp(NotEnoughCoins);
				}
			}
			break;
		case R.id.neighbour_buy_item_closeBtn:
			// Closing by button also clears the open-popup flag here; onDismiss sets the same flag
			// again when the dialog goes away.
			hide();
			PopUpManager.getInstance().isPopupOpened=false;
			break;


		default:
			break;
		}
	}
	
	/**
	 * Hides the item dialog and asks for confirmation with a "Yes"/"No" dialog. The anonymous
	 * listener carries out the purchase in onOk. The final parameters let the callback use the
	 * price and currency after this method has returned.
	 */
	private void showConfirmationPopUpDecoration(final int purchaseAmount, final String Currency)
	{
		neighbourBuyItemDialog.hide();
		DialogManager.getInstance().show("Do you really want to purchase " + decoration.getVirtualItem().getName() + " for "+ " " + purchaseAmount + " " + Currency + "?","", "Yes","No",true, true,new DialogNotificationListener() {
			
			@Override
			public void onOk() 
			{
				// If no user record loads, the id list stays null, nothing is inserted and nothing
				// is charged; the code still falls through to hiding both dialogs.
				UserDB user = TapFishDataHelper.getInstance().loadUserFromNeighbor();
				ArrayList<String> virtualIdList = null;
				if(user != null)
					virtualIdList = TapFishDataHelper.getInstance().getVirtualIdListFromTankFromNeigbour(user.selectedTankID, "Decoration");
				
				if(virtualIdList != null)
				{
					// Appending an empty string turns the numeric id into the string form used in
					// the tank list.
					boolean isAlreadyPresent = checkListForValue(virtualIdList, decoration.getVirtualItemId()+"");
					if(isAlreadyPresent)
					{
						boolean isBought=TapFishDataHelper.getInstance().insertDecorationFromNeighbor(decoration);
						if(isBought)
						{
							priceDeductionAndXpAddition(Currency, purchaseAmount, false);
							logQuestInfo(decoration.getVirtualItem());
						}
						else
						{
							showDefaultPopUp(ItemNotBought);
						}
					}
					else
					{
						// A new type fits only while the tank holds fewer distinct types than the
						// limit. For example, with a limit of 5 and tank ids
						// ["1","1","2","3","4","5"], the count is 5, so a new type goes to
						// inventory.
						int distinctTypes = checkListForDistinctValues(virtualIdList);
						if(distinctTypes < TapFishConstant.MAXIMUM_DISTINCT_DECORATION)		//Place has been left for a different type of object
						{
							boolean isBought=TapFishDataHelper.getInstance().insertDecorationFromNeighbor(decoration);
							if(isBought)
							{
								priceDeductionAndXpAddition(Currency, purchaseAmount, false);
								logQuestInfo(decoration.getVirtualItem());
							}
							else
							{
								showDefaultPopUp(ItemNotBought);
							}
						}
						else
						{
							// Inventory insertion is the fallback for a tank that has no room for
							// another type. The player is charged the same price and told the item
							// was moved.
							boolean isBought=TapFishDataHelper.getInstance().insertInventoryDecorationFromNeighbor(decoration);
							if(isBought)
							{
								priceDeductionAndXpAddition(Currency, purchaseAmount, false);
								showDefaultPopUp("Max Number of Distinct decoration has been reached now moving Decoration to inventory.");
								logQuestInfo(decoration.getVirtualItem());
							}
							else
							{
								showDefaultPopUp(itemNotMovedInventory);
							}
						}
					}
				}
				// Both the confirmation and this popup are hidden after any outcome, including a
				// null list where nothing happened.
				DialogManager.getInstance().hide();
				hide();
				
			}
			
			@Override
			public void onDismiss() 
			{
				// Re-enables the item dialog's buttons once the confirmation dialog has gone,
				// whichever choice closed it.
				enableAllButton();
				
			}
			
			@Override
			public void onClose() 
			{
				
			}
			
			@Override
			public void onCancel() 
			{
				// Declining closes the confirmation and this popup without touching the balance.
				DialogManager.getInstance().hide();
				hide();
				
			}
		});
		
	}
	
	/**
	 * Same flow as the decoration confirmation, but with "Ok"/"Cancel" labels and an extra
	 * tank-capacity check. Fish purchases pass true to priceDeductionAndXpAddition, which applies
	 * the fish experience rule.
	 */
	private void showConfirmationPopUpFish(final int purchaseAmount, final String Currency)
	{
		neighbourBuyItemDialog.hide();
		DialogManager.getInstance().show("Do you really want to purchase " + fish.getVirtualItem().getName() + " for "+ " " + purchaseAmount + " " + Currency + "?","", "Ok","Cancel",true, true,new DialogNotificationListener() {
			
			@Override
			public void onOk() 
			{
				TapFishDataHelper dataHelper = TapFishDataHelper.getInstance();
				// Reads selectedTankID straight from the loaded record, unlike the decoration
				// path, which checks that the record exists first.
				ArrayList<String> virtualIdList = dataHelper.getVirtualIdListFromTankFromNeigbour(dataHelper.loadUserFromNeighbor().selectedTankID, "Fish");
				
				// The list length counts individual fish, not types. A tank at or above
				// MAXIMUM_FISH_COUNT, or a null list, sends the fish to inventory through the else
				// branch.
				if(virtualIdList != null && virtualIdList.size() < TapFishConstant.MAXIMUM_FISH_COUNT)
				{
					boolean isAlreadyPresent = checkListForValue(virtualIdList, fish.getVirtualItemId()+"");
					if(isAlreadyPresent)		//Same Type of fish is already present in the tank
					{
						
						boolean isBought = TapFishDataHelper.getInstance().insertFishFromNeighbor(fish);
						if(isBought)
						{
							priceDeductionAndXpAddition(Currency, purchaseAmount, true);
							logQuestInfo(fish.getVirtualItem());
						}
						else
						{
							showDefaultPopUp(ItemNotBought);
						}
					}
					else
					{
						int distinctTypes = checkListForDistinctValues(virtualIdList);
						if(distinctTypes < TapFishConstant.MAXIMUM_DISTINCT_FISH)		//Space has been left for a different type of object
						{
							boolean isBought = TapFishDataHelper.getInstance().insertFishFromNeighbor(fish);
							if(isBought)
							{
								priceDeductionAndXpAddition(Currency, purchaseAmount, true);
								logQuestInfo(fish.getVirtualItem());
							}
							else
							{
								showDefaultPopUp(ItemNotBought);
							}
						}
						else
						{
							boolean isBought = TapFishDataHelper.getInstance().insertInventoryFishFromNeighbor(fish);
							if(isBought)
							{
								priceDeductionAndXpAddition(Currency, purchaseAmount, true);
								showDefaultPopUp("Max Number of Distinct fish has been reached now moving fish to inventory.");
								logQuestInfo(fish.getVirtualItem());
							}
							else
							{
								showDefaultPopUp(itemNotMovedInventory);
							}
						}
					}
				}
				else
				{
					// Tank-full route: the fish is put in inventory, and the full price and fish
					// experience still apply when the insert succeeds.
					boolean isBought = TapFishDataHelper.getInstance().insertInventoryFishFromNeighbor(fish);
					if(isBought)
					{
						priceDeductionAndXpAddition(Currency, purchaseAmount, true);
						showDefaultPopUp("Tank was full so fish was moved to Inventory.");
						logQuestInfo(fish.getVirtualItem());
					}
					else
					{
						showDefaultPopUp(itemNotMovedInventory);
					}
				}
				
				DialogManager.getInstance().hide();
				hide();
				
			}
			
			@Override
			public void onDismiss() 
			{
				enableAllButton();
				
			}
			
			@Override
			public void onClose() 
			{
				
			}
			
			@Override
			public void onCancel() 
			{
				DialogManager.getInstance().hide();
				hide();
				
			}
		});
		
	}
	
	/**
	 * Same flow as the decoration confirmation but with the plant type, plant limit and plant
	 * insert methods.
	 */
	private void showConfirmationPopUpPlant(final int purchaseAmount, final String Currency)
	{
		neighbourBuyItemDialog.hide();
		DialogManager.getInstance().show("Do you really want to purchase " + plant.getVirtualItem().getName() + " for "+ " " + purchaseAmount + " " + Currency + "?","", "Yes","No",true, true,new DialogNotificationListener() {
			
			@Override
			public void onOk() 
			{
				TapFishDataHelper dataHelper = TapFishDataHelper.getInstance();
				// With a null list nothing is inserted or charged, and both dialogs are simply
				// hidden.
				ArrayList<String> virtualIdList = dataHelper.getVirtualIdListFromTankFromNeigbour(dataHelper.loadUserFromNeighbor().selectedTankID, "Plant");
				
				if(virtualIdList != null)
				{
					boolean isAlreadyPresent = checkListForValue(virtualIdList, plant.getVirtualItemId()+"");
					if(isAlreadyPresent)
					{
						boolean isBought = TapFishDataHelper.getInstance().insertPlantFromNeighbor(plant);
						if(isBought)
						{
							priceDeductionAndXpAddition(Currency, purchaseAmount, false);
							logQuestInfo(plant.getVirtualItem());
						}
						else
						{
							showDefaultPopUp(ItemNotBought);
						}
					}
					else
					{
						int distinctTypes = checkListForDistinctValues(virtualIdList);
						if(distinctTypes < TapFishConstant.MAXIMUM_DISTINCT_PLANT)		//Place has been left for a different type of object
						{
							boolean isBought = TapFishDataHelper.getInstance().insertPlantFromNeighbor(plant);
							if(isBought)
							{
								priceDeductionAndXpAddition(Currency, purchaseAmount, false);
								logQuestInfo(plant.getVirtualItem());
							}
							else
							{
								showDefaultPopUp(ItemNotBought);
							}
						}
						else
						{
							boolean isBought = TapFishDataHelper.getInstance().insertInventoryPlantFromNeighbor(plant);
							if(isBought)
							{
								priceDeductionAndXpAddition(Currency, purchaseAmount, false);
								showDefaultPopUp("Max Number of Distinct plant has been reached now moving Plant to inventory.");
								logQuestInfo(plant.getVirtualItem());
							}
							else
							{
								showDefaultPopUp(itemNotMovedInventory);
							}
						}
					}
				}
				DialogManager.getInstance().hide();
				hide();
				
			}
			
			@Override
			public void onDismiss() 
			{
				enableAllButton();
				
			}
			
			@Override
			public void onClose() 
			{
				
			}
			
			@Override
			public void onCancel() 
			{
				DialogManager.getInstance().hide();
				hide();
				
			}
		});
		
	}
	
	/**
	 * Changes only the in-memory UserDB field; the values are handed back to the data helper in
	 * onDismiss. The currency string must be exactly "bucks" to take the bucks path, and any other
	 * value is charged as coins. Each change plays a reward animation at screen centre with the
	 * negative amount or the experience gained.
	 */
	private void priceDeductionAndXpAddition(String Currency, int purchaseAmount, boolean isFish)
    {
		 if(Currency.equals("bucks"))
		 { 
		 		UserDB.bucks = UserDB.bucks - purchaseAmount;
				new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", -purchaseAmount+"", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "bucks");
		 }
		 else
		 {
				UserDB.coins = UserDB.coins - purchaseAmount;
				new TFRewardAnimationHandler().awardAnimation("reward_coin", -purchaseAmount+"", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "coins");
		 }
		
		if(isFish)
		{
			if(Currency.equals("bucks"))
			{
				//below level 40 a fish bought with bucks gives 1 xp, from level 40 on it gives the price plus one
				if(UserDB.level < 40)
				{
					UserDB.experience = UserDB.experience + 1;
					new TFRewardAnimationHandler().awardAnimation("xp_star", "1", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "_xp");
				}
				else
				{
					// For example, a fish costing 10 bucks bought at level 40 or higher adds 11
					// experience.
					UserDB.experience = UserDB.experience + (purchaseAmount+1);
					new TFRewardAnimationHandler().awardAnimation("xp_star", (purchaseAmount+1)+"", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "_xp");
				}
			}
			else
			{
				// Fish paid with coins add 1 experience at any level.
				UserDB.experience = UserDB.experience + 1;
				new TFRewardAnimationHandler().awardAnimation("xp_star", "1", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "_xp");
			}
		}
		else
		{
			//if user level > 40 rule is bucks afforded = xp
			if(Currency.equals("bucks") && UserDB.level > 40)
			{
				// Level 40 itself gets nothing on this path, while the fish rule starts at 40.
				// Non-fish items bought with coins add no experience.
				UserDB.experience = UserDB.experience + purchaseAmount;
				new TFRewardAnimationHandler().awardAnimation("xp_star", purchaseAmount+"", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f, "_xp");
			}
		}
		
    }

	
	/**
	 * Shows a one-button message dialog in place of the item dialog; the empty second label leaves
	 * only "Ok". Every refusal and every inventory notice goes through here.
	 */
	private void showDefaultPopUp(String ProcessInfo)
	{
		neighbourBuyItemDialog.hide();
		DialogManager.getInstance().show(ProcessInfo,"",	"Ok", "", true, false, new DialogNotificationListener() {
							
			@Override
			public void onOk() 
			{
				if(fish!=null)
				{
					// A selected fish is returned to its normal bitmap and given a random
					// animation unless fishState is 2, the same rule as in onDismiss.
					if(fish.fishState != 2)
					{
						fish.setNormalBitmap();
						fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
					}
				}
				
				DialogManager.getInstance().hide();
				hide();
			}
			
			@Override
			public void onDismiss() 
			{
				enableAllButton();	
				// Removes this popup's class from PopUpManager's map when the message goes away,
				// matching the last step of onDismiss.
				PopUpManager.getInstance().removeFromMap(NeighbourBuyItemPopUp.class);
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
	}
	
	
	
	
	
	
	
	
	/**
	 * Runs when the item dialog is dismissed. It reopens neighbour operations and gives the
	 * selected item back its normal look. It also drops the bitmaps and item fields, so a
	 * following show call starts from an empty state.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		PopUpManager.getInstance().isPopupOpened=false;
		SocialManager.getInstance().EnableNeighborOperations();
		// Passes the UserDB field, with any deductions and experience from this session, to the
		// data helper. This is the only place this class hands the record back.
		TapFishDataHelper.getInstance().updateUserFromNeigbour(UserDB);
		if(fish!=null){
			if (fish.fishState != 2) {
				fish.setNormalBitmap();
				fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
			}
		}else if(decoration!=null){
			decoration.setSelected(false);
		}else if(plant!=null){
			plant.setSelected(false);
		}
		
		fishInfoImage.setImageBitmap(null);
		sellingPriceImage.setImageBitmap(null);
		neighbourItemImage.setImageBitmap(null);
		purchasePriceImage.setImageBitmap(null);
		// The purchase icon is cleared twice; the texture release follows, so the image views no
		// longer point at bitmaps being unregistered.
		purchasePriceImage.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(lockBitmap);
		TextureManager.getInstance().unRegisterBitmap(coinsBitmap);
		TextureManager.getInstance().unRegisterBitmap(bucksBitmap);
		
		previewBitmap = null;
		lockBitmap = null;
		coinsBitmap = null;
		bucksBitmap = null;
		
		
		fish = null;
		plant = null;
		decoration = null;
		PopUpManager.getInstance().removeFromMap(getClass());
	}
	
	
	
	/**
	 * Takes no item and does nothing; the dialog opens only through the typed overloads.
	 */
	@Override
	public void show()
	{
		
	}
	
	
	/**
	 * Entry point for a fish. It stops the fish's movement, marks it selected and fills the dialog
	 * before showing it. If the fish or its store item is null, the open-popup flag is still set
	 * and neighbour operations are still disabled, but no dialog appears.
	 */
	public void show(Fish neighbourFish)
	{
		System.gc();
		// Loads the user record whose balance and level are checked and changed during this
		// session.
		UserDB =TapFishDataHelper.getInstance().loadUserFromNeighbor(); 
		PopUpManager.getInstance().isPopupOpened=true;
		SocialManager.getInstance().DisableNeighborOperations();
		
		enableAllButton();
		if(neighbourFish!=null)
		{
			fish=neighbourFish;
			StoreVirtualItem virtualItem=neighbourFish.getVirtualItem();
			
			if(virtualItem!=null)
			{
				// Pins the fish at its current spot and removes its animation while the dialog is
				// open; onDismiss starts a random animation again.
				fish.setPosition(fish.getCurrentX(), fish.getCurrentY());
				fish.setAnimation(null);
				fish.setSelectedBitmap();
				itemName.setText(neighbourFish.getName());
				if(neighbourFish.isLimitedBreedable())
				{
					breedableText.setText("Limited BreedAble");
					breedableText.setVisibility(View.VISIBLE);
				}
				else if(neighbourFish.isBreedable())
    			{
					breedableText.setText("BreedAble");
					breedableText.setVisibility(View.VISIBLE);
    			}
    			else
    			{
    				breedableText.setVisibility(View.GONE);
    			}
				setCoinOrBuckImages(virtualItem);
				fishGrowText.setVisibility(View.VISIBLE);
				
				String FishGrowsInTime="";
				// Adult age is in seconds. For example, 90000 gives 1 day with 3600 left over,
				// shown as "Grows in: 1 Day 1 Hour". A whole number of days hides the hour part.
				if(fish.getAdultAge() >= 86400)
				{
					int noOfDays = fish.getAdultAge() / 86400;
					int noOfHours = (fish.getAdultAge() % 86400) / 3600;
					FishGrowsInTime = "Grows in: " + noOfDays + (noOfDays==1 ? " Day" : " Days");
					
					if(noOfHours > 0)
						FishGrowsInTime = FishGrowsInTime + " " + noOfHours + (noOfHours==1 ? " Hour" : " Hours");
				}
				else
				{
					// Under a day only whole hours are shown, so 7200 shows "Grows in: 2 Hours"
					// and 1800 shows "Grows in: 0 Hours".
					int noOfHours = (fish.getAdultAge() % 86400) / 3600;
					FishGrowsInTime = "Grows in: " + noOfHours + (noOfHours==1 ? " Hour" : " Hours");
				}
				
				fishGrowText.setText(FishGrowsInTime);
				
				neighbourItemImage.setVisibility(View.VISIBLE);
				
				TextureManager.getInstance().unRegisterBitmap(previewBitmap);
				// Fish previews use the "1" variant, while plants and decorations request "2".
				previewBitmap = TextureManager.getInstance().getNonCachedBitmap(virtualItem, "1");
				neighbourItemImage.setImageBitmap(previewBitmap);
				
				checkForLockedItem(virtualItem);
				
				neighbourBuyItemDialog.show();
			}
			
		}
	}
	
	
	/**
	 * Entry point for a plant: marks it selected, hides the breed and growth lines, shows price
	 * and preview, then applies the lock rule.
	 */
	public void show(Plant neighbourPlant) {
		System.gc();
		UserDB =TapFishDataHelper.getInstance().loadUserFromNeighbor(); 
		PopUpManager.getInstance().isPopupOpened=true;
		SocialManager.getInstance().DisableNeighborOperations();
		enableAllButton();
		if(neighbourPlant!=null){
			plant=neighbourPlant;
			StoreVirtualItem virtuaItem=neighbourPlant.getVirtualItem();
			if(virtuaItem!=null){
				 plant.setSelected(true);
				 breedableText.setVisibility(View.GONE);
				 itemName.setText(neighbourPlant.getName());
				 setCoinOrBuckImages(virtuaItem);
				 fishGrowText.setVisibility(View.GONE);
				 neighbourItemImage.setVisibility(View.VISIBLE);
				 TextureManager.getInstance().unRegisterBitmap(previewBitmap);
				 previewBitmap = TextureManager.getInstance().getNonCachedBitmap(virtuaItem, "2");
				 neighbourItemImage.setImageBitmap(previewBitmap);
				 
				 checkForLockedItem(virtuaItem);
				 
				 neighbourBuyItemDialog.show();
			}
		}
		
	}
	
	/**
	 * Entry point for a decoration, laid out the same way as the plant version.
	 */
	public void show(Decoration neighbourDecoration) {
		System.gc();
		UserDB =TapFishDataHelper.getInstance().loadUserFromNeighbor(); 
		PopUpManager.getInstance().isPopupOpened=true;
		SocialManager.getInstance().DisableNeighborOperations();
		enableAllButton();
		if(neighbourDecoration!=null){
			decoration=neighbourDecoration;
			StoreVirtualItem virtuaItem=neighbourDecoration.getVirtualItem();
			if(virtuaItem!=null){
			     neighbourDecoration.setSelected(true);
				 breedableText.setVisibility(View.GONE);
				 itemName.setText(neighbourDecoration.getName());
				 breedableText.setVisibility(View.GONE);
				 setCoinOrBuckImages(virtuaItem);
				 fishGrowText.setVisibility(View.GONE);
				 neighbourItemImage.setVisibility(View.VISIBLE);
				 TextureManager.getInstance().unRegisterBitmap(previewBitmap);
				 previewBitmap = TextureManager.getInstance().getNonCachedBitmap(virtuaItem, "2");
				 neighbourItemImage.setImageBitmap(previewBitmap);
				 
				 checkForLockedItem(virtuaItem);
				 
				 neighbourBuyItemDialog.show();
			}
		}
	}
	/**
	 * Refuses purchase with the special-item message. The fish is stored only when isSpecial is
	 * true, so only then does the message's Ok button restore the fish's bitmap and animation.
	 */
	public void show(Fish neighbourFish,boolean isSpecial) {
		if(isSpecial)
			fish=neighbourFish;
		showDefaultPopUp(specialItemMessage);
	}
	
	
	/**
	 * Chooses the purchase icon and amount. Coins win when the coin price is above 0, and bucks
	 * are shown only when the coin price is 0 and the bucks price is above 0. Both at 0 shows the
	 * coins icon with "0". The selling price is always shown with the coins icon.
	 */
	void setCoinOrBuckImages(StoreVirtualItem virtualItem) 
	{
		int coinPrice = (int)virtualItem.getCoins();
		int bucksPrice = (int) virtualItem.getBucks();
		if(coinPrice == 0 && bucksPrice == 0)
		{
			TextureManager.getInstance().unRegisterBitmap(coinsBitmap);
			coinsBitmap=TextureManager.getInstance().getNonCachedBitmap("coins");
			purchasePriceImage.setImageBitmap(coinsBitmap);
			purchaseAmount.setText(coinPrice+"");
		}
		else
		{
			if(coinPrice > 0)
			{
				
				TextureManager.getInstance().unRegisterBitmap(coinsBitmap);
				coinsBitmap=TextureManager.getInstance().getNonCachedBitmap("coins");
				purchasePriceImage.setImageBitmap(coinsBitmap);
				purchaseAmount.setText(coinPrice+"");
			}
			else if(bucksPrice > 0)
			{
				TextureManager.getInstance().unRegisterBitmap(bucksBitmap);
				bucksBitmap=TextureManager.getInstance().getNonCachedBitmap("bucks");
				purchasePriceImage.setImageBitmap(bucksBitmap);
				purchaseAmount.setText(bucksPrice+"");
			}
		}
		// Loads the coins icon for the selling price when the bucks path ran and no coins bitmap
		// is held, or the held one is recycled.
		if(coinsBitmap==null || coinsBitmap.isRecycled())
		{
			coinsBitmap=TextureManager.getInstance().getNonCachedBitmap("coins");
		}
		sellingPriceImage.setImageBitmap(coinsBitmap);
		sellingAmount.setText(virtualItem.getSellingPrice()+"");;
	}


	public static void onDestroy() 
	{
		
	}
	
	
	/**
	 * Only items whose limit type is "time", compared case-insensitively, can be sold out. The
	 * sale ends a set number of hours after the limit start time, and the item is sold out once
	 * the current game time passes that end.
	 */
	private boolean isItemSoldOut(StoreVirtualItem virtualItem2)
	{
		boolean isItemSoldOut=false;
		String itemLimitType=virtualItem2.getLimitType();
		if(itemLimitType!=null && itemLimitType.equalsIgnoreCase("time")){
		long itemLimitHoursLong=0,endTimeInSeconds=0;
		SimpleDateFormat simpleformat=null;
		simpleformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The start text is read as "yyyy-MM-dd HH:mm:ss" in the default time zone and turned
			// into epoch seconds. If parsing fails, the start stays 0, so the end becomes just the
			// hour count in seconds.
			itemLimitHoursLong=simpleformat.parse(virtualItem2.getLimitStartTime()).getTime()/1000;
		} catch (Exception e) {
			GapiLog.e("isItemSoldOut(NeighbourBuyItemPopup)", e);
			e.printStackTrace();
		}
		// For example, a 48-hour limit adds 172800 seconds to the start time.
		endTimeInSeconds = itemLimitHoursLong + (Long.valueOf(virtualItem2.getLimitNoOfHours()) * 60 * 60);
		isItemSoldOut= endTimeInSeconds < GameTimeUtil.getInstance().getCurrentTime();
		}
		
		return isItemSoldOut;
		
	}

	/**
	 * Reports a neighbour purchase to the quest handler. Any exception is logged and swallowed, so
	 * a quest failure does not undo a purchase that has already been charged.
	 */
	private void logQuestInfo(StoreVirtualItem virtualItem)
	{
		try
		{
			if(virtualItem != null)
			{
				// The specifier joins store id, category id and item id with dashes, for example
				// "4-17-230".
				String actionSpecifier = new StringBuilder().append(virtualItem.getStoreVisibleId()).append("-").append(virtualItem.getCategorVisibleId()).append("-").append(virtualItem.getVirtualItemId()).toString();
				TFQuestHandler.getInstance().logQuestActionOfTypeFromNeighbor(TFQuestUtil.kQuestActionType.kQuestActionTypeBuyVirtualItem, actionSpecifier);
			}
		} catch(Exception e)
		{
			GapiLog.e("logQuestInfo(NeighbourBuyItemPopUp)", e);
		}
	}
}
