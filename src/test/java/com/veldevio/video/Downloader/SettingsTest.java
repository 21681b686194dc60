package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;

import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.activity.MainActivity;
import com.veldevio.video.Downloader.app.SettingsActivity;
import com.veldevio.video.Downloader.db.MySql;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsChangeTheLayoutTheScreenAndTheQuality() {
        // the screen is made again, as after a rotation
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup().recreate();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListPreference layout = (ListPreference) fragment.findPreference("layout");
        assertEquals("List", layout.getSummary());
        // what the list's dialog does when Grid is picked
        assertTrue(layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "1"));
        layout.setValue("1");
        assertEquals("Grid", layout.getSummary());
        assertFalse(BaseActivity.isHighQuality);
        ReflectionHelpers.callInstanceMethod(fragment.findPreference("sleep_mode_off"), "onClick");
        ReflectionHelpers.callInstanceMethod(fragment.findPreference("high_quality"), "onClick");
        assertTrue(BaseActivity.isHighQuality);

        settings.pause().stop().destroy();
        Intent restart = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("1", prefs.getString("layout", "0"));
        assertTrue(prefs.getBoolean("high_quality", false));

        MySql.addToLastView(RuntimeEnvironment.getApplication(), PlaylistTest.track("1001"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        main.findViewById(R.id.lastView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = main.findViewById(R.id.grid);
        assertTrue(list instanceof GridView);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(list.getChildAt(0).findViewById(R.id.titlePublishedAt) != null);
    }
}
