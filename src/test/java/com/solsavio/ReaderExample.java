/*
 * Runs the reader twice and prints what it sees rather than asserting. deepLink follows a yuemeng
 * link through ReaderTest.follow and opens the reader it starts. progressBar opens the reader
 * straight on a URL and drives its task progress bar on the looper clock. Both use ReaderTest's
 * static helpers, so those helpers' own assertions apply here too.
 */
package com.solsavio;

import android.content.Intent;
import android.net.Uri;

import com.example.demo.Screens;
import com.solsavio.activityComm.SurveyWebView;
import com.solsavio.views.TaskProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** README examples D: a deep link opens the reader; the task progress bar driven on the reader page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderExample {

    @Test
    public void deepLink() {
        // Uri.encode keeps the page URL, with its ':' and '/' characters, intact as a single url
        // query value.
        Intent reader = ReaderTest.follow("yuemeng://open?url=" + Uri.encode("http://127.0.0.1:8080/book/1.html"));
        System.out.println("the deep link started: " + reader.getComponent().getClassName() + " " + reader.getExtras());
        SurveyWebView page = ReaderTest.open(reader);
        // Sets a title through the activity, so the rendered screen shows it.
        page.onCoinTitleSet("Chapter 1");
        Screens.print(page, "reader opened by the deep link");
    }

    @Test
    public void progressBar() {
        SurveyWebView page = ReaderTest.open(new Intent(Intent.ACTION_VIEW).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), SurveyWebView.class)
                .putExtra("url", "http://127.0.0.1:8080/book/1.html"));
        TaskProgressBar bar = page.findViewById(R.id.ym_solsavio_progressBar_ll);
        bar.show();
        // Sets the coin mode, the progress value and the expand tips before expanding, so the
        // rendering shows them.
        bar.setCoinMode(5);
        bar.setProgress(60);
        bar.setExpandTips("Read 2 more pages", "+20 coins", 0);
        // Asks for an expand with a 3000 ms delay. idle(400) lets the expansion run before
        // printing, and idle(3400) moves the clock past the delay before the state is printed
        // again.
        bar.tryProgressBarExpand(true, 3000);
        ReaderTest.idle(400);
        System.out.println("bar shown: " + bar.isShow() + ", expanded: " + bar.isProgressBarExpand());
        Screens.print(page, "task progress bar expanded");
        ReaderTest.idle(3400);
        System.out.println("after the delay, expanded: " + bar.isProgressBarExpand());
    }
}
