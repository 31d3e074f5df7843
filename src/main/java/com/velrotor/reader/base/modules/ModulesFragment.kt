/*
 * Each onCreateView reads modules.json from the assets and parses it with Moshi. The application's
 * factory then creates one module per named entry. Each module gets its configuration, this
 * fragment and the shared region, and the modules are returned in a vertical RecyclerView.
 */
package com.velrotor.reader.base.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.json.configuration.AppConfiguration
import de.velvavan.areader.application.ApplicationGenericWrapper

/**
 * Lists the modules of assets/modules.json, each created by its name through the app's VLModuleFactory.
 */
class ModulesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast fails unless the application class is ApplicationGenericWrapper.
        val factory = (requireActivity().application as ApplicationGenericWrapper).vlModuleFactory
        val json = requireContext().assets.open("modules.json").bufferedReader().use { it.readText() }
        // A document that parses to null throws here.
        val configuration = Moshi.Builder().build().adapter(AppConfiguration::class.java).fromJson(json)!!

        // Unregistered names yield null and are dropped, so row indexes count only the created
        // modules.
        val modules = configuration.modules.mapNotNull { moduleConfiguration ->
            factory.createModule(moduleConfiguration.moduleName)?.also {
                it.setConfiguration(moduleConfiguration)
                it.setFragment(this)
                it.setRegionItemConfiguration(configuration.region)
            }
        }

        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ModulesAdapter(modules)
        }
    }
}
