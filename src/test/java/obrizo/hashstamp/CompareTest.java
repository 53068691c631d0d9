/*
 * Checks the compare buttons. On the file page with no hash, the MD5 compare button gives an empty
 * toast and opens no dialog. After the text page hashes abc, an upper-case, space-padded copy
 * matches, the SHA-1 hash does not, and empty input is reported as empty.
 */
package obrizo.hashstamp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompareTest extends AppTest {

    private void compare(String other, int answer) {
        click(R.id.ibt_compare_md5text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText(other);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertToast(answer);
    }

    @Test
    public void compareTellsMatchOrNoMatch() {
        launch();
        click(R.id.ibt_compare_md5file);
        assertToast(R.string.empty);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(R.id.et_input, "abc");
        click(R.id.bt_generate_t);
        compare(" " + ABC_MD5.toUpperCase() + " ", R.string.match);
        compare(ABC_SHA1, R.string.no_match);
        compare("", R.string.empty);
    }
}
