package com.gank.sdkcommunication.entity;

/**
 * A pay result posted on EventBus: code 0 paid, 1 failed, 2 cancelled.
 */
public class MessageEvent {
    private int code;
    private String message;

    /**
     * No setters: an event is fixed once built, for every subscriber.
     */
    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
