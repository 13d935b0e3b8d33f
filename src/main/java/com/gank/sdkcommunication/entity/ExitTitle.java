package com.gank.sdkcommunication.entity;

/**
 * Texts of the exit dialog: its title and the two buttons.
 */
public class ExitTitle {
    private String title = "退出游戏么";
    private String exit = "确定";
    private String cancel = "取消";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getExit() { return exit; }
    public void setExit(String exit) { this.exit = exit; }
    public String getCancel() { return cancel; }
    public void setCancel(String cancel) { this.cancel = cancel; }
}
