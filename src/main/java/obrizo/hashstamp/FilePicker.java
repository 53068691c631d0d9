/*
 * Shows a directory browser dialog that starts at external storage and lets the user walk through
 * folders and pick a readable file. The field path holds the current location and is shared by two
 * handlers: the item click handler appends a tapped name, and the back key handler replaces path
 * with its parent. getFiles lists and sorts a directory and, as a side effect, refills isFolder,
 * which each new FileAdapter then receives. Picking a file writes its path into FragmentF's static
 * path field, clears FragmentF's hash fields and closes the dialog.
 */
package obrizo.hashstamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FilePicker {
    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    Boolean isFolder[];
    ListAdapter adapter;
    TextView dialogTitle;
    ListView list;
    Dialog dialog;
    String newPath;
    private Activity activity;

    /**
     * Returns the sorted entry names of DirectoryPath, or null when listFiles gives null. An empty
     * directory gives an empty array, and in the null case isFolder keeps its previous contents.
     */
    public String[] getFiles(String DirectoryPath) {
        ArrayList<String> MyFiles = new ArrayList<String>();
        File f = new File(DirectoryPath);
        File[] files = f.listFiles();
        String fls[] = null;
        if (files != null) {
            // Sorting the File objects before filling both arrays keeps name i and isFolder[i]
            // about the same entry.
            Arrays.sort(files);
            isFolder = new Boolean[files.length];
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    isFolder[i] = true;
                } else {
                    isFolder[i] = false;
                }
                MyFiles.add(files[i].getName());
            }
            String[] s = new String[MyFiles.size()];
            fls = MyFiles.toArray(s);
        }
        return fls;
    }

    public Dialog fileDialog(final Activity activity) {
        this.activity = activity;
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_file_picker, null);
        builder.setView(view);
        dialogTitle = (TextView) view.findViewById(R.id.tv_file_path);
        dialogTitle.setText(path);
        // Arguments are evaluated left to right, so getFiles runs before isFolder is read and the
        // adapter gets the freshly built flags.
        adapter = new FileAdapter(activity, getFiles(path), isFolder);
        list = (ListView) view.findViewById(R.id.lv_file_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedPath = String.valueOf(parent.getItemAtPosition(position));
                // path is extended before the code knows what was tapped. The unreadable-file
                // branch undoes this by taking the parent, so /sdcard/a/b.txt goes back to
                // /sdcard/a.
                path = path + "/" + selectedPath;
                File f = new File(path);
                if (!f.isDirectory()) {
                    if (f.canRead()) {
                        FragmentF.HASH_CODE_MD5.setText("");
                        FragmentF.HASH_CODE_SHA1.setText("");
                        FragmentF.HASH_PATH.setText(path);
                        // dialog was assigned by builder.show() before any item could be tapped,
                        // so here it refers to the dialog on screen.
                        dialog.cancel();
                    } else {
                        path = getPreviousPath(new File(path));
                        Toast.makeText(activity, "Can't read file!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (getFiles(path) != null) {
                        list.setAdapter(new FileAdapter(activity, getFiles(path), isFolder));
                        dialogTitle.setText(path);
                    } else list.setAdapter(null);
                }
            }
        });
        builder.setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // The back key moves up one directory instead of closing the dialog
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // For a path of /storage/emulated/0/Download the parent is /storage/emulated/0.
                // Once path is /storage its parent is "/", and the check below leaves path
                // unchanged, so the root is never listed.
                newPath = getPreviousPath(new File(path));
                File file = new File(newPath);
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Returning true for the back key press keeps it from reaching the dialog
                        // even when path does not change.
                        handled = true;
                        if (!newPath.equals("/")) {
                            if (file.canRead()) {
                                list.setAdapter(new FileAdapter(activity, getFiles(newPath), isFolder));
                                dialogTitle.setText(newPath);
                                path = newPath;
                            }
                        }
                    }
                }
                return handled;
            }
        });
        dialog = builder.show();
        return dialog;
    }

    private String getPreviousPath(File file) {
        return file.getParent();
    }
}
