// Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity (com.chad.library): a section header or an item row.
package com.chad.library.a.a.b;

public abstract class b<T> {
    /** isHeader */
    public boolean a;
    /** t: the item of an item row */
    public T b;
    public String header;

    public b(boolean isHeader, String header) {
        this.a = isHeader;
        this.header = header;
    }

    public b(T t) {
        this.a = false;
        this.b = t;
    }
}
