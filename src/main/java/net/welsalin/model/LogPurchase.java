/*
 * Records one purchase: coin amount, owner id, email, order id, sku and two time values, set
 * through the full constructor or through the setters after the empty one.
 */
package net.welsalin.model;

public class LogPurchase {

    /**
     * A primitive, so it reads 0 when never set.
     */
    private long coin;
    private String ownID;
    private String email;
    private String orderID;
    private String sku;
    /**
     * Boxed, so unlike coin it can stay null.
     */
    private Long purchaseTime;
    /**
     * Typed as Object, so it can hold any value the caller supplies.
     */
    private Object time;

    public LogPurchase() {

    }

    /**
     * Takes coin after sku, not in field order, so callers must pass arguments in this order.
     */
    public LogPurchase(String ownID, String email, String orderID, String sku,
                       long coin, Long purchaseTime, Object time) {
        this.coin = coin;
        this.ownID = ownID;
        this.email = email;
        this.orderID = orderID;
        this.sku = sku;
        this.time = time;
        this.purchaseTime = purchaseTime;
    }

    public long getCoin() {
        return coin;
    }

    public String getEmail() {
        return email;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOwnID() {
        return ownID;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public Object getTime() {
        return time;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOwnID(String ownID) {
        this.ownID = ownID;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTime(Object time) {
        this.time = time;
    }
}
