/*
 * Feeds a ListView with the shipped items of one packing, in the same way as SalesOrderAdapter but
 * showing only the codes, the name and the shipped quantity. Rows are recycled through a
 * ViewHolder, pictures come through AQuery, and the PDF icon passes the item's drawing path to
 * SalesOrderAdapter.openPdf.
 */
package com.meldevel.ordertracking.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.meldevel.ordertracking.R;
import com.meldevel.ordertracking.model.Shipping;

import java.util.ArrayList;

/**
 * Binds the shipped items of one packing to shipping_item; the PDF icon opens the item's drawing.
 */
public class ShippingAdapter extends BaseAdapter {

    Context context;
    ArrayList<Shipping> shippingList;
    Activity activity;
    AQuery aQuery;

    public ShippingAdapter(Context context, ArrayList<Shipping> shippingList, Activity activity) {
        super();
        this.context = context;
        this.shippingList = shippingList;
        this.activity = activity;
        aQuery = new AQuery(context);
    }

    @Override
    public int getCount() {
        return shippingList.size();
    }

    @Override
    public Object getItem(int position) {
        return shippingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its child views; a recycled row brings its
        // holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shipping_item, null);
            holder = new ViewHolder();
            holder.tvClientItemCode = (TextView) convertView.findViewById(R.id.txtClientItemCode);
            holder.tvVendorItemCode = (TextView) convertView.findViewById(R.id.txtVendorItemCode);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.txtItemDescription);
            holder.tvShippedQty = (TextView) convertView.findViewById(R.id.txtShippedQty);
            holder.imgItemImage = (ImageView) convertView.findViewById(R.id.imgItemImage);
            holder.imgPdf = (ImageView) convertView.findViewById(R.id.imgPdf);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Shipping shipping = shippingList.get(position);
        holder.tvClientItemCode.setText(shipping.getClientItemCode());
        holder.tvVendorItemCode.setText(shipping.getVendorItemCode());
        // Each '*' in the item name is displayed as a double quote.
        holder.tvItemName.setText(shipping.getItemName().replace("*", "\""));
        holder.tvShippedQty.setText(shipping.getShippedQty());
        // AQuery fetches the picture with both its memory cache and its file cache turned on.
        aQuery.id(holder.imgItemImage).image(shipping.getImageurl(), true, true);
        // The listener is set on every bind, so a recycled row's icon refers to the item that row
        // shows now.
        holder.imgPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared openPdf shows a toast for an empty drawing path instead of starting
                // the viewer.
                SalesOrderAdapter.openPdf(activity, shipping.getPDFDrawingPath());
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one inflated row once they have been looked up.
     */
    static class ViewHolder {
        TextView tvClientItemCode, tvVendorItemCode, tvItemName, tvShippedQty;
        ImageView imgItemImage, imgPdf;
    }
}
