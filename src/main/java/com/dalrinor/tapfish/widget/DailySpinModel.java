package com.dalrinor.tapfish.widget;

/**
 * What the widget's countdown shows: the seconds left to claim today's daily-spin reward and the
 * 0-based day of the cycle.
 */
public class DailySpinModel
{
	private long remain;
	private int today;

	public long getRemain()
	{
		return remain;
	}

	public void setRemain(long remain)
	{
		this.remain = remain;
	}

	public int getToday()
	{
		return today;
	}

	public void setToday(int today)
	{
		this.today = today;
	}
}
