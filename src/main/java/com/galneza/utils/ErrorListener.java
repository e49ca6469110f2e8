/*
 * Two callbacks, neither returning a value: one takes a stop code and the other takes no
 * arguments.
 */
package com.galneza.utils;

/**
 * What the play-time monitor reports: a stop (1 rest period, 2 time used up) and the tips before
 * the time runs out.
 */
public interface ErrorListener {
    void onStopPlay(int code);

    void onTips();
}
