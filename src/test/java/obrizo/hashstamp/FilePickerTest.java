/*
 * Exercises the file page's browse button. Without storage-read permission the click only requests
 * READ_EXTERNAL_STORAGE and opens no dialog. With the permission granted, a dialog lists the
 * external storage root with folder and file icons. Opening a folder moves the path title into it,
 * Back returns to the parent instead of closing, and picking a file fills the path, clears the old
 * MD5 and closes the dialog.
 */
package obrizo.hashstamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

public class FilePickerTest extends AppTest {

    @Test
    public void browseWithoutPermissionOnlyRequestsIt() {
        launch();
        click(R.id.bt_browse);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private int icon(ListView list, int position) {
        // Builds the row view through the adapter itself and reads, through Robolectric's shadow,
        // the resource id its icon drawable was created from.
        ImageView type = (ImageView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.iv_list_type);
        return shadowOf(type.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseListsFoldersAndFilesAndPicksOne() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root, "b.txt");
        // The entries exist before launch so the first listing sees them; only root-level names
        // are listed, so the count is 2 even though a_dir holds inner.txt.
        new File(root, "a_dir").mkdirs();
        file.createNewFile();
        new File(root, "a_dir/inner.txt").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        // A stale value in the MD5 field lets the last check show that picking a file clears it.
        type(R.id.et_md5file, "old");
        click(R.id.bt_browse);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_file_list);
        TextView title = (TextView) dialog.findViewById(R.id.tv_file_path);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("a_dir", adapter.getItem(0));
        assertEquals("b.txt", adapter.getItem(1));
        assertEquals(R.drawable.ic_folder, icon(list, 0));
        assertEquals(R.drawable.ic_file, icon(list, 1));

        list.performItemClick(null, 0, 0);
        assertEquals(root.getAbsolutePath() + "/a_dir", title.getText().toString());
        assertEquals("inner.txt", list.getAdapter().getItem(0));

        // Back is sent to the dialog, not the activity, and the checks below expect it to go up
        // one level to the root with both entries again.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(root.getAbsolutePath(), title.getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        // Lets any work the pick posted to the main looper run before the fields are read.
        idle();
        assertEquals(file.getAbsolutePath(), text(R.id.et_path));
        assertEquals("", text(R.id.et_md5file));
        assertFalse(dialog.isShowing());
    }
}
