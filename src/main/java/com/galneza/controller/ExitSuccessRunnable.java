/*
 * Posted 100 ms after exit confirmation. It reports "exit" to the exit listener when one was
 * given.
 */
package com.galneza.controller;

class ExitSuccessRunnable implements Runnable {
    final ExitDialogCallback outer;

    ExitSuccessRunnable(ExitDialogCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.exitListener != null) {
            this.outer.exitListener.ExitSuccess("exit");
        }
    }
}
