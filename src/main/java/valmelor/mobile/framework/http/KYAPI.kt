/*
 * Declares form-encoded POST endpoints as a Retrofit-style interface, and each call returns an
 * Observable of a response bean. Most methods post a field map built by the caller to a path under
 * index/. The report method instead sends fixed named fields to an absolute URL, which replaces
 * the client's base URL for that call.
 */
package valmelor.mobile.framework.http

import valmelor.mobile.framework.KyGameSdk
import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.http.bean.Bean
import valmelor.mobile.framework.http.bean.BeanExtra
import valmelor.mobile.framework.http.bean.BeanPay
import valmelor.mobile.framework.http.bean.BeanUpdate
import valmelor.mobile.framework.http.bean.BeanUser
import valmelor.mobile.support.retrofit2.http.Field
import valmelor.mobile.support.retrofit2.http.FieldMap
import valmelor.mobile.support.retrofit2.http.FormUrlEncoded
import valmelor.mobile.support.retrofit2.http.POST
import valmelor.mobile.support.retrofit2.http.Path
import valmelor.mobile.support.retrofit2.http.Url
import valmelor.mobile.support.rxjava.Observable

interface KYAPI {

    @FormUrlEncoded
    @POST("{field}")
    fun post(@Path("field") field:String, @FieldMap map:Map<String,String>): Observable<Bean>

    @FormUrlEncoded
    @POST("index/{payField}")
    fun putPay(@FieldMap map: Map<String, String>, @Path("payField") payField: String = "pay"): Observable<BeanPay>

    @FormUrlEncoded
    @POST("index/login")
    fun putLogin(@FieldMap map: Map<String, String>): Observable<BeanUser>

    @FormUrlEncoded
    @POST("index/updateRole")
    fun putExtra(@FieldMap map: Map<String, String>): Observable<BeanExtra>

    @FormUrlEncoded
    @POST("index/updategame")
    fun putUpdate(@Field("isid") fxid : String): Observable<BeanUpdate>

    /**
     * Default arguments are evaluated at each call, so the user id and token come from the current
     * user, the app id is read from configuration as an int and turned into text, and current is
     * milliseconds divided by 1000 with truncation (5999 ms gives 5). first defaults to the text
     * false.
     */
    @FormUrlEncoded
    @POST
    fun report(@Field("duration") duration : String,
               @Field("first") first : String = "false",
               @Field("userid") userid : String = KyGameSdk.user().userId,
               @Field("appid") appId : String = Configuration.impl().getInt("VALMELOR_ID").toString(),
               @Field("sessionid") sessionid : String = KyGameSdk.user().accessToken,
               @Field("current") current : String = (System.currentTimeMillis()/1000).toString(),
               @Url url : String = "https://api.gameportal.example/userinfoingame/gameDuration"): Observable<Bean>

    companion object {
        // A host string held beside the interface; none of the paths declared here include it.
        val HOST = "https://fx.gameportal.example"
    }
}
