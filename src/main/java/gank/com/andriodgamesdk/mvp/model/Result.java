/*
 * Mirrors the answer's nesting: data wraps user, so callers reach the player with
 * getData().getUser(), checking each step for null.
 */
package gank.com.andriodgamesdk.mvp.model;

import com.gank.sdkcommunication.entity.User;

/**
 * The binding answer: {"code":0,"msg":"...","data":{"user":{...}}}. code is read as text.
 */
public class Result {
    /**
     * The code is text, so test it with "0".equals(getCode()).
     */
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private User user;

        public User getUser() {
            return user;
        }
    }
}
