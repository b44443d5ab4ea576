/*
 * Carries one record whose columns are named by the BREEDFISHTANK_ constants in
 * TapFishDBConstants. It is a plain bean with one getter and one setter per field, and nothing
 * checks the values that are set.
 */
package com.dalrinor.tapfish.common.bean;

public class BreedDB {
		/**
		 * The fields are package-private, so classes in this package can read or write them
		 * without going through the accessors.
		 */
		int objId;
		int price;
		int priceType;
		int isSpeedupValid;
		String fish1Id;
		String fish2Id;
		String fish3Id;
		/**
		 * This is the only long field, and nothing here fixes its unit.
		 */
		long time;
		int aviaryStatus;
		/**
		 * This field starts false and, unlike every other field, has no matching BREEDFISHTANK_
		 * column constant.
		 */
		boolean downloadInProgress = false;
		
		public boolean isDownloadInProgress() 
		{
			return downloadInProgress;
		}
		public void setDownloadInProgress(boolean downloadInProgress) 
		{
			this.downloadInProgress = downloadInProgress;
		}
		public int getObjId() {
			return objId;
		}
		public void setObjId(int objId) {
			this.objId = objId;
		}
		public int getPrice() {
			return price;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		public int getPriceType() {
			return priceType;
		}
		public void setPriceType(int priceType) {
			this.priceType = priceType;
		}
		public String getFish1Id() {
			return fish1Id;
		}
		public void setFish1Id(String fish1Id) {
			this.fish1Id = fish1Id;
		}
		public String getFish2Id() {
			return fish2Id;
		}
		public void setFish2Id(String fish2Id) {
			this.fish2Id = fish2Id;
		}
		public String getFish3Id() {
			return fish3Id;
		}
		public void setFish3Id(String fish3Id) {
			this.fish3Id = fish3Id;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public int getIsSpeedupValid() {
			return isSpeedupValid;
		}
		public void setIsSpeedupValid(int isSpeedupValid) {
			this.isSpeedupValid = isSpeedupValid;
		}
		public int getAviaryStatus() {
			return aviaryStatus;
		}
		public void setAviaryStatus(int aviaryStatus) {
			this.aviaryStatus = aviaryStatus;
		}

}
