/*
 * Read from the region object of modules.json and handed to every created module.
 */
package com.velrotor.reader.base.model.json.modules;

import java.util.List;

/**
 * The selected region.
 */
public class RegionItemConfiguration {

    private List<String> regionTitles;

    public List<String> getRegionTitles() {
        return regionTitles;
    }
}
