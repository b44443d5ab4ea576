/*
 * Plain holder for one blinking fish: its tank id, fish id, blinking time and birth time, each
 * read and written through a getter and setter with no checks.
 */
package com.dalrinor.tapfish.bubble;

public class TankBlinkingFishModel
{
	int tankId;
	int fishId;
	long blinkingTime;
	long birthTime;
	public long getBirthTime()
	{
		return birthTime;
	}
	public long getBlinkingTime()
	{
		return blinkingTime;
	}
	public int getFishId()
	{
		return fishId;
	}
	public int getTankId()
	{
		return tankId;
	}
	public void setBirthTime(long birthTime)
	{
		this.birthTime = birthTime;
	}
	public void setBlinkingTime(long blinkingTime)
	{
		this.blinkingTime = blinkingTime;
	}
	public void setFishId(int fishId)
	{
		this.fishId = fishId;
	}
	public void setTankId(int tankId)
	{
		this.tankId = tankId;
	}
	
	
}
