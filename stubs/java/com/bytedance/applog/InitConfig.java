// Stand-in for the ByteDance AppLog SDK's InitConfig (not served by any registry): keeps the app id and
// channel (AppLog.init records them); the other settings are taken and dropped.
package com.bytedance.applog;

public class InitConfig {
    public final String aid;
    public final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setLogger(ILogger logger) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
