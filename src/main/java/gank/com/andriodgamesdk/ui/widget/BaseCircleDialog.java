/*
 * Shows a draggable floating logo in a WindowManager window that docks to the left or right screen
 * edge and swaps itself for a menu view when tapped. The constructor builds one LayoutParams
 * object and asks the subclass for the logo and menu views, both wired to one touch listener.
 * show() adds the logo and starts a half-second timer whose finish asks the subclass to shrink the
 * logo toward its edge. Down, move and up events become a drag, an animated slide back to the
 * nearer edge, or a tap that toggles the menu through openMenu(). The LayoutParams are reused for
 * whichever view is attached, and the isExpaned and isDraging flags steer every touch, timer and
 * animator callback.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.gank.sdkcommunication.GameConfig;

import java.util.Timer;
import java.util.TimerTask;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Subclasses supply the two views and react to open, close, drag, shrink and destroy events
 * through the abstract hooks below.
 */
public abstract class BaseCircleDialog {
    public static final int LEFT = 0;
    public static final int RIGHT = LEFT + 1;
    private boolean isDraging;
    private int mDefaultLocation = LEFT;

    /**
     * Side the logo is docked to; floatEventUp rewrites it, and only dismiss() restores the LEFT
     * default.
     */
    private int mHintLocation = mDefaultLocation;
    private WindowManager.LayoutParams wmParams;
    private WindowManager wManager;
    private Window window;
    private int mScreenWidth;
    private CircleImageView logoView;
    private View rightView;
    /**
     * Finger offset inside the view at ACTION_DOWN, so the window moves without jumping under the
     * finger.
     */
    private float mXInView;
    private float mYinview;
    /**
     * Raw screen position at ACTION_DOWN, compared with the latest position to tell a drag from a
     * tap.
     */
    private float mXDownInScreen;
    private float mXInScreen;
    private float mYDownInScreen;
    private float mYInScreen;
    private Context mContext;
    /**
     * Auto-hide timer; it runs on its own thread, and each tick is pushed to the UI thread.
     */
    private Timer countDownTimer;
    private TimerTask countDownTask;


    // 平滑过渡的位置
    private int mResetLocationValue;
    private Interpolator mLinearInterpolator = new LinearInterpolator();

    /**
     * ACTION_DOWN and ACTION_MOVE cancel the auto-hide countdown; UP and CANCEL both go to
     * floatEventUp, so a cancelled gesture can still dock or open the menu. Returning true
     * consumes every event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelAutoTimer();
                    floatEventDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    cancelAutoTimer();
                    floatEventMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    floatEventUp(event);
                    break;
            }
            return true;
        }
    };

    /**
     * Shared by floatEventUp and secondFloatUp; each slide replaces it with a new animator.
     */
    ValueAnimator valueAnimator = null;
    private Handler smoothHandler;

