/*
 * Shows the app's preference screen and pushes changes into BaseActivity's static fields as they
 * happen. The screen itself is a nested fragment that loads R.xml.settings and attaches a change
 * listener to the layout, sleep mode and high quality preferences. A layout change, or a sleep
 * mode change to a new value, sets isRestartApp on the host activity. When the activity is
 * destroyed with that flag set, it restarts the application so those settings take effect. A high
 * quality change only updates the static field and never triggers a restart.
 */
package com.veldevio.video.Downloader.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Set by the fragment's listeners and checked once in onDestroy.
     */
    private boolean isRestartApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is styled before super.onCreate; any failure in this block, such as the
        // system title view not being found, is swallowed so the screen still opens unstyled.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                // Looks up the platform's own action bar title view by resource name to recolor
                // its text.
                int titleId = getResources().getIdentifier(
                        "action_bar_title", "id", "android");
                TextView abTitle = (TextView) findViewById(titleId);
                actionBar.setBackgroundDrawable(new ColorDrawable(0xf2f2f2));
                abTitle.setTextColor(Color.BLACK);
            } catch (Exception e) {

            }
        }
        super.onCreate(savedInstanceState);
        // Replaces the activity content with the preference fragment, which builds the whole
        // screen.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRestartApp) {
            // Restarting here, after the screen closes, is how layout and sleep mode changes reach
            // screens that read those values.
            MyUtils.restartApplication(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @SuppressLint("ValidFragment")
    public static class SettingsFragment extends PreferenceFragment {
        protected static final String TAG = "MySettings";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
            final ListPreference layout = (ListPreference) findPreference("layout");
            // The stored value is a string index into entries_layout, so "2" shows the third entry
            // as the summary.
            layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);
            layout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Integer val = Integer.valueOf(newValue.toString());
                    ((SettingsActivity) getActivity()).isRestartApp = true;
                    BaseActivity.sLayout = val;
                    layout.setSummary(entries_layout[val]);
                    // Returning true lets the preference save the new value under "layout", which
                    // MyApp reads at the next start.
                    return true;
                }
            });
            final CheckBoxPreference sleep_mode = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleep_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    boolean result = (Boolean) o;
                    // Only a real change of value requests a restart; the static field is updated
                    // either way.
                    if (BaseActivity.isSleepMode != result) {
                        ((SettingsActivity) getActivity()).isRestartApp = true;
                    }
                    BaseActivity.isSleepMode = result;
                    return true;
                }
            });

            final CheckBoxPreference high_quality = (CheckBoxPreference) findPreference("high_quality");
            high_quality.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // High quality takes effect through the static field alone, without a restart.
                    boolean result = (Boolean) o;
                    BaseActivity.isHighQuality = result;
                    return true;
                }
            });
        }



    }
}
