/*
 * Checks WISProductServices' brochure storage end to end: creating a document from JSON writes its
 * html under the product directory, loadDocumentMap reads it back keyed by id, getDocumentJson
 * renders it again, and removeDocument deletes both entry and folder. It also checks that
 * incomplete JSON stores nothing, ProductType.fromValue, and a WISDocumentBrowserConf round trip
 * through a Parcel. The static brochureJson and conf helpers are public so other tests reuse them;
 * the downloader test takes its dialog styling from conf.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.velrotor.reader.weekli.weekliwebwidgets.download.WISDocumentBrowserConf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WISProductServicesTest {

    private static final WISDefinitions.ProductType BROCHURE = WISDefinitions.ProductType.WISProductTypeBrochure;

    /**
     * Robolectric gives a fresh application per test, so the stored document map starts empty in
     * each.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A brochure as the document page hands it to downloadDocument. */
    public static String brochureJson(int id, String pageUrl, String resourceUrl) {
        // The id is also put into the html, so index.html's content shows which document was
        // written; one page and one resource each carry a url and a fileName.
        return "{\"id\":" + id + ",\"title\":\"Offers\",\"validFrom\":\"2026-12-01\",\"validTo\":\"2026-12-31\","
                + "\"onlineTo\":\"2027-01-07\",\"numberOfPages\":1,\"distributorName\":\"Shop\","
                + "\"coverImageURL\":\"http://localhost/cover.jpg\",\"html\":\"<html>" + id + "</html>\","
                + "\"pages\":[{\"page\":1,\"url\":\"" + pageUrl + "\",\"fileName\":\"p1.jpg\"}],"
                + "\"resources\":[{\"url\":\"" + resourceUrl + "\",\"fileName\":\"r.css\"}]}";
    }

    /** A browser configuration as it arrives in a Parcel. */
    public static WISDocumentBrowserConf conf(String buttonLabel, boolean enabled) {
        // Values must be written in exactly the order createFromParcel reads them; dropping or
        // swapping one shifts every later field. Checked elsewhere: "#336699" is the background
        // colour, "Saving" the title, "#FFFFFF" its colour, 20 the title size, "Please wait" the
        // footer and "#00FF00" the progress colour.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("#336699");
        parcel.writeString("Saving");
        parcel.writeString("#FFFFFF");
        parcel.writeInt(20);
        parcel.writeString("#EEEEEE");
        parcel.writeInt(14);
        parcel.writeString("Please wait");
        parcel.writeString("#DDDDDD");
        parcel.writeInt(12);
        parcel.writeString("#00FF00");
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(buttonLabel);
        parcel.writeBoolean(enabled);
        // Rewinds so createFromParcel reads from the first value written instead of the end.
        parcel.setDataPosition(0);
        return WISDocumentBrowserConf.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void storedDocumentsAreCreatedLoadedAndRemoved() throws Exception {
        String dir = WISProductServices.getProductDirectory(context, BROCHURE);
        WISBrochureDocument created = (WISBrochureDocument) WISProductServices.createDocument(
                context, BROCHURE, brochureJson(5, "http://localhost/p1.jpg", "http://localhost/r.css"));
        assertEquals(5, created.getDocumentId());
        // createDocument writes the JSON's html to <product directory>/<id>/index.html.
        assertEquals("<html>5</html>", new String(Files.readAllBytes(new File(dir + "/5/index.html").toPath())));

        WISBrochureDocument stored = (WISBrochureDocument) WISProductServices.loadDocumentMap(context, BROCHURE).get(5);
        assertEquals("file:///" + dir + "/5/index.html", stored.getLanguage());
        assertEquals("2026-12-31", stored.getRegion());
        // A page's "url" comes back from getImageUrl, a resource's "fileName" from getFilePath.
        assertEquals("http://localhost/p1.jpg", stored.getPages().get(0).getImageUrl());
        assertEquals("r.css", stored.getResources().get(0).getFilePath());

        JSONObject json = WISProductServices.getDocumentJson(context, BROCHURE, 5);
        assertEquals("Offers", json.getString("title"));
        assertEquals("2026-12-31", json.getString("validTo"));
        // In the rendered JSON the page URL appears under "imageUrl", not the input's "url".
        assertEquals("http://localhost/p1.jpg", json.getJSONArray("pages").getJSONObject(0).getString("imageUrl"));

        WISProductServices.removeDocument(context, BROCHURE, 5);
        assertTrue(WISProductServices.loadDocumentMap(context, BROCHURE).isEmpty());
        // Removal deletes the whole <id> folder, not just index.html.
        assertFalse(new File(dir + "/5").exists());
    }

    @Test
    public void invalidDocumentJsonStoresNothing() {
        // Only id and title are given, so creation returns null and neither a map entry nor a
        // folder for id 6 is left.
        assertNull(WISProductServices.createDocument(context, BROCHURE, "{\"id\":6,\"title\":\"Offers\"}"));
        assertTrue(WISProductServices.loadDocumentMap(context, BROCHURE).isEmpty());
        assertFalse(new File(WISProductServices.getProductDirectory(context, BROCHURE) + "/6").exists());
    }

    @Test
    public void productTypeFromValue() {
        assertEquals(WISDefinitions.ProductType.WISProductTypePublication, WISDefinitions.ProductType.fromValue(2));
        // A value with no matching type maps to none rather than throwing.
        assertEquals(WISDefinitions.ProductType.none, WISDefinitions.ProductType.fromValue(5));
    }

    @Test
    public void browserConfSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        // conf builds the first instance from a hand-written parcel; writing it out and reading it
        // back checks writeToParcel against the same field order.
        conf("Close", true).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WISDocumentBrowserConf copy = WISDocumentBrowserConf.CREATOR.createFromParcel(parcel);
        assertEquals("#336699", copy.getBackgroundColor());
        assertEquals(20, copy.getTitleSize());
        assertEquals("#00FF00", copy.getProgressColor());
        assertEquals("Close", copy.getButtonLabel());
        assertTrue(copy.isEnabled());
    }
}
