/*
 * Opens brochure content in a WebView, either a stored document picked by index or a page built
 * from a query and an optional region. create sets the static product type, and openDocument uses
 * that type to look up the stored document and load its saved address through a document browser.
 * The two view factories return builders that collect activity, query, region and web view. open
 * then checks these values, fills a brochure config, builds and checks a URL, and loads it with a
 * listener that routes link, close and document events back to the activity.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDocumentBrowserConf;
import com.velrotor.reader.weekli.weekliwebwidgets.webViews.WISWebDocumentBrowser;
import com.velrotor.reader.weekli.weekliwebwidgets.webViews.WISWebView;

public class WISBrochureService {

    /**
     * Static, so every call to create rewrites it for all instances; openDocument reads it, so
     * services should be obtained through create.
     */
    private static WISDefinitions.ProductType productType;

    public static WISBrochureService create(){
        productType = WISDefinitions.ProductType.WISProductTypeBrochure;
        return new WISBrochureService();
    }

    public void openDocument(FragmentActivity activity, WebView webView, int index){
        // A missing entry for the index yields null and ends the method without loading anything.
        WISBrochureDocument doc = (WISBrochureDocument) WISProductServices.loadDocumentMap(activity, productType).get(index);

        if(doc == null){
            return;
        }

        // The stored page address (file:///…/index.html) is kept in the language field.
        WISWebDocumentBrowser docBrowser = WISWebDocumentBrowser.create().setActivity(activity).setWebView(webView).setUrl(doc.getLanguage());
        docBrowser.load();
    }

    public BrochureWebView createBrochureView() {
        return new BrochureWebView(2);
    }

    public BrochureWebView createRegionBrochureView() {
        return new BrochureWebView(1);
    }

    /**
     * Builder that keeps the query in the inherited contentUrl field and the region in
     * contentPath; the type field decides whether open demands a region.
     */
    public class BrochureWebView extends WISProductServices {
        private WISDocumentBrowserConf browserConf;
        // 1 requires a region, 2 does not
        private int type;

        BrochureWebView(int type) {
            this.type = type;
        }

        /**
         * Also sets the product type that open uses for the config and the URL, so this must be
         * called before open.
         */
        public BrochureWebView setActivity(Activity activity) {
            this.activity = activity;
            this.productType = WISDefinitions.ProductType.WISProductTypeBrochure;
            return this;
        }

        public BrochureWebView setQuery(String query) {
            this.contentUrl = query;
            return this;
        }

        public BrochureWebView setRegion(String region) {
            this.contentPath = region;
            return this;
        }

        public BrochureWebView setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public BrochureWebView open() {
            if(activity == null) {
                Log.e("WISBrochureProduct","Activity is null");
                return this;
            }
            if(contentUrl == null) {
                Log.e("WISBrochureProduct","Query string attribute is null");
                return this;
            }
            // Only the region builder (type 1) stops on a missing region; a type 2 builder goes on
            // with a null region.
            if(contentPath == null && this.type == 1) {
                Log.e("WISBrochureProduct","Region attribute is null");
                return this;
            }

            WISProductTypeDocument.Brochure config = null;
            // If the config is not a Brochure, the cast fails and config stays null, which the
            // check below catches.
            try {
                config = (WISProductTypeDocument.Brochure) new WISProductTypeDocument(activity, productType).getConfig();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            if(config == null) {
                Log.e("WISBrochureProduct","Document is null");
                return this;
            }

            // The config is filled with the builder's query and region, null included for type 2,
            // before the URL is built from it.
            config.setQuery(contentUrl);
            config.setRegion(contentPath);

            String url = buildUrl(productType, config, type);

            // An invalid URL is logged and the web view is left untouched.
            if (! isValidUrl(url)) {
                Log.e("WISBrochureProduct",url + " is not a valid URL");
                return this;
            }

            // Link callbacks ignore null addresses, close finishes the host activity, and document
            // requests go to startDocumentActivity together with browserConf.
            WISWebView browser = WISWebView.create().setProductType(productType).setWebView(webView).setUrl(url).setListener(new WISWebView.OnBrochureListeners() {
                @Override
                public void onOpenExternalBrowser(String url) {
                    if(url == null) {
                        return;
                    }
                    openUrlInBrowser(activity, url);
                }

                @Override
                public void onOpenInternalBrowser(String url) {
                    if(url == null) {
                        return;
                    }
                    openInCustomTab(activity, url);
                }

                @Override
                public void onCloseViewer() {
                    activity.finish();
                }

                @Override
                public void onOpenDocument(String url, int documentId, int productType) {
                    startDocumentActivity(activity, url, documentId, productType, browserConf);
                }
            });
            browser.load();
            // Every path returns this, so the return value does not show whether loading started.
            return this;
        }
    }
}
