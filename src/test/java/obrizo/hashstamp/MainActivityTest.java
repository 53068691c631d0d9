/*
 * Covers MainActivity's tabbed pager, its handling of shared files and copying to the clipboard.
 * The pager test collects tab titles from a PagerTabStrip child. The share test launches with
 * ACTION_SEND intents whose stream is a file URI, a content URI served by the nested
 * SharingProvider, or absent. The copy test reads the system clipboard after copying a text-page
 * hash.
 */
package obrizo.hashstamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsBothPagesWithTitledTabs() {
        launch();
        ViewPager pager = view(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(view(R.id.et_path));
        assertNotNull(view(R.id.et_input));
        List<String> titles = new ArrayList<String>();
        // The titles are gathered from any PagerTabStrip child, and the assertion message prints
        // the whole list so a failure shows what was found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PagerTabStrip) {
                ViewGroup strip = (ViewGroup) pager.getChildAt(i);
                for (int j = 0; j < strip.getChildCount(); j++) {
                    titles.add(((TextView) strip.getChildAt(j)).getText().toString());
                }
            }
        }
        assertTrue(titles.toString(), titles.contains(activity.getString(R.string.tab_file)));
        assertTrue(titles.toString(), titles.contains(activity.getString(R.string.tab_text)));
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Plays the part of another app that shares a file through a content:// URI; only URIs under
     * files/ have a "_data" column.
     */
    public static class SharingProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean hasData = "files".equals(uri.getPathSegments().get(0));
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", hasData ? "_data" : "_display_name"});
            cursor.addRow(new Object[]{1, hasData ? "/sdcard/shared.txt" : "shared.txt"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void share(Uri stream) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_SEND);
        // With a null stream EXTRA_STREAM is left unset, so the no-file case can be tested.
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }
        launch(intent);
    }

    @Test
    public void sharedFileFillsThePathOnTheFilePage() {
        // A file URI's path goes straight into the path field, and the pager stays on the file
        // page.
        share(Uri.parse("file:///sdcard/Download/report.pdf"));
        assertEquals("/sdcard/Download/report.pdf", text(R.id.et_path));
        assertEquals(0, ((ViewPager) view(R.id.pager)).getCurrentItem());

        // Registers the provider under the authority the content URIs below use, so resolving them
        // queries it.
        Robolectric.setupContentProvider(SharingProvider.class, "obrizo.hashstamp.test");
        share(Uri.parse("content://obrizo.hashstamp.test/files/1"));
        assertEquals("/sdcard/shared.txt", text(R.id.et_path));
        // A content URI without a _data column is expected to leave the path empty.
        share(Uri.parse("content://obrizo.hashstamp.test/names/1"));
        assertEquals("", text(R.id.et_path));

        // Sharing with no stream leaves the path empty and shows the no-file toast.
        share(null);
        assertEquals("", text(R.id.et_path));
        assertToast(R.string.no_file);
    }

    @Test
    public void copyPutsTheHashOnTheClipboard() {
        launch();
        type(R.id.et_input, "abc");
        click(R.id.bt_generate_t);
        click(R.id.bt_copymd5text);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ABC_MD5, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertToast(R.string.copied);

        // Copying the still-empty file SHA-1 shows the empty toast and must leave the earlier MD5
        // on the clipboard.
        click(R.id.bt_copysha1file);
        assertToast(R.string.empty);
        assertEquals(ABC_MD5, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
