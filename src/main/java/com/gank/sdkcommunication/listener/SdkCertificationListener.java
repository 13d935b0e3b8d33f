/*
 * Certification outcome: success with an age, failure with a message, or late.
 */
package com.gank.sdkcommunication.listener;

public interface SdkCertificationListener {
    void certificationSucess(int age, String msg);

    void certificationFail(String msg);

    void certificationLate();
}
