/*
 * Holds the sort key and direction for a share listing, set once in the constructor and then only
 * read through the two getters.
 */
package com.brivatia.smbj.bean;

/**
 * Sort choice of a share listing. sortType 1 is by name, 2 by size, any other by modification
 * time; orderType is the direction.
 */
public class SortSmbType {
    private int sortType;
    private int orderType;

    public SortSmbType(int sortType, int orderType) {
        this.sortType = sortType;
        this.orderType = orderType;
    }

    public int getSortType() {
        return sortType;
    }

    public int getOrderType() {
        return orderType;
    }
}
