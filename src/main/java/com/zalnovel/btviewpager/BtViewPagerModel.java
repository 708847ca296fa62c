/*
 * Describes one page of BtViewPager: getTitle supplies the tab text and getNowClass the fragment
 * class to create, and the fragment then receives this model.
 */
package com.zalnovel.btviewpager;

public class BtViewPagerModel {

    private String title;
    private String pageID;
    private String oneType;
    private String mid;
    /**
     * Must name a class with an accessible no-argument constructor, because BtViewPager creates it
     * with newInstance.
     */
    private Class<? extends BaseFragment> nowClass;

    //自己根据情况取不取
    public String getOneType() {
        return oneType;
    }

    public void setOneType(String oneType) {
        this.oneType = oneType;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public Class<? extends BaseFragment> getNowClass() {
        return nowClass;
    }

    public void setNowClass(Class<? extends BaseFragment> nowClass) {
        this.nowClass = nowClass;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
