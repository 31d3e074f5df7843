/*
 * ModulesFragment sets configuration, fragment and region right after the factory creates a
 * module. ModulesAdapter then calls createViewHolder, bindViewHolder and the attach and detach
 * hooks with holders this module made.
 */
package com.velrotor.reader.base.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.RegionItemConfiguration

/**
 * A module of the start screen: it creates and binds its own view holder from its configuration.
 */
abstract class VLModule<VH : ModuleViewHolder, C : ModuleItemConfiguration> {

    /**
     * lateinit: getConfiguration throws until setConfiguration has run.
     */
    private lateinit var moduleConfiguration: C
    private var moduleFragment: Fragment? = null
    /**
     * Stays null when modules.json has no region.
     */
    private var regionItemConfiguration: RegionItemConfiguration? = null

    abstract fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): VH

    abstract fun bindViewHolder(holder: VH, position: Int)

    abstract fun onViewAttached(holder: VH)

    abstract fun onViewDetached(holder: VH)

    /**
     * No height limit unless a subclass overrides it.
     */
    open fun getMaxHeight(): Int = Int.MAX_VALUE

    fun getConfiguration(): C = moduleConfiguration

    fun setConfiguration(configuration: C) {
        moduleConfiguration = configuration
    }

    fun getFragment(): Fragment? = moduleFragment

    fun setFragment(fragment: Fragment?) {
        moduleFragment = fragment
    }

    fun getRegionItemConfiguration(): RegionItemConfiguration? = regionItemConfiguration

    fun setRegionItemConfiguration(configuration: RegionItemConfiguration?) {
        regionItemConfiguration = configuration
    }
}
