/*
 * Holds one packing record as four strings: packing number and date, carrier and tracking number.
 * Only the implicit no-argument constructor exists, so each field starts null and is filled
 * through its setter.
 */
package com.meldevel.ordertracking.model;

public class Packing {

    private String PackingNo;
    private String  PackingDate;
    private String  Carrier;
    private String  TrackingNumber;

    public String getTrackingNumber() {
        return TrackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        TrackingNumber = trackingNumber;
    }

    public String getPackingNo() {
        return PackingNo;
    }

    public void setPackingNo(String packingNo) {
        PackingNo = packingNo;
    }

    public String getPackingDate() {
        return PackingDate;
    }

    public void setPackingDate(String packingDate) {
        PackingDate = packingDate;
    }

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
    }
}
