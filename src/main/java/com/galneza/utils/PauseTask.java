package com.galneza.utils;

/**
 * Posted by ActivityLifecycleWatcher when the last Activity of the app stops: the player has left
 * the game, so the play time and the guest delay stop counting.
 */
class PauseTask implements Runnable {
    final PlayTimeMonitor monitor;

    PauseTask(PlayTimeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.onGuestPause(null);
    }
}
