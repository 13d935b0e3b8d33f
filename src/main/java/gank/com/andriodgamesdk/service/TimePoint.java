/*
 * A plain mutable holder for three long time points: app creation, SDK initialisation and
 * successful SDK login. Each defaults to 0 and is stored without any check.
 */
package gank.com.andriodgamesdk.service;

public class TimePoint {


    private long appCreatePoint;
    private long sdkInitCreatePoint;
    private long sdkLoginSucessPoint;

    public long getAppCreatePoint() {
        return appCreatePoint;
    }

    public void setAppCreatePoint(long appCreatePoint) {
        this.appCreatePoint = appCreatePoint;
    }

    public long getSdkInitCreatePoint() {
        return sdkInitCreatePoint;
    }

    public void setSdkInitCreatePoint(long sdkInitCreatePoint) {
        this.sdkInitCreatePoint = sdkInitCreatePoint;
    }

    public long getSdkLoginSucessPoint() {
        return sdkLoginSucessPoint;
    }

    public void setSdkLoginSucessPoint(long sdkLoginSucessPoint) {
        this.sdkLoginSucessPoint = sdkLoginSucessPoint;
    }
}
