package com.u8.sdk;

import android.content.Intent;

/**
 * Stand-in for the U8 framework's activity callback: the game Activity's lifecycle as U8SDK passes
 * it on. Each method does nothing; a channel SDK overrides those it needs.
 */
public class ActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }
}
