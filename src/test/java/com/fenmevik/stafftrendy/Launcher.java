package com.fenmevik.stafftrendy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (not a test; `mvn test -Dtest=Launcher`): the stand-in server, then MainActivity
 * with the device's part played, until the catalogue shows. Prints what the screen shows and saves
 * a screenshot to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends ShopCase {

    /**
     * Marked as a test only so the runner starts it; it asserts nothing.
     */
    @Test
    public void launch() throws Exception {
        start();
        // Settles first so the grid's rows exist before they are printed.
        settle();
        System.out.println("Screen: " + title());
        ViewGroup grid = (ViewGroup) grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.product_name);
            // Children without a product name are skipped.
            if (name != null) {
                System.out.println("  " + ((TextView) name).getText() + "  " + ((TextView) grid.getChildAt(i).findViewById(R.id.product_price)).getText());
            }
        }
        View root = activity.getWindow().getDecorView();
        // Sized to the window's decor view; NATIVE graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
