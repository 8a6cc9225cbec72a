/*
 * Drives the order screens against the erp server held by the shared test base. A client logs in,
 * picks an order type on the selection screen, and the recorded intent is replayed to open
 * OrderActivity, whose list fills only after the screen has started. Tests read row texts, type
 * into the filter boxes, and tap rows and status labels. They follow each next started intent into
 * the order lines, packing and shipping screens, using await to wait for an adapter or toast
 * before reading anything.
 */
package com.meldevel.ordertracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldevel.ordertracking.adapter.SalesOrderAdapter;
import com.meldevel.ordertracking.adapter.ShippingAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Orders by type with their filters, order lines, packings and shipped items. */
public class OrderJobsTest extends ErpTestBase {

    /** Opens the orders of one type from the selection screen, as the client C100. */
    private OrderActivity orders(int button) throws Exception {
        // The session must exist before the selection screen starts, and the order numbers
        // asserted below are the ones returned for C100.
        logIn("C100", "acme100");
        OrderSelectionActivity selection = start(OrderSelectionActivity.class);
        click(selection, button);
        // In Robolectric the button click only records the intent, so the test takes it and starts
        // OrderActivity with it itself, carrying over whatever extras the button set.
        Intent intent = shadowOf(selection).getNextStartedActivity();
        final OrderActivity orders = start(OrderActivity.class, intent);
        // await keeps polling while the supplier gives null, and the adapter stays null until the
        // orders have loaded, so callers get a list that already has rows.
        await(() -> ((ListView) orders.findViewById(R.id.listOrder)).getAdapter());
        return orders;
    }

    @Test
    public void openOrdersListWithTheirDetails() throws Exception {
        OrderActivity orders = orders(R.id.btnOpenOrder);
        ListView list = (ListView) orders.findViewById(R.id.listOrder);
        // Open orders are SO-5002 and SO-5003 in list order, and SO-5001 is absent from them.
        assertEquals("SO-5002 SO-5003", column(list, R.id.txtSoNo));
        View row = row(list, 0);
        assertEquals("2026-11-20", text(row, R.id.txtDate));
        assertEquals("22.00", text(row, R.id.txtAmt));
        assertEquals("2026-11-24", text(row, R.id.txtShippedDate));
        // An order without an on-site date shows an empty text rather than a placeholder.
        assertEquals("", text(row, R.id.txtOnSiteDate));
        assertEquals("Partially shipped", text(row, R.id.txtCStatus));
        assertEquals("ADR-12", text(row, R.id.txtAddressNo));
    }

    @Test
    public void eachTypeHoldsItsOrders() throws Exception {
        // All orders hold SO-5001 to SO-5003, and shipped orders hold only SO-5001. Together with
        // the open orders SO-5002 and SO-5003, the two types split the full list with no overlap.
        assertEquals("SO-5001 SO-5002 SO-5003", column((ListView) orders(R.id.btnAllOrder).findViewById(R.id.listOrder), R.id.txtSoNo));
        assertEquals("SO-5001", column((ListView) orders(R.id.btnShippedOrder).findViewById(R.id.listOrder), R.id.txtSoNo));
    }

    @Test
    public void filterBoxesMatchPartOfTheNumberAndTheLastEditedWins() throws Exception {
        OrderActivity orders = orders(R.id.btnAllOrder);
        ListView list = (ListView) orders.findViewById(R.id.listOrder);
        // Matching ignores case and looks for a substring, so the lowercase "so-500" still matches
        // all three numbers.
        type(orders, R.id.etCode, "so-500");
        assertEquals("SO-5001 SO-5002 SO-5003", column(list, R.id.txtSoNo));
        // Replacing the code with "03" leaves SO-5003 alone, the only number that contains it.
        type(orders, R.id.etCode, "03");
        assertEquals("SO-5003", column(list, R.id.txtSoNo));
        // The address box replaces the code filter instead of combining with it. "adr-11" gives
        // SO-5001 and SO-5003 even though the code box still holds "03", which on its own matched
        // only SO-5003.
        type(orders, R.id.etName, "adr-11");
        assertEquals("SO-5001 SO-5003", column(list, R.id.txtSoNo));
        type(orders, R.id.etName, "nothing");
        assertEquals("", column(list, R.id.txtSoNo));
        // Emptying the last edited box brings back every order even while the code box still holds
        // "03", so an empty filter matches all rows.
        type(orders, R.id.etName, "");
        assertEquals("SO-5001 SO-5002 SO-5003", column(list, R.id.txtSoNo));

        // a tap on a filtered row opens the order that row shows
        type(orders, R.id.etCode, "5002");
        // Position 0 of the filtered list is SO-5002, while position 0 of the unfiltered list
        // would be SO-5001. The extra shows the tap is resolved against the filtered rows.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("SO-5002", shadowOf(orders).getNextStartedActivity().getStringExtra("sono"));
    }

