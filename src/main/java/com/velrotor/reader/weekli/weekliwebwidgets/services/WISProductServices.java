/*
 * Keeps downloaded brochure and publication documents on the device: each product type has a
 * folder under the app's files dir with an index.json map from document id to document, plus one
 * subfolder per document. createDocument parses a server response, writes its HTML to that
 * document's index.html and records the document in the index. createDownloadConfs then lists the
 * page and resource files to fetch into the document's Pages and Resources folders.
 * loadDocumentMap, removeDocument and getDocumentJson read the same index; each change loads the
 * whole map, edits it and writes it back in full. The other helpers build widget URLs from a
 * config object and open URLs, Custom Tabs or the document activity.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.velrotor.reader.weekli.weekliwebwidgets.activities.WISWebDocumentActivity;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDocumentBrowserConf;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDownloaderConf;
import com.velrotor.reader.weekli.weekliwebwidgets.download.WISFilesDownloader;
import com.velrotor.reader.weekli.weekliwebwidgets.moshi.PagesArrayListMoshiAdapter;
import com.velrotor.reader.weekli.weekliwebwidgets.moshi.ResourcesArrayListMoshiAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WISProductServices {

    private static final String TAG = WISProductServices.class.getSimpleName();

    protected WISDefinitions.ProductType productType;
    protected Activity activity;
    protected String contentPath;
    protected String contentUrl;
    protected WebView webView;

    // Document

    /**
     * Deletes the files of the document and removes it from the stored index.
     *
     * @param context
     * @param productType
     * @param documentId
     */
    public static void removeDocument(Context context, WISDefinitions.ProductType productType, int documentId) {
        // loadDocumentMap returns values typed per product (brochure or publication objects),
        // which is why the casts in the switch below succeed.
        HashMap<Integer, Object> documents = loadDocumentMap(context, productType);
        // Uses the same adapter set as loadDocumentMap, so the rewritten index is produced with
        // the adapters that will read it back.
        Moshi moshi = new Moshi.Builder()
                .add(new PagesArrayListMoshiAdapter())
                .add(new ResourcesArrayListMoshiAdapter())
                .build();
        // Values are declared as Object so either document type can be written; Moshi's Object
        // adapter serializes each value by its runtime class.
        ParameterizedType typeMap = Types.newParameterizedType(Map.class, Integer.class, Object.class);
        JsonAdapter<Map<Integer, Object>> jsonAdapter = moshi.adapter(typeMap);
        switch (productType) {
            case WISProductTypeBrochure:
                WISBrochureDocument brochure = (WISBrochureDocument) documents.get(documentId);
                if (brochure != null) {
                    // Deletes the whole document folder, for example <product dir>/42 with its
                    // index.html, Pages and Resources.
                    WISFilesDownloader.deleteRecursively(getProductDirectory(context,
                            productType) + "/" + brochure.getDocumentId());
                }
                break;

            case WISProductTypePublication:
                WISPublicationDocument publication = (WISPublicationDocument) documents.get(documentId);
                if (publication != null) {
                    WISFilesDownloader.deleteRecursively(getProductDirectory(context, productType) + "/" + publication.getId());
                }
                break;
        }
        // Runs even when no document had this id; the removal is then a no-op and the index is
        // rewritten unchanged.
        documents.remove(documentId);
        WISJsonServices.writeJsonFile(jsonAdapter.toJson(documents), getProductDirectory(context, productType)
                + "/index.json");
    }

    // Document

    /**
     * @return the document as JSONObject, or null if it could not be converted.
     */
    public static JSONObject getDocumentJson(Context context, WISDefinitions.ProductType productType, int documentId) {
        // An unknown id gives null here, and toJsonObject turns that into an empty JSONObject, so
        // null comes back only when a JSONException occurs.
        Object documentObj = loadDocumentMap(context, productType).get(documentId);
        try {
            return toJsonObject(documentObj, productType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a brochure back to the server's key names, reversing parseBrochureDocument: each key is
     * read from the field it was stored in (validFrom from query, validTo from region, onlineTo
     * from date, and so on), so a round trip keeps every value. A publication, any other type, or
     * a null brochure yields an empty object.
     */
    private static JSONObject toJsonObject(Object documentObject, WISDefinitions.ProductType productType) throws JSONException {
        JSONObject json = new JSONObject();
        switch (productType) {
            case WISProductTypeBrochure:
                WISBrochureDocument bDocument = (WISBrochureDocument) documentObject;
                if (bDocument != null) {
                    json.put("id", bDocument.getDocumentId());
                    json.put("title", bDocument.getName());
                    json.put("validFrom", bDocument.getQuery());
                    json.put("validTo", bDocument.getRegion());
                    json.put("onlineTo", bDocument.getDate());
                    json.put("numberOfPages", bDocument.getPageCount());
                    json.put("distributorName", bDocument.getUrl());
                    json.put("coverImageURL", bDocument.getPdfUrl());
                    // Pages are serialized by a plain Moshi instance without the custom list
                    // adapters, and the JSON text is reparsed into a JSONArray; resources and the
                    // HTML are not included in the result.
                    json.put("pages", new JSONArray(new Moshi.Builder().build()
                            .adapter(Types.newParameterizedType(List.class, WISBrochureDocument.Pages.class))
                            .toJson(bDocument.getPages())));
                }
                break;

            default:
                // do nothing
        }
        return json;
    }

    /**
     * Creates dir and any missing parents. A failure is only logged, under a per-type tag, and
     * callers are not told, so they carry on as if the folder exists.
     */
    private static void ensureDirectory(String dir, WISDefinitions.ProductType productType) {
        File directory = new File(dir);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                switch (productType) {
                    case WISProductTypeBrochure:
                        Log.e("WISBrochureProduct", "Directory: " + dir + " was not created.");
                        break;

                    case WISProductTypePublication:
                        Log.e("WISPublicationProduct", "Directory: " + dir + " was not created.");
                        break;
                }
            }
        }
    }

    /**
     * Gives <filesDir>/weekli/brochure or <filesDir>/weekli/publication with no trailing slash, so
     * callers append "/" themselves; the folder is not created here.
     */
    public static String getProductDirectory(Context context, WISDefinitions.ProductType productType) {
        String sType = null;
        switch (productType) {
            case WISProductTypeBrochure:
                sType = "brochure";
                break;

            case WISProductTypePublication:
                sType = "publication";
                break;
        }
        return context.getFilesDir().getPath() + "/weekli/" + sType;
    }

    // JSON

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, Object> loadDocumentMap(Context context, WISDefinitions.ProductType productType) {
        // Reads the product's index.json into a map keyed by document id. A missing file or a
        // parse IOException leaves documents null, and it is then replaced by an empty mutable
        // map, so callers never get null.
        Moshi moshi = new Moshi.Builder()
                .add(new PagesArrayListMoshiAdapter())
                .add(new ResourcesArrayListMoshiAdapter())
                .build();
        HashMap<Integer, Object> documents = null;
        ParameterizedType typeMap = null;
        switch (productType) {
            case WISProductTypeBrochure:
                // The value type chosen here decides which class Moshi builds for each entry, and
                // so which cast callers may apply.
                typeMap = Types.newParameterizedType(Map.class, Integer.class, WISBrochureDocument.class);
                break;

            case WISProductTypePublication:
                typeMap = Types.newParameterizedType(Map.class, Integer.class,
                        WISPublicationDocument.class);
                break;
        }
        JsonAdapter<Map<Integer, Object>> jsonAdapter = null;
        if (typeMap != null) {
            jsonAdapter = moshi.adapter(typeMap);
        }
        String path = WISProductServices.getProductDirectory(context, productType) + "/index.json";
        String jsonString = WISJsonServices.readJsonFile(path);
        if (jsonAdapter != null && jsonString != null) {
            try {
                // Copied into a HashMap so callers get the declared mutable type and can put or
                // remove entries before writing it back.
                documents = new HashMap<>(jsonAdapter.fromJson(jsonString));
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        if (documents == null) {
            documents = new HashMap<>();
        }
        return documents;
    }

    /**
     * Joins the widget URL (viewType 1) or kiosk URL (viewType 2) with region, apiKey and the raw
     * query; for example, base B, region de, key k and query a=1 give B?region=de&apiKey=k&a=1.
     * configObject must be the matching WISProductTypeDocument holder, or the cast throws
     * ClassCastException. Any other product type returns an empty string.
     */
    public static String buildUrl(WISDefinitions.ProductType productType, Object configObject, int viewType) {
        String url = null;
        switch (productType) {
            case WISProductTypeBrochure:
                WISProductTypeDocument.Brochure bConfig = (WISProductTypeDocument.Brochure) configObject;
                switch (viewType) {
                    case 1:
                        // Widget URL
                        url = bConfig.getWidgetUrl();
                        break;
                    case 2:
                        // Kiosk URL
                        url = bConfig.getKioskUrl();
                }
                // None of the parts are URL-encoded; the query is appended verbatim after a bare
                // &.
                url = url + "?region=" + bConfig.getRegion() +
                        "&apiKey=" + bConfig.getApiKey() + "&" +
                        bConfig.getQuery();
                break;

            case WISProductTypePublication:
                WISProductTypeDocument.Publication pConfig = (WISProductTypeDocument.Publication) configObject;
                switch (viewType) {
                    case 1:
                        // Widget URL
                        url = pConfig.getWidgetUrl();
                        break;
                    case 2:
                        // Kiosk URL
                        url = pConfig.getKioskUrl();
                }
                url = url + "?region=" + pConfig.getRegion() +
                        "&apiKey=" + pConfig.getApiKey() + "&" +
                        pConfig.getQuery();
                break;

            default:
                url = "";
                break;
        }
        return url;
    }

    /**
     * Builds one download job per page and per resource; for example, 3 pages and 2 resources give
     * 5 jobs, and a null document gives an empty list. The target folders are the same Pages/ and
     * Resources/ folders used for the local paths set at parse time.
     */
    public static ArrayList<WISDownloaderConf> createDownloadConfs(Object documentObject, WISDefinitions.ProductType productType, Context context) {
        ArrayList<WISDownloaderConf> downloadConfs = new ArrayList<>();
        if (documentObject == null) {
            return downloadConfs;
        }

        String directory = WISProductServices.getProductDirectory(context, productType);
        switch (productType) {
            case WISProductTypeBrochure:
                WISBrochureDocument bDocument = (WISBrochureDocument) documentObject;

                String brochurePath = directory + "/" + bDocument.getDocumentId() + "/";
                for (WISBrochureDocument.Pages page : bDocument.getPages()) {
                    WISDownloaderConf downloadConf = new WISDownloaderConf();
                    // For brochures, imageUrl holds the page's remote "url", and a resource's
                    // fileName also holds its remote "url", as assigned in parseBrochureDocument.
                    downloadConf.setUrl(page.getImageUrl());
                    downloadConf.setDirectory(brochurePath + "Pages/");
                    downloadConfs.add(downloadConf);
                }
                for (WISBrochureDocument.Resources resource : bDocument.getResources()) {
                    WISDownloaderConf downloadConf = new WISDownloaderConf();
                    downloadConf.setUrl(resource.getFileName());
                    downloadConf.setDirectory(brochurePath + "Resources/");
                    downloadConfs.add(downloadConf);
                }
                break;

            case WISProductTypePublication:
                WISPublicationDocument pDocument = (WISPublicationDocument) documentObject;

                String publicationPath = directory + "/" + pDocument.getId() + "/";
                for (WISPublicationDocument.Pages page : pDocument.getPages()) {
                    WISDownloaderConf downloadConf = new WISDownloaderConf();
                    downloadConf.setUrl(page.getUrl());
                    downloadConf.setDirectory(publicationPath + "Pages/");
                    downloadConfs.add(downloadConf);
                }
                for (WISPublicationDocument.Resources resource : pDocument.getResources()) {
                    WISDownloaderConf downloadConf = new WISDownloaderConf();
                    downloadConf.setUrl(resource.getUrl());
                    downloadConf.setDirectory(publicationPath + "Resources/");
                    downloadConfs.add(downloadConf);
                }
                break;
        }
        return downloadConfs;
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; if none does, startActivity throws
     * ActivityNotFoundException.
     */
    public static void openUrlInBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Opens the URL in a Custom Tab with the builder's default settings.
     */
    public static void openInCustomTab(Activity activity, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    /**
     * Writes content as bytes in the platform default charset to folder/filename, replacing any
     * existing file. Returns true only when the write completed, and false when the folder does
     * not exist (FileNotFoundException) or the write fails.
     */
    private static boolean writeTextFile(String folder, String filename, String content) {
        boolean result = false;
        File textFile = new File(folder, filename);

        try (FileOutputStream fos = new FileOutputStream(textFile)) {
            fos.write(content.getBytes());
            fos.close();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the stored document, or null when parsing fails or index.html cannot be written; in
     * both of those cases nothing is added to the index.
     */
    public static Object createDocument(Context context, WISDefinitions.ProductType productType, String documentResponse) {
        HashMap<Integer, Object> documents = loadDocumentMap(context, productType);
        WISBrochureDocument brochure = null;
        Object documentObject = null;
        WISPublicationDocument publication = null;
        Moshi moshi = new Moshi.Builder()
                .add(new PagesArrayListMoshiAdapter())
                .add(new ResourcesArrayListMoshiAdapter())
                .build();
        ParameterizedType typeMap = Types.newParameterizedType(Map.class, Integer.class, Object.class);
        JsonAdapter<Map<Integer, Object>> jsonAdapter = moshi.adapter(typeMap);
        String productDirectory = WISProductServices.getProductDirectory(context, productType);
        switch (productType) {
            case WISProductTypeBrochure:
                brochure = parseBrochureDocument(context, productType, documentResponse);
                if (brochure != null) {
                    String dir = WISProductServices.getProductDirectory(context, productType) + "/" +
                            brochure.getDocumentId();
                    // mkdirs on the subfolders also creates the <id> folder itself, which
                    // writeTextFile needs because it does not create folders.
                    ensureDirectory(dir + "/Pages", productType);
                    ensureDirectory(dir + "/Resources", productType);
                    // For brochures the HTML sits in the title field, because
                    // parseBrochureDocument stores the "html" key there.
                    if (writeTextFile(dir, "index.html", brochure.getTitle())) {
                        Log.i("WISBrochureProduct", "index.html was successfully created.");
                        // Emptied after the file is written so the index keeps only metadata; the
                        // page itself is served from index.html through the file URL stored on the
                        // document.
                        brochure.setTitle("");
                        // An existing entry with the same id is replaced by the new document.
                        documents.put(brochure.getDocumentId(), brochure);
                        documentObject = brochure;
                    } else {
                        Log.e("WISBrochureProduct", "index.html was not created.");
                    }
                }
                break;

            case WISProductTypePublication:
                publication = parsePublicationDocument(context, productType, documentResponse);
                if (publication != null) {
                    String dir = WISProductServices.getProductDirectory(context, productType) + "/" +
                            publication.getId();
                    ensureDirectory(dir + "/Pages", productType);
                    ensureDirectory(dir + "/Resources", productType);
                    if (writeTextFile(dir, "index.html", publication.getHtml())) {
                        Log.i("WISBrochureProduct", "index.html was successfully created.");
                        publication.setHtml("");
                        documents.put(publication.getId(), publication);
                        documentObject = publication;
                    } else {
                        Log.e("WISBrochureProduct", "index.html was not created.");
                    }
                }
                break;
        }
        // Runs on every call, so a failed parse still rewrites the index with the unchanged map.
        WISJsonServices.writeJsonFile(jsonAdapter.toJson(documents), productDirectory + "/index.json");
        return documentObject;
    }

    /**
     * Each getString, getInt or getJSONArray throws JSONException for a missing or wrongly typed
     * key, and the whole document then becomes null; no field is optional. Keys go into setters
     * with other names: validFrom into query, validTo into region, onlineTo into date,
     * distributorName into url, coverImageURL into pdfUrl, html into title, and the local index
     * file URL into language.
     */
    private static WISBrochureDocument parseBrochureDocument(Context context, WISDefinitions.ProductType productType, String documentString) {
        WISBrochureDocument document = null;
        try {
            JSONObject jsonObject = new JSONObject(documentString);
            document = new WISBrochureDocument();
            document.setDocumentId(jsonObject.getInt("id"));
            document.setName(jsonObject.getString("title"));
            document.setQuery(jsonObject.getString("validFrom"));
            document.setRegion(jsonObject.getString("validTo"));
            document.setDate(jsonObject.getString("onlineTo"));
            document.setPageCount(jsonObject.getInt("numberOfPages"));
            document.setUrl(jsonObject.getString("distributorName"));
            document.setPdfUrl(jsonObject.getString("coverImageURL"));
            document.setTitle(jsonObject.getString("html"));
            String directory = WISProductServices.getProductDirectory(context, productType) + "/" + document.getDocumentId() + "/";
            document.setLanguage("file:///" + directory + "index.html");
            JSONArray arrayPages = jsonObject.getJSONArray("pages");
            ArrayList<WISBrochureDocument.Pages> pagesList = new ArrayList<>();
            for (int i = 0; i < arrayPages.length(); i++) {
                WISBrochureDocument.Pages pages = new WISBrochureDocument.Pages();
                // Per page, thumbnailUrl keeps the file name and caption keeps the local path, so
                // p1.jpg becomes <product dir>/42/Pages/p1.jpg.
                pages.setPageNumber(arrayPages.getJSONObject(i).getInt("page"));
                pages.setImageUrl(arrayPages.getJSONObject(i).getString("url"));
                pages.setThumbnailUrl(arrayPages.getJSONObject(i).getString("fileName"));
                pages.setCaption(directory + "Pages/" + pages.getThumbnailUrl());
                pagesList.add(pages);
            }
            document.setPages(pagesList);
            JSONArray arrayResources = jsonObject.getJSONArray("resources");
            ArrayList<WISBrochureDocument.Resources> resourceList = new ArrayList<>();
            for (int i = 0; i < arrayResources.length(); i++) {
                WISBrochureDocument.Resources resources = new WISBrochureDocument.Resources();
                // Per resource, fileName keeps the remote url, filePath keeps the file name, and
                // mimeType keeps the local path under Resources/.
                resources.setFileName(arrayResources.getJSONObject(i).getString("url"));
                resources.setFilePath(arrayResources.getJSONObject(i).getString("fileName"));
                resources.setMimeType(directory + "Resources/" + resources.getFilePath());
                resourceList.add(resources);
            }
            document.setResources(resourceList);
        } catch (JSONException e) {
            e.printStackTrace();
            document = null;
        }
        return document;
    }

    /**
     * Same steps as parseBrochureDocument, but into publication fields named like the JSON keys;
     * any missing key makes the result null.
     */
    private static WISPublicationDocument parsePublicationDocument(Context context, WISDefinitions.ProductType productType, String documentString) {
        WISPublicationDocument document = null;
        try {
            JSONObject jsonObject = new JSONObject(documentString);
            document = new WISPublicationDocument();
            document.setId(jsonObject.getInt("id"));
            document.setTitle(jsonObject.getString("title"));
            document.setOnlineFrom(jsonObject.getString("onlineFrom"));
            document.setOnlineTo(jsonObject.getString("onlineTo"));
            document.setNumberOfPages(jsonObject.getInt("numberOfPages"));
            document.setCoverImageUrl(jsonObject.getString("coverImageURL"));
            document.setHtml(jsonObject.getString("html"));
            String directory = WISProductServices.getProductDirectory(context, productType) + "/" + document.getId() + "/";
            // indexUrl is what WISPublicationService later loads into the WebView.
            document.setIndexUrl("file:///" + directory + "index.html");
            JSONArray arrayPages = jsonObject.getJSONArray("pages");
            ArrayList<WISPublicationDocument.Pages> pagesList = new ArrayList<>();
            for (int i = 0; i < arrayPages.length(); i++) {
                WISPublicationDocument.Pages pages = new WISPublicationDocument.Pages();
                pages.setPage(arrayPages.getJSONObject(i).getInt("page"));
                pages.setUrl(arrayPages.getJSONObject(i).getString("url"));
                pages.setFileName(arrayPages.getJSONObject(i).getString("fileName"));
                // Local paths use the same Pages/ and Resources/ folders that createDownloadConfs
                // downloads into.
                pages.setLocalPath(directory + "Pages/" + pages.getFileName());
                pagesList.add(pages);
            }
            document.setPages(pagesList);
            JSONArray arrayResources = jsonObject.getJSONArray("resources");
            ArrayList<WISPublicationDocument.Resources> resourceList = new ArrayList<>();
            for (int i = 0; i < arrayResources.length(); i++) {
                WISPublicationDocument.Resources resources = new WISPublicationDocument.Resources();
                resources.setUrl(arrayResources.getJSONObject(i).getString("url"));
                resources.setFileName(arrayResources.getJSONObject(i).getString("fileName"));
                resources.setLocalPath(directory + "Resources/" + resources.getFileName());
                resourceList.add(resources);
            }
            document.setResources(resourceList);
        } catch (JSONException e) {
            e.printStackTrace();
            document = null;
        }
        return document;
    }

    /**
     * Launches WISWebDocumentActivity with the URL, the identifier, the product type as an int and
     * the browser conf as extras under fixed string keys.
     */
    public static void startDocumentActivity(Activity activity, String brochureUrl, int identifier, int productType, WISDocumentBrowserConf conf) {
        Intent intent = new Intent(activity, WISWebDocumentActivity.class);
        intent.putExtra("brochureUrlTag", brochureUrl);
        intent.putExtra("identifierTag", identifier);
        intent.putExtra("productTypeTag", productType);
        intent.putExtra("documentBrowserConf", conf);
        activity.startActivity(intent);
    }
}
