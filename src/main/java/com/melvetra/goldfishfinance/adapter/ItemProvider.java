/*
 * Index-based access to a sequence of items: the count, the item at an index, and an item's index.
 */
package com.melvetra.goldfishfinance.adapter;

public interface ItemProvider<T> {
    int getCount();

    T getItem(int index);

    int indexOf(T item);
}
