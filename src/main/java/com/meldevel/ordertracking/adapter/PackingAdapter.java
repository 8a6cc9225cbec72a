/*
 * Binds Packing records to packing_list_item rows showing the packing number, packing date,
 * carrier and tracking number, with no click handling. Rows are recycled, and a ViewHolder kept in
 * the view's tag caches their four text views.
 */
package com.meldevel.ordertracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevel.ordertracking.R;
import com.meldevel.ordertracking.model.Packing;

import java.util.ArrayList;

public class PackingAdapter extends BaseAdapter{
    
	 LayoutInflater mInflater;
	 Context context;
	 ArrayList<Packing> packingList;
    

    /**
     * The caller's list is kept by reference, not copied.
     */
    public PackingAdapter(Context context,ArrayList<Packing> packingList) {
	super();
	this.context = context;
	this.packingList = packingList;
	mInflater = LayoutInflater.from(context);
    }
	
    @Override
    public int getCount() {
	return packingList.size();
    }

    @Override
    public Object getItem(int position) {
	return packingList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
    	ViewHolder holder;
	// A row is inflated only when there is no recycled view to reuse.
	if (convertView == null) {
		
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = inflater.inflate(R.layout.packing_list_item, null);
	    holder = new ViewHolder();
	    
	    holder.tvpNo= (TextView)convertView.findViewById(R.id.txtPackingNo);
	    holder.tvPDate = (TextView)convertView.findViewById(R.id.txtPackingDate);
	    holder.tvCarrier = (TextView)convertView.findViewById(R.id.txtCarrier);
	    holder.txtTrackingNumber = (TextView)convertView.findViewById(R.id.txtTrackingNumber);
	    convertView.setTag(holder);
	    
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	
	  
	// All four fields are set on each bind so a recycled row shows none of its previous record.
	holder.tvpNo.setText(packingList.get(position).getPackingNo());
	holder.tvPDate.setText(packingList.get(position).getPackingDate());
	holder.tvCarrier.setText(packingList.get(position).getCarrier());
	holder.txtTrackingNumber.setText(packingList.get(position).getTrackingNumber());
	
	  
	return convertView;
    }
    static class ViewHolder {
    	TextView tvpNo,tvPDate,tvCarrier,txtTrackingNumber;

	}

   
}
