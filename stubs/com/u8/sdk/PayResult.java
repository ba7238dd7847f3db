package com.u8.sdk;

/** Stand-in for the channel SDK's pay result: the paid order and its product. */
public class PayResult {

    private final String productID;
    private final String orderID;

    public PayResult(String productID, String orderID) {
        this.productID = productID;
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public String getOrderID() {
        return orderID;
    }
}
