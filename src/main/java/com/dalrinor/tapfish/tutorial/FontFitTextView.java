/*
 * Resizes a TextView's font so its whole text fits on one line within the view's width. A binary
 * search over pixel sizes between 6 and 100 measures the text with a scratch Paint. The fit is
 * redone on measure, on a width change and on a text change. Both constructors take their Context
 * from BaseActivity.
 */
package com.dalrinor.tapfish.tutorial;

import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;

public class FontFitTextView extends TextView
{
    /**
     * A scratch copy of the view's paint, so trying sizes does not change the paint used for
     * drawing.
     */
    private Paint mTestPaint;

    public FontFitTextView()
    {
        super(BaseActivity.getContext());
        initialise();
    }

    public FontFitTextView(AttributeSet attrs)
    {
        super(BaseActivity.getContext(), attrs);
        initialise();
    }

    private void initialise()
    {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
    }

    /*
     * Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    private void refitText(String text, int textWidth)
    {
        // A width of zero or less leaves the size unchanged; getWidth is still 0 before the first
        // layout.
        if (textWidth > 0)
        {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            float upperBound = 100;
            float lowerBound = 6;
            mTestPaint.set(this.getPaint());
            // The 94 px range halves each pass until it is 0.5 or less, which takes 8 passes
            // (94/256 ≈ 0.37).
            while ((upperBound - lowerBound) > 0.5f)
            {
                float currentTextSize = (upperBound + lowerBound) / 2;
                mTestPaint.setTextSize(currentTextSize);
                if (mTestPaint.measureText(text) >= availableWidth)
                {
                    upperBound = currentTextSize; // Text too big
                }
                else
                {
                    lowerBound = currentTextSize; // Text too small
                }
            }
            // lowerBound is the largest tried size that fit, or 6 if none did; a width equal to
            // the space counts as too big.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBound);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the spec size whatever its mode, and the height is kept from the super
        // measurement.
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = getMeasuredHeight();
        refitText(this.getText().toString(), parentWidth);
        this.setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight)
    {
        if (width != oldwidth)
        {
            refitText(this.getText().toString(), width);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        refitText(text.toString(), this.getWidth());
    }
}
