package com.brirerel.xigua.utils;

/**
 * The line indicator drawn over the pages themselves, taking no room (guide pager).
 */
public class LinePagerIndicatorOverDecoration extends LinePagerIndicatorDecoration {

    public LinePagerIndicatorOverDecoration() {
        super(true);
    }
}
