/*
 * Runs wheel actions on the handler's thread by message code: a redraw, a smooth scroll in FLING
 * mode, or a selected-item notification. Any other code is ignored.
 */
package com.melvetra.goldfishfinance.lib;

import android.os.Handler;
import android.os.Message;

final class WheelViewHandler extends Handler {
	final WheelView wheelView;

	WheelViewHandler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case MESSAGE_SCROLL:
			this.wheelView.invalidate();
			break;

		case MESSAGE_JUSTIFY:
			this.wheelView.smoothScroll(WheelView.Action.FLING);
			break;

		case MESSAGE_SNAP:
			this.wheelView.notifyItemSelected();
			break;
		}
	}

	/**
	 * WheelScrollTask sends SCROLL while moving and SNAP when it stops.
	 */
	static final int MESSAGE_SCROLL = 1000;
	static final int MESSAGE_JUSTIFY = 2000;
	static final int MESSAGE_SNAP = 3000;
}