    @Test
    public void serverDownShowsServerIsNotResponding() throws Exception {
        logIn("C100", "acme100");
        erp.stop();
        // The screen is started directly with the type under the key orerType, skipping the
        // selection screen.
        start(OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orerType", "AllOrders"));
        // With the server stopped, the load ends in this toast instead of a filled list.
        await(() -> "Server is not responding.".equals(toast()));
    }

    /** Leaving the screen while its orders load closes the wait dialog with it. */
    @Test
    public void leavingWhileOrdersLoadClosesTheWaitDialog() throws Exception {
        logIn("C100", "acme100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orerType", "AllOrders");
        ActivityController<OrderActivity> controller;
        // the stand-in answers only once its lock is released
        synchronized (erp) {
            // setup is called while the lock is held, so the load is still pending when the wait
            // dialog is checked and the activity is torn down.
            controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // Pause, stop and destroy run in lifecycle order, as when the user leaves, and the
            // wait dialog must be gone by the end.
            controller.pause().stop().destroy();
            assertFalse(wait.isShowing());
        }
        final ListView list = (ListView) controller.get().findViewById(R.id.listOrder);
        // Once the lock is released, the late answer still reaches the destroyed screen's list,
        // and await confirms the adapter gets set.
        await(list::getAdapter);
    }

    @Test
    public void searchHeaderShowsAndHidesTheFilterBoxes() throws Exception {
        OrderActivity orders = orders(R.id.btnAllOrder);
        // The search header toggles: the first click shows the filter boxes and the second sets
        // them to GONE.
        click(orders, R.id.linearSearch);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.linearExpandSearch).getVisibility());
        click(orders, R.id.linearSearch);
        assertEquals(View.GONE, orders.findViewById(R.id.linearExpandSearch).getVisibility());
    }

    @Test
    public void tappingAnOrderShowsItsLines() throws Exception {
        OrderActivity orders = orders(R.id.btnOpenOrder);
        ListView list = (ListView) orders.findViewById(R.id.listOrder);
        // Row 1 of the open orders is SO-5003, which the sono extra must carry.
        list.performItemClick(row(list, 1), 1, 0);
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals("SO-5003", intent.getStringExtra("sono"));

        OrderDescActivity desc = start(OrderDescActivity.class, intent);
        final ListView lines = (ListView) desc.findViewById(R.id.listOrder);
        await(lines::getAdapter);
        // The order-lines list uses the same view id as the orders list, so the adapter class is
        // what shows the lines are being displayed.
        assertEquals(SalesOrderAdapter.class, lines.getAdapter().getClass());
        assertEquals(2, lines.getAdapter().getCount());
        View row = row(lines, 0);
        assertEquals("AC-BOLT", text(row, R.id.txtClientItemCode));
        assertEquals("V-1001", text(row, R.id.txtVendorItemCode));
        assertEquals("Bolt 1/2\" zinc", text(row, R.id.txtItemDescription));
        assertEquals("10", text(row, R.id.txtQty));
        assertEquals("4", text(row, R.id.txtShippedQty));
        // Quantities are shown as whole numbers and the rate with two decimals, for example 0.40.
        assertEquals("0.40", text(row, R.id.txtRate));

        // The PDF icon starts PDFViewActivity with pdfPath made from the server base URL,
        // "Drawings/" and the vendor item code. For example, V-1001 gives baseUrl +
        // "Drawings/V-1001.pdf".
        row.findViewById(R.id.imgPdf).performClick();
        Intent pdf = shadowOf(desc).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(erp.baseUrl() + "Drawings/V-1001.pdf", pdf.getStringExtra("pdfPath"));
    }

    @Test
    public void orderWithoutLinesShowsItsToast() throws Exception {
        // No login happens first; the test only needs an order with no lines to end in this toast.
        start(OrderDescActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDescActivity.class).putExtra("sono", "SO-6002"));
        await(() -> "No data available.".equals(toast()));
    }

    @Test
    public void onlyAStatusOtherThanInProcessOpensThePackings() throws Exception {
        OrderActivity orders = orders(R.id.btnOpenOrder);
        ListView list = (ListView) orders.findViewById(R.id.listOrder);
        TextView inProcess = (TextView) row(list, 1).findViewById(R.id.txtCStatus);
        // The status colour marks the two cases. Black for the in-process SO-5003 in row 1 starts
        // nothing when tapped. Blue for the partially shipped SO-5002 in row 0 opens
        // PackingListActivity for that order.
        assertEquals(Color.BLACK, inProcess.getCurrentTextColor());
        inProcess.performClick();
        assertNull(shadowOf(orders).getNextStartedActivity());

        TextView partial = (TextView) row(list, 0).findViewById(R.id.txtCStatus);
        assertEquals(Color.BLUE, partial.getCurrentTextColor());
        partial.performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(PackingListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SO-5002", intent.getStringExtra("sono"));
    }

    @Test
    public void packingsOfAnOrderThenTheShippedItemsOfOne() throws Exception {
        OrderActivity orders = orders(R.id.btnShippedOrder);
        ListView list = (ListView) orders.findViewById(R.id.listOrder);
        // Among shipped orders, row 0 is SO-5001, and tapping its status records the intent that
        // the next line starts.
        row(list, 0).findViewById(R.id.txtCStatus).performClick();
        PackingListActivity packings = start(PackingListActivity.class, shadowOf(orders).getNextStartedActivity());
        final ListView packingList = (ListView) packings.findViewById(R.id.listInventory);
        await(packingList::getAdapter);
        assertEquals(1, packingList.getAdapter().getCount());
        View packing = row(packingList, 0);
        assertEquals("PK-701", text(packing, R.id.txtPackingNo));
        assertEquals("2026-11-05", text(packing, R.id.txtPackingDate));
        assertEquals("UPS", text(packing, R.id.txtCarrier));
        assertEquals("1Z7010001", text(packing, R.id.txtTrackingNumber));

        // Tapping a packing passes its number under pNo to the shipping screen.
        packingList.performItemClick(packing, 0, 0);
        Intent intent = shadowOf(packings).getNextStartedActivity();
        assertEquals("PK-701", intent.getStringExtra("pNo"));
        ShippingActivity shipping = start(ShippingActivity.class, intent);
        final ListView items = (ListView) shipping.findViewById(R.id.listInventory);
        await(items::getAdapter);
        // The shipped-items list also reuses listInventory, so its adapter class tells it apart.
        assertEquals(ShippingAdapter.class, items.getAdapter().getClass());
        assertEquals(2, items.getAdapter().getCount());
        View item = row(items, 1);
        assertEquals("AC-NUT", text(item, R.id.txtClientItemCode));
        assertEquals("V-1002", text(item, R.id.txtVendorItemCode));
        assertEquals("Hex nut 1/2\"", text(item, R.id.txtItemDescription));
        assertEquals("100", text(item, R.id.txtShippedQty));

        item.findViewById(R.id.imgPdf).performClick();
        // For this second item, the PDF icon ends in the toast instead of the viewer intent seen
        // for V-1001.
        assertEquals("No PDF found.", toast());
    }
}
