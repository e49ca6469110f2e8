/*
 * One-method callback for clicks on the pay frame's record button.
 */
package com.galneza.module.pay.record;

/**
 * Click on the pay frame's record button.
 */
public interface PayRecordCallback {
    void onRecord();
}
