package gank.com.andriodgamesdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports itself as a text editor.
 */
public class LiveWebView extends WebView {
    public LiveWebView(Context context) {
        super(context);
    }

    public LiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Returning true makes the soft keyboard available for input fields in loaded pages.
     */
    @Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

}
