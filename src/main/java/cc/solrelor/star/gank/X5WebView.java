package cc.solrelor.star.gank;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view the H5 game runs in (layout activity_main_gank).
 */
public class X5WebView extends WebView {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
