/*
 * Draws a scrolling column of adapter items as text, with item initialPosition + scrollOffset /
 * itemHeight sitting between two lines in the middle. Touch drags change scrollOffset directly;
 * flings and releases go through scrollBy or smoothScroll, which start a WheelScrollTask on the
 * shared timer. Only one task runs per wheel, because startScroll and setCurrentItem cancel the
 * previous one first.
 */
package com.melvetra.goldfishfinance.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melvetra.goldfishfinance.adapter.ItemProvider;
import com.melvetra.goldfishfinance.listener.IndexListener;

import java.util.Timer;

/**
 * Vertical wheel of items with the selected one in the middle. scrollOffset counts the pixels
 * scrolled from initialPosition (positive moves towards later items); WheelScrollTask eases it to
 * an item boundary, then the listener is told the item through WheelSnapRunnable.
 */
public class WheelView extends View {

	public enum Action {
		FLING, DRAG
	}

	/**
	 * Sets the preferred height: seven item heights when the layout lets the view choose.
	 */
	private static final int VISIBLE_ITEMS = 7;
	/**
	 * Item height is text size times this factor; for example, 54 px text gives 108 px rows.
	 */
	private static final float LINE_SPACING = 2.0F;
	/** Share of the fling speed (px/s) turned into scroll distance. */
	private static final float FLING_FACTOR = 0.25F;
	/** One daemon thread runs the scroll tasks of every wheel. */
	private static Timer timer;

	Handler handler;
	boolean loop = true;
	/**
	 * Not looping, this stays between -initialPosition * itemHeight and (count - 1 -
	 * initialPosition) * itemHeight.
	 */
	int scrollOffset;
	int initialPosition;
	int itemHeight;
	IndexListener onItemSelectedListener;

