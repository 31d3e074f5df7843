package dk.velrotor.archive

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.base.model.ProvisionalKt

/**
 * Rows are the same issue when their publication dates match; they rebind when anything else changed.
 */
object ArchiveDiffCallback {

    fun create(): DiffUtil.ItemCallback<ProvisionalKt.ProvisionalItem> =
        object : DiffUtil.ItemCallback<ProvisionalKt.ProvisionalItem>() {
            override fun areItemsTheSame(oldItem: ProvisionalKt.ProvisionalItem, newItem: ProvisionalKt.ProvisionalItem) =
                oldItem.publicationDate == newItem.publicationDate

            override fun areContentsTheSame(oldItem: ProvisionalKt.ProvisionalItem, newItem: ProvisionalKt.ProvisionalItem) =
                oldItem == newItem
        }
}