    protected BaseCircleDialog(Context context) {
        mContext = context;
        // Bound to the main looper, so runnables posted from animator and timer callbacks update
        // the window on the UI thread.
        smoothHandler = new Handler(Looper.getMainLooper());
        initFloatWindow();
        initFloatView();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Auto-hide countdown in seconds; cancelAutoTimer resets it to 5.
     */
    private int totalTime = 5;

    /**
     * Resets the countdown and stops both Timer and TimerTask; touches and openMenu call it, which
     * stops auto-hiding until startCountDownSide runs again.
     */
    private void cancelAutoTimer() {
        totalTime = 5;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
    }

    /**
     * Only when GameConfig.ISAUTOSIDE is set. The count goes 5 to 0 over ticks at 1 s to 5 s, and
     * the tick at about 6 s cancels the timer and calls dismissAuto, unless the menu is open.
     */
    public void startCountDownSide(final Activity activity) {
        if (GameConfig.ISAUTOSIDE) {
            cancelAutoTimer();
            countDownTimer = new Timer();
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs on a background thread, so the count and any window removal are
                    // moved onto the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (totalTime > 0) {
                                totalTime = totalTime - 1;
                            } else {
                                cancelAutoTimer();
                                if (!isExpaned) {
                                    dismissAuto();
                                }
                            }
                        }
                    });
                }
            };
            // First run after 1000 ms, then every 1000 ms.
            countDownTimer.schedule(countDownTask, 1000, 1000);
        }
    }

    /**
     * The same touchListener goes to both views and is also handed to getRightView, so the
     * subclass can attach it to child views of the menu.
     */
    private void initFloatView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        logoView = getLogoView(inflater);
        rightView = getRightView(inflater, touchListener);
        logoView.setOnTouchListener(touchListener);
        rightView.setOnTouchListener(touchListener);
    }

    private CountDownTimer mHideTimer;

    /**
     * Creates a 500 ms countdown with 10 ms ticks; mHideTimer stays null until show() or
     * showAuto() calls this.
     */
    private void initTimer() {
        Log.i("gank", "initTimer");
        mHideTimer = new CountDownTimer(500, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Opening the menu during the countdown stops it, so the logo is never shrunk
                // while expanded.
                if (isExpaned) {
                    mHideTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                Log.i("gank", "onFinish");
                if (isExpaned) {
                    mHideTimer.cancel();
                    return;
                }
                // The shrink is skipped while a drag is still flagged.
                if (!isDraging) {
                    Log.i("gank", "!isDraging");
                    if (mHintLocation == LEFT) {
                        Log.i("gank", "shrinkLeftLogoView");
                        shrinkLeftLogoView(logoView);
                    } else {
                        shrinkRightLogoView(logoView);
                        Log.i("gank", "shrinkRightLogoView");
                    }
                }
            }
        };
    }

    /**
     * An Activity context gets an in-app window. Otherwise a system window type is chosen by API
     * level, and there is no activity window.
     */
    private void initFloatWindow() {

        wmParams = new WindowManager.LayoutParams();

        if ((mContext instanceof Activity)) {
            wManager = ((Activity) mContext).getWindowManager();
            window = ((Activity) mContext).getWindow();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Without an Activity: API above M (23) uses TYPE_PHONE, KitKat through M uses
            // TYPE_TOAST, and below KitKat uses TYPE_PHONE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        // Screen width is both the x of the right dock and the basis for the midpoint used when
        // dragging and docking.
        mScreenWidth = wManager.getDefaultDisplay().getWidth();
        int mScreenHeight = wManager.getDefaultDisplay().getHeight();
        // 设置FloatWindow的格式为RGBA_8888，使悬浮窗图标透明
        wmParams.format = PixelFormat.RGBA_8888;
        // LEFT | TOP gravity makes x and y plain pixel offsets from the top-left corner.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置Window flag
        if (GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE)) {
            // FLAG_NOT_FOCUSABLE is set in both branches, so key input still goes to the window
            // underneath; landscape also adds FLAG_TRANSLUCENT_NAVIGATION.
            wmParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // 设置悬浮窗的开始位置

        int margin = mScreenHeight / 2 / 3;
        // At construction mHintLocation still holds its LEFT default, so the start x is 0.
        if (mHintLocation == LEFT) {
            wmParams.x = 0;
        } else {
            wmParams.x = mScreenWidth;
        }
        // Start y is a sixth of the screen height, e.g. 1920 / 2 / 3 = 320 px.
        wmParams.y = margin;

        // 设置悬浮窗的宽高，这里是悬浮窗的高宽都是logo的宽高。
        wmParams.alpha = 1.0f;

        // WRAP_CONTENT sizes the window to whichever view is added with these params.
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    private void floatEventDown(MotionEvent event) {
        isDraging = false;
        // Needs mHideTimer to exist, so show() must have run before the first touch.
        mHideTimer.cancel();
        // 获取相对View的坐标，即以此View左上角为原点
        mXInView = event.getX();
        mYinview = event.getY();

        mXDownInScreen = event.getRawX();
        mYDownInScreen = event.getRawY();
        mXInScreen = event.getRawX();
        mYInScreen = event.getRawY();
    }


    /**
     * The window only moves once the finger passes a quarter of the logo width on either axis;
     * width is used for the vertical test too. Example: a 100 px logo needs more than 25 px.
     */
    private void floatEventMove(MotionEvent event) {
        mXInScreen = event.getRawX();
        mYInScreen = event.getRawY();
        if (Math.abs(mXInScreen - mXDownInScreen) > logoView.getWidth() / 4
                || Math.abs(mYInScreen - mYDownInScreen) > logoView.getWidth() / 4) {
            isDraging = true;
            // x keeps the finger at its down offset in the view; y is also lifted by half the logo
            // height.
            wmParams.x = (int) (mXInScreen - mXInView);
            wmParams.y = (int) (mYInScreen - mYinview) - logoView.getHeight() / 2;
            updateViewPosition();
            // Example with width 1080: center 540; x 540 gives offset 1, x 0 or 1080 gives 0, x
            // 270 gives (540 - 270) / 540 = 0.5.
            double center = mScreenWidth / 2;
            float dragOffset = (float) ((center - Math.abs(wmParams.x - center)) / center); // 偏移量的范围为0~1
            dragingLogoViewOffset(logoView, isDraging, false, dragOffset, mScreenWidth);
        }
    }

    /**
     * Collapsed: docks to the nearer edge, slides there over 500 ms and restarts the shrink timer
     * when the slide ends. Example: width 1080, x 600 gives 540 - 600 < 0, so RIGHT with end 1080.
     */
    private void floatEventUp(MotionEvent event) {
        if (!isExpaned) {
            int end;
            if (mScreenWidth / 2 - wmParams.x > 0) {
                mHintLocation = LEFT;
                end = 0;
            } else {
                mHintLocation = RIGHT;
                end = mScreenWidth;
            }
            valueAnimator = ValueAnimator.ofInt(wmParams.x, end);
            valueAnimator.setInterpolator(mLinearInterpolator);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the animated x and lets updatePositionRunnable apply it on
                    // the main thread.
                    mResetLocationValue = (int) animation.getAnimatedValue();
                    smoothHandler.post(updatePositionRunnable);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isDraging = false;
                    Log.i("gank", "onAnimationEnd");
                    smoothHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHideTimer.start();
                        }
                    });
                    if (valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // When the menu is expanded no animator is built here; closing it re-docks the logo.
        if (!isExpaned && !valueAnimator.isRunning()) {
            valueAnimator.start();
        }
        // The tap test uses a fifth of the logo size, stricter than the quarter used for dragging.
        // With a 100 px logo, a 22 px move leaves the window still but opens no menu.
        if ((Math.abs(mXInScreen - mXDownInScreen) > logoView.getWidth() / 5)
                || (Math.abs(mYInScreen - mYDownInScreen) > logoView.getHeight() / 5)) {
            isDraging = false;
            return;
        }

        // Reached only on a tap, which toggles the menu.
        openMenu();
    }

    /**
     * Slides back to the edge in mHintLocation without picking a side again or testing for a tap;
     * openMenu calls it after closing the menu.
     */
    private void secondFloatUp() {
        if (!isExpaned) {
            int end;
            if (mHintLocation == LEFT) {
                end = 0;
            } else {
                end = mScreenWidth;
            }
            valueAnimator = ValueAnimator.ofInt(wmParams.x, end);
            valueAnimator.setInterpolator(mLinearInterpolator);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mResetLocationValue = (int) animation.getAnimatedValue();
                    smoothHandler.post(updatePositionRunnable);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isDraging = false;
                    smoothHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHideTimer.start();
                        }
                    });
                    if (valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            if (!valueAnimator.isRunning()) {
                valueAnimator.start();
            }
        }
    }

    // 显示插件效果
    public void show() {
        // Adds the logo and creates the hide timer on first use; the start is posted to the main
        // handler. If addView throws, the timer is not started.
        try {
            if (wManager != null && wmParams != null && logoView != null) {
                wManager.addView(logoView, wmParams);
            }
            if (mHideTimer != null) {
                Log.i("gank", " mHideTimer.start");
                smoothHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHideTimer.start();
                    }
                });
            } else {
                Log.i("gank", " initTimer.start");
                initTimer();
                smoothHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHideTimer.start();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the base constructor, so subclass field initializers have not run yet when it
     * executes.
     */
    protected abstract CircleImageView getLogoView(LayoutInflater inflater);

    /**
     * Menu view shown in place of the logo while expanded.
     */
    protected abstract View getRightView(LayoutInflater inflater, View.OnTouchListener touchListener);

    /**
     * Called on each drag step past the threshold, with isMove false and dragOffset from 0 at
     * either edge to 1 at the center.
     */
    protected abstract void dragingLogoViewOffset(CircleImageView mWindowLogoImg, boolean isDraging, boolean isMove, float
            dragOffset, int mScreenWidth);

    /**
     * Called after the logo is re-added, when the menu closes or showAuto restores it.
     */
    protected abstract void leftOrRightViewClosed(CircleImageView mWindowLogoImg);

    protected abstract void rightViewOpened(View view);

    /**
     * Called by the hide timer's finish for the left or the right side.
     */
    protected abstract void shrinkLeftLogoView(CircleImageView logoImg);

    protected abstract void shrinkRightLogoView(CircleImageView logoImg);

    /**
     * Last step of both dismiss() and dismissAuto().
     */
    protected abstract void onDestoryed();

    /**
     * True while rightView is attached in place of logoView; touch, timer and update paths branch
     * on it.
     */
    private boolean isExpaned = false;

    /**
     * Toggles between logo and menu and ignores the call while a drag is flagged. Opening on the
     * right shifts x by a third of the menu width, e.g. 300 px gives +100; closing adds that third
     * again and slides back to the edge.
     */
    private void openMenu() {
        cancelAutoTimer();
        if (isDraging) {
            return;
        }
        if (!isExpaned) {
            try {
                // The views swap in the same window slot, so the logo is removed before the menu
                // is added with the same params.
                wManager.removeViewImmediate(logoView);
                if (mHintLocation == LEFT) {
                    wmParams.x = wmParams.x + 0;
                } else {
                    wmParams.x = wmParams.x + rightView.getWidth() / 3;
                }
                wManager.addView(rightView, wmParams);
                rightViewOpened(rightView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            isExpaned = true;
            mHideTimer.cancel();
        } else {
            try {
                wManager.removeViewImmediate(rightView);
                wmParams.x = wmParams.x + rightView.getWidth() / 3;

                wManager.addView(logoView, wmParams);
                leftOrRightViewClosed(logoView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            isExpaned = false;
            secondFloatUp();
        }
    }

    //若想更新View，先更新WindowManager.LayoutParams对象再执行该方法
    private void updateViewPosition() {
        // Applies the shared params to whichever view is attached. When collapsed and y minus half
        // the logo height is at or below 0, y becomes 25, e.g. height 100 and y 40 gives 40 - 50
        // <= 0.
        isDraging = true;
        try {
            if (!isExpaned) {
                if (wmParams.y - logoView.getHeight() / 2 <= 0) {
                    wmParams.y = 25;
                    isDraging = true;
                }
                wManager.updateViewLayout(logoView, wmParams);
            } else {
                wManager.updateViewLayout(rightView, wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes whichever view is attached, closes the activity window's panels, clears the flags,
     * resets the side to LEFT and calls onDestoryed.
     */
    public void dismiss() {
        logoView.clearAnimation();
        try {
            mHideTimer.cancel();
            if (isExpaned) {
                wManager.removeViewImmediate(rightView);
            } else {
                wManager.removeViewImmediate(logoView);
            }
            if (window != null) {
                window.closeAllPanels();
            }
            isExpaned = false;
            isDraging = false;
            mHintLocation = mDefaultLocation;
            onDestoryed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the latest animated x; does nothing while the menu is open.
     */
    private Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            isDraging = true;
            if (!isExpaned) {
                if (wmParams.x < 0) {
                    wmParams.x = 0;
                } else if (wmParams.x > mScreenWidth) {
                    wmParams.x = mScreenWidth;
                }
                wmParams.x = mResetLocationValue;
                updateViewPosition();
                isDraging = false;
            }

        }
    };

    public Handler getSmoothHandler() {
        return smoothHandler;
    }

    /**
     * For touch events the host passes in: DOWN stops the shrink countdown, and UP restores the
     * logo via showAuto when auto-side is on and the menu is closed.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                if (mHideTimer != null) {
                    mHideTimer.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (GameConfig.ISAUTOSIDE && !isExpaned) {
                    showAuto();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
    }

    /**
     * Re-adds the logo if auto-hide removed it, and restarts the shrink timer.
     */
    private void showAuto() {
        cancelAutoTimer();
        try {
            // A logo with no parent is not attached, so it is re-added only after auto-hide
            // removed it.
            if (wManager != null && wmParams != null && logoView != null && logoView.getParent() == null) {
                wManager.addView(logoView, wmParams);
                leftOrRightViewClosed(logoView);
            }
            if (mHideTimer != null) {
                mHideTimer.start();
            } else {
                initTimer();
                mHideTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as dismiss() but keeps mHintLocation, so a logo restored by showAuto returns on the
     * same side.
     */
    public void dismissAuto() {
        logoView.clearAnimation();
        try {
            mHideTimer.cancel();
            if (isExpaned) {
                wManager.removeViewImmediate(rightView);
            } else {
                wManager.removeViewImmediate(logoView);
            }
            if (window != null) {
                window.closeAllPanels();
            }
            isExpaned = false;
            isDraging = false;
            onDestoryed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only moves the next position to the right edge; nothing is pushed to an attached view here.
     */
    public void resetShow() {
        logoView.clearAnimation();
        wmParams.x = mScreenWidth;
    }

}
