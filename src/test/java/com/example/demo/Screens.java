/*
 * Dumps a screen for manual inspection. print numbers each screen with a shared counter and writes
 * the content view tree, indented, to standard output through views. It then draws the whole decor
 * view into a bitmap and saves it as a PNG named after the number and the activity. The counter is
 * static and never reset, so numbers keep rising across all calls in one JVM.
 */
package com.example.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Prints a screen (activity, its views, the URL a WebView loaded) and saves a PNG of it under target/screens. */
public final class Screens {
    /**
     * Incremented before use, so the first screen printed is number 1.
     */
    private static int count;

    private Screens() {
    }

    public static void print(Activity activity, String what) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + (++count) + ": " + activity.getClass().getName() + " (" + what + ")");
        // Only the content subtree is listed, without the system decor around it.
        views(root.findViewById(android.R.id.content), "  ");
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, count + "-" + activity.getClass().getSimpleName() + ".png");
        // A view that has not been laid out reports 0x0, and createBitmap rejects sizes of zero,
        // so each side is kept at 1 pixel or more.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The IO failure is rethrown unchecked, so print needs no throws clause.
            throw new IllegalStateException(e);
        }
        System.out.println("  screenshot: " + png.getPath());
    }

    private static void views(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry, such as one made in code, makes the lookup throw;
                // the raw id is then shown in hex instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            // The URL comes from Robolectric's shadow, which records the last URL passed to
            // loadUrl.
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Depth-first: each child is printed right after its parent, two spaces deeper.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
