/*
 * Exercises the picking form as admin. load types a work order, submits it, and waits until either
 * the client code or the status text is filled. pickDialog taps a line's Pick button and waits for
 * a fresh dialog with a quantity field and a loaded location spinner, and pick fills the quantity
 * and presses the dialog's own Pick button. Tests check line contents, validation toasts and the
 * picked quantity echoed into the row. After the menu action submits, they read the shipped
 * quantities back through HelperFunction.
 */
package com.meldevel.ordertracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;
import com.meldevel.ordertracking.model.PickingModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Load a work order, pick its lines, submit the picks. */
public class PickingJobTest extends ErpTestBase {

    private PickingFormActivity load(String workOrder, String warehouse) throws Exception {
        logIn("admin", "admin123");
        // The warehouse is stored before the screen starts, and the pick dialog preselects it. A
        // null warehouse stores nothing, which lets a test reach the missing-warehouse check.
        if (warehouse != null) {
            new SessionManager(RuntimeEnvironment.getApplication()).storeWarehouse(warehouse);
        }
        final PickingFormActivity screen = start(PickingFormActivity.class);
        type(screen, R.id.etWO, workOrder);
        click(screen, R.id.btnSubmit);
        // Waiting for either text covers both outcomes: a found order fills the client code, and
        // an unknown one fills the status, for example "Work order not found." for WO-999.
        await(() -> !text(screen, R.id.txtClientCode).isEmpty() || !text(screen, R.id.txtStatus).isEmpty());
        return screen;
    }

