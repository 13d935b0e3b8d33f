/*
 * Payment result callbacks, each tagged with an int action; success returns the PayParam and
 * failure a message.
 */
package gank.com.andriodgamesdk.mvp.view;

import com.gank.sdkcommunication.entity.PayParam;

import gank.com.andriodgamesdk.base.BaseView;

public interface PayView extends BaseView {
    void paySuccess(int action,PayParam payParam);

    void payFail(int action,String msg);

    void payCancel(int action);
}
