/*
 * Checks hashing and sharing on both pages. The text page hashes typed text, empty text included.
 * The file page hashes a temp file holding abc on a paused AsyncTask behind a ProgressDialog and
 * fills both its fields and FragmentF's static hash fields. A blank path gives a no-file toast
 * with no dialog, and a missing file leaves the fields empty. Share buttons send the hash as plain
 * text, or show the empty toast when there is no hash.
 */
package obrizo.hashstamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PagesTest extends AppTest {

    @Test
    public void textPageHashesTheInputEmptyOrNot() {
        launch();
        type(R.id.et_input, "abc");
        click(R.id.bt_generate_t);
        assertEquals(ABC_MD5, text(R.id.et_md5text));
        assertEquals(ABC_SHA1, text(R.id.et_sha1text));

        type(R.id.et_input, "");
        click(R.id.bt_generate_t);
        // These are the digests of empty input, so empty text is hashed rather than refused.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", text(R.id.et_md5text));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", text(R.id.et_sha1text));
    }

    private String abcFile() throws IOException {
        // Writes the three bytes abc to a new temp file, so its digests equal the ABC constants,
        // and returns the file's path.
        File file = File.createTempFile("hash", ".txt");
        FileWriter writer = new FileWriter(file);
        writer.write("abc");
        writer.close();
        return file.getPath();
    }

    @Test
    public void filePageHashesTheFileBehindAProgressDialog() throws IOException {
        launch();
        type(R.id.et_path, abcFile());
        click(R.id.bt_generate_f);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The dialog stays up here because the paused executor has not yet run the hashing task.
        assertTrue(progress.isShowing());
        finishTask();
        assertFalse(progress.isShowing());
        assertEquals(ABC_MD5, text(R.id.et_md5file));
        assertEquals(ABC_SHA1, text(R.id.et_sha1file));
        assertEquals(ABC_MD5, FragmentF.HASH_MD5_TEXT);
        assertEquals(ABC_SHA1, FragmentF.HASH_SHA1_TEXT);
    }

    @Test
    public void filePageWithoutAReadablePathGivesNoHash() {
        launch();
        click(R.id.bt_generate_f);
        assertToast(R.string.no_file);
        assertNull(ShadowDialog.getLatestDialog());

        type(R.id.et_path, new File("does-not-exist").getAbsolutePath());
        click(R.id.bt_generate_f);
        // The task still runs for a missing file, so it is finished before checking that no hash
        // came out.
        finishTask();
        assertEquals("", text(R.id.et_md5file));
        assertEquals("", text(R.id.et_sha1file));
        assertNull(FragmentF.HASH_MD5_TEXT);
    }

    private void assertShared(String hash) {
        // Takes the next intent the activity started, so each call consumes one share.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(hash, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsTheHashAsPlainText() throws IOException {
        launch();
        click(R.id.bt_sharemd5text);
        assertToast(R.string.empty);
        click(R.id.bt_sharesha1file);
        assertToast(R.string.empty);
        // Null here shows that neither empty share started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(R.id.et_input, "abc");
        click(R.id.bt_generate_t);
        click(R.id.bt_sharemd5text);
        assertShared(ABC_MD5);

        type(R.id.et_path, abcFile());
        click(R.id.bt_generate_f);
        finishTask();
        click(R.id.bt_sharesha1file);
        assertShared(ABC_SHA1);
    }
}
