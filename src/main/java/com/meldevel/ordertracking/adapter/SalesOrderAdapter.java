/*
 * Feeds a ListView with the lines of one sales order. getView reuses row views through a
 * ViewHolder, fills the codes, name, quantities and rate from an SODetails, loads the item picture
 * through AQuery and wires the PDF icon. The static openPdf, which ShippingAdapter also calls,
 * either shows a toast for an empty drawing path or starts PDFViewActivity with the path as its
 * pdfPath extra.
 */
package com.meldevel.ordertracking.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.meldevel.ordertracking.PDFViewActivity;
import com.meldevel.ordertracking.R;
import com.meldevel.ordertracking.model.SODetails;

import java.util.ArrayList;

/**
 * Binds the lines of one sales order to sales_order_item; the PDF icon opens the item's drawing.
 */
public class SalesOrderAdapter extends BaseAdapter {

    Context context;
    ArrayList<SODetails> soList;
    Activity activity;
    /**
     * One AQuery per adapter, made from the adapter's context, loads the picture of every row.
     */
    AQuery aQuery;

    public SalesOrderAdapter(Context context, ArrayList<SODetails> soList, Activity activity) {
        super();
        this.context = context;
        this.soList = soList;
        this.activity = activity;
        aQuery = new AQuery(context);
    }

    @Override
    public int getCount() {
        return soList.size();
    }

    @Override
    public Object getItem(int position) {
        return soList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once and kept in its tag; a recycled row takes its holder back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sales_order_item, null);
            holder = new ViewHolder();
            holder.tvClientItemCode = (TextView) convertView.findViewById(R.id.txtClientItemCode);
            holder.tvVendorItemCode = (TextView) convertView.findViewById(R.id.txtVendorItemCode);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.txtItemDescription);
            holder.tvQty = (TextView) convertView.findViewById(R.id.txtQty);
            holder.tvShippedQty = (TextView) convertView.findViewById(R.id.txtShippedQty);
            holder.tvRate = (TextView) convertView.findViewById(R.id.txtRate);
            holder.imgItemImage = (ImageView) convertView.findViewById(R.id.imgItemImage);
            holder.imgPdf = (ImageView) convertView.findViewById(R.id.imgPdf);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SODetails details = soList.get(position);
        holder.tvClientItemCode.setText(details.getClientItemCode());
        holder.tvVendorItemCode.setText(details.getVendorItemCode());
        // A '*' in the name is shown as a double quote, so a stored 1/2* appears as 1/2".
        holder.tvItemName.setText(details.getItemName().replace("*", "\""));
        holder.tvQty.setText(details.getQty());
        holder.tvShippedQty.setText(details.getShippedQty());
        holder.tvRate.setText(details.getRate());
        // The two true flags let AQuery keep the picture in its memory cache and its file cache.
        aQuery.id(holder.imgItemImage).image(details.getImageurl(), true, true);
        // The listener is set on every bind, not only when the row is inflated, so a recycled row
        // opens the drawing of the line it shows now.
        holder.imgPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPdf(activity, details.getPDFDrawingPath());
            }
        });
        return convertView;
    }

    /**
     * Opens PDFViewActivity for a drawing path; an empty path means the item has no drawing.
     */
    static void openPdf(Activity activity, String pdfPath) {
        if (pdfPath.equals("")) {
            Toast.makeText(activity, "No PDF found.", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(new Intent(activity, PDFViewActivity.class).putExtra("pdfPath", pdfPath));
            // The fade replaces the default transition of the start just made, which is why it
            // follows startActivity and needs the Activity rather than a plain Context.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    static class ViewHolder {
        TextView tvClientItemCode, tvVendorItemCode, tvItemName, tvQty, tvShippedQty, tvRate;
        ImageView imgItemImage, imgPdf;
    }
}
