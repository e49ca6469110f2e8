/*
 * Shared click callbacks whose methods all default to doing nothing, so each dialog's listener
 * overrides only the buttons it handles.
 */
package com.galneza.wight;

import android.view.View;

/**
 * Clicks of two kinds of dialogs: SdkDialog reports any button through onClick, the update dialogs
 * of DialogActivity report their install, exit and remind-later buttons. An implementer overrides
 * the ones of its dialog.
 */
public interface DialogClickListener {
    default void onClick(SdkDialog dialog, View view) {
    }

    default void onInstall(View view) {
    }

    default void onExit(View view) {
    }

    default void onRemindLater(View view) {
    }
}
