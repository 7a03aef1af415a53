/*
 * Retrofit converter factory that gives every response type a KYGsonResponseBodyConverter, built
 * from one shared Gson and that type's Gson adapter.
 */
package valmelor.mobile.framework.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import valmelor.mobile.support.gson.Gson;
import valmelor.mobile.support.gson.reflect.TypeToken;
import valmelor.mobile.support.okhttp3.ResponseBody;
import valmelor.mobile.support.retrofit2.Converter;
import valmelor.mobile.support.retrofit2.Retrofit;

/**
 * Reads every KY answer through KYGsonResponseBodyConverter (Sign-decoded JSON, or plain JSON).
 */
public class KYConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        // The annotations and retrofit arguments are ignored; e.g. a BeanPay response gets the
        // adapter for BeanPay.
        return new KYGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
