/*
 * Holds the single PlayTimeMonitor, which is built the first time this class is used.
 */
package com.galneza.utils;

class MonitorHolder {
    static final PlayTimeMonitor INSTANCE = new PlayTimeMonitor();
}
