/*
 * Tank sprite built from a store item that lives for a fixed time and can be picked up and
 * dragged. The constructor sets the normal texture, attaches a FoodBrickListener, stamps the
 * creation time from GameTimeUtil and scales the sprite by its height on screen. Each update
 * subtracts the current time from creation time plus lifetime and asks TankManager to remove the
 * food brick once the result reaches zero. Selection swaps between the "selected" and "2"
 * textures.
 */
package com.dalrinor.tapfish.foodbrick;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.foodbrick.listener.FoodBrickListener;

public class FoodBrick extends Sprite {
	private TextureManager textureManager = null;
	private StoreVirtualItem virtualItem = null;
	private boolean selected = false;
	private long creationTime = 0 ;
	private int primaryKey = 0 ;
	private int tankId ;
	
	public FoodBrick(StoreVirtualItem item , float posX , float posY ) {
		super(null, posX, posY, 0);
		this.virtualItem = item ;
		textureManager = TextureManager.getInstance() ;
		this.setAnchor(0.0f);
		this.setNormalBitmap();
		this.setTouchListener(new FoodBrickListener());
		creationTime = GameTimeUtil.getInstance().getCurrentTime() ;
		// Scale grows linearly from 0.7 at the top edge to 1.0 at posY == screenHeight; posY at
		// half the screen height gives 0.85. FoodBrickListener applies the same formula after a
		// drag.
		this.setScale(0.7f + (posY / GameUIManager.screenHeight)*0.3f);
	}
	
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
	
	public long getCreationTime() {
		return creationTime;
	}
	
	public String getName() {
		return this.virtualItem.getName();
	}
	
	public void setTankId(int tankId) {
		this.tankId = tankId;
	}
	
	public int getTankId() {
		return tankId;
	}
	
	public short getVirtualItemId() {
		return this.virtualItem.getVirtualItemId();
	}

	public short getCategoryId() {
		return this.virtualItem.getCategorVisibleId();
	}
	
	public short getStoreId() {
		return this.virtualItem.getStoreVisibleId();
	}
	
	/**
	 * The cached "selected" texture is released in a game-thread callback after the current cycle,
	 * not at once. The constructor also calls this, so a release is queued even for a brick that
	 * was never selected.
	 */
	public void setNormalBitmap() {
		setBitmap(textureManager.getBitmap(virtualItem,
				"2"));
		GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
			
			@Override
			public void onCycleCompletion() {
				textureManager.releaseCachedResources(virtualItem, new String[] {"selected"});				
			}
		});
	}
	
	@Override
	public void update(float tick) {
		super.update(tick);
		// This check runs on every update, so removeFoodBrick is called again each tick while the
		// time stays at or below zero.
		if (getRemainingTime() <= 0){
			TankManager.getInstance().removeFoodBrick();
		}
	}

	public long getTotalLifeTime() {
		// food brick time is given in hours
		return (virtualItem.getFoodBrickTime() * 60 * 60);
	}

	public long getRemainingTime() {
		return (creationTime + getTotalLifeTime() - GameTimeUtil
				.getInstance().getCurrentTime()) ;
	}

	/**
	 * Truncating integer percentage: a 2-hour item (7200) with 1800 left gives 25. The result goes
	 * negative once expired, and a food brick time of zero makes the division throw
	 * ArithmeticException.
	 */
	public int remainingPercentage() {
		long remaingTime = getRemainingTime();
		long totalTime =   getTotalLifeTime();
		return (int) ((remaingTime * 100) / totalTime);
	}
	
	public boolean isSelected() {
		return selected;
	}

	/**
	 * FoodBrickListener reads this flag to choose between opening the popup and dragging the
	 * brick.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected) {
			setSelectedBitmap();
		} else {
			setNormalBitmap();
		}
	}

	public void setSelectedBitmap() {
		setBitmap(textureManager.getBitmap(virtualItem,
				"selected"));
	}
	
	public StoreVirtualItem getVirtualItem() {
		return virtualItem;
	}

	public void setPrimaryKey(int primaryKey) {
		this.primaryKey = primaryKey;
	}
	
	public int getPrimaryKey() {
		return primaryKey;
	}
	
	public String getSourceName(){
		return this.virtualItem.getSourceName();
	}
}
