/*
 * STAND-IN: a small working replacement for the ERP web service that the app talks to, which can't be
 * had here. Written from the app's calls in extra/HelperFunction alone: the same SkyService*.aspx paths
 * under the base address, the same query and form parameters and the same JSON keys and shapes. It loads
 * stubs/erp-data.json and keeps its state in memory, so that a write shows in later reads. It also
 * serves a placeholder image for every item and a small generated PDF for each item with a drawing.
 * Start it alone with: mvn -q test-compile exec:java (see README.md).
 */
package com.meldevel.ordertracking.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ErpServer {

    private final HttpServer server;
    private final JSONObject data;
    private final byte[] image;
    private final List<String> requests = new ArrayList<>();

    private ErpServer(int port, String dir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "erp-data.json")), StandardCharsets.UTF_8));
        image = Files.readAllBytes(Paths.get(dir, "item.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one) with the data in stubs/. */
    public static ErpServer start(int port) throws IOException, JSONException {
        return new ErpServer(port, "stubs");
    }

    public static void main(String[] args) throws Exception {
        ErpServer erp = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ERP stand-in at " + erp.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/skyerp/WebService/";
    }

    /** Every request's path and query so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String posted = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(exchange.getRequestURI().toString());
                if (path.contains("/Images/")) {
                    type = "image/png";
                    body = image;
                } else if (path.contains("/Drawings/")) {
                    JSONObject item = findItem(name.replace(".pdf", ""));
                    if (item == null || !item.getBoolean("Drawing")) {
                        throw new IllegalArgumentException("no drawing");
                    }
                    type = "application/pdf";
                    body = pdf("Drawing of " + item.getString("ItemCode"));
                } else {
                    body = answer(name, q, posted, base).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (IllegalArgumentException | JSONException e) {
            status = 404;
            type = "text/plain";
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String name, Map<String, String> q, String posted, String base) throws JSONException, IOException {
        switch (name) {
            case "SkyServiceLogin.aspx":
                Map<String, String> form = query(posted);
                return new JSONArray().put(login(form.get("UserName"), form.get("Password")));
            case "SkyServiceSODetails.aspx":
                return soDetails(q, base);
            case "SkyServiceMyInventory.aspx":
                return inventory(q.get("ClientCode"), q.get("ItemCode"), base);
            case "SkyServiceShipping.aspx":
                return shipping(q, base);
            case "SkyServiceItemDetails.aspx":
                return itemDetails(q.get("ItemCode"), base);
            case "SkyServiceLocation.aspx":
                return locations(q.get("ItemCode"));
            case "SkyServiceItemLocation.aspx":
                return status(itemLocation(q));
            case "SkyServiceSOPicking.aspx":
                return picking(q, base);
            case "SkyServicePlaceOrder.aspx":
                return status(placeOrder(new JSONArray(posted)));
            case "SkyServiceInventoryTransaction.aspx":
                return status(inventoryTransaction(new JSONArray(posted)));
            case "SkyServiceSOPickingInsert.aspx":
                return status(pickingInsert(new JSONArray(posted)));
            default:
                throw new IllegalArgumentException("unknown service " + name);
        }
    }

    private JSONObject login(String userName, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("UserName").equals(userName) && user.getString("Password").equals(password)) {
                JSONObject answer = new JSONObject(user.toString());
                answer.remove("Password");
                return answer.put("Status", "1");
            }
        }
        return status(false);
    }

    private JSONArray soDetails(Map<String, String> q, String base) throws JSONException {
        JSONArray answer = new JSONArray();
        String client = q.get("ClientCode");
        String type = q.get("Type");
        JSONArray orders = data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (client == null && order.getString("sono").equals(q.get("SONo"))) {
                JSONArray lines = order.getJSONArray("lines");
                for (int j = 0; j < lines.length(); j++) {
                    JSONObject line = lines.getJSONObject(j);
                    JSONObject item = findItem(line.getString("ItemCode"));
                    answer.put(itemRow(item, base)
                            .put("qty", String.valueOf(line.getInt("qty")))
                            .put("ShippedQty", String.valueOf(line.getInt("ShippedQty")))
                            .put("rate", line.getString("rate")));
                }
            } else if (client != null && order.getString("ClientCode").equals(client)
                    && (type == null ? order.getString("sono").equals(q.get("SONo")) : ofType(order, type))) {
                double total = 0;
                JSONArray lines = order.getJSONArray("lines");
                for (int j = 0; j < lines.length(); j++) {
                    total += lines.getJSONObject(j).getInt("qty") * Double.parseDouble(lines.getJSONObject(j).getString("rate"));
                }
                JSONObject head = new JSONObject().put("sono", order.getString("sono")).put("date", order.getString("date"))
                        .put("total", String.format(Locale.US, "%.2f", total));
                if (type != null) {
                    for (String key : new String[]{"CurrentStatus", "ShipDate", "OnSiteDate", "AddressNo"}) {
                        head.put(key, order.getString(key));
                    }
                }
                answer.put(head);
            }
        }
        return answer;
    }

    private static boolean ofType(JSONObject order, String type) throws JSONException {
        boolean shipped = order.getString("CurrentStatus").equals("Shipped");
        return type.equals("AllOrders") || (type.equals("ShippedOrders") && shipped) || (type.equals("OpenOrdersOnly") && !shipped);
    }

    private JSONArray inventory(String client, String itemCode, String base) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("ClientCode").equals(client) && (itemCode == null || isItem(item, itemCode))) {
                int onHand = onHand(item);
                int reserved = reserved(item.getString("ItemCode"));
                answer.put(itemRow(item, base)
                        .put("OnHand", String.valueOf(onHand))
                        .put("Unit", item.getString("Unit"))
                        .put("Reserved", String.valueOf(reserved))
                        .put("Available", String.valueOf(onHand - reserved))
                        .put("Price", item.getString("Price")));
            }
        }
        return answer;
    }

    private JSONArray shipping(Map<String, String> q, String base) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray packings = data.getJSONArray("packings");
        for (int i = 0; i < packings.length(); i++) {
            JSONObject packing = packings.getJSONObject(i);
            if (packing.getString("sono").equals(q.get("SONo"))) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"PackingNo", "PackingDate", "Carrier", "TrackingNumber"}) {
                    row.put(key, packing.getString(key));
                }
                answer.put(row);
            } else if (packing.getString("PackingNo").equals(q.get("PackingNo"))) {
                JSONArray items = packing.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = findItem(items.getJSONObject(j).getString("ItemCode"));
                    answer.put(itemRow(item, base)
                            .put("ShippingQty", String.valueOf(items.getJSONObject(j).getInt("ShippingQty"))));
                }
            }
        }
        return answer;
    }

    private JSONArray itemDetails(String itemCode, String base) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONObject item = findItem(itemCode);
        if (item != null) {
            answer.put(new JSONObject().put("ItemCode", item.getString("ItemCode"))
                    .put("ItemName", item.getString("ItemName"))
                    .put("imageurl", image(item, base))
                    .put("OnHand", String.valueOf(onHand(item)))
                    .put("Reserved", String.valueOf(reserved(item.getString("ItemCode"))))
                    .put("OnOrder", String.valueOf(item.getInt("OnOrder"))));
        }
        return answer;
    }

    /** Every warehouse, or with an item code the places where that item is kept. */
    private JSONArray locations(String itemCode) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray names = data.getJSONArray("warehouses");
        if (itemCode != null) {
            JSONObject item = findItem(itemCode);
            names = item == null ? new JSONArray() : item.getJSONArray("Locations");
        }
        for (int i = 0; i < names.length(); i++) {
            answer.put(new JSONObject().put("Warehousename", names.getString(i)));
        }
        return answer;
    }

    private boolean itemLocation(Map<String, String> q) throws JSONException {
        String warehouse = q.get("Warehouse");
        String location = q.get("Location");
        if (!isWarehouse(warehouse) || location == null || location.isEmpty()) {
            return false;
        }
        for (String key : new String[]{"Item1", "Item2", "Item3"}) {
            String code = q.get(key);
            if (code != null && !code.isEmpty() && findItem(code) == null) {
                return false;
            }
        }
        for (String key : new String[]{"Item1", "Item2", "Item3"}) {
            String code = q.get(key);
            if (code != null && !code.isEmpty()) {
                JSONArray places = findItem(code).getJSONArray("Locations");
                String place = warehouse + " - " + location;
                if (!places.toString().contains("\"" + place + "\"")) {
                    places.put(place);
                }
            }
        }
        return true;
    }

    private Object picking(Map<String, String> q, String base) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONObject workOrder = find("workorders", "WOId", q.get("WOId"));
        if (workOrder == null) {
            return answer;
        }
        JSONArray lines = workOrder.getJSONArray("lines");
        if (q.containsKey("SrNo")) {
            JSONObject line = find(lines, "SrNo", q.get("SrNo"));
            if (q.containsKey("PickedQty")) {
                int qty = quantity(q.get("PickedQty"));
                boolean ok = line != null && line.getString("ItemCode").equals(q.get("ItemCode")) && qty > 0
                        && qty <= line.getInt("OrderQty") - line.getInt("ShippedQty")
                        && isWarehouse(q.get("FromWareHouse")) && isWarehouse(q.get("ToWareHouse"));
                if (ok) {
                    line.put("PickedQty", String.valueOf(qty)).put("FromWareHouse", q.get("FromWareHouse"))
                            .put("ToWareHouse", q.get("ToWareHouse"));
                }
                return answer.put(status(ok));
            }
            return line == null ? answer : answer.put(new JSONObject().put("PickQty", line.getString("PickedQty")));
        }
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject item = findItem(line.getString("ItemCode"));
            answer.put(new JSONObject().put("SONo", workOrder.getString("SONo"))
                    .put("ClientCode", workOrder.getString("ClientCode"))
                    .put("StoreNo", workOrder.getString("StoreNo"))
                    .put("SrNo", line.getString("SrNo"))
                    .put("ItemCode", item.getString("ItemCode"))
                    .put("ItemDescription", item.getString("ItemName"))
                    .put("ClientItemCode", item.getString("ClientItemCode"))
                    .put("OrderQty", String.valueOf(line.getInt("OrderQty")))
                    .put("ShippedQty", String.valueOf(line.getInt("ShippedQty")))
                    .put("PickedQty", line.getString("PickedQty"))
                    .put("imageurl", image(item, base)));
        }
        return answer;
    }

    /** Ships the submitted picks: each line's shipped quantity grows and its pick is cleared. */
    private boolean pickingInsert(JSONArray picks) throws JSONException {
        JSONObject[] lines = new JSONObject[picks.length()];
        for (int i = 0; i < picks.length(); i++) {
            JSONObject pick = picks.getJSONObject(i);
            JSONObject workOrder = find("workorders", "WOId", pick.getString("SalesOrderId"));
            lines[i] = workOrder == null ? null : find(workOrder.getJSONArray("lines"), "SrNo", pick.getString("SrNo"));
            int qty = quantity(pick.getString("PickQty"));
            if (lines[i] == null || !lines[i].getString("ItemCode").equals(pick.getString("Itemcode")) || qty <= 0
                    || qty > lines[i].getInt("OrderQty") - lines[i].getInt("ShippedQty") || !isWarehouse(pick.getString("WareHouse"))) {
                return false;
            }
        }
        for (int i = 0; i < picks.length(); i++) {
            lines[i].put("ShippedQty", lines[i].getInt("ShippedQty") + quantity(picks.getJSONObject(i).getString("PickQty")))
                    .put("PickedQty", "");
        }
        return picks.length() > 0;
    }

    /** Records a new order, "In process", for the client whose items are ordered. */
    private boolean placeOrder(JSONArray lines) throws JSONException {
        JSONArray orderLines = new JSONArray();
        String client = null;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject item = findItem(line.getString("Itemcode"));
            int qty = quantity(line.getString("Qty"));
            if (item == null || qty <= 0 || line.getString("CustomerName").isEmpty() || line.getString("MobileNo").isEmpty()
                    || (client != null && !client.equals(item.getString("ClientCode")))) {
                return false;
            }
            client = item.getString("ClientCode");
            orderLines.put(new JSONObject().put("ItemCode", item.getString("ItemCode")).put("qty", qty)
                    .put("ShippedQty", 0).put("rate", item.getString("Price")));
        }
        if (client == null) {
            return false;
        }
        JSONArray orders = data.getJSONArray("orders");
        int last = 0;
        for (int i = 0; i < orders.length(); i++) {
            last = Math.max(last, Integer.parseInt(orders.getJSONObject(i).getString("sono").substring(3)));
        }
        JSONObject first = lines.getJSONObject(0);
        orders.put(new JSONObject().put("sono", "SO-" + (last + 1)).put("ClientCode", client)
                .put("date", LocalDate.now().toString()).put("CurrentStatus", "In process").put("ShipDate", "")
                .put("OnSiteDate", "").put("AddressNo", "").put("CustomerName", first.getString("CustomerName"))
                .put("MobileNo", first.getString("MobileNo")).put("lines", orderLines));
        return true;
    }

    /** Applies Add, Remove or Transfer to the item's stock per warehouse. */
    private boolean inventoryTransaction(JSONArray transactions) throws JSONException {
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            JSONObject item = findItem(t.getString("Itemcode"));
            int qty = quantity(t.getString("Qty"));
            if (item == null || qty <= 0) {
                return false;
            }
            JSONObject stock = item.getJSONObject("Stock");
            String from = null;
            String to = null;
            switch (t.getString("Operation")) {
                case "Add":
                    to = t.getString("Location");
                    break;
                case "Remove":
                    from = t.getString("Location");
                    break;
                case "Transfer":
                    from = t.getString("FromLocation");
                    to = t.getString("ToLocation");
                    break;
                default:
                    return false;
            }
            if ((from != null && (!isWarehouse(from) || stock.optInt(from) < qty)) || (to != null && !isWarehouse(to))
                    || (from != null && from.equals(to))) {
                return false;
            }
            if (from != null) {
                stock.put(from, stock.optInt(from) - qty);
            }
            if (to != null) {
                stock.put(to, stock.optInt(to) + qty);
            }
        }
        return transactions.length() > 0;
    }

    private int onHand(JSONObject item) throws JSONException {
        JSONObject stock = item.getJSONObject("Stock");
        int total = 0;
        for (java.util.Iterator<String> keys = stock.keys(); keys.hasNext(); ) {
            total += stock.getInt(keys.next());
        }
        return total;
    }

    /** What open orders still have to ship of an item. */
    private int reserved(String itemCode) throws JSONException {
        int total = 0;
        JSONArray orders = data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (!orders.getJSONObject(i).getString("CurrentStatus").equals("Shipped")) {
                JSONArray lines = orders.getJSONObject(i).getJSONArray("lines");
                for (int j = 0; j < lines.length(); j++) {
                    JSONObject line = lines.getJSONObject(j);
                    if (line.getString("ItemCode").equals(itemCode)) {
                        total += line.getInt("qty") - line.getInt("ShippedQty");
                    }
                }
            }
        }
        return total;
    }

    /** The item fields that order lines, inventory rows and shipped items share. */
    private static JSONObject itemRow(JSONObject item, String base) throws JSONException {
        return new JSONObject().put("VendorItemCode", item.getString("ItemCode"))
                .put("ClientItemCode", item.getString("ClientItemCode"))
                .put("ItemName", item.getString("ItemName"))
                .put("imageurl", image(item, base))
                .put("PDFDrawingPath", drawing(item, base));
    }

    private static String image(JSONObject item, String base) throws JSONException {
        return base + "Images/" + item.getString("ItemCode") + ".png";
    }

    private static String drawing(JSONObject item, String base) throws JSONException {
        return item.getBoolean("Drawing") ? base + "Drawings/" + item.getString("ItemCode") + ".pdf" : "";
    }

    private static boolean isItem(JSONObject item, String code) throws JSONException {
        return item.getString("ItemCode").equalsIgnoreCase(code) || item.getString("ClientItemCode").equalsIgnoreCase(code);
    }

    /** An item by its own code or by its client's code. */
    private JSONObject findItem(String code) throws JSONException {
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (code != null && isItem(items.getJSONObject(i), code)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        return find(data.getJSONArray(list), key, value);
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean isWarehouse(String name) throws JSONException {
        return name != null && data.getJSONArray("warehouses").toString().contains("\"" + name + "\"");
    }

    private static int quantity(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JSONObject status(boolean ok) throws JSONException {
        return new JSONObject().put("Status", ok ? "1" : "0");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    /** A one-page PDF that shows one line of text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
