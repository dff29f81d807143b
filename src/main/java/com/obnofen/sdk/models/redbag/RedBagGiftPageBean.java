/*
 * Tracks paging through a player's gift list: the current page, the page count, the page size and
 * the RedBagGiftBean items held.
 */
package com.obnofen.sdk.models.redbag;

import java.util.List;

/**
 * 玩家礼包的数据
 */
public class RedBagGiftPageBean {
    /**
     * Starts at 1, so page numbers are one-based.
     */
    public int currentPageNumber = 1;
    public int maxPageNumber;
    public int maxItemInPage;
    public List<RedBagGiftBean> giftBeanList;

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public List<RedBagGiftBean> getGiftBeanList() {
        return giftBeanList;
    }

    public int getMaxItemInPage() {
        return maxItemInPage;
    }

    public int getMaxPageNumber() {
        return maxPageNumber;
    }

    /**
     * Adds one with no bound check against maxPageNumber; for example, two calls on a fresh object
     * give page 3. Callers must compare against maxPageNumber before loading.
     */
    public void increasePageNumber() {
        currentPageNumber++;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public void setGiftBeanList(List<RedBagGiftBean> giftBeanList) {
        this.giftBeanList = giftBeanList;
    }

    public void setMaxItemInPage(int maxItemInPage) {
        this.maxItemInPage = maxItemInPage;
    }

    public void setMaxPageNumber(int maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }
}
