/*
 * Wraps the order-tracking web service for an Android client. Each method builds a URL under
 * BASE_URL, sends it through the shared JSONParser, and then either returns the raw response text
 * or parses a JSON array into model objects. Lookups append form-encoded query parameters and use
 * getJSONFromUrl, while authUser, placeOrder, InventoryTransaction and pickingInsert send their
 * data with POST. Parsing follows one pattern: a null response gives an empty list or a default
 * status, each array element becomes one model, and a JSONException ends the loop but keeps the
 * elements already added. authUser also writes the permission flags it receives into the
 * "PricePred" SharedPreferences file.
 */
package com.meldevel.ordertracking.extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.meldevel.ordertracking.model.Inventory;
import com.meldevel.ordertracking.model.Order;
import com.meldevel.ordertracking.model.Packing;
import com.meldevel.ordertracking.model.PickingModel;
import com.meldevel.ordertracking.model.SODetails;
import com.meldevel.ordertracking.model.Shipping;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one Context and one JSONParser, and the methods share no other state. Any
 * method can be called at any time, but the permission preferences exist only once authUser has
 * parsed a response.
 */
public class HelperFunction {

    // The system property "ordertracking.baseUrl" points the app at another server.
    private String BASE_URL = System.getProperty("ordertracking.baseUrl", "http://203.0.113.10:37783/skyerp/WebService/");

    /**
     * Only authUser uses the context, to open the SharedPreferences file where it stores
     * permission flags.
     */
    Context context;
    /**
     * Every request in this class, GET and POST alike, goes through this one parser instance.
     */
    JSONParser jsonParser;

    /**
     * The parser is created here, so every method can use it as soon as construction finishes.
     */
    public HelperFunction(Context c) {
        context = c;
        jsonParser = new JSONParser();
    }

    /**
     * Returns the "Status" of the last element in the response array. It returns null if the
     * response is null, if the array is empty, or if parsing fails before any status is read.
     */
    public String authUser(String username, String password) {
        String status = null;

        String url = BASE_URL + "SkyServiceLogin.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The "" + prefix turns a null argument into the text "null", so the pair always has a
        // non-null value.
        params.add(new BasicNameValuePair("UserName", "" + username));
        params.add(new BasicNameValuePair("Password", "" + password));

        // URLEncodedUtils joins the pairs with '&' and form-encodes them, so UserName "a b" and
        // Password "x" become "UserName=a+b&Password=x".
        String paramString = URLEncodedUtils.format(params, "utf-8");

        // The credentials are posted in the request body, so the password stays out of the URL.
        Log.e("URL", url);

        // Unlike the lookups below, this sends the encoded parameter string to JSONParser.POST
        // rather than appending it to the URL.
        String json = jsonParser.POST(url, paramString);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // getString throws JSONException when "Status" is missing. The catch then ends
                    // the loop, so that element's flags are never written.
                    status = jsonObj.getString("Status");

                    // Each flag defaults to "", so a permission missing from the response is
                    // stored as an empty string and replaces any value saved by an earlier login.
                    String pricePerm = "", invPerm = "", logPerm = "", orderPickingpern = "", orderOptionPern = "", changeClientPerm = "", allowSettingsPerm = "", inventoryPerm = "", formPerm = "";

                    if (jsonObj.has("ShowPrice")) {
                        pricePerm = jsonObj.getString("ShowPrice");
                    }
                    if (jsonObj.has("ShowInventory")) {
                        invPerm = jsonObj.getString("ShowInventory");
                    }
                    if (jsonObj.has("ShowLogout")) {
                        logPerm = jsonObj.getString("ShowLogout");
                    }
                    if (jsonObj.has("ShowOrderPicking")) {
                        orderPickingpern = jsonObj.getString("ShowOrderPicking");
                    }
                    if (jsonObj.has("ShowOrderOption")) {
                        orderOptionPern = jsonObj.getString("ShowOrderOption");
                    }
                    if (jsonObj.has("ChangeClient")) {
                        changeClientPerm = jsonObj.getString("ChangeClient");
                    }
                    if (jsonObj.has("AllowSettings")) {
                        allowSettingsPerm = jsonObj.getString("AllowSettings");
                    }
                    if (jsonObj.has("AllowInventoryLocation")) {
                        inventoryPerm = jsonObj.getString("AllowInventoryLocation");
                    }
                    if (jsonObj.has("AllowPickingForm")) {
                        formPerm = jsonObj.getString("AllowPickingForm");
                    }

                    // The preference key "showPrice" starts with a lower-case s, unlike the
                    // "ShowPrice" response field. Code that reads the flag must use this exact
                    // spelling.
                    SharedPreferences.Editor editor = context.getSharedPreferences("PricePred", Context.MODE_PRIVATE).edit();
                    editor.putString("showPrice", pricePerm);
                    editor.putString("ShowLogout", logPerm);
                    editor.putString("ShowOrderPicking", orderPickingpern);
                    editor.putString("ShowOrderOption", orderOptionPern);
                    editor.putString("ShowInventory", invPerm);
                    editor.putString("ChangeClient", changeClientPerm);
                    editor.putString("AllowSettings", allowSettingsPerm);
                    editor.putString("AllowInventoryLocation",inventoryPerm);
                    editor.putString("AllowPickingForm", formPerm);
                    // commit writes synchronously. With several array elements, each pass
                    // overwrites the same keys, so the last element's flags remain.
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Lists a client's orders filtered by Type. Every listed field is required: a missing key
     * throws, and the list returned holds only the orders before that element.
     */
    public ArrayList<Order> getOrder(String ClientCode, String Type) {
        ArrayList<Order> orders = new ArrayList<Order>();

        String url = BASE_URL + "SkyServiceSODetails.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ClientCode", "" + ClientCode));
        params.add(new BasicNameValuePair("Type", "" + Type));

