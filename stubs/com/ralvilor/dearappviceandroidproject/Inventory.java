/*
 * Stand-in for the Play billing helper's inventory (see IabHelper): the product details it knows,
 * by product id.
 */
package com.ralvilor.dearappviceandroidproject;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
