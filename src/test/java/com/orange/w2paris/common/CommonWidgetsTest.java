/*
 * Builds common-library widgets on the application context with no activity, and drives them by
 * hand with synthetic touch events and a manual animation clock.
 */
package com.orange.w2paris.common;

import android.content.Context;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.PopupMenu;

import com.orange.w2paris.W2ParisTestRunner;
import com.orange.w2paris.common.animations.Animating90ButtonManager;
import com.orange.w2paris.common.views.seekbar.ComboSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The common library's widgets: the dotted seek bar and the refresh button's rotation. */
@RunWith(W2ParisTestRunner.class)
public class CommonWidgetsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aSeekBarWithoutDotsKeepsTheThumbWhereItIsReleased() {
        ComboSeekBar bar = new ComboSeekBar(app);
        // A 400-pixel width gives the touch coordinates a scale that maps them to progress.
        bar.layout(0, 0, 400, 80);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 20, 0));
        // A press and release at x=200, half the width, must leave progress at 50, give or take 5,
        // and not snap it to a dot.
        assertEquals(50, bar.getProgress(), 5);
    }

    @Test
    public void theRefreshButtonTurnsUntilALongRefreshCompletesThenComesBack() {
        // The popup menu only supplies a real `MenuItem` for the manager to put its action view
        // on.
        MenuItem refresh = new PopupMenu(app, new View(app)).getMenu().add("Refresh");
        Animating90ButtonManager manager = new Animating90ButtonManager(app, refresh);
        manager.onRefreshBeginning();
        // The rotation runs on the action view set when the refresh begins.
        Animation rotation = refresh.getActionView().getAnimation();
        long cycle = rotation.getDuration();
        Transformation frame = new Transformation();
        long now = 0;
        // Three full cycles stand for a refresh that outlasts a single turn.
        for (int turn = 0; turn < 3; turn++) { // a cycle is two frames: its first, and one a cycle later
            rotation.getTransformation(now, frame);
            rotation.getTransformation(now += cycle, frame);
        }
        manager.onRefreshComplete();
        // After completion, one more cycle of frames lets the turn in progress end.
        rotation.getTransformation(now, frame);
        rotation.getTransformation(now + cycle, frame);
        // Only after that last turn does the item lose its action view.
        assertNull(refresh.getActionView());
    }
}
