/*
 * Sprite for one wallpaper fish: the constructor stores the item, shows its frame "1" and starts a
 * random swim from the shared animation helper, which later reads and updates the two public
 * fields here.
 */
package com.dalrinor.tapfish.wallpaper;

import android.content.Context;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.activity.BaseActivity;

public class LiveWallPaperFish extends Sprite {
	
	public LiveWallpaperDataHelper.LiveWallpaperVirtualItem virtualItem = null;
	public boolean isMovingFast = false;
	public int tryToMoveWithinTank = 0;
	public LiveWallPaperFish(LiveWallpaperDataHelper.LiveWallpaperVirtualItem item,
			float x, float y, boolean isVariablefish, Context context) {
		super(null, x, y, 0.0f);
		setAnchor(0.0f);

		virtualItem = item;
		setNormalBitmap();
		startAnimation(LiveWallPaperFishAnimation.getInstance(context).getRandomAnimation(this));
	}
	
	public void setNormalBitmap() {
		if(virtualItem != null) {
			setBitmap(LiveWallpaperUtil.getBitmap(BaseActivity.getContext(), this.virtualItem, "1"));
		}
	}
	
	@Override
	public void update(float deltaTS) {
		// Scale is forced back to 1 on every frame before the base update runs.
		setScale(1.0f);
		super.update(deltaTS);
	}
}
