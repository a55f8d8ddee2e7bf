package com.evlazo.ifcy;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlazo.ifcy.ui.activity.LoginActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;

import ifcyserver.IFCYServer;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh server stand-in (ifcyserver.IFCYServer) in this JVM, and offers
 * the steps a person takes: log in, open what a screen starts, wait for the server's answer, read
 * toasts and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class IFCYTestBase {

    /** Rx work the app has scheduled and not yet finished: its server calls and their answers. */
    private static final AtomicInteger pending = new AtomicInteger();

    @Before
    public void startServer() {
        IFCYServer.start();
        // Each test starts from the same seed data.
        IFCYServer.reset();
        // The counter starts from zero because the handler is installed again for each test.
        pending.set(0);
        // Every Rx task the app schedules is counted up when it is scheduled and down when it
        // ends, even when it throws. waitFor uses the count to tell whether any answer is still on
        // its way.
        RxJavaPlugins.setScheduleHandler(run -> {
            pending.incrementAndGet();
            return () -> {
                try {
                    run.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
    }

    /** A push left on the bus would reach the next test's screens. */
    @After
    public void dropStickyEvents() {
        // Sticky events stay on the default bus across tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Idles the main looper until the app's calls have answered (they run on other threads) and
     * the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Answers reach the screens through the main looper, so it is idled before each check.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is accepted only when no Rx work is pending, so an early match on a
            // stale list does not count.
            if (pending.get() <= 0 && condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives the app's other threads time to run between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through LoginActivity and returns the MainActivity that it opens. */
    protected static MainActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return open(MainActivity.class, nextStarted(login));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the value is kept here and
        // each call returns a different start.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the screen that the intent names, as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with the class that was really started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the new screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the latest dialog's positive button. */
    protected static void clickPositive() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the remark into the latest dialog's comment field and confirms it. */
    protected static void confirmRemark(String remark) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clears old toasts so that latestToast afterwards shows only what this confirm raised.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.etComment)).setText(remark);
        dialog.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All texts the latest dialog shows, one per line. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog this returns an empty string, so contains checks fail instead of
        // throwing.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** All texts (or hints of empty fields) a view tree shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden and gone views and their children add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits as waitFor does, and fails on an exception in an answer's callback: a crash on a phone. */
    protected static void waitForWithoutCrash(BooleanSupplier condition) {
        Throwable[] crash = new Throwable[1];
        // Errors that Rx cannot deliver are caught here instead of being thrown, and then checked
        // after the wait.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        try {
            waitFor(condition);
        } finally {
            // The handler is removed even when waitFor times out, so it never reaches the next
            // test.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertNull(String.valueOf(crash[0]), crash[0]);
    }

    /** Logs in through LoginActivity with an SMS code and returns the MainActivity that it opens. */
    protected static MainActivity loginByCode(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvLoginByAccountOrMsg).performClick();
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        login.findViewById(R.id.tvGetCode).performClick();
        // The code can be read only after the server has answered the request.
        waitFor(() -> "验证码已发送".equals(latestToast()));
        ((EditText) login.findViewById(R.id.etCode)).setText(IFCYServer.lastCode(mobile));
        login.findViewById(R.id.btnLogin).performClick();
        return open(MainActivity.class, nextStarted(login));
    }
}
