/*
 * Saves a picture of an activity's window as a PNG file named after the given label and returns
 * that file. If the decor view has never been laid out, it is first measured and laid out at the
 * display size so there is something to draw.
 */
package com.zalnovel.aijizhang.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Renders an activity's decor view into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
public final class Screens {
    /**
     * Private constructor, so the class cannot be instantiated. capture is static.
     */
    private Screens() {}

    public static File capture(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        // A decor view that was never laid out reports a width or height of 0. Bitmap.createBitmap
        // throws IllegalArgumentException for a zero size, so the display size is used instead.
        if (w == 0 || h == 0) {
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            // EXACTLY specs force the decor view to the full display size. For example, a 320×470
            // display gives a 320×470 measured and laid-out view.
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir system property and defaults to
        // target/screenshots under the working directory. The result of mkdirs is ignored, so a
        // folder that cannot be made shows up as a FileNotFoundException from the stream below.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        // A file with the same name is overwritten.
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
