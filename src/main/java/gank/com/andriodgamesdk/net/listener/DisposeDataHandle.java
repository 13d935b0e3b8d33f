package gank.com.andriodgamesdk.net.listener;

/**
 * A listener, and the class the answer's data is parsed into (null: the whole answer is handed on).
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;
    public Class<?> mClass;

    /**
     * With this constructor mClass stays null, so the listener gets the whole answer unparsed.
     */
    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
