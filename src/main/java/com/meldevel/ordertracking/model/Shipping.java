/*
 * Holds one shipped item's client and vendor codes, name, shipped quantity, drawing path and image
 * URL as strings. It has the same six fields as the first six of SODetails but no qty or rate, and
 * each field stays null until its setter is called.
 */
package com.meldevel.ordertracking.model;

public class Shipping {
    private String ClientItemCode;
    private String ItemName;
    private String ShippedQty;
    private String PDFDrawingPath;
    private String VendorItemCode;
    private String imageurl;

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

    /**
     * The parameter has the field's name, so this. is needed; without it the field would stay
     * null.
     */
    public void setPDFDrawingPath(String PDFDrawingPath) {
        this.PDFDrawingPath = PDFDrawingPath;
    }
}
