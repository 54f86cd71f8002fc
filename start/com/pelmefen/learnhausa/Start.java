/*
 * The start: runs the app as a device would, under Robolectric, its host here
 * (mvn -q test -Dtest=Start). Robolectric makes the Application the manifest names; this opens the
 * launcher CategoryActivity, prints what the home screen shows and saves it as target/start.png.
 */
package com.pelmefen.learnhausa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.example.item.CategoryItem;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs as one JUnit test under Robolectric on a 360 by 640 dp xhdpi screen with native graphics,
 * so views are truly drawn. start calls host first, so the database folder and the Picasso
 * provider exist before the launcher activity is built through its lifecycle. settle then pumps
 * the main looper so results posted from other threads reach the grid, whose adapter items give
 * the printed category names. Last, the decor view is drawn into a bitmap and written out as a
 * PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * The host's part: the folder DatabaseHelper keeps its file in (the working folder stands for
     * the device root) and Picasso's provider, which Robolectric does not create.
     */
    public static void host() {
        // mkdirs returns false without throwing when the folder is already there, so a second run
        // goes on.
        new File("data/data/com.pelmefen.learnhausa").mkdirs();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelmefen.learnhausa.com.squareup.picasso");
    }

    /**
     * Runs the main looper for a while of real time, as the categories and their icons load on
     * other threads.
     */
    static void settle(long millis) throws InterruptedException {
        // Each pass sleeps 20 ms of real time, then moves the looper's clock on by 100 ms, so
        // settle(1500) makes at most about 75 passes and runs roughly 7.5 s of looper time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void start() throws Exception {
        host();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        settle(1500);
        GridView grid = activity.findViewById(R.id.lv_wordList);
        System.out.println(activity.getTitle());
        for (int i = 0; i < grid.getCount(); i++)
            System.out.println("  " + ((CategoryItem) grid.getItemAtPosition(i)).getCategoryName());

        View root = activity.getWindow().getDecorView();
        // The size is non-zero only because setup has laid the window out; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen saved: " + out.getPath());
    }
}
