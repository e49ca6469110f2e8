/*
 * Takes no arguments. OfferDialog calls it only for btn_ok, after the dialog has closed.
 */
package com.galneza.wight;

/**
 * The confirming button of a single-purpose dialog (follow, game box, tip).
 */
public interface SuccessListener {
    void onSuccess();
}
