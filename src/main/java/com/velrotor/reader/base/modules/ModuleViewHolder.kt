/*
 * Base row holder for all modules; subclasses may override view with a narrower type.
 */
package com.velrotor.reader.base.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ModuleViewHolder(open val view: View) : RecyclerView.ViewHolder(view)
