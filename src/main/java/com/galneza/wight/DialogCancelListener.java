/*
 * Receives the tapped cancel view; the LoadingDialog is not dismissed for it.
 */
package com.galneza.wight;

import android.view.View;

/**
 * The cancel button of a LoadingDialog.
 */
public interface DialogCancelListener {
    void onCancel(View view);
}
