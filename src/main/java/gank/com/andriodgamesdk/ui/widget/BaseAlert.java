/*
 * Base for the SDK's non-cancelable dialogs. Subclasses supply a layout id and implement
 * initViews, initListener, initData and processClick, and onCreate calls these in that fixed order
 * once the content view is set. In landscape, according to GameConfig, the window is stretched to
 * full width. Clicks registered through setOnClick are all routed to processClick, and findView
 * caches views by id.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.gank.sdkcommunication.GameConfig;

public abstract class BaseAlert extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener{
    protected BaseAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListener();

    public abstract void processClick(View view);

    protected abstract int getLayoutId();

    private SparseArray<View> mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE)) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().setAttributes(params);
        }
        // Back presses and outside taps cannot close the dialog; only an explicit dismiss can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Created before initViews so subclasses can call findView there; findView must not be
        // used before onCreate, while this is still null.
        mViews = new SparseArray<>();
        // Views are looked up first, listeners are attached to them next, and data is filled in
        // last.
        initViews();
        initListener();
        initData();

        // The dialog listens to its own dismissal; onDismiss does nothing here and is meant to be
        // overridden.
        setOnDismissListener(this);
    }

    public <E extends View> void setOnClick(E v) {
        v.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }


    @Override
    public void dismiss() {
        // Cancelable is turned back on before closing, because onCreate switched it off.
        setCancelable(true);
        super.dismiss();
    }

    /**
     * The first lookup for an id goes through findViewById and is stored. A stored null counts as
     * absent, so a missing id is looked up again on each call. The cast is unchecked, so asking
     * for the wrong type fails at the caller.
     */
    public <E extends View> E findView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (E) view;
    }

    @Override
    public void onClick(View view) {
        processClick(view);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }
}
