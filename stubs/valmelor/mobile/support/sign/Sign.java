/**
 * Stand-in for the KY request codec (not the real one): a plain codec. encode gives Base64 of
 * {"data": the fields as JSON, "sign": MD5 hex of that JSON followed by the key}; decode gives the
 * "data" JSON back and throws for text that is not such a message.
 */
package valmelor.mobile.support.sign;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import valmelor.mobile.support.codec.digest.DigestUtils;

public class Sign {

    public static String encode(Map<String, String> map, String key) {
        String data = new JSONObject(map).toString();
        try {
            JSONObject message = new JSONObject().put("data", new JSONObject(data)).put("sign", DigestUtils.md5Hex(data + key));
            return Base64.getEncoder().encodeToString(message.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text) throws JSONException {
        String message = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        return message.isEmpty() ? "" : new JSONObject(message).getJSONObject("data").toString();
    }
}
