/*
 * Rewrites outgoing form requests before they are sent. For the matched API host, the form fields
 * are copied into a map, passed to Md5Sign.Companion.sign, and rebuilt into a new form body with
 * the same method. For other hosts, POST requests with a form body have their encoded fields and a
 * fixed fxversion field packed by Sign.encode into a single data field. Any other request passes
 * through unchanged.
 */
package valmelor.mobile.framework.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import valmelor.mobile.support.okhttp3.FormBody;
import valmelor.mobile.support.okhttp3.Interceptor;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.okhttp3.RequestBody;
import valmelor.mobile.support.okhttp3.Response;
import valmelor.mobile.support.sign.Sign;

public class KYInterceptor implements Interceptor {

    /**
     * Key passed to Sign.encode when packing POST form fields.
     */
    private String key;
    public KYInterceptor(String key) {
        this.key = key;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();

        Request newRequest = null;
        if(request.url().host().contains("api.gameplatform.example")){
            FormBody oldBody = (FormBody)body;
            // Because fields go through a HashMap, a repeated name keeps only its last value and
            // the rebuilt order follows map iteration.
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < oldBody.size(); i++) {
                String name = oldBody.name(i);
                String value = oldBody.value(i);
                map.put(name, value);
            }

            Md5Sign.Companion.sign(map);

            // The new body is built from the map as it stands after signing.
            FormBody.Builder builder = new FormBody.Builder();
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                String value = map.get(name);
                builder.add(name, value);
            }

            newRequest =  request.newBuilder().method(request.method(),
                    builder.build())
                    .build();
        } else if(body != null && body instanceof FormBody){

            if(request.method().equalsIgnoreCase("POST")){
                FormBody oldBody = (FormBody)body;
                HashMap<String, String> map = new HashMap<String, String>();
                for(int i=0; i < oldBody.size(); i++){
                    // Encoded names and values are copied here, unlike the decoded ones in the
                    // branch above.
                    String name = oldBody.encodedName(i);
                    String value = oldBody.encodedValue(i);
                    map.put(name,value);
                }
                // Added after the copy, so it replaces any form field already named fxversion.
                map.put("fxversion", "500");

                String value = Sign.encode(map, key);
                oldBody = new FormBody.Builder().add("data", value)
                        .build();
                newRequest = request.newBuilder().method(request.method(),
                        oldBody)
                        .build();

                return chain.proceed(newRequest);
            }
        }

        // Only the signed-host branch sets newRequest here; every other request is sent as it
        // came.
        if(newRequest == null){
            return chain.proceed(request);
        } else {
            return chain.proceed(newRequest);
        }

    }
}
