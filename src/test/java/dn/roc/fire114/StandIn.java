package dn.roc.fire114;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import dn.roc.fire114.common.UserFunction;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The backend stand-in (stubs/api/ApiStandIn.java, data files in stubs/api/data) for tests and the start.
 * <ul>
 * <li>{@link #start()} first, e.g. in {@code @Before}, before any screen or UserFunction is used: sets
 * {@code java.vm.name=Dalvik} as on a phone (Retrofit then answers on the main looper), starts the stand-in once
 * per JVM and points the app's base URLs at it (system properties fire114.api.new / www / articles).</li>
 * <li>{@link #signIn()} stores the stand-in's sample user (id 10001) as a sign-in by SMS code would.</li>
 * <li>{@link #requests()} lists the requests that reached the stand-in, one line each
 * ("POST www /usr2alh m=13800138000&amp;c=1234&amp;ch=android", uploads end in " parts=name,..."),
 * {@link #lastRequest(String)} the last one containing a text, {@link #clearRequests()} empties the log.</li>
 * <li>{@link #await(BooleanSupplier)} runs the main looper, its clock moving on with real time as on a phone,
 * until the condition holds (the screen shows the answer), at most 10 s.</li>
 * <li>{@link #settle()} in {@code @After}: no late answer or image reaches the next test.</li>
 * <li>{@link #texts(Object, boolean)} the texts a screen shows, one per line.</li>
 * </ul>
 */
public final class StandIn {

    public static final int USER_ID = 10001;

    private StandIn() {
    }

    public static void start() {
        System.setProperty("java.vm.name", "Dalvik");
        try { // ApiStandIn is in the default package, which cannot be imported
            Class.forName("ApiStandIn").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userid", String.valueOf(USER_ID)).putString("utoken", "ut7f3a9c2e5b8d41f6")
                .putString("authcode", "ac5e2d9b").putString("recommend", "0").commit();
    }

    public static List<String> requests() {
        try {
            return Files.readAllLines(log().toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last logged request line that contains {@code text}, or null. */
    public static String lastRequest(String text) {
        List<String> lines = requests();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(text)) {
                return lines.get(i);
            }
        }
        return null;
    }

    public static void clearRequests() {
        try {
            new FileOutputStream(log()).close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void await(BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step == 1000) {
                throw new AssertionError("the screen did not show the stand-in's answer within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Lets every call in flight be answered and every image load end, and runs what they posted, all within this test:
     * work that lands on the main looper between two tests would otherwise run before the next test has its application.
     */
    public static void settle() {
        try {
            await(() -> imagesLoaded() && answered());
        } catch (AssertionError imageHostNotReached) { // an image from a host this machine cannot reach may load longer
            await(StandIn::answered);
        }
    }

    /** True when Glide, once started, has no image load running or waiting on its executors. */
    private static boolean imagesLoaded() {
        try {
            Field instance = Glide.class.getDeclaredField("glide");
            instance.setAccessible(true);
            if (instance.get(null) == null) {
                return true;
            }
            Object jobs = value(value(instance.get(null), "engine"), "engineJobFactory");
            for (Field executor : jobs.getClass().getDeclaredFields()) {
                if (executor.getType() == GlideExecutor.class) {
                    executor.setAccessible(true);
                    ThreadPoolExecutor pool = (ThreadPoolExecutor) value(executor.get(jobs), "delegate");
                    if (pool.getActiveCount() + pool.getQueue().size() > 0) {
                        return false;
                    }
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object value(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** True when none of the app's three API clients has a call in flight and the main looper is idle. */
    public static boolean answered() {
        for (Object api : new Object[]{UserFunction.request, UserFunction.request2, UserFunction.request3}) {
            Object handler = Proxy.getInvocationHandler(api); // Retrofit's, which holds its Retrofit
            for (Field field : handler.getClass().getDeclaredFields()) {
                if (field.getType() == Retrofit.class) {
                    field.setAccessible(true);
                    try {
                        Dispatcher calls = ((OkHttpClient) ((Retrofit) field.get(handler)).callFactory()).dispatcher();
                        if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                            return false;
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The texts of the shown TextViews of an activity or view, one per line; onScreen: only those inside the screen. */
    public static String texts(Object screen, boolean onScreen) {
        StringBuilder texts = new StringBuilder();
        collect(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen, onScreen, texts);
        return texts.toString();
    }

    private static void collect(View view, boolean onScreen, StringBuilder texts) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), onScreen, texts);
            }
        }
    }

    private static File log() {
        return new File(System.getProperty("fire114.api.log"));
    }
}
