package com.gank.sdkcommunication.listener;

import com.gank.sdkcommunication.entity.PayParam;

public interface SdkPayListener {
    /**
     * paySucess hands back the game's own PayParam, so its order id can be matched.
     */
    void paySucess(int code, PayParam payParam);

    void payError(int code, String msg);

    void payCancel(int code);

    /**
     * The pay dialog was closed; games that do not care need not implement it.
     */
    default void payDissmiss() {
    }
}
