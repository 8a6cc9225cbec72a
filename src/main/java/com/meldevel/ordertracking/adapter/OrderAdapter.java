/*
 * Binds Order records to order_list_item rows showing the sales order number, date, total, ship
 * date, on-site date and current status. A status of exactly "Shipped" is shown as black plain
 * text; any other status is underlined through HTML and coloured blue. Tapping the status in any
 * row opens PackingListActivity with that order's number under "sono". Rows reuse a ViewHolder
 * kept in the view's tag.
 */
package com.meldevel.ordertracking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevel.ordertracking.PackingListActivity;
import com.meldevel.ordertracking.R;
import com.meldevel.ordertracking.model.Order;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter{
    
	 LayoutInflater mInflater;
	 Context context;
	 ArrayList<Order> orderList;
    

    public OrderAdapter(Context context,ArrayList<Order> orderList) {
	super();
	this.context = context;
	this.orderList = orderList;
	mInflater = LayoutInflater.from(context);
    }
	
    @Override
    public int getCount() {
	return orderList.size();
    }

    @Override
    public Object getItem(int position) {
	return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }
   
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	
    	ViewHolder holder;
	// A new row is inflated only when no recycled view is supplied; otherwise its cached holder is
	// reused.
	if (convertView == null) {
		
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = inflater.inflate(R.layout.order_list_item, null);
	    holder = new ViewHolder();
	    
	    holder.tvSoNo= (TextView)convertView.findViewById(R.id.txtSoNo);
	    holder.tvDate = (TextView)convertView.findViewById(R.id.txtDate);
	    holder.tvIAmount = (TextView)convertView.findViewById(R.id.txtAmt);
	    holder.tvShipped = (TextView)convertView.findViewById(R.id.txtShippedDate);
	    holder.tvOnSite = (TextView)convertView.findViewById(R.id.txtOnSiteDate);
	    holder.tvStatus = (TextView)convertView.findViewById(R.id.txtCStatus);
	    convertView.setTag(holder);
	    
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	
	  
	holder.tvSoNo.setText(orderList.get(position).getSono());
	holder.tvDate.setText(orderList.get(position).getDate());
	holder.tvIAmount.setText(orderList.get(position).gettotal());
	holder.tvShipped.setText(orderList.get(position).getShipDate());
	holder.tvOnSite.setText(orderList.get(position).getOnSiteDate());
	
	// The plain status is set first, and the non-shipped branch below replaces it with underlined
	// text.
	holder.tvStatus.setText(orderList.get(position).getCurrentStatus());
	// The match is exact and case-sensitive, so "shipped" or "Shipped " takes the blue branch.
	if(orderList.get(position).getCurrentStatus().equals("Shipped")){
		// The colour is set in both branches because a recycled row would otherwise keep the
		// colour of its previous record.
		holder.tvStatus.setTextColor(Color.BLACK);
		Log.i("TAG", "Black");
	}else{
		Log.i("TAG", "Blue");
		// Html.fromHtml parses the whole string, so markup characters inside the status are read
		// as markup rather than shown as text.
		String str="<U>" +orderList.get(position).getCurrentStatus()+ "</U>";
		holder.tvStatus.setText(Html.fromHtml(str));
		holder.tvStatus.setTextColor(Color.BLUE);
		
	}
	// The listener is attached whatever the status is, "Shipped" included, and reads the order
	// number at click time.
	holder.tvStatus.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent packinglist=new Intent(context,PackingListActivity.class);
			packinglist.putExtra("sono", orderList.get(position).getSono());
		context.startActivity(packinglist);
		}
	});
	  
	return convertView;
    }
    static class ViewHolder {
    	TextView tvSoNo,tvDate,tvIAmount,tvShipped,tvOnSite,tvStatus;

	}

   
}
