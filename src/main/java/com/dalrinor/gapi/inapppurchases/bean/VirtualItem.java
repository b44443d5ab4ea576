/*
 * Data holder for one store item: id, order, name, type and category id, lists of images, prices
 * and screen points, and game values such as level and trophy requirements, sell price and time to
 * adulthood. Two methods read the price list by position to pick the price shown, and
 * getSourceName searches the images for the one typed as the source.
 */
package com.dalrinor.gapi.inapppurchases.bean;

import android.graphics.Point;

import java.util.ArrayList;

public class VirtualItem {
	int							id 				= 0;
	int							order 			= 0;
	String						name 			= "";
	String						type 			= "";
	int							categoryId 		= 0;
	ArrayList<Image>			images 			= new ArrayList(25);
	/**
	 * Read by position: entry 0 is taken as the coin price and entry 1 as the bucks price.
	 * getItemPrice needs at least two entries, and isInCoins needs at least one.
	 */
	ArrayList<Price>			price 			= new ArrayList(25);
	private ArrayList<Point>	pointSets 		= new ArrayList(10);
	private ArrayList<Point>	nestPoints 		= new ArrayList(10);
	private ArrayList<Point>	feederPoints 	= new ArrayList(10);
	private ArrayList<Point>	eggPoints 		= new ArrayList(10);
	int							levelRequired 	= 0;
	int							trophyRequired 	= 0;
	int 						adultSellPrice 	= 0;
	/**
	 * The only numeric field with a non-zero default; the other numeric fields start at 0.
	 */
	int 						timeToAdulthood = 5;
	int 						specialAnimal 	= 0;
	int 						canbebreeded 	= 0;
	
	/**
	 * The coin price wins unless it casts to 0. For example, coins 0 and bucks 25 return 25, while
	 * coins 40 returns 40 whatever the bucks price is.
	 */
	public int getItemPrice() {
		int coins = (int)price.get(0).getPrice();
		int bucks = (int)price.get(1).getPrice();
		return (coins==0) ? bucks : coins;
	}
	
	/**
	 * Returns true exactly when getItemPrice returns the coin price, so the two methods always
	 * agree on the currency.
	 */
	public boolean isInCoins() {
		int coins = (int) price.get(0).getPrice();
		return (coins != 0);
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<Price> getPrice() {
		return price;
	}
	public void setPrice(ArrayList<Price> price) {
		this.price = price;
	}
	public int getLevelRequired() {
		return levelRequired;
	}
	public void setLevelRequired(int levelRequired) {
		this.levelRequired = levelRequired;
	}
	public int getTrophyRequired() {
		return trophyRequired;
	}
	public void setTrophyRequired(int trophyRequired) {
		this.trophyRequired = trophyRequired;
	}
	public int getAdultSellPrice() {
		return adultSellPrice;
	}
	public void setAdultSellPrice(int adultSellPrice) {
		this.adultSellPrice = adultSellPrice;
	}
	public int getTimeToAdulthood() {
		return timeToAdulthood;
	}
	public void setTimeToAdulthood(int timeToAdulthood) {
		this.timeToAdulthood = timeToAdulthood;
	}
	public int getSpecialAnimal() {
		return specialAnimal;
	}
	public void setSpecialAnimal(int specialAnimal) {
		this.specialAnimal = specialAnimal;
	}
	public int getCanbebreeded() {
		return canbebreeded;
	}
	public void setCanbebreeded(int canbebreeded) {
		this.canbebreeded = canbebreeded;
	}
	public ArrayList<Image> getImages() {
		return images;
	}
	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Returns the name of the first image whose type equals "src", ignoring case. It returns an
	 * empty string when none matches or the list is empty.
	 */
	public String getSourceName() {
		int size = images.size();
		
		for (int i=0; i<size; i++) {
			if (images.get(i).getType().equalsIgnoreCase("src"))
				return images.get(i).getName();
		}
		return "";
	}
	
	/**
	 * The point-list getters return the live lists, so changes made through them change this item.
	 */
	public ArrayList<Point> getPointSets() {
		return pointSets;
	}
	public void setPointSets(ArrayList<Point> pointSets) {
		this.pointSets = pointSets;
	}
	public ArrayList<Point> getNestPoints() {
		return nestPoints;
	}
	public void setNestPoints(ArrayList<Point> nestPoints) {
		this.nestPoints = nestPoints;
	}
	public ArrayList<Point> getFeederPoints() {
		return feederPoints;
	}
	public void setFeederPoints(ArrayList<Point> feederPoints) {
		this.feederPoints = feederPoints;
	}
	public ArrayList<Point> getEggPoints() {
		return eggPoints;
	}
	public void setEggPoints(ArrayList<Point> eggPoints) {
		this.eggPoints = eggPoints;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	

	
	
}
