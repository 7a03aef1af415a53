/*
 * Builds the role-data form posted to the KY server. Each setter stores one lower-case field name
 * in a private map and returns this, so calls chain. Passing null removes the field rather than
 * storing it, so a value set and then cleared with null leaves no trace. fields() hands out a copy
 * that callers may change without touching the Extra.
 */
package valmelor.mobile.framework.object;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data submitted to the KY server (dataType 1: entering the game, 2: level-up); null values
 * are left out.
 */
public class Extra {

    private final Map<String, String> fields = new HashMap<String, String>();

    private Extra put(String name, String value) {
        if (value == null) {
            fields.remove(name);
        } else {
            fields.put(name, value);
        }
        return this;
    }

    /** The fields posted to the KY server's updateRole. */
    public Map<String, String> fields() {
        return new HashMap<String, String>(fields);
    }

    public Extra setDataType(int dataType) {
        // The int is stored as decimal text, e.g. 2 becomes "2", so this setter can never remove
        // the field.
        return put("datatype", String.valueOf(dataType));
    }

    public Extra setUid(String uid) {
        return put("uid", uid);
    }

    public Extra setServerID(String serverID) {
        return put("serverid", serverID);
    }

    public Extra setServerName(String serverName) {
        return put("servername", serverName);
    }

    public Extra setRoleID(String roleID) {
        return put("roleid", roleID);
    }

    public Extra setRoleName(String roleName) {
        return put("rolename", roleName);
    }

    public Extra setRoleLevel(String roleLevel) {
        return put("rolelevel", roleLevel);
    }

    public Extra setVip(String vip) {
        return put("vip", vip);
    }

    public Extra setMoneyNum(String moneyNum) {
        return put("moneynum", moneyNum);
    }
}
