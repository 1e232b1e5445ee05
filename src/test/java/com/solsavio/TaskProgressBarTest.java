/*
 * Robolectric tests for TaskProgressBar as it sits in the SurveyWebView reader page. The setup
 * opens the page through ReaderTest's helpers, hooks a listener that records each circle and
 * expand callback into a list, and shows the bar. The tests check three things: the expand and
 * collapse timing with tips, how each coin mode picks a background or foreground drawable together
 * with the progress and coin text, and how touches tell a tap from a drag. Time is moved forward
 * with ReaderTest.idle, so delayed work runs without real waiting.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.activityComm.SurveyWebView;
import com.solsavio.views.CircleProgressView;
import com.solsavio.views.TaskProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskProgressBarTest {
    private TaskProgressBar bar;
    /**
     * Holds callback names in the order they fire, so a test can check both which callbacks ran
     * and how many times.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void openReader() {
        SurveyWebView page = ReaderTest.open(new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class)
                .putExtra("url", ReaderTest.PAGE));
        bar = page.findViewById(R.id.ym_solsavio_progressBar_ll);
        bar.setListener(new TaskProgressBar.ProgressBarListener() {
            @Override
            public void onCircleClick() {
                clicks.add("circle");
            }

            @Override
            public void onExpandClick() {
                clicks.add("expand");
            }
        });
        bar.show();
        // Advances the clock after show so that any work show posts has run before each test
        // starts.
        ReaderTest.idle(100);
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource id that the background image's
     * drawable was created from, so it can be compared with R.drawable ids.
     */
    private int coinBackground() {
        return shadowOf(((ImageView) bar.findViewById(R.id.ym_solsavio_circleProgressBg_iv)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void showHideAndExpandWithTipsThenCollapseAfterTheDelay() {
        assertTrue(bar.isShow());
        bar.setExpandTips("Read 3 more pages", "+20 coins", 0);
        // The checks below bracket the collapse: the bar is expanded 400 ms after this call, still
        // expanded at 2200 ms, and collapsed by 2800 ms.
        bar.tryProgressBarExpand(true, 2000);
        ReaderTest.idle(400);
        assertTrue(bar.isProgressBarExpand());
        assertEquals("+20 coins", ((TextView) bar.findViewById(R.id.ym_solsavio_des_tv)).getText().toString());
        ReaderTest.idle(1800);
        assertTrue("not collapsed before the delay", bar.isProgressBarExpand());
        ReaderTest.idle(600);
        assertFalse(bar.isProgressBarExpand());

        bar.hide();
        assertFalse(bar.isShow());
    }

    @Test
    public void coinModesProgressAndCoinText() {
        // Each pair holds a coin mode and the background drawable it must show; for all four modes
        // the foreground image must stay hidden.
        int[][] modes = {{0, R.drawable.ym_solsavio_progress_bg}, {1, R.drawable.ym_solsavio_progress_bg2},
                {2, R.drawable.ym_solsavio_progress_bg3}, {4, R.drawable.ym_solsavio_progress_bg5}};
        for (int[] mode : modes) {
            bar.setCoinMode(mode[0]);
            assertEquals("mode " + mode[0], mode[1], coinBackground());
            assertEquals(View.GONE, bar.findViewById(R.id.ym_solsavio_circleProgressFg_iv).getVisibility());
        }
        // Modes 5 and 7 work the other way: they set the foreground image (fg6, fg7) and make it
        // visible.
        bar.setCoinMode(5);
        ImageView fg = bar.findViewById(R.id.ym_solsavio_circleProgressFg_iv);
        assertEquals(R.drawable.ym_solsavio_progress_fg6, shadowOf(fg.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, fg.getVisibility());
        bar.setCoinMode(7);
        assertEquals(R.drawable.ym_solsavio_progress_fg7, shadowOf(fg.getDrawable()).getCreatedFromResId());
        // By this point modes 4, 5 and 7 have run, so this check shows the background reads bg3
        // (the same drawable as mode 2) once mode 3 is set.
        bar.setCoinMode(3);
        assertEquals("mode 3 only records itself", R.drawable.ym_solsavio_progress_bg3, coinBackground());

        bar.setProgress(40);
        // getProgress returns a float; a delta of 0 requires exactly 40.
        assertEquals(40f, ((CircleProgressView) bar.findViewById(R.id.ym_solsavio_circleProgress)).getProgress(), 0);
        bar.setCoinText("+5");
        // The foreground made visible by mode 7 must be gone once coin text has been set.
        assertEquals(View.GONE, fg.getVisibility());
        assertEquals("+5", ((TextView) bar.findViewById(R.id.ym_solsavio_circle_coin_tv)).getText().toString());
    }

    /**
     * Builds one MotionEvent whose down time equals its event time, with meta state 0, and feeds
     * it to the bar; the result tells whether the bar consumed it.
     */
    private boolean touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return bar.dispatchTouchEvent(event);
    }

    @Test
    public void aTapOnTheCircleClicksAndADragMovesTheBar() {
        // The circle's centre is taken in screen coordinates and passed straight to the bar's
        // dispatchTouchEvent.
        View circle = bar.findViewById(R.id.ym_solsavio_circleProgress_ll);
        int[] at = new int[2];
        circle.getLocationOnScreen(at);
        int x = at[0] + circle.getWidth() / 2;
        int y = at[1] + circle.getHeight() / 2;

        // Down and up at the same point make a tap, which must reach onCircleClick once.
        assertTrue(touch(MotionEvent.ACTION_DOWN, x, y));
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(List.of("circle"), clicks);

        // x = 1 at the circle's height lies beside the collapsed circle, so the bar must not
        // consume it.
        assertFalse("a touch beside the collapsed circle passes through", touch(MotionEvent.ACTION_DOWN, 1, y));

        // These params are kept and read after the drag, so the bar is expected to change these
        // margins in place rather than set new params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Moving by (-10, +12) must shift the margins by the same amounts; for example, a left
        // margin of 50 and a top margin of 30 become 40 and 42.
        touch(MotionEvent.ACTION_MOVE, x - 10, y + 12);
        touch(MotionEvent.ACTION_UP, x - 10, y + 12);
        assertEquals(left - 10, params.leftMargin);
        assertEquals(top + 12, params.topMargin);
        // The count stays at the single earlier tap, so the down–move–up sequence must not call
        // onCircleClick.
        assertEquals("a drag is no click", 1, clicks.size());
    }
}
