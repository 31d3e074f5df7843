/*
 * Shows one brochure or publication document in a full-screen web view. onCreate reads the URL,
 * document identifier, product type and viewer configuration from the launching intent on first
 * start. After a restart it reads them from the saved state, using the same four keys that
 * onSaveInstanceState writes. When the identifier is in the locally loaded document map for that
 * product type and the configuration enables the viewer, the matching product service opens the
 * document. Otherwise the URL is loaded through WISWebDocumentBrowser.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrotor.reader.weekli.R;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDocumentBrowserConf;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISBrochureService;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISDefinitions;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISProductServices;
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISPublicationService;
import com.velrotor.reader.weekli.weekliwebwidgets.webViews.WISWebDocumentBrowser;

import java.util.HashMap;

public class WISWebDocumentActivity extends AppCompatActivity {

    private WISDocumentBrowserConf documentBrowserConf;

    private String brochureUrl;
    private int identifier;
    private int productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden only when the theme supplies one; otherwise
        // getSupportActionBar() returns null.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        setContentView(R.layout.activity_wis_web_document);

        if (savedInstanceState == null) {
            brochureUrl = getIntent().getStringExtra("brochureUrlTag");
            // Missing extras default to 0 for both the identifier and the product type.
            identifier = getIntent().getIntExtra("identifierTag", 0);
            productType = getIntent().getIntExtra("productTypeTag", 0);
            documentBrowserConf = getIntent().getParcelableExtra("documentBrowserConf");
        } else {
            brochureUrl = savedInstanceState.getString("brochureUrlTag");
            identifier = savedInstanceState.getInt("identifierTag");
            productType = savedInstanceState.getInt("productTypeTag");
            documentBrowserConf = savedInstanceState.getParcelable("documentBrowserConf");
        }

        HashMap<Integer, Object> documents = WISProductServices.loadDocumentMap(this, WISDefinitions.ProductType.fromValue(productType));
        boolean showViewer = false;
        // A null configuration counts as disabled, so without one the URL path is always taken.
        if (this.documentBrowserConf != null) showViewer = this.documentBrowserConf.isEnabled();

        WebView webView = findViewById(R.id.web_view);

        // For example, an identifier of 7 that is absent from the map, or a disabled viewer, loads
        // brochureUrl instead of a stored document.
        if (!documents.containsKey(identifier) || !showViewer) {
            WISWebDocumentBrowser
                    .create()
                    .setActivity(this)
                    .setWebView(webView)
                    .setConf(documentBrowserConf)
                    .setUrl(brochureUrl)
                    .load();
        } else {
            // Product types other than the two handled cases open nothing in the web view.
            switch (WISDefinitions.ProductType.fromValue(productType)) {
                case WISProductTypeBrochure:
                    WISBrochureService.create().openDocument(this, webView, identifier);
                    break;
                case WISProductTypePublication:
                    WISPublicationService.getInstance().openDocument(this, webView, identifier);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // A null URL is not written, so after a restore getString returns null again.
        if (brochureUrl != null) {
            bundle.putString("brochureUrlTag", brochureUrl);
        }

        bundle.putInt("identifierTag", identifier);
        bundle.putInt("productTypeTag", productType);

        if (this.documentBrowserConf != null) {
            bundle.putParcelable("documentBrowserConf", this.documentBrowserConf);
        }

        super.onSaveInstanceState(bundle);
    }
}
