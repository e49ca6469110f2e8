/*
 * Runnable posted on PlayTimeMonitor's handler that runs one play-time check per posting.
 */
package com.galneza.utils;

class MonitorTask implements Runnable {
    final PlayTimeMonitor monitor;

    MonitorTask(PlayTimeMonitor pm) {
        super();
        monitor = pm;
    }

    @Override
    public void run() {
        monitor.checkPlayTime();
    }
}
