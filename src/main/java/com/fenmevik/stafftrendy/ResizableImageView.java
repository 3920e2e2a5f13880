/*
 * Image view that sizes itself from its drawable's aspect ratio: it takes the size the parent
 * offers on one axis and derives the other axis from the drawable's intrinsic size. The state
 * chosen at construction picks which axis is fixed.
 */
package com.fenmevik.stafftrendy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
    public static final int FIL_WIDTH = 0;
    public static final int FIL_HEIGHT = 1;
    /**
     * The attribute-set constructor leaves state at its default 0, which equals FIL_WIDTH.
     */
    int state;
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
        this.state = FIL_WIDTH;
    }
    public ResizableImageView(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d!=null){
            int width = 0, height = 0;
            switch (this.state){
                case FIL_WIDTH:
                    // E.g. an offered width of 300 and a 200x100 drawable give a height of
                    // ceil(300 * 100 / 200) = 150. The spec's mode is not checked, so only its
                    // size is used.
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
                    break;
                case FIL_HEIGHT:
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    // Rounding up means the derived side is never smaller than the exact ratio.
                    width = (int) Math.ceil((float) height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
                    break;
            }
            // A state other than the two constants leaves both sides at 0.
            setMeasuredDimension(width, height);
        }
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
