/*
 * Renders an aquarium as an Android live wallpaper. While the wallpaper is visible, each engine
 * redraws on a 20 ms handler loop. The scene is rebuilt when the static refreshWallpaper flag is
 * set or the surface dimensions look swapped. loadTank reads the tank, background, fishes,
 * decorations and plants through LiveWallpaperDataHelper, builds sprites and layers, and hands
 * them to a fresh ModelManager, which draw then updates and paints each frame. Taps scatter nearby
 * fish, and ShowerLayer adds falling sprites when both the preferences and the tank allow it.
 * Fields such as canvas, width, height, modelManager and origin live on the service and are shared
 * by all engines it creates and by ShowerLayer.
 */
package com.dalrinor.tapfish.wallpaper;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.RepeatAnimation;
import com.dalrinor.engine.animation.TranslateAndRotate;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.PhoneStatus;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.Comparetor;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.wallpaper.LiveWallpaperDataHelper.LiveWallpaperDecorationDB;
import com.dalrinor.tapfish.wallpaper.LiveWallpaperDataHelper.LiveWallpaperPlantDB;
import com.dalrinor.tapfish.wallpaper.LiveWallpaperDataHelper.LiveWallpaperTankDB;
import com.dalrinor.tapfish.wallpaper.LiveWallpaperDataHelper.LiveWallpaperVirtualItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * This class is responsible for doing all life cycle event handling of Live Wallpaper.
 * This class also does other initialisation which are required for Livewallpaper functionality.
 */
public class LiveWallPaperService extends WallpaperService {
    /**
     * Set to true by onCreateEngine and by draw, and cleared at the start of loadTank; while it is
     * true, the next draw calls init to rebuild the scene.
     */
    public static boolean refreshWallpaper = false;
    private final Handler handler = new Handler();
    /**
     * Written only by onVisibilityChanged; draw posts its next frame only while this is true.
     */
    private boolean isVisible = false;
    /**
     * Holds the canvas locked by the latest draw and is not reset after posting; onOffsetsChanged
     * treats a non-null value as a sign that a frame has been drawn.
     */
    private Canvas canvas = null;
    private Random random = new Random();
    private Context context = null;
    private TextureManager textureManager = null;
    private Comparetor comparetor = null;
    private Bitmap backgroundBitmap = null;

    private Layer gameLayer = null;
    private Layer fishLayer = null;
    private ModelManager modelManager = new ModelManager();

    /**
     * Both height and width are taken from the canvas in loadTank and stay zero until the first
     * load, which draw treats as needing a refresh.
     */
    private int height = 0;
    private int width = 0;
    private LiveWallpaperTankDB currentTank = null;
    private boolean isMusicOn = true;
    /**
     * Shared with modelManager by reference: onOffsetsChanged mutates it in place, while loadTank
     * replaces it with a new Point at 0,0.
     */
    private Point origin = new Point();

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public Engine onCreateEngine() {
        // Resets scrolling and forces a refresh so that the first draw of the new engine builds
        // the scene from stored data.
        origin.set(0, 0);
        modelManager.setOrigin(origin);
        refreshWallpaper = true;
        context = this.getApplicationContext();
        // An existing BaseActivity context is kept; the application context is used only when none
        // is set.
        if (null == BaseActivity.getContext())
            BaseActivity.setContextForLiveWallpaper(context);
        return (new LiveWallPaperEngine());
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        boolean unbind = super.onUnbind(intent);
        // Clears the wallpaper status that onSurfaceCreated sets to true.
        PhoneStatus.setWallpaperStatus(false);

        return unbind;
    }

    /**
     * Drives drawing, scene loading, scroll offsets and touch handling for one wallpaper surface,
     * using the outer service's shared fields.
     */
    private class LiveWallPaperEngine extends Engine {
        private final Runnable drawrunnable = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        /**
         * Parses all the fish items present in LiveWallPaperDataHelper and adds them to Layer.
         */
        private void addFishes() {
            ArrayList<LiveWallpaperVirtualItem> list = LiveWallpaperDataHelper.getInstance(context).getFishes();

            if (list == null || list.size() == 0)
                return;

            for (LiveWallpaperVirtualItem fishItem : list) {
                // Only fish whose frames "1", "2" and "3" all exist are added, each at a random
                // point from getRandomStartPoint, so width and height must already be set by
                // loadTank.
                if (LiveWallpaperUtil.isAllBitmapsExists(context, fishItem, "1", "2", "3")) {
                    Point point = getRandomStartPoint();
                    fishLayer.add(new LiveWallPaperFish(fishItem, point.x, point.y, true, context));
                }
            }
            list.clear();
        }

