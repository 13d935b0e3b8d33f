/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package gank.com.andriodgamesdk.gameweb;

public interface GameX5CallBack {
}
