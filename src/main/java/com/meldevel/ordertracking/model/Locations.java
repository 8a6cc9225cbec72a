/*
 * Holds one warehouse name in a public field that the getter and setter also expose.
 */
package com.meldevel.ordertracking.model;

public class Locations {

    public String Warehousename;

    public String getWarehousename() {
        return Warehousename;
    }

    public void setWarehousename(String warehousename) {
        Warehousename = warehousename;
    }
}
