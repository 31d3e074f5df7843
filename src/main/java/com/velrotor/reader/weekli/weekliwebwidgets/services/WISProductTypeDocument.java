/*
 * Loads per-product service settings from the app asset weekliServices.json. getConfig reads the
 * whole asset, picks its "brochure" or "publication" object by the product type given to the
 * constructor, and copies apiKey, hostName, widgetUrl and kioskUrl into an inner Brochure or
 * Publication holder. WISProductServices.buildUrl casts its config argument to these holders. When
 * reading or parsing fails, getConfig returns a bare Object instead, and casting that to a holder
 * throws ClassCastException.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.services;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WISProductTypeDocument {

    Activity activity;
    private WISDefinitions.ProductType productType;

    public WISProductTypeDocument(Activity activity, WISDefinitions.ProductType productType) {
        this.activity = activity;
        this.productType = productType;
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8; any
     * IOException makes the result null.
     */
    private String readServicesJson() {
        String json = null;
        try {
            InputStream inStream = activity.getAssets().open("weekliServices.json");

            int size = inStream.available();

            byte[] buffer = new byte[size];

            inStream.read(buffer);

            inStream.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * getString throws JSONException for a missing key, and getConfig catches it. region and query
     * are not set here, so they stay null unless set later.
     */
    private Brochure parseBrochureConfig(JSONObject jsonObject) throws JSONException {
        Brochure brochureConfig = new Brochure();
        brochureConfig.setApiKey(jsonObject.getString("apiKey"));
        brochureConfig.setHostName(jsonObject.getString("hostName"));
        brochureConfig.setWidgetUrl(jsonObject.getString("widgetUrl"));
        brochureConfig.setKioskUrl(jsonObject.getString("kioskUrl"));
        return brochureConfig;
    }

    /**
     * Publication has no setters for region or query, so those fields are always null in this
     * holder.
     */
    private Publication parsePublicationConfig(JSONObject jsonObject) throws JSONException {
        Publication publicationConfig = new Publication();
        publicationConfig.setApiKey(jsonObject.getString("apiKey"));
        publicationConfig.setHostName(jsonObject.getString("hostName"));
        publicationConfig.setWidgetUrl(jsonObject.getString("widgetUrl"));
        publicationConfig.setKioskUrl(jsonObject.getString("kioskUrl"));
        return publicationConfig;
    }

    /**
     * Reads weekliServices.json from the assets and returns the configuration
     * of the current product type, taken from its "brochure" or "publication" object.
     */
    public Object getConfig() {
        // Starts as a bare Object so every failure path still returns non-null; only a successful
        // parse replaces it.
        Object config = new Object();
        try {
            String json = readServicesJson();
            if (json == null) {
                return config;
            }
            JSONObject jsonObject = new JSONObject(json);
            // If the "brochure" or "publication" object is missing, getJSONObject throws
            // JSONException and config stays a bare Object.
            switch (productType) {
                case WISProductTypeBrochure:
                    config = parseBrochureConfig(jsonObject.getJSONObject("brochure"));
                    break;

                case WISProductTypePublication:
                    config = parsePublicationConfig(jsonObject.getJSONObject("publication"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("configTester", config.toString());
        return config;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing WISProductTypeDocument; the
     * parse methods create them from inside one. hostName is stored but has no getter.
     */
    public class Brochure {
        private String hostName;
        private String widgetUrl;
        private String kioskUrl;
        private String query;
        private String region;
        private String apiKey;

        public String getQuery() {
            return query;
        }

        public String getWidgetUrl() {
            return widgetUrl;
        }

        public String getKioskUrl() {
            return kioskUrl;
        }

        public String getRegion() {
            return region;
        }

        public String getApiKey() {
            return apiKey;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public void setWidgetUrl(String widgetUrl) {
            this.widgetUrl = widgetUrl;
        }

        public void setKioskUrl(String kioskUrl) {
            this.kioskUrl = kioskUrl;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }
    }

    public class Publication {
        private String hostName;
        private String widgetUrl;
        private String kioskUrl;
        private String query;
        private String region;
        private String apiKey;

        public String getQuery() {
            return query;
        }

        public String getWidgetUrl() {
            return widgetUrl;
        }

        public String getKioskUrl() {
            return kioskUrl;
        }

        public String getRegion() {
            return region;
        }

        public String getApiKey() {
            return apiKey;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public void setWidgetUrl(String widgetUrl) {
            this.widgetUrl = widgetUrl;
        }

        public void setKioskUrl(String kioskUrl) {
            this.kioskUrl = kioskUrl;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }
    }
}
