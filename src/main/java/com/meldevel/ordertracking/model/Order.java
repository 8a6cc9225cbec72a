/*
 * Holds one order's header values as strings: sono, date, total, status, ship date and on-site
 * date, plus an address number and item name. The six-argument constructor fills the first six;
 * AddressNo and ItemName stay null until their setters are called, as do all fields after the
 * empty constructor.
 */
package com.meldevel.ordertracking.model;

public class Order {
    private String sono;
    private String date;
    private String total;
    private String CurrentStatus;
    private String ShipDate;
    private String OnSiteDate;
    private String AddressNo;
    private String ItemName;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    /**
     * The soNumber argument is stored in sono; all six arguments are Strings, so mixing up the
     * three dates compiles without error.
     */
    public Order(String soNumber, String date, String total, String currentStatus, String shipDate, String onsiteDate) {
        this.sono = soNumber;
        this.date = date;
        this.total = total;
        CurrentStatus = currentStatus;
        ShipDate = shipDate;
        OnSiteDate = onsiteDate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAddressNo() {
        return AddressNo;
    }

    public void setAddressNo(String addressNo) {
        AddressNo = addressNo;
    }

    public Order() {
    }

    public String getSono() {
        return sono;
    }

    public void setSono(String sono) {
        this.sono = sono;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCurrentStatus() {
        return CurrentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        CurrentStatus = currentStatus;
    }

    public String getShipDate() {
        return ShipDate;
    }

    public void setShipDate(String shipDate) {
        ShipDate = shipDate;
    }

    public String getOnSiteDate() {
        return OnSiteDate;
    }

    public void setOnSiteDate(String onSiteDate) {
        OnSiteDate = onSiteDate;
    }

    /**
     * Reads and writes the same total field as getTotal and setTotal, so a value set through
     * either pair is seen by the other.
     */
    public String gettotal() {
        return total;
    }

    public void settotal(String total) {
        this.total = total;
    }
}
