/*
 * Server and role fields the game sends, all kept as text as parsed. Fields have only getters
 * here, so values come in through parsing and are read-only afterwards.
 */
package cc.solrelor.star.gank.entity;

/**
 * The role the game reports through setGameLoad, parsed from its JSON.
 */
public class RoleParam {
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String eventName;

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    /**
     * The level stays text, so callers convert it before comparing numbers.
     */
    public String getRolelevel() {
        return rolelevel;
    }

    public String getEventName() {
        return eventName;
    }
}
