/*
 * View callbacks for the assistant screen, each taking no arguments.
 */
package gank.com.andriodgamesdk.mvp.view;

import gank.com.andriodgamesdk.base.BaseView;

public interface AssitantView extends BaseView {
    void getContract();



    void showAssitant();

    void showPayerInfo();
}
