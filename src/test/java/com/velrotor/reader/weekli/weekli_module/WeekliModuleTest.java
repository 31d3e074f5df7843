/*
 * Exercises the Weekli module as the launcher's first row, built by MainActivity from
 * modules.json, and as modules bound from inline JSON. It checks the title and loaded URL, the
 * page bridges for brochures and publications, the kiosk URL for a module filling its container, a
 * region brochure without region, and touch handling between web view and list. Each test gets a
 * new launcher.
 */
package com.velrotor.reader.weekli.weekli_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.RegionItemConfiguration;
import com.velrotor.reader.ui.main.MainActivity;
import com.velrotor.reader.weekli.weekliwebwidgets.activities.WISWebDocumentActivity;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISBrochureService;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISDefinitions;
import com.velrotor.reader.weekli.weekliwebwidgets.webViews.WISWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeekliModuleTest {

    /**
     * Expected base URLs; each assertion appends the query the module builds.
     */
    private static final String WIDGET = "http://localhost:8080/brochure/widget";
    private static final String KIOSK = "http://localhost:8080/brochure/kiosk";

    private MainActivity activity;

    @Before
    public void startLauncher() {
        // setup() runs create, start and resume; idling the main looper lets the list lay out its
        // rows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads position 0 only, which must be a laid-out Weekli holder;
     * findViewHolderForAdapterPosition gives null for a row not laid out.
     */
    private WeekliModuleViewHolder launcherHolder() {
        RecyclerView modules = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WeekliModuleViewHolder) modules.findViewHolderForAdapterPosition(0);
    }

    /**
     * Sets a module up as ModulesFragment does, with configuration, fragment, then region, before
     * creating and binding its holder.
     */
    private WeekliModuleViewHolder bind(String configuration) throws IOException {
        Moshi moshi = new Moshi.Builder().build();
        WeekliModule module = new WeekliModule();
        module.setConfiguration(moshi.adapter(CustomModuleConfiguration.class).fromJson(configuration));
        // The activity's first fragment is the ModulesFragment that MainActivity added.
        module.setFragment(activity.getSupportFragmentManager().getFragments().get(0));
        module.setRegionItemConfiguration(moshi.adapter(RegionItemConfiguration.class).fromJson("{\"regionTitles\":[\"Copenhagen\"]}"));
        // The FrameLayout is only the parent for inflation; the holder is never attached, so
        // onViewAttached does not run.
        WeekliModuleViewHolder holder = module.createViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));
        module.bindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void launcherShowsTheTitleAndLoadsTheWidget() {
        WeekliModuleViewHolder holder = launcherHolder();
        // Title and query come from the launcher's modules.json: region code, API key, slot, key
        // and config, in that order.
        assertEquals("Weekly offers", holder.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, holder.getTitleView().getVisibility());
        assertEquals(WIDGET + "?region=1000&apiKey=local-brochure-key&slot=frontpage&key=reader&config=default",
                shadowOf(holder.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void brochurePageBridge() {
        // The page reaches the app through the object registered on the web view under
        // WeekliWebInterface.
        WISWebView.BrochureInterfaces bridge = (WISWebView.BrochureInterfaces)
                shadowOf(launcherHolder().getWebView()).getJavascriptInterface("WeekliWebInterface");

        bridge.openExternalWebBrowser("http://localhost/external");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/external", intent.getDataString());
        // External links open as a plain ACTION_VIEW intent, without the session extra that marks
        // a custom tab.
        assertFalse(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        bridge.openInternalWebBrowser("http://localhost/internal");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/internal", intent.getDataString());
        // Internal links carry that extra, so they open as a custom tab.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        bridge.openDocumentViewer("http://localhost/document", 7, 1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WISWebDocumentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/document", intent.getStringExtra("brochureUrlTag"));
        assertEquals(7, intent.getIntExtra("identifierTag", 0));
        // Id 7 and product type 1, the brochure type, travel as int extras under the tag keys.
        assertEquals(1, intent.getIntExtra("productTypeTag", 0));

        bridge.closeDocumentViewer();
        // Closing the viewer finishes the hosting activity, here the launcher itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publicationPageBridge() {
        // A standalone web view and builder test the publication bridge without any module.
        WebView webView = new WebView(activity);
        List<String> calls = new ArrayList<>();
        WISWebView.create().setProductType(WISDefinitions.ProductType.WISProductTypePublication).setWebView(webView)
                .setUrl("http://localhost:8080/publication/widget").setListener(new WISWebView.OnBrochureListeners() {
                    public void onOpenExternalBrowser(String url) { calls.add("external " + url); }
                    public void onOpenInternalBrowser(String url) { calls.add("internal " + url); }
                    public void onCloseViewer() { calls.add("close"); }
                    public void onOpenDocument(String url, int documentId, int productType) { calls.add("document " + url + " " + documentId); }
                }).load();

        // With the publication product type, the registered bridge is a PublicationInterfaces.
        WISWebView.PublicationInterfaces bridge = (WISWebView.PublicationInterfaces)
                shadowOf(webView).getJavascriptInterface("WeekliWebInterface");
        bridge.openDocumentViewer("http://localhost/publication", 3, 2);
        bridge.closeDocumentViewer();
        // Each call reaches the listener once and in order; this listener records URL and id but
        // not the type.
        assertEquals(List.of("document http://localhost/publication 3", "close"), calls);
    }

    @Test
    public void moduleWithoutTitleFillingItsContainerLoadsTheKiosk() throws IOException {
        // The expected URL uses the kiosk base, slot from weekli_slot, and hideHeader=1 from
        // weekli_hide_header. Its region is the code listed beside the region title that bind
        // sets.
        WeekliModuleViewHolder holder = bind("{\"fillContainer\":true,\"customValues\":{\"weekli_slot\":\"top\","
                + "\"weekli_region_titles\":[\"Copenhagen\"],\"weekli_region_codes\":[\"1000\"],\"weekli_hide_header\":true}}");
        assertEquals("", holder.getTitleView().getText().toString());
        // Without a title the text is emptied and the view is GONE, so it takes no space.
        assertEquals(View.GONE, holder.getTitleView().getVisibility());
        assertEquals(KIOSK + "?region=1000&apiKey=local-brochure-key&slot=top&hideHeader=1",
                shadowOf(holder.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void regionBrochureWithoutRegionLoadsNothing() {
        WebView webView = new WebView(activity);
        // No region is set on this builder, so open() must leave the web view without any load.
        WISBrochureService.create().createRegionBrochureView().setActivity(activity).setWebView(webView)
                .setQuery("slot=top").open();
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void touchesNearTheDownPointStayInTheWebView() {
        WebView webView = launcherHolder().getWebView();
        View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();
        ViewGroup parent = (ViewGroup) webView.getParent();

        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the down
        // point is (50, 100).
        listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        listener.onTouch(webView, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 120, 0));
        // The move to (90, 120) is 40 across and 20 down, and the parent has been told not to
        // intercept.
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());

        listener.onTouch(webView, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 55, 140, 0));
        // The move to (55, 140) is 5 across and 40 down, and the parent may intercept again.
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());

        listener.onTouch(webView, MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 50, 110, 0));
        listener.onTouch(webView, MotionEvent.obtain(0, 40, MotionEvent.ACTION_CANCEL, 50, 110, 0));
        // A short move to (50, 110) followed by cancel leaves interception allowed.
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
    }
}
