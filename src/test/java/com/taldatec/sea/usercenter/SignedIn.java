package com.taldatec.sea.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.presenter.impl.EmailRegisitPresenter;
import com.taldatec.sea.account.presenter.impl.LoginMainPresenter;
import com.taldatec.sea.account.view.IEmailRegistView;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.account.widget.NewLKFloatingBar;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's side of the tests: LKInit from an activity, then a sign-in through the presenters and the account server. */
public final class SignedIn {
    /** "Listener.method arg..." of every SDK callback the game received. */
    public static final List<String> calls = new ArrayList<>();
    public static Activity game;
    private static int serial;
    private static long lastSecond;

    /** Servers, device id, the SDK's singletons made afresh for this test's application, LKInit("1001") and LKLogin. */
    public static Activity init() throws Exception {
        StubServers.start();
        StubServers.proxyOutsideHosts();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        set(DBUtil.getInstance(app), "mContext", null);
        set(DBUtil.getInstance(app), "mHelper", null);
        newBar();
        LKPlatForm.mIsFirstInitFloatBtn = false;
        AppConfig.getInstance().setLogin(false);
        calls.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LKPlatForm.LKInit(game, "1001", recorder(LKListener.LKInitListener.class));
        LKPlatForm.LKLogin(game, recorder(LKListener.LKLoginListener.class));
        shadowOf(game).clearNextStartedActivities();
        LKPlatForm.setSwitchAccountListener(recorder(LKListener.LKSwitchListener.class));
        return game;
    }

    /** Drops the floating bar singleton, so the next NewLKFloatingBar.create makes one for this test. */
    public static void newBar() throws Exception {
        set(null, NewLKFloatingBar.class, "myFloat", null);
        set(null, NewLKFloatingBar.class, "isFloatVisible", false);
    }

    /** A new guest, as LoginMainFragment's guest button: registerUser.do type 2, local row type 1, signed in. */
    public static String guest() {
        final String[] name = new String[1];
        nextSecond();
        new LoginMainPresenter(view(ILoginMainView.class, "onTouristRegistSuccess", name)).touristRegisit(game);
        await(() -> name[0] != null);
        signedIn();
        return name[0];
    }

    /** A new email account, as EmailRegistFragment: registerUser.do type 7, local row type 0, signed in. */
    public static String email(String password) {
        final String email = "player" + System.nanoTime() + "." + (++serial) + "@mail.example";
        final String[] done = new String[1];
        nextSecond();
        new EmailRegisitPresenter(view(IEmailRegistView.class, "onRegisitSuccess", done))
                .regisistInfo(game, email, "", password, "358240051111110");
        await(() -> done[0] != null);
        drainDb();
        assertTrue(DBUtil.getInstance(game).queryByPassport(email) != null);
        signedIn();
        return email;
    }

    /** Rows are ordered by their login second: a sign-in starts in a later second than the last one ended. */
    private static void nextSecond() {
        while (System.currentTimeMillis() / 1000 <= lastSecond) {
            LockSupport.parkNanos(20000000);
        }
    }

    /** What the login screens do on success. */
    private static void signedIn() {
        lastSecond = System.currentTimeMillis() / 1000;
        SharedPrefUtil.putBoolean(game, "autoLogin", true);
        AppConfig.getInstance().setLogin(true);
        calls.clear();
    }

    /** A screen stand-in that keeps the first argument of the success callback and fails on any other result. */
    @SuppressWarnings("unchecked")
    private static <T> T view(Class<T> type, final String success, final String[] into) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, m, args) -> {
            if (!m.getName().equals(success)) {
                throw new AssertionError(m.getName() + Arrays.toString(args));
            }
            into[0] = (String) args[0];
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T recorder(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, m, args) -> {
            StringBuilder call = new StringBuilder(type.getSimpleName() + "." + m.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg);
            }
            calls.add(call.toString());
            return null;
        });
    }

    /** Builds the activity that `from` started last, which must be of the given class. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the SDK's database thread has run what was queued so far (DBUtil shares one connection). */
    public static void drainDb() {
        try {
            ThreadPoolManager.EXECUTOR.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out; calls: " + calls);
    }

    /** Waits until the game received a call starting with the given text. */
    public static void awaitCall(final String prefix) {
        await(() -> calls.stream().anyMatch(call -> call.startsWith(prefix)));
    }

    /** The text of the latest toast, an LKToast's or a plain one. */
    public static String toast() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void assertToast(int string) {
        assertEquals(RuntimeEnvironment.getApplication().getString(string), toast());
    }

    public static void awaitToast(int string) {
        await(() -> RuntimeEnvironment.getApplication().getString(string).equals(toast()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass(), name, value);
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
