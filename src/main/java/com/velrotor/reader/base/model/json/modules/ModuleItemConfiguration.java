package com.velrotor.reader.base.model.json.modules;

/**
 * One module of the app's module configuration: the name it is registered under in VLModuleFactory.
 */
public class ModuleItemConfiguration {

    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }
}
