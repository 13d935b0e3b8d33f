package gank.com.andriodgamesdk.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The SDK's screens: onCreate sets the layout, then finds the views, wires the listeners and
 * loads the data. Views given to setOnClick report their clicks to processClick.
 */
public abstract class GankBaseActivity extends Activity implements View.OnClickListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, because findViewById returns null until it is set and initViews
        // looks its views up in it.
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked. A wrong T fails with ClassCastException where the caller assigns
        // the result, not here.
        return (T) findViewById(id);
    }

    protected void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }
}
