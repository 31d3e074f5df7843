/*
 * Wires an activity's WebView to a page that shows a brochure or publication document. load checks
 * the activity, the WebView and the content, then registers a BrochureViewInterfaces object under
 * the script name WeekliWebInterface, configures the settings and starts loading. Calls from page
 * script arrive on that bridge and go to an anonymous listener built in load. That listener
 * fetches stored document JSON, opens links, finishes the activity or starts file downloads.
 * Results go back to the page as javascript: URLs that call the same WeekliWebInterface object,
 * with toasts for the user. setActivity, setWebView and setUrl must be chained before load, while
 * conf is only read later, when downloads end or the page fails.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.webViews;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.weekli.R;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDocumentBrowserConf;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDownloaderConf;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISFilesDownloader;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISBrochureDocument;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISDefinitions;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISProductServices;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISPublicationDocument;

import java.util.ArrayList;

import org.json.JSONObject;

public class WISWebDocumentBrowser {

    private FragmentActivity activity;
    private WebView webView;
    /**
     * load prefers url; html is used only when url is null, and is then loaded with an empty base
     * URL and caching turned off.
     */
    private String url;
    private String html;
    /**
     * Optional message texts for downloads and the error screen; wherever a getter returns null, a
     * string resource is shown instead.
     */
    private WISDocumentBrowserConf conf;

    public static WISWebDocumentBrowser create() {
        return new WISWebDocumentBrowser();
    }

    public static class BrochureViewInterfaces {

        public interface OnBrochureViewListener {

            void onClose();

            void onDownloadDocument(String documentJson, int productType);

            void onOfflineDocumentRequested(int documentId, int productType);

            void onOpenExternalBrowser(String url);

            void onOpenInternalBrowser(String url);

        }

        public OnBrochureViewListener listener;

        public BrochureViewInterfaces() {
        }

        public void setListener(OnBrochureViewListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void closeBrochureViewer() {
            if (listener != null) {
                listener.onClose();
            }
        }

        @JavascriptInterface
        public void downloadDocument(String documentJson, int productType) {
            if (listener != null) {
                listener.onDownloadDocument(documentJson, productType);
            }
        }

        @JavascriptInterface
        public void offlineDocumentForIdentifier(int documentId, int productType) {
            if (listener != null) {
                listener.onOfflineDocumentRequested(documentId, productType);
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

    public WISWebDocumentBrowser setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public WISWebDocumentBrowser setConf(WISDocumentBrowserConf conf) {
        this.conf = conf;
        return this;
    }

    /**
     * Returns early, with a log line naming the missing piece, when there is no activity, no
     * WebView, or neither url nor html. The bridge is added before any page load starts so that
     * the loaded page can already see WeekliWebInterface.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void load() {
        if (activity == null) {
            Log.e("WISDocumentBrowser", "Activity is null");
            return;
        }

        if (webView == null) {
            Log.e("WISDocumentBrowser", "WebView is null");
            return;
        }

        if (url == null && html == null) {
            Log.e("WISDocumentBrowser", "URL or HTML is null");
            return;
        }

        BrochureViewInterfaces brochureViewInterfaces = new BrochureViewInterfaces();
        brochureViewInterfaces.setListener(new BrochureViewInterfaces.OnBrochureViewListener() {

            @Override
            public void onOfflineDocumentRequested(final int documentId, int productType) {
                if (webView != null) {
                    // Getting the document data
                    final JSONObject json = WISProductServices.getDocumentJson(
                            activity, WISDefinitions.ProductType.fromValue(productType), documentId
                    );

                    // If the document is not found, do not continue
                    if (json == null) {
                        return;
                    }

                    // Setting the document in the web page
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty JSON object is sent as the literal null, so document 42
                            // with {} produces setOfflineDocumentForIdentifier(null, 42).
                            String data = null;
                            if (json.length() > 0) {
                                data = json.toString();
                            }

                            webView.loadUrl("javascript:WeekliWebInterface.setOfflineDocumentForIdentifier(" + data + ", " + documentId + ")");

                        }
                    });
                }
            }

            @Override
            public void onOpenExternalBrowser(String url) {
                if (url == null) {
                    return;
                }

                // Opening the link in the device browser
                WISProductServices.openUrlInBrowser(activity, url);
            }

            @Override
            public void onOpenInternalBrowser(String url) {
                if (url == null) {
                    return;
                }

                // Opening the link inside the app
                WISProductServices.openInCustomTab(activity, url);
            }

            @Override
            public void onDownloadDocument(String documentJson, int productTypeValue) {
                final WISDefinitions.ProductType productType = WISDefinitions.ProductType.fromValue(productTypeValue);

                // Stays 0 when createDocument returns null or the type matches neither case; the
                // files then go to a directory ending in "/0" and the page is told about id 0.
                int documentIdentifier = 0;

                // Creating the document according to the product type
                Object document = WISProductServices.createDocument(activity, productType, documentJson);

                // Getting the document identifier
                switch (productType) {
                    case WISProductTypeBrochure:
                        WISBrochureDocument brochureDocument = (WISBrochureDocument) document;

                        if (brochureDocument != null) {
                            documentIdentifier = brochureDocument.getDocumentId();
                        }

                        break;
                    case WISProductTypePublication:
                        WISPublicationDocument publicationDocument = (WISPublicationDocument) document;

                        if (publicationDocument != null) {
                            documentIdentifier = publicationDocument.getId();
                        }

                        break;
                }

                // Copied into a final local so the anonymous download listener below can capture
                // it.
                final int documentId = documentIdentifier;

                // Creating an array of the files to download
                ArrayList<WISDownloaderConf> confs = WISProductServices.createDownloadConfs(document, productType, activity);

                // Setting the directory of the files to be downloaded
                String dir = WISProductServices.getProductDirectory(activity, productType) + "/" + documentId;

                WISFilesDownloader downloader = new WISFilesDownloader(
                        activity.getSupportFragmentManager(), activity
                );
                downloader.setDirectory(dir);
                downloader.setConf(conf);
                downloader.setListener(new WISFilesDownloader.OnDownload() {
                    // Tells the page which id finished, then shows conf's caption or, without one,
                    // the download_finished string.
                    @Override
                    public void onFinished() {
                        if (webView != null) {
                            webView.loadUrl("javascript:WeekliWebInterface.documentDidFinishDownload(" + documentId + ")"
                            );
                        }

                        String message = (String) activity.getResources().getText(R.string.download_finished);
                        if (conf != null && conf.getCaption() != null) {
                            message = conf.getCaption();
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(int error) {
                        // Numeric error codes go to showDownloadFailure, while cancel and pause
                        // both go to showDownloadError, which also removes the stored document.
                        showDownloadFailure(productType, documentId, error);
                    }

                    @Override
                    public void onCancel() {
                        showDownloadError(productType, documentId);
                    }

                    @Override
                    public void onPause() {
                        showDownloadError(productType, documentId);
                    }

                });
                downloader.startDownloads(confs);

            }

            // Closing from the page finishes the whole host activity.
            @Override
            public void onClose() {
                activity.finish();
            }

        });

        webView.addJavascriptInterface(brochureViewInterfaces, "WeekliWebInterface");

        // This plain client is only temporary; the error-handling client set after loading starts
        // replaces it, because the later setWebViewClient call wins.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("WISDocumentBrowser", consoleMessage.message());

                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every request from this WebView reports this fixed user agent string instead of the
        // device default.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.2; C1905 BuildRecyclerView/15.1.C.2.8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36");
        // DOM storage lets the page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);

        if (url != null) {
            webView.loadUrl(url);
        } else if (html != null) {
            // Inline HTML bypasses the cache and is loaded as UTF-8 text/html, with empty base and
            // history URLs.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }

        // On a load error the WebView is hidden and the activity's error_layout is shown; tapping
        // it finishes the activity. The activity layout must therefore contain error_layout, and
        // also error_text when a button label is configured.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                webView.setVisibility(View.GONE);

                LinearLayout errorView = activity.findViewById(R.id.error_layout);
                errorView.setVisibility(View.VISIBLE);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });

                // The close label replaces error_text only when conf supplies one; otherwise the
                // layout's own text stays.
                if (conf != null && conf.getButtonLabel() != null) {
                    TextView closeTextView = activity.findViewById(R.id.error_text);
                    closeTextView.setText(conf.getButtonLabel());
                }

            }
        });
    }

    /**
     * Deletes what was stored for the document, then tells the page through
     * documentDidFinishDownloadWithError and picks a toast by code. Code 2 shows no_connection,
     * codes 1 and 3 show conf's description or download_error, and any other code shows no toast.
     */
    private void showDownloadFailure(WISDefinitions.ProductType productType, int id, int error) {
        // Removing the document
        WISProductServices.removeDocument(activity, productType, id);

        // Notifying the page that there was an error
        if (webView != null) {
            // The download_error text sits between single quotes, so it reaches the page as a
            // JavaScript string argument.
            webView.loadUrl("javascript:WeekliWebInterface.documentDidFinishDownloadWithError(" + id + ",'" + activity.getResources().getText(R.string.download_error) + "')");
        }

        // Error codes reported by the downloader
        switch (error) {
            case 2: {
                Toast.makeText(activity, activity.getResources().getText(R.string.no_connection), Toast.LENGTH_LONG).show();
                break;
            }
            case 1:
            case 3: {
                String message = (String) activity.getResources().getText(R.string.download_error);
                if (conf != null && conf.getDescription() != null) {
                    message = conf.getDescription();
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    /**
     * Handles cancel and pause with the same removal and page call as a failure, but always shows
     * a toast: conf's heading or, without one, download_interrupted.
     */
    private void showDownloadError(WISDefinitions.ProductType productType, int documentId) {
        // Removing the document
        WISProductServices.removeDocument(activity, productType, documentId);

        // Notifying the page that there was an error
        if (webView != null) {
            webView.loadUrl("javascript:WeekliWebInterface.documentDidFinishDownloadWithError(" + documentId + ",'" + activity.getResources().getText(R.string.download_error) + "')");
        }

        String message = (String) activity.getResources().getText(R.string.download_interrupted);
        if (conf != null && conf.getHeading() != null) {
            message = conf.getHeading();
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public WISWebDocumentBrowser setUrl(String url) {
        this.url = url;
        return this;
    }

    public WISWebDocumentBrowser setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }
}
