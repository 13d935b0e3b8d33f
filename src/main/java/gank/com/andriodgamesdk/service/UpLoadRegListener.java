/*
 * Callback interface with one no-argument method, regComplete, for completion notice.
 */
package gank.com.andriodgamesdk.service;

public interface UpLoadRegListener {
   void regComplete();
}
