package com.velrotor.reader.base.model

class ProvisionalKt {

    /**
     * One archived issue: [publicationDate] is yyyy-MM-dd, as DateHelper gives it.
     */
    data class ProvisionalItem(
        val publicationDate: String,
        val coverImageUrl: String,
        val formattedPublicationDateDetailed: String,
        val largestFrontPage: FrontPage?
    )

    data class FrontPage(val width: Int, val height: Int)
}
