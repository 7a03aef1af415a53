/*
 * Drives the KY framework end to end under Robolectric. Each test points the app at the local
 * KyServer, builds MainActivity and triggers login, pay, role logs, pause or back press. It then
 * checks the requests KyServer recorded (KyServer.last) and the lines logged under the "Unity" and
 * "MiCommplatform" tags. Asynchronous answers are awaited by idling the main looper and polling.
 * The last two tests call KYInterceptor and KYConverterFactory directly, without the activity.
 */
package valmelor.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrano.unity.MainActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import kyserver.KyServer;
import kyserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import valmelor.mobile.framework.http.KYConverterFactory;
import valmelor.mobile.framework.http.KYInterceptor;
import valmelor.mobile.framework.http.bean.BeanUser;
import valmelor.mobile.support.codec.digest.DigestUtils;
import valmelor.mobile.support.okhttp3.FormBody;
import valmelor.mobile.support.okhttp3.MediaType;
import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.okhttp3.Protocol;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.okhttp3.Response;
import valmelor.mobile.support.okhttp3.ResponseBody;
import valmelor.mobile.support.retrofit2.Converter;
import valmelor.mobile.support.sign.Sign;

@RunWith(RobolectricTestRunner.class)
public class KyFrameworkTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The server URL goes into this test's fresh application meta-data, so it is set before
        // the activity is built and set up.
        LocalServer.point();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Polls up to 500 times, running pending main-looper work and then sleeping 10 ms, so a
     * condition gets roughly five seconds plus looper time before the test fails with "no answer".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("no answer");
    }

    /** The last message of this name sent to Unity, or null. */
    private static String unity(String method) {
        String msg = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(method + " ")) msg = item.msg.substring(method.length() + 1);
        }
        return msg;
    }

    /** The Mi stand-in's last log line starting with this word. */
    private static String mi(String word) {
        String msg = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiCommplatform")) {
            if (item.msg.startsWith(word)) msg = item.msg;
        }
        return msg;
    }

    /**
     * Returns the OnLogin payload; await fails the test if none is ever logged.
     */
    private String login() throws InterruptedException {
        activity.login();
        await(() -> unity("OnLogin") != null);
        return unity("OnLogin");
    }

    /** Runs the action, then waits until the server gets a request on path with name = value. */
    private static Map<String, String> awaitPost(String path, String name, String value,
            Runnable action) throws InterruptedException {
        // The previous request map is kept so the wait ends only on a new one (compared by
        // reference) whose field matches; an older matching request does not count.
        Map<String, String> before = KyServer.last(path);
        action.run();
        await(() -> KyServer.last(path) != before && value.equals(KyServer.last(path).get(name)));
        return KyServer.last(path);
    }

    @Test
    public void loginGivesTheServersUserForTheMiAccount() throws Exception {
        String info = login();
        String miUid = KyServer.last("index/login").get("userid");
        // The payload is built from the uid the login request carried: for userid 42 it must start
        // "name=mi_42&uid=ky42&ext=".
        assertTrue(info, info.startsWith("name=mi_" + miUid + "&uid=ky" + miUid + "&ext="));
        String token = KyGameSdk.Game.user().getAccessToken();
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        assertTrue(info, info.contains("\"token\":\"" + token + "\""));
        assertTrue(info, info.contains("\"sdkVersion\":\"5.0.9\",\"fnpid\":\"614\""));
    }

    @Test
    public void failingServerAnswerCancelsTheLogin() throws Exception {
        // With the next server answer failing, the login must end in OnCancelLogin and log no
        // OnLogin.
        KyServer.failNext();
        activity.login();
        await(() -> unity("OnCancelLogin") != null);
        assertNull(unity("OnLogin"));
    }

    @Test
    public void payMakesTheKyOrderThenReachesMiBilling() throws Exception {
        login();
        activity.pay("s1", "6", "cb7", "p1", "Gems", "60 gems", "r1", "Hero", "3");
        // The KY order request is made before billing; the test waits for OnPayError, then reads
        // the recorded order.
        await(() -> unity("OnPayError") != null);
        Map<String, String> order = KyServer.last("index/pay");
        // The price argument "6" reaches the server multiplied by 100, as "600".
        assertEquals("600", order.get("price"));
        assertEquals(KyGameSdk.user().getUserId(), order.get("userid"));
        // The extension ends with the callback, server and user id after the markers c__, s__ and
        // u__: "c__cb7s__s1u__" followed by the userid.
        assertTrue(order.get("extension"), order.get("extension").endsWith("c__cb7s__s1u__" + order.get("userid")));
        assertTrue(mi("pay"), mi("pay").matches("pay KY\\S+ 6 -18003"));
    }

    @Test
    public void roleLogsReachUpdateRoleAsDataType1And2() throws Exception {
        // No login first: role logs reach the server on their own, told apart by datatype 1 for
        // entering the game and 2 for a level change.
        Map<String, String> enter = awaitPost("index/updateRole", "datatype", "1",
                () -> activity.logEnterGame("r1", "Hero", "4", "s1", "S One"));
        assertEquals("Hero", enter.get("rolename"));
        assertEquals("S One", enter.get("servername"));
        Map<String, String> level = awaitPost("index/updateRole", "datatype", "2",
                () -> activity.logRoleLevel("5", "s1"));
        assertEquals("5", level.get("rolelevel"));
        assertEquals("r1", level.get("roleid"));
    }

    @Test
    public void pauseKeepsPlayTimeUnder6sAndReportsItAfter() throws Exception {
        login();
        // Play time adds up across pause and resume: 3.1 s and then 3 s make about 6.1 s, which
        // the second pause reports in whole seconds as "6".
        Thread.sleep(3100);
        controller.pause();
        controller.resume();
        Thread.sleep(3000);
        Map<String, String> report = awaitPost("userinfoingame/gameDuration", "duration", "6",
                () -> controller.pause());
        assertEquals(KyGameSdk.user().getUserId(), report.get("userid"));
        assertEquals("10086", report.get("appid"));
        assertEquals(KyGameSdk.user().getAccessToken(), report.get("sessionid"));
    }

    @Test
    public void backPressAnswersThroughMiExit() throws Exception {
        activity.onBackPressed();
        // Back press finishes the activity, and the exit step must have logged "exit" under
        // MiCommplatform.
        await(() -> activity.isFinishing());
        assertEquals("exit", mi("exit"));
    }

    /** Runs the request through a KYInterceptor and gives what reaches the network. */
    private static Request intercept(Request request) throws Exception {
        // The one-slot array lets the lambda keep the request. The second interceptor runs after
        // KYInterceptor and answers 200 with an empty body, so no network is used and the captured
        // request is KYInterceptor's output.
        Request[] sent = new Request[1];
        new OkHttpClient.Builder()
                .addInterceptor(new KYInterceptor("k1"))
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build().newCall(request).execute();
        return sent[0];
    }

    private static Map<String, String> form(Request request) {
        FormBody body = (FormBody) request.body();
        Map<String, String> map = new java.util.HashMap<>();
        // Fields are copied in order; a repeated name would keep its last value.
        for (int i = 0; i < body.size(); i++) map.put(body.name(i), body.value(i));
        return map;
    }

    @Test
    public void interceptorSignsPlatformFormsWithMd5AndEncodesOthers() throws Exception {
        // The fields are unsorted and include an empty value "e" and a value with a space in "a".
        FormBody fields = new FormBody.Builder()
                .add("d", "4").add("a", "x y").add("e", "").add("b", "2").build();
        Map<String, String> signed = form(intercept(new Request.Builder()
                .url("https://api.gameplatform.example/pay").post(fields).build()));
        assertEquals("2", signed.get("b"));
        assertEquals("x y", signed.get("a"));
        assertEquals("MD5", signed.get("sign_type"));
        // The sign string holds only b and d, sorted by name and joined with "&", followed by a
        // fixed suffix. The values of "a" and "e" are not part of it, and "a" stays unencoded in
        // the form.
        assertEquals(DigestUtils.md5Hex("b=2&d=4valmelorkey"), signed.get("sign"));

        Request other = intercept(new Request.Builder()
                .url("https://fx.gameportal.example/index/login").post(fields).build());
        Map<String, String> data = form(other);
        // For this host the whole form is replaced by one "data" field. It decodes to JSON with
        // the four fields plus fxversion, five entries in all, and the values are URL-encoded, so
        // "x y" becomes "x%20y".
        assertEquals(1, data.size());
        org.json.JSONObject json = new org.json.JSONObject(Sign.decode(data.get("data")));
        assertEquals(5, json.length());
        assertEquals("2", json.getString("b"));
        assertEquals("x%20y", json.getString("a"));
        assertEquals("500", json.getString("fxversion"));

        Request put = new Request.Builder().url("https://fx.gameportal.example/x").put(fields).build();
        // A PUT is left alone: the very same body object reaches the network.
        assertSame(fields, intercept(put).body());
    }

    @Test
    public void converterReadsSignedAnswersAndFallsBackToPlainJson() throws Exception {
        @SuppressWarnings("unchecked")
        Converter<ResponseBody, BeanUser> converter = (Converter<ResponseBody, BeanUser>)
                new KYConverterFactory().responseBodyConverter(BeanUser.class, null, null);
        Map<String, String> answer = new java.util.HashMap<>();
        answer.put("code", "0");
        answer.put("userid", "ky1");
        // A body produced by Sign.encode is decoded before mapping, so its "userid" and "code"
        // land in the BeanUser.
        BeanUser signed = converter.convert(ResponseBody.create(MediaType.get("text/plain"),
                Sign.encode(answer, "s")));
        assertEquals("ky1", signed.userid);
        assertTrue(signed.isSuccess());
        // A body that is plain JSON is mapped as it stands, with the numeric code and msg read
        // directly.
        BeanUser plain = converter.convert(ResponseBody.create(MediaType.get("application/json"),
                "{\"code\":3,\"msg\":\"no\"}"));
        assertEquals(3, plain.code);
        assertEquals("no", plain.msg);
    }
}
