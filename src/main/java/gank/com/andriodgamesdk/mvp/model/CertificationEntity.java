/*
 * Holds a real-name verification result as two private ints, a verification flag and the user's
 * age, exposed through plain getters and setters.
 */
package gank.com.andriodgamesdk.mvp.model;

/***  实名制认证***/
public class CertificationEntity {

    private int isverify;
    private int userage;

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public int getUserage() {
        return userage;
    }

    public void setUserage(int userage) {
        this.userage = userage;
    }
}
