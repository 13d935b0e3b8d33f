package gank.com.andriodgamesdk.mvp.model;

/**
 * A passed name or phone check, kept until the handler reports it to the view.
 */
public class CheckInfo {
    private int type;
    private String message;

    /**
     * No setters: fixed once built, so it can wait safely until the handler reads it.
     */
    public CheckInfo(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
