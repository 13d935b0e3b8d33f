package com.gank.sdkcommunication.entity;

import java.io.Serializable;

/**
 * One point report for RecordPointService: the method ("active", "login", "register"), user and install id.
 */
public class PointUpLoad implements Serializable {
    /**
     * Serializable so it can travel in an Intent or Bundle; fields must stay serializable.
     */
    private String method;
    private String uid;
    private String sole;

    /**
     * uid and sole stay null until set.
     */
    public PointUpLoad(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSole() {
        return sole;
    }

    public void setSole(String sole) {
        this.sole = sole;
    }
}