    private static ListView lines(PickingFormActivity screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    /** Taps a line's Pick button and waits for the dialog with its prefilled quantity. */
    private static Dialog pickDialog(PickingFormActivity screen, int line) throws Exception {
        // The dialog from before the tap is remembered, because a dialog left by an earlier pick
        // would otherwise satisfy the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        row(lines(screen), line).findViewById(R.id.btnPick).performClick();
        final Dialog dialog = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Requiring etPickedQty skips dialogs that lack it, such as a progress dialog shown
            // while the pick dialog is being prepared.
            return latest != before && latest != null && latest.findViewById(R.id.etPickedQty) != null ? latest : null;
        });
        // The dialog can appear before its places spinner is filled, so the wait ensures later
        // getItem calls see the loaded entries.
        await(() -> ((Spinner) dialog.findViewById(R.id.spViewLocation)).getAdapter());
        return dialog;
    }

    private static void pick(Dialog dialog, String qty) {
        ((EditText) dialog.findViewById(R.id.etPickedQty)).setText(qty);
        dialog.findViewById(R.id.btnPick).performClick();
    }

    @Test
    public void workOrderIsLoadedPickedAndSubmitted() throws Exception {
        final PickingFormActivity screen = load("WO-301", "South");
        assertEquals("C100", text(screen, R.id.txtClientCode));
        assertEquals("ST-12", text(screen, R.id.txtStore));
        assertEquals(2, lines(screen).getAdapter().getCount());
        View row = row(lines(screen), 0);
        assertEquals("V-1001", text(row, R.id.txtItemCode));
        assertEquals("Bolt 1/2* zinc", text(row, R.id.txtDesc));
        assertEquals("AC-BOLT", text(row, R.id.txtVendorCode));
        assertEquals("10", text(row, R.id.txtOrderQty));
        assertEquals("4", text(row, R.id.txtShippedQty));
        // Remaining is ordered minus shipped: 10 - 4 = 6.
        assertEquals("6", text(row, R.id.txtRemainingQty));
        assertEquals("", text(row, R.id.txtPickedQty));

        Dialog dialog = pickDialog(screen, 0);
        Spinner from = (Spinner) dialog.findViewById(R.id.spLocation);
        // The from spinner starts on the stored warehouse, South, before the test switches it to
        // position 0.
        assertEquals("South", from.getSelectedItem());
        Spinner places = (Spinner) dialog.findViewById(R.id.spViewLocation);
        // "Select" heads the places list, ahead of entries shaped "warehouse - location".
        assertEquals("Select", places.getAdapter().getItem(0));
        assertEquals("Main - A-01", places.getAdapter().getItem(1));
        assertEquals("6", text(dialog.getWindow().getDecorView(), R.id.etRemainingQty));
        from.setSelection(0);
        pick(dialog, "5");
        await(() -> "5".equals(text(row(lines(screen), 0), R.id.txtPickedQty)));

        // the stand-in has recorded the pick: the dialog opens again with it
        assertEquals("5", text(pickDialog(screen, 0).getWindow().getDecorView(), R.id.etPickedQty));

        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        await(() -> "Data is submitted successfully.".equals(toast()));
        assertTrue(screen.isFinishing());
        ArrayList<PickingModel> after = new HelperFunction(screen).getPickingList("WO-301");
        assertEquals("9", after.get(0).getShippedQty());
        assertEquals("0", after.get(1).getShippedQty());
    }

    /** After picks are submitted, the home screen's Inventory button still opens the inventory. */
    @Test
    public void inventoryOpensAfterPicksAreSubmitted() throws Exception {
        final PickingFormActivity screen = load("WO-301", "Main");
        pick(pickDialog(screen, 1), "1");
        await(() -> "1".equals(text(row(lines(screen), 1), R.id.txtPickedQty)));
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        await(() -> "Data is submitted successfully.".equals(toast()));

        MainActivity home = start(MainActivity.class);
        click(home, R.id.btnInventory);
        // The inventory screen must not finish itself right after opening.
        assertFalse(start(InventoryActivity.class, nextStarted(home)).isFinishing());
    }

    /** With the server gone, picked lines are kept for a retry and a line's pick dialog stays shut. */
    @Test
    public void serverDownShowsTheRetryToastAndNoPickDialog() throws Exception {
        final PickingFormActivity screen = load("WO-301", "Main");
        pick(pickDialog(screen, 1), "1");
        await(() -> "1".equals(text(row(lines(screen), 1), R.id.txtPickedQty)));
        // The server is stopped only after the pick, so just the submit fails. The screen stays
        // open and keeps the picks for a retry.
        erp.stop();
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        await(() -> "Data is not submitted successfully.Please try again.".equals(toast()));
        assertFalse(screen.isFinishing());

        final Dialog before = ShadowDialog.getLatestDialog();
        row(lines(screen), 0).findViewById(R.id.btnPick).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void unknownOrEmptyWorkOrder() throws Exception {
        PickingFormActivity screen = load("WO-999", null);
        assertEquals("Work order not found.", text(screen, R.id.txtStatus));
        // An unknown work order hides the lines list.
        assertEquals(View.GONE, lines(screen).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        // The menu action first checks that at least one line has a picked quantity.
        assertEquals("Please pick atleast 1 order to proceed..", toast());

        // A single space is refused like an empty entry.
        type(screen, R.id.etWO, " ");
        click(screen, R.id.btnSubmit);
        assertEquals("Please enter work order no.", toast());
    }

    @Test
    public void pickChecksShowTheirToasts() throws Exception {
        PickingFormActivity screen = load("WO-301", null);
        Dialog dialog = pickDialog(screen, 1);
        pick(dialog, "2");
        // The warehouse check comes first, and the dialog stays open. Storing one afterwards takes
        // effect on the next press without reopening the dialog.
        assertEquals("Please select warehouse in settings.", toast());

        new SessionManager(RuntimeEnvironment.getApplication()).storeWarehouse("Main");
        pick(dialog, "7");
        // The toast says "less than", yet 7 is refused while 6 is accepted below, so a quantity
        // equal to the limit passes.
        assertEquals("Picked quantity must be less than remaining qty.", toast());
        pick(dialog, "");
        assertEquals("Please enter picked quantity.", toast());
        // None of these refusals closes the dialog; only an accepted quantity does.
        assertTrue(dialog.isShowing());

        pick(dialog, "6");
        assertFalse(dialog.isShowing());
        await(() -> "6".equals(text(row(lines(screen), 1), R.id.txtPickedQty)));
    }

    /** A pick the stand-in refuses leaves the line unpicked. */
    @Test
    public void refusedPickShowsTheRetryToast() throws Exception {
        PickingFormActivity screen = load("WO-301", "Nowhere");
        pick(pickDialog(screen, 0), "1");
        // With the warehouse "Nowhere", the server refuses the pick and the row keeps an empty
        // picked quantity.
        await(() -> "Failed! Please try again.".equals(toast()));
        assertEquals("", text(row(lines(screen), 0), R.id.txtPickedQty));
    }
}
