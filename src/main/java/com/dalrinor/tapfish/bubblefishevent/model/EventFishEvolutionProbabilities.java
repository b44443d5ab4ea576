/*
 * Holds a fish id together with two integer lists, one of evolved fish ids and one of
 * probabilities.
 */
package com.dalrinor.tapfish.bubblefishevent.model;

import java.util.ArrayList;

public class EventFishEvolutionProbabilities {

	private int fishId;
	private ArrayList<Integer> evolvedFishId;
	private ArrayList<Integer> probability;
	
	public EventFishEvolutionProbabilities(int fishId, ArrayList<Integer> evolvedFishIdArray,
			ArrayList<Integer> probabilityArray)
	{
		this.fishId = fishId;
		// The constructor copies both lists, so later changes to the caller's lists do not reach
		// this object; a null list argument makes the copy throw NullPointerException. The setters
		// and getters below share the stored list directly.
		this.evolvedFishId = new ArrayList<Integer>(evolvedFishIdArray);
		this.probability = new ArrayList<Integer>(probabilityArray);
		
	}

	public ArrayList<Integer> getEvolvedFishId() {
		return evolvedFishId;
	}

	public int getFishId() {
		return fishId;
	}

	public ArrayList<Integer> getProbability() {
		return probability;
	}

	public void setEvolvedFishId(ArrayList<Integer> evolveFishId) {
		this.evolvedFishId = evolveFishId;
	}

	public void setFishId(int fishId) {
		this.fishId = fishId;
	}

	public void setProbability(ArrayList<Integer> probability) {
		this.probability = probability;
	}
}
