/*
 * Callback interface with one no-argument method, loginComplete, for completion notice.
 */
package gank.com.andriodgamesdk.service;

public interface UpLoadLoginListener {
    void loginComplete();
}