	private ItemProvider adapter;
	private WheelScrollTask scrollTask;
	private GestureDetector gestureDetector;
	private Paint outerPaint;
	private Paint centerPaint;
	private Paint linePaint;
	/**
	 * Never null, because setDwTxt maps null to an empty string.
	 */
	private String dwTxt = "";
	private String label;
	private float downY;
	/**
	 * The touch-down position and offset let each move event compute an absolute offset instead of
	 * adding deltas.
	 */
	private int downOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new WheelViewHandler(this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// An upward fling has negative velocityY, so the distance is positive and moves
				// towards later items; -2000 px/s gives scrollBy(500).
				scrollBy((int) (-velocityY * FLING_FACTOR));
				return true;
			}
		});
		outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerPaint.setColor(Color.parseColor("#a8a8a8"));
		outerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(Color.parseColor("#2a2a2a"));
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#d5d5d5"));
		// Must run after the paints exist, because it sizes both paints and sets itemHeight, which
		// every division by row height relies on.
		setTextSize(18);
	}

	public void setAdapter(ItemProvider adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getItemsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setCurrentItem(int index) {
		// The running scroll is stopped so it cannot keep moving the offset away from the new
		// item; the index is used as given.
		stopScroll();
		initialPosition = index;
		scrollOffset = 0;
		invalidate();
	}

	/**
	 * The item nearest the middle line: wrapped round when looping, else held to the first or last.
	 */
	public int getCurrentItem() {
		int count = getItemsCount();
		// With itemHeight 60, initialPosition 3 and scrollOffset 100, the index is 3 + round(1.67)
		// = 5. With 4 items, looping gives 1 and not looping gives 3; a raw index of -1 wraps to
		// 3.
		int index = initialPosition + Math.round((float) scrollOffset / itemHeight);
		if (count == 0) {
			return index;
		}
		if (loop) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	/** Unit put after every item, e.g. "年" gives "2024年". */
	public void setDwTxt(String dwTxt) {
		this.dwTxt = dwTxt == null ? "" : dwTxt;
		invalidate();
	}

	/** Text drawn once, right of the middle item. */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setOnItemSelectedListener(IndexListener listener) {
		this.onItemSelectedListener = listener;
	}

	/** Size in sp. */
	public void setTextSize(int size) {
		float px = size * getResources().getDisplayMetrics().scaledDensity;
		outerPaint.setTextSize(px);
		centerPaint.setTextSize(px);
		// Kept at 1 or more so that no division by itemHeight hits zero.
		itemHeight = Math.max(1, (int) (px * LINE_SPACING));
		// Layout is requested because the measured height depends on itemHeight.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.loop = cyclic;
		invalidate();
	}

	/** Eases the wheel to the nearest item boundary. */
	void smoothScroll(Action action) {
		// Normalising the modulo handles negative offsets. With itemHeight 60, an offset of -70
		// gives mod 50, which is past half, so the wheel moves +10 to -60; an offset of 130 gives
		// mod 10 and moves -10 to 120.
		int mod = ((scrollOffset % itemHeight) + itemHeight) % itemHeight;
		startScroll(mod > itemHeight / 2 ? itemHeight - mod : -mod);
	}

	void stopScroll() {
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
	}

	void notifyItemSelected() {
		if (onItemSelectedListener != null) {
			handler.post(new WheelSnapRunnable(this));
		}
	}

	/** Scrolls about distance pixels, ending on an item and, without looping, inside the list. */
	private void scrollBy(int distance) {
		// Rounds the landing point to a whole row. With itemHeight 60, offset 20 and distance 500,
		// 520 / 60 rounds to 9, giving a target of 540. Not looping, with initialPosition 2 and 5
		// items, the target is clamped to the range -120..120.
		int target = Math.round((float) (scrollOffset + distance) / itemHeight) * itemHeight;
		if (!loop) {
			target = Math.max(-initialPosition * itemHeight,
					Math.min((getItemsCount() - 1 - initialPosition) * itemHeight, target));
		}
		startScroll(target - scrollOffset);
	}

	private void startScroll(int distance) {
		stopScroll();
		if (timer == null) {
			timer = new Timer("wheel-scroll", true);
		}
		scrollTask = new WheelScrollTask(this, distance);
		// The task first runs at once, then every 10 ms, on the single shared timer thread.
		timer.schedule(scrollTask, 0, 10);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only onFling returns true, so a release that ends in a fling skips smoothScroll; the
		// fling's own target already lies on a row.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();
			downY = event.getY();
			downOffset = scrollOffset;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes the offset grow, which shows later items.
			scrollOffset = downOffset + (int) (downY - event.getY());
			if (!loop) {
				scrollOffset = Math.max(-initialPosition * itemHeight,
						Math.min((getItemsCount() - 1 - initialPosition) * itemHeight, scrollOffset));
			}
			invalidate();
			break;

		// Up, cancel and every other action snap the wheel to the nearest row.
		default:
			smoothScroll(Action.DRAG);
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses seven rows unless the parent's spec sets or caps the height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerY = getHeight() / 2F;
		float centerX = getWidth() / 2F;
		// Flooring keeps rest in the range 0..itemHeight-1 for negative offsets too; an offset of
		// -70 with 60 px rows gives steps -2 and rest 50.
		int steps = (int) Math.floor((float) scrollOffset / itemHeight);
		int rest = scrollOffset - steps * itemHeight;
		// Rows needed on each side of the centre, plus one; a 420 px view with 60 px rows gives 4,
		// so k runs from -4 to 5.
		int half = getHeight() / itemHeight / 2 + 1;
		Paint.FontMetrics fm = centerPaint.getFontMetrics();
		// Ascent is negative, so this shift centres the glyphs vertically on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		for (int k = -half; k <= half + 1; k++) {
			int index = initialPosition + steps + k;
			if (loop) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + k * itemHeight - rest;
			// Only the row within half an item of the middle line gets the darker centre paint.
			Paint paint = Math.abs(y - centerY) < itemHeight / 2F ? centerPaint : outerPaint;
			String text = adapter.getItem(index) + dwTxt;
			canvas.drawText(text, centerX, y + baselineShift, paint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2F, getWidth(), centerY - itemHeight / 2F, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2F, getWidth(), centerY + itemHeight / 2F, linePaint);
		if (label != null) {
			String current = adapter.getItem(getCurrentItem()) + dwTxt;
			// Places the label just right of the centred current text, with a gap of one third of
			// the text size.
			float x = centerX + centerPaint.measureText(current) / 2 + centerPaint.getTextSize() / 3;
			centerPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, x, centerY + baselineShift, centerPaint);
			// The alignment is restored because centerPaint is shared with the centred item text
			// on the next draw.
			centerPaint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
