/*
 * Parameter bundle for a paged query of news parts. It carries the part and parent ids, the app
 * id, a count, two dates, an integer "newold" flag, an order type and a type. Its two constructors
 * differ only in whether they set the type. Every field except top comes from a constructor or a
 * setter; top has its own fixed default.
 */
package com.jh.news.forum.bean;

import java.util.Date;

public class QueryPartNew {
    private String partId;

    private String parentId;

    private int orderType;

    private Date modifytime;

    private int newold;

    private int count;

    /**
     * Starts at 3 for every instance; neither constructor changes it, so only setTop() alters it.
     */
    private int top = 3;

    private String appId;

    private int type;

    private Date datetime;

    /**
     * Leaves type at the int default of 0, so callers that need a type must use the other
     * constructor or call setType().
     */
    public QueryPartNew(String partId, int count, Date datetime, int newold, Date modifytime, String appId,
            String parentId, int orderType) {
        super();
        this.count = count;
        this.appId = appId;
        this.partId = partId;
        this.datetime = datetime;
        this.modifytime = modifytime;
        this.newold = newold;
        this.parentId = parentId;
        this.orderType = orderType;
    }

    /**
     * Same as the other constructor, but also sets type, which is given just before orderType in
     * the argument list.
     */
    public QueryPartNew(String partId, int count, Date datetime, int newold, Date modifytime, String appId,
            String parentId,int type, int orderType) {
        super();
        this.count = count;
        this.appId = appId;
        this.partId = partId;
        this.datetime = datetime;
        this.modifytime = modifytime;
        this.newold = newold;
        this.parentId = parentId;
        this.type = type;
        this.orderType = orderType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getNewold() {
        return newold;
    }

    public void setNewold(int newold) {
        this.newold = newold;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDatetime() {
        return datetime;
    }
    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
