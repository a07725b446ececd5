/*
 * Wraps one row for a sectioned BaseQuickAdapter list: either a header row built from a title, a
 * "more" flag and a footer, or a content row holding one LivePlayed. The index is set only through
 * its setter.
 */
package com.melvetra.goldfishfinance.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PlayedSection extends SectionEntity<LivePlayed> {
    public String header;
    public LivePlayed livePlayed;
    private String footer;
    private int index;
    private boolean isMore;

    /**
     * Header rows pass the title to SectionEntity and also keep their own copy in header;
     * livePlayed stays null.
     */
    public PlayedSection(boolean isHeader, String header, boolean isMore, String footer) {
        super(isHeader, header);
        this.isMore = isMore;
        this.header = header;
        this.footer = footer;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isMore() {
        return isMore;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Content rows leave header and footer null and isMore false.
     */
    public PlayedSection(LivePlayed livePlayed) {
        super(livePlayed);
        this.livePlayed = livePlayed;
    }

    @Override
    public String toString() {
        return "PlayedSection{" +
                "isMore=" + isMore +
                ", header='" + header + '\'' +
                '}';
    }
}
