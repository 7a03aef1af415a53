package valmelor.mobile.framework.http;

import android.text.TextUtils;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.support.okhttp3.HttpUrl;
import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.retrofit2.Retrofit;
import valmelor.mobile.support.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The KY server's API. The meta-data VALMELOR_SERVER, when set, is the address every KY request
 * goes to (absolute report URLs too); otherwise KYAPI.HOST. It is read when the client is built.
 */
public class KYService {

    private static KYAPI api;
    private static String apiServer;

    public static synchronized KYAPI service() {
        Configuration configuration = Configuration.impl();
        String server = configuration.getString("VALMELOR_SERVER");
        if (api == null || !TextUtils.equals(server, apiServer)) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .addInterceptor(new KYInterceptor(configuration.getString("VALMELOR_KEY")));
            if (!TextUtils.isEmpty(server)) {
                final HttpUrl to = HttpUrl.get(server);
                // Added after KYInterceptor, which still sees the request's own host.
                client.addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(to.scheme()).host(to.host()).port(to.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                });
            }
            api = new Retrofit.Builder()
                    .baseUrl(KYAPI.Companion.getHOST())
                    .client(client.build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new KYConverterFactory())
                    .build()
                    .create(KYAPI.class);
            apiServer = server;
        }
        return api;
    }
}
