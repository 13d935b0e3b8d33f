/*
 * Holder for the exit dialog's texts, set and read through paired accessors. Any text left unset
 * reads as null, so display code must allow for that.
 */
package com.gank.sdkcommunication.entity;

/**
 * Texts of the exit dialog: its title and the two buttons.
 */
public class ExitTitle {
    private String title;
    private String exit;
    private String cancel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }
}
