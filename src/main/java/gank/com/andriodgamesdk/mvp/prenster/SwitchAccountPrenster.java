/*
 * Presenter contract for switching accounts, with one call that logs in automatically by account.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.view.SwitchView;

public interface SwitchAccountPrenster extends BasePrenster<SwitchView> {
    void autoLogin(String account);

}
