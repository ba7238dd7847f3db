/*
 * Plain holder the game fills before PayModule.pay. PayRequestImpl.order sends orderId,
 * productName and price as order_no, product_name and price.
 */
package com.teltarix.sdk.params;

/**
 * 支付订单: the game's order id, what is bought, and its price in fen.
 */
public class PayParams {

    private String orderId;
    private String productName;
    /**
     * If unset it stays 0 and is sent as "0".
     */
    private int price;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
