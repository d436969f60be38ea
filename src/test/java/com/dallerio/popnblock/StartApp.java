package com.dallerio.popnblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dallerio.popnblock.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: Robolectric hosts the app, which starts as on a device;
 * this prints the texts the screen shows and draws the window to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        View window = activity.getWindow().getDecorView();
        System.out.println("Screen texts: " + texts(window));

        // Drawing needs the native graphics mode set on the class. The fixed qualifiers give the
        // window a non-zero size, which createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist,
        // FileOutputStream throws.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window drawn to " + png.getAbsolutePath());
    }
}
