package gank.com.andriodgamesdk.mvp.model;

/**
 * A saved phone number in the login history ("savephones").
 */
public class EditPhone {
    /**
     * No equals: two entries with the same number are not merged.
     */
    private String phone;

    public EditPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
