/*
 * Passes the wheel's current item to its onItemSelectedListener, reading the position when run
 * rather than when built.
 */
package com.melvetra.goldfishfinance.lib;

final class WheelSnapRunnable implements Runnable {
	final WheelView wheelView;

	WheelSnapRunnable(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final void run() {
		this.wheelView.onItemSelectedListener.onSelected(this.wheelView.getCurrentItem());
	}
}
