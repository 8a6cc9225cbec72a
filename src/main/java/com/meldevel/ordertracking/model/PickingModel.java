/*
 * Holds one picking line as strings: SONo, client code, store number, SrNo, item code and
 * description, client item code, ordered, shipped and picked quantities, and an image URL. Objects
 * are built empty and filled by setters, or all at once through the eleven-argument constructor;
 * nothing is parsed or validated.
 */
package com.meldevel.ordertracking.model;

public class PickingModel {
    private String SONo;
    private String ClientCode;
    private String StoreNo;
    private String SrNo;
    /**
     * ItemCode and ClientItemCode are separate fields; the class keeps no link between them.
     */
    private String ItemCode;
    private String ItemDescription;
    private String ClientItemCode;
    /**
     * OrderQty, ShippedQty and PickedQty are plain text; nothing here checks that picked or
     * shipped stays within the ordered amount.
     */
    private String OrderQty;
    private String ShippedQty;
    private String PickedQty;
    private String imageurl;

    public PickingModel() {
    }

    /**
     * All eleven arguments are Strings in a fixed order, so swapping two, such as orderQty and
     * pickedQty, compiles and stores each value in the other field.
     */
    public PickingModel(String SONo, String clientCode, String storeNo, String srNo, String itemCode, String itemDescription, String clientItemCode, String orderQty, String shippedQty, String pickedQty, String imageurl) {
        this.SONo = SONo;
        ClientCode = clientCode;
        StoreNo = storeNo;
        SrNo = srNo;
        ItemCode = itemCode;
        ItemDescription = itemDescription;
        ClientItemCode = clientItemCode;
        OrderQty = orderQty;
        ShippedQty = shippedQty;
        PickedQty = pickedQty;
        this.imageurl = imageurl;
    }

    public String getSONo() {
        return SONo;
    }

    /**
     * The parameter has the field's name, so this. is needed; without it the assignment would
     * leave the field unchanged.
     */
    public void setSONo(String SONo) {
        this.SONo = SONo;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public String getStoreNo() {
        return StoreNo;
    }

    public void setStoreNo(String storeNo) {
        StoreNo = storeNo;
    }

    public String getSrNo() {
        return SrNo;
    }

    public void setSrNo(String srNo) {
        SrNo = srNo;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public String getClientItemCode() {
        return ClientItemCode;
    }

    public void setClientItemCode(String clientItemCode) {
        ClientItemCode = clientItemCode;
    }

    public String getOrderQty() {
        return OrderQty;
    }

    public void setOrderQty(String orderQty) {
        OrderQty = orderQty;
    }

    public String getShippedQty() {
        return ShippedQty;
    }

    public void setShippedQty(String shippedQty) {
        ShippedQty = shippedQty;
    }

    public String getPickedQty() {
        return PickedQty;
    }

    public void setPickedQty(String pickedQty) {
        PickedQty = pickedQty;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
