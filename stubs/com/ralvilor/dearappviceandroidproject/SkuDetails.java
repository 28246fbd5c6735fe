/*
 * Stand-in for the Play billing helper's product details (see IabHelper): a product's price.
 */
package com.ralvilor.dearappviceandroidproject;

public class SkuDetails {
    String mPrice;

    /**
     * Takes the price itself, where the sample's SkuDetails parses JSON.
     */
    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
