package com.velrotor.reader.weekli.weekliwebwidgets.download;

import static com.velrotor.reader.weekli.weekliwebwidgets.download.TestServer.waitFor;
import static com.velrotor.reader.weekli.weekliwebwidgets.services.WISProductServicesTest.conf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.weekli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WISFilesDownloaderTest {

    private static WISDownloaderConf file(String url, String directory) {
        WISDownloaderConf conf = new WISDownloaderConf();
        conf.setUrl(url);
        conf.setDirectory(directory);
        return conf;
    }

    @Test
    public void progressIsShownInTheStyledDialogAndCancelRemovesTheDirectory() throws Exception {
        TestServer server = new TestServer();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String directory = activity.getFilesDir() + "/download/";
        new File(directory).mkdirs();
        List<String> events = new ArrayList<>();

        WISFilesDownloader downloader = new WISFilesDownloader(activity.getSupportFragmentManager(), activity);
        downloader.setDirectory(directory);
        downloader.setConf(conf(null, false));
        downloader.setListener(new WISFilesDownloader.OnDownload() {
            public void onCancel() { events.add("cancel"); }
            public void onError(int code) { events.add("error " + code); }
            public void onFinished() { events.add("finished"); }
            public void onPause() { events.add("pause"); }
        });
        ArrayList<WISDownloaderConf> files = new ArrayList<>();
        files.add(file(server.url("/p1.jpg"), directory));
        files.add(file(server.url("/slow"), directory));
        downloader.startDownloads(files);

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("pbDialog") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("pbDialog").getView();
        waitFor(() -> ((ProgressBar) dialog.findViewById(R.id.d)).getProgress() == 50);
        assertEquals("50%", ((TextView) dialog.findViewById(R.id.f)).getText().toString());
        assertEquals("Saving", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(0xFFFFFFFF, ((TextView) dialog.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals("Please wait", ((TextView) dialog.findViewById(R.id.footer)).getText().toString());
        assertEquals(0xFF336699, ((ColorDrawable) dialog.findViewById(R.id.progress_container).getBackground()).getColor());

        dialog.findViewById(R.id.e).performClick();
        server.stop();
        assertEquals(List.of("cancel"), events);
        assertFalse(new File(directory).exists());
    }
}
