/*
 * Holds a monster's id, a list of its bitmap names and the number of the bitmap currently shown.
 * The list starts empty. getBitmapNames returns the list itself, so changes made through it affect
 * this Monster, and setBitmapNames replaces it by reference.
 */
package com.dalrinor.tapfish.deepdive;

import java.util.ArrayList;

public class Monster
{
	private int monsterID = 0;
	private int currentMonsterBitmapNumber = 0;
	private ArrayList<String> bitmapNames = new ArrayList<String>();

	public ArrayList<String> getBitmapNames()
	{
		return bitmapNames;
	}

	public int getCurrentMonsterBitmapNumber()
	{
		return currentMonsterBitmapNumber;
	}

	public int getMonsterID()
	{
		return monsterID;
	}

	public void setBitmapNames(ArrayList<String> bitmapNames)
	{
		this.bitmapNames = bitmapNames;
	}

	public void setCurrentMonsterBitmapNumber(int currentMonsterBitmapNumber)
	{
		this.currentMonsterBitmapNumber = currentMonsterBitmapNumber;
	}

	public void setMonsterID(int monsterID)
	{
		this.monsterID = monsterID;
	}
}
