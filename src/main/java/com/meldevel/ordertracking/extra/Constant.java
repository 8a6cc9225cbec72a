package com.meldevel.ordertracking.extra;

import com.meldevel.ordertracking.model.Inventory;

import java.util.ArrayList;

/**
 * Values handed between screens: the admin's client choice, a placed order, the last scanned
 * code, the order whose packings are shown and the items ticked for an order.
 */
public class Constant {
    public static boolean isClientSelected = false;
    public static boolean isPlaceOrder = false;
    public static String itemCode;
    public static String SONO;
    public static ArrayList<Inventory> constmyInvList;
}
