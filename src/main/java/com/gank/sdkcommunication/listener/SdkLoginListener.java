/*
 * Login outcome: sign-in or registration with the User, or error text.
 */
package com.gank.sdkcommunication.listener;

import com.gank.sdkcommunication.entity.User;

public interface SdkLoginListener {
    void onLoginSuccess(User user);

    void regSuccess(User user);

    void onError(String error);
}
