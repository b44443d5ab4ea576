/*
 * Holds one reward entry as three ints: an artifact id, a captured count and a collection number.
 * It has no JSON code of its own; DeepDiveLevelDetailTuple writes and reads it. That tuple keeps
 * these objects by reference, so a change made through a setter shows up in its next
 * serialization.
 */
package com.dalrinor.tapfish.deepdive.state;

public class DeepDiveVIReward
{
	private int artifactId, capturedCount, collectionNo;

	public DeepDiveVIReward(final int artifactId_, final int capturedCount_, final int collectionNo_)
	{
		artifactId = artifactId_;
		capturedCount = capturedCount_;
		collectionNo = collectionNo_;
	}
	public int getCapturedCount() 
	{
		return capturedCount;
	}

	public int getCollectionNo() 
	{
		return collectionNo;
	}
	
	/**
	 * getRewardId and setArtifactId read and write the same artifactId field, which is serialized
	 * under reward_id.
	 */
	public int getRewardId() 
	{
		return artifactId;
	}
	

	public void setArtifactId(int rewardId) {
		this.artifactId = rewardId;
	}

	public void setCapturedCount(int capturedCount) {
		this.capturedCount = capturedCount;
	}

	public void setCollectionNo(int collectionNo) {
		this.collectionNo = collectionNo;
	}
}
