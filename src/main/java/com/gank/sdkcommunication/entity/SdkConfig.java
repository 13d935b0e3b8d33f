/*
 * Carries the game's init options to the SDK as one object: the game fills it through setters, and
 * the SDK reads it through getters. Strings hold ids, addresses and texts, the booleans switch
 * behaviour, and exitTitle nests the exit dialog texts. Nothing here checks values or supplies
 * defaults. Unset strings and the nested ExitTitle read as null, and unset flags read as false, so
 * every reader must allow for both.
 */
package com.gank.sdkcommunication.entity;

/**
 * What the game hands to GankSdk.sdkInit.
 */
public class SdkConfig {
    /**
     * Ids and addresses are kept exactly as given, with no trimming or format check at this point.
     */
    private String appid;
    private String channelid;
    private String sub_channelid;
    private String gift_url;
    private String post_url;
    private String contact_url;
    private String sp_config;
    private String sole;
    private String advId;
    private String gankgameid;
    private String gankchannelid;
    private String screenOrentation;
    /**
     * Each flag reads false until its setter is called with true.
     */
    private boolean hidetor;
    private boolean hideui;
    private boolean release;
    private boolean isanti;
    private boolean autoHide;
    private boolean fristInstall;
    /**
     * Stored by reference: changes made to the ExitTitle after setExitTitle show through
     * getExitTitle. It stays null if the game never sets it.
     */
    private ExitTitle exitTitle;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getSub_channelid() {
        return sub_channelid;
    }

    public void setSub_channelid(String sub_channelid) {
        this.sub_channelid = sub_channelid;
    }

    public String getGift_url() {
        return gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getContact_url() {
        return contact_url;
    }

    public void setContact_url(String contact_url) {
        this.contact_url = contact_url;
    }

    public String getSp_config() {
        return sp_config;
    }

    public String getSole() {
        return sole;
    }

    public void setSole(String sole) {
        this.sole = sole;
    }

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getGankgameid() {
        return gankgameid;
    }

    public String getGankchannelid() {
        return gankchannelid;
    }

    public String getScreenOrentation() {
        return screenOrentation;
    }

    public void setScreenOrentation(String screenOrentation) {
        this.screenOrentation = screenOrentation;
    }

    public boolean isHidetor() {
        return hidetor;
    }

    public void setHidetor(boolean hidetor) {
        this.hidetor = hidetor;
    }

    public boolean isHideui() {
        return hideui;
    }

    public void setHideui(boolean hideui) {
        this.hideui = hideui;
    }

    public boolean isRelease() {
        return release;
    }

    /**
     * The getter name is "is" plus the field name, so the field isanti is read as isIsanti.
     */
    public boolean isIsanti() {
        return isanti;
    }

    public void setIsanti(boolean isanti) {
        this.isanti = isanti;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setFristInstall(boolean fristInstall) {
        this.fristInstall = fristInstall;
    }

    public ExitTitle getExitTitle() {
        return exitTitle;
    }

    public void setExitTitle(ExitTitle exitTitle) {
        this.exitTitle = exitTitle;
    }
}
