/*
 * Callbacks for real-name verification; success reports the user's age and a flag string, and
 * failures carry a message.
 */
package gank.com.andriodgamesdk.mvp.view;

import gank.com.andriodgamesdk.base.BaseView;

public interface CertificationView extends BaseView {

    void certificationSuccess(int userage, String flag);

    void certificationFail(String msg);

    void checkIdSuccess();

    void checkIdError(String msg);
}
