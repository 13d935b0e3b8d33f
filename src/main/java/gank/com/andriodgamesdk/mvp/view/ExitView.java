/*
 * Two callbacks reporting whether exiting the game succeeded or failed.
 */
package gank.com.andriodgamesdk.mvp.view;

import gank.com.andriodgamesdk.base.BaseView;

public interface ExitView extends BaseView {
    void exitSccuess();

    void exitFail();
}
