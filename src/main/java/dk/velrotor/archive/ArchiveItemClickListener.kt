/*
 * Receives the archive item a click refers to.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt

interface ArchiveItemClickListener {
    fun onItemClicked(item: ProvisionalKt.ProvisionalItem)
}
