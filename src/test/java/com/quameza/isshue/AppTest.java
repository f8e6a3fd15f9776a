package com.quameza.isshue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.Utility.Utils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.TextToast.class)
public abstract class AppTest {

    /** Toasts as the app (targetSdk 28) gets them on a device: makeText gives the system text view, which CustomToast colours. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            View view = LayoutInflater.from(context).inflate(
                    Resources.getSystem().getIdentifier("transient_notification", "layout", "android"), null);
            ((TextView) view.findViewById(android.R.id.message)).setText(text);
            toast.setView(view);
            return toast;
        }
    }

    static {
        // Retrofit hands its callbacks to the main looper only on an Android runtime, which Robolectric stands for.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String pref(String key) {
        return Utils.getFromPrefs(app(), "shared_preference_main", key);
    }

    /** Runs the main looper until the condition holds, while the server's replies come in. */
    protected static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception notYet) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started, which must be of the given class. */
    protected static Intent started(Class<?> screen) {
        await(screen.getSimpleName() + " to start", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the app from its launcher on a fresh install; returns once it has opened Home. */
    protected static Intent startApp() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return started(HomeActivity.class);
    }

    protected static String serverLog() throws IOException {
        return new String(Files.readAllBytes(Paths.get("target/shop-server.log")), StandardCharsets.UTF_8);
    }

    /** Points the app at a host this machine does not know: each request fails as with no network. */
    protected static void offline() {
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", "https://offline.example/shop_v3_api/");
    }

    /** Points the app at a path the server does not serve: each request answers 404, with no body. */
    protected static void serverErrors() {
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", "https://api.example/shop_v3_api/app/gone/");
    }

    /** The screen's calls from now on go to the given API. */
    protected static void answerWith(Activity screen, IssueAPI api) throws Exception {
        Field field = screen.getClass().getDeclaredField("issueAPI");
        field.setAccessible(true);
        field.set(screen, api);
    }

    /** The shop's API, but the named calls go where the given helper (offline or serverErrors) points. */
    protected static IssueAPI failing(Runnable where, String... calls) {
        IssueAPI shop = api();
        String url = pref("base_url");
        where.run();
        IssueAPI failed = api();
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
        List<String> names = Arrays.asList(calls);
        return (IssueAPI) Proxy.newProxyInstance(IssueAPI.class.getClassLoader(), new Class<?>[]{IssueAPI.class},
                (proxy, method, args) -> method.invoke(names.contains(method.getName()) ? failed : shop, args));
    }

    protected static IssueAPI api() {
        return new Retrofit.Builder().baseUrl(pref("base_url")).addConverterFactory(GsonConverterFactory.create())
                .build().create(IssueAPI.class);
    }

    protected static void signIn() {
        Utils.saveToPrefs(app(), "shared_preference_main", "user_id", "1");
        Utils.saveToPrefs(app(), "shared_preference_main", "user_login_session", "true");
    }
}
