/*
 * Drives WISFilesDownloader against a local TestServer inside a Robolectric activity and records
 * each listener callback as a string in events. Tests then check the progress dialog's text,
 * colours and progress, the files written into the download directory, and the exact sequence of
 * events. Each test instance gets its own server and directory. @After stops the server, which
 * also frees any request still held. Progress and callbacks only surface while waitFor drains the
 * main looper.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.download;

import static com.velrotor.reader.weekli.weekliwebwidgets.download.TestServer.waitFor;
import static com.velrotor.reader.weekli.weekliwebwidgets.services.WISProductServicesTest.conf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.weekli.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WISFilesDownloaderTest {

    /**
     * One configuration per file; the tests use the same directory for each file and for the
     * downloader.
     */
    private static WISDownloaderConf file(String url, String directory) {
        WISDownloaderConf conf = new WISDownloaderConf();
        conf.setUrl(url);
        conf.setDirectory(directory);
        return conf;
    }

    private final TestServer server;
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Downloaded files are expected here under the last segment of their URL, e.g. "/unsized"
     * becomes "unsized".
     */
    private final String directory = activity.getFilesDir() + "/download/";
    private final List<String> events = new ArrayList<>();

    public WISFilesDownloaderTest() throws IOException {
        server = new TestServer();
        // Created up front so the cancel test can show that cancelling removes an existing
        // directory.
        new File(directory).mkdirs();
    }

    @After
    public void stopServer() {
        // stop() releases the latch first, so slow or stalled requests left from a test end before
        // the server closes.
        server.stop();
    }

    /** Downloads the server's paths into the directory, telling events of each outcome. */
    private void download(String... paths) {
        WISFilesDownloader downloader = new WISFilesDownloader(activity.getSupportFragmentManager(), activity);
        downloader.setDirectory(directory);
        // conf(null, false) supplies the "Saving" title, "#FFFFFF" title colour, "Please wait"
        // footer and "#336699" background that the dialog assertions expect.
        downloader.setConf(conf(null, false));
        downloader.setListener(new WISFilesDownloader.OnDownload() {
            public void onCancel() { events.add("cancel"); }
            public void onError(int code) { events.add("error " + code); }
            public void onFinished() { events.add("finished"); }
            public void onPause() { events.add("pause"); }
        });
        ArrayList<WISDownloaderConf> files = new ArrayList<>();
        for (String path : paths) files.add(file(server.url(path), directory));
        downloader.startDownloads(files);
    }

    /** The progress dialog's view, once it is shown. */
    private View dialog() throws InterruptedException {
        // The dialog fragment is added through the main looper, so it only appears once waitFor
        // has idled it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("pbDialog") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("pbDialog").getView();
    }

    @Test
    public void progressIsShownInTheStyledDialogAndCancelRemovesTheDirectory() throws Exception {
        // One fast file and one held file: once the first finishes, 1 of 2 done gives 50, and
        // "/slow" keeps the total there.
        download("/p1.jpg", "/slow");

        View dialog = dialog();
        waitFor(() -> ((ProgressBar) dialog.findViewById(R.id.d)).getProgress() == 50);
        assertEquals("50%", ((TextView) dialog.findViewById(R.id.f)).getText().toString());
        assertEquals("Saving", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // "#FFFFFF" parses to the opaque int 0xFFFFFFFF; likewise "#336699" becomes 0xFF336699
        // below.
        assertEquals(0xFFFFFFFF, ((TextView) dialog.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals("Please wait", ((TextView) dialog.findViewById(R.id.footer)).getText().toString());
        assertEquals(0xFF336699, ((ColorDrawable) dialog.findViewById(R.id.progress_container).getBackground()).getColor());

        // The click is handled synchronously: events hold only "cancel" at once, with no
        // "finished" or "error", and the directory is already gone.
        dialog.findViewById(R.id.e).performClick();
        assertEquals(List.of("cancel"), events);
        assertFalse(new File(directory).exists());
    }

    @Test
    public void aLoneFileWithoutALengthFinishes() throws Exception {
        // Chunked response with no length, so completion can't come from reaching a known total.
        download("/unsized");
        waitFor(() -> events.contains("finished"));
        assertEquals("content of /unsized", new String(Files.readAllBytes(new File(directory, "unsized").toPath())));
    }

    @Test
    public void aLoneFileCancelledMidwayDoesNotFinish() throws Exception {
        // "/stalled" delivers 2000 of 4000 bytes and then holds, so progress rises above 0 but
        // can't complete.
        download("/stalled");
        View dialog = dialog();
        waitFor(() -> ((ProgressBar) dialog.findViewById(R.id.d)).getProgress() > 0);
        dialog.findViewById(R.id.e).performClick();

        // Releasing after the cancel lets the server finish the body; the sleep and idle give any
        // late callback a chance to arrive, and events must still hold only "cancel".
        server.release();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), events);
    }

    @Test
    public void parallelFilesFinishOnlyWhenAllAreDone() throws Exception {
        // Six files, of which the four slow ones are held by the server until release.
        download("/p1.jpg", "/slow2", "/slow3", "/slow4", "/slow5", "/p6.jpg");
        View dialog = dialog();
        // The last file is done while the slow ones still wait.
        waitFor(() -> ((ProgressBar) dialog.findViewById(R.id.d)).getProgress() == 100);
        // No callback yet, even with progress at 100, because four files are still held.
        assertEquals(List.of(), events);

        // One countDown frees all four held requests at once.
        server.release();
        waitFor(() -> events.contains("finished"));
        assertEquals(List.of("finished"), events);
        // Confirms a file that was held until release was still written in full.
        assertEquals("content of /slow5", new String(Files.readAllBytes(new File(directory, "slow5").toPath())));
    }
}
