/*
 * Base class for every Robolectric test here. Before each test it resets the app to a fresh,
 * unpaid state. Its static helpers launch screens, drain the main looper, take the next started
 * intent and record a purchase. The helpers are static so that test classes can share them, in the
 * same way the tests share HomeTest.drawer and DatabaseHelperTest.words.
 */
package com.pelmefen.learnhausa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.example.util.MyApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Each test starts on a fresh install, unpaid, with the host's part in place. AsyncTasks run at
 * once, so a screen's list is loaded when setup() returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppBase {

    @Before
    public void freshInstall() {
        Start.host();
        // Deleting the copied database makes the next DatabaseHelper copy the asset again, so
        // records written in an earlier test never carry over.
        new File("data/data/com.pelmefen.learnhausa/bibledic.sqlite").delete();
        // DATA_LIMIT is static and some tests shrink it to 2, so it is restored to 500 before each
        // test.
        DatabaseHelper.DATA_LIMIT = 500;
        BillingClient.ownForTest(null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static MyApplication app() {
        return MyApplication.getAppInstance();
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(app());
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app(), screen));
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() carries the activity through create, start and resume, and idle() then runs
        // whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The purchase as the app records it: the billing stand-in owns the product, and the home
     * screen's billing client reports it.
     */
    static void buy() {
        BillingClient.ownForTest(app().getString(R.string.product_id));
        launch(CategoryActivity.class);
    }
}
