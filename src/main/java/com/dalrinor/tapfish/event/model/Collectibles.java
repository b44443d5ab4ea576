/*
 * Parses one collectible definition from a JSON object into an artifact id, a required count and a
 * probability. Each value is read as a string and then converted to a number.
 */
package com.dalrinor.tapfish.event.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Collectibles {
	private int artifactId;
	private int requiredArtifactCount;
	private float artifcatProbability;
	
	/**
	 * Each key must be present, or getString throws JSONException. A value that is not numeric
	 * throws the unchecked NumberFormatException. Example:
	 * {"artifact_id":"4","required_artifact_count":"10","artifact_probability":"0.25"} gives 4, 10
	 * and 0.25.
	 */
	public Collectibles(JSONObject collectibleJsonObject) throws JSONException{
		String artId = collectibleJsonObject.getString("artifact_id");
		String reqArtCount = collectibleJsonObject.getString("required_artifact_count");
		String artProb = collectibleJsonObject.getString("artifact_probability");
		
		artifactId = Integer.parseInt(artId);
		requiredArtifactCount = Integer.parseInt(reqArtCount);
		artifcatProbability = Float.parseFloat(artProb);
	}

	public int getArtifactId() {
		return artifactId;
	}

	public float getArtifcatProbability() {
		return artifcatProbability;
	}

	public int getRequiredArtifactCount() {
		return requiredArtifactCount;
	}

	public void setArtifactId(int artifactId) {
		this.artifactId = artifactId;
	}

	/**
	 * The int argument is widened to float on assignment.
	 */
	public void setArtifcatProbability(int artifcatProbability) {
		this.artifcatProbability = artifcatProbability;
	}

	public void setRequiredArtifactCount(int requiredArtifactCount) {
		this.requiredArtifactCount = requiredArtifactCount;
	}
}
