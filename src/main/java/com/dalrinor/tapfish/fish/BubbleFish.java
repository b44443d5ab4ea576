/*
 * Renders a fish held inside a bubble during the bubble-fish event and moves it through its visual
 * phases. These run as a pop animation, a wipe, and a resting bubble. Once the fish reaches its
 * evolve time a rotating glow is added, and a smoke animation then hands off to the listener to
 * evolve the fish. update() runs the age check and the glow frame. onDraw() sizes the bubble once,
 * builds and places the current effect frame, draws tutorial speech popups, then draws the bubble
 * layers, mirroring the canvas for direction 1. Tutorial stage and popup counters live in the
 * first tuple of the event's "tutorial_state" table, reached through the EventHandler singleton.
 * Turning normal removes this fish from the tank and database and adds an ordinary fish at the
 * same spot.
 */
package com.dalrinor.tapfish.fish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmPowerpopPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmSpeedupPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.GuaranteeTransformPopup;
import com.dalrinor.tapfish.bubblefishevent.ui.ReadyPopup;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.fish.listener.BubbleFishListener;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.HashMap;

public class BubbleFish extends Fish {
    /**
     * Resting bubble drawn over the fish. On the first hatched draw it is replaced by a copy sized
     * to the fish, and it is recycled in onDestroy.
     */
    private Bitmap bubbleBitmap = null;
    /**
     * First glow frame. Until the blinking phase builds the scaled set, it holds the unscaled
     * texture, and getBubbleHeight measures whichever one is current.
     */
    private Bitmap glowBitmap = null;
    private Bitmap glowBitmap1 = null;
    private Bitmap glowBitmap2 = null;
    private Bitmap whiteFishBitmap = null;
    /**
     * Top-left of the current bubble or effect frame. It is recomputed on every hatched draw and
     * moved right by setAnimationDirection before the canvas is mirrored.
     */
    private int positionX;
    private int positionY;
    /**
     * Top-left of the white fish overlay, which is always derived from the bubble's size rather
     * than the effect frame's.
     */
    private int whiteBitmapPositionX;
    private int whiteBitmapPositionY;

    private BubbleFishListener bubbleFishListener = null;
    /**
     * Frame for the current phase: pop, wipe, smoke or one of the three glow frames. It is null
     * between phases; the unhatched branch of onDraw rebuilds a small default when it finds it
     * null.
     */
    private Bitmap effectBitmap = null;
    private Bitmap desiredBitmap = null;
    private TextureManager textureManager = null;
    /**
     * Guards the one-time scaling of the fish and bubble on the first hatched draw.
     */
    private boolean isBubbleSizeDecided = false;
    private boolean isFishBlinking = false;
    /**
     * Wall-clock seconds at which the current popup show or hide period began; it is not game
     * time.
     */
    private long timeCountForTutorialMessage = 0;
    /**
     * True while a popup cycle is on screen. It lets the popup keep drawing even after its stored
     * counter has just reached the display limit.
     */
    private boolean isPopupDisplayed = false;
    private int counterForWhiteBitmap = 0;
    public boolean welcomePopUpshowing = false;
    private boolean createGlowBitmapOnlyOnce = true;
    /**
     * Phase flags. With isBubblePoping true the pop frames play; with both flags false the wipe
     * frames play; with showBubbleOnFish true the resting bubble, plus glow or smoke, is drawn. A
     * fish that is not fully grown starts straight in the resting phase.
     */
    private boolean showBubbleOnFish = false;
    /**
     * Popup limit and the show and hide durations in seconds. All stay 0 unless the event was
     * active at construction.
     */
    private int totalDisplayCountForPopups = 0;
    private int visibleTimeofPopup = 0;
    private int invisibleTimeofPopup = 0;
    private int countForPopupShown = 0;
    /**
     * Evolve time in seconds, from the event's special item for this fish's name. It stays 0 when
     * none is found, so any non-negative age reaches it.
     */
    private long blinkingTime = 0;
    private boolean showPopup = false;
    /**
     * 1-based frame index appended to the pop, wipe and smoke texture names. It advances once
     * delayInWipeBubble exceeds maximumDelay.
     */
    private int bubbleWipeCount = 1;
    /**
     * Glow frame from 1 to 3, advanced by update() using countForWait as a tick counter.
     */
    private int glowCount = 1;
    private int countForWait = 0;
    private int delayInWipeBubble = 0;
    private int maximumDelay = 1;
    public boolean isPopUpshowing = false;
    private boolean showWelcomeMessage = false;
    private boolean showSmoke = false;
    private int zone = 0;


