/*
 * Represents a store item placed in a tank as a sprite, holding the item, its database key, tank
 * id, z-order and selection state. The constructor sizes the sprite by its vertical position, and
 * touches are routed to a DecorationListener created for each decoration. setSelected switches
 * between the "selected" bitmap, with any running animation dropped, and the normal bitmap. The
 * normal bitmap restarts a looping frame animation for animatable items and queues release of the
 * cached selected texture on the game thread. Most getters read straight from the
 * StoreVirtualItem.
 */
package com.dalrinor.tapfish.decoration;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.decoration.listener.DecorationListener;

public class Decoration extends Sprite
{
    private TextureManager textureManager = null;
    private StoreVirtualItem virtualItem = null;
    private boolean selected = false;
    /**
     * Stays 0 until setPrimaryKey assigns the stored row key.
     */
    private int primaryKey = 0;
    int tankId = 0;
    int zIndex = 0;

    public Decoration(StoreVirtualItem virtualItem, float x, float y, int zIndex)
    {
        super(null, x, y, 0.0f);
        setAnchor(0.0f);
        textureManager = TextureManager.getInstance();
        this.virtualItem = virtualItem;
        setTouchListener(new DecorationListener());
        // Scale grows linearly from 0.7 at the top of the screen to 1.0 at the bottom, e.g. y =
        // 400 on an 800-pixel screen gives 0.7 + 0.15 = 0.85. DecorationListener applies the same
        // formula after a drag.
        float scale = 0.3f * y / GameUIManager.screenHeight;
        scale = (0.7f + scale);
        setScale(scale);
        this.zIndex = zIndex;
    }

    public short getCategoryId()
    {
        return virtualItem.getCategorVisibleId();
    }

    public int getHappiness()
    {
        return virtualItem.getHappiness();
    }

    public String getName()
    {
        return virtualItem.getName();
    }

    public int getPrimaryKey()
    {
        return primaryKey;
    }

    public String getSourceName()
    {
        return virtualItem.getSourceName();
    }

    public short getStoreId()
    {
        return virtualItem.getStoreVisibleId();
    }

    public int getTankId()
    {
        return tankId;
    }

    public StoreVirtualItem getVirtualItem()
    {
        return virtualItem;
    }

    public short getVirtualItemId()
    {
        return virtualItem.getVirtualItemId();
    }

    public int getZIndex()
    {
        return zIndex;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public int isShowerAble()
    {
        return virtualItem.isShowerable() ? 1 : 0;
    }

    public void setNormalBitmap()
    {
        setBitmap(textureManager.getBitmap(virtualItem, "2"));
        if (virtualItem.isAnimatable())
        {
            // Start and end points are equal, so the sprite does not move. The animation only
            // carries the bitmap frames 1 to the item's animation count, and RepeatAnimation
            // restarts it each time it ends.
            TranslateAnimation translateAnimation = new TranslateAnimation(x, y, x, y, 600000.0f, true);
            translateAnimation.setBitmapFrames(textureManager.getBitmapFrames(virtualItem, 1, virtualItem.getAnimationCount()));
            translateAnimation.setBitmapFrameChangeDuration(4);
            RepeatAnimation repeatAnimation = new RepeatAnimation(translateAnimation);
            startAnimation(repeatAnimation);
        }
        // The selected texture is released only when the game thread completes a cycle, not during
        // this call.
        GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener()
        {

            @Override
            public void onCycleCompletion()
            {
                textureManager.releaseCachedResources(virtualItem, new String[] { "selected" });
            }

        });
    }

    public void setPrimaryKey(int primaryKey)
    {
        this.primaryKey = primaryKey;
    }

    /**
     * Each change of the flag reloads a bitmap, and deselecting also restarts the frame animation.
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        if (selected)
            setSelectedBitmap();
        else
            setNormalBitmap();
    }

    public void setSelectedBitmap()
    {
        // Clearing the animation stops the frame animation started by setNormalBitmap before the
        // selected bitmap is set.
        animation = null;
        setBitmap(textureManager.getBitmap(virtualItem, "selected"));
    }

    public void setTankId(int tankId)
    {
        this.tankId = tankId;
    }

    public void setZIndex(int zIndex)
    {
        this.zIndex = zIndex;
    }
}
