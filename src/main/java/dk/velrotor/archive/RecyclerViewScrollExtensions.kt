/*
 * Adds a RecyclerView extension that fires a callback when scrolling nears the end of the loaded
 * items. It only works with a GridLayoutManager, because of the cast.
 */
package dk.velrotor.archive

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Calls onScrolledToEnd once the scroll position gets within the threshold of the loaded items' end.
fun RecyclerView.setOnScrolledToEnd(onScrolledToEnd: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        private var lastItemCount = 0
        private val visibleThreshold = 5
        private var isReady = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = layoutManager as GridLayoutManager

            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            val visibleItemCount = layoutManager.childCount

            // The trigger is armed only after the item count grows past the last seen count, so it
            // fires once per batch of new items.
            if (isReady && totalItemCount > lastItemCount) {
                isReady = false
                lastItemCount = totalItemCount
            }

            // Checks run only on scroll state changes. For example, with 40 items, first visible
            // 30 and 8 visible, 10 <= 13 fires the callback. It then waits until the count exceeds
            // 40.
            if (!isReady && totalItemCount - firstVisibleItem <= visibleItemCount + visibleThreshold) {
                onScrolledToEnd()
                isReady = true
            }
        }
    })
}
