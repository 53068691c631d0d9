/*
 * Hosts the file-hash screen: a path field filled by a share intent, by FilePicker or by hand,
 * plus buttons that hash the file and copy, share or compare the results. Public static fields
 * hold the screen's EditTexts and the last computed hashes, so FilePicker and the Checksum task
 * can reach them without a fragment reference. Generate starts Checksum, which reads the file off
 * the UI thread and computes MD5 and SHA-1 in one pass. On success it fills both fields and the
 * static strings, and the copy, share and compare buttons read only those strings, never the field
 * text.
 */
package obrizo.hashstamp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FragmentF extends Fragment {
    public static final int FILE_SELECT_CODE = 1;
    /**
     * Set only by Checksum.onPostExecute after a successful run. They stay null until then and
     * keep the last result afterwards, even when FilePicker clears the hash fields for a new file.
     */
    public static String HASH_MD5_TEXT = null;
    public static String HASH_SHA1_TEXT = null;
    /**
     * Reassigned on every onCreateView, so they point at the most recently created view.
     */
    public static EditText HASH_PATH = null;
    public static EditText HASH_CODE_SHA1 = null;
    public static EditText HASH_CODE_MD5 = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_f, container, false);
        HASH_PATH = (EditText) v.findViewById(R.id.et_path);
        HASH_CODE_SHA1 = (EditText) v.findViewById(R.id.et_sha1file);
        HASH_CODE_MD5 = (EditText) v.findViewById(R.id.et_md5file);
        ImageButton browse = (ImageButton) v.findViewById(R.id.bt_browse);
        ImageButton sendMD5 = (ImageButton) v.findViewById(R.id.bt_sharemd5file);
        ImageButton sendSHA1 = (ImageButton) v.findViewById(R.id.bt_sharesha1file);
        ImageButton copyMD5 = (ImageButton) v.findViewById(R.id.bt_copymd5file);
        ImageButton copySHA1 = (ImageButton) v.findViewById(R.id.bt_copysha1file);
        ImageButton compareMD5 = (ImageButton) v.findViewById(R.id.ibt_compare_md5file);
        ImageButton compareSHA1 = (ImageButton) v.findViewById(R.id.ibt_compare_sha1file);
        Button generate = (Button) v.findViewById(R.id.bt_generate_f);
        Intent receivedIntent = getActivity().getIntent();
        String receivedAction = receivedIntent.getAction();
        // When the activity was started by a share, the pager is switched to page 0 and the shared
        // stream's file path is loaded into the path field.
        if (receivedAction.equals(Intent.ACTION_SEND)) {
            ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
            viewPager.setCurrentItem(0);
            Uri receivedUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (receivedUri != null) {
                String path = null;
                int column_index;
                if (receivedUri.getScheme().compareTo("content") == 0) {
                    Cursor cursor = getActivity().getContentResolver().query(receivedUri, null, null, null, null);
                    // With an empty cursor, or a provider with no "_data" column, path stays null,
                    // and setText(null) leaves the field empty.
                    if (cursor.moveToFirst() && (column_index = cursor.getColumnIndex("_data")) >= 0) {
                        Uri result = Uri.parse(cursor.getString(column_index));
                        path = result.toString();
                    }
                    cursor.close();
                } else if (receivedUri.getScheme().compareTo("file") == 0) {
                    path = receivedUri.getPath();
                } else {
                    path = path + "_" + receivedUri;
                }
                HASH_PATH.setText(path);
            } else {
                HASH_PATH.setText("");
                Toast.makeText(getActivity(), R.string.no_file, Toast.LENGTH_SHORT).show();
            }
        }
        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty path field only shows a toast. Any other text goes to Checksum, and
                    // if that path can't be read the hash fields stay cleared.
                    if (HASH_PATH.getText().toString().length() == 0) {
                        Toast.makeText(getActivity(), R.string.no_file, Toast.LENGTH_SHORT).show();
                    } else {
                        Checksum checksum = new Checksum();
                        checksum.execute(HASH_PATH.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists external storage, so it opens only when read permission is
                // already granted. Otherwise the permission is requested with request code 0, and
                // this click opens nothing.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
                    FilePicker fPicker = new FilePicker();
                    fPicker.fileDialog(getActivity());
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE},0);
                }
            }
        });
        compareMD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compare, copy and share all use HASH_MD5_TEXT or HASH_SHA1_TEXT. They therefore
                // act on the last computed hash, and they show the empty message until a hash
                // exists.
                if (HASH_MD5_TEXT != null) {
                    Compare.showDialog(getActivity(), HASH_MD5_TEXT);
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        compareSHA1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HASH_SHA1_TEXT != null) {
                    Compare.showDialog(getActivity(), HASH_SHA1_TEXT);
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        copyMD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HASH_MD5_TEXT != null) {
                    MainActivity.copyHash(HASH_MD5_TEXT);
                    Toast.makeText(getActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        copySHA1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HASH_SHA1_TEXT != null) {
                    MainActivity.copyHash(HASH_SHA1_TEXT);
                    Toast.makeText(getActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendMD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the hash as plain text with ACTION_SEND so another app can receive it.
                if (HASH_MD5_TEXT != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, HASH_MD5_TEXT);
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendSHA1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HASH_SHA1_TEXT != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, HASH_SHA1_TEXT);
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }
    /**
     * Carries both hex digests from doInBackground to onPostExecute.
     */
    public class MyStringResult {
        public String md5String;
        public String sha1String;
    }
    /**
     * Created and executed from the Generate handler on the UI thread, so the field initializers
     * below run there and capture the activity's hash fields by id. path[0] is the only argument
     * used.
     */
    class Checksum extends AsyncTask<String, String, MyStringResult> {
        ProgressDialog pd = new ProgressDialog(getActivity());
        EditText hashSHA1 = (EditText) getActivity().findViewById(R.id.et_sha1file);
        EditText hashMD5 = (EditText) getActivity().findViewById(R.id.et_md5file);
        @Override
        protected void onPreExecute() {
            // Orientation is pinned before the progress dialog appears, because a rotation would
            // recreate the activity while the task still holds this activity's dialog and fields.
            lockScreenOrientation();
            hashMD5.setText("");
            hashSHA1.setText("");
            pd.setTitle(R.string.wait);

            pd.setMessage(getResources().getString(R.string.task_progress));
            pd.show();
        }

        @Override
        protected MyStringResult doInBackground(String... path) {
            try {
                // Reads 1024 bytes at a time and feeds only the bytes actually read to both
                // digests. The file is read once and never held in memory whole, and read returns
                // -1 at end of file to end the loop.
                InputStream fis = new FileInputStream(path[0]);
                byte[] buffer = new byte[1024];
                MessageDigest completeSHA1 = MessageDigest.getInstance("SHA1");
                MessageDigest completeMD5 = MessageDigest.getInstance("MD5");
                int numRead;
                do {
                    numRead = fis.read(buffer);
                    if (numRead > 0) {
                        completeSHA1.update(buffer, 0, numRead);
                        completeMD5.update(buffer, 0, numRead);
                    }
                } while (numRead != -1);
                byte[] bSHA1 = completeSHA1.digest();
                byte[] bMD5 = completeMD5.digest();
                String resultSHA1 = "";
                String resultMD5 = "";
                fis.close();
                for (int i = 0; i < bSHA1.length; i++) {
                    // Adding 0x100 forces a three-digit hex string, and dropping its leading 1
                    // leaves two zero-padded digits per byte. For example, 0x0a becomes 266, then
                    // "10a", then "0a"; -1 masks to 255, becomes 511, then "1ff", then "ff".
                    // SHA-1's 20 bytes give 40 characters and MD5's 16 give 32.
                    resultSHA1 += Integer.toString((bSHA1[i] & 0xff) + 0x100, 16).substring(1);
                }
                for (int i = 0; i < bMD5.length; i++) {
                    resultMD5 += Integer.toString((bMD5[i] & 0xff) + 0x100, 16).substring(1);
                }
                MyStringResult result = new MyStringResult();
                result.md5String = resultMD5;
                result.sha1String = resultSHA1;
                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(MyStringResult r) {
            // r is null when the file could not be read
            if (r != null) {
                hashSHA1.setText(r.sha1String);
                HASH_SHA1_TEXT = r.sha1String;
                hashMD5.setText(r.md5String);
                HASH_MD5_TEXT = r.md5String;
            }
            // The dialog is dismissed and the orientation released whether or not hashing
            // succeeded.
            pd.dismiss();
            unlockScreenOrientation();
        }
        private void lockScreenOrientation() {
            int currentOrientation = getResources().getConfiguration().orientation;
            // SENSOR_PORTRAIT and SENSOR_LANDSCAPE still allow both directions of the current
            // orientation but no switch between portrait and landscape. Any other orientation
            // value leaves the request unchanged.
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        private void unlockScreenOrientation() {
            // SCREEN_ORIENTATION_SENSOR lets the sensor choose again, replacing the orientation
            // requested before the task.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
