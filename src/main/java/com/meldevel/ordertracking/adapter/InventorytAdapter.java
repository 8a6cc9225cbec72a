/*
 * Binds a list of Inventory records to rows inflated from inv_list_item, showing item codes, stock
 * counts, unit and availability. It also loads each item's image through AQuery with rounded
 * corners and opens PDFViewActivity with the record's drawing path when the row's PDF icon is
 * tapped. Rows are recycled: a ViewHolder kept in the view's tag caches the child views, so
 * findViewById runs only when a row is first inflated. The adapter keeps the caller's list object
 * itself and reads it on every call.
 */
package com.meldevel.ordertracking.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.meldevel.ordertracking.PDFViewActivity;
import com.meldevel.ordertracking.R;
import com.meldevel.ordertracking.model.Inventory;

import java.util.ArrayList;

public class InventorytAdapter extends BaseAdapter{
    
	 LayoutInflater mInflater;
	 Context context;
	 ArrayList<Inventory> itemList;
	 Integer[] imageId;
	    
	
	    public InventorytAdapter(Context context,ArrayList<Inventory> itemList) {
		super();
		this.context = context;
		// The caller's list is stored by reference, so later changes to it show up after the list
		// is refreshed.
		this.itemList = itemList;
		mInflater = LayoutInflater.from(context);
		
		
	    }
		
	    @Override
	    public int getCount() {
		return itemList.size();
	    }

	    @Override
	    public Object getItem(int position) {
		return itemList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
		return 0;
	    }
	   
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
		
	    	ViewHolder holder;
		// A row is inflated only when the list has no recycled view to offer.
		if (convertView == null) {
			
		    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // Inflating with a null parent leaves attachment to the ListView, which adds the
		    // returned row itself.
		    convertView = inflater.inflate(R.layout.inv_list_item, null);
		    holder = new ViewHolder();
		    
		    holder.tvClientItemCode=(TextView)convertView.findViewById(R.id.txtClientItemCode);
		    holder.tvVendorItemCode=(TextView)convertView.findViewById(R.id.txtVendorItemCode);
		    holder.tvOnHand=(TextView)convertView.findViewById(R.id.txtonHand);
		    holder.tvReserved=(TextView)convertView.findViewById(R.id.txtreserved);
		    holder.tvUnit=(TextView)convertView.findViewById(R.id.txtPrice);
		    holder.tvAvailable=(TextView)convertView.findViewById(R.id.txtAvailable);
		    holder.imgItemImage=(ImageView)convertView.findViewById(R.id.imgItemImage);
		    holder.imgPdf=(ImageView)convertView.findViewById(R.id.imgPdf);
		    convertView.setTag(holder);
		    
		} else {
		    // A recycled row already carries its holder, so its child views need no new lookup.
		    holder = (ViewHolder) convertView.getTag();
		}
		
		  
		// Every text field is rewritten on each bind because a recycled row still shows the
		// previous record's values.
		holder.tvClientItemCode.setText(itemList.get(position).getClientItemCode());
		holder.tvVendorItemCode.setText(itemList.get(position).getVendorItemCode());
		holder.tvOnHand.setText(itemList.get(position).getOnHand());
		holder.tvReserved.setText(itemList.get(position).getReserved());
		holder.tvUnit.setText(itemList.get(position).getUnit());
		holder.tvAvailable.setText(itemList.get(position).getAvailable());
		
	    // A new AQuery is created for each bind, bound to the adapter's context.
	    AQuery aq=new AQuery(context);
	    ImageOptions options=new ImageOptions();
	    options.round=15;
	    // The options keep AQuery's memory and file caching on and round the image's corners.
	    aq.id(holder.imgItemImage).image(itemList.get(position).getImageurl(), options);
	    // Each bind sets a new listener, replacing the one left by the row's previous record.
	    holder.imgPdf.setOnClickListener(new View.OnClickListener() {
			
	    	 @Override
			public void onClick(View v) {
	    		 Intent pdfview=new Intent(context,PDFViewActivity.class);
	    		 // The record is looked up at click time by the bound position, and its drawing
	    		 // path goes to the viewer under "pdfPath".
	    		 pdfview.putExtra("pdfPath", itemList.get(position).getPDFDrawingPath());
		    		context.startActivity(pdfview);
			}
		});
	  
		return convertView;
	    }
	    /**
	     * Caches one row's child views so a recycled row can be refilled without searching its
	     * layout again.
	     */
	    static class ViewHolder {
	    	TextView tvClientItemCode,tvVendorItemCode,tvOnHand,tvReserved,tvUnit,tvAvailable;
	    	ImageView imgItemImage,imgPdf;
		}

	   
	}
