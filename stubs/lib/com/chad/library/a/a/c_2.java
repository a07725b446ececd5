// Stand-in for BaseRecyclerViewAdapterHelper's BaseSectionQuickAdapter (com.chad.library): section header rows between item rows.
package com.chad.library.a.a;

import java.util.List;

public abstract class c_2<T extends com.chad.library.a.a.b.b> extends b_2<T> {

    protected static final int SECTION_HEADER_VIEW = 0x444;
    private final int sectionHeadResId;

    public c_2(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    /** convertHead: binds a section header row. */
    protected abstract void a(d helper, T item);

    @Override
    int getDefItemViewType(int index) {
        return d().get(index).a ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    boolean isFullSpan(int viewType) {
        return viewType == SECTION_HEADER_VIEW || super.isFullSpan(viewType);
    }

    @Override
    int layoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : super.layoutId(viewType);
    }

    @Override
    void convertRow(d holder, T item) {
        if (item.a) {
            a(holder, item);
        } else {
            b(holder, item);
        }
    }
}
