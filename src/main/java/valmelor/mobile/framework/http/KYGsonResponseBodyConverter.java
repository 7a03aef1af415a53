/*
 * Turns a response body into a typed object. It reads the whole body as text and tries Sign.decode
 * on it, then logs the result in debuggable builds and parses it with the Gson type adapter.
 */
package valmelor.mobile.framework.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import valmelor.mobile.framework.utils.AndroidUtils;
import valmelor.mobile.support.gson.Gson;
import valmelor.mobile.support.gson.TypeAdapter;
import valmelor.mobile.support.okhttp3.ResponseBody;
import valmelor.mobile.support.retrofit2.Converter;
import valmelor.mobile.support.sign.Sign;

public class KYGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  KYGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    String response = value.string();
    String decodeString = null;
    try {
      decodeString = Sign.decode(response);
    } catch (Exception e){
      e.printStackTrace();
    }

    // If decoding throws or returns an empty string, the raw response text is parsed instead.
    if(TextUtils.isEmpty(decodeString)){
      decodeString = response;
    }
    if(AndroidUtils.isDebuggable()){
      Log.e("TAG", decodeString);
    }

    T result;
    try {
      result = adapter.fromJson(decodeString);
    } finally {
      value.close();
    }

    return result;
  }
}
