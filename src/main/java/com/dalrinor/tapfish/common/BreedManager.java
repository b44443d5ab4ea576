/*
 * A lazily created singleton that holds the breeding and mystery lab store models, the lab's breed
 * and cancel buttons, a clicked flag and a list of breedable fish records. Unlocked tank counts
 * come from UserDBHelper. upgradeBreedingTanks passes the item count of each store's category "1"
 * to that store's upgrade script.
 */
package com.dalrinor.tapfish.common;

import android.widget.Button;

import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.database.UserDBHelper;

import java.util.ArrayList;

/**
 * BreedManager - Holds information about breedling labs and provides methods to do actions on labs
 * 
 */
public class BreedManager {
	private static BreedManager breedManager = null;
	public StoreModel breedingLabStore = null;
	public StoreModel mysteryLabStore = null;
	private boolean isButtonClicked = false;
	private Button breedBtn = null;
	private Button cancelBtn = null;

	/**
	 * The capacity of 25 only sizes the backing array; setBreedAbleFishDBs replaces the list
	 * object itself.
	 */
	private ArrayList<FishDB> breedAbleFishDBs = new ArrayList<FishDB>(25);

	private BreedManager() {
	}

	public static BreedManager getInstance() {
		if (breedManager == null) {
			breedManager = new BreedManager();
		}

		return breedManager;
	}

	public ArrayList<FishDB> getBreedAbleFishDBs() {
		return breedAbleFishDBs;
	}

	public Button getBreedBtn() {
		return breedBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	/**
	 * Get breedable fish entries
	 */
	public ArrayList<FishDB> getRawBreedAbleFishDBs() {
		// Returns the same live list as getBreedAbleFishDBs, not a copy.
		return breedAbleFishDBs;
	}

	public int getUnlockedMysteryTanks() {
		return UserDBHelper.getInstance().getNumOfMystryBreedUnlockedTanks();
	}

	/**
	 * Get unlocked tanks from database
	 */
	public int getUnlockedTanks() {
		return UserDBHelper.getInstance().getNumberOfBreedUnlockedTanks();
	}

	public boolean isButtonClicked() {
		return isButtonClicked;
	}

	public void setBreedAbleFishDBs(ArrayList<FishDB> breedAbleFishDBs) {
		this.breedAbleFishDBs = breedAbleFishDBs;
	}

	public void setButtonClicked(boolean isButtonClicked) {
		this.isButtonClicked = isButtonClicked;
	}

	public void setLabBtns(Button breedBtn, Button cancelBtn) {
		this.breedBtn = breedBtn;
		this.cancelBtn = cancelBtn;
	}

	public void upgradeBreedingTanks() {
		int totalUnlockedTanks = 0;
		StoreCategoryModel normalBreedingCategory = null;
		// Both store fields must be set before this runs; a null categoryList or a missing
		// category "1" leaves the count at 0, and the script still runs with 0.
		if (breedingLabStore.categoryList != null) {
			normalBreedingCategory = breedingLabStore.categoryList.get("1");
		}
		if (normalBreedingCategory != null
				&& normalBreedingCategory.items != null) {
			// E.g. a category "1" with 4 items runs the breeding upgrade script with 4.
			totalUnlockedTanks = normalBreedingCategory.items.size();
		}

		TapFishDataHelper.getInstance().runUpgradeBreedingLabScript(
				totalUnlockedTanks);

		// Reset so that a missing mystery category does not reuse the breeding count.
		totalUnlockedTanks = 0;
		StoreCategoryModel mysteryBreedingCategory = null;
		if (mysteryLabStore.categoryList != null) {
			mysteryBreedingCategory = mysteryLabStore.categoryList.get("1");
		}
		if (mysteryBreedingCategory != null
				&& mysteryBreedingCategory.items != null) {
			totalUnlockedTanks = mysteryBreedingCategory.items.size();
		}

		TapFishDataHelper.getInstance().runUpgradeMysteryBreedingLabScript(
				totalUnlockedTanks);

	}
}
