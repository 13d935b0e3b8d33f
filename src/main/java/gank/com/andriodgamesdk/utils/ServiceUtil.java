/*
 * Starts the timing services for a logged-in user according to the certification state that
 * GankSdk reports. The listener is stored in Delegate first, so the services can reach it. For an
 * uncertified user, the DateUtil.hourDiff value between createtime and now chooses between the
 * certification alert and the countdowns. A teen user gets the minor countdown with
 * shutdownService set to false, while every other state sets that flag to true.
 */
package gank.com.andriodgamesdk.utils;

import android.app.Activity;

import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkCertificationListener;
import com.gank.sdkcommunication.listener.SdkSerivceListener;

import gank.com.andriodgamesdk.Delegate;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.enumcommon.StateCertification;
import gank.com.andriodgamesdk.service.CountDownTimeLoginService;
import gank.com.andriodgamesdk.service.CountDownTimeMinorService;
import gank.com.andriodgamesdk.service.CountDownTimeService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceUtil {
    public static void startLoginService(Activity activity, User user, SdkSerivceListener sdkSerivceListener) {
        Delegate.sdkSerivceListener = sdkSerivceListener;
        StateCertification gameSdkCertification = GankSdk.getInstance().getGameSdkCertification(activity);
        if (gameSdkCertification == StateCertification.UNCERT) {//未实名认证
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            float miutes = DateUtil.hourDiff(user.getCreatetime(), sdf.format(new Date()));
            // Once the value reaches 1000, the alert is shown with empty callbacks, and no
            // countdown starts from this branch.
            if (miutes - (1000) >= 0) {
                GankSdk.getInstance().sdkGameCertificationAlert(activity, true, new SdkCertificationListener() {
                    @Override
                    public void certificationSucess(int age, String msg) {
                    }

                    @Override
                    public void certificationFail(String msg) {
                    }

                    @Override
                    public void certificationLate() {
                    }
                });
            } else {
                //两个计时服务
                int miutesInt = (int) (miutes * 60 / 1000);
                // miutesInt is miutes scaled by 60/1000 and truncated. For example, 500 gives 30,
                // which is under 55, so the login countdown starts as well as the main one; 950
                // gives 57, so only the main countdown starts.
                if (miutesInt < 55) {
                    CountDownTimeLoginService.startCountDown(activity);
                }

                CountDownTimeService.startCountDown(activity, miutesInt);
            }
        }
        if (gameSdkCertification == StateCertification.TEEN) {//未成年
            MvUtil.putBoolean(activity, "shutdownService", false);//每次还原
            CountDownTimeMinorService.startCountDown(activity);
        } else {
            MvUtil.putBoolean(activity, "shutdownService", true);
        }
    }
}
