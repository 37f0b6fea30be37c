/*
 * A scroll view that reports scroll movement and the end of scrolling to one listener. Lifting the
 * finger reports a stop at once, with the raw screen position of the touch. A fling sets a flag,
 * and later scroll changes are watched until movement nearly stops; a stop is then posted 300 ms
 * later with the scroll offsets. Outside a fling, scroll steps of two pixels or more are passed
 * on.
 */
package com.orange.w2paris.common.views.viewgroup;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.lorvotor.common.utiles.PLog;

public class DoubleTapScrollView extends ScrollView {

    private static final String TAG = "DoubleTapScrollView";


    /**
     * Set by fling and cleared once onScrollChanged sees the fling settle, so each fling reports
     * its settling only once.
     */
    private boolean mIsFlinging;

    public DoubleTapScrollView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);

        PLog.d(TAG,"fling called");

        mIsFlinging=true;
    }


    public DoubleTapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleTapScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    // Double tap event listener
    public interface OnScrollViewDoubleTapListener {
        void onScrollViewDoubleTapped(MotionEvent e);
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);
        void onScrollStop(ScrollView scrollView,float x,float y);

    }

    /**
     * Only one listener is held; each setter call replaces the previous one.
     */
    private OnScrollViewDoubleTapListener onScrollViewDoubleTapListener;

    public void setOnScrollViewDoubleTapListener(OnScrollViewDoubleTapListener listener) {
        onScrollViewDoubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        PLog.d(TAG, "action is " + MotionEventCompat.getActionMasked(e));

        switch (MotionEventCompat.getActionMasked(e)) {
            // we raise the event when the user releases the screen
            case MotionEvent.ACTION_UP:
                if (onScrollViewDoubleTapListener!=null){
                    onScrollViewDoubleTapListener.onScrollStop(this,e.getRawX(),e.getRawY());
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
        }



        // Always delegated afterwards so ScrollView keeps its own scrolling and fling handling;
        // the switch only observes.
        return super.onTouchEvent(e);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        final int x=l;
        final int y=t;

        if (mIsFlinging && onScrollViewDoubleTapListener!=null){

            // we consider the user has stop scrolling if top or oldtop value different of less than 2 pixels
            if ( Math.abs(t-oldt)<2 || t==0){
                // The stop carries scroll offsets, not screen coordinates as on ACTION_UP; for
                // example, t=500 with oldt=499 differs by 1 and triggers it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onScrollViewDoubleTapListener.onScrollStop(DoubleTapScrollView.this,x,y);
                    }
                }, 300);

                mIsFlinging=false;
            }
        }
        else {
            // Outside a fling, steps under 2 px are dropped: t=100 with oldt=101 is skipped, while
            // t=100 with oldt=103 is forwarded.
            if (onScrollViewDoubleTapListener!=null && Math.abs(oldt - t)>=2){
                onScrollViewDoubleTapListener.onScrollChanged(this,l,t,oldl,oldt);
            }
        }

    }
}
