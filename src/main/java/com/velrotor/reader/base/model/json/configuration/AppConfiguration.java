package com.velrotor.reader.base.model.json.configuration;

import com.velrotor.reader.base.model.json.modules.RegionItemConfiguration;

import java.util.List;

/**
 * The app's module configuration (assets/modules.json): the modules to show and the selected region.
 */
public class AppConfiguration {

    private List<CustomModuleConfiguration> modules;
    private RegionItemConfiguration region;

    public List<CustomModuleConfiguration> getModules() {
        return modules;
    }

    public RegionItemConfiguration getRegion() {
        return region;
    }
}
