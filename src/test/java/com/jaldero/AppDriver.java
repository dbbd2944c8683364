package com.jaldero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldero.standin.StandInServer;
import com.jaldero.standin.Store;
import com.jaldero.ui.LoginActivity;
import com.jaldero.ui.MainActivity;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric the way a person would: it points the app at the stand-in
 * server, idles the main looper while background work (AsyncTask, Retrofit) completes, and follows
 * the activities that a screen starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the stand-in server (once) and points the app's server setting at it. Retrofit posts
     * its callbacks to the main thread only on Dalvik, so the host says it is one, as a device would.
     */
    public static StandInServer server() {
        System.setProperty("java.vm.name", "Dalvik");
        // A spinner reports a selection made in code on layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // ButterKnife takes clicks again only when a message it posted to the main looper runs;
        // the looper is reset between tests, so a test that ended first would leave them off.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StandInServer server = StandInServer.start();
        System.setProperty("jaldero.server.url", server.baseUrl());
        return server;
    }

    /** Password of the accounts that {@link #newAccount} makes. */
    public static final String PASSWORD = "Secret123";

    /**
     * Adds a fresh account with its owner profile to the stand-in server, so that a test which
     * changes an account's state leaves the others alone. Returns its e-mail.
     */
    public static String newAccount(String name) {
        Store store = server().store();
        synchronized (store) {
            Store.Account account = store.addAccount(name + "-" + store.nextId() + "@jaldero.example", PASSWORD);
            account.firstName = name;
            account.lastName = "Tester";
            account.dob = 315532800000L;
            account.timeZone = java.util.TimeZone.getDefault().getID();
            account.questionOne = store.securityQuestions.get(0);
            account.answerOne = "Rex";
            Store.Profile owner = store.ownerProfile(account.id);
            owner.firstName = account.firstName;
            owner.lastName = account.lastName;
            owner.dob = account.dob;
            owner.timeZone = account.timeZone;
            return account.email;
        }
    }

    /** Logs in on the app's start screen, as a person would, and returns the dashboard it opens. */
    public static MainActivity logIn(String email, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, MainActivity.class);
    }

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, then creates, starts and resumes it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** The text that the visible views of a screen show, one line each. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
