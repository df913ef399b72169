/*
 * Immutable pair of product id and price that DataManager builds from each catalogue entry; the
 * getter names follow the server's keys.
 */
package org.cocos2dx.javascript.pay;

/** One entry of the recharge catalogue. */
public class RechargeData {
    private final String product_id;
    private final String price;

    public RechargeData(String product_id, String price) {
        this.product_id = product_id;
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPrice() {
        return price;
    }
}
