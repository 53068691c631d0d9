package obrizo.hashstamp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Holds the two pages in a ViewPager with titled tabs: page 0 hashes a file, page 1 hashes text.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Taken from the system in onCreate and kept, so the pages can copy through the static
     * copyHash.
     */
    private static ClipboardManager clipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new FragmentF();
                }
                return new FragmentT();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_file : R.string.tab_text);
            }
        });
    }

    public static void copyHash(String hash) {
        clipboard.setPrimaryClip(ClipData.newPlainText("hash", hash));
    }
}
