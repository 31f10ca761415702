package com.calnelor.hotman;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.utils.DesUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The host's part in tests: the backend stand-in, starting screens, letting the looper run. */
public final class TestHost {

    private static BackendServer sServer;

    /** Starts the backend stand-in once per JVM on the given data and points the app at it (hotman.server). */
    public static synchronized BackendServer server(String dataDir) {
        if (sServer == null) {
            try {
                sServer = BackendServer.start(0, new File(dataDir));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("hotman.server", sServer.baseUrl());
        }
        return sServer;
    }

    /** The tests' own data, src/test/resources/backend-data. */
    public static BackendServer server() {
        return server("src/test/resources/backend-data");
    }

    /** POSTs a form to the backend stand-in with the interface id in the 'hi' header; the reply's text. */
    public static String call(String hi, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/service.ashx").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("hi", hi);
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String des(String s) {
        try {
            return DesUtil.encrypt(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs a user up on the stand-in (code, check, account) and returns its user id. */
    public static String signUp(String phone, String pwd, String nick) {
        call("4099", "userInfo", des("{\"phoneNumber\":\"" + phone + "\",\"userType\":0}"));
        call("4046", "phonumber", phone, "code", server().lastCode(phone), "codeType", "0");
        String reply = call("4043", "userinfo", des("{\"userPhone\":\"" + phone + "\",\"pwd\":\"" + pwd
                + "\",\"userNickName\":\"" + nick + "\"}"));
        return JSON.parseObject(reply).getJSONObject("Contents").getString("userid");
    }

    /** A new user, signed up on the stand-in and logged in through LoginActivity as its users do. */
    public static String logIn(String phone, String pwd) {
        String userid = signUp(phone, pwd, "nick" + phone.substring(phone.length() - 4));
        LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_uname)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login to finish", login::isFinishing);
        return userid;
    }

    /** Runs the main looper on its clock (and lets background threads work) until cond holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity that {@code from} started, launched. */
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        return launch(next);
    }
}
