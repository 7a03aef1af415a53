package valmelor.mobile.framework.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform account of a login, as the form fields of the KY server's index/login.
 */
public class Kap {

    private final Map<String, String> map = new HashMap<String, String>();

    public Kap putUserId(String userId) {
        map.put("userid", userId);
        return this;
    }

    public Kap putUserToken(String token) {
        map.put("token", token);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
