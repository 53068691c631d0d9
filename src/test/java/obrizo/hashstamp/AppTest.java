/*
 * Base for Robolectric tests that start MainActivity through its normal lifecycle, act on its
 * views by id and check the latest toast. Background work is held back because each test routes
 * AsyncTasks to a PausedExecutorService, so a task started by a click stays queued until
 * finishTask runs it and drains the main looper.
 */
package obrizo.hashstamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity as Android does and drives its views; the jobs' tests extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Expected MD5 and SHA-1 hex digests for the text abc, used by the pages, copy, share and
     * compare tests.
     */
    static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";
    static final String ABC_SHA1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
    MainActivity activity;
    PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void resetFileHashes() {
        // FragmentF's static fields outlive an activity within one sandbox.
        FragmentF.HASH_MD5_TEXT = null;
        FragmentF.HASH_SHA1_TEXT = null;
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    MainActivity launch(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setup() runs the create, start and resume steps; idling afterwards lets work posted
        // during start-up finish before any assertion.
        idle();
        return activity;
    }

    MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        // The cast is unchecked, so the caller's expected type decides, and a wrong type fails
        // only where the view is used.
        return (T) activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Unlike click, this does not idle, because setting text needs no looper work.
     */
    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    String text(int id) {
        return ((EditText) view(id)).getText().toString();
    }

    void assertToast(int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the file page's hashing task to its end. */
    void finishTask() {
        // Runs the queued tasks first and then idles, so their results posted back to the main
        // thread reach the views.
        executor.runAll();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
