package gank.com.andriodgamesdk.base;

/**
 * A presenter bound to its view between attachView and detachView.
 */
public interface BasePrenster<V> {
    /**
     * Between detachView and the next attachView the presenter must not touch the view.
     */
    void attachView(V view);

    void detachView();
}