        // For ClientCode "C1" and Type "2", this gives "ClientCode=C1&Type=2".
        String paramString = URLEncodedUtils.format(params, "utf-8");

        // BASE_URL plus the endpoint already ends with '?', so the encoded pairs attach directly
        // as the query string.
        url += paramString;

        Log.e("URL", url);

        // A null result, for example when nothing could be fetched, skips parsing and returns the
        // empty list.
        String json = jsonParser.getJSONFromUrl(url);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Order order = new Order();
                    order.setSono(jsonObj.getString("sono"));
                    order.setDate(jsonObj.getString("date"));
                    order.settotal(jsonObj.getString("total"));
                    order.setCurrentStatus(jsonObj.getString("CurrentStatus"));
                    order.setShipDate(jsonObj.getString("ShipDate"));
                    order.setOnSiteDate(jsonObj.getString("OnSiteDate"));
                    order.setAddressNo(jsonObj.getString("AddressNo"));
                    orders.add(order);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orders;
    }

    //get Order by SONo
    public ArrayList<Order> getOrderWithSO(String ClientCode, String SONo) {
        // Uses the same endpoint as getOrder but filters by SONo instead of Type.
        ArrayList<Order> orders = new ArrayList<Order>();

        String url = BASE_URL + "SkyServiceSODetails.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ClientCode", "" + ClientCode));
        params.add(new BasicNameValuePair("SONo", "" + SONo));
        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;
        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Order order = new Order();

                    // Only sono, date and total are read here. The status, ship, on-site and
                    // address fields of these Order objects stay unset.
                    order.setSono(jsonObj.getString("sono"));
                    order.setDate(jsonObj.getString("date"));
                    order.settotal(jsonObj.getString("total"));

                    orders.add(order);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orders;
    }

    /**
     * Sends only SONo to the shared sales-order endpoint and parses the reply as line items rather
     * than order headers.
     */
    public ArrayList<SODetails> getSODetails(String SONo) {
        ArrayList<SODetails> sodetails = new ArrayList<SODetails>();

        String url = BASE_URL + "SkyServiceSODetails.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("SONo", "" + SONo));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;

        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    SODetails details = new SODetails();
                    // Each of the eight keys read below must be present, or the loop stops at this
                    // element.
                    details.setVendorItemCode(jsonObj.getString("VendorItemCode"));
                    details.setImageurl(jsonObj.getString("imageurl"));
                    details.setQty(jsonObj.getString("qty"));
                    details.setItemName(jsonObj.getString("ItemName"));

                    details.setClientItemCode(jsonObj.getString("ClientItemCode"));
                    details.setShippedQty(jsonObj.getString("ShippedQty"));
                    details.setPDFDrawingPath(jsonObj.getString("PDFDrawingPath"));
                    details.setRate(jsonObj.getString("rate"));
                    sodetails.add(details);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sodetails;
    }

    /**
     * Returns the full inventory for a client, one Inventory per array element, in response order.
     */
    public ArrayList<Inventory> getInventoryDetails(String ClientCode) {
        ArrayList<Inventory> inventories = new ArrayList<Inventory>();
        String url = BASE_URL + "SkyServiceMyInventory.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ClientCode", "" + ClientCode));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;

        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Inventory inventory = new Inventory();

                    inventory.setClientItemCode(jsonObj.getString("ClientItemCode"));
                    inventory.setVendorItemCode(jsonObj.getString("VendorItemCode"));
                    inventory.setItemName(jsonObj.getString("ItemName"));
                    inventory.setImageurl(jsonObj.getString("imageurl"));
                    inventory.setPDFDrawingPath(jsonObj.getString("PDFDrawingPath"));
                    inventory.setOnHand(jsonObj.getString("OnHand"));
                    inventory.setUnit(jsonObj.getString("Unit"));
                    inventory.setReserved(jsonObj.getString("Reserved"));
                    inventory.setAvailable(jsonObj.getString("Available"));
                    inventory.setPrice(jsonObj.getString("Price"));
                    // Stores the element's index in the response array. For the third element,
                    // position is 2.
                    inventory.setPosition(i);

                    inventories.add(inventory);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inventories;
    }

    /**
     * Queries the same inventory endpoint narrowed by ItemCode.
     */
    public ArrayList<Inventory> getInventorywithSONODetails(String ClientCode, String itemCode) {
        ArrayList<Inventory> inventories = new ArrayList<Inventory>();

        String url = BASE_URL + "SkyServiceMyInventory.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ClientCode", "" + ClientCode));
        params.add(new BasicNameValuePair("ItemCode", "" + itemCode));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;
        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Inventory inventory = new Inventory();

                    // Unlike getInventoryDetails, this path does not read ItemName or Price and
                    // does not set position, so those fields keep their defaults.
                    inventory.setClientItemCode(jsonObj.getString("ClientItemCode"));
                    inventory.setVendorItemCode(jsonObj.getString("VendorItemCode"));
                    inventory.setImageurl(jsonObj.getString("imageurl"));
                    inventory.setPDFDrawingPath(jsonObj.getString("PDFDrawingPath"));
                    inventory.setOnHand(jsonObj.getString("OnHand"));
                    inventory.setUnit(jsonObj.getString("Unit"));
                    inventory.setReserved(jsonObj.getString("Reserved"));
                    inventory.setAvailable(jsonObj.getString("Available"));

                    inventories.add(inventory);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inventories;
    }

    /**
     * Lists the packing records of one sales order. Each Packing carries the PackingNo that
     * getShippingDetails takes as input.
     */
    public ArrayList<Packing> getPackingDetails(String SONo) {
        ArrayList<Packing> packingDetails = new ArrayList<Packing>();
        // The same shipping endpoint serves both packing and shipping lookups. Which reply comes
        // back depends on whether SONo or PackingNo is sent.
        String url = BASE_URL + "SkyServiceShipping.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("SONo", "" + SONo));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;

        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Packing packing = new Packing();
                    packing.setPackingNo(jsonObj.getString("PackingNo"));
                    packing.setPackingDate(jsonObj.getString("PackingDate"));
                    packing.setCarrier(jsonObj.getString("Carrier"));
                    packing.setTrackingNumber(jsonObj.getString("TrackingNumber"));

                    packingDetails.add(packing);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return packingDetails;
    }

    /**
     * Lists the items shipped under one packing number, as returned by getPackingDetails.
     */
    public ArrayList<Shipping> getShippingDetails(String packingNo) {
        ArrayList<Shipping> shippings = new ArrayList<Shipping>();

        String url = BASE_URL + "SkyServiceShipping.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("PackingNo", "" + packingNo));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;

        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);

        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Shipping shipping = new Shipping();
                    shipping.setVendorItemCode(jsonObj.getString("VendorItemCode"));
                    shipping.setClientItemCode(jsonObj.getString("ClientItemCode"));
                    shipping.setImageurl(jsonObj.getString("imageurl"));
                    // The response field is "ShippingQty" but is stored through setShippedQty, so
                    // the two names differ.
                    shipping.setShippedQty(jsonObj.getString("ShippingQty"));
                    shipping.setPDFDrawingPath(jsonObj.getString("PDFDrawingPath"));
                    shipping.setItemName(jsonObj.getString("ItemName"));
                    shippings.add(shipping);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shippings;
    }

    /**
     * Posts the JSON array as is and returns the raw response without parsing. The caller must
     * read any status from that text.
     */
    public String placeOrder(JSONArray jsonObj) {

        String url = BASE_URL + "SkyServicePlaceOrder.aspx?";

        String json = jsonParser.POST(url, jsonObj);
        return json;
    }

    /**
     * Like placeOrder, this posts the array to the inventory transaction endpoint and passes the
     * response text back unparsed.
     */
    public String InventoryTransaction(JSONArray jsonObj) {
        String url = BASE_URL + "SkyServiceInventoryTransaction.aspx?";

        String json = jsonParser.POST(url, jsonObj);

        return json;
    }

    //item details
    public String itemDetail(String itemCode) {
        // Uri.encode escapes the item code, including spaces as %20, before it is appended after
        // the literal "ItemCode=".
        String url = BASE_URL + "SkyServiceItemDetails.aspx?ItemCode=" + Uri.encode(itemCode);

        // Once encoded, the item code has no literal spaces left, so this replace only affects
        // spaces in BASE_URL, such as one from the system property.
        url = url.replace(" ", "%20");

        return jsonParser.getJSONFromUrl(url);
    }

    //get all locations
    public String getLocations() {
        // Without a parameter, the request asks for every location, and the caller gets the raw
        // JSON text.
        String url = BASE_URL + "SkyServiceLocation.aspx?";

        // No query is appended, so only spaces in BASE_URL can be replaced here.
        url = url.replace(" ", "%20");

        return jsonParser.getJSONFromUrl(url);
    }

    //get location for particular item
    public String getServiceLocations(String sku) {
        // Shares the location endpoint with getLocations and adds ItemCode to narrow the result to
        // one item. The response is returned unparsed.
        String url = BASE_URL + "SkyServiceLocation.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ItemCode", "" + sku));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;

        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);

        return json;
    }

    /**
     * Sends a location update as query parameters over GET and returns the raw response, which may
     * be null.
     */
    public String updateStoreLocation(String client, String item1, String item2, String item3, String storeLocation) {
        String url = BASE_URL + "SkyServiceItemLocation.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The client argument is sent under the name "Warehouse", not as a client code.
        params.add(new BasicNameValuePair("Warehouse", "" + client));
        params.add(new BasicNameValuePair("Item1", "" + item1));
        params.add(new BasicNameValuePair("Item2", "" + item2));
        params.add(new BasicNameValuePair("Item3", "" + item3));
        params.add(new BasicNameValuePair("Location", "" + storeLocation));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;

        Log.e("URL", url);
        String json = jsonParser.getJSONFromUrl(url);
        Log.e("JSON", String.valueOf(json));

        return json;
    }

    //get pickingList for particular work order
    public ArrayList<PickingModel> getPickingList(String WoId) {
        // Fetches the picking lines of one work order. All eleven fields must be present in each
        // element, or the list ends at that element.
        ArrayList<PickingModel> arrayList = new ArrayList<PickingModel>();
        String url = BASE_URL + "SkyServiceSOPicking.aspx?";
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("WOId", "" + WoId));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;
        Log.e("URL", url);
        String json = jsonParser.getJSONFromUrl(url);
        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    PickingModel pickingModel = new PickingModel();

                    // The response key here is "SONo", a different spelling from the "sono" that
                    // the order methods read.
                    pickingModel.setSONo(jsonObj.getString("SONo"));
                    pickingModel.setClientCode(jsonObj.getString("ClientCode"));
                    pickingModel.setStoreNo(jsonObj.getString("StoreNo"));
                    pickingModel.setSrNo(jsonObj.getString("SrNo"));
                    pickingModel.setItemCode(jsonObj.getString("ItemCode"));
                    pickingModel.setItemDescription(jsonObj.getString("ItemDescription"));
                    pickingModel.setClientItemCode(jsonObj.getString("ClientItemCode"));
                    pickingModel.setOrderQty(jsonObj.getString("OrderQty"));
                    pickingModel.setShippedQty(jsonObj.getString("ShippedQty"));
                    pickingModel.setPickedQty(jsonObj.getString("PickedQty"));
                    pickingModel.setImageurl(jsonObj.getString("imageurl"));

                    arrayList.add(pickingModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }


    //set picking quantity
    public String setPicking(String WoId, String SrNo, String ItemCode, String pickedQty, String FromWarehouse, String ToWareHouse) {
        // The initial "" is returned when the response is null or the array is empty, so callers
        // must handle "" as well as "0".
        String status = "";

        // The picking endpoint is shared with getPickingList and getPickingQty. Sending PickedQty
        // together with the warehouse pair sets a quantity rather than reading one.
        String url = BASE_URL + "SkyServiceSOPicking.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("WOId", "" + WoId));
        params.add(new BasicNameValuePair("SrNo", "" + SrNo));
        params.add(new BasicNameValuePair("ItemCode", "" + ItemCode));
        params.add(new BasicNameValuePair("PickedQty", "" + pickedQty));
        params.add(new BasicNameValuePair("FromWareHouse", "" + FromWarehouse));
        // This value has no "" + prefix, so a null argument is passed to the pair as null instead
        // of the text "null".
        params.add(new BasicNameValuePair("ToWareHouse", ToWareHouse));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;
        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);
        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonOBj = jsonArray.getJSONObject(i);
                    // If several elements come back, the status of the last one is the result.
                    status = jsonOBj.getString("Status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response becomes "0" here, so it cannot be told apart from a reply
                // that held Status "0".
                status = "0";
            }
        }
        return status;
    }

    //post picking data to SOPickingInsert
    public String pickingInsert(JSONArray jsonObj) {

        // Posts a batch of picking rows and returns the raw response, leaving its interpretation
        // to the caller.
        String url = BASE_URL + "SkyServiceSOPickingInsert.aspx?";

        String json = jsonParser.POST(url, jsonObj);
        return json;
    }

    /**
     * Reads the picked quantity for one work-order line. It returns "" when there is no response
     * or the array is empty, and "0" when parsing fails.
     */
    public String getPickingQty(String WoId, String SrNo, String ItemCode) {
        String status = "";

        String url = BASE_URL + "SkyServiceSOPicking.aspx?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("WOId", "" + WoId));
        params.add(new BasicNameValuePair("SrNo", "" + SrNo));
        params.add(new BasicNameValuePair("ItemCode", "" + ItemCode));

        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;
        Log.e("URL", url);

        String json = jsonParser.getJSONFromUrl(url);
        Log.e("JSON", String.valueOf(json));

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonOBj = jsonArray.getJSONObject(i);
                    // Only the last element's "PickQty" is kept. A missing key throws and yields
                    // "0", even if an earlier element gave a value.
                    status = jsonOBj.getString("PickQty");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                status = "0";
            }
        }
        return status;
    }

}
