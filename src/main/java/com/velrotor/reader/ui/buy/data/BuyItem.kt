/*
 * Holds one billing SKU and builds its description-and-price text from a localized format string.
 */
package com.velrotor.reader.ui.buy.data

import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

data class BuyItem(
        val skuDetails: SkuDetails
) {

    fun formatDescriptionPrice(appResources: AppResources): String {
        // Description fills the first placeholder, price the second.
        return String.format(appResources.getString(R.string.buy_item_description_price),
                skuDetails.description,
                skuDetails.price)
    }
}
