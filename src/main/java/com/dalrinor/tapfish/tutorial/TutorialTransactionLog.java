/*
 * Takes a snapshot of the user's values in a UserDB when created, then collects coin, buck, XP and
 * level changes and bought and sold fish in memory. saveState writes it all through the data
 * helper and posts the game state.
 */
package com.dalrinor.tapfish.tutorial;

import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class TutorialTransactionLog {
	UserDB userDB;
	ArrayList<Fish> fishesBought = new ArrayList<Fish>(); 
	ArrayList<Fish> fishesSold = new ArrayList<Fish>();

	public TutorialTransactionLog(){
		initializeUserDB();
	}
	
	/**
	 * The selected tank is forced to 0 and the last visit time is set to now; every other field is
	 * copied from UserManager.
	 */
	private void initializeUserDB() {
		userDB = new UserDB();
		userDB.primaryKey = UserManager.getInstance().userId;
		userDB.coins = UserManager.getInstance().gameCoins;
		userDB.bucks = UserManager.getInstance().gameBucks;
		userDB.experience = UserManager.getInstance().gameXps;
		userDB.selectedTankID = 0;
		userDB.level = UserManager.getInstance().level;
		userDB.purchaseCoins = UserManager.getInstance().userPurchasedCoins;
		userDB.purchaseBucks = UserManager.getInstance().userPurchasedBucks;
		userDB.lastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();
		userDB.offerBucks = UserManager.getInstance().userCompletedOffersBucks;
		userDB.offerCoins = UserManager.getInstance().userCompletedOffersCoins;
		userDB.deductedCoins = UserManager.getInstance().userDeductedCoins;
		userDB.deductedBucks = UserManager.getInstance().userDeductedBucks;
	}
	
	public void addInFishesBought(Fish fish){
		fishesBought.add(fish);
	}
	
	public void addInFishesSold(Fish fish){
		fishesSold.add(fish);
	}
	
	/**
	 * Only the snapshot's level changes; UserManager.level is not touched.
	 */
	public void incrementLevel(){
		userDB.level += 1;
	}
	
	/**
	 * Sold fish are deleted before bought fish are inserted. The values posted come from
	 * UserManager rather than userDB, so changes made only in this log are not included in the
	 * post.
	 */
	public void saveState(){
		TapFishDataHelper dataHelper = TapFishDataHelper.getInstance();
		for(int i=0 ; i < fishesSold.size() ; ++i){
			dataHelper.deleteFish(fishesSold.get(i));
		}
		for(int i=0 ; i < fishesBought.size() ; ++i){
			dataHelper.insertFish(fishesBought.get(i));
		}
		dataHelper.updateUser(userDB);	
		TapFishUtil.postGameState(UserManager.getInstance().level,(int)UserManager.getInstance().gameXps);
	}
	
	/**
	 * The amount is added as a delta, so a negative value subtracts; the same holds for coins and
	 * XP.
	 */
	public void updateBucks(int bucks){
		userDB.bucks += bucks;
	}
	public void updateCoins(int coins){
		userDB.coins += coins;
	}
	public void updateXp(int xps){
		userDB.experience += xps;
	}
	

}
