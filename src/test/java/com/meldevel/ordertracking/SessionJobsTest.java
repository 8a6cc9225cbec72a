/*
 * Covers login and what follows it. loginWith fills the login form and presses the button. Tests
 * follow the started intent to MainActivity or AdminActivity, read the stored session through
 * SessionManager, and check which home buttons the stored flags leave visible. Alerts are read
 * through ShadowAlertDialog and toasts through the base class, and server failure comes from
 * erp.stop().
 */
package com.meldevel.ordertracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.meldevel.ordertracking.helper.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, a stored session, the admin's choice and the home menu. */
public class SessionJobsTest extends ErpTestBase {

    private LoginActivity loginWith(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, user);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    private static String alertMessage() throws Exception {
        // ProgressDialog is an AlertDialog, so the latest alert may be the login spinner.
        // Returning null for it keeps await polling until a message alert replaces it.
        AlertDialog dialog = await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null : ShadowAlertDialog.getLatestAlertDialog());
        return shadowOf(dialog).getMessage().toString();
    }

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clientLogsInAndHomeShowsTheButtonsOfItsFlags() throws Exception {
        LoginActivity login = loginWith("C100", "acme100");
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(session().isLoggedIn());
        assertEquals("C100", session().getUserDetails().get("name"));
        // The password text must not appear among the requests the erp server recorded.
        assertFalse("password in a URL", erp.requests().toString().contains("acme100"));

        MainActivity main = start(MainActivity.class, next);
        // For client C100, Order, LogOut and Inventory are shown and the other four buttons are
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnOrder).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogOut).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnInventory).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnMyInventy).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnChangeClient).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnSetting).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnPickingForm).getVisibility());
    }

    @Test
    public void adminLogsInToTheAdminScreen() throws Exception {
        Intent next = nextStarted(loginWith("admin", "admin123"));
        assertEquals(AdminActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A flag that the answer leaves out is stored empty and hides its button. */
    @Test
    public void flagsMissingFromTheAnswerHideTheirButtons() throws Exception {
        nextStarted(loginWith("C200", "beta200"));
        // Flags are read straight from the preferences file PricePred. A flag left out of the
        // answer is stored as "" rather than being absent, so the null default never comes back;
        // showPrice here holds "False".
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("PricePred", 0);
        assertEquals("", flags.getString("ShowInventory", null));
        assertEquals("False", flags.getString("showPrice", null));
        // Started without an intent, the home screen relies only on the stored flags, and both
        // buttons whose flags are not set stay hidden.
        MainActivity main = start(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.btnOrder).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnMyInventy).getVisibility());
    }

    @Test
    public void loginErrorsShowTheirAlerts() throws Exception {
        LoginActivity login = loginWith("C100", "wrong");
        assertEquals("Username/Password is incorrect", alertMessage());
        assertFalse(session().isLoggedIn());
        // A refused login stores no session and starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // A username of only spaces counts as empty.
        loginWith("   ", "acme100");
        assertEquals("Please enter username and password", alertMessage());
    }

    @Test
    public void serverDownShowsSomethingWentWrong() throws Exception {
        erp.stop();
        loginWith("C100", "acme100");
        await(() -> "Something went wrong.".equals(toast()));
        // A login that fails on the network leaves no session.
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void storedSessionGoesStraightToHome() throws Exception {
        logIn("C100", "acme100");
        LoginActivity login = start(LoginActivity.class);
        // With a stored session, the login screen forwards to MainActivity and finishes itself at
        // once, without showing the form.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void adminGoesOnAsAdminOrForAClient() throws Exception {
        logIn("admin", "admin123");
        AdminActivity admin = start(AdminActivity.class);
        click(admin, R.id.btnNext);
        assertEquals(MainActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        // Going on as admin keeps the stored name "admin".
        assertEquals("admin", session().getUserDetails().get("name"));

        admin.findViewById(R.id.radioClient).performClick();
        // Choosing the client radio reveals the client code box, and an empty code is refused with
        // a toast and no started screen.
        assertEquals(View.VISIBLE, admin.findViewById(R.id.etClientCode).getVisibility());
        click(admin, R.id.btnNext);
        assertEquals("Please enter client code.", toast());
        assertNull(shadowOf(admin).getNextStartedActivity());

        type(admin, R.id.etClientCode, "C200");
        click(admin, R.id.btnNext);
        assertEquals(MainActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        // After entering C200, the stored name becomes C200 and the session stays logged in.
        assertEquals("C200", session().getUserDetails().get("name"));
        assertTrue(session().isLoggedIn());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        logIn("admin", "admin123");
        MainActivity main = start(MainActivity.class);
        int[] buttons = {R.id.btnOrder, R.id.btnInventory, R.id.btnMyInventy, R.id.btnSetting, R.id.btnItemLocation,
                R.id.btnPickingForm, R.id.btnChangeClient};
        Class<?>[] screens = {OrderSelectionActivity.class, InventoryActivity.class, InventoryTransaction.class,
                SettingActivity.class, ItemLocationActivity.class, PickingFormActivity.class, AdminActivity.class};
        // The two arrays pair by index, and both have seven entries: button i must open
        // screens[i]. Each check takes one recorded intent, so it sees only the one from its own
        // click.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToLogin() throws Exception {
        logIn("C100", "acme100");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnLogOut);
        assertFalse(session().isLoggedIn());
        // Logging out clears both the logged-in state and the stored name.
        assertNull(session().getUserDetails().get("name"));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
