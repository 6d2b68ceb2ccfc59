package com.eltadex.happyfarm.manager.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.controller.MainActivity;
import com.eltadex.happyfarm.remote.ApiTestBase;
import com.eltadex.happyfarm.support_tech.browser.js.JsBridgeData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity with an empty stack, the server answering every path, and the bridge as the page uses it.
 */
public abstract class BridgeTestBase extends ApiTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** "METHOD path?query" of each request the server got. */
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUpApp() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                requests.add(r.getMethod() + " " + r.getPath());
                String p = r.getPath();
                String result = p.contains("boundFriend") || p.contains("systemMessage") ? "true"
                        : p.contains("finish/daily") || p.contains("fodder/outside") ? "20" : "\"ok\"";
                return new MockResponse().setBody(ok(result));
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.closeAll();
    }

    protected <F extends BaseFragment> F host(F fragment) {
        MainActivity.open(fragment);
        idle();
        return fragment;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (network answers come from other threads). */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for a request whose "METHOD path?query" contains every part. */
    protected void waitForRequest(String... parts) {
        waitFor(() -> requests.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains)));
    }

    /** A bridge message as BrowserManor's handler gets it; returns the page's answers. */
    protected static List<String> js(BaseFragment fragment, String json) {
        List<String> answers = new CopyOnWriteArrayList<>();
        JsBridgeData.toModel(json).action(fragment, answers::add, null);
        idle();
        return answers;
    }

    protected BaseFragment top() {
        return activity.current();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Text of view id in the latest overlay, null when it has none. */
    protected static String text(int id) {
        TextView view = dialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
