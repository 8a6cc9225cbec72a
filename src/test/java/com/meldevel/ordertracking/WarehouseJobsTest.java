/*
 * Tests the warehouse screens without a device camera. frame draws a Code 128 barcode with ZXing
 * into an NV21 preview image. scan starts the CameraTestActivity a screen asked for and feeds it
 * that frame through the shadow camera's preview callback. transaction and fetch open
 * InventoryTransaction once its location spinner has loaded, optionally fetching an item, and post
 * presses the menu action and waits for a given toast. fetchOnHand reads stock through
 * HelperFunction to check what a transaction changed, and further tests cover the warehouse
 * setting and item locations.
 */
package com.meldevel.ordertracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.meldevel.ordertracking.barcode.CameraTestActivity;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scanning, inventory transactions, the warehouse setting and item locations. */
public class WarehouseJobsTest extends ErpTestBase {

    /**
     * Size of every synthetic preview frame; the barcode offsets in frame are worked out for it.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    /** An NV21 preview frame, white, with a Code 128 barcode of the text in the middle when text is given. */
    private static byte[] frame(String text) {
        // NV21 stores a full luma plane followed by interleaved chroma at a quarter of the
        // samples. That is 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // Luma 255 makes the whole picture white.
        Arrays.fill(nv21, (byte) 255);
        // Chroma 128 is the neutral value, so only the luma plane carries the barcode.
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 120);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // The code is offset 120 columns and 180 rows. For a 400 by 120 code this
                    // covers x 120 to 519 and y 180 to 299, centred because (640-400)/2 = 120 and
                    // (480-120)/2 = 180. Bars are written as luma 0 and gaps as 255.
                    nv21[(y + 180) * WIDTH + x + 120] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        }
        return nv21;
    }

    /** Runs the scanner that the screen opened and shows it one frame. */
    private static ActivityController<CameraTestActivity> scan(android.app.Activity screen, String code) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Checking the class proves that the pressed button asked for the scanner.
        assertEquals(CameraTestActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CameraTestActivity> scanner = Robolectric.buildActivity(CameraTestActivity.class, intent).setup();
        // camera is a private field, read by reflection so its shadow can deliver the frame as if
        // from a live preview.
        Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");
        shadowOf(camera).invokePreviewCallback(frame(code));
        return scanner;
    }

    @Test
    public void scannedCodeLandsInTheFieldWhoseButtonWasPressed() throws Exception {
        logIn("admin", "admin123");
        ActivityController<ItemLocationActivity> controller = Robolectric.buildActivity(ItemLocationActivity.class).setup();
        ItemLocationActivity screen = controller.get();
        type(screen, R.id.etItem1, "AC-NUT");
        click(screen, R.id.btnItem2);
        // The calling screen is paused while the scanner runs and resumed after it, as when it
        // comes back to the foreground.
        controller.pause();
        assertTrue(scan(screen, "V-1001").get().isFinishing());
        controller.resume();
        // The decoded text lands only in etItem2, the field whose button was pressed. etItem1
        // keeps its typed code and etLocation stays empty.
        assertEquals("V-1001", text(screen, R.id.etItem2));
        assertEquals("AC-NUT", text(screen, R.id.etItem1));
        assertEquals("", text(screen, R.id.etLocation));
    }

    @Test
    public void frameWithoutBarcodeLeavesTheScannerOpenAndPauseReleasesTheCamera() throws Exception {
        logIn("admin", "admin123");
        InventoryTransaction screen = start(InventoryTransaction.class);
        click(screen, R.id.btnScan);
        ActivityController<CameraTestActivity> scanner = scan(screen, null);
        assertFalse(scanner.get().isFinishing());
        // An undecodable frame leaves Constant.itemCode null and the scanner open.
        assertEquals(null, Constant.itemCode);
        Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");
        scanner.pause();
        // Pausing the scanner releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void scanFillsTheItemCodeOfATransaction() throws Exception {
        logIn("admin", "admin123");
        ActivityController<InventoryTransaction> controller = Robolectric.buildActivity(InventoryTransaction.class).setup();
        click(controller.get(), R.id.btnScan);
        controller.pause();
        scan(controller.get(), "AC-WASH");
        controller.resume();
        // After the resume, the scanned code fills etItemCode.
        assertEquals("AC-WASH", text(controller.get(), R.id.etItemCode));
    }

    private InventoryTransaction transaction() throws Exception {
        logIn("admin", "admin123");
        final InventoryTransaction screen = start(InventoryTransaction.class);
        // The screen is returned only after spToLocation has its adapter, so later setSelection
        // calls have entries to choose from.
        await(() -> ((Spinner) screen.findViewById(R.id.spToLocation)).getAdapter());
        return screen;
    }

    private InventoryTransaction fetch(String code) throws Exception {
        final InventoryTransaction screen = transaction();
        type(screen, R.id.etItemCode, code);
        click(screen, R.id.btnFetch);
        // fetch returns on either filled details or any toast, so each caller checks which outcome
        // it got.
        await(() -> !text(screen, R.id.txtOnHand).isEmpty() || toast() != null);
        return screen;
    }

    @Test
    public void fetchShowsTheItemsDetails() throws Exception {
        InventoryTransaction screen = fetch("V-1001");
        assertEquals("Bolt 1/2* zinc", text(screen, R.id.txtItemDesc));
        assertEquals("620", text(screen, R.id.txtOnHand));
        assertEquals("36", text(screen, R.id.txtReserved));
        assertEquals("100", text(screen, R.id.txtOnOrder));
        Spinner warehouses = (Spinner) screen.findViewById(R.id.spLocation);
        // Three warehouses are offered, with North at position 1.
        assertEquals(3, warehouses.getAdapter().getCount());
        assertEquals("North", warehouses.getAdapter().getItem(1));
    }

    @Test
    public void fetchOfAnUnknownOrEmptyCodeShowsItsToast() throws Exception {
        fetch("NOPE");
        // An unknown code shows this toast, and an empty field is caught before any fetch.
        assertEquals("Item code id not valid.", toast());
        InventoryTransaction screen = transaction();
        click(screen, R.id.btnFetch);
        assertEquals("Please enter or scan item code.", toast());
    }

    private void post(final InventoryTransaction screen, String result) throws Exception {
        // Clearing earlier toasts means the wait matches only a toast from this submit, not one
        // left by a fetch or an earlier post.
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        await(() -> result.equals(toast()));
    }

    @Test
    public void addRemoveAndTransferChangeTheStock() throws Exception {
        InventoryTransaction add = transaction();
        type(add, R.id.etItemCode, "V-1003");
        type(add, R.id.etQty, "15");
        click(add, R.id.btnAdd);
        ((Spinner) add.findViewById(R.id.spLocation)).setSelection(2);
        type(add, R.id.etAdd, "Dock 2");
        post(add, "Inventory Transaction completed successfully.");
        assertTrue(add.isFinishing());
        // Adding 15 brings the on-hand count to 75, so V-1003 started at 60.
        assertEquals("75", fetchOnHand("V-1003"));

        InventoryTransaction remove = transaction();
        type(remove, R.id.etItemCode, "V-1003");
        type(remove, R.id.etQty, "5");
        click(remove, R.id.btnRemove);
        ((Spinner) remove.findViewById(R.id.spLocationRemove)).setSelection(2);
        type(remove, R.id.etRemoveAdd, "Dock 2");
        post(remove, "Inventory Transaction completed successfully.");
        // Removing 5 takes it from 75 to 70.
        assertEquals("70", fetchOnHand("V-1003"));

        InventoryTransaction transfer = transaction();
        type(transfer, R.id.etItemCode, "V-1003");
        type(transfer, R.id.etQty, "60");
        click(transfer, R.id.btnTransfer);
        ((Spinner) transfer.findViewById(R.id.spFromLocation)).setSelection(1);
        ((Spinner) transfer.findViewById(R.id.spToLocation)).setSelection(0);
        post(transfer, "Inventory Transaction completed successfully.");
        // A transfer of 60 moves stock between warehouses and leaves the total on hand at 70.
        assertEquals("70", fetchOnHand("V-1003"));

        // only 10 are left in South now: removing 11 there is refused
        InventoryTransaction refused = transaction();
        type(refused, R.id.etItemCode, "V-1003");
        type(refused, R.id.etQty, "11");
        click(refused, R.id.btnRemove);
        ((Spinner) refused.findViewById(R.id.spLocationRemove)).setSelection(2);
        type(refused, R.id.etRemoveAdd, "Dock 2");
        post(refused, "Inventory Transaction is not completed successfully.Please try again.");
        // A refused transaction keeps the screen open.
        assertFalse(refused.isFinishing());
    }

    private static String fetchOnHand(String code) throws Exception {
        // itemDetail returns JSON array text, and OnHand is read from its first object.
        return new org.json.JSONArray(new HelperFunction(RuntimeEnvironment.getApplication()).itemDetail(code))
                .getJSONObject(0).getString("OnHand");
    }

    @Test
    public void transactionChecksShowTheirToasts() throws Exception {
        InventoryTransaction screen = transaction();
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        // The checks run in a fixed order: operation, item code, quantity, address. Each submit
        // stops at the first gap, so filling one field exposes the next message.
        assertEquals("Please select atleast one Operation to proceed.", toast());
        click(screen, R.id.btnAdd);
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        assertEquals("Please enter item code.", toast());
        type(screen, R.id.etItemCode, "V-1001");
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        assertEquals("Please enter quantity.", toast());
        type(screen, R.id.etQty, "3");
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        assertEquals("Please enter address.", toast());
        click(screen, R.id.btnTransfer);
        shadowOf(screen).clickMenuItem(R.id.action_place_tracsaction);
        // Switching to transfer with both spinners still on their initial entry trips the
        // same-location check.
        assertEquals("Both locations can not be same.", toast());
        assertFalse(screen.isFinishing());
    }

    /** With the server down, each screen shows its failure; a transaction is tried without locations. */
    @Test
    public void serverDownShowsEachScreensFailure() throws Exception {
        logIn("admin", "admin123");
        new SessionManager(RuntimeEnvironment.getApplication()).storeWarehouse("Main");
        erp.stop();
        // With the server down, the setting screen is only opened; the test asserts nothing about
        // it.
        start(SettingActivity.class);

        InventoryTransaction screen = start(InventoryTransaction.class);
        type(screen, R.id.etItemCode, "V-1001");
        click(screen, R.id.btnFetch);
        // A failed fetch shows the same toast as an unknown code.
        await(() -> "Item code id not valid.".equals(toast()));
        click(screen, R.id.btnAdd);
        type(screen, R.id.etQty, "3");
        type(screen, R.id.etAdd, "Dock 2");
        post(screen, "Inventory Transaction is not completed successfully.Please try again.");

        ItemLocationActivity location = start(ItemLocationActivity.class);
        type(location, R.id.etLocation, "C-09");
        click(location, R.id.btnSubmit);
        // The item location submit fails with its own toast.
        await(() -> "Something went wrong.".equals(toast()));
    }

    @Test
    public void settingStoresTheChosenWarehouseAndSelectsItAgain() throws Exception {
        logIn("admin", "admin123");
        final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        SettingActivity setting = start(SettingActivity.class);
        final Spinner warehouses = (Spinner) setting.findViewById(R.id.spLocation);
        await(warehouses::getAdapter);
        assertEquals(3, warehouses.getAdapter().getCount());
        warehouses.setSelection(1);
        // Choosing position 1 stores North as the session warehouse.
        await(() -> "North".equals(session.getWarehous()));

        final Spinner again = (Spinner) start(SettingActivity.class).findViewById(R.id.spLocation);
        await(again::getAdapter);
        // A freshly opened setting screen selects the stored warehouse again at position 1.
        assertEquals(1, again.getSelectedItemPosition());
    }

    @Test
    public void itemLocationIsRecordedAndTheFormClears() throws Exception {
        logIn("admin", "admin123");
        new SessionManager(RuntimeEnvironment.getApplication()).storeWarehouse("Main");
        final ItemLocationActivity screen = start(ItemLocationActivity.class);
        type(screen, R.id.etLocation, "C-09");
        type(screen, R.id.etItem1, "AC-NUT");
        type(screen, R.id.etItem3, "V-1003");
        click(screen, R.id.btnSubmit);
        await(() -> "Data updated successfully.".equals(toast()));
        // A successful submit clears the form.
        assertEquals("", text(screen, R.id.etLocation));
        assertEquals("", text(screen, R.id.etItem1));
        HelperFunction hf = new HelperFunction(screen);
        // AC-NUT was entered as a client code but is recorded under V-1002, and each entry reads
        // "warehouse - location". V-1003 gets Main - C-09 after its earlier North - B-04.
        assertEquals("[{\"Warehousename\":\"Main - C-09\"}]", hf.getServiceLocations("V-1002"));
        assertEquals("[{\"Warehousename\":\"North - B-04\"},{\"Warehousename\":\"Main - C-09\"}]", hf.getServiceLocations("V-1003"));

        type(screen, R.id.etLocation, "C-10");
        type(screen, R.id.etItem2, "UNKNOWN");
        click(screen, R.id.btnSubmit);
        await(() -> "Something went wrong.".equals(toast()));
        // One unknown item makes the whole submit fail, and the form keeps its text.
        assertEquals("C-10", text(screen, R.id.etLocation));
    }

    @Test
    public void itemLocationNeedsAWarehouseThenALocation() throws Exception {
        logIn("admin", "admin123");
        ItemLocationActivity screen = start(ItemLocationActivity.class);
        type(screen, R.id.etLocation, "C-09");
        click(screen, R.id.btnSubmit);
        // The warehouse check comes before the location check.
        assertEquals("Please select warehouse from Setting page.", toast());
        new SessionManager(RuntimeEnvironment.getApplication()).storeWarehouse("Main");
        ((EditText) screen.findViewById(R.id.etLocation)).setText("  ");
        click(screen, R.id.btnSubmit);
        // A location of only spaces counts as empty.
        assertEquals("Please enter location.", toast());
    }
}
