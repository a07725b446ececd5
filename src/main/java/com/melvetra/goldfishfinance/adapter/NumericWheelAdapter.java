/*
 * Serves the integers from minValue to maxValue inclusive as wheel items, 0 to 9 by default. Index
 * i holds minValue + i, so indexOf(7) with a minimum of 5 gives 2.
 */
package com.melvetra.goldfishfinance.adapter;

public class NumericWheelAdapter implements ItemProvider {

    private int minValue;
    private int maxValue;

    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        this(0, 9);
    }

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getCount() {
        return maxValue - minValue + 1;
    }

    public int indexOf(Object value) {
        return (Integer) value - minValue;
    }

    public Object getItem(int index) {
        if (index >= 0 && index < getCount()) {
            return minValue + index;
        }
        // Any index outside 0 to getCount() - 1 gives 0, whatever minValue is.
        return 0;
    }
}
