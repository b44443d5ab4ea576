/*
 * Combines an artifact's fields with a dive level and a probability, built from an existing
 * Artifact in the same way as Collectible.
 */
package com.dalrinor.tapfish.event.model;

public class CollectibleItem extends Artifact{

	private String diveLevel=null;
	private float probablity=0;
		
	/**
	 * The probability and level are stored as given, with no range or null check.
	 */
	public CollectibleItem(Artifact artifact, String diveLevel, float probablity) {
		super(artifact.getArtifactId(), artifact.getValue(), artifact.getType(),
				artifact.getPoints(),artifact.isSpecialItem());
		this.diveLevel=diveLevel;
		this.probablity=probablity;
	}
	
	
	
	public String getDiveLevel() {
		return diveLevel;
	}
	public float getProbablity() {
		return probablity;
	}
	public void setDiveLevel(String diveLevel) {
		this.diveLevel = diveLevel;
	}
	public void setProbablity(float probablity) {
		this.probablity = probablity;
	}
	
	
	
}
