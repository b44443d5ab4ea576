package com.dalrinor.bean;

public class Attributes {
	private short xp = 0;
	private byte level = 0;
	private int timeAdulthood = 0;
	private boolean canBreeded = false;
	private byte happiness = 0;
	private short animationsetcount = 0;
	private int foodBrickTime = 0;
	boolean isanimateable = false;
	private String parentX = "";
	private String parentY = "";

	/**
	 * @return the animationsetcount
	 */
	public short getAnimationsetcount() {
		return animationsetcount;
	}

	/**
	 * @return the canBreeded
	 */
	public boolean getCanBreeded() {
		return canBreeded;
	}

	/**
	 * @return the foodBrickTime
	 */
	public int getFoodBrickTime() {
		return foodBrickTime;
	}

	/**
	 * @return the happiness
	 */
	public byte getHappiness() {
		return happiness;
	}

	/**
	 * @return the level
	 */
	public short getLevel() {
		return level;
	}

	/**
	 * @return the parentX
	 */
	public String getParentX() {
		return parentX;
	}

	/**
	 * @return the parentY
	 */
	public String getParentY() {
		return parentY;
	}

	/**
	 * @return the timeAdulthood
	 */
	public int getTimeAdulthood() {
		return timeAdulthood;
	}

	/**
	 * @return the xp
	 */
	public short getXp() {
		return xp;
	}

	/**
	 * @return the isanimateable
	 */
	public boolean isanimateable() {
		return isanimateable;
	}

	/**
	 * @param animationsetcount
	 *            the animationsetcount to set
	 */
	public void setAnimationsetcount(final short animationsetcount) {
		this.animationsetcount = animationsetcount;
	}

	/**
	 * @param canBreeded
	 *            the canBreeded to set
	 */
	public void setCanBreeded(final boolean canBreeded) {
		this.canBreeded = canBreeded;
	}

	/**
	 * @param foodBrickTime
	 *            the foodBrickTime to set
	 */
	public void setFoodBrickTime(final int foodBrickTime) {
		this.foodBrickTime = foodBrickTime;
	}

	/**
	 * @param happiness
	 *            the happiness to set
	 */
	public void setHappiness(final byte happiness) {
		this.happiness = happiness;
	}

	/**
	 * @param isanimateable
	 *            the isanimateable to set
	 */
	public void setIsanimateable(final boolean isanimateable) {
		this.isanimateable = isanimateable;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(final byte level) {
		this.level = level;
	}

	/**
	 * @param parentX
	 *            the parentX to set
	 */
	public void setParentX(final String parentX) {
		this.parentX = parentX;
	}

	/**
	 * @param parentY
	 *            the parentY to set
	 */
	public void setParentY(final String parentY) {
		this.parentY = parentY;
	}

	/**
	 * @param timeAdulthood
	 *            the timeAdulthood to set
	 */
	public void setTimeAdulthood(final int timeAdulthood) {
		this.timeAdulthood = timeAdulthood;
	}

	/**
	 * @param xp
	 *            the xp to set
	 */
	public void setXp(final short xp) {
		this.xp = xp;
	}

}
