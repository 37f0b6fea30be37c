/*
 * Checks where the two underline layouts draw their rectangle. drawnRects measures each layout at
 * 300 by 48, places it from 30 to 330 in its parent, and draws it onto a canvas that records
 * drawRect calls instead of painting. A view draws in its own coordinates, so the expected
 * rectangles run from 0 to 300; one drawn from the layout's offsets would come out 30 too far
 * right.
 */
package com.orange.w2paris.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.views.viewgroups.UnderLineLinearLayout;
import com.orange.w2paris.views.viewgroups.UnderLineRelativeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The underlined bars draw their indicator in their own place, wherever their parent puts them. */
public class UnderLineLayoutsTest extends AppTestCase {

    @Test
    public void theTabIndicatorIsUnderTheSelectedTabOfABarSetInFromTheLeft() {
        UnderLineLinearLayout bar = new UnderLineLinearLayout(RuntimeEnvironment.getApplication());
        // Three children of zero width and weight 1 share the 300 px, 100 each.
        for (int i = 0; i < 3; i++) bar.addView(new View(bar.getContext()), new LinearLayout.LayoutParams(0, 48, 1));
        bar.animateToTab(1);
        RectF indicator = drawnRects(bar).get(0);
        assertEquals(100, indicator.left, 0);
        // Tab 1 is the middle child, so the indicator runs from 100 to 200.
        assertEquals(200, indicator.right, 0);
    }

    @Test
    public void theMarkSpansTheLayoutSetInFromTheLeft() {
        RectF mark = drawnRects(new UnderLineRelativeLayout(RuntimeEnvironment.getApplication())).get(0);
        assertEquals(0, mark.left, 0);
        // The mark runs the full 300 px width, starting at 0 rather than at the 30 offset.
        assertEquals(300, mark.right, 0);
    }

    /** Lays the view out 300 wide at 30 from its parent's left, draws it, and gives the rectangles it drew itself. */
    private static List<RectF> drawnRects(ViewGroup view) {
        final List<RectF> rects = new ArrayList<>();
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        view.layout(30, 0, 330, 48);
        // The 400 px bitmap leaves room for a rectangle drawn at the offset, so such a mistake
        // shows as wrong numbers instead of being clipped.
        view.draw(new Canvas(Bitmap.createBitmap(400, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add(new RectF(left, top, right, bottom));
            }
        });
        return rects;
    }
}
