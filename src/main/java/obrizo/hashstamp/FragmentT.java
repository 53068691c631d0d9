/*
 * Hosts the text-hash screen: Generate turns the input text into MD5 and SHA-1 hex strings with
 * the static helpers md5 and sha1. The copy, share and compare buttons act on whatever the two
 * result fields hold at the time of the tap. Both helpers return lowercase hex, or an empty string
 * when hashing throws, and the buttons treat an empty field as nothing to act on. Unlike the file
 * screen, no state passes through static fields.
 */
package obrizo.hashstamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class FragmentT extends Fragment {

    /**
     * Hashes the String's bytes in the platform default charset, which on Android is UTF-8, so it
     * matches sha1's explicit encoding. An input of "é" is hashed as its two UTF-8 bytes.
     */
    public static final String md5(final String s) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Integer.toHexString drops leading zeros, so the loop pads each byte to two
                // digits: 0x05 gives "5", then "05". The 0xFF mask keeps negative bytes from
                // turning into eight-digit strings such as "ffffff80".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Returns an empty string if SHA-1 or UTF-8 is unavailable. Otherwise byteToHex gives 40
     * lowercase hex digits for the 20-byte digest.
     */
    public static String sha1(String s) {
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(s.getBytes("UTF-8"));
            sha1 = byteToHex(crypt.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * %02x on a Byte prints its unsigned value in two lowercase digits, so no masking is needed:
     * (byte) -1 prints as "ff" and 10 as "0a". The Formatter is closed only after toString has
     * captured the result.
     */
    private static String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_t, container, false);
        // Keeps the soft keyboard hidden when this window gets focus, so it appears only once the
        // user taps the input field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageButton copyMD5 = (ImageButton) v.findViewById(R.id.bt_copymd5text);
        ImageButton copySHA1 = (ImageButton) v.findViewById(R.id.bt_copysha1text);
        ImageButton sendMD5 = (ImageButton) v.findViewById(R.id.bt_sharemd5text);
        ImageButton sendSHA1 = (ImageButton) v.findViewById(R.id.bt_sharesha1text);
        ImageButton compareMD5 = (ImageButton) v.findViewById(R.id.ibt_compare_md5text);
        ImageButton compareSHA1 = (ImageButton) v.findViewById(R.id.ibt_compare_sha1text);
        Button generate = (Button) v.findViewById(R.id.bt_generate_t);
        final EditText inputText = (EditText) v.findViewById(R.id.et_input);
        final EditText md5Text = (EditText) v.findViewById(R.id.et_md5text);
        final EditText sha1Text = (EditText) v.findViewById(R.id.et_sha1text);
        compareMD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons read the current field text, so a hash the user has edited or
                // pasted is what gets compared, copied or shared. An empty field only shows the
                // empty message.
                if (md5Text.length() > 0) {
                    Compare.showDialog(getActivity(), md5Text.getText().toString());
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        compareSHA1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sha1Text.length() > 0) {
                    Compare.showDialog(getActivity(), sha1Text.getText().toString());
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        copyMD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (md5Text.length() > 0) {
                    MainActivity.copyHash(md5Text.getText().toString());
                    Toast.makeText(getActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        copySHA1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sha1Text.length() > 0) {
                    MainActivity.copyHash(sha1Text.getText().toString());
                    Toast.makeText(getActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendMD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (md5Text.length() > 0) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, md5Text.getText().toString());
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendSHA1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sha1Text.length() > 0) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sha1Text.getText().toString());
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both hashes are recomputed from the same input on every tap. Empty input still
                // produces digests, so Generate has no empty check.
                md5Text.setText(md5(inputText.getText().toString()));
                sha1Text.setText(sha1(inputText.getText().toString()));
            }
        });
        return v;
    }
}
