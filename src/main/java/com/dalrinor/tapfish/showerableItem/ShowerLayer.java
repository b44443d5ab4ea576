/*
 * Fills a layer with 50 looping falling sprites of one store item, but only while both a global
 * preference and the current tank allow showers. The virtualitem field guards the layer, so a
 * start call does nothing until the item is cleared. The reset and clear methods differ in whether
 * they keep that item and whether the tank's own record of it is also dropped.
 */
package com.dalrinor.tapfish.showerableItem;

import android.graphics.Bitmap;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.TranslateAndRotate;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;

import java.util.Random;

/**
 * 
 *        Provides the main (Shower Layer) functionality of the shower item comes in the screen.
 * 
 */

public class ShowerLayer extends Layer
{

	private Bitmap bitmap = null;

	private TFSharedPreferences prefs = null;
	private TextureManager textureManager = null;
	
	private final String showerAllEnableConstant = "shower_enabled_all";

	private StoreVirtualItem virtualitem = null;

	public ShowerLayer()
	{
		super();
		prefs = TFPreferencesManager.getDefaultSharedPreferences();
		
		textureManager = TextureManager.getInstance();
	}

	/**
	 * This is the global switch from shared preferences, and a missing key counts as enabled.
	 */
	private boolean getAllShowerEnable()
	{
		return prefs.getBoolean(showerAllEnableConstant, true);
	}

	private boolean getTankShowerEnable()
	{
		return TankManager.getInstance().getCurrentTank().isShowerEnableinBoolean();
	}

	public void clearPreviousShowerAnimation()
	{
		clear();
		virtualitem = null;
		TankManager.getInstance().getCurrentTank().showerVirtualItem = null;
	}

	/**
	 * Removes the sprites but keeps virtualitem, so later start calls stay blocked and resetShower
	 * can rebuild the same item.
	 */
	public void resetPreviousShowerAnimation()
	{
		clear();
	}

	/**
	 * virtualitem is nulled first so the guard in startShowerIfEnabled lets the saved item through
	 * again.
	 */
	public void resetShower()
	{
		StoreVirtualItem currentItem = virtualitem;
		virtualitem = null;
		startShowerIfEnabled(currentItem);
	}

	public void startShowerIfEnabled(StoreVirtualItem typeItem)
	{
		// check shower layer is able to draw or not
		if (getAllShowerEnable() && getTankShowerEnable())
		{
			// A shower already running for an item blocks any new item until one of the clear
			// paths resets virtualitem.
			if (virtualitem == null)
			{
				virtualitem = typeItem;
				TankManager.getInstance().getCurrentTank().setShowerVirtualItemAndId(virtualitem);
				bitmap = textureManager.getBitmap(virtualitem, "store");
				long seed = System.currentTimeMillis();
				Random rand = new Random(seed);
				// Builds 50 sprites. Each falls for 9000 ms from 50 above the top edge to 50 below
				// the bottom, drifting from startX to endX.
				for (int i = 0; i < 50; i++)
				{
					float startX = rand.nextInt((int) GameUIManager.screenWidth);
					float endX = rand.nextInt((int) GameUIManager.screenWidth);
					Sprite showerSprite = new Sprite(bitmap, startX, -50, 0);
					float startDelay = rand.nextInt(1000);
					// Sprites fall into five waves by i % 5, each 2000 ms apart. For i = 7 the
					// wave delay is 2 * 2000 = 4000, so its start delay falls between 4000 and
					// 4999 ms.
					float groupDelay = (i % 5) * 2000;
					startDelay += groupDelay;
					TranslateAndRotate showerTranslate = new TranslateAndRotate(startX, -50, endX, GameUIManager.screenHeight + 50, 9000, startDelay, true);
					showerSprite.startAnimation(new RepeatAnimation(showerTranslate));
					add(showerSprite);
				}
			}
		}
	}

	/**
	 * Sprites and item are dropped only when showers are disabled or no item is set, so an enabled
	 * shower with an item keeps running.
	 */
	public void stopShowerAnimation()
	{
		if (!(getAllShowerEnable() && getTankShowerEnable()) || virtualitem == null)
		{
			clear();
			virtualitem = null;
		}
	}
}
