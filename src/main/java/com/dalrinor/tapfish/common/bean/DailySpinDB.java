package com.dalrinor.tapfish.common.bean;

/**
 * DailySpinDB is to store the daily spin data.
 */
public class DailySpinDB {
	/**
	 * Rewards start as empty strings rather than null.
	 */
	private String day1reward = "";
	private String day2reward = "";
	private String day3reward = "";
	private String day4reward = "";
	private String day5reward = "";
	/**
	 * Both times start at 0 until set. This class applies no unit or conversion; the values are
	 * kept as passed in.
	 */
	private long yesterday = 0;
	private long lastday = 0;

	public String getDay1reward() {
		return day1reward;
	}

	public String getDay2reward() {
		return day2reward;
	}

	public String getDay3reward() {
		return day3reward;
	}

	public String getDay4reward() {
		return day4reward;
	}

	public String getDay5reward() {
		return day5reward;
	}

	/**
	 * last time user has spinned the dial for daily spin.
	 *
	 * @return lastday
	 */
	public long getLastday() {
		return lastday;
	}

	/**
	 * yesterday time user has spinned the dial for daily spin.
	 *
	 * @return yesterday
	 */
	public long getYesterday() {
		return yesterday;
	}

	public void setDay1reward(String day1reward) {
		this.day1reward = day1reward;
	}

	public void setDay2reward(String day2reward) {
		this.day2reward = day2reward;
	}

	public void setDay3reward(String day3reward) {
		this.day3reward = day3reward;
	}

	public void setDay4reward(String day4reward) {
		this.day4reward = day4reward;
	}

	public void setDay5reward(String day5reward) {
		this.day5reward = day5reward;
	}

	/**
	 * setLastday last time user has spinned the dial for daily spin.
	 *
	 * @param lastday
	 */
	public void setLastday(long lastday) {
		this.lastday = lastday;
	}

	/**
	 * yesterday time user has spinned the dial for daily spin.
	 *
	 * @param yesterday
	 */
	public void setYesterday(long yesterday) {
		this.yesterday = yesterday;
	}
}
