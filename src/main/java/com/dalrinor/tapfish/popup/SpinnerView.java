/*
 * Draws a spin-to-win wheel on a SurfaceView. The wheel is a ring of twelve icon slots, 30 degrees
 * apart, that rotates as a whole, with a fixed header, spin button and a centre box showing the
 * current icon. setBitmapList must supply the icons before the view is sized, because
 * onSizeChanged runs init, which scales them and builds the slot matrices and queue. Once the
 * surface exists, SpinnerThread redraws whenever the SpinnerModel is flagged updated, passing the
 * model's delta angle into onDraw under the view's lock. After drawing, onDraw advances the angle
 * by that delta or by a decaying inertia spin, and each 30 degrees moves the centre slot by one.
 */
package com.dalrinor.tapfish.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.CircularQueue;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.SquareScalable;

import java.util.ArrayList;

@SquareScalable
public class SpinnerView extends SurfaceView implements SurfaceHolder.Callback, GameHandler {

    private SpinnerThread spinnerThread;
    private SpinnerModel spinnerModel;
    /**
     * Icons for the wheel; padded to at least twelve by setBitmapList and replaced in place by
     * scaled copies in init.
     */
    private ArrayList<Bitmap> bitmapList;
    private Bitmap circle = null;

    private Bitmap header;
    private Bitmap iconBackGround;
    private Bitmap enanbleQuestionMark;
    private Bitmap disableQuestionMark;

    private Bitmap spinButton;
    private NinePatchDrawable bg;

    private int viewH;
    private int viewW;

    /**
     * One placement matrix per slot, built once by calcultaeMatrixes; slot i is always drawn with
     * entry i.
     */
    private ArrayList<Matrix> matrixList = null;

    /**
     * Rotation for the current frame, copied from the model by SpinnerThread and reset to 0 after
     * each draw; ignored while inertia is on.
     */
    private float deltaAngle = 0.0f;
    /**
     * Per-frame rotation during an inertia spin; shrinks by a tenth of startInertiaAngle after
     * each frame until it reaches 0.
     */
    private float inertiaAngle = 5.0f;
    private float startInertiaAngle;

    /**
     * Total wheel rotation in degrees, applied about the view centre on each draw.
     */
    private float currentAngle = 0.0f;
    private boolean inertia = false;
    /**
     * Rotation gathered since the last slot step; each full 30 degrees either way moves
     * iconPostion by one and is subtracted back out.
     */
    private float deltaAngleForIcon = 0.0f;

    /**
     * Slot index, 0 to 11, whose icon fills the centre box when auto-rotate is off.
     */
    private int iconPostion = 2;

    private CircularQueue queue;
    /**
     * firstTimeRun makes the first frame show the enabled question mark; oneBitmap flips on each
     * auto-rotate frame so the two question marks alternate.
     */
    private boolean firstTimeRun = true;
    private boolean oneBitmap = false;

    /**
     * Non-null only while init is scaling a decoded resource; onDestroy recycles it if set.
     */
    private Bitmap unscaledBitmap = null;

    /**
     * Places the twelve slots on an ellipse around the view centre, one every 30 degrees starting
     * at -75, turning each icon by its slot angle about its own centre before moving it there.
     * Appends to matrixList, which must already exist. Example: a 480x480 view gives itemW 60, and
     * slot 0 lands at x = 180 + 20 + 160*cos(-75°) ≈ 241.4, y = 200 + 160*sin(-75°) ≈ 45.5.
     */
    public void calcultaeMatrixes() {

        for (int i = 0; i < 12; i++) {
            int itemW = this.viewW / 8;
            int itemH = this.viewH / 8;

            float change = 30;
            int spaceMultiplyer = i;
            final float x = (viewW / 2 - itemW)
                    + (float) (20 + (viewW / 3 * Math.cos(Math.toRadians(change * spaceMultiplyer - 75))));
            final float y = (viewH / 2 - itemH)
                    + (float) (20 + (viewH / 3 * Math.sin(Math.toRadians(change * spaceMultiplyer - 75))));

            Matrix matrix = new Matrix();
            matrix.setRotate(change * spaceMultiplyer - 75, itemW / 2, itemH / 2);
            matrix.postTranslate(x, y);

            matrixList.add(matrix);
        }
    }

