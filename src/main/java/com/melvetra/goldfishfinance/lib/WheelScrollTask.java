/*
 * Animates a fling on a WheelView from a timer thread. Each run moves scrollOffset by a tenth of
 * the distance still left and posts a redraw message to the view's handler. When the distance is
 * spent, or a non-looping wheel reaches an end, it stops the scroll and posts a snap message
 * instead.
 */
package com.melvetra.goldfishfinance.lib;

import java.util.TimerTask;

final class WheelScrollTask extends TimerTask {
	final WheelView wheelView;

	WheelScrollTask(WheelView wheelView, int flingDistance) {
		this.wheelView = wheelView;
		initialDistance = flingDistance;
		// MAX_VALUE marks that run has not started yet, so the first run loads initialDistance.
		remainingDistance = Integer.MAX_VALUE;
		step = 0;
	}

	@Override
	public final void run() {
		if (remainingDistance == Integer.MAX_VALUE) {
			remainingDistance = initialDistance;
		}
		// Each step is 10% of what remains, truncated toward zero, so from 100 the steps go 10, 9,
		// 8, 7. Below 10 the truncation gives 0, so the sign is used to force a step of 1 or -1.
		step = (int) (remainingDistance * 0.1F);
		if (step == 0) {
			if (remainingDistance < 0) {
				step = -1;
			} else {
				step = 1;
			}
		}

		if (Math.abs(remainingDistance) <= 1) {
			this.wheelView.stopScroll();
			this.wheelView.handler.sendEmptyMessage(WheelViewHandler.MESSAGE_SNAP);
			return;
		}
		this.wheelView.scrollOffset += step;

		if (!this.wheelView.loop) {
			float topLimit =
				this.wheelView.itemHeight * (this.wheelView.getItemsCount() - 1 - this.wheelView.initialPosition);
			float bottomLimit = -this.wheelView.initialPosition * this.wheelView.itemHeight;
			// A step that reaches either limit is undone before stopping. For example, itemHeight
			// 40, 5 items and initialPosition 2 give limits of -80 and 80.
			if (this.wheelView.scrollOffset <= bottomLimit || this.wheelView.scrollOffset >= topLimit) {
				this.wheelView.scrollOffset -= step;
				this.wheelView.stopScroll();
				this.wheelView.handler.sendEmptyMessage(WheelViewHandler.MESSAGE_SNAP);
				return;
			}
		}

		this.wheelView.handler.sendEmptyMessage(WheelViewHandler.MESSAGE_SCROLL);
		// Remaining distance shrinks only after a step has been applied.
		remainingDistance -= step;
	}

	int initialDistance;
	int step;
	int remainingDistance;
}
