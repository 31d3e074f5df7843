/*
 * Shows archive items as cover images with a date title, using a ListAdapter that diffs through
 * ArchiveDiffCallback. onCreateViewHolder inflates one item layout per row, and the ViewHolder
 * looks up its two views once. onBindViewHolder fills those views from the item at that position.
 * It loads the cover through Glide and passes cover taps to the callback.
 */
package dk.velrotor.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.view.AspectImageView

internal class ArchiveAdapter(
    private val callback: ArchiveItemClickListener
) : ListAdapter<ProvisionalKt.ProvisionalItem, ArchiveAdapter.ViewHolder>(
    ArchiveDiffCallback.create()
) {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * as? yields null when the id is missing or has another view type. Every use below goes
         * through ?. and is skipped in that case.
         */
        val titleView: TextView? = view.findViewById<View>(R.id.lg_archive_item_date_title) as? TextView
        val coverView: AspectImageView? = view.findViewById<View>(R.id.lg_archive_item_cover) as? AspectImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lg_archive_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val provisionalItem = getItem(position)

        // Sizing the cell before the image arrives keeps it from resizing on load. Without a front
        // page, a recycled holder keeps its previous ratio.
        provisionalItem.largestFrontPage?.let {
            holder.coverView?.setAspectRatio(it.width, it.height)
        }

        // An item dated today or the day before gets Priority.HIGH, and any other date gets
        // NORMAL.
        val isHighPriority = provisionalItem.publicationDate == DateHelper.getCurrentDate() ||
                provisionalItem.publicationDate == DateHelper.getPreviousDate()

        holder.coverView?.let {
            // SIZE_ORIGINAL loads the full source resolution instead of the view size.
            // DiskCacheStrategy.ALL caches both the source and the decoded data.
            Glide
                .with(it)
                .load(provisionalItem.coverImageUrl)
                .apply(
                    RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(if (isHighPriority) Priority.HIGH else Priority.NORMAL)
                )
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(it)
        }

        holder.titleView?.let {
            // Only the first character is title-cased and the rest stays as formatted, so "monday"
            // becomes "Monday".
            it.text = provisionalItem.formattedPublicationDateDetailed.replaceFirstChar { c -> c.titlecase() }
        }

        // The listener is replaced on each bind, so a recycled holder reports the item it was last
        // bound to.
        holder.coverView?.setOnClickListener { view ->
            callback.onItemClicked(provisionalItem)
        }
    }
}
