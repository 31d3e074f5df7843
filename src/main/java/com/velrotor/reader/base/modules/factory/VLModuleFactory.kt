package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import javax.inject.Inject
import javax.inject.Provider

/**
 * Creates modules by the name they are registered under; each call gives a new module.
 */
class VLModuleFactory @Inject constructor() {

    private val providers = HashMap<String, Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>>()

    fun registerModule(name: String, provider: Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>) {
        providers[name] = provider
    }

    fun createModule(name: String): VLModule<ModuleViewHolder, ModuleItemConfiguration>? = providers[name]?.get()
}
