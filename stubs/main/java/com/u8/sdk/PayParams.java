package com.u8.sdk;

/**
 * Stand-in for the U8 framework's pay parameters, which the game fills in for one purchase (price
 * in yuan).
 */
public class PayParams {
    public String productId;
    public String productName;
    public int price;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String orderID;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getOrderID() {
        return orderID;
    }
}
