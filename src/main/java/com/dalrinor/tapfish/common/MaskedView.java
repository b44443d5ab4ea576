/*
 * Draws a fill bar: a background image with a filler image on top, where the filler is cut away
 * from the top so only a bottom share set by currentValue shows. onLayout scales both images to
 * the view's size and builds the offscreen overlay bitmap, its canvas and the erase paint that
 * onDraw uses, so drawing depends on layout having run first. The value is set directly through
 * updateMultiplier(float), or advanced by 0.2 per frame from startAnimation until stopAnimation.
 */
package com.dalrinor.tapfish.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;

/*
 *	@ClassName: MaskedView
 *	@Description: Draws the fish wish bar, filling a masked overlay 
 *	according to the current value. 
 */
public class MaskedView extends View {

    private Paint erasePaint;
    private Bitmap background = null;
    private Bitmap overlayDefault = null;
    /**
     * Mutable copy of overlayDefault that onDraw redraws and partly erases on every frame through
     * overlayCanvas.
     */
    private Bitmap overlay = null;
    private Canvas overlayCanvas;
    /**
     * Upper bound for animated values, read once from the training event handler in onLayout.
     */
    private int maxValue = 0;
    private float currentValue = 0;
    private boolean isAnimationEnable = false; 

    public MaskedView(Context context) {
        super(context);
        initialize(context);
    }

    public MaskedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MaskedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
    }

    private void updateMultiplier() {
        // Wraps the value back near zero once it passes maxValue, e.g. with maxValue 10, 9.9
        // becomes 0.1.
        currentValue = (currentValue + 0.2f) % maxValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF143F52);
        // Clears the whole overlay so the erased area from the previous frame does not carry over.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(canvas);
        
        int bgCenterX = getWidth() / 2;
        int overlayCenterX = overlayCanvas.getWidth() / 2;
        
        float offSet = 0;
        
        canvas.drawBitmap(background, bgCenterX - background.getWidth() / 2, 0, null);
        overlayCanvas.drawBitmap(overlayDefault, overlayCenterX - overlayDefault.getWidth() / 2, 0, null);
        // Small values get an extra offset so the visible fill is larger than the raw value alone;
        // values 0 and 7 or more get none.
        if(currentValue == 1){
            offSet = 2.0f;
        }else if(currentValue > 1 && currentValue <= 3){
            offSet = 1.0f;
        }else if(currentValue >= 4 && currentValue < 7){
            offSet = 0.7f;
        }else if(currentValue >= 7){
            offSet = 0;
        }
        // SRC_OUT with a transparent paint clears this rectangle, leaving only the bottom of the
        // filler; the height is cut into 15 steps, so with height 300 and value 5 (offset 0.7)
        // rows 0 to 186 are cleared and the bottom 114 stay.
        overlayCanvas.drawRect(overlayCenterX - overlayDefault.getWidth() / 2, 0, overlayCenterX + overlayDefault.getWidth() / 2, 
                overlayDefault.getHeight() - (((overlayDefault.getHeight() / 15.0f) * (currentValue + offSet))), erasePaint);
        canvas.drawBitmap(overlay, bgCenterX - overlayDefault.getWidth() / 2, 0, null);
        
        // Each animated frame advances the value and requests another draw, so this loop keeps
        // running until stopAnimation.
        if (isAnimationEnable) {
            updateMultiplier();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Bitmaps are built only once; later size changes keep the first scaled images.
            if (background == null || overlay == null || overlayDefault == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fish_wish_bg);
                background = ViewFactory.getInstance().scaleBitmapInsideContainerView(bitmap, getWidth(), getHeight());

                Bitmap bitmapMask = BitmapFactory.decodeResource(getResources(), R.drawable.fish_wish_filler);
                overlayDefault = ViewFactory.getInstance().scaleBitmapInsideContainerView(bitmapMask, getWidth(), getHeight());

                overlay = overlayDefault.copy(Bitmap.Config.ARGB_8888, true);
                overlayCanvas = new Canvas(overlay);

                erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                erasePaint.setColor(Color.TRANSPARENT);

                maxValue = TFTrainingEventHandler.getInstance().maxFishWishListBar();
            }
        }
    }
    
    public void startAnimation() {
        isAnimationEnable = true;
        invalidate();
    }
    
    public void stopAnimation() {    
        isAnimationEnable = false;
    }
    
    /**
     * Sets the fill level directly, without wrapping, and redraws.
     */
    public void updateMultiplier(float nFrames) {
        currentValue = nFrames;
        invalidate();
    }
}
