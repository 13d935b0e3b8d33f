/*
 * Keeps only the answer's data object; code and msg have no fields here.
 */
package gank.com.andriodgamesdk.mvp.model;

/**
 * The certification answer: {"code":0,"msg":"...","data":{"isverify":1,"userage":20}}.
 */
public class CertificationRes {
    private CertificationEntity data;

    public CertificationEntity getData() {
        return data;
    }
}
