/*
 * Forwards create, bind, attach and detach to the module at the row's index, so the adapter keeps
 * no state beyond the module list it was given.
 */
package com.velrotor.reader.base.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * One row a module; the view type is the module's position, so each module creates its own holder.
 */
class ModulesAdapter(
    private val modules: List<VLModule<ModuleViewHolder, ModuleItemConfiguration>>
) : RecyclerView.Adapter<ModuleViewHolder>() {

    override fun getItemCount() = modules.size

    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder =
        modules[viewType].createViewHolder(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        modules[position].bindViewHolder(holder, position)
    }

    override fun onViewAttachedToWindow(holder: ModuleViewHolder) {
        // Attach and detach get no position, but the view type equals the index of the module that
        // created the holder, so that same module handles these events.
        modules[holder.itemViewType].onViewAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: ModuleViewHolder) {
        modules[holder.itemViewType].onViewDetached(holder)
    }
}
