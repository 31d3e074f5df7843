/*
 * Builds MainActivity through Robolectric's create, start and resume, then drains the main looper
 * so the module list lays itself out. It prints each row's title, whether the title is hidden, and
 * the URL its web view loaded last. It asserts nothing.
 */
package com.velrotor.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrotor.reader.ui.main.MainActivity;
import com.velrotor.reader.weekli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would (the application from the manifest, then the
 * launcher) and prints what the launcher shows: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs queued main-thread work, such as the list's layout pass, before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The content view's first child is the RecyclerView that ModulesFragment returns.
        ViewGroup modules = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < modules.getChildCount(); i++) {
            View module = modules.getChildAt(i);
            TextView title = module.findViewById(R.id.tv_weekli_module_title);
            WebView webView = module.findViewById(R.id.wv_weekli_module);
            System.out.println("Module " + (i + 1) + ": title \"" + title.getText() + "\""
                    + (title.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            System.out.println("Module " + (i + 1) + ": web view loaded " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}
