/*
 * Declares an empty model class that holds no fields or behavior.
 */
package gank.com.andriodgamesdk.mvp.model;

public class LoginInfo {
}
