/*
 * Checks that BuyItem formats a product as its description, an en dash, then its price, using
 * strings from the Robolectric application.
 */
package com.velrotor.reader.ui.buy.data;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.SkuDetails;
import com.velrotor.reader.base.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuyItemTest {

    @Test
    public void descriptionComesBeforePrice() throws Exception {
        // SkuDetails is built from its JSON form, here holding id, type, price and description.
        SkuDetails sku = new SkuDetails("{\"productId\":\"monthly\",\"type\":\"subs\",\"price\":\"49 kr\",\"description\":\"One month\"}");
        assertEquals("One month – 49 kr",
                new BuyItem(sku).formatDescriptionPrice(new AppResources(RuntimeEnvironment.getApplication())));
    }
}
