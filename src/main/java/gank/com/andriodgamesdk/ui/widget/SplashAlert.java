/*
 * Shows a full-screen, title-less splash dialog that fades in the layout's image and then fades in
 * a second image. After the second fade finishes it calls the listener's splashEnd. The dialog
 * does not dismiss itself when the sequence ends, and the listener given to the constructor is
 * called without a null check.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gank.sdkcommunication.listener.SdkSplashListener;

import gank.com.andriodgamesdk.R;

public class SplashAlert  extends Dialog {
    private Context mContext;
    private Activity activity;
    private ImageView ivSplash;
    private SdkSplashListener mSdkSplashListener;


    public SplashAlert(Context context,SdkSplashListener sdkSplashListener) {
        super(context, R.style.dialog_full);
        mSdkSplashListener = sdkSplashListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, since window features cannot be
        // requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_alert_splash);
        getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT),
                (ViewGroup.LayoutParams.MATCH_PARENT));

        ivSplash = findViewById(R.id.iv_splash);
        Animation fadeImage1 = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        // A separate Animation instance lets each fade carry its own end listener. The first
        // listener chains into the second fade, and the second one signals the end.
        Animation fadeImage2 = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        ivSplash.startAnimation(fadeImage1);
        fadeImage1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image swaps only after the first fade completes, so both splash images are
                // shown one after the other, never at the same time.
                ivSplash.setImageResource(R.drawable.splash2);
                ivSplash.startAnimation(fadeImage2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeImage2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSdkSplashListener.splashEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }
}
