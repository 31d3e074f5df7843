/*
 * Filled from each entry of the modules list in modules.json, it holds the inherited module name,
 * a free-form map of custom values, and the title's size, font, color and margins. Each field's
 * initializer remains in force when the JSON leaves that key out.
 */
package com.velrotor.reader.base.model.json.configuration;

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * A module configured by a map of custom values, with the title style that applies where a custom
 * value is missing.
 */
public class CustomModuleConfiguration extends ModuleItemConfiguration {

    /**
     * Starts empty, so an entry without customValues gives an empty map rather than null.
     */
    private Map<String, Object> customValues = new HashMap<>();
    private boolean fillContainer;
    private float moduleTitleSize = 18f;
    private String moduleTitleFont = "";
    private String moduleTitleColor = "#202020";
    private int leftMargin = 16;
    private int marginBelowTitle = 8;

    public Map<String, Object> getCustomValues() {
        return customValues;
    }

    public boolean getFillContainer() {
        return fillContainer;
    }

    public float getModuleTitleSize() {
        return moduleTitleSize;
    }

    public String getModuleTitleFont() {
        return moduleTitleFont;
    }

    public String getModuleTitleColor() {
        return moduleTitleColor;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getMarginBelowTitle() {
        return marginBelowTitle;
    }
}
