/*
 * Presenter contract for real-name verification against a CertificationView; both calls take the
 * same user id, name and ID number triple.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.view.CertificationView;

public interface CertificationPrenster extends BasePrenster<CertificationView> {
    void certificationPlayer(String uid, String name, String idCode);

    void checkCertification(String uid,String name,String idCode);
}
