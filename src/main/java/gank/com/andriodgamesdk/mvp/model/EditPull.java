package gank.com.andriodgamesdk.mvp.model;

/**
 * A saved account in the login history ("loginuser"); type 1 an account, 2 a guest.
 */
public class EditPull {
    private String uid;
    private String username;
    /**
     * No equals: two entries for the same uid stay separate in collections.
     */
    private int type;

    public EditPull(String uid, String username, int type) {
        this.uid = uid;
        this.username = username;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public int getType() {
        return type;
    }
}
