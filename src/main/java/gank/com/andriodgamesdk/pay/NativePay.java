/*
 * Holds one game-raised order as plain strings, with a getter and setter for each field. Nothing
 * is checked or converted, so each value reaches its reader exactly as the caller set it. A field
 * never set stays null.
 */
package gank.com.andriodgamesdk.pay;

/**
 * An order the game raises itself (sdkGamePayAlert): recorded with the back end, then paid.
 */
public class NativePay {
    private String payname;
    private String orderid;
    /**
     * A string, not a number: whatever format the caller sets, for example "6.00", is kept as it
     * is.
     */
    private String amount;
    private String pname;
    private String uid;
    private String roleid;
    private String wareid;
    /**
     * Set and read only through its accessors. Nothing in this class gives it a format.
     */
    private String userdata;

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getWareid() {
        return wareid;
    }

    public void setWareid(String wareid) {
        this.wareid = wareid;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }
}
