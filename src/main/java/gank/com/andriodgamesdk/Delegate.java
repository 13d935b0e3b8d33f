/*
 * Static fields hold one listener of each kind for the whole process, with no locking. Setting a
 * field replaces the previous listener. Each field stays null until the game sets it, so code that
 * calls a listener must null-check it first. A stored listener, and anything it refers to, stays
 * reachable until its field is overwritten.
 */
package gank.com.andriodgamesdk;

import com.gank.sdkcommunication.listener.SdkCertificationListener;
import com.gank.sdkcommunication.listener.SdkErrorListener;
import com.gank.sdkcommunication.listener.SdkExitListener;
import com.gank.sdkcommunication.listener.SdkInitListener;
import com.gank.sdkcommunication.listener.SdkLoginListener;
import com.gank.sdkcommunication.listener.SdkMenuListener;
import com.gank.sdkcommunication.listener.SdkPayListener;
import com.gank.sdkcommunication.listener.SdkSerivceListener;

/**
 * The game's listeners, kept where the SDK's screens can reach them.
 */
public class Delegate {
    public static SdkInitListener sdkInitListener;
    public static SdkLoginListener sdkLoginListener;
    public static SdkMenuListener sdkMenuListener;
    public static SdkExitListener sdkExitListener;
    public static SdkPayListener sdkPayListener;
    public static SdkErrorListener sdkErrorListener;
    public static SdkCertificationListener sdkCertificationListener;
    public static SdkSerivceListener sdkSerivceListener;
}
