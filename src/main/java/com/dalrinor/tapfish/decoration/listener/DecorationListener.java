/*
 * Handles touches on Decoration sprites, and only while the activity's menu state is 0. In a
 * neighbour's tank, touching an unselected decoration opens the buy popup and the touch is never
 * consumed. In the player's own tank, touching an unselected decoration with no popup open opens
 * the detail popup. A selected decoration is dragged: ACTION_DOWN records the finger position, and
 * each later event moves the sprite by the finger's movement, clamps it to the screen, and
 * rescales it. On ACTION_UP the decoration is deselected and saved through TapFishDataHelper.
 */
package com.dalrinor.tapfish.decoration.listener;

import android.graphics.Point;
import android.view.MotionEvent;

import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.popup.DetailPopup;
import com.dalrinor.tapfish.popup.NeighbourBuyItemPopUp;

public class DecorationListener implements TouchListener
{
    /**
     * Finger position from the previous event, in screen pixels. Each drag step measures the
     * finger's movement from this point.
     */
    private Point LastTouchPosition = new Point();
    private Decoration decoration = null;

    public boolean onTouchEvent(TouchEvent event)
    {
        if (TapFishActivity.getActivity().getMenuLastState() == 0)
        {

            // In a neighbour's tank the method returns false on every path, so a decoration there
            // is never dragged.
            if (SocialManager.getInstance().neighborShowing)
            {
                decoration = (Decoration) event.getSprite();
                if (!decoration.isSelected() && !PopUpManager.getInstance().isPopupOpened)
                {
                    PopUpManager.getInstance().show(NeighbourBuyItemPopUp.class, new Object[] { decoration });
                    return false;
                }
                return false;
            }
            else
            {
                decoration = (Decoration) event.getSprite();
                // If a popup is already open, an unselected decoration falls through and the touch
                // is consumed without moving it.
                if (!decoration.isSelected() && !PopUpManager.getInstance().isPopupOpened)
                {
                    DetailPopup.getInstance().show(decoration);
                    return false;
                }
            }
            if (decoration.isSelected())
            {
                if (event.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN)
                {
                    LastTouchPosition.x = (int) event.getMotionEvent().getX();
                    LastTouchPosition.y = (int) event.getMotionEvent().getY();
                    return true;
                }
                else
                {
                    Point touchPos = new Point();
                    touchPos.x = (int) event.getMotionEvent().getX();
                    touchPos.y = (int) event.getMotionEvent().getY();
                    Point pos = new Point();
                    // The sprite moves by the finger's movement, e.g. a sprite at (100, 500) with
                    // the last touch at (200, 300) and the finger now at (230, 310) goes to (130,
                    // 510).
                    pos.x = (int) decoration.getCurrentX() + touchPos.x - LastTouchPosition.x;
                    pos.y = (int) decoration.getCurrentY() + touchPos.y - LastTouchPosition.y;

                    // The horizontal clamps keep the scaled bitmap inside the screen width. They
                    // use the scale from before this move.
                    if (pos.x < 0)
                        pos.x = 0;
                    if (((pos.x + decoration.getCurrentBitmap().getWidth() * decoration.getScaleX())) > GameUIManager.screenWidth)
                    {
                        pos.x = (int) (GameUIManager.screenWidth - decoration.getCurrentBitmap().getWidth() * decoration.getScaleX());
                    }
                    // These checks treat pos.y as the bottom edge: the bottom stays within the
                    // screen height, and the top stays at least 50 pixels below the top of the
                    // screen, e.g. a 100-pixel bitmap at scale 0.8 gives pos.y of at least 130.
                    if (pos.y > GameUIManager.screenHeight)
                    {
                        pos.y = (int) (GameUIManager.screenHeight);
                    }

                    if ((pos.y - decoration.getCurrentBitmap().getHeight() * decoration.getScaleY()) < (50))
                        pos.y = (int) (50 + decoration.getCurrentBitmap().getHeight() * decoration.getScaleY());
                    // A narrow sprite (scaled width of 70 or less) whose bottom-right reaches the
                    // 70-pixel bottom-right corner is pushed left, so its right edge sits 70
                    // pixels in from the screen edge.
                    if (decoration.getCurrentBitmap().getWidth() * decoration.getScaleX() <= 70)
                        if ((pos.x + decoration.getCurrentBitmap().getWidth() * decoration.getScaleX()) >= (GameUIManager.screenWidth - 70))
                            if (pos.y >= (GameUIManager.screenHeight - 70))
                                pos.x = (int) ((GameUIManager.screenWidth) - (decoration.getCurrentBitmap().getWidth() * decoration.getScaleX() + 70));

                    // A short sprite (scaled height of 60 or less) inside the 60-pixel
                    // bottom-right corner is lifted so its bottom sits 60 pixels above the screen
                    // bottom.
                    if (decoration.getCurrentBitmap().getHeight() * decoration.getScaleY() <= 60)
                        if ((pos.x + decoration.getCurrentBitmap().getWidth() * decoration.getScaleX()) >= (GameUIManager.screenWidth - 60))
                            if (pos.y >= (GameUIManager.screenHeight - 60))
                                pos.y = (int) (GameUIManager.screenHeight - 60);
                    decoration.setPosition(pos.x, pos.y);
                    LastTouchPosition = touchPos;
                    // Rescaling uses the clamped y, so dragging the sprite down makes it larger.
                    float scale = 0.3f * pos.y / GameUIManager.screenHeight;
                    scale = (0.7f + scale);
                    decoration.setScale(scale);
                    // The final move is applied before the decoration is deselected and its new
                    // position and scale are written to the database.
                    if (event.getMotionEvent().getAction() == MotionEvent.ACTION_UP)
                    {
                        decoration.setSelected(false);
                        TapFishDataHelper.getInstance().updateDecoration(decoration);
                    }
                }
            }
            return true;
        }
        return false;
    }
}
