/*
 * One player record, filled from the back end's JSON or through setters. Every field is text
 * except isbind. Fields the answer leaves out stay null, or false for isbind.
 */
package com.gank.sdkcommunication.entity;

/**
 * A signed-in player as the back end answers it and as stored under "currentlogin".
 * usertype "2" is a guest; isverify "0" is not certified; createtime is "yyyy-MM-dd HH:mm:ss".
 */
public class User {
    private String uid;
    private String nickname;
    private String usertype;
    /**
     * usertype and isverify are codes kept as text, so compare them as strings, for example
     * "2".equals(getUsertype()) for a guest, not as numbers.
     */
    private String isverify;
    /**
     * Age as text. Convert it before comparing, because as strings "9" sorts after "18".
     */
    private String userage;
    private boolean isbind;
    private String loginurl;
    private String createtime;
    private String openname;
    private String password;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getIsverify() {
        return isverify;
    }

    public void setIsverify(String isverify) {
        this.isverify = isverify;
    }

    public String getUserage() {
        return userage;
    }

    public void setUserage(String userage) {
        this.userage = userage;
    }

    public boolean isIsbind() {
        return isbind;
    }

    /**
     * The setter is named setBind, while the field and its getter use isbind.
     */
    public void setBind(boolean isbind) {
        this.isbind = isbind;
    }

    public String getLoginurl() {
        return loginurl;
    }

    public void setLoginurl(String loginurl) {
        this.loginurl = loginurl;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setOpenname(String openname) {
        this.openname = openname;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
