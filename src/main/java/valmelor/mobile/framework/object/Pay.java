/*
 * Holds one purchase as a map from form field name to text. KyGameSdk.Game.pay copies and posts
 * this map to the KY server, then hands the Pay object itself to the platform SDK. Setters store a
 * field or, given null, remove it; getters read the live map and return null for fields never set.
 * getOrderId() therefore returns a value only after pay() has stored the server's orderid.
 */
package valmelor.mobile.framework.object;

import java.util.HashMap;
import java.util.Map;

/**
 * A purchase; its fields are kept as the form fields of the KY order (null values are left out).
 */
public class Pay {

    private final Map<String, String> fields = new HashMap<String, String>();

    private void put(String name, String value) {
        if (value == null) {
            fields.remove(name);
        } else {
            fields.put(name, value);
        }
    }

    /** The fields posted to the KY server for the order. */
    public Map<String, String> fields() {
        // A new HashMap on each call, so callers such as KyGameSdk.pay can add userid without it
        // showing up in this Pay.
        return new HashMap<String, String>(fields);
    }

    public void setProductId(String productId) {
        put("productid", productId);
    }

    public void setProductName(String productName) {
        put("productname", productName);
    }

    public void setProductDesc(String productDesc) {
        put("productdesc", productDesc);
    }

    /** In fen: 1 yuan is "100". */
    public void setPrice(String price) {
        // Stored as given; the text is neither parsed nor checked.
        put("price", price);
    }

    public String getPrice() {
        return fields.get("price");
    }

    public void setOrderId(String orderId) {
        put("orderid", orderId);
    }

    public String getOrderId() {
        return fields.get("orderid");
    }

    public void setBuyNum(int buyNum) {
        // The count is kept as decimal text, e.g. 3 becomes "3", so unlike the String setters it
        // can't remove the field.
        put("buynum", String.valueOf(buyNum));
    }

    public void setCoinNum(String coinNum) {
        put("coinnum", coinNum);
    }

    public String getCoinNum() {
        return fields.get("coinnum");
    }

    public void setServerID(String serverID) {
        put("serverid", serverID);
    }

    public void setServerName(String serverName) {
        put("servername", serverName);
    }

    public String getServerName() {
        return fields.get("servername");
    }

    public void setRoleID(String roleID) {
        put("roleid", roleID);
    }

    public String getRoleID() {
        return fields.get("roleid");
    }

    public void setRoleName(String roleName) {
        put("rolename", roleName);
    }

    public String getRoleName() {
        return fields.get("rolename");
    }

    public void setRoleLevel(String roleLevel) {
        put("rolelevel", roleLevel);
    }

    public String getRoleLevel() {
        return fields.get("rolelevel");
    }

    public void setVip(String vip) {
        put("vip", vip);
    }

    public String getVip() {
        return fields.get("vip");
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        // Stored under the field name notifyurl, not one matching the setter.
        put("notifyurl", payNotifyUrl);
    }

    public void setExtension(String extension) {
        put("extension", extension);
    }
}
