/*
 * Shows a full-screen dialog hosting a JavaScript-enabled WebView that loads the URL given through
 * setUrl and keeps link navigation inside itself. A global-layout listener resizes the content
 * layout when the on-screen keyboard takes up more than a quarter of the root view's height. The
 * nested chrome client shows JavaScript alerts as native dialogs and handles page file-upload
 * requests. Each upload request stores the page's callback and launches a system content picker
 * through the Activity given by setActivity, with request code FILECHOOSER_CHOOSERFILE.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.callback.WebUpLoadListener;

public class PostAlert extends Dialog implements WebUpLoadListener {
    private Context mContext;
    private String url;
    private WebView mWebView;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize logic.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams linearLayoutParams;
    private ImageView ivAlertBack;
    private Activity activity;
    public static final int FILECHOOSER_CHOOSERFILE = 10;
    /**
     * Single-Uri callback taken from an openFileChooser request. The array form below is taken
     * from onShowFileChooser. Each stays stored until replaced by a new request or a setter.
     */
    private ValueCallback<android.net.Uri> uploadFile;
    private ValueCallback<android.net.Uri[]> uploadFiles;
    PostWebChromeClient postWebChromeClient;

    public PostAlert(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_alert_web);
        LinearLayout contentlayout = findViewById(R.id.content_alert);
        ivAlertBack = findViewById(R.id.iv_alert_back);
        ivAlertBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mWebView = findViewById(R.id.web_alert);
        // The third child of the content layout is used only to measure the root view height and
        // the visible window frame.
        mChildOfContent = contentlayout.getChildAt(2);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        postWebChromeClient = new PostWebChromeClient();
        mWebView.setWebChromeClient(postWebChromeClient);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same WebView and returning true keeps navigation inside
                // the dialog instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }
        });
        contentlayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                possiblyResizeChildOfContent();
                            }
                        });
        linearLayoutParams = (FrameLayout.LayoutParams) contentlayout.getLayoutParams();
        // url is read here, so setUrl must be called before the dialog is first shown.
        mWebView.loadUrl(url);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Treats a shrink of more than a quarter of the root height as the keyboard being
            // open. For example, with a root of 1920 and a visible height of 1000, the difference
            // of 920 is over 480, so the height becomes 1000. With a visible height of 1850, the
            // difference of 70 restores the full 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                linearLayoutParams.height = usableHeightSansKeyboard-heightDifference;
            } else {
                linearLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Remembering the last visible height means the layout is only changed when the
            // visible area actually changes, not on every layout pass.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the part of the window not covered by system UI or the keyboard.
        return (r.bottom - r.top);
    }

    @Override
    public void show() {
        super.show();
        // These settings are applied after super.show(), once the window exists. ADJUST_RESIZE
        // makes the keyboard shrink the visible frame, which possiblyResizeChildOfContent
        // measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wind = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wind.getDefaultDisplay();
        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = this.getContext().getResources().getDisplayMetrics().heightPixels;
        params.gravity = Gravity.LEFT;
        //宽占满
        params.width = width;
        //高占满
        params.height = height*1;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void openFileChooseProcess(ValueCallback<Uri> uriValueCallback,String acceptType) {
        uploadFile = uriValueCallback;
        showMenu4InputFile(acceptType);
    }

    private void showMenu4InputFile(final String acceptType) {
        chooseFile(acceptType);
    }

    public ValueCallback<Uri> getUploadFile() {
        return uploadFile;
    }

    public ValueCallback<Uri[]> getUploadFiles() {
        return uploadFiles;
    }

    public void setUploadFile(ValueCallback<Uri> uploadFile) {
        this.uploadFile = uploadFile;
    }

    public void setUploadFiles(ValueCallback<Uri[]> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    private void chooseFile(String acceptType) {
        try {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if(TextUtils.isEmpty(acceptType)){
                // An empty or null accept type, as passed by the one-argument openFileChooser,
                // falls back to any image type.
                intent.setType("image/*");
            }else {
                intent.setType(acceptType);
            }
            // activity must be set through setActivity first. Any exception thrown while building
            // or starting the chooser is only printed, and no result is passed to the stored
            // callback here.
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_CHOOSERFILE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setUrl(String url){
        this.url = url;
    }


    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }

    public PostWebChromeClient getPostWebChromeClient(){
        return postWebChromeClient;
    }

    @Override
    public void uploadResult(Uri uri) {

    }

    public  class PostWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message,
                                 final JsResult finalJsResult){
            // Returning true marks the alert as handled, and the page's script waits until
            // confirm() is called from the OK button. The dialog cannot be cancelled, so OK is the
            // only way out.
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finalJsResult.confirm();
                                }
                            }).setCancelable(false).create().show();
            return true;
        }
        public void openFileChooser(ValueCallback<Uri> uriValueCallback,String acceptType) {
            openFileChooseProcess(uriValueCallback,acceptType);
        }
        //-文件选择器
        public void openFileChooser(ValueCallback<Uri> uriValueCallback) {
            openFileChooseProcess(uriValueCallback,null);
        }
        public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType, String s1) {
            openFileChooseProcess(uriValueCallback,acceptType);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            uploadFiles = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType;
            if(acceptTypes != null && acceptTypes.length > 0){
                // Only the first accept type is passed on; any others are ignored.
                acceptType = acceptTypes[0];
            }else {
                acceptType = null;
            }
            showMenu4InputFile(acceptType);
            return true;
        }

    }
}