    private boolean isBubblePoping = true;
    /**
     * Number of draws the white overlay stays on screen before it is recycled.
     */
    private int timeForWhiteBitmap = 7;
    private int tapMeCounter = 0;
    private int popMeCounter = 0;
    private boolean hatched = false;
    /**
     * Shared by every instance; each constructor overwrites it with the stored stage. The popup
     * logic here reads the stage from the state table instead.
     */
    private static int tutorialStage = 0;


    public BubbleFish(StoreVirtualItem virtualItem, float x, float y, boolean virtualFish, boolean isFullyGrown) {
        // The base class always receives true for its last argument. isFullyGrown only decides
        // whether the pop and wipe phases are skipped.
        super(virtualItem, x, y, virtualFish, true);
        setBubbleFish(true);
        if (!isFullyGrown) {
            isBubblePoping = false;
            showBubbleOnFish = true;
        }
        textureManager = TextureManager.getInstance();
        bubbleBitmap = textureManager.getBitmap("bubblefisheventbubble");
        effectBitmap = textureManager.getScaledBitmap("bubblefisheventbubble", 50, 50);
        glowBitmap = textureManager.getBitmap("bubbleeventglow01");
        fishState = 0;
        bubbleFishListener = new BubbleFishListener();
        setTouchListener(bubbleFishListener);
        // Only a BubbleFishEvent supplies the evolve time and the feed time; with any other event
        // both keep their defaults.
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getActiveEvent() instanceof BubbleFishEvent) {
            BubbleFishEvent bubbleFishEvent = ((BubbleFishEvent) EventHandler.getInstance().getActiveEvent());
            if (bubbleFishEvent != null) {
                HashMap<String, SpecialItem> hashMap = bubbleFishEvent.getSpecialItem();
                if (hashMap != null) {
                    SpecialItem specialItem = hashMap.get(getName());
                    if (specialItem != null) {
                        blinkingTime = (specialItem.getEvolveTimeInMin() * 60);
                    }
                }
            }
            // Places the last feed time one day (86400 s) before the event's end time.
            setLastFeedTime(bubbleFishEvent.getEndTime() - 86400);
        }
        // Caches the stored counters; setPopUpsStatusInDB refreshes them when it increments.
        tapMeCounter = getPopUpsStatusFromDB(true);
        popMeCounter = getPopUpsStatusFromDB(false);
        tutorialStage = getTutorialStageFromDB();
        // Popup timing is read only when the event is active for the user's level and the current
        // game time. Otherwise the limit stays 0 and no new popup cycle starts.
        if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() instanceof BubbleFishEvent && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))) {
            BubbleFishEvent bubbleFishEvent = ((BubbleFishEvent) EventHandler.getInstance().getActiveEvent());
            totalDisplayCountForPopups = bubbleFishEvent.getDisplayCountOfPopUp();
            visibleTimeofPopup = bubbleFishEvent.getVisibleTimeOfPopUpInSec();
            invisibleTimeofPopup = bubbleFishEvent.getInvisibleTimeOfPopUpInSec();
        }
    }

    /**
     * Ends the hidden period. Once invisibleTimeofPopup seconds have passed since the last change,
     * it clears isPopUpshowing so the next draw starts a new cycle, and it restarts the clock.
     * Example: with a gap of 10 and the popup hidden at second 100, any draw from second 110 on
     * clears the flag.
     */
    private void checkTimerToHideTutorialPopups() {
        if (((System.currentTimeMillis() / 1000) - timeCountForTutorialMessage) >= invisibleTimeofPopup) {
            isPopUpshowing = false;
            timeCountForTutorialMessage = System.currentTimeMillis() / 1000;
        }

    }

    /**
     * Ends the visible period after visibleTimeofPopup seconds. It clears showPopup and
     * isPopupDisplayed so later draws run the hide timer instead, and it restarts the clock.
     */
    private void checkTimerToShowTutorialPopups() {
        if (((System.currentTimeMillis() / 1000) - timeCountForTutorialMessage) >= visibleTimeofPopup) {
            showPopup = false;
            isPopupDisplayed = false;
            timeCountForTutorialMessage = System.currentTimeMillis() / 1000;
        }
    }


    /**
     * Shows the fish again, resets the overlay duration to 7 draws and starts a random swim
     * animation.
     */
    private void convertToNormalBitmap() {
        setVisible(true);
        timeForWhiteBitmap = 7;
        startAnimation(FishAnimation.getInstance().getRandomAnimation(this));
    }

    /**
     * Builds the frame for the current phase as a square: the fish's scaled width plus a scaled
     * pad of 10 for pop, 100 for wipe, and 50 for smoke and glow. Example: width 80 at scaleX 1 in
     * the wipe phase gives a 180 by 180 frame named with the current bubbleWipeCount.
     */
    private void createBitmapForAnimation() {
        if (isBubblePoping) {
            effectBitmap = textureManager.getScaledBitmap("bubblepoping_0" + bubbleWipeCount, (int) ((currentBitmap.getWidth() * scaleX) + 10 * scaleX), (int) ((currentBitmap.getWidth() * scaleX) + 10 * scaleX));
        } else if (!showBubbleOnFish) {
            effectBitmap = textureManager.getScaledBitmap("bubblewipe_0" + bubbleWipeCount, (int) ((currentBitmap.getWidth() * scaleX) + 100 * scaleX), (int) ((currentBitmap.getWidth() * scaleX) + 100 * scaleX));
        } else if (showSmoke) {
            // Entering smoke stops blinking, so update() no longer swaps glow frames into
            // effectBitmap and overwrites the smoke frame.
            isFishBlinking = false;
            effectBitmap = textureManager.getScaledBitmap("smokebubble0" + bubbleWipeCount, (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX), (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX));
        }
        // The three glow frames are built once, at the first blinking draw. From then on update()
        // rotates effectBitmap among them.
        if (isFishBlinking && createGlowBitmapOnlyOnce) {
            createGlowBitmapOnlyOnce = false;
            glowBitmap = textureManager.getScaledBitmap("bubbleeventglow01", (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX), (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX));
            glowBitmap1 = textureManager.getScaledBitmap("bubbleeventglow02", (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX), (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX));
            glowBitmap2 = textureManager.getScaledBitmap("bubbleeventglow03", (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX), (int) ((currentBitmap.getWidth() * scaleX) + 50 * scaleX));
            effectBitmap = glowBitmap;
        }
    }

    /**
     * Draws the layer for the current phase onto a canvas that may already be mirrored. It also
     * steps the frame counters, so each call is one animation tick.
     */
    private void drawBubblePopWipeAndSmokeOnFish(Canvas canvas) {
        if (bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
            if (showBubbleOnFish) {
                canvas.drawBitmap(bubbleBitmap, positionX, positionY, null);
                //draw glow on bubble
                if (isFishBlinking && effectBitmap != null || (showSmoke)) {
                    canvas.drawBitmap(effectBitmap, positionX - (22 * scaleX), positionY - (22 * scaleY), null);
                }
                //draw smoke on bubble
                if (showSmoke) {
                    // Smoke frames 01 to 03 last 2 draws each; when the index reaches 4 the
                    // listener evolves the fish and smoke ends. The index is not reset here; it
                    // starts from 1 because earlier phases reset it, or never advanced it.
                    maximumDelay = 1;
                    delayInWipeBubble++;
                    if (delayInWipeBubble > maximumDelay) {
                        delayInWipeBubble = 0;
                        bubbleWipeCount++;
                        if (bubbleWipeCount >= 4) {
                            bubbleFishListener.evolveFishItselfAfterSmoke();
                            showSmoke = false;
                            effectBitmap = null;
                        }
                    }
                }
            } else {
                //draw wipe and bubble poping on fish
                if (effectBitmap != null) {
                    canvas.drawBitmap(effectBitmap, positionX, positionY, null);
                }
                delayInWipeBubble++;
                if (isBubblePoping) {
                    maximumDelay = 1;
                } else {
                    maximumDelay = 2;
                }
                // Trace for popping: draws 1 and 2 show frame 01, and the second pushes the delay
                // to 2 > 1 and the index to 2. Draw 4 pushes it to 3 and ends the phase. Wiping
                // holds each frame for 3 draws, so 6 in all. Ending pop starts the wipe, and
                // ending the wipe shows the resting bubble.
                if (delayInWipeBubble > maximumDelay) {
                    delayInWipeBubble = 0;
                    bubbleWipeCount++;
                    if (bubbleWipeCount >= 3) {
                        if (isBubblePoping) {
                            isBubblePoping = false;
                        } else {
                            showBubbleOnFish = true;
                        }
                        bubbleWipeCount = 1;
                        // After the wipe no phase rebuilds effectBitmap until glow or smoke
                        // begins, so it stays null in the resting phase.
                        effectBitmap.recycle();
                        effectBitmap = null;
                    }
                }
            }
        }
    }

    /**
     * Chooses the popup text. "Pop Me" is used only for a blinking fish once the stored stage is 2
     * or more; every other case uses "Tap Me". It draws while a popup is mid-display or while the
     * stored counter is below the limit. Example: limit 3 and counter 2 means it is drawn, the
     * counter becomes 3, and it stays visible to the end of its period. No cycle follows.
     */
    private void drawTapMePopMeBubbleOnFish(Canvas canvas) {
        if (!welcomePopUpshowing) {
            if (isFishBlinking) {
                if (getTutorialStageFromDB() >= 2) {
                    if (((isPopupDisplayed) || getPopUpsStatusFromDB(false) < totalDisplayCountForPopups)) {
                        drawTapMePopUpOnTutorialFish(canvas, false);
                    }
                } else {
                    if (((isPopupDisplayed) || getPopUpsStatusFromDB(true) < totalDisplayCountForPopups)) {
                        drawTapMePopUpOnTutorialFish(canvas, true);
                    }
                }
            } else {
                if (((isPopupDisplayed) || getPopUpsStatusFromDB(true) < totalDisplayCountForPopups)) {
                    drawTapMePopUpOnTutorialFish(canvas, true);
                }
            }
        }
    }

    /**
     * Runs one show and hide cycle. A new cycle starts when isPopUpshowing is false: it fixes the
     * screen zone, bumps the stored counter, starts the clock and picks the art. The popup then
     * draws each frame until the visible timer ends, and after that the hide timer runs. Nothing
     * happens unless getPopupStatus() returns 0.
     */
    private void drawTapMePopUpOnTutorialFish(Canvas canvas, boolean isTapMe) {
        if (getPopupStatus() == 0) {
            if (!isPopUpshowing) {
                zone = new GameUIManager().determineZoneOfScreen(getCurrentX(), getCurrentY());
                isPopUpshowing = true;
                isPopupDisplayed = true;
                showPopup = true;
                setPopUpsStatusInDB(isTapMe);
                timeCountForTutorialMessage = System.currentTimeMillis() / 1000;
                // Even zones reuse the art of the odd zone before them, mirrored horizontally. For
                // example, zone 4 mirrors small_speech_bubble_03, while zone 3 uses its own.
                if ((zone % 2) == 0) {
                    Bitmap bubbleToMirror = textureManager.getBitmap("small_speech_bubble_0" + ((zone - 1)));
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    desiredBitmap = Bitmap.createBitmap(bubbleToMirror, 0, 0, bubbleToMirror.getWidth(), bubbleToMirror.getHeight(), matrix, true);
                } else {
                    desiredBitmap = textureManager.getBitmap("small_speech_bubble_0" + zone);
                }
            }
            if (showPopup) {
                // The timer is checked before drawing, so the frame on which it expires still
                // shows the popup.
                checkTimerToShowTutorialPopups();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(20);
                paint.setAntiAlias(true);
                paint.setTypeface(new GameUIManager().getFontTypeFace());
                Point point = new GameUIManager().deteminePositionOfPopUp(zone, desiredBitmap.getHeight(), desiredBitmap.getWidth(), bubbleBitmap,
                        getBubbleBitmapPositionX(), getBubbleBitmapPositionY(), getDirection(), true);
                canvas.drawBitmap(desiredBitmap, point.x, point.y, null);
                String text = "Tap Me";
                if (!isTapMe) {
                    text = "Pop Me";
                }
                // Text offsets are fixed pixels per zone and are not scaled; any other zone gets
                // the bubble without text.
                switch (zone) {
                    case 1:
                    case 2:
                        canvas.drawText(text, point.x + 48, point.y + 76, paint);
                        break;

                    case 3:
                        canvas.drawText(text, point.x + 64, point.y + 60, paint);
                        break;

                    case 4:
                        canvas.drawText(text, point.x + 50, point.y + 60, paint);
                        break;

                    case 5:
                    case 6:
                        canvas.drawText(text, point.x + 48, point.y + 60, paint);
                        break;

                }

            } else {
                checkTimerToHideTutorialPopups();
            }
        }
    }

    /**
     * Returns the Tap Me or Pop Me counter from the first tuple, or 0 with no active event or a
     * null or empty table. Unlike the stage lookup, it does not check whether the event is active
     * for the user's level and time.
     */
    private int getPopUpsStatusFromDB(boolean isTapMe) {
        int displayCount = 0;
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
            TutorialStateTable table = (TutorialStateTable) EventHandler
                    .getInstance().getCurrentEventState().getStateTable(
                            "tutorial_state");
            if ((table != null) && !table.isEmpty()) {
                TutorialStateTable.TutorialStateTuple tuple = table.get(0);
                if (isTapMe) {
                    displayCount = tuple.getTapMeCounter();
                } else {
                    displayCount = tuple.getPopMeCounter();
                }
            }
        }
        return displayCount;
    }

    /**
     * Returns the stage from the first tuple. It is 0 when there is no active event, the event is
     * not active for the user's level and current game time, or the table is null or empty.
     */
    private int getTutorialStageFromDB() {
        int tutorialStage = 0;
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
            if ((EventHandler.getInstance() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))) {
                TutorialStateTable table = (TutorialStateTable) EventHandler
                        .getInstance().getCurrentEventState().getStateTable(
                                "tutorial_state");
                if ((table != null) && !table.isEmpty()) {
                    TutorialStateTable.TutorialStateTuple tuple = table.get(0);
                    tutorialStage = tuple.getTutorialStage();
                }
            }
        }
        return tutorialStage;
    }

    /**
     * Mirrors the canvas for a fish facing direction 1. A bitmap drawn at the pivot extends
     * leftward after mirroring, so positionX first moves right by the fish's full scaled width
     * plus a pad. The pad is 6 for the bubble and 50 for the wider wipe frame. Example: halfWidth
     * 40 at scaleX 1 shifts the bubble 86 px. The mirror lasts until the restore in onDraw.
     */
    private void setAnimationDirection(Canvas canvas, int halfWidth) {
        if (showBubbleOnFish || isBubblePoping) {
            positionX = (int) (positionX + (((halfWidth * 2 * scaleX) + 6)));
            canvas.scale(-1.0f, 1.0f, positionX, positionY);
        } else {
            positionX = (int) (positionX + (((halfWidth * 2 * scaleX) + 50)));
            canvas.scale(-1.0f, 1.0f, positionX, positionY);
        }
        if (whiteFishBitmap != null) {
            whiteBitmapPositionX = (int) (whiteBitmapPositionX + (((halfWidth * 2 * scaleX) + 2)));
        }
    }

    /**
     * Increments the chosen counter in place on the current state object, since newState is the
     * same reference. It copies the new value into the cached field and hands the state back to
     * EventHandler, even when the table is empty. It does nothing unless the event is active for
     * the user's level and current game time.
     */
    private void setPopUpsStatusInDB(boolean isTapMe) {
        if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))) {
            EventState oldState = EventHandler.getInstance().getCurrentEventState();
            EventState newState = oldState;
            TutorialStateTable table = (TutorialStateTable) newState
                    .getStateTable("tutorial_state");
            if ((table != null)) {
                if (!table.isEmpty()) {
                    TutorialStateTable.TutorialStateTuple tuple = table.get(0);
                    if (isTapMe) {
                        tuple.setTapMeCounter(tuple.getTapMeCounter() + 1);
                        tapMeCounter = tuple.getTapMeCounter();
                    } else {
                        tuple.setPopMeCounter(tuple.getPopMeCounter() + 1);
                        popMeCounter = tuple.getPopMeCounter();
                    }
                }
                EventHandler.getInstance().updateEventState(oldState);
            }
        }
    }

    /**
     * Centres the bubble on a point offset from the fish's position by its scaled half width and
     * half height. The wipe branch needs effectBitmap already built.
     */
    private void setPositionOfAnimation(int halfWidth, int halfHeight) {
        if (showBubbleOnFish || isBubblePoping) {
            positionX = (int) (getCurrentX() + ((halfWidth * scaleX)) - bubbleBitmap.getWidth() / 2);
            positionY = (int) (getCurrentY() - ((halfHeight * scaleY)) - bubbleBitmap.getHeight() / 2);
        } else {
            positionX = (int) (getCurrentX() + ((halfWidth * scaleX)) - effectBitmap.getWidth() / 2);
            positionY = (int) (getCurrentY() - ((halfHeight * scaleY)) - effectBitmap.getHeight() / 2);
        }
        // The overlay is centred from the bubble's size in every phase.
        if (whiteFishBitmap != null) {
            whiteBitmapPositionX = (int) (getCurrentX() + ((halfWidth * scaleX)) - bubbleBitmap.getWidth() / 2);
            whiteBitmapPositionY = (int) (getCurrentY() - ((halfHeight * scaleY)) - bubbleBitmap.getHeight() / 2);
        }

    }

    /**
     * Sets the stage shared by all instances.
     */
    public static void setTutorialStage(int currentTutorialStage) {
        tutorialStage = currentTutorialStage;
    }

    /**
     * Replaces this bubble fish with an ordinary fish of the same item at the same position; the
     * item is stored in TankManager's field, which is then passed to addFish. On expiry the
     * event's blinking record is left as is; otherwise it is cleared. Afterwards, an active event
     * at stage 2 moves to stage 3.
     */
    public void changedToNormalFish(boolean isBubbleEventExpired) {
        TankManager.getInstance().m_fishVirtualItem = getVirtualItem();
        if (isBubbleEventExpired) {
            removeBubbleFishOnEventExpiry();
        } else {
            removeBubbleFish();
        }
        if (TapFishSoundManager.getInstance().isMusicOn) {
            TapFishSoundManager.getInstance().playTickSound(R.raw.bubblepop);
        }
        // Both listener callbacks are empty, so the outcome of addFish is not acted on here.
        TankManager.getInstance().addFish(TankManager.getInstance()
                .m_fishVirtualItem, (int) (getCurrentX()),
                (int) (getCurrentY()), true, false,
                new VirtualItemTankListener() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        if (EventHandler.getInstance() != null
                && EventHandler.getInstance().getActiveEvent() != null
                && EventHandler.getInstance().isEventActive(
                UserManager.getInstance().level,
                GameTimeUtil.getInstance().getCurrentTime())) {
            EventState oldState = EventHandler.getInstance()
                    .getCurrentEventState();
            EventState newState = oldState;
            TutorialStateTable table = (TutorialStateTable) newState
                    .getStateTable("tutorial_state");
            if ((table != null) && !table.isEmpty()) {
                TutorialStateTable.TutorialStateTuple tuple = table.get(0);
                if (tuple.getTutorialStage() == 2) {
                    tuple.setTutorialStage(3);
                }
            }
            EventHandler.getInstance().updateEventState(oldState);
        }
    }

    @Override
    public int getAdultAge() {
        // Fixed at 999999999 in place of the base class value.
        return 999999999;
    }

    public long getBlinkingTime() {
        return blinkingTime;
    }

    public Bitmap getBubbleBitmap() {
        return bubbleBitmap;
    }

    public int getBubbleBitmapPositionX() {
        return positionX;
    }

    public int getBubbleBitmapPositionY() {
        return positionY;
    }

    /**
     * Measures the first glow frame: the unscaled texture until blinking builds the scaled set.
     */
    public int getBubbleHeight() {
        return glowBitmap.getHeight();
    }

    public int getCountForPopupShown() {
        return countForPopupShown;
    }

    @Override
    public long getCurrentPrice() {
        // The price is the base class's adult price.
        long evolvePrice = super.getAdultPrice();
        return evolvePrice;
    }

    /**
     * Returns nothing. It compares the fish's age in game seconds with blinkingTime and starts
     * blinking once it is reached. Example: with blinkingTime 1800, a fish born 2000 s ago starts
     * blinking.
     */
    public void getEvolveTime() {
        int ageInSeconds = (int) (GameTimeUtil.getInstance().getCurrentTime() - getBirthTime());
        if (ageInSeconds >= blinkingTime) {
            setFishBlinking(true);
        }

    }


    @Override
    public long getTotalHungriness() {
        return 0;
    }


    public Bitmap getWhiteBitmap(Bitmap bitmap) {
        // Asks the texture manager for a white version of the given bitmap, sized to the fish's
        // current scaled width and height.
        return textureManager.getWhiteBitmap(getVirtualItem(), bitmap, (int) (currentBitmap.getWidth() * scaleX), (int) (currentBitmap.getHeight() * scaleY));
    }

    public boolean isFishBlinking() {
        return isFishBlinking;
    }

    public boolean isHatched() {
        return hatched;
    }

    public boolean isShowWelcomeMessage() {
        return showWelcomeMessage;
    }

    @Override
    public void onDestroy() {
        // Releases only the bubble bitmap.
        if (bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
            bubbleBitmap.recycle();
            bubbleBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animationState == 5) {
            return;
        }
        if (animationState == 0) {
            // Unhatched: the default bubble is centred above the fish, and the manager's
            // showEvolveStars flag is raised on every draw.
            hatched = false;
            int halfWidth = currentBitmap.getWidth() / 2;
            int halfHeight = currentBitmap.getHeight() / 2;
            if (effectBitmap == null) {
                effectBitmap = textureManager.getScaledBitmap("bubblefisheventbubble", 50, 50);
            }
            positionX = (int) (getCurrentX() + ((halfWidth * scaleX)) - effectBitmap.getWidth() / 2);
            positionY = (int) (getCurrentY() - ((halfHeight * scaleY)) - effectBitmap.getHeight() / 2);
            canvas.drawBitmap(effectBitmap, positionX, positionY, null);
            BubbleFishManager.getInstance().showEvolveStars = true;
        } else {
            if (fishState == 0) {
                canvas.save();
                hatched = true;
                // These defaults of 50 are used for positioning if reading the bitmap size throws.
                int halfWidth = 50;
                int halfHeight = 50;
                try {
                    halfWidth = currentBitmap.getWidth() / 2;
                    halfHeight = currentBitmap.getHeight() / 2;
                    // Sizing runs once. The scale grows linearly from 0.6 at age 0 to 1.0 at age
                    // 100, so age 50 gives 0.8. The bubble is then a square of the scaled width
                    // plus 10 scaled pixels; a 100 px wide fish at 0.8 gets an 88 px bubble.
                    if (!isBubbleSizeDecided) {
                        isBubbleSizeDecided = true;
                        effectBitmap = null;
                        final float MINIMUM_SCALE = 0.6f;
                        setScale((float) (MINIMUM_SCALE + 0.4 * getAge()
                                / 100));
                        setNormalBitmap();
                        bubbleBitmap = textureManager.getScaledBitmap(
                                "bubblefisheventbubble",
                                (int) ((currentBitmap.getWidth() * scaleX) + 10 * scaleX),
                                (int) ((currentBitmap.getWidth() * scaleX) + 10 * scaleX));
                    }
                } catch (Exception e) {
                    GapiLog.e("Fish", e);
                }
                // The frame is built before positioning because in the wipe phase
                // setPositionOfAnimation sizes from effectBitmap. Popups are drawn before the
                // canvas is mirrored, so their text is never flipped. The mirror must come before
                // the bubble draw.
                createBitmapForAnimation();
                setPositionOfAnimation(halfWidth, halfHeight);
                // Speech popups are skipped while any of the four event dialogs is open.
                if (!GuaranteeTransformPopup.getInstance().isShowing() && !ReadyPopup.getInstance().isShowing() && !ConfirmPowerpopPopUp.getInstance().isShowing() && !ConfirmSpeedupPopUp.getInstance().isShowing()) {
                    //draw pop up
                    drawTapMePopMeBubbleOnFish(canvas);
                }
                //mirror the drawing for direction 1
                if (getDirection() == 1) {
                    setAnimationDirection(canvas, halfWidth);
                }
                //draw bubble pop ,wipe and smoke on fish
                drawBubblePopWipeAndSmokeOnFish(canvas);
                //draw white alpha bitmap on fish
                if (whiteFishBitmap != null) {
                    // For direction 1, restore drops the bubble mirror and a new mirror is taken
                    // about the overlay's own position. The overlay sits 20 scaled pixels lower
                    // than the bubble.
                    if (getDirection() == 1) {
                        canvas.restore();
                        canvas.save();
                        canvas.scale(-1.0f, 1.0f, whiteBitmapPositionX, whiteBitmapPositionY + (20 * scaleY));

                    }
                    canvas.drawBitmap(whiteFishBitmap, whiteBitmapPositionX, whiteBitmapPositionY + (20 * scaleY), null);
                    // The overlay lasts timeForWhiteBitmap draws, 7 by default, and is then
                    // recycled and cleared.
                    counterForWhiteBitmap++;
                    if (counterForWhiteBitmap >= timeForWhiteBitmap) {
                        counterForWhiteBitmap = 0;
                        whiteFishBitmap.recycle();
                        whiteFishBitmap = null;
                        timeForWhiteBitmap = 7;
                    }
                }
                // Matches the save at the top of the hatched branch and undoes any mirror still in
                // place.
                canvas.restore();

            }
        }
    }

    /**
     * Seconds left until the age reaches blinkingTime, never below 0. Example: blinkingTime 1800
     * and age 600 give 1200. Once blinking starts, setFishBlinking has reset the birth time so
     * this reads 0.
     */
    public long remainingTimeToEvolve() {
        long ageInSeconds = GameTimeUtil.getInstance().getCurrentTime() - getBirthTime();
        if (blinkingTime > ageInSeconds) {
            ageInSeconds = blinkingTime - ageInSeconds;
        } else {
            ageInSeconds = 0;
        }

        return ageInSeconds;
    }

    /**
     * Clears the event's blinking record, then removes the fish. The same-type count is taken
     * before removal, so 1 or less means this is the last one. In that case the cached textures
     * "1", "2", "3" and "selected" are released and the type leaves the tank. The database row is
     * deleted only once the main tutorial is complete.
     */
    public void removeBubbleFish() {
        removeTankBlinkingBubbleFishModel();
        int numberOfFish = TankManager.getInstance().getExistingFishCount(getVirtualItem());
        if (TutorialController.getInstance().isTutorialComplete()) {
            TapFishDataHelper.getInstance().deleteFish(this);
        }
        if (numberOfFish <= 1) {
            TextureManager.getInstance().releaseCachedResources(getVirtualItem(), new String[]{"1", "2", "3", "selected"});
            TankManager.getInstance().removeFishFromTank(this);
            TankManager.getInstance().removeFishTypeFromTank(getVirtualItem());
        } else {
            TankManager.getInstance().removeFishFromTank(this);
        }
    }

    /**
     * Performs the same removal as removeBubbleFish, without updating the event's blinking record.
     */
    public void removeBubbleFishOnEventExpiry() {
        int numberOfFish = TankManager.getInstance().getExistingFishCount(getVirtualItem());
        if (TutorialController.getInstance().isTutorialComplete()) {
            TapFishDataHelper.getInstance().deleteFish(this);
        }
        if (numberOfFish <= 1) {
            TextureManager.getInstance().releaseCachedResources(getVirtualItem(), new String[]{"1", "2", "3", "selected"});
            TankManager.getInstance().removeFishFromTank(this);
            TankManager.getInstance().removeFishTypeFromTank(getVirtualItem());
        } else {
            TankManager.getInstance().removeFishFromTank(this);
        }
    }

    /**
     * Passes 3, null, this fish's primary key and -1 to the active event's blinking-fish update;
     * nothing is done without an active event.
     */
    public void removeTankBlinkingBubbleFishModel() {
        BubbleFishEvent bubbleFishEvent = null;
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
            bubbleFishEvent = ((BubbleFishEvent) EventHandler.getInstance().getActiveEvent());
        }

        if (bubbleFishEvent != null) {
            bubbleFishEvent.updateBlinkingBubbleFish(
                    3, null, getPrimaryKey(), -1);
        }
    }

    public void setCountForPopupShown(int countForPopupShown) {
        this.countForPopupShown = countForPopupShown;
    }

    /**
     * Whatever the flag, first moves the birth time to now minus blinkingTime, so the age equals
     * the evolve time exactly, and stores the fish. If the event is active and its tutorial
     * unfinished, an empty table gets a first tuple (1, 0, 0, 0), or a stored stage of 4 moves to
     * 5. The state is handed back only in those two cases.
     */
    public void setFishBlinking(boolean isFishBlinking) {
        setBirthTime(GameTimeUtil.getInstance().getCurrentTime() - blinkingTime);
        TapFishDataHelper.getInstance().updateFish(this);
        this.isFishBlinking = isFishBlinking;
        if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))) {
            if (!((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).isTutorialCompleted()) {
                EventState oldState = EventHandler.getInstance().getCurrentEventState();
                EventState newState = oldState;
                TutorialStateTable table = (TutorialStateTable) newState.getStateTable("tutorial_state");
                if (table != null) {
                    if (table.isEmpty()) {
                        table.add(new TutorialStateTable.TutorialStateTuple(1, 0, 0, 0));
                        EventHandler.getInstance().updateEventState(oldState);
                    } else {
                        TutorialStateTable.TutorialStateTuple tuple = table.get(0);
                        if ((tuple != null) && (tuple.getTutorialStage() == 4)) {
                            tuple.setTutorialStage(5);
                            EventHandler.getInstance().updateEventState(oldState);
                        }
                    }
                }
            }
        }
    }

    public void setHatched(boolean hatched) {
        this.hatched = hatched;

    }

    public void setShowWelcomeMessage(boolean showWelcomeMessage) {
        this.showWelcomeMessage = showWelcomeMessage;
    }


    /**
     * Rescales the fish by age as onDraw does and builds a horizontally flipped white overlay of
     * its normal bitmap. A tap shows the fish again with a random animation; otherwise the fish is
     * hidden and the listener adds a new fish.
     */
    public void setWhiteBitmap(boolean isWhiteBitmapTapped) {
        if (virtualItem != null) {
            final float MINIMUM_SCALE = 0.6f;
            setScale((float) (MINIMUM_SCALE + 0.4 * getAge()
                    / 100));
            setNormalBitmap();
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            whiteFishBitmap = getWhiteBitmap(Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true));
            if (isWhiteBitmapTapped) {
                convertToNormalBitmap();
            } else {
                setVisible(false);
                bubbleFishListener.addNewFish();
            }
        }
    }

    /**
     * Builds the flipped white overlay from the item's texture "1" instead of the current bitmap,
     * and clears the running animation.
     */
    public void setWhiteBitmapWithAlpha(int alpha) {
        if (virtualItem != null) {
            Bitmap bitmap = textureManager.getBitmap(virtualItem, String.valueOf(1));
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            whiteFishBitmap = getWhiteBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            setAnimation(null);
        }
    }

    /**
     * Starts the smoke phase from the next draw. It plays only while the resting bubble is shown
     * and ends by evolving the fish through the listener.
     */
    public void showSmoke() {
        showSmoke = true;
    }


    @Override
    public void update(float timeStep) {
        // Each tick forces fishState to 0 so onDraw keeps drawing the bubble. It checks the evolve
        // time until blinking starts, then rotates the glow.
        super.update(timeStep);
        fishState = 0;
        if (!isFishBlinking) {
            getEvolveTime();
        }
        // Glow frames switch on every twelfth tick: countForWait climbs from 0 to 11, and the next
        // tick moves the frame 1, 2, 3 and back to 1.
        if (glowCount <= 3 && isFishBlinking) {
            if (countForWait > 10) {
                if (glowCount == 3) {
                    glowCount = 1;
                } else {
                    glowCount++;
                }
                countForWait = 0;
            } else {
                countForWait++;
            }
        }
        // The chosen glow frame becomes effectBitmap only after hatching. glowBitmap1 and
        // glowBitmap2 stay null until the first blinking draw builds them.
        if (isFishBlinking && animationState != 0) {
            if (glowCount == 1) {
                effectBitmap = glowBitmap;
            } else if (glowCount == 2) {
                effectBitmap = glowBitmap1;
            } else if (glowCount == 3) {
                effectBitmap = glowBitmap2;
            }
        }
    }
}
