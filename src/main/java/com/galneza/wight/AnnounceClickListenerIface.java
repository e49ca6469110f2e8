/*
 * A single callback given the dialog and the tapped view, so the listener can tell the buttons
 * apart.
 */
package com.galneza.wight;

import android.view.View;

/**
 * Click on a button of an AnnounceDialog; the listener decides whether the dialog closes.
 */
public interface AnnounceClickListenerIface {
    void onClick(AnnounceDialog dialog, View view);
}
