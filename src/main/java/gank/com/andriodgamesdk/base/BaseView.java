/*
 * View contract with a single hook for showing app information.
 */
package gank.com.andriodgamesdk.base;

public interface BaseView {
    void showAppInfo();
}
