/*
 * Role details the game reports, all held as text. Each field reads null until its setter is
 * called.
 */
package gank.com.andriodgamesdk.entity;

/**
 * The player's role as reported to the SDK; level is a number in a string.
 */
public class RoleEntity {
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    /**
     * Parse the level before comparing. As text "10" sorts before "9", so Integer.parseInt gives
     * the right order, and a non-numeric value would throw NumberFormatException.
     */
    private String level;
    private String vip;

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
