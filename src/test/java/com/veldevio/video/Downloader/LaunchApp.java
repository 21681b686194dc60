package com.veldevio.video.Downloader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.veldevio.video.Downloader.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app here: MainActivity under Robolectric, with the Vimeo stand-in, printing the texts
 * that the main screen shows once its categories have loaded.
 * Run: mvn -q test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTestBase {

    /**
     * Categories load after setup. The test waits until the grid has both rows and laid-out
     * children before printing.
     */
    @Test
    public void mainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AbsListView grid = activity.findViewById(R.id.grid);
        waitFor(() -> grid.getCount() > 0 && grid.getChildCount() > 0);
        System.out.println("Main screen of " + activity.getString(R.string.app_name) + ":");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Prints the non-empty texts of visible views, depth first.
     */
    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
