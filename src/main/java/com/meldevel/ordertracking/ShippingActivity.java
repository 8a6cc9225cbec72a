/*
 * Shows, in a list, the shipping records for the packing number passed in the launching intent
 * under "pNo". onCreate first runs init, which builds the views, session and connectivity helper
 * and puts up a progress dialog. When online, setListData fetches the records on a background
 * thread and hands them to the UI thread, where a ShippingAdapter fills the list or a toast
 * reports no data. The offline branch, both load outcomes and onDestroy all dismiss that one
 * dialog, so init must run before either branch of onCreate.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.meldevel.ordertracking.adapter.ShippingAdapter;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;
import com.meldevel.ordertracking.model.Shipping;

import java.util.ArrayList;

public class ShippingActivity extends ActionBarActivity{
	ListView listView;
	ProgressDialog pDialog;
	ArrayList<Shipping> shippingList;
	HelperFunction HF;
	SessionManager session;
	ConnectionDetector CD;
	ActionBar ab;
	LinearLayout linearSearch;
	LinearLayout linearExpand;
	String userName;

	
 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_list);
		init();
		// Connectivity is checked only once, here; when offline no load starts and the list is
		// never given an adapter.
		if (CD.isConnectingToInternet())
		{
		// getStringExtra yields null when the intent has no "pNo" extra, and that null is passed
		// on to the fetch.
		setListData(getIntent().getStringExtra("pNo"));
		setClickListner();
		}
		else
		{
			// The dialog was already shown in init, so this branch has to close it before
			// reporting the missing connection.
			pDialog.dismiss();
			Toast.makeText(ShippingActivity.this, "Please connect to the internet.",Toast.LENGTH_SHORT).show(); 
		}
}

	@Override
	protected void onDestroy() {
		// A load still running dismisses the dialog later, which then does nothing, so no window
		// outlives this screen.
		pDialog.dismiss();
		super.onDestroy();
	}
 
	private void init()
	{
		ab = getSupportActionBar();
	    ab.setDisplayHomeAsUpEnabled(true);
	    ab.setHomeButtonEnabled(true);
	    linearSearch=(LinearLayout)findViewById(R.id.linearSearch);
	    linearExpand=(LinearLayout)findViewById(R.id.linearExpandSearch);
		
		listView=(ListView)findViewById(R.id.listInventory);
		linearExpand.setVisibility(View.GONE);
		linearSearch.setVisibility(View.GONE);
		shippingList=new ArrayList<Shipping>();
		session = new SessionManager(getApplicationContext());	
		// The "name" entry of the session's user details is read once, at creation.
		userName = session.getUserDetails().get("name");
		CD=new ConnectionDetector(ShippingActivity.this);
		pDialog = new ProgressDialog(ShippingActivity.this);
		pDialog.setMessage("Please wait..");
		// The dialog appears before connectivity is known, which is why both branches in onCreate
		// must end it.
		pDialog.show();
		// Touches outside the dialog do not close it; the load result below dismisses it, or being
		// offline, or leaving the screen.
		pDialog.setCanceledOnTouchOutside(false);
		HF=new HelperFunction(ShippingActivity.this);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Handle presses on the action bar items
	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	        	   // The Up button closes this screen with a fade instead of the default
	        	   // transition, and the event is still passed to the superclass afterwards.
	        	   finish();
	        	   overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private void setListData(final String pno)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The fetch runs on the worker thread and replaces shippingList; the list view and
				// the dialog are touched only inside the runOnUiThread block below.
				shippingList =HF.getShippingDetails(pno);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// A non-empty result becomes the adapter's data; an empty one leaves the
						// list as it was and only shows a toast.
						if(shippingList.size()!=0)
						{
							listView.setAdapter(new ShippingAdapter(ShippingActivity.this, shippingList,ShippingActivity.this));
							pDialog.dismiss();
						}
						else
						{
							pDialog.dismiss();
							Toast.makeText(ShippingActivity.this, "No data available.",Toast.LENGTH_SHORT).show(); 
						}
					}
				});

			}
		}).start();

	}
	private void setClickListner()
	{
	}


}
