/*
 * Both amounts are floats that default to 0 and are only read here.
 */
package com.galneza.remote.bean;

/**
 * 代金券：满 minAmount 减 discount
 */
public class Coupon {
    private float discount;
    private float minAmount;

    public float getDiscount() {
        return discount;
    }

    public float getMinAmount() {
        return minAmount;
    }
}
