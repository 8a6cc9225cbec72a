/*
 * Shows stock figures for one item and submits a single add, remove or transfer stock movement for
 * it. onCreate wires the views and starts GetLocations, whose warehouse names fill all four
 * location spinners. The fetch button runs GetItemDetail for the typed or scanned code. The Add,
 * Remove and Transfer buttons each show one panel and set exactly one of the isAdd, isRemove and
 * isTransfer flags. placeTransaction, called from the action bar item, reads those flags to choose
 * its checks and the JSON record it builds, and leaves that record in jArr for PlaceOrderAsync to
 * send. Scanned codes arrive through the static Constant.itemCode, which onResume reads.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.meldevel.ordertracking.barcode.CameraTestActivity;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryTransaction extends ActionBarActivity {

	EditText etItemCode, etQty, etAdd, etRemoveAdd;
	Button btnScan, btnFetch, btnAdd, btnRemove, btnTransfer;
	HelperFunction HF;
	ActionBar ab;
	ImageView imgItemImage;
	AQuery aQuery;
	TextView txtItemDesc, txtOnHand, txtReserved, txtOnOrder;
	Spinner spLocation, spLocationRemove, spFromLocation, spToLocation;
	LinearLayout linearAdd, linearRemove, linearTransfer;

	/**
	 * Warehouse names, appended by GetLocations on a background thread; this one list instance
	 * backs all four spinner adapters.
	 */
	ArrayList<String> locationList;
	SessionManager session;
	/**
	 * Logged-in user's name, read once from the session in init and sent as the User field of
	 * every transaction record.
	 */
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_transaction);
		init();
		setClickListner();

		// Locations load once per creation; until this task succeeds the spinners have no adapter,
		// and placeTransaction then reads every location as empty.
		new GetLocations().execute();
	}

	private void setClickListner() {
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scanner does not return an activity result; its code comes back through
				// Constant.itemCode, which onResume copies into the item code field.
				startActivity(new Intent(InventoryTransaction.this, CameraTestActivity.class));

			}
		});

		btnFetch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String itemCode = etItemCode.getText().toString().trim();
				// An empty field or the literal text "null" is rejected before any request is
				// started.
				if (itemCode.equals("") || itemCode.equals("null") || itemCode == null) {
					Toast.makeText(InventoryTransaction.this, "Please enter or scan item code.", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The trimmed code is the single argument that GetItemDetail reads as args[0].
					new GetItemDetail().execute(etItemCode.getText().toString().trim());
				}

			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only one panel is visible at a time. The matching flag below is the one
				// placeTransaction acts on, and the other two are cleared so that switching modes
				// fully replaces the earlier choice.
				linearAdd.setVisibility(View.VISIBLE);
				linearTransfer.setVisibility(View.GONE);
				linearRemove.setVisibility(View.GONE);

				isAdd = true;
				isRemove = false;
				isTransfer = false;

			}
		});

		btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				linearAdd.setVisibility(View.GONE);
				linearTransfer.setVisibility(View.GONE);
				linearRemove.setVisibility(View.VISIBLE);

				isAdd = false;
				isRemove = true;
				isTransfer = false;
			}
		});

		btnTransfer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				linearAdd.setVisibility(View.GONE);
				linearTransfer.setVisibility(View.VISIBLE);
				linearRemove.setVisibility(View.GONE);

				isAdd = false;
				isRemove = false;
				isTransfer = true;

			}
		});

	}

	/**
	 * Must run before setClickListner and the tasks, because the listeners and background work use
	 * the views, helper and session fields assigned here.
	 */
	private void init() {
		ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		imgItemImage = (ImageView) findViewById(R.id.imgItemImage);
		etItemCode = (EditText) findViewById(R.id.etItemCode);
		btnScan = (Button) findViewById(R.id.btnScan);
		btnFetch = (Button) findViewById(R.id.btnFetch);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnRemove = (Button) findViewById(R.id.btnRemove);
		btnTransfer = (Button) findViewById(R.id.btnTransfer);

		txtItemDesc = (TextView) findViewById(R.id.txtItemDesc);
		txtOnHand = (TextView) findViewById(R.id.txtOnHand);
		txtReserved = (TextView) findViewById(R.id.txtReserved);
		txtOnOrder = (TextView) findViewById(R.id.txtOnOrder);

		etQty = (EditText) findViewById(R.id.etQty);
		HF = new HelperFunction(this);
		aQuery = new AQuery(this);

		etAdd = (EditText) findViewById(R.id.etAdd);
		etRemoveAdd = (EditText) findViewById(R.id.etRemoveAdd);
		linearAdd = (LinearLayout) findViewById(R.id.linearAdd);
		linearTransfer = (LinearLayout) findViewById(R.id.linearTransfer);
		linearRemove = (LinearLayout) findViewById(R.id.linearRemove);

		spLocation = (Spinner) findViewById(R.id.spLocation);
		spLocationRemove = (Spinner) findViewById(R.id.spLocationRemove);
		spFromLocation = (Spinner) findViewById(R.id.spFromLocation);
		spToLocation = (Spinner) findViewById(R.id.spToLocation);

		locationList = new ArrayList<String>();

		// session class instance
		session = new SessionManager(getApplicationContext());
		// Read once at creation, so the name stays fixed for the life of this screen.
		userName = session.getUserDetails().get("name");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.place_transaction, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		// The place-transaction menu item is the only path that validates and submits a movement.
		case R.id.action_place_tracsaction:
			placeTransaction();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When none of these is set, placeTransaction only asks the user to pick an operation.
	 */
	boolean isAdd = false, isRemove = false, isTransfer = false;
	/**
	 * Holds the one-element array built by placeTransaction. PlaceOrderAsync reads this field
	 * instead of taking an argument, so it must be assigned before the task starts.
	 */
	JSONArray jArr;

	private void placeTransaction() {
		String addLocation = "";
		String removeLocation = "";
		String fromLocation = "";
		String toLocation = "";
		String addAddress = "";
		String removeAddress = "";
		String itemCode = etItemCode.getText().toString();
		// The quantity is sent as the entered text; only emptiness is checked.
		String qty = etQty.getText().toString().trim();

		// All four spinners are read whatever the mode. They have a selected item only after
		// GetLocations has set their adapters from a non-empty list; until then the locations stay
		// empty.
		if (spLocation.getAdapter() != null) {
			addLocation = spLocation.getSelectedItem().toString();
			removeLocation = spLocationRemove.getSelectedItem().toString();
			fromLocation = spFromLocation.getSelectedItem().toString();
			toLocation = spToLocation.getSelectedItem().toString();
		}

		// Both addresses are read in every mode: add uses etAdd, remove uses etRemoveAdd, and
		// transfer sends neither.
		addAddress = etAdd.getText().toString().trim();
		removeAddress = etRemoveAdd.getText().toString().trim();

		if (isAdd) {
			try {

				// The checks run in order and stop at the first failure, so at most one message is
				// shown per attempt.
				if (itemCode.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter item code.", Toast.LENGTH_SHORT).show();
				} else if (qty.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter quantity.", Toast.LENGTH_SHORT).show();
				} else if (addAddress.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter address.", Toast.LENGTH_SHORT).show();
				} else {

					// Each record carries all eight keys, and keys unused by this mode are sent
					// blank. For example, an add of 5 at warehouse A sends Location A, the
					// address, Qty 5, and blank FromLocation and ToLocation.
					jArr = new JSONArray();
					JSONObject jObj = new JSONObject();
					jObj.put("Location", addLocation);
					jObj.put("FromLocation", "");
					jObj.put("ToLocation", "");
					jObj.put("Address", addAddress);
					jObj.put("Operation", "Add");
					jObj.put("User", userName);
					jObj.put("Itemcode", itemCode);
					jObj.put("Qty", qty);

					jArr.put(jObj);

					Log.e("json", jArr.toString());

					new PlaceOrderAsync().execute();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else if (isRemove) {
			try {

				if (itemCode.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter item code.", Toast.LENGTH_SHORT).show();
				} else if (qty.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter quantity.", Toast.LENGTH_SHORT).show();
				} else if (removeAddress.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter address.", Toast.LENGTH_SHORT).show();
				} else {

					jArr = new JSONArray();
					JSONObject jObj = new JSONObject();
					jObj.put("Location", removeLocation);
					jObj.put("FromLocation", "");
					jObj.put("ToLocation", "");
					jObj.put("Address", removeAddress);
					jObj.put("Operation", "Remove");
					jObj.put("User", userName);
					jObj.put("Itemcode", itemCode);
					jObj.put("Qty", qty);

					jArr.put(jObj);

					Log.e("json", jArr.toString());

					new PlaceOrderAsync().execute();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else if (isTransfer) {
			try {

				if (itemCode.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter item code.", Toast.LENGTH_SHORT).show();
				} else if (qty.equals("")) {
					Toast.makeText(InventoryTransaction.this, "Please enter quantity.", Toast.LENGTH_SHORT).show();
				} else if (fromLocation.equals(toLocation)) {
					Toast.makeText(InventoryTransaction.this, "Both locations can not be same.", Toast.LENGTH_SHORT)
							.show();
				} else {

					jArr = new JSONArray();
					JSONObject jObj = new JSONObject();
					// A transfer sends the two spinner names and leaves Location and Address
					// blank.
					jObj.put("Location", "");
					jObj.put("FromLocation", fromLocation);
					jObj.put("ToLocation", toLocation);
					jObj.put("Address", "");
					jObj.put("Operation", "Transfer");
					jObj.put("User", userName);
					jObj.put("Itemcode", itemCode);
					jObj.put("Qty", qty);

					jArr.put(jObj);

					Log.e("json", jArr.toString());

					new PlaceOrderAsync().execute();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else {
			Toast.makeText(this, "Please select atleast one Operation to proceed.", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Sends the record held in jArr and keeps the reply's Status; the String parameters and result
	 * are unused.
	 */
	public class PlaceOrderAsync extends AsyncTask<String, String, String> {

		String status;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(InventoryTransaction.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			// Runs the network call off the UI thread. status stays null if the reply is null, is
			// not a JSON object or has no Status.
			String json = HF.InventoryTransaction(jArr);
			Log.e("JSON", String.valueOf(json));
			if (json != null) {
				try {
					JSONObject jObj = new JSONObject(json);
					status = jObj.getString("Status");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;

		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			// Only a Status of exactly "1" counts as success. The screen is asked to finish first,
			// and the system-displayed toast still appears while it closes.
			if ("1".equals(status)) {
				InventoryTransaction.this.finish();
				Toast.makeText(InventoryTransaction.this, "Inventory Transaction completed successfully.", Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(InventoryTransaction.this,
						"Inventory Transaction is not completed successfully." + "Please try again.", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * Looks up the code passed as its one argument and shows the first matching record's
	 * description, stock counts and image.
	 */
	public class GetItemDetail extends AsyncTask<String, String, String> {

		String status;
		ProgressDialog pDialog;
		boolean isSuccess = false;
		String ItemCode, ItemName, imageurl, OnHand, Reserved, OnOrder;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(InventoryTransaction.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			String itemCode = args[0];
			String json = HF.itemDetail(itemCode);
			Log.e("JSON", String.valueOf(json));
			if (json != null) {
				try {
					JSONArray jArr = new JSONArray(json);
					// An empty array means the code was not found; if several records come back,
					// only element 0 is used.
					if (jArr.length() > 0) {
						isSuccess = true;
						JSONObject jObj = jArr.getJSONObject(0);
						ItemCode = jObj.getString("ItemCode");
						ItemName = jObj.getString("ItemName");
						imageurl = jObj.getString("imageurl");
						OnHand = jObj.getString("OnHand");
						Reserved = jObj.getString("Reserved");
						OnOrder = jObj.getString("OnOrder");

					} else {
						isSuccess = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;

		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			if (isSuccess) {
				txtItemDesc.setText(ItemName);
				txtOnHand.setText(OnHand);
				txtReserved.setText(Reserved);
				txtOnOrder.setText(OnOrder);

				// Loads the image URL asynchronously with both memory and file caching enabled.
				aQuery.id(imgItemImage).image(imageurl, true, true);

			} else {
				// Reached for an empty array, a null reply, or a parse failure before isSuccess
				// was set.
				Toast.makeText(InventoryTransaction.this, "Item code id not valid.", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Fetches the warehouse names and binds them to the four location spinners.
	 */
	public class GetLocations extends AsyncTask<String, String, String> {

		String status;
		ProgressDialog pDialog;
		boolean isSuccess = false;
		String ItemCode, ItemName, imageurl, OnHand, Reserved, OnOrder;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(InventoryTransaction.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			String json = HF.getLocations();
			Log.e("JSON", String.valueOf(json));
			if (json != null) {
				try {
					JSONArray jArr = new JSONArray(json);
					if (jArr.length() > 0) {
						isSuccess = true;
						// Each element adds its Warehousename in reply order; the list is appended
						// to, not cleared first.
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject jObj = jArr.getJSONObject(i);
							locationList.add(jObj.getString("Warehousename"));
						}

					} else {
						isSuccess = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;

		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			// Adapters are set only when at least one name was read, so an empty or failed reply
			// leaves all spinners without adapters.
			if (isSuccess) {

				// All four adapters wrap the same list, so the spinners show identical entries.
				spFromLocation.setAdapter(
						new ArrayAdapter<String>(InventoryTransaction.this, android.R.layout.simple_list_item_1, locationList));
				spToLocation.setAdapter(
						new ArrayAdapter<String>(InventoryTransaction.this, android.R.layout.simple_list_item_1, locationList));
				spLocation.setAdapter(
						new ArrayAdapter<String>(InventoryTransaction.this, android.R.layout.simple_list_item_1, locationList));
				spLocationRemove.setAdapter(
						new ArrayAdapter<String>(InventoryTransaction.this, android.R.layout.simple_list_item_1, locationList));

			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Constant.itemCode carries the last barcode from the scanner screen. It is reset to empty
		// after use so the same scan is not applied again, nor the field cleared on a later resume.
		if (!TextUtils.isEmpty(Constant.itemCode)) {
			etItemCode.setText(Constant.itemCode);
			Constant.itemCode = "";
		}
	}
}
