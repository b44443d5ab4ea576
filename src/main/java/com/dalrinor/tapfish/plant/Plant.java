package com.dalrinor.tapfish.plant;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.plant.listener.PlantListener;

/**
 * Holds information and metadata about a Plant
 * 
 * 
 */
public class Plant extends Sprite {

	/** The texture manager */
	private TextureManager textureManager = null;

	/** The virtual item. */
	private StoreVirtualItem virtualItem = null;

	/** True if this Plant is selected */
	private boolean selected = false;

	/** The primary key from DB */
	private int primaryKey = 0;

	/** The tank id */
	private int tankId;

	/** The z-index */
	private int zIndex = 0;

	/**
	 * A Plant sitting in a Tank
	 * 
	 * @param storeItem
	 * @param X
	 * @param Y
	 * @param zIndex
	 */
	public Plant(StoreVirtualItem storeItem, float X, float Y, int zIndex) {
		// Created without a bitmap; the image is supplied later by setNormalBitmap or
		// setSelectedBitmap.
		super(null, X, Y, 0.0f);
		setAnchor(0.0f);
		this.textureManager = TextureManager.getInstance();
		this.virtualItem = storeItem;
		this.setTouchListener(new PlantListener());
		// Plants lower on screen are drawn larger: 0.7 at Y = 0, rising to 1.0 at Y =
		// screenHeight. With screenHeight 800 and Y 400, scale = 0.7 + 120/800 = 0.85.
		// PlantListener applies the same formula while dragging.
		float scale = 0.7f + ((0.3f * Y) / GameUIManager.screenHeight);
		this.setScale(scale);
		this.zIndex = zIndex;
	}

	/**
	 * Returns categorVisibleId
	 * 
	 * @return
	 */
	public short getCategoryId() {
		// These getters read through the store item, which the constructor stores without a null
		// check.
		return virtualItem.getCategorVisibleId();
	}

	/**
	 * Returns virtual item happiness
	 * 
	 * @return the happiness
	 */
	public int getHappiness() {
		return virtualItem.getHappiness();
	}

	/**
	 * Returns virtual item name
	 * 
	 * @return the name
	 */
	public String getName() {
		return virtualItem.getName();
	}

	/**
	 * Returns the primary key
	 * 
	 * @return
	 */
	public int getPrimaryKey() {
		// Stays 0 until setPrimaryKey is called.
		return primaryKey;
	}

	/**
	 * Returns virtual item source name
	 * 
	 * @return the source_name
	 */
	public String getSourceName() {
		return virtualItem.getSourceName();
	}

	/**
	 * Returns storeId of the virtual item
	 * 
	 * @return the StoreVisibleId
	 */
	public short getStoreId() {
		return virtualItem.getStoreVisibleId();
	}

	/**
	 * Returns the tank id
	 * 
	 * @return
	 */
	public int getTankId() {
		return tankId;
	}

	/**
	 * Returns virtual item
	 * 
	 * @return virtualItem
	 */
	public StoreVirtualItem getVirtualItem() {
		return virtualItem;
	}

	/**
	 * Returns virtual item id
	 * 
	 * @return the virtualItemId
	 */
	public short getVirtualItemId() {
		return virtualItem.getVirtualItemId();
	}

	/**
	 * Returns the z-index
	 * 
	 * @return
	 */
	public int getZIndex() {
		return zIndex;
	}

	/**
	 * Return true if selected
	 * 
	 * @return
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the normal bitmap
	 */
	public void setNormalBitmap() {
		// The normal look uses texture key "2", while the selected look uses "selected".
		setBitmap(textureManager.getBitmap(virtualItem, "2"));
		if (virtualItem.isAnimatable()) {
			// Start and end points are equal, so the plant does not move; the animation only
			// cycles frames 1 to getAnimationCount.
			TranslateAnimation frameAnimation = new TranslateAnimation(x, y, x, y, 600000, true);
			frameAnimation.setBitmapFrames(textureManager.getBitmapFrames(virtualItem, 1, virtualItem
					.getAnimationCount()));
			frameAnimation.setBitmapFrameChangeDuration(4);
			// Wrapped so the frame cycle restarts instead of ending after one pass.
			startAnimation(new RepeatAnimation(frameAnimation));
		}

		// The cached "selected" texture is released when the game thread completes a cycle, not
		// here.
		GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {

			public void onCycleCompletion() {
				textureManager.releaseCachedResources(virtualItem, new String[] { "selected" });

			}
		});
	}

	/**
	 * Sets the primary key
	 * 
	 * @param key
	 */
	public void setPrimaryKey(int key) {
		primaryKey = key;
	}

	/**
	 * Sets this plant selected
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		// Selecting drops any animation and shows the selected texture. Deselecting restores the
		// normal texture, restarts the animation for animatable items and queues release of the
		// selected texture.
		this.selected = selected;

		if (selected) {
			setSelectedBitmap();
		} else {
			setNormalBitmap();
		}
	}

	/**
	 * Sets the selected bitmap
	 */
	public void setSelectedBitmap() {
		// Cleared first, or a running frame animation would keep replacing the selected bitmap.
		animation = null;
		setBitmap(textureManager.getBitmap(virtualItem, "selected"));
	}

	/**
	 * Sets the tank id
	 * 
	 * @param tankId
	 */
	public void setTankId(int tankId) {
		this.tankId = tankId;
	}

	/**
	 * Sets the z-index
	 * 
	 * @param zIndex
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

}
