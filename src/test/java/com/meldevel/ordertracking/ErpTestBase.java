package com.meldevel.ordertracking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;
import com.meldevel.ordertracking.stub.ErpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the ERP stand-in on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ErpTestBase {

    protected ErpServer erp;

    @Before
    public void startErp() throws Exception {
        erp = ErpServer.start(0);
        System.setProperty("ordertracking.baseUrl", erp.baseUrl());
        Constant.isClientSelected = false;
        Constant.isPlaceOrder = false;
        Constant.itemCode = null;
        Constant.SONO = null;
        Constant.constmyInvList = null;
    }

    @After
    public void stopErp() {
        erp.stop();
        System.clearProperty("ordertracking.baseUrl");
        // A device's Log throws on a null message, where Robolectric's only records it.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertNotNull("null message logged under " + item.tag, item.msg);
        }
    }

    /** Runs the main looper until the condition gives a value that is neither null nor false. */
    protected static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }

    /** Logs in through the app's own call, as LoginActivity does on success. */
    protected static void logIn(String user, String password) {
        String status = new HelperFunction(RuntimeEnvironment.getApplication()).authUser(user, password);
        if (!"1".equals(status)) {
            fail("log-in refused for " + user);
        }
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user, password);
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, once it has started one. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** One text field of every row of a list, joined by spaces. */
    protected static String column(ListView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(text(row(list, i), id)).append(' ');
        }
        return texts.toString().trim();
    }

    /** The view the list's adapter makes for a row. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
