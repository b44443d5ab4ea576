/*
 * Holds the state of one breeding tank: two parent fish ids with their store items, a third fish
 * id kept as a string, price, price type, speed-up flag, object id, a time value and a download
 * flag. Status is stored as a TapFishConstant.BreedTankStatus enum but read and written as integer
 * codes 700 to 705, which getAviaryStatus and setAviaryStatus translate between. Tanks sort by
 * ascending time through compareTo.
 */
package com.dalrinor.tapfish.common.bean;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.common.TapFishConstant;

/**
 * BreedingTank is the POJO for breedingtank related info .
 */
public class BreedingTank implements Comparable<BreedingTank> {

	TapFishConstant.BreedTankStatus aviaryStatus;
	short fish1Id;
	short fish2Id;
	String fish3Id;
	StoreVirtualItem fish1Item_;
	StoreVirtualItem fish2Item_;
	StoreVirtualItem mStoreBreedingTank;
	int isSpeedupValid;
	int objId;
	int price;
	int priceType;
	long time;
	boolean downloadInProgress = false;
	@Override
	public int compareTo(BreedingTank breedingTank) {
		// Compares with explicit less and greater tests rather than subtracting, so two far-apart
		// long times cannot overflow an int result; for example times 5 and 9 give -1, and equal
		// times give 0.
		if (this.time < breedingTank.time) {
			return -1;
		} else if (this.time > breedingTank.time) {
			return 1;
		} else {
			return 0;
		}
	}

	public int getAviaryStatus() {
		// Starts at 0, so a status that matches no case below is returned as 0 rather than as a
		// code.
		int returnStatus = 0;
		switch (aviaryStatus) {
		case BREED_TANK_LOCKED:
			returnStatus = 700;
			break;
		case BREED_TANK_EMPTY:
			returnStatus = 701;
			break;
		case BREED_TANK_ONEPARENT:
			returnStatus = 702;
			break;
		case BREED_TANK_TWOPARENT:
			returnStatus = 703;
			break;
		case BREED_TANK_EGG:
			returnStatus = 704;
			break;
		case BREED_TANK_OFFSPRING:
			returnStatus = 705;
			break;

		}
		return returnStatus;
	}

	public short getFish1Id() {
		return fish1Id;
	}

	/**
	 * Returns the stored item on its own; it is set separately from fish1Id, and changing one does
	 * not update the other.
	 */
	public StoreVirtualItem getFish1Item() {
		return fish1Item_;
	}

	public short getFish2Id() {
		return fish2Id;
	}

	public StoreVirtualItem getFish2Item() {
		return fish2Item_;
	}

	public String getFish3Id() {
		return fish3Id;
	}

	public int getIsSpeedupValid() {
		return isSpeedupValid;
	}

	public int getObjId() {
		return objId;
	}

	public int getPrice() {
		return price;
	}

	public int getPriceType() {
		return priceType;
	}

	public StoreVirtualItem getStoreBreedingTank() {
		return mStoreBreedingTank;
	}

	public long getTime() {
		return time;
	}

	/**
	 * downloadInProgress for Status of Fish download.
	 *
	 * @return downloadInProgress
	 */
	public boolean isDownloadInProgress() {
		return downloadInProgress;
	}

	public void setAviaryStatus(int status) {
		// A code outside 700 to 705 matches no case and leaves the earlier status unchanged; for
		// example setAviaryStatus(703) followed by setAviaryStatus(710) still reads back 703.
		switch (status) {
		case 700:
			aviaryStatus = TapFishConstant.BreedTankStatus.BREED_TANK_LOCKED;
			break;
		case 701:
			aviaryStatus = TapFishConstant.BreedTankStatus.BREED_TANK_EMPTY;
			break;
		case 702:
			aviaryStatus = TapFishConstant.BreedTankStatus.BREED_TANK_ONEPARENT;
			break;
		case 703:
			aviaryStatus = TapFishConstant.BreedTankStatus.BREED_TANK_TWOPARENT;
			break;
		case 704:
			aviaryStatus = TapFishConstant.BreedTankStatus.BREED_TANK_EGG;
			break;
		case 705:
			aviaryStatus = TapFishConstant.BreedTankStatus.BREED_TANK_OFFSPRING;
			break;
		}
	}

	/**
	 * setDownloadInProgress for Status of Fish download.
	 *
	 * @param downloadInProgress
	 */
	public void setDownloadInProgress(boolean downloadInProgress) {
		this.downloadInProgress = downloadInProgress;
	}

	public void setFish1Id(short fish1Id) {
		this.fish1Id = fish1Id;
	}

	public void setFish1Item(StoreVirtualItem fish1Item) {
		this.fish1Item_ = fish1Item;
	}

	public void setFish2Id(short fish2Id) {
		this.fish2Id = fish2Id;
	}

	public void setFish2Item(StoreVirtualItem fish2Item) {
		this.fish2Item_ = fish2Item;
	}
	public void setFish3Id(String fish3Id) {
		this.fish3Id = fish3Id;
	}

	public void setIsSpeedupValid(int isSpeedupValid) {
		this.isSpeedupValid = isSpeedupValid;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setStoreBreedingTank(StoreVirtualItem storeBreedingTank) {
		this.mStoreBreedingTank = storeBreedingTank;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
