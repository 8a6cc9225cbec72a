/*
 * Holds one inventory line as a mutable bean: item codes, image URL, drawing path, stock figures,
 * unit, name and price, all kept as strings, plus selection state (a checked flag and a position)
 * and a quantity text. Objects are built either empty and filled through setters, or in one step
 * through the thirteen-argument constructor; no value is parsed or checked, so the numeric-looking
 * fields may hold any text or null.
 */
package com.meldevel.ordertracking.model;

public class Inventory {

    private String ClientItemCode;
    private String VendorItemCode;
    private String imageurl;
    private String PDFDrawingPath;
    /**
     * OnHand, Reserved and Available are stored as independent strings; nothing here computes
     * Available from the other two.
     */
    private String OnHand;
    private String Reserved;
    private String Unit;
    private String Available;
    private String ItemName;
    private String Price;
    /**
     * Starts false for objects made with the empty constructor; the full constructor overwrites it
     * with its argument.
     */
    private boolean isChecked = false;
    /**
     * Plain int that defaults to 0; this class does not tie it to any list index itself.
     */
    private int position;
    /**
     * Kept as text like the stock fields; the class never converts it to a number.
     */
    private String qty;

    public Inventory() {
    }

    /**
     * Ten of the arguments are Strings in a fixed order, so swapping two, for example onHand and
     * available, still compiles and stores each value in the other field.
     */
    public Inventory(String clientItemCode, String vendorItemCode, String imageurl, String pdfDrawingPath, String onHand, String reserved, String unit, String available, String itemName, String price, boolean isChecked, int position, String qty) {
        ClientItemCode = clientItemCode;
        VendorItemCode = vendorItemCode;
        this.imageurl = imageurl;
        PDFDrawingPath = pdfDrawingPath;
        OnHand = onHand;
        Reserved = reserved;
        Unit = unit;
        Available = available;
        ItemName = itemName;
        Price = price;
        this.isChecked = isChecked;
        this.position = position;
        this.qty = qty;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getClientItemCode() {
        return ClientItemCode;
    }

    public void setClientItemCode(String clientItemCode) {
        ClientItemCode = clientItemCode;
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

    public String getPDFDrawingPath() {
        return PDFDrawingPath;
    }

    public void setPDFDrawingPath(String PDFDrawingPath) {
        this.PDFDrawingPath = PDFDrawingPath;
    }

    public String getOnHand() {
        return OnHand;
    }

    public void setOnHand(String onHand) {
        OnHand = onHand;
    }

    public String getReserved() {
        return Reserved;
    }

    public void setReserved(String reserved) {
        Reserved = reserved;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getAvailable() {
        return Available;
    }

    public void setAvailable(String available) {
        Available = available;
    }
}
