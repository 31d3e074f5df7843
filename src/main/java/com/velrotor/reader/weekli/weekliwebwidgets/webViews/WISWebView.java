/*
 * Sets up a WebView that shows a brochure or publication page and sends the page's script calls to
 * a single OnBrochureListeners supplied by the caller. load checks the product type, the WebView
 * and the URL, then builds the bridge object that matches the product type. configureWebView then
 * registers that bridge as WeekliWebInterface, applies the settings and loads the URL. Both bridge
 * classes expose the same four script methods and wrap the same outer listener, so either product
 * type reaches the same callbacks. The setters are chained from create, and load must come last.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.webViews;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrotor.reader.weekli.weekliwebwidgets.services.WISDefinitions;

public class WISWebView {

    /**
     * Chooses both the bridge class and the log tag; only the brochure and publication values are
     * handled by the switches.
     */
    private WISDefinitions.ProductType productType;

    private String url;
    private WebView webView;

    /**
     * Read at call time by both bridge wrappers, so assigning a different listener later redirects
     * events that arrive afterwards.
     */
    private OnBrochureListeners listener;
    /**
     * load creates only the bridge that matches productType; the other field stays null.
     */
    private BrochureInterfaces brochureInterfaces;
    private PublicationInterfaces publicationInterfaces;

    public static WISWebView create() {
        return new WISWebView();
    }

    /**
     * Callbacks shared by both product types; documentId and productType arrive as the raw ints
     * passed in by page script.
     */
    public interface OnBrochureListeners {
        void onOpenExternalBrowser(String url);
        void onOpenInternalBrowser(String url);
        void onCloseViewer();
        void onOpenDocument(String url, int documentId, int productType);
    }

    /**
     * Bridge for brochure pages; each method forwards to listener when one is set and otherwise
     * does nothing. Its setListener is package-private, while PublicationInterfaces has no setter
     * and its listener field is assigned directly.
     */
    public static class BrochureInterfaces {

        void setListener(OnBrochureListener listener) {
            this.listener = listener;
        }

        public interface OnBrochureListener {
            void onOpenExternalBrowser(String url);
            void onOpenInternalBrowser(String url);
            void onCloseViewer();
            void onOpenDocument(String url, int documentId, int productType);
        }

        public OnBrochureListener listener;

        @JavascriptInterface
        public void closeDocumentViewer() {
            if (listener != null) {
                listener.onCloseViewer();
            }
        }

        @JavascriptInterface
        public void openDocumentViewer(String url, int documentId, int productType) {
            if (listener != null) {
                listener.onOpenDocument(url, documentId, productType);
            }
        }

        @JavascriptInterface
        public void openExternalWebBrowser(String url) {
            if (listener != null) {
                listener.onOpenExternalBrowser(url);
            }
        }

        @JavascriptInterface
        public void openInternalWebBrowser(String url) {
            if (listener != null) {
                listener.onOpenInternalBrowser(url);
            }
        }

    }

    public static class PublicationInterfaces {

        public interface OnPublicationListener {
            void onOpenExternalBrowser(String url);
            void onOpenInternalBrowser(String url);
            void onCloseViewer();
            void onOpenDocument(String url, int documentId, int productType);
        }

        public OnPublicationListener listener;

        @JavascriptInterface
        public void closeDocumentViewer() {
            if (listener != null) {
                listener.onCloseViewer();
            }
        }

        @JavascriptInterface
        public void openDocumentViewer(String url, int documentId, int productType) {
            if (listener != null) {
                listener.onOpenDocument(url, documentId, productType);
            }
        }

        @JavascriptInterface
        public void openExternalWebBrowser(String url) {
            if (listener != null) {
                listener.onOpenExternalBrowser(url);
            }
        }

        @JavascriptInterface
        public void openInternalWebBrowser(String url) {
            if (listener != null) {
                listener.onOpenInternalBrowser(url);
            }
        }

    }

    /**
     * Wraps the outer listener so brochure script calls reach it; without a listener it logs and
     * leaves brochureInterfaces unassigned.
     */
    private void setupBrochureInterfaces() {
        if (listener == null) {
            Log.e("WISBrochureProduct", "Listener is null");
            return;
        }

        brochureInterfaces = new BrochureInterfaces();
        brochureInterfaces.setListener(new BrochureInterfaces.OnBrochureListener() {

            @Override
            public void onOpenExternalBrowser(String url) {
                if (listener != null) {
                    listener.onOpenExternalBrowser(url);
                }
            }

            @Override
            public void onOpenInternalBrowser(String url) {
                if (listener != null) {
                    listener.onOpenInternalBrowser(url);
                }
            }

            @Override
            public void onCloseViewer() {
                if (listener != null) {
                    listener.onCloseViewer();
                }
            }

            @Override
            public void onOpenDocument(String url, int documentId, int productType) {
                if (listener != null) {
                    listener.onOpenDocument(url, documentId, productType);
                }
            }

        });
    }

    private void logPublicationListenerMissing() {
        Log.e("WISPublicationProduct", "Listener is null");
    }

    /**
     * Publication counterpart of setupBrochureInterfaces: it wraps the same outer listener, or
     * logs through logPublicationListenerMissing when none was set.
     */
    private void setupPublicationInterfaces() {
        if (listener == null) {
            logPublicationListenerMissing();
            return;
        }

        publicationInterfaces = new PublicationInterfaces();
        publicationInterfaces.listener = new PublicationInterfaces.OnPublicationListener() {

            @Override
            public void onOpenExternalBrowser(String url) {
                if (listener != null) {
                    listener.onOpenExternalBrowser(url);
                }
            }

            @Override
            public void onOpenInternalBrowser(String url) {
                if (listener != null) {
                    listener.onOpenInternalBrowser(url);
                }
            }

            @Override
            public void onCloseViewer() {
                if (listener != null) {
                    listener.onCloseViewer();
                }
            }

            @Override
            public void onOpenDocument(String url, int documentId, int productType) {
                if (listener != null) {
                    listener.onOpenDocument(url, documentId, productType);
                }
            }

        };
    }

    /**
     * Registers the bridge for the current product type before loading, so the page can call
     * WeekliWebInterface. It also enables JavaScript, script-opened windows and DOM storage, and
     * sets the same fixed user agent as WISWebDocumentBrowser.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureWebView() {

        // Interfaces
        switch (productType) {
            case WISProductTypeBrochure:
                webView.addJavascriptInterface(brochureInterfaces, "WeekliWebInterface");
                break;
            case WISProductTypePublication:
                webView.addJavascriptInterface(publicationInterfaces, "WeekliWebInterface");
                break;
        }

        // WebViewClient
        webView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = webView.getSettings();
        // Enabling JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Setting the WebView's user agent
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.2; C1905 BuildRecyclerView/15.1.C.2.8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36");
        webSettings.setDomStorageEnabled(true);

        // Loading the WebView's URL
        webView.loadUrl(url);

        // Setting the error listener
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                webView.loadUrl("");
            }
        });

    }

    public WISWebView setProductType(WISDefinitions.ProductType productType) {
        this.productType = productType;
        return this;
    }

    public WISWebView setListener(OnBrochureListeners listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each check returns early with a log line, and the tag names the product so that brochure and
     * publication messages can be told apart. The bridge must be built before configureWebView,
     * because that method registers whichever bridge field matches the product type.
     */
    public void load() {
        if (productType == null) {
            Log.e("WISWebView", "Product type is null");
            return;
        }

        String tag = null;

        switch (productType) {
            case WISProductTypeBrochure:
                tag = "WISBrochureProduct";
                break;
            case WISProductTypePublication:
                tag = "WISPublicationProduct";
                break;
        }

        if (webView == null) {
            Log.e(tag, "WebView is null");
            return;
        }

        if (url == null) {
            Log.e(tag, "URL is null");
            return;
        }

        switch (productType) {
            case WISProductTypeBrochure:
                setupBrochureInterfaces();
                break;
            case WISProductTypePublication:
                setupPublicationInterfaces();
                break;
        }

        configureWebView();
    }

    public WISWebView setUrl(String url) {
        this.url = url;
        return this;
    }

    public WISWebView setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }
}
