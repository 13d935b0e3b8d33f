/*
 * Presenter contract with a single call that exits the game given an Android Context.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import android.content.Context;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.view.ExitView;

public interface ExitPrenster extends BasePrenster<ExitView> {
    void exitGame(Context context);
}
