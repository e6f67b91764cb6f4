package nic.hp.hptdc.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that takes the width it is given and a height that keeps the picture's proportions,
 * so the picture fills the width without being cut or stretched.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable picture = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (picture == null || picture.getIntrinsicWidth() <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = width * picture.getIntrinsicHeight() / picture.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
