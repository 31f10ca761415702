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

    private static Object sApplication;

    /**
     * The tests' own data, src/test/resources/backend-data. The first call of each test (a new
     * Application) also drops what the app's singletons kept from the previous test.
     */
    public static BackendServer server() {
        BackendServer server = server("src/test/resources/backend-data");
        if (sApplication != RuntimeEnvironment.getApplication()) {
            sApplication = RuntimeEnvironment.getApplication();
            freshSingletons();
        }
        return server;
    }

    /** Cancels the app's Volley requests still under way and stops their queue. */
    public static void cancelRequests() {
        try {
            java.lang.reflect.Field volley = com.calnelor.hotman.network.http.request.VolleyHelper.class.getDeclaredField("sInstance");
            volley.setAccessible(true);
            Object helper = volley.get(null);
            if (helper != null) {
                com.android.volley.RequestQueue queue = ((com.calnelor.hotman.network.http.request.VolleyHelper) helper).getRequestQueue();
                queue.cancelAll(request -> true);
                queue.stop();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Cancels the previous test's Volley requests and drops the singletons that hold its context. */
    private static void freshSingletons() {
        cancelRequests();
        try {
            for (String name : new String[]{"network.http.request.VolleyHelper", "network.http.request.HttpRequestEngine",
                    "activities.ActivityManager", "utils.UmengUtil", "widget.FileCache"}) {
                Class<?> c = Class.forName("com.calnelor.hotman." + name);
                java.lang.reflect.Field f;
                try {
                    f = c.getDeclaredField("sInstance");
                } catch (NoSuchFieldException e) {
                    f = c.getDeclaredField("instance");
                }
                f.setAccessible(true);
                f.set(null, null);
            }
            // a tap in the previous test must not count as a double tap in this one
            java.lang.reflect.Field click = com.calnelor.hotman.utils.Utils.class.getDeclaredField("lastClickTime");
            click.setAccessible(true);
            click.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        freshDatabase();
        namedNetwork();
    }

    /** Names the default network as a device does (Robolectric's has no type name, which the ad code reads). */
    public static void namedNetwork() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getTypeName() == null) {
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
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

    /** The gold the stand-in holds for a user, read through a login call. */
    public static int gold(String phone, String pwd) {
        String reply = call("4034", "userinfo", des("{\"username\":\"" + phone + "\",\"pwd\":\"" + pwd + "\"}"));
        return JSON.parseObject(reply).getJSONObject("Contents").getIntValue("gold");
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

    /** The logged-in user uploads a picture (a copy of the tests' sample1.png) with its text through EditGrilActivity. */
    public static void uploadPicture(String text) {
        try {
            File pic = File.createTempFile("pic", ".png");
            java.nio.file.Files.copy(new File("src/test/resources/backend-data/img/sample1.png").toPath(), pic.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Activity edit = launch(new Intent(RuntimeEnvironment.getApplication(), com.calnelor.hotman.activities.EditGrilActivity.class)
                    .putExtra("path", pic.getPath()).putExtra("type", "2"));
            ((EditText) edit.findViewById(R.id.edit_text)).setText(text);
            edit.findViewById(R.id.ok_button).performClick();
            waitFor("the upload", edit::isFinishing);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the TextViews under root (shown or not), in view order. */
    public static java.util.List<String> texts(android.view.View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (root instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) root).getText().toString());
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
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

    /**
     * Runs the next service the app started, as the system would: an IntentService handles the
     * intent on this thread and ends; another service gets onStartCommand and keeps running.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends android.app.Service> T runService() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (next == null) {
            fail("no service was started");
        }
        try {
            Class cls = Class.forName(next.getComponent().getClassName());
            if (android.app.IntentService.class.isAssignableFrom(cls)) {
                return (T) Robolectric.buildIntentService(cls, next).create().handleIntent().destroy().get();
            }
            return (T) Robolectric.buildService(cls, next).create().startCommand(0, 1).get();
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

    /**
     * As in a new process: the app's database singletons (static, so kept across tests in one JVM)
     * are dropped and reopen on this test's application, with an empty database.
     */
    public static void freshDatabase() {
        for (String name : new String[]{"DatabaseHelper", "MagazineDBUtil", "ChapterDBUtil", "DownloadManagerDBUtil", "BookmarkDBUtil",
                "DailyNewsDBUtil", "EntranceAdDBUtil", "LogDBUtil", "MessageDBUtil", "MessageSessionDBUtil", "NewDailysNewsDBUtil"}) {
            try {
                for (java.lang.reflect.Field f : Class.forName("com.calnelor.hotman.database." + name).getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
                            && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Hands the result that the finished {@code child} set back to {@code parent}, which started it for a result. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