    /**
     * Sizes everything from the current view: list icons to one-eighth, the ring to the view less
     * 6 px (drawn at 3,3 for an even margin), the header to half, the icon box to a quarter, the
     * question marks to an eighth, the spin button to a fixed 90 px. Decoded resources are
     * recycled once scaled. Each resource, the matrices and the queue are built only on the first
     * call, while list icons are rescaled on every call. Requires bitmapList to be set.
     */
    private void init() {
        final int itemW = viewW / 8;
        final int itemH = viewH / 8;

        for (int i = 0; i < bitmapList.size(); i++) {
            if (bitmapList.get(i) != null) {
                unscaledBitmap = bitmapList.get(i);
                bitmapList.set(i, Bitmap.createScaledBitmap(bitmapList.get(i), itemW, itemH, false));
                unscaledBitmap = null;
            }
        }

        if (circle == null) {
        	circle = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), R.drawable.spin_to_win_graphic_ring);
        	unscaledBitmap = circle;
        	circle = Bitmap.createScaledBitmap(circle, this.viewW - 6, this.viewH - 6, false);
            unscaledBitmap.recycle();
            unscaledBitmap = null;
        }

        if (header == null) {
        	header = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), R.drawable.tf_spin_to_win_heading);
        	unscaledBitmap = header;
        	header = Bitmap.createScaledBitmap(header, viewW / 2, viewH / 2, false);
            unscaledBitmap.recycle();
            unscaledBitmap = null;
        }

        if (spinButton == null) {
		    spinButton = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), R.drawable.tf_spinner_button);
		    unscaledBitmap = spinButton;
		    spinButton = Bitmap.createScaledBitmap(spinButton, 90, 90, false);
            unscaledBitmap.recycle();
            unscaledBitmap = null;
	    }

        if (iconBackGround == null) {
		    iconBackGround = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), R.drawable.tf_spinner_thumb_box);
		    unscaledBitmap = iconBackGround;
		    iconBackGround = Bitmap.createScaledBitmap(iconBackGround, viewW / 4, viewH / 4, false);
            unscaledBitmap.recycle();
            unscaledBitmap = null;
	    }

        if (enanbleQuestionMark == null) {
		    enanbleQuestionMark = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), R.drawable.breedingevent_question);
		    unscaledBitmap = enanbleQuestionMark;
		    enanbleQuestionMark = Bitmap.createScaledBitmap(enanbleQuestionMark, viewW / 8, viewH / 8, false);
            unscaledBitmap.recycle();
            unscaledBitmap = null;
	    }

        if (disableQuestionMark == null) {
		    disableQuestionMark = BitmapFactory.decodeResource(BaseActivity.getContext().getResources(), R.drawable.breedingevent_question_disable);
		    unscaledBitmap = disableQuestionMark;
		    disableQuestionMark = Bitmap.createScaledBitmap(disableQuestionMark, viewW / 8, viewH / 8, false);
            unscaledBitmap.recycle();
            unscaledBitmap = null;
	    }

        if (bg == null) {
		    bg = (NinePatchDrawable) BaseActivity.getContext().getResources().getDrawable(R.drawable.spin_to_win_main_bg);
	    }

        if (matrixList == null) {
            matrixList = new ArrayList<Matrix>();
            calcultaeMatrixes();
        }

        // The queue's getVlaueFromIndex maps a slot to a bitmapList index; onDraw uses it only
        // when there are more than twelve icons.
        if (queue == null) {
            queue = new CircularQueue(12, bitmapList.size() - 1);
        }

    }

    /**
     * Each constructor registers the view for its own surface callbacks, which start and stop the
     * drawing thread.
     */
    public SpinnerView(final Context context) {
        super(context);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public SpinnerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public SpinnerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Records the new size and runs init, which derives every bitmap size and slot position from
     * it.
     */
    @Override
    public void onSizeChanged(final int w, final int h, final int oldwidth, final int oldheight) {
        super.onSizeChanged(w, h, oldwidth, oldheight);
        viewH = h;
        viewW = w;
        init();
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    /**
     * A fresh model and thread are made for each new surface; marking the model updated makes the
     * thread draw the first frame at once. setAutoRotateOn and getSpinnerModel depend on this
     * having run.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        spinnerModel = new SpinnerModel();
        spinnerThread = new SpinnerThread();
        spinnerModel.setUpdated(true);
        spinnerThread.start();
    }

    /**
     * Only clears the loop flag; the thread finishes its current pass and exits without being
     * joined.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        spinnerThread.setRunning(false);
    }

    /**
     * Polling render loop: draws a frame each time the model's updated flag is found set, and
     * keeps looping otherwise.
     */
    private class SpinnerThread extends Thread {
        private SurfaceHolder holder;
        private volatile boolean run = true;
        private Canvas canvas;

        public SpinnerThread() {
            holder = SpinnerView.this.getHolder();
        }

        @Override
        public void run() {
            while (run) {
                if (SpinnerView.this.spinnerModel.isUpdated()) {
                    try {
                        // The flag is cleared before drawing so an update raised during this frame
                        // triggers another one.
                        SpinnerView.this.spinnerModel.setUpdated(false);
                        canvas = holder.lockCanvas(null);
                        // Holding the view's lock keeps setDeltaAngle, startInertia and
                        // stopInertia from changing the angles mid-frame; deltaAngle is reset
                        // afterwards so it only holds a value during the draw.
                        synchronized (SpinnerView.this) {
                            SpinnerView.this.setDeltaAngle(SpinnerView.this.spinnerModel.getDeltaAngle());
                            onDraw(canvas);
                            SpinnerView.this.setDeltaAngle(0);
                        }
                    } catch (Exception e) {
                        GapiLog.e("SpinnerView", e);
                    } finally {
                        // do this in a finally so that if an exception is
                        // thrown
                        // during the above, we don't leave the Surface in an
                        // inconsistent state
                        if (canvas != null && holder != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }

        public void setRunning(final boolean run) {
            this.run = run;
        }
    }

    /**
     * Draws a slot's icon with that slot's matrix; a null icon leaves the slot empty.
     */
    private void drawIcon(Bitmap bitmap, int i, Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrixList.get(i), null);
        }
    }

    /**
     * Draws one frame with the angles as they stand, then advances them, so a change shows on the
     * next frame. A null canvas skips drawing but the angles still advance.
     */
    @Override
    public void onDraw(final Canvas canvas) {

        super.onDraw(canvas);
        if (canvas != null) {
            canvas.save();

            // Rotates the ring and its icons about the view centre; everything drawn after restore
            // stays fixed.
            canvas.translate(viewW / 2, viewH / 2);
            canvas.rotate(currentAngle);
            canvas.translate(-viewW / 2, -viewH / 2);
            
            canvas.drawBitmap(circle, 3f, 3f, null);

            // Beyond twelve icons, the queue picks which list entry fills each slot; otherwise
            // slot i shows entry i, since setBitmapList pads shorter lists to exactly twelve.
            if (bitmapList.size() > 12) {
                for (int i = 0; i < 12; i++) {
                    drawIcon(getBitmap(queue.getVlaueFromIndex(i)), i, canvas);
                }
            } else {
                for (int i = 0; i < bitmapList.size(); i++) {
                    drawIcon(getBitmap(i), i, canvas);
                }
            }

            canvas.restore();

            canvas.drawBitmap(header, viewW / 2, viewH / 2 - header.getHeight() / 2, null);
            canvas.drawBitmap(iconBackGround, viewW / 2 + header.getWidth() / 3, viewH / 2 - header.getHeight() / 4,
                    null);
            canvas.drawBitmap(spinButton, viewW / 2 - header.getWidth() / 4, viewH / 2 - header.getHeight() / 4, null);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(30);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setTypeface(new GameUIManager().getFontTypeFace());

            canvas.drawText("SPIN", viewW / 2 - header.getWidth() / 7, viewH / 2, paint);

            Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setTextSize(20);
            paint2.setColor(Color.WHITE);
            paint2.setAntiAlias(true);
            paint2.setTypeface(new GameUIManager().getFontTypeFace());

            canvas.drawText("(Press)", viewW / 2 - header.getWidth() / 7, viewH / 2 + 23, paint2);

            // The centre box shows the enabled question mark on the first frame, blinks between
            // the two question marks while auto-rotate is on, and otherwise shows the icon of slot
            // iconPostion.
            if (firstTimeRun) {
                firstTimeRun = false;
                canvas.drawBitmap(enanbleQuestionMark,
                        viewW / 2 + header.getWidth() / 3 + iconBackGround.getWidth() / 2 - enanbleQuestionMark.getWidth() / 2,
                        viewH / 2 - header.getHeight() / 8, null);
            } else if (spinnerModel.isAutoRotate()) {
                if (oneBitmap) {
                    oneBitmap = false;
                    canvas.drawBitmap(enanbleQuestionMark,
                            viewW / 2 + header.getWidth() / 3 + iconBackGround.getWidth() / 2-enanbleQuestionMark.getWidth() / 2,
                            viewH / 2 - header.getHeight() / 8, null);
                } else {
                    oneBitmap = true;
                    canvas.drawBitmap(disableQuestionMark,
                            viewW / 2 + header.getWidth() / 3 +iconBackGround.getWidth() / 2 - disableQuestionMark.getWidth() / 2,
                            viewH / 2 - header.getHeight() / 8, null);
                }
            } else {
                if (bitmapList.size() > 12) {
                    canvas.drawBitmap(bitmapList.get(queue.getVlaueFromIndex(iconPostion)),
                            viewW / 2 + header.getWidth() / 3                       
                                    + iconBackGround.getWidth() / 2 - bitmapList.get(queue.getVlaueFromIndex(iconPostion)).getWidth() / 2,
                            viewH / 2 - header.getHeight() / 8, null);
                } else {
                    canvas.drawBitmap(bitmapList.get(iconPostion),
                            viewW / 2 + header.getWidth() / 3 
                                    + iconBackGround.getWidth() / 2 - bitmapList.get(iconPostion).getWidth() / 2,
                            viewH / 2 - header.getHeight() / 8, null);
                }
            }

        }

        // Inertia adds a shrinking step each frame and ignores deltaAngle. Example:
        // startInertia(20) gives step 2, so frames add 20, 18, ... 2, 110 degrees in all, then
        // inertiaAngle is set to 0 once under half a step, which also absorbs float rounding.
        // Negative starts decay the same way, as the step keeps the start's sign. Inertia stays on
        // at 0 until stopInertia.
        if (inertia) {
            currentAngle = currentAngle + inertiaAngle;
            deltaAngleForIcon = deltaAngleForIcon + inertiaAngle;

            if (inertiaAngle != 0) {

                float step = startInertiaAngle / 10;
                inertiaAngle = inertiaAngle - step;
                if (Math.abs(inertiaAngle) < Math.abs(step) / 2) {
                    inertiaAngle = 0;
                }
            }

        } else {

            currentAngle = currentAngle + deltaAngle;
            deltaAngleForIcon = deltaAngleForIcon + deltaAngle;

        }

        // One slot spans 30 degrees. Forward rotation moves the centre one slot back and, above
        // twelve icons with auto-rotate off, calls queue.removeRight; backward rotation does the
        // opposite with removefirst. Only one step is taken per frame, so a 40 degree frame steps
        // once and carries 10.
        if (deltaAngleForIcon >= 30) {
            deltaAngleForIcon = deltaAngleForIcon - 30;
            iconPostion = iconPostion - 1;

            if (bitmapList.size() > 12) {

                if (!spinnerModel.isAutoRotate()) {
                    queue.removeRight();
                }

                // Wraps over the twelve slots when the queue is in use, otherwise over the list
                // size.
                if (iconPostion < 0) {
                    iconPostion = 11;
                }
            } else {

                if (iconPostion < 0) {
                    iconPostion = bitmapList.size() - 1;
                }
            }
        } else if (deltaAngleForIcon <= -30) {
            deltaAngleForIcon = deltaAngleForIcon + 30;
            iconPostion = iconPostion + 1;

            if (bitmapList.size() > 12) {

                if (!spinnerModel.isAutoRotate()) {
                    queue.removefirst();
                }

                if (iconPostion >= 12) {
                    iconPostion = 0;
                }
            } else {
                if (iconPostion >= bitmapList.size()) {
                    iconPostion = 0;
                }
            }
        }

    }

    /**
     * Left empty; frames come from SpinnerThread instead.
     */
    @Override
    public void update(final float deltaTime) {
    }

    public SpinnerModel getSpinnerModel() {
        return spinnerModel;
    }

    /**
     * Synchronized on the view, like startInertia and stopInertia, to line up with the draw lock
     * in SpinnerThread.
     */
    public synchronized void setDeltaAngle(final float deltaAngle) {
        this.deltaAngle = deltaAngle;
    }

    /**
     * Begins a spin that decays over about ten frames; the start value is kept as the source of
     * the per-frame decrement.
     */
    public synchronized void startInertia(final float startInertiaAngle) {
        inertia = true;
        inertiaAngle = startInertiaAngle;
        this.startInertiaAngle = startInertiaAngle;
    }

    /**
     * Ends inertia so per-frame deltaAngle drives the wheel again.
     */
    public synchronized void stopInertia() {

        inertiaAngle = 0;
        inertia = false;
        startInertiaAngle = 0;
    }

    public boolean getInertia() {
        return inertia;
    }

    /**
     * Pads short lists to twelve in the caller's own list by appending entries from the front,
     * cycling. Example: five icons A-E become A B C D E A B C D E A B. Must run before the view is
     * sized, since init scales this list.
     */
    public void setBitmapList(ArrayList<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;

        if (bitmapList.size() < 12) {
            int firstItem = 0;
            int extra = 12 - bitmapList.size();

            for (int i = 0; i < extra; i++) {
                bitmapList.add(bitmapList.get(firstItem));
                firstItem++;
            }
        }
    }

    /**
     * Half the scaled ring width in px; a 480 px view gives (480 - 6) / 2 = 237. Valid only after
     * init.
     */
    public float getRadiusBitmap() {
        return circle.getWidth() / 2;
    }

    /**
     * Whether any of the twelve slots currently maps to the given list index.
     */
    private boolean arrayHasIndex(int index) {

        boolean arrayHasIndex = false;

        for (int i = 0; i < 12; i++) {
            if (queue.getVlaueFromIndex(i) == index) {
                arrayHasIndex = true;
                break;
            }
        }

        return arrayHasIndex;
    }

    /**
     * Smallest list index mapped by any slot.
     */
    private int getMinValue() {

        int minValue = queue.getVlaueFromIndex(0);

        for (int i = 1; i < 12; i++) {
            if (queue.getVlaueFromIndex(i) < minValue) {
                minValue = queue.getVlaueFromIndex(i);
            }
        }

        return minValue;
    }

    /**
     * With more than twelve icons, moves the queue one way until the reward's list index sits in
     * some slot: removeRight when the smallest mapped index is below it, removefirst otherwise.
     * Smaller lists already show every icon, so nothing moves.
     */
    public void setRewardIndexInArray(int index) {

        if (bitmapList.size() > 12) {

            if (getMinValue() < index) {

                while (!arrayHasIndex(index)) {
                    queue.removeRight();
                }

            } else {
                while (!arrayHasIndex(index)) {
                    queue.removefirst();
                }
            }

        }
    }

    /**
     * Returns the list entry at index, scaled once init has run.
     */
    public Bitmap getBitmap(int index) {
        return bitmapList.get(index);
    }

    /**
     * List index of the icon in the centre slot: through the queue above twelve icons, otherwise
     * the slot index itself.
     */
    public int getIconPosition() {
        if (bitmapList.size() > 12) {
            return queue.getVlaueFromIndex(iconPostion);
        } else {
            return iconPostion;
        }

    }

    /**
     * Needs surfaceCreated to have made the model. While on, the centre box blinks and slot steps
     * leave the queue alone.
     */
    public void setAutoRotateOn(boolean isAutoRotate) {
        spinnerModel.setAutoRotate(isAutoRotate);
    }
    
    /**
     * Method to recycle bitmaps if it is not null and not already recycled
     * @param bitmap
     */
    private void recycleBitmapIfNotRecycled(Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled() == false) {
            bitmap.recycle();
        }
    }

    /**
     * Recycles the list icons, header, icon box, both question marks and any pending original,
     * then drops the lists and model, so setBitmapList and a new size are needed before this view
     * can draw again.
     */
    @Override
    public void onDestroy() {
        circle = null;
        for (int i = 0; i < bitmapList.size(); i++) {
            recycleBitmapIfNotRecycled(bitmapList.get(i));
        }
        bitmapList.clear();
        matrixList.clear();
        matrixList = null;
        recycleBitmapIfNotRecycled(header);
        recycleBitmapIfNotRecycled(iconBackGround);
        spinnerThread = null;
        spinnerModel = null;
        recycleBitmapIfNotRecycled(enanbleQuestionMark);
        recycleBitmapIfNotRecycled(disableQuestionMark);
        recycleBitmapIfNotRecycled(unscaledBitmap);
        bitmapList = null;
        header = null;
        enanbleQuestionMark = null;
        disableQuestionMark = null;
    }
}
