package com.orange.w2paris.views.aroundme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.orange.w2paris.R;

/**
 * Simple ImageView that rotates as a reaction of its selected state
 */
public class ArrowImageView extends ImageView {

    public ArrowImageView(Context context) {
        super(context);
        init(context);
    }

    public ArrowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArrowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rotates the arrow by 90 degrees when selected and back to 0 degrees otherwise
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            ViewPropertyAnimator.animate(this).rotationBy(90f).setDuration(100L);
        } else {
            ViewPropertyAnimator.animate(this).rotation(0f).setDuration(100L);
        }
    }

    private void init(Context context) {
        setImageResource(R.drawable.ic_arrow_action_filter_open);
    }
}
