/*
 * Hosts the game on a SurfaceView and routes its input. When the surface is created it starts a
 * new GameThread and hands it this view; when the surface is destroyed it stops that thread and
 * waits for it to finish. Draw, update, collision and destroy calls are passed on to the current
 * model, collision and touch managers. Touches go through a fixed priority: the welcome popup,
 * event popups, the timed tank-tap reward, menu-state actions (dropping fish or clams), the touch
 * manager, and finally the pan/zoom listener. The listener does not move the model directly; it
 * stores a pending origin in newPosition that actionOnDrag applies, and it clamps pinch zoom
 * through setCanvasScale.
 */
package com.dalrinor.engine.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.collision.CollisionManager;
import com.dalrinor.engine.collision.handlers.CollisionHandler;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.touch.TouchManager;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.handlers.TouchHandler;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.soundmanager.SoundManager;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmPowerpopPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmSpeedupPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.GuaranteeTransformPopup;
import com.dalrinor.tapfish.bubblefishevent.ui.ReadyPopup;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.PrestitialPopup;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.HashMap;

/**
 * Acts as the game handler, collision handler and touch handler at once, so the managers it owns
 * are driven from this one view.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, GameHandler, CollisionHandler,
        TouchHandler {

    /**
     * Replaceable through setModelManager; draw, update, destroy, drag and zoom all act on
     * whichever instance is current.
     */
    private ModelManager modelManager = new ModelManager();
    private CollisionManager collisionManager = new CollisionManager();
    private TouchManager touchManager = new TouchManager();
    private MyTouchLisener myTouchLisener = new MyTouchLisener();
    /**
     * Null until surfaceCreated runs, so getGameTime must only be called after the surface exists.
     */
    public GameThread gameThread = null;

    // //////////////////////////////////////////////////////////////////
    // For pan/zoom
    // /////////////////////////////////////////////////////////////////
    private boolean scaleable = false;
    /**
     * Set to true by the listener on ACTION_DOWN and cleared on ACTION_UP; while it is true,
     * onTouchEvent skips the touch manager.
     */
    private boolean dragSelected = false;
    /**
     * The zoom limits used by setCanvasScale; the scale starts at the upper limit, 1.5.
     */
    private float minScale = 0.5f;
    private float maxScale = 1.5f;
    private float modelManagerCanvasScale = maxScale;
    /**
     * Marks that at least one pinch step was applied in the current gesture; on ACTION_UP it is
     * turned into scaleModelmanager.
     */
    private boolean zoomingDone = false;
    /**
     * Raised after a gesture that changed the zoom; nothing in this class clears it.
     */
    public boolean scaleModelmanager = false;

    /**
     * Turns raw gestures into panning (one finger) and pinch zoom (two fingers), keeping the last
     * applied finger positions as anchors between events.
     */
    private class MyTouchLisener implements TouchListener {
        /**
         * The anchor for single-finger drags and the first pinch finger; the outer onTouchEvent
         * also reseeds it after the touch manager handles an event.
         */
        public Point touchPoint1 = new Point();
        private Point touchPoint2 = new Point();
        private boolean moveSelected = false;
        private boolean scaleSelected = false;
        /**
         * Throttle timestamps, so that at most one pan step every 60 ms and one zoom step every
         * 200 ms is applied.
         */
        private long lastMoveTime = System.currentTimeMillis();
        private long lastScaleTime = System.currentTimeMillis();

        @Override
        public boolean onTouchEvent(final TouchEvent event) {
            final MotionEvent motionEvent = event.getMotionEvent();
            final int pointerCount = motionEvent.getPointerCount();
            long currentTime = System.currentTimeMillis();

            // getAction() is compared without masking, so secondary-pointer down and up events
            // carry pointer-index bits and match none of these branches.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                dragSelected = true;

                if (pointerCount == 1) {
                    touchPoint1.x = (int) motionEvent.getX(0);
                    touchPoint1.y = (int) motionEvent.getY(0);
                    moveSelected = true;
                }
                else if (pointerCount == 2) {
                    touchPoint1.x = (int) motionEvent.getX(0);
                    touchPoint1.y = (int) motionEvent.getY(0);
                    touchPoint2.x = (int) motionEvent.getX(1);
                    touchPoint2.y = (int) motionEvent.getY(1);
                }
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Panning needs shiftable and exactly one finger; a second finger moves control to
                // the pinch branch.
                if (shiftable && pointerCount == 1) {
                    if (moveSelected) {
                        // Moves arriving within 60 ms of the last applied step are dropped without
                        // updating the anchor.
                        if (currentTime - lastMoveTime > 60) {
                            lastMoveTime = currentTime;
                            // Move model manager
                            Point motion = new Point();
                            // The offset is measured from the last applied anchor, not from the
                            // previous event.
                            motion.x = (int) (motionEvent.getX(0) - touchPoint1.x);
                            motion.y = (int) (motionEvent.getY(0) - touchPoint1.y);
                            Point origin = modelManager.getOrigin();
                            int minVariation = 5;
                            // Below 5 px on both axes the anchor is kept, so slow small moves add
                            // up until one axis reaches 5. Example: anchor (100,100), finger at
                            // (103,108) gives motion (3,8); y reaches 5, so newPosition = origin +
                            // (3,8) and the anchor becomes (103,108).
                            if ((Math.abs(motion.x) >= minVariation)
                                    || (Math.abs(motion.y) >= minVariation)) {
                                // Only the pending origin is written here; the model keeps its old
                                // origin until actionOnDrag runs.
                                newPosition.x = origin.x + motion.x;
                                newPosition.y = origin.y + motion.y;
                                isDraged = true;
                                touchPoint1.x = (int) motionEvent.getX(0);
                                touchPoint1.y = (int) motionEvent.getY(0);
                            }
                        }
                    }
                }
                else if (scaleable && pointerCount == 2) {
                    final Point newTouchPoint1 = new Point();
                    final Point newTouchPoint2 = new Point();
                    newTouchPoint1.x = (int) motionEvent.getX(0);
                    newTouchPoint1.y = (int) motionEvent.getY(0);
                    newTouchPoint2.x = (int) motionEvent.getX(1);
                    newTouchPoint2.y = (int) motionEvent.getY(1);

                    // The first two-finger move only records both fingers as the pinch
                    // baseline. Each applied pinch step then moves the baseline to the current
                    // finger positions.
                    if (!scaleSelected) {
                        touchPoint1.x = newTouchPoint1.x;
                        touchPoint1.y = newTouchPoint1.y;
                        touchPoint2.x = newTouchPoint2.x;
                        touchPoint2.y = newTouchPoint2.y;
                        scaleSelected = true;
                        // Stops single-finger panning for the rest of this gesture, so a finger
                        // left after the pinch does not pan from the stale pinch anchor.
                        moveSelected = false;
                    }
                    else {
                        if (currentTime - lastScaleTime > 200) {
                            // Computes the Euclidean distance between the baseline fingers (dis1),
                            // then between the current fingers (dis2).
                            double len1 = (touchPoint2.x - touchPoint1.x);
                            double len2 = (touchPoint2.y - touchPoint1.y);

                            double len1_sq = len1 * len1;
                            double len2_sq = len2 * len2;

                            double dis1_sq = len1_sq + len2_sq;
                            double dis1 = Math.sqrt(dis1_sq);

                            len1 = (newTouchPoint2.x - newTouchPoint1.x);
                            len2 = (newTouchPoint2.y - newTouchPoint1.y);

                            len1_sq = len1 * len1;
                            len2_sq = len2 * len2;

                            double dis2_sq = len1_sq + len2_sq;
                            double dis2 = Math.sqrt(dis2_sq);

                            double minVariation = 5;

                            // A change under 5 px is ignored and the baseline is left alone, so
                            // slow pinches add up until they pass the threshold.
                            if (Math.abs(dis2 - dis1) < minVariation) {
                            }
                            else {
                                // Scale ModelManager
                                float scale = (float) (dis2 / dis1);

                                // The ratio is applied additively. Example: scale 1.0, finger
                                // distance 200 to 250 px gives ratio 1.25 and new scale 1.25;
                                // starting from 1.5 the same pinch asks for 1.75, which
                                // setCanvasScale clamps back to maxScale.
                                setCanvasScale(modelManagerCanvasScale + (scale - 1));
                                touchPoint1.x = newTouchPoint1.x;
                                touchPoint1.y = newTouchPoint1.y;
                                touchPoint2.x = newTouchPoint2.x;
                                touchPoint2.y = newTouchPoint2.y;

                                zoomingDone = true;
                                lastScaleTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                moveSelected = false;
                scaleSelected = false;
                if (zoomingDone) {
                    scaleModelmanager = true;
                    zoomingDone = false;
                }
                dragSelected = false;
            }

            // Returns true for every event, so when the outer handler calls this listener the tap
            // sound and fish dispersal there are skipped.
            return true;
        }
    }

    /**
     * The pending model origin written by drag steps; it starts at (0,0), so actionOnDrag before
     * any drag moves the origin to (0,0).
     */
    Point newPosition = new Point();
    /**
     * Set to true by each applied drag step; nothing in this class resets it.
     */
    public boolean isDraged = false;

    /**
     * Copies the pending drag origin into the current model manager.
     */
    public void actionOnDrag() {

        modelManager.setOrigin(newPosition);
    }

    private boolean shiftable = false;

    /**
     * Registers as the holder callback so that surface creation and destruction start and stop the
     * game thread, and makes the view focusable, also in touch mode.
     */
    public GameView(final Context context, final AttributeSet attribute) {
        super(context, attribute);
        getHolder().addCallback(this);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public CollisionManager getCollisionManager() {
        return collisionManager;
    }

    /**
     * Delegates to the game thread, so it must only be called after surfaceCreated.
     */
    public long getGameTime() {
        return gameThread.getGameTime();
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public TouchManager getTouchManager() {
        return touchManager;
    }

    public boolean isScaleable() {
        return scaleable;
    }

    public boolean isShiftable() {
        return shiftable;
    }

    @Override
    public void onCollision() {
        if (collisionManager != null) {
            collisionManager.onCollision();
        }
    }

    /**
     * Shows the PrestitialPopup (with no argument) before the default configuration handling runs.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        PopUpManager.getInstance().show(PrestitialPopup.class, null);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {

        if (modelManager != null) {
            modelManager.onDestroy();
        }
    }

    /**
     * Draws nothing if the canvas or the model manager is null.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        if (canvas != null) {
            if (modelManager != null) {
                modelManager.onDraw(canvas);
            }
        }
    }

    /**
     * Wraps the platform event and returns true whatever the router decides, so Android keeps
     * sending the rest of the gesture to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.setMotionEvent(event);
        onTouchEvent(touchEvent);
        return true;
    }

    /**
     * Routes one touch in priority order and returns whether a handler consumed it; the reward
     * branch, the menu-state-1 branch and the remaining handling are exclusive.
     */
    @Override
    public boolean onTouchEvent(final TouchEvent event) {
        boolean touchStatus = false;

        // While the welcome popup is showing, every touch is ignored and false is returned.
        if (PopUpManager.getInstance().isWelocmePopShowing) {
        }
        else {
            final MotionEvent mEvent = event.getMotionEvent();

            // On finger lift during an active version-5 event, the first showing popup of this
            // chain is closed.
            if (mEvent.getAction() == MotionEvent.ACTION_UP && EventHandler.getInstance() != null
                    && EventHandler.getInstance().getActiveEvent() != null
                    && EventHandler.getInstance().getEventVersion() == 5) {
                if (EventHandler.getInstance().isEventActive(UserManager.getInstance().level,
                        GameTimeUtil.getInstance().getCurrentTime())) {
                    // Each dismissed popup returns its fish to the normal bitmap and starts a
                    // random animation on it; the guarantee and ready popups also turn the
                    // bubble-fish profile on, and a lift with no popup showing turns it off.
                    if (GuaranteeTransformPopup.getInstance().isShowing()) {
                        GuaranteeTransformPopup.getInstance().hide();
                        GuaranteeTransformPopup.getInstance().getCurrentFish().setNormalBitmap();
                        GuaranteeTransformPopup
                                .getInstance()
                                .getCurrentFish()
                                .startAnimation(
                                        FishAnimation.getInstance().getRandomAnimation(
                                                GuaranteeTransformPopup.getInstance().getCurrentFish()));
                        BubbleFishManager.getInstance().setShowBubbleFishProfile(true);
                    }
                    else if (ReadyPopup.getInstance().isShowing()) {
                        ReadyPopup.getInstance().hide();
                        ReadyPopup.getInstance().getCurrentFish().setNormalBitmap();
                        ReadyPopup
                                .getInstance()
                                .getCurrentFish()
                                .startAnimation(
                                        FishAnimation.getInstance().getRandomAnimation(
                                                ReadyPopup.getInstance().getCurrentFish()));
                        BubbleFishManager.getInstance().setShowBubbleFishProfile(true);
                    }
                    else if (ConfirmPowerpopPopUp.getInstance().isShowing()) {
                        ConfirmPowerpopPopUp.getInstance().hide();
                        ConfirmPowerpopPopUp.getInstance().getCurrentFish().setNormalBitmap();
                        ConfirmPowerpopPopUp
                                .getInstance()
                                .getCurrentFish()
                                .startAnimation(
                                        FishAnimation.getInstance().getRandomAnimation(
                                                ConfirmPowerpopPopUp.getInstance().getCurrentFish()));
                    }
                    else if (ConfirmSpeedupPopUp.getInstance().isShowing()) {
                        ConfirmSpeedupPopUp.getInstance().hide();
                        ConfirmSpeedupPopUp.getInstance().getCurrentFish().setNormalBitmap();
                        ConfirmSpeedupPopUp
                                .getInstance()
                                .getCurrentFish()
                                .startAnimation(
                                        FishAnimation.getInstance().getRandomAnimation(
                                                ConfirmSpeedupPopUp.getInstance().getCurrentFish()));
                    }
                    else {
                        BubbleFishManager.getInstance().setShowBubbleFishProfile(false);
                    }
                }
            }
            // Any touch that gets past the welcome popup, moves included, updates the user's
            // last-visited time.
            UserManager.getInstance().userLastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();
            // Tapping the tank after the interval gives a level-based reward
            if ((!(SocialManager.getInstance().neighborShowing)
                    && (!(SocialManager.getInstance().neighborInProgress))
                    && (!(TankManager.getInstance().m_loadHome))
                    && TutorialController.getInstance().isTutorialComplete() && mEvent.getAction() == MotionEvent.ACTION_DOWN
                    && (GameTimeUtil.getInstance().getCurrentTime() > TankManager.getInstance().getCurrentTankLastTapTime()
                            + 2160L))) {

                // The tap time is stored before awarding, so the next reward needs another full
                // interval from this tap.
                TankManager.getInstance().setCurrentTankLastTapTime(GameTimeUtil.getInstance().getCurrentTime());
                // Coins by level: below 6 gives 5, over 5 up to 10 gives 15, over 10 up to 30
                // gives 25, 31 and up gives 50; each tier also shows 2 XP from the screen center.
                // Example: level 8 gives 15 coins.
                if (UserManager.getInstance().level < 6) {
                    if (TapFishActivity.getActivity() != null) {
                        TapFishBubblePopupManager.getInstance().show(
                                GapiConfig.getInstance().getMsgById("message_login_coins_earn_1_5"));
                    }
                    new TFRewardAnimationHandler().awardAnimation("reward_coin", "5",
                            GameUIManager.screenWidth / 2.0f, GameUIManager.screenHeight / 2.0f, "coins");
                    new TFRewardAnimationHandler().awardAnimation("xp_star", "2", GameUIManager.screenWidth / 2.0f,
                            GameUIManager.screenHeight / 2.0f, "_xp");
                }
                else if ((UserManager.getInstance().level > 5) && (UserManager.getInstance().level <= 10)) {
                    if (TapFishActivity.getActivity() != null) {
                        TapFishBubblePopupManager.getInstance().show(
                                GapiConfig.getInstance().getMsgById("message_login_coins_earn_6_10"));
                    }
                    new TFRewardAnimationHandler().awardAnimation("reward_coin", "15", GameUIManager.screenWidth / 2.0f,
                            GameUIManager.screenHeight / 2.0f, "coins");
                    new TFRewardAnimationHandler().awardAnimation("xp_star", "2", GameUIManager.screenWidth / 2.0f,
                            GameUIManager.screenHeight / 2.0f, "_xp");
                }
                else if ((UserManager.getInstance().level > 10) && (UserManager.getInstance().level <= 30)) {
                    if (TapFishActivity.getActivity() != null) {
                        TapFishBubblePopupManager.getInstance().show(
                                GapiConfig.getInstance().getMsgById("message_login_coins_earn_11_30"));
                    }
                    new TFRewardAnimationHandler().awardAnimation("reward_coin", "25", GameUIManager.screenWidth / 2.0f,
                            GameUIManager.screenHeight / 2.0f, "coins");
                    new TFRewardAnimationHandler().awardAnimation("xp_star", "2", GameUIManager.screenWidth / 2.0f,
                            GameUIManager.screenHeight / 2.0f, "_xp");
                }
                else if (UserManager.getInstance().level >= 31) {
                    if (TapFishActivity.getActivity() != null) {
                        TapFishBubblePopupManager.getInstance().show(
                                GapiConfig.getInstance().getMsgById("message_login_coins_earn_31"));
                    }
                    new TFRewardAnimationHandler().awardAnimation("reward_coin", "50", GameUIManager.screenWidth / 2.0f,
                            GameUIManager.screenHeight / 2.0f, "coins");
                    new TFRewardAnimationHandler().awardAnimation("xp_star", "2", GameUIManager.screenWidth / 2.0f,
                            GameUIManager.screenHeight / 2.0f, "_xp");
                }
                UserManager.getInstance().updateUser();
                new AnimationsManager()
                        .startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
                // The rewarding tap returns false and skips feeding, dropping and the touch
                // manager for this event.
                touchStatus = false;
            }
            else if (TapFishActivity.getActivity().getMenuLastState() == 1) {
                TankManager.getInstance().feedTouch(event);
                touchStatus = true;
            }
            else {
                // The menu-state checks below are separate ifs, so a drop in state 2 or 12 still
                // lets the event go on to the touch manager and listener.
                if (!(SocialManager.getInstance().neighborShowing)) {
                    if (TapFishActivity.getActivity().getMenuLastState() == 2) {
                        dropFishItem(mEvent, false);
                    }
                }

                if (!(SocialManager.getInstance().neighborShowing)) {
                    if (TapFishActivity.getActivity().getMenuLastState() == 12) {
                        // In state 12 an event whose time has ended resets the menu state to 0
                        // instead of dropping anything; otherwise the event version picks a clam
                        // drop or an event-fish drop.
                        if ((EventHandler.getInstance() != null)
                                && (EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))) {
                            TapFishActivity.getActivity().setMenuLastState((short) 0);
                        }
                        else if (EventHandler.getInstance() != null
                                && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {

                            dropClamItem(mEvent);
                        }
                        else if (EventHandler.getInstance() != null
                                && EventHandler.getInstance().getEventVersion() == 5) {
                            dropFishItem(mEvent, true);
                        }
                    }
                }

                // The touch manager is consulted only when no listener gesture is in progress, and
                // afterwards the pan anchor is reseeded to this event's first pointer so a
                // following move pans from here.
                if (!dragSelected) {
                    if (touchManager != null) {
                        touchStatus = touchManager.onTouchEvent(event);
                        if (myTouchLisener != null) {
                            myTouchLisener.touchPoint1.x = (int) event.getMotionEvent().getX();
                            myTouchLisener.touchPoint1.y = (int) event.getMotionEvent().getY();
                            myTouchLisener.moveSelected = true;
                        }
                    }
                }
                // The listener runs only if panning or zooming is enabled and nothing consumed the
                // event yet; since it returns true, the fallback below is then skipped.
                if ((shiftable || scaleable) && !touchStatus) {
                    if (myTouchLisener != null) {
                        touchStatus = myTouchLisener.onTouchEvent(event);
                    }
                }
                // An unconsumed finger-down plays the tap sound (music on) and disperses fish, but
                // only when a SoundManager instance exists.
                if (touchStatus == false) {
                    if (event.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
                        if (SoundManager.getInstance() != null) {
                            if (TapFishSoundManager.getInstance().isMusicOn) {
                                TapFishSoundManager.getInstance().playTickSound(R.raw.tapping);
                            }
                            TankManager.getInstance().disperseFish(event);
                        }
                        else {
                            touchStatus = false;
                        }
                    }
                }
            }
        }
        return touchStatus;
    }

    /**
     * Clamps to [minScale, maxScale] before handing the value to the model. Example with the
     * defaults: 0.3 becomes 0.5 and 1.8 becomes 1.5.
     */
    private void setCanvasScale(float scale) {
        modelManagerCanvasScale = scale;
        if (scale < minScale) {
            modelManagerCanvasScale = minScale;
        }
        if (scale > maxScale) {
            modelManagerCanvasScale = maxScale;
        }

        modelManager.setCanvasScale(modelManagerCanvasScale);
    }

    /**
     * The manager is replaced while holding this view's monitor; setModelManager and
     * setTouchManager follow the same pattern.
     */
    public void setCollisionManager(final CollisionManager collisionManager) {
        synchronized (this) {
            this.collisionManager = collisionManager;
        }
    }

    public void setModelManager(final ModelManager modelManager) {
        synchronized (this) {
            this.modelManager = modelManager;
        }
    }

    /**
     * The new limits are not applied to the current scale until setCanvasScale next runs, after a
     * pinch step.
     */
    public void setScaleRange(final float minScale, final float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public void setScaleable(final boolean scaleable) {
        this.scaleable = scaleable;
    }

    public void setShiftable(final boolean shiftable) {
        this.shiftable = shiftable;
    }

    public void setTouchManager(final TouchManager touchManager) {
        synchronized (this) {
            this.touchManager = touchManager;
        }
    }

    /**
     * Only requests a redraw; the new size and format are not stored here.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
            final int height) {
        invalidate();
    }

    /**
     * A new thread is created on each surface creation, because a finished Thread cannot be
     * started again.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {

        gameThread = new GameThread(getHolder(), this);
        gameThread.setRunning(true);
        gameThread.start();
    }

    /**
     * Clears the running flag, then retries join until it returns, so this callback returns only
     * after the game thread has ended.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        boolean retry = true;
        gameThread.setRunning(false);
        String msg = null;
        while (retry) {
            try {
                gameThread.join();
                retry = false;
            }
            catch (Exception e) {
                msg = e.getMessage();
                if (msg == null) {
                    // Not every exception has a message, so a fixed text naming this method is
                    // logged instead.
                    msg = "Error in " + "com.dalrinor.engine.view.GameView"
                            + ".surfaceDestroyed(SurfaceHolder)";
                }
                GapiLog.e("surfaceDestroyed(GameView)", e);
                GapiLog.i(GameView.class.getName(), msg);
            }
        }
    }

    /**
     * Its OK action only hides the DialogManager dialog; cancel does nothing.
     */
    DialogNotification increaseCoinsXps = new DialogNotification() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onOk() {
            DialogManager.getInstance().hide();
        }
    };

    /**
     * The frame delta is forwarded unchanged to the model manager.
     */
    @Override
    public void update(final float delta) {
        if (modelManager != null) {
            modelManager.update(delta);
        }
    }

    /**
     * Handed to the no-currency dialog; each callback is empty, so closing that dialog triggers no
     * further action here.
     */
    DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onOk() {

        }
    };

    /**
     * Acts only on finger-lift with a fish item selected in TankManager. Bucks are checked before
     * coins, so an item priced in both that fails the bucks check shows only the bucks message.
     * Otherwise the fish is placed at the lift point. The return value is true on every path.
     */
    private boolean dropFishItem(MotionEvent event, boolean isEventFish) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (TankManager.getInstance().m_fishVirtualItem != null) {
                // Checking for Bucks
                if ((TankManager.getInstance().m_fishVirtualItem.getBucks() > 0)
                        && (!UserManager.getInstance().isEnoughBucks((int) TankManager.getInstance().m_fishVirtualItem
                                .getBucks()))) {

                    // The red warning text, size 20, rises 50 px from the touch point.
                    new AnimationsManager().showTextAnimation(
                            GapiConfig.getInstance().getMsgById("not_enough_bucks"), event.getX(), event.getY(),
                            event.getX(), event.getY() - 50, 20, Color.RED);
                    TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
                }
                // Checking for Coins
                else if ((TankManager.getInstance().m_fishVirtualItem.getCoins() > 0)
                        && (!UserManager.getInstance().isEnoughCoins((int) TankManager.getInstance().m_fishVirtualItem
                                .getCoins()))) {
                    new AnimationsManager().showTextAnimation(
                            GapiConfig.getInstance().getMsgById("not_enough_coins"), event.getX(), event.getY(),
                            event.getX(), event.getY() - 50, 20, Color.RED);
                    TapFishUtil.showNoCurrencyDialog(false, notEnoughCurrency);
                }

                else {
                    // Event fish go through BubbleFishManager; normal fish go through TankManager,
                    // and only their success callback starts the trophy check.
                    if (isEventFish) {
                        BubbleFishManager.getInstance().addBubbleFish(TankManager.getInstance().m_fishVirtualItem,
                                (int) event.getX(),
                                (int) event.getY(),
                                false, "F", true, new VirtualItemTankListener() {

                                    @Override
                                    public void onFailure() {

                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                    }
                    else {
                        TankManager.getInstance().addFish(TankManager.getInstance().m_fishVirtualItem, (int) event.getX(),
                                (int) event.getY(), false, true, new VirtualItemTankListener() {

                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess() {
                                new TrophyCheckTask().execute();
                            }
                        });
                    }
                    // If the store's item view was showing, the default store button is turned
                    // back on after placement.
                    if (StoreController.getInstance().viShowing) {
                        TapFishActivity.getActivity().toggleDefaultStoreButton(true);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Places the active deep-dive event's clam at the lift point; DeepDiveEventHandler's active
     * event must be a DeepDiveEvent, or the cast throws.
     */
    private boolean dropClamItem(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            StoreVirtualItem item = ((DeepDiveEvent) DeepDiveEventHandler.getInstance().getActiveEvent()).getClamVirtualItem();
            if (item != null) {
                TankManager.getInstance().addClam(item, (int) event.getX(), (int) event.getY(), true, new VirtualItemTankListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
        return true;
    }

    /**
     * Checks trophies and events for the selected fish item off the UI thread, then shows one
     * bubble per non-null key of the result on the UI thread.
     */
    private class TrophyCheckTask extends AsyncTask<Void, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            // Reads TankManager's selected fish item when the background work runs, not when the
            // task was created.
            return EventManager.getInstance().checkTrophyAndEvent(
                    TankManager.getInstance().m_fishVirtualItem, true);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // A null result shows nothing; no bubble is shown when the activity is gone.
            if (result != null) {
                for (String key : result.keySet()) {
                    if (key != null) {
                        String message = result.get(key);
                        if (TapFishActivity.getActivity() != null) {
                            TapFishBubblePopupManager.getInstance().show(message);
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }

    }
}
