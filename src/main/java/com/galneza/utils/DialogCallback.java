/*
 * Keeps the GameBoxHelper it was made for; onConfirm only calls that helper's downloadBox.
 */
package com.galneza.utils;

/**
 * What GameBoxHelper's TipDialog does when the player confirms the tip (the game box is needed):
 * install the box that ships with the game.
 */
public class DialogCallback {
    final GameBoxHelper helper;

    public DialogCallback(GameBoxHelper helper) {
        this.helper = helper;
    }

    public void onConfirm() {
        helper.downloadBox();
    }
}
