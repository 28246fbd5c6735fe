/*
 * Stand-in for the Play billing helper's purchase (see IabHelper): the product bought and its
 * order id.
 */
package com.ralvilor.dearappviceandroidproject;

public class Purchase {
    String mSku, mOrderId;

    /**
     * Takes the fields directly, where the sample's Purchase parses them from purchase JSON.
     */
    public Purchase(String sku, String orderId) {
        mSku = sku;
        mOrderId = orderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
