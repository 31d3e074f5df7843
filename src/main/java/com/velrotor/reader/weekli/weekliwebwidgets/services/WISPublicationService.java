/*
 * Opens a stored publication in a given WebView: it looks up the id in the publication index.json
 * and loads that document's local indexUrl through WISWebDocumentBrowser. productType is static
 * and set only by getInstance, so getInstance must run before openDocument.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.weekli.weekliwebwidgets.webViews.WISWebDocumentBrowser;

import java.util.HashMap;

public class WISPublicationService {

    private static WISDefinitions.ProductType productType;

    public static WISPublicationService getInstance() {
        productType = WISDefinitions.ProductType.WISProductTypePublication;
        return new WISPublicationService();
    }

    public void openDocument(FragmentActivity activity, WebView webView, int documentId) {
        HashMap<Integer, Object> documents = WISProductServices.loadDocumentMap(
                activity,
                productType);

        WISPublicationDocument documentObj = (WISPublicationDocument) documents.get(documentId);


        // An unknown id returns silently and leaves the WebView untouched.
        if (documentObj == null) {
            return;
        }

        WISWebDocumentBrowser
                .create()
                .setActivity(activity)
                .setWebView(webView)
                .setUrl(documentObj.getIndexUrl())
                .load();
    }
}
