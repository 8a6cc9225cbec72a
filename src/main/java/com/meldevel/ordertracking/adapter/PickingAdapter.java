/*
 * Binds PickingModel records to item_picking rows showing item codes, description, ordered,
 * shipped and picked quantities, serial number and an image. It also shows a remaining quantity
 * computed as ordered minus shipped. The Pick button takes no action itself: it passes the row
 * position to the onItemClick callback given to the constructor, which handles the pick. One
 * AQuery instance is made in the constructor and reused for every row's image, and rows keep a
 * ViewHolder in their tag.
 */
package com.meldevel.ordertracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.meldevel.ordertracking.R;
import com.meldevel.ordertracking.model.PickingModel;

import java.util.ArrayList;

public class PickingAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Context context;
	ArrayList<PickingModel> pickingList;
	/**
	 * This callback is invoked from every row's Pick button, so it has to be non-null by the time
	 * a button is tapped.
	 */
	onItemClick onItemClick;
	AQuery aQuery;

	public PickingAdapter(Context context, ArrayList<PickingModel> pickingList, onItemClick onItemClick) {
		super();
		this.context = context;
		this.pickingList = pickingList;
		this.onItemClick = onItemClick;
		mInflater = LayoutInflater.from(context);
		// Built once per adapter, so image loading does not create a new AQuery on each bind.
		aQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return pickingList.size();
	}

	@Override
	public Object getItem(int position) {
		return pickingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_picking, null);
			holder = new ViewHolder();

			holder.txtItemCode = (TextView) convertView.findViewById(R.id.txtItemCode);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			holder.txtVendorCode = (TextView) convertView.findViewById(R.id.txtVendorCode);
			holder.txtOrderQty = (TextView) convertView.findViewById(R.id.txtOrderQty);
			holder.txtShippedQty = (TextView) convertView.findViewById(R.id.txtShippedQty);
			holder.txtRemainingQty = (TextView) convertView.findViewById(R.id.txtRemainingQty);
			holder.txtPickedQty = (TextView) convertView.findViewById(R.id.txtPickedQty);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.btnPick = (Button) convertView.findViewById(R.id.btnPick);
			holder.txtSrNo = (TextView) convertView.findViewById(R.id.txtSrNo);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtItemCode.setText(pickingList.get(position).getItemCode());
		holder.txtDesc.setText(pickingList.get(position).getItemDescription());
		// The vendor-code view is filled from getClientItemCode.
		holder.txtVendorCode.setText(pickingList.get(position).getClientItemCode());
		holder.txtOrderQty.setText(pickingList.get(position).getOrderQty());
		holder.txtShippedQty.setText(pickingList.get(position).getShippedQty());
		// Both quantities are strings parsed on every bind: an order of "10" with "4" shipped
		// shows 6, shipped above ordered gives a negative value, and a non-integer string throws
		// NumberFormatException while the row is being bound.
		int remain = (Integer.parseInt(pickingList.get(position).getOrderQty()))
				- (Integer.parseInt(pickingList.get(position).getShippedQty()));
		// Appending "" turns the int into text, because setText with a bare int would treat it as
		// a string resource id.
		holder.txtRemainingQty.setText(remain + "");
		holder.txtPickedQty.setText(pickingList.get(position).getPickedQty());
		holder.txtSrNo.setText(pickingList.get(position).getSrNo());
		// The image URL is loaded into this row's image view without extra options.
		aQuery.id(holder.img).image(pickingList.get(position).getImageurl());

		holder.btnPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured at bind time is passed on, so the callback receives an
				// index into pickingList.
				onItemClick.onCheckClick(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		Button btnPick;
		TextView txtItemCode, txtDesc, txtVendorCode, txtOrderQty, txtShippedQty, txtRemainingQty, txtPickedQty, txtSrNo;
		ImageView img;
	}

	/**
	 * Lets the adapter's owner react to a Pick tap given only the row index.
	 */
	public interface onItemClick {
		public void onCheckClick(int index);
	}
}
