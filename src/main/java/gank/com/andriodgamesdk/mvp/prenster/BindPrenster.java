/*
 * Presenter contract for phone binding against a BindView: send a code, check a phone, and bind it
 * to a user id.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.view.BindView;

public interface BindPrenster extends BasePrenster<BindView> {
    void sendCode(String phone);

    void bindPhone(String uid,String phone,String code);

    void checkBindPhone(String phone);
}