        /**
         * Draws the elements present in layer
         */
        private void draw() {
            try {
                SurfaceHolder holder = getSurfaceHolder();
                // Removing any pending post first keeps at most one frame queued, even when
                // onVisibilityChanged calls draw directly while a post is waiting.
                handler.removeCallbacks(drawrunnable);
                try {
                    canvas = holder.lockCanvas();
                    // Zero dimensions mean nothing is loaded yet. Swapped dimensions, such as
                    // stored width 1080 and height 1920 against a canvas of 1920 by 1080, mean the
                    // surface rotated. Either case forces a rebuild.
                    if (width == 0 || height == 0 || ((canvas != null) && (width == canvas.getHeight() && height == canvas.getWidth())))
                        LiveWallPaperService.refreshWallpaper = true;
                    if (LiveWallPaperService.refreshWallpaper) {
                        context = getApplicationContext();
                        init(holder);
                    }
                    // Advances the scene by a fixed step of 70 each frame rather than by the
                    // measured elapsed time.
                    modelManager.update(70.0f);
                    if (canvas != null) {
                        modelManager.onDraw(canvas);
                    }

                } finally {
                    // The canvas is posted only when lockCanvas returned one; the finally block
                    // also posts it when init or the update throws.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                // Any exception above skips this repost, so the loop restarts only when
                // onVisibilityChanged calls draw again.
                if (isVisible) {
                    handler.postDelayed(drawrunnable, 20L);
                }
            } catch (Exception e) {
                GapiLog.e("LiveWallPaperService", e);
            }
        }

        /**
         * Returns a random point of the canvas so that items are not drawn at border.
         */
        private Point getRandomStartPoint() {
            Point point = new Point();
            // Gives x in 80 to width-21, for example 80 to 1059 when width is 1080, and y
            // likewise. Width and height must both exceed 100, because a divisor of zero throws.
            int xPoint = Math.abs(random.nextInt()) % (width - 100);
            point.x = 80 + xPoint;

            int yPoint = Math.abs(random.nextInt()) % (height - 100);
            point.y = 80 + yPoint;

            return point;
        }

        /**
         * Calls loadTank method for proper initialisation of live wallpaper and other resources and helper classes
         */
        private void init(SurfaceHolder holder) {
            // Reloads preferences from the tapfish.sqlite path under the app data folder and
            // caches the music flag for disperseFish.
            context = getApplicationContext();
            handler.removeCallbacks(drawrunnable);
            TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
            prefs.setDatabasePath(AppDataFolder.get(context) + "/databases/tapfish.sqlite");
            prefs.initialize();
            isMusicOn = prefs.getBoolean("music", true);

            // Without a locked canvas nothing loads, and refreshWallpaper stays true, so the next
            // draw retries.
            if ((null != canvas) && (null != context)) {
                loadTank(context, canvas);
            }
        }

        /**
         * Loads layer items from DB and adds them to Layer
         */
        private void loadItemsFromDatabase() {
            // Fills fishLayer with fish and gameLayer with decorations and then plants;
            // arrangeWorld sorts gameLayer afterwards.
            addFishes();
            addDecorations();
            addPlants();
        }


        /**
         * Only decorations whose "2" bitmap exists are added, at their stored position and with
         * their stored direction.
         */
        public void addDecorations() {
            LiveWallpaperDataHelper dataHelper = LiveWallpaperDataHelper.getInstance(context);
            ArrayList<LiveWallpaperDecorationDB> list = dataHelper.getDecorations();

            if (list == null || list.size() == 0)
                return;

            for (LiveWallpaperDecorationDB itemDB : list) {
                if (LiveWallpaperUtil.isAllBitmapsExists(context, itemDB, "2")) {
                    LiveWallpaperDecoration decoration = new LiveWallpaperDecoration(itemDB, itemDB.positionX,
                            itemDB.positionY, context);
                    decoration.setDirection(itemDB.direction);
                    gameLayer.add(decoration);
                }
            }
            list.clear();
        }

        /**
         * Only plants whose "2" bitmap exists are added, at their stored position and direction,
         * into the same gameLayer as decorations.
         */
        public void addPlants() {
            LiveWallpaperDataHelper dataHelper = LiveWallpaperDataHelper.getInstance(context);
            ArrayList<LiveWallpaperPlantDB> list = dataHelper.getPlants();

            if (list == null || list.size() == 0)
                return;

            for (LiveWallpaperPlantDB itemDB : list) {
                if (LiveWallpaperUtil.isAllBitmapsExists(context, itemDB, "2")) {
                    LiveWallpaperPlant plant = new LiveWallpaperPlant(itemDB, itemDB.positionX, itemDB.positionY, context);
                    plant.setDirection(itemDB.direction);
                    gameLayer.add(plant);
                }
            }
            list.clear();

        }

        /**
         * Orders gameLayer children with the Comparetor that loadTank creates beforehand;
         * fishLayer is left unsorted.
         */
        public void arrangeWorld() {
            Collections.sort(gameLayer.getChildren(), comparetor);
        }

        public void disperseFish(TouchEvent event) {

            // Only ACTION_DOWN is handled, and only after loadTank has created fishLayer.
            if (fishLayer != null) {
                if (event.getMotionEvent().getAction() != MotionEvent.ACTION_DOWN)
                    return;
            } else
                return;

            int px = (int) event.getMotionEvent().getX();
            int py = (int) event.getMotionEvent().getY();

            // Builds a 200 by 200 square centered on the tap, for example Rect(200,400,400,600)
            // for a tap at (300,500).
            Rect motionRect = new Rect(px - 100, py - 100, px + 100, py + 100);

            for (GameHandler gameHandler : fishLayer.getChildren()) {
                if (gameHandler instanceof LiveWallPaperFish) {
                    LiveWallPaperFish fish = (LiveWallPaperFish) gameHandler;

                    // A fish without a rect ends the whole method, so later fish are not checked
                    // and no sound plays.
                    if (fish.getRect() == null || motionRect == null) {
                        return;
                    }

                    if (Rect.intersects(fish.getRect(), motionRect)) {
                        Point startPoint = new Point();
                        Point endPoint = new Point();
                        startPoint.x = (int) fish.getCurrentX();
                        startPoint.y = (int) fish.getCurrentY();

                        // The fish turns to face away from the tap, then aims 100 px ahead and 100
                        // px vertically away from it, moving down on a tie. For example, direction
                        // 1 at (250,480) with a tap at (300,500) becomes direction 0 with an end
                        // point of (150,380).
                        if (fish.getDirection() == 1) {
                            if (startPoint.x < px)
                                fish.setDirection(0);
                        } else {
                            if (startPoint.x > px)
                                fish.setDirection(1);
                        }

                        if (fish.getDirection() == 1) {
                            endPoint.x = startPoint.x + 100;
                        } else {
                            endPoint.x = startPoint.x - 100;
                        }

                        if (startPoint.y >= py)
                            endPoint.y = startPoint.y + 100;
                        else
                            endPoint.y = startPoint.y - 100;

                        fish.startAnimation(LiveWallPaperFishAnimation.getInstance(context).getMovingAnimation(fish, startPoint.x, startPoint.y, endPoint.x, endPoint.y));
                        // Marks the fish as moving fast at speed 4. The cast below expects
                        // getMovingAnimation to return a TranslateAnimation, and its frame change
                        // duration becomes 2 to 4 because nextInt(3) yields 0 to 2.
                        fish.setSpeed(4.0f);
                        fish.isMovingFast = true;
                        ((TranslateAnimation) fish.getAnimation()).setBitmapFrameChangeDuration(2 +
                                random.nextInt(3));
                    }
                }
            }

            // Plays after the loop whenever music is on, whether or not any fish was hit.
            if (isMusicOn) {

                TapFishSoundManager.getInstance().playTickSound(R.raw.tapping);
            }
        }

        @Override
        public int getDesiredMinimumHeight() {
            return super.getDesiredMinimumHeight();
        }

        @Override
        public int getDesiredMinimumWidth() {
            return super.getDesiredMinimumWidth();
        }

        /**
         * Fallback background used by loadTank when the helper has none: a local item with fixed
         * store, category and item ids and an empty download path.
         */
        public LiveWallpaperVirtualItem getDummyBackgroundItem() {
            LiveWallpaperDataHelper dataHelper = LiveWallpaperDataHelper.getInstance(context);
            LiveWallpaperVirtualItem item = dataHelper.new LiveWallpaperVirtualItem();

            item.isLocal = true;
            item.storeID = 1;
            item.categoryID = 8;
            item.virtualItemID = 28;
            item.downloadPath = "";

            return item;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return super.getSurfaceHolder();
        }

        @Override
        public boolean isPreview() {
            return super.isPreview();
        }

        @Override
        public boolean isVisible() {
            return super.isVisible();
        }

        public void loadTank(Context context, Canvas canvas) {
            // Cleared first, so a failure later in loading does not trigger another rebuild on the
            // next frame.
            LiveWallPaperService.refreshWallpaper = false;
            // A new manager and a new origin at 0,0 discard the previous scene and any scroll
            // offset; onOffsetsChanged moves the new origin on the next scroll.
            modelManager.clear();
            modelManager = new ModelManager();
            origin = new Point(0, 0);
            modelManager.setOrigin(origin);
            height = canvas.getHeight();
            width = canvas.getWidth();
            // Uses the raw canvas size for now; the value is overwritten with scaled dimensions
            // near the end of this method.
            LiveWallPaperFishAnimation.getInstance(context).setScreenDimention(width, height);

            currentTank = LiveWallpaperDataHelper.getInstance(context).getTank();
            ShowerLayer shower = null;

            // The shower is created only when a tank exists with showers enabled, using the tank's
            // "store" bitmap.
            if (currentTank != null && currentTank.isShowerEnabled) {
                shower = new ShowerLayer(context);
                shower.startShowerIfEnabled(LiveWallpaperUtil.getBitmap(context, currentTank, "store"));
            }

            LiveWallpaperVirtualItem item = LiveWallpaperDataHelper.getInstance(context).getBackground();
            if (item == null) {
                item = getDummyBackgroundItem();
            }
            textureManager = TextureManager.getInstance();
            gameLayer = new Layer();
            comparetor = new Comparetor();
            fishLayer = new Layer();
            // The old background is unregistered so that getNonCachedBitmap loads the new one
            // again.
            textureManager.unRegisterBitmap(backgroundBitmap); //have to remove from map so that it can be loaded again
            backgroundBitmap = LiveWallpaperUtil.getNonCachedBitmap(context, item, "default");
            Sprite backgroundSprite = new Sprite(backgroundBitmap, 0, 0, 0);

            // X scales by height over 480 and Y by width over 320; a 1080 by 1920 canvas gives 4.0
            // and 3.375. With no bitmap, the sprite is still added but left unscaled.
            if (backgroundBitmap != null) {
                backgroundSprite.setScaleX((float) height / 480);
                backgroundSprite.setScaleY((float) width / 320);
            }

            Bitmap bubbleFrame01 = textureManager.getBitmap("bubbleanimation01");
            // Bubbles sit at x equal to three quarters of height, which is 1440 for height 1920.
            // The animation starts and ends at that same spot, so it only cycles frames and is
            // repeated indefinitely.
            Sprite bubbleSprite = new Sprite(bubbleFrame01, height - height / 4, 0, 0);
            bubbleSprite.setScaleY((float) width / 320);

            TranslateAnimation bubbleAnimation = new TranslateAnimation(height - height / 4, 0, height - height / 4, 0, 100000, true);
            ArrayList<Bitmap> bubbleAnimationFrames = textureManager.getBitmapFrames("bubbleanimation");
            bubbleAnimation.setBitmapFrames(bubbleAnimationFrames);
            bubbleAnimation.setBitmapFrameChangeDuration(3);
            RepeatAnimation bubbleAnimationRepeat = new RepeatAnimation(bubbleAnimation);
            bubbleSprite.startAnimation(bubbleAnimationRepeat);

            Bitmap wateranimaion01 = textureManager.getBitmap("wateranimaion01");
            ArrayList<Bitmap> waterAnimationFrames = textureManager.getBitmapFrames("wateranimaion");
            // Water sits at (0,10) with a frame-only animation that starts and ends at that point,
            // repeated like the bubbles.
            Sprite waterSprite = new Sprite(wateranimaion01, 0, 10, 0);
            waterSprite.setScaleX((float) height / 480);
            TranslateAnimation waterAnimation = new TranslateAnimation(0, 10, 0, 10, 100000, true);
            waterAnimation.setBitmapFrames(waterAnimationFrames);
            waterAnimation.setBitmapFrameChangeDuration(3);

            RepeatAnimation waterAnimationRepeat = new RepeatAnimation(waterAnimation);
            waterSprite.startAnimation(waterAnimationRepeat);

            // Items must be loaded and sorted before the layers are handed to the manager, which
            // receives background, bubbles, water, gameLayer, fishLayer and then the shower.
            loadItemsFromDatabase();
            arrangeWorld();

            modelManager.add(backgroundSprite);
            modelManager.add(bubbleSprite);
            modelManager.add(waterSprite);
            modelManager.add(gameLayer);
            modelManager.add(fishLayer);

            if (shower != null)
                modelManager.add(shower);
            //Scale our background according to canvas size
            modelManager.update(0);
            // For 1080 by 1920, scaleX is 1 + (0.5625 - 0.5) * 2 = 1.125 and scaleY is 1920 / 1080
            // ≈ 1.778, so the fish animation bounds become 2160 by 1920.
            float scaleX = 1f + (((float) width / (height * 1f) - 0.5f) * 2);
            float scaleY = height * 1f / (float) width;
            LiveWallPaperFishAnimation.getInstance(context).setScreenDimention(height * scaleX, width * scaleY);
            modelManager.setScaleX(scaleX);
            modelManager.update(0);
            modelManager.setScaleY(scaleY);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Needed so that onTouchEvent receives taps for disperseFish.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
            GapiLog.i("onDesiredSizeChanged", desiredWidth + "  " + desiredHeight);
            super.onDesiredSizeChanged(desiredWidth, desiredHeight);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the frame loop for this engine.
            handler.removeCallbacks(drawrunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            if (canvas != null) {
                // This reduces to -(width * xOffset) when the step is non-zero: width 1080 with
                // xOffset 0.5 gives -540. A zero step produces NaN, which the int cast turns into
                // 0. The y origin works the same way with height.
                int xOrigin = (int) -(width * xOffsetStep * (xOffset / xOffsetStep));
                int yOrigin = (int) -(height * yOffsetStep * (yOffset / yOffsetStep));
                origin.set(xOrigin, yOrigin);
                GapiLog.i("OFFSET", "(xOrigin = " + xOrigin + " , yOrigin = " + yOrigin + ")");
                modelManager.setOrigin(origin);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Marks the wallpaper as active; onUnbind sets the status back to false.
            PhoneStatus.setWallpaperStatus(true);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

            // Wraps the raw event for disperseFish before passing it on to the base engine.
            TouchEvent touchEvent = new TouchEvent();
            touchEvent.setMotionEvent(event);
            disperseFish(touchEvent);
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Becoming visible draws at once and starts the loop; becoming hidden drops the
            // pending frame.
            isVisible = visible;

            if (isVisible)
                draw();
            else
                handler.removeCallbacks(drawrunnable);
        }

        @Override
        public void setTouchEventsEnabled(boolean enabled) {
            super.setTouchEventsEnabled(enabled);
        }
    }

    /**
     * A layer of falling shower sprites, gated by the global "shower_enabled_all" preference and
     * by the current tank's shower flag.
     */
    private class ShowerLayer extends Layer {
        private StoreVirtualItem virtualitem;
        private TFSharedPreferences prefs = null;
        private final String showerAllEnableConstant = "shower_enabled_all";

        public ShowerLayer(Context context) {
            prefs = TFPreferencesManager.getDefaultSharedPreferences();
            prefs.setDatabasePath(AppDataFolder.get(context) + "/databases/tapfish.sqlite");
            prefs.initialize();
            // Sets the outer service's textureManager field rather than a field of this layer.
            textureManager = TextureManager.getInstance();
        }

        private boolean getAllShowerEnable() {
            return prefs.getBoolean(showerAllEnableConstant, true);
        }

        /**
         * Reads the outer currentTank, which loadTank sets before it builds this layer.
         */
        private boolean getTankShowerEnable() {
            try {
                if (currentTank == null)
                    return false;

                return currentTank.isShowerEnabled;
            } catch (Exception e) {
                GapiLog.e("LiveWallPaperService", e);
            }
            return false;
        }

        private void playShowerAnimation(Bitmap showerBitmap) {
            if (!getAllShowerEnable())
                return;
            if (!getTankShowerEnable())
                return;

            if (virtualitem != null)
                return;

            // Creates 50 sprites that fall from y -50 to height+50 over 9000, each between random
            // x positions within width. Start delays come in five groups of 0, 2000, 4000, 6000
            // and 8000 plus up to 999, so sprite 7 waits 4000 + r.
            for (int i = 0; i < 50; i++) {

                Random random = new Random();

                float startPos = random.nextInt(width);
                float endPos = random.nextInt(width);
                Sprite showerSprite = new Sprite(showerBitmap, startPos, -50, 0);
                float startDelay = (2000 * (i % 5)) + random.nextInt(1000);
                TranslateAndRotate ratateAndMove = new TranslateAndRotate(startPos, -50, endPos, height + 50, 9000, startDelay, true);
                RepeatAnimation repeatAnimation = new RepeatAnimation(ratateAndMove);
                showerSprite.startAnimation(repeatAnimation);
                add(showerSprite);
            }
        }

        /**
         * Entry point used by loadTank; the sprites are added only when both shower checks pass.
         */
        public void startShowerIfEnabled(Bitmap showerBitmap) {
            playShowerAnimation(showerBitmap);
        }
    }
}
