/*
 * Serializable record of one play-time upload: the game's package name, a user id, start and end
 * values kept as ints, and the online duration as a float. All fields are private and are reached
 * only through the getters and setters below.
 */
package gank.com.andriodgamesdk.mvp.model;

import java.io.Serializable;

/***  上传游戏使用时长***/

public class TimeUpLoad implements Serializable{

    private float online;//游戏时长
    private String packagename;//包名 游戏
    private int start;//开始时间
    private int end;//结束时间
    private String uid;

    /**
     * Returns the stored int start widened to long, while setStart takes an int and getEnd stays
     * int.
     */
    public long getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public float getOnline() {
        return online;
    }

    public void setOnline(float online) {
        this.online = online;
    }
}
