/*
 * Shows a dialog with the given hash as its message and a field for another hash. On the positive
 * button it trims the pasted value and compares it to the trimmed hash without regard to case,
 * then answers with a short toast: empty, match or no match. The cancel button has no listener, so
 * it only closes the dialog.
 */
package obrizo.hashstamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Compares a hash with another one that the user pastes. Case and surrounding spaces are ignored,
 * since hashes are published in either case.
 */
public class Compare {
    public static void showDialog(final Activity activity, final String hash) {
        // The field is final so the anonymous click listener can read its text once the button is
        // pressed.
        final EditText other = new EditText(activity);
        other.setHint(R.string.hint_compare);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.compare);
        builder.setMessage(hash);
        builder.setView(other);
        builder.setPositiveButton(R.string.compare, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String otherHash = other.getText().toString().trim();
                // Trimming comes before this check, so input made only of spaces counts as empty
                // rather than as a mismatch.
                if (otherHash.length() == 0) {
                    Toast.makeText(activity, R.string.empty, Toast.LENGTH_SHORT).show();
                } else if (otherHash.equalsIgnoreCase(hash.trim())) {
                    Toast.makeText(activity, R.string.match, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.no_match, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A null listener still shows the button, which just dismisses the dialog.
        builder.setNegativeButton(R.string.bt_cancel, null);
        builder.show();
    }
}
