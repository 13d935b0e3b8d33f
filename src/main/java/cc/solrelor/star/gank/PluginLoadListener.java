/*
 * Callback interface with a completion hook and an error hook carrying a message.
 */
package cc.solrelor.star.gank;

public interface PluginLoadListener {
    void onComplete();
    void onError(String msg);
}
