package com.gank.sdkcommunication.entity;

/**
 * The game's pay request, parsed from its JSON: order id, amount in yuan, product names.
 */
public class PayParam {
    /**
     * The game's own order id, not one issued by the SDK.
     */
    private String cporderid;
    /**
     * Amount in yuan as text, e.g. "6"; parse before any arithmetic.
     */
    private String amone;
    private String payname;
    private String pname;

    public String getCporderid() {
        return cporderid;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public String getAmone() {
        return amone;
    }

    public void setAmone(String amone) {
        this.amone = amone;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
