/*
 * Starts WISWebDocumentActivity from intents carrying URL, document id, product type and an
 * optional browser configuration. It checks the loaded URL, the switch to a stored offline copy,
 * the page bridge for offline lookups, closing, downloads from a local TestServer, and the error
 * view. Stored documents sit in one directory per product type, each as the id's folder with
 * index.html and a Pages folder.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.activities;

import static com.velrotor.reader.weekli.weekliwebwidgets.download.TestServer.waitFor;
import static com.velrotor.reader.weekli.weekliwebwidgets.services.WISProductServicesTest.brochureJson;
import static com.velrotor.reader.weekli.weekliwebwidgets.services.WISProductServicesTest.conf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrotor.reader.weekli.R;
import com.velrotor.reader.weekli.weekliwebwidgets.download.TestServer;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDocumentBrowserConf;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISDefinitions;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISProductServices;
import com.velrotor.reader.weekli.weekliwebwidgets.webViews.WISWebDocumentBrowser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WISWebDocumentActivityTest {

    private static final WISDefinitions.ProductType BROCHURE = WISDefinitions.ProductType.WISProductTypeBrochure;
    private static final WISDefinitions.ProductType PUBLICATION = WISDefinitions.ProductType.WISProductTypePublication;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The brochure directory from WISProductServices, resolved once per test instance.
     */
    private final String brochures = WISProductServices.getProductDirectory(context, BROCHURE);
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server for downloads, stopped again in stopServer.
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses the same extra keys as the intent the module's bridge starts, plus documentBrowserConf,
     * which may be null. setup() runs create, start and resume.
     */
    private ActivityController<WISWebDocumentActivity> start(String url, int id, int type, WISDocumentBrowserConf conf) {
        Intent intent = new Intent(context, WISWebDocumentActivity.class)
                .putExtra("brochureUrlTag", url)
                .putExtra("identifierTag", id)
                .putExtra("productTypeTag", type)
                .putExtra("documentBrowserConf", conf);
        return Robolectric.buildActivity(WISWebDocumentActivity.class, intent).setup();
    }

    /**
     * The URL the activity's web view loaded last, or null if none.
     */
    private static String loaded(ActivityController<WISWebDocumentActivity> controller) {
        return shadowOf((WebView) controller.get().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static WISWebDocumentBrowser.BrochureViewInterfaces bridge(WebView webView) {
        return (WISWebDocumentBrowser.BrochureViewInterfaces) shadowOf(webView).getJavascriptInterface("WeekliWebInterface");
    }

    @Test
    public void loadsTheUrlAndKeepsItAcrossRecreation() {
        ActivityController<WISWebDocumentActivity> controller = start("http://localhost/online", 5, 1, null);
        assertEquals("http://localhost/online", loaded(controller));
        // recreate() rebuilds the activity, which must load the same URL again.
        controller.recreate();
        assertEquals("http://localhost/online", loaded(controller));
    }

    @Test
    public void opensTheStoredDocumentWhenTheViewerIsEnabled() {
        WISProductServices.createDocument(context, BROCHURE, brochureJson(5, "http://localhost/p1.jpg", "http://localhost/r.css"));
        // A brochure with id 5 and a publication with id 8 are stored, so both offline paths
        // exist.
        WISProductServices.createDocument(context, PUBLICATION, "{\"id\":8,\"title\":\"Paper\",\"onlineFrom\":\"a\","
                + "\"onlineTo\":\"b\",\"numberOfPages\":0,\"coverImageURL\":\"c\",\"html\":\"<html/>\",\"pages\":[],\"resources\":[]}");

        // With the viewer disabled, the online URL is loaded even though document 5 is stored.
        assertEquals("http://localhost/online", loaded(start("http://localhost/online", 5, 1, conf(null, false))));

        ActivityController<WISWebDocumentActivity> controller = start("http://localhost/online", 5, 1, conf(null, true));
        assertEquals("file:///" + brochures + "/5/index.html", loaded(controller));
        controller.recreate();
        assertEquals("file:///" + brochures + "/5/index.html", loaded(controller));

        // Type 2 resolves id 8 in the publication directory instead.
        assertEquals("file:///" + WISProductServices.getProductDirectory(context, PUBLICATION) + "/8/index.html",
                loaded(start("http://localhost/online", 8, 2, conf(null, true))));
    }

    @Test
    public void pageBridgeHandsOnTheOfflineDocumentAndCloses() {
        WISProductServices.createDocument(context, BROCHURE, brochureJson(5, "http://localhost/p1.jpg", "http://localhost/r.css"));
        WISWebDocumentActivity activity = start("http://localhost/online", 0, 0, null).get();
        WebView webView = activity.findViewById(R.id.web_view);

        // The page asks for document 5 of type 1. The answer is a javascript: URL passing the
        // stored JSON and the id to setOfflineDocumentForIdentifier.
        bridge(webView).offlineDocumentForIdentifier(5, 1);
        // Drains queued main-thread work so the answer has been loaded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:WeekliWebInterface.setOfflineDocumentForIdentifier({\"id\":5,"));
        assertTrue(call, call.endsWith(", 5)"));

        bridge(webView).closeBrochureViewer();
        // Closing from the document page finishes this activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadDocumentStoresItAndItsPages() throws Exception {
        WebView webView = start("http://localhost/online", 0, 0, null).get().findViewById(R.id.web_view);
        // The page image is on the test server while the resource is not a URL, and the download
        // is still expected to succeed.
        bridge(webView).downloadDocument(brochureJson(5, server.url("/p1.jpg"), "not a url"), 1);

        // waitFor polls until a toast appears, so the check does not depend on download timing.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The document has been downloaded.", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:WeekliWebInterface.documentDidFinishDownload(5)", shadowOf(webView).getLastLoadedUrl());
        // The stored page holds the body the server sent for that path.
        assertEquals("content of /p1.jpg", new String(Files.readAllBytes(new File(brochures + "/5/Pages/p1.jpg").toPath())));
        assertTrue(new File(brochures + "/5/index.html").exists());
        // The document map lists id 5 after a successful download.
        assertTrue(WISProductServices.loadDocumentMap(context, BROCHURE).containsKey(5));
    }

    @Test
    public void failedDownloadRemovesTheDocumentAndTellsThePage() throws Exception {
        WebView webView = start("http://localhost/online", 0, 0, null).get().findViewById(R.id.web_view);
        // Here the page URL fails on the server while the resource URL is valid, and the whole
        // download is expected to fail.
        bridge(webView).downloadDocument(brochureJson(6, server.url("/missing"), server.url("/r.css")), 1);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The document could not be downloaded.", ShadowToast.getTextOfLatestToast());
        // The page gets the id and the same message the toast showed.
        assertEquals("javascript:WeekliWebInterface.documentDidFinishDownloadWithError(6,'The document could not be downloaded.')",
                shadowOf(webView).getLastLoadedUrl());
        assertFalse(WISProductServices.loadDocumentMap(context, BROCHURE).containsKey(6));
        // Nothing remains of document 6: no map entry and no folder.
        assertFalse(new File(brochures + "/6").exists());
    }

    @Test
    public void loadErrorShowsTheErrorViewWithTheButtonLabel() {
        WISWebDocumentActivity activity = start("http://localhost/online", 0, 0, conf("Close", false)).get();
        WebView webView = activity.findViewById(R.id.web_view);
        // Reports ERROR_HOST_LOOKUP (-2) for the loaded URL through the WebViewClient the activity
        // installed.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", "http://localhost/online");

        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        // The error text shows the label given as conf's first argument.
        assertEquals("Close", ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
    }
}
