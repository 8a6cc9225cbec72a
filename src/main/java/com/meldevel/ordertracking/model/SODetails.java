/*
 * Holds one item line with codes, name, shipped quantity, drawing path, image URL, quantity and
 * rate, all as strings. Only the implicit empty constructor exists, so fields start null and are
 * filled through setters.
 */
package com.meldevel.ordertracking.model;

public class SODetails {
    private String ClientItemCode;
    private String ItemName;
    /**
     * ShippedQty and qty are separate fields; neither is derived from the other.
     */
    private String ShippedQty;
    private String PDFDrawingPath;
    private String VendorItemCode;
    private String imageurl;
    private String qty;
    /**
     * Kept as text; no amount is computed from rate and qty in this class.
     */
    private String rate;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getVendorItemCode() {
        return VendorItemCode;
    }

    public void setVendorItemCode(String vendorItemCode) {
        VendorItemCode = vendorItemCode;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getClientItemCode() {
        return ClientItemCode;
    }

    public void setClientItemCode(String clientItemCode) {
        ClientItemCode = clientItemCode;
    }

    public String getShippedQty() {
        return ShippedQty;
    }

    public void setShippedQty(String shippedQty) {
        ShippedQty = shippedQty;
    }

    public String getPDFDrawingPath() {
        return PDFDrawingPath;
    }

    public void setPDFDrawingPath(String PDFDrawingPath) {
        this.PDFDrawingPath = PDFDrawingPath;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
