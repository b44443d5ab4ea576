/*
 * Draws one stored decoration as an engine sprite anchored at 0. It loads its bitmap through
 * LiveWallpaperUtil and, when the row is animatable, loops its frames in place.
 */
package com.dalrinor.tapfish.wallpaper;

import android.content.Context;

import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.common.GameUIManager;

public class LiveWallpaperDecoration extends Sprite {
	private LiveWallpaperDataHelper.LiveWallpaperDecorationDB virtualItem = null;
	private Context                   context     = null;

	public LiveWallpaperDecoration(LiveWallpaperDataHelper.LiveWallpaperDecorationDB virtualItem,
			float x, float y, Context context) {
		// The sprite starts without a bitmap; setNormalBitmap supplies it next.
		super(null, x, y, 0.0f);
		this.context = context;
		setAnchor(0.0f);
		this.virtualItem = virtualItem;
		setNormalBitmap();
		// Scale grows linearly with y: 0.7 at the top, 0.85 at half the screen height, 1.0 at the
		// bottom.
		setScale(0.7f + 0.3f * y
				/ GameUIManager.screenHeight);
	}

	public void setNormalBitmap() {
		setBitmap(LiveWallpaperUtil.getBitmap(
			context, virtualItem, "2"));
		if(virtualItem.isAnimatable) {
			// Start and end are both the current x and y, so the animation only cycles frames 1 to
			// animationCount, and RepeatAnimation restarts it.
			TranslateAnimation translateAnimation = new TranslateAnimation(
				x, y, x, y, 600000.0f, true);
			translateAnimation.setBitmapFrames(LiveWallpaperUtil
					.getBitmapFrames(
						context, virtualItem, 1,
						virtualItem.animationCount));
			translateAnimation.setBitmapFrameChangeDuration(4);
			RepeatAnimation repeatAnimation = new RepeatAnimation(
				translateAnimation);
			startAnimation(repeatAnimation);
		}
	}
}
