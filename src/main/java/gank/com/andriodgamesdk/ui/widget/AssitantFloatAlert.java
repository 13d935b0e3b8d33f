/*
 * Floating assistant logo built on BaseCircleDialog: it supplies the logo view and a side panel
 * with a user entry and a contact entry, and it reacts to the base class hooks as the logo is
 * dragged, docked and closed. Panel clicks go to an optional OnSideMenuClickLister. A request to
 * shrink against the left or right edge is posted as a Message to a main-looper Handler. That
 * handler moves the logo four fifths of its measured width off screen and starts the side
 * countdown. Dragging and closing set the translation back to zero.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.callback.OnSideMenuClickLister;

public class AssitantFloatAlert extends BaseCircleDialog {
    /**
     * Message what codes that tell the handler which edge the logo is docked against.
     */
    private final int SHRINK_RIGHT = 1;
    private final int SHRINK_LEFT = 0;
    /**
     * Kept so the handler can pass it to startCountDownSide after the logo has moved.
     */
    private Activity mActivity;
    private OnSideMenuClickLister onSideMenuClickLister;
    public static AssitantFloatAlert mInstance;
    public AssitantFloatAlert(Activity activity) {
        super(activity);
        this.mActivity = activity;
        int w = dp2px(activity, 42);
        px2dp(activity, w);
    }

    public void setOnSideMenuClickLister(OnSideMenuClickLister lis) {
        onSideMenuClickLister = lis;
    }

    @Override
    protected View getRightView(LayoutInflater inflater, View.OnTouchListener onTouchListener) {
        // Inflated with a null root, so the XML root's layout params are not applied here.
        View rightView = inflater.inflate(R.layout.view_gamesdk_side, null);

        ImageView ivSide = rightView.findViewById(R.id.iv_side);
        ConstraintLayout clTop = rightView.findViewById(R.id.cl_side_user);
        clTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps made before it is set are ignored.
                if (onSideMenuClickLister != null) {
                    onSideMenuClickLister.clickUser();
                }
            }
        });

        ConstraintLayout clBot = rightView.findViewById(R.id.cl_side_contact);
        clBot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSideMenuClickLister != null) {
                    onSideMenuClickLister.clickContact();
                }
            }
        });
        // Touches on the panel are delivered to the listener that the base class supplied.
        rightView.setOnTouchListener(onTouchListener);
        return rightView;
    }

    @Override
    protected CircleImageView getLogoView(LayoutInflater inflater) {
        View logoview = inflater.inflate(R.layout.view_sdk_logo, null);
        CircleImageView circleImageView = logoview.findViewById(R.id.logo);
        // Measuring with UNSPECIFIED gives the logo a measured width before any layout pass, and
        // the handler reads that width to size the shrink offset.
        circleImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));//等关闭需要用到view的宽高
        return circleImageView;
    }

    /**
     * Scales by screen density, for example 42 dp at density 2.0 gives 84 px.
     */
    protected int dp2px(Activity activity, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    public int px2dp(Activity activity, float pxValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dp: 84 px at density 2.0 gives 42,
        // and 85 px gives 42.5 plus 0.5, which is 43.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void dragingLogoViewOffset(CircleImageView logoView, boolean isDraging, boolean isMove, float dragOffset, int screenWidth) {
        // The logo stays unshifted while it is being dragged, whatever the offset.
        logoView.setTranslationX(0);
    }


    @Override
    public void rightViewOpened(View rightView) {

    }


    @Override
    public void shrinkRightLogoView(CircleImageView logoView) {
        // The shift is not applied in this call; it happens later on the main thread when the
        // handler processes the message.
        Message msg = new Message();
        msg.obj = logoView;
        msg.what = SHRINK_RIGHT;
        handler.sendMessage(msg);
    }

    @Override
    protected void shrinkLeftLogoView(CircleImageView logoView) {
        Message msg = new Message();
        msg.obj = logoView;
        msg.what = SHRINK_LEFT;
        handler.sendMessage(msg);
    }

    @Override
    public void leftOrRightViewClosed(CircleImageView logoView) {
        logoView.setTranslationX(0);
    }

    @Override
    protected void onDestoryed() {
        // Clears pending work from the base class smooth handler when the dialog is torn down.
        getSmoothHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleImageView logoView = (CircleImageView) msg.obj;
            final int width = logoView.getMeasuredWidth();
            // Integer math, for example a width of 100 gives 80, so a left shrink sets -80 and 20
            // px stay visible, while a width of 42 gives 168 / 5, which is 33.
            final int transWidth = width * 4 / 5;
            Log.i("gank" ,transWidth+"...transWidth");
            // Any other what value matches no case and leaves the logo unchanged.
            switch (msg.what) {
                case SHRINK_LEFT:
                    logoView.setTranslationX(-transWidth);
                    startCountDownSide(mActivity);
                    break;

                case SHRINK_RIGHT:
                    logoView.setTranslationX(transWidth);
                    startCountDownSide(mActivity);
                    break;
            }
        }
    };
}
