// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library): a row item of a multi-type adapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** the row's view type, registered with the adapter's addItemType */
    int getItemType();
}
