/*
 * Application subclass that runs the plugin base setup on process start, hands itself to the
 * GankSdk singleton, then reads the channel and SDK version from HumeSDK.
 */
package cc.solrelor.star.gank;

import com.bytedance.hume.readapk.HumeSDK;

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.PluginApplication;

public class GameApplication extends PluginApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        GankSdk.getInstance().setApplication(this);
        getChannel();
    }
    public void getChannel() {
        String strChannel = HumeSDK.getChannel(this);// 获取渠道号，将自动读取保存在APK中的渠道信息

        String version = HumeSDK.getVersion();// sdk版本号
    }



}
