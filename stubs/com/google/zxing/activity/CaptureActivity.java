// Stand-in for the zxing camera scanner screen (the camera is a device): it decodes, with com.google.zxing:core,
// the frame a test or example hands it in `frame`; with no frame, or nothing to read in it, RESULT_CANCELED.
package com.google.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends AppCompatActivity {
    /** The camera's next frame. */
    public static Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = frame;
        frame = null;
        setResult(RESULT_CANCELED);
        if (image != null) {
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("result", text));
            } catch (NotFoundException e) {
                // nothing readable in the frame
            }
        }
        finish();
    }
}
