/*
 * Wraps an artifact's id, value, type, points and special flag together with two counts, required
 * and collected.
 */
package com.dalrinor.tapfish.event.model;

public class Collectible extends Artifact{
	
	private int requiredArtifactCount;
	private int collectedArtifactCount;
	
	/**
	 * The passed artifact itself is not kept; only its getter results reach the Artifact
	 * constructor. Neither count is checked, so collected may exceed required.
	 */
	public Collectible(Artifact artifact,int requiredArtifactCount, int collectedArtifactCount){
		super( artifact.getArtifactId(), artifact.getValue(), artifact.getType(), artifact.getPoints(), artifact.isSpecialItem() );
		this.requiredArtifactCount=requiredArtifactCount;
		this.collectedArtifactCount=collectedArtifactCount;
	}

	public int getCollectedArtifactCount() {
		return collectedArtifactCount;
	}

	public int getRequiredArtifactCount() {
		return requiredArtifactCount;
	}

	public void setCollectedArtifactCount(int collectedArtifactCount) {
		this.collectedArtifactCount = collectedArtifactCount;
	}

	public void setRequiredArtifactCount(int requiredArtifactCount) {
		this.requiredArtifactCount = requiredArtifactCount;
	}

}
