/*
 * Runs the inventory screen against the ERP server set up by ErpTestBase, logged in as client
 * C100, and checks its list, its filter boxes, its drawing links and the cart flow that places an
 * order. Each test drives real screens through Robolectric: start() builds an activity, row() asks
 * a list's adapter for a new view, and clicks go to those views or to menu items. Network work
 * runs off the main thread, so results are read through await(), which runs the main looper until
 * a toast or a started screen appears. Later checks read the server's state back through
 * HelperFunction calls.
 */
package com.meldevel.ordertracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.model.Inventory;
import com.meldevel.ordertracking.model.Order;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The inventory list, PDF drawings, and an order placed from the inventory. */
public class InventoryJobsTest extends ErpTestBase {

    /**
     * Waits until the list has an adapter before any test reads its rows.
     */
    private InventoryActivity inventory() throws Exception {
        logIn("C100", "acme100");
        final InventoryActivity inventory = start(InventoryActivity.class);
        await(() -> ((ListView) inventory.findViewById(R.id.listInventory)).getAdapter());
        return inventory;
    }

    private static ListView list(InventoryActivity inventory) {
        return (ListView) inventory.findViewById(R.id.listInventory);
    }

    @Test
    public void inventoryListsTheClientsItems() throws Exception {
        InventoryActivity inventory = inventory();
        ListView list = list(inventory);
        assertEquals("AC-BOLT AC-NUT AC-WASH", column(list, R.id.txtClientItemCode));
        View row = row(list, 0);
        assertEquals("V-1001", text(row, R.id.txtVendorItemCode));
        assertEquals("Bolt 1/2\" zinc", text(row, R.id.txtItemDescription));
        assertEquals("620", text(row, R.id.txtonHand));
        assertEquals("36", text(row, R.id.txtreserved));
        // Available is on hand less reserved: 620 − 36 = 584.
        assertEquals("584", text(row, R.id.txtAvailable));
        assertEquals("0.40", text(row, R.id.txtPrice));
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearPrice).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.chkBox).getVisibility());

        // Clicking the client code shows the full description in an alert dialog.
        row.findViewById(R.id.txtClientItemCode).performClick();
        assertEquals("Bolt 1/2\" zinc", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Without the showPrice and ShowOrderPicking flags, rows hide the price and the tick box. */
    @Test
    public void flagsHidePriceAndTickBoxes() throws Exception {
        InventoryActivity inventory = inventory();
        // The flags are written after the list is shown; row() builds a new view, so this checks
        // that the adapter reads them each time it binds a row.
        RuntimeEnvironment.getApplication().getSharedPreferences("PricePred", 0).edit()
                .putString("showPrice", "False").putString("ShowOrderPicking", "False").commit();
        View row = row(list(inventory), 0);
        assertEquals(View.GONE, row.findViewById(R.id.linearPrice).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chkBox).getVisibility());
    }

    @Test
    public void eachBoxFiltersOnItsOwnField() throws Exception {
        InventoryActivity inventory = inventory();
        ListView list = list(inventory);
        // The lowercase v-1002 still finds AC-NUT, so matching ignores case.
        type(inventory, R.id.etCode, "v-1002");
        assertEquals("AC-NUT", column(list, R.id.txtClientItemCode));
        // etCode still holds v-1002, yet only the washer shows, so typing in one box filters on
        // that box's text alone.
        type(inventory, R.id.etName, "wash");
        assertEquals("AC-WASH", column(list, R.id.txtClientItemCode));
        // A typed double quote matches nothing, since names hold '*' where the screen shows a
        // quote; 1/2* finds the bolt and the nut.
        type(inventory, R.id.etItem, "1/2\"");
        assertEquals("", column(list, R.id.txtClientItemCode));
        type(inventory, R.id.etItem, "1/2*");
        assertEquals("AC-BOLT AC-NUT", column(list, R.id.txtClientItemCode));
        type(inventory, R.id.etItem, "");
        assertEquals("AC-BOLT AC-NUT AC-WASH", column(list, R.id.txtClientItemCode));
    }

    @Test
    public void pdfIconOpensTheDrawingInAPdfViewer() throws Exception {
        InventoryActivity inventory = inventory();
        // Row 1, the nut, has no drawing, so its icon only shows a toast and starts nothing.
        row(list(inventory), 1).findViewById(R.id.imgPdf).performClick();
        assertEquals("No PDF found.", toast());
        assertNull(shadowOf(inventory).getNextStartedActivity());

        row(list(inventory), 0).findViewById(R.id.imgPdf).performClick();
        Intent open = shadowOf(inventory).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), open.getComponent().getClassName());
        // The started intent is replayed into a real PDFViewActivity so that its download runs
        // against the server.
        final PDFViewActivity pdf = start(PDFViewActivity.class, open);
        // Waits for the download thread to end and the viewer intent to be started.
        Intent view = nextStarted(pdf);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        byte[] file = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        // The saved file is what the server sent: a PDF header and the text of the bolt's drawing.
        assertTrue(new String(file, "US-ASCII").startsWith("%PDF-") && new String(file, "US-ASCII").contains("Drawing of V-1001"));
        // The activity finishes right after handing the file to the viewer.
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void drawingThatCannotBeFetchedShowsNoPdfFound() throws Exception {
        // The server offers no file at this path, so the download leaves the file empty or
        // missing.
        PDFViewActivity pdf = start(PDFViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra("pdfPath", erp.baseUrl() + "Drawings/V-1002.pdf"));
        // The toast comes from the UI-thread step that follows the download, hence the wait.
        await(() -> "No PDF found.".equals(toast()));
        assertNull(shadowOf(pdf).getNextStartedActivity());
    }

    private static void tick(ListView list, int position) {
        // Clicks the box on a newly built row view, which flips the item between ticked and
        // unticked.
        row(list, position).findViewById(R.id.chkBox).performClick();
    }

    private CartViewActivity cart(InventoryActivity inventory) {
        // The add-orders menu item opens the cart only when something is ticked; otherwise it
        // shows a toast, as nothingTickedShowsItsToast checks.
        shadowOf(inventory).clickMenuItem(R.id.action_add_orders);
        Intent intent = shadowOf(inventory).getNextStartedActivity();
        assertEquals(CartViewActivity.class.getName(), intent.getComponent().getClassName());
        return start(CartViewActivity.class, intent);
    }

    /** Sets a cart line's quantity in the picker dialog. */
    private static void setQuantity(ListView lines, int line, String qty) {
        row(lines, line).findViewById(R.id.etQty).performClick();
        // The click opens the quantity picker, which is then the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.edtQty)).setText(qty);
        picker.findViewById(R.id.btnSet).performClick();
    }

    @Test
    public void tickedItemsAreOrderedFromTheCart() throws Exception {
        InventoryActivity inventory = inventory();
        tick(list(inventory), 0);
        tick(list(inventory), 2);
        CartViewActivity cart = cart(inventory);
        ListView lines = (ListView) cart.findViewById(R.id.listView);
        // Two ticked items give two cart lines, in list order, each starting at quantity 1.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("AC-WASH", text(row(lines, 1), R.id.txtClientItemCode));
        assertEquals("1", text(row(lines, 0), R.id.etQty));

        setQuantity(lines, 0, "12");
        assertEquals("12", text(row(lines, 0), R.id.etQty));

        type(cart, R.id.etCustomerName, "Dana Reyes");
        type(cart, R.id.etCustomerMobileNo, "5550101");
        shadowOf(cart).clickMenuItem(R.id.action_place_orders);
        // Placing the order is a network call, so the test waits for the success toast.
        await(() -> "Order is submitted successfully.".equals(toast()));
        assertTrue(cart.isFinishing());
        assertTrue(Constant.isPlaceOrder);

        ArrayList<Order> open = new HelperFunction(cart).getOrder("C100", "OpenOrdersOnly");
        // The new order is the last open one, SO-6003; cartChecksAndRefusals finds two open orders
        // when its own order is refused.
        assertEquals("SO-6003", open.get(open.size() - 1).getSono());
        // The 12 bolts at 0.40 make up 4.80 of this total.
        assertEquals("4.85", open.get(open.size() - 1).gettotal());
        ArrayList<Inventory> bolt = new HelperFunction(cart).getInventorywithSONODetails("C100", "AC-BOLT");
        // The reserved bolts rise by the 12 ordered: 36 + 12 = 48.
        assertEquals("48", bolt.get(0).getReserved());
    }

    /** Ticking an item and unticking it takes it out of the order again. */
    @Test
    public void untickedItemLeavesTheOrder() throws Exception {
        InventoryActivity inventory = inventory();
        ListView list = list(inventory);
        View bolt = row(list, 0);
        // The same bolt view is clicked twice, so its box goes to ticked and then back to
        // unticked.
        bolt.findViewById(R.id.chkBox).performClick();
        tick(list, 1);
        bolt.findViewById(R.id.chkBox).performClick();
        ListView lines = (ListView) cart(inventory).findViewById(R.id.listView);
        assertEquals("AC-NUT", column(lines, R.id.txtClientItemCode));
    }

    /** A cart line whose quantity was changed still leaves the order when its item is unticked. */
    @Test
    public void changedCartLineLeavesTheOrderWhenUnticked() throws Exception {
        InventoryActivity inventory = inventory();
        tick(list(inventory), 0);
        tick(list(inventory), 2);
        CartViewActivity cart = cart(inventory);
        setQuantity((ListView) cart.findViewById(R.id.listView), 1, "4");
        shadowOf(cart).clickMenuItem(android.R.id.home);
        assertTrue(cart.isFinishing());
        // The washer is still ticked, so this click unticks it.
        tick(list(inventory), 2);
        ListView lines = (ListView) cart(inventory).findViewById(R.id.listView);
        assertEquals("AC-BOLT", column(lines, R.id.txtClientItemCode));
    }

    @Test
    public void nothingTickedShowsItsToast() throws Exception {
        InventoryActivity inventory = inventory();
        shadowOf(inventory).clickMenuItem(R.id.action_add_orders);
        assertEquals("Please add atleast one item in your order to proceed.", toast());
        assertNull(shadowOf(inventory).getNextStartedActivity());
    }

    @Test
    public void cartChecksAndRefusals() throws Exception {
        InventoryActivity inventory = inventory();
        tick(list(inventory), 0);
        tick(list(inventory), 1);
        CartViewActivity cart = cart(inventory);
        ListView lines = (ListView) cart.findViewById(R.id.listView);
        // Removing the bolt's line leaves only the nut in the cart.
        row(lines, 0).findViewById(R.id.txtRemove).performClick();
        assertEquals("AC-NUT", column(lines, R.id.txtClientItemCode));

        // The name is checked before the mobile number, and each missing field gives its own
        // toast.
        shadowOf(cart).clickMenuItem(R.id.action_place_orders);
        assertEquals("Please enter Customer Name.", toast());
        type(cart, R.id.etCustomerName, "Dana Reyes");
        shadowOf(cart).clickMenuItem(R.id.action_place_orders);
        assertEquals("Please enter Customer Mobile Number.", toast());

        // the stand-in refuses a quantity of 0
        setQuantity(lines, 0, "0");
        type(cart, R.id.etCustomerMobileNo, "5550101");
        shadowOf(cart).clickMenuItem(R.id.action_place_orders);
        // The refused order shows the failure toast and leaves the cart open.
        await(() -> "Order is not submitted successfully.Please try again.".equals(toast()));
        assertFalse(cart.isFinishing());
        // These are still the two open orders the server started with, so nothing was stored.
        assertEquals(2, new HelperFunction(cart).getOrder("C100", "OpenOrdersOnly").size());
    }
}
