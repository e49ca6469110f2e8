/*
 * Posted by onRemindLater to rerun update selection for the same app later; any exception is only
 * printed.
 */
package com.galneza.component;

class ReselectUpdateRunnable implements Runnable {
	final UpdateDialogListener clickHandler;

	ReselectUpdateRunnable(UpdateDialogListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public void run() {
		try {
			clickHandler.logic.selectUpdata(clickHandler.app, new ReselectCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
