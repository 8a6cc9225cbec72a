/*
 * Shows a user's inventory in a list, lets them narrow it by typing in one of three search fields,
 * and lets them tick items to build an order that is handed to the cart screen through a static
 * field. On creation the screen checks connectivity. A background thread then fetches the items
 * for the session user name, and the UI thread attaches the adapter once they arrive. The adapter
 * reads from the filtered list when one is set and from the full list otherwise, so each search
 * field just replaces the filter and notifies the adapter. Ticking a row swaps the entry in the
 * full list for a copy with its checked flag flipped, and adds or removes a matching copy in the
 * order list.
 */
package com.meldevel.ordertracking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.meldevel.ordertracking.extra.AlertDialogManager;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.extra.MyNumberPicker;
import com.meldevel.ordertracking.helper.SessionManager;
import com.meldevel.ordertracking.model.Inventory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class InventoryActivity extends ActionBarActivity {

	ActionBar ab;
	LinearLayout linearSearch, linearExpand;
	ImageView imgPlus;
	ListView inventoryList;
	/**
	 * invList holds every fetched item. inventoryFilterArray, when non-null, is the subset the
	 * adapter shows instead. myInventoryList holds copies of the ticked items that make up the
	 * order.
	 */
	ArrayList<Inventory> invList, inventoryFilterArray = null,myInventoryList;

	InventorytAdapter adapter;
	/**
	 * ShowOrderPicking is read once in init from the "PricePred" preferences and decides whether
	 * the order menu is inflated.
	 */
	String userName,ShowOrderPicking;
	ProgressDialog pDialog;
	ConnectionDetector CD;
	HelperFunction HF;
	SessionManager session;
	Button btSearch;
	EditText etCode,etName,etItem;
	AlertDialogManager alert;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_list);
		// init has to run first, because it creates the dialog, connection detector and adapter
		// used below and shows the waiting dialog.
		init();

		// Data is loaded and the listeners are attached only when online. Offline, the search
		// fields get no watchers and the list stays empty.
		if (CD.isConnectingToInternet()) {
			setListTypeData(userName);
			setClickListner();
			
			// The code field filters on the vendor item code. Each of the three fields replaces
			// the filter outright instead of narrowing it further, so only the text of the field
			// edited last applies.
			etCode.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {

					String text = s.toString();
					// Clearing a field sets the filter back to null, so the adapter shows the full
					// list again.
					if ((text.equals(""))) {
						inventoryFilterArray = null;
						adapter.notifyDataSetChanged();
					} else {
						inventoryFilterArray = filterInventoryList(text);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			// The name field filters on the client item code, through filterVendorList.
			etName.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {

					String text = s.toString();
					if ((text.equals(""))) {
						inventoryFilterArray = null;
						adapter.notifyDataSetChanged();
					} else {
						inventoryFilterArray = filterVendorList(text);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			// The item field filters on the item name.
			etItem.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {

					String text = s.toString();
					if ((text.equals(""))) {
						inventoryFilterArray = null;
						adapter.notifyDataSetChanged();
					} else {
						inventoryFilterArray = filterItemList(text);
						adapter.notifyDataSetChanged();
					}
				}
			});
		
		} else {
			// The dialog was shown in init, so it has to be dismissed here too, or it would stay
			// up with nothing to close it.
			pDialog.dismiss();
			Toast.makeText(this, "Please connect to the internet.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// A load still running dismisses the dialog later, which then does nothing, so no window
		// outlives this screen.
		pDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Builds a new list of the items in invList whose vendor item code contains the text, ignoring
	 * case under the US locale, and keeps their original order. For example, "ab" matches "XAB-1".
	 * Before the fetch returns, invList is the empty list from init, so the result is empty.
	 */
	private ArrayList<Inventory> filterInventoryList(String string) {
		ArrayList<Inventory> inventoryFilter = new ArrayList<Inventory>();
		Inventory inventory;
		String data;
		for (int i = 0; i < invList.size(); i++) {
			inventory = invList.get(i);
			data = inventory.getVendorItemCode();
			if (data.toLowerCase(Locale.US).contains(
					string.toLowerCase(Locale.US))) {
				inventoryFilter.add(inventory);
			}
		}
		return inventoryFilter;
	}
	
	/**
	 * Same matching as filterInventoryList, but on the client item code.
	 */
	private ArrayList<Inventory> filterVendorList(String string) {
		ArrayList<Inventory> inventoryFilter = new ArrayList<Inventory>();
		Inventory inventory;
		String data;
		for (int i = 0; i < invList.size(); i++) {
			inventory = invList.get(i);
			data = inventory.getClientItemCode();
			if (data.toLowerCase(Locale.US).contains(
					string.toLowerCase(Locale.US))) {
				inventoryFilter.add(inventory);
			}
		}
		return inventoryFilter;
	}
	
	/**
	 * Same matching as filterInventoryList, but on the item name, so typing "bolt" keeps every
	 * item whose name contains "Bolt" in any case.
	 */
	private ArrayList<Inventory> filterItemList(String string) {
		ArrayList<Inventory> inventoryFilter = new ArrayList<Inventory>();
		Inventory inventory;
		String data;
		for (int i = 0; i < invList.size(); i++) {
			inventory = invList.get(i);
			data = inventory.getItemName();
			if (data.toLowerCase(Locale.US).contains(
					string.toLowerCase(Locale.US))) {
				inventoryFilter.add(inventory);
			}
		}
		return inventoryFilter;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen with a fade. The add-orders action is only present when the menu
		// was inflated in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.action_add_orders:
			Constant.constmyInvList = null;
			// The cart screen reads the order through a static field. The field is set to this
			// activity's own list object, so ticks made here after returning still change that
			// same list.
			Constant.constmyInvList = myInventoryList;
			// The cart opens only when at least one item is ticked. Otherwise a toast asks for
			// one.
			if(Constant.constmyInvList != null && Constant.constmyInvList.size() > 0)
				startActivity(new Intent(this, CartViewActivity.class));
			else
				Toast.makeText(this, "Please add atleast one item in your order to proceed.", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Every case, including the handled ones, still passes the item to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private void init() {
		alert = new AlertDialogManager();
		ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		imgPlus = (ImageView) findViewById(R.id.imgPLus);
		linearSearch = (LinearLayout) findViewById(R.id.linearSearch);
		linearExpand = (LinearLayout) findViewById(R.id.linearExpandSearch);
		inventoryList = (ListView) findViewById(R.id.listInventory);
		btSearch = (Button) findViewById(R.id.btISearch);
		etCode = (EditText) findViewById(R.id.etCode);
		etName = (EditText) findViewById(R.id.etName);
		etItem = (EditText) findViewById(R.id.etItem);
		invList = new ArrayList<Inventory>();
		session = new SessionManager(getApplicationContext());
		// The user name comes from the stored session details and is what the inventory fetch is
		// keyed on.
		userName = session.getUserDetails().get("name");
		CD = new ConnectionDetector(InventoryActivity.this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait..");
		// The dialog is shown here, before loading starts, and is dismissed once the fetch
		// returns, when offline, or when the screen goes.
		pDialog.show();
		pDialog.setCanceledOnTouchOutside(false);
		HF = new HelperFunction(InventoryActivity.this);
		adapter = new InventorytAdapter();
		myInventoryList = new ArrayList<Inventory>();
		// The default "False" keeps the order menu and the row checkboxes hidden unless the
		// preference is "True" in any case.
		ShowOrderPicking = getSharedPreferences("PricePred", Context.MODE_PRIVATE).getString("ShowOrderPicking", "False");
	}

	/**
	 * Fetches the inventory on a new thread so the network call stays off the UI thread, then
	 * switches back to the UI thread to attach the adapter and close the dialog.
	 */
	private void setListTypeData(final String userNm) {
		Thread thread = new Thread(new Runnable() {

			public void run() {
				// invList is reassigned on the worker thread. Until then, the search watchers
				// filter the empty list created in init.
				invList = HF.getInventoryDetails(userNm);
				runOnUiThread(new Runnable() {

					public void run() {
						// The adapter is attached only when items came back. An empty result
						// leaves the list without an adapter and shows a toast.
						if (invList.size() != 0) {
							inventoryList.setAdapter(adapter);
							pDialog.dismiss();
						} else {
							pDialog.dismiss();
							Toast.makeText(InventoryActivity.this,
									"No data available.", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

			}
		});
		thread.start();
	}

	/**
	 * Tapping the search bar toggles the expanded search panel and swaps the plus and minus icons
	 * to match.
	 */
	private void setClickListner() {

		linearSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (linearExpand.getVisibility() == View.GONE) {
					linearExpand.setVisibility(View.VISIBLE);
					imgPlus.setImageResource(R.drawable.minus);
				} else {
					linearExpand.setVisibility(View.GONE);
					imgPlus.setImageResource(R.drawable.plus);
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu holding the add-orders action is inflated only when order picking is enabled.
		if(ShowOrderPicking.equalsIgnoreCase("True")){
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Supplies list rows from inventoryFilterArray when it is set and from invList otherwise. It
	 * also holds the helpers and state used by the PDF download paths.
	 */
	public class InventorytAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		Context context;
		/**
		 * totalsize, downloadedSize and per track the byte counts and percentage of a downloadFile
		 * run. dest_file_path is the file name it writes under external storage.
		 */
		int totalsize;
		String dest_file_path = "test.pdf";
		int downloadedSize = 0;
		float per = 0;

		@Override
		public int getCount() {
			// An empty full list yields zero rows even when a filter list is set.
			if (invList.size() == 0)
				return 0;
			if (inventoryFilterArray != null)
				return inventoryFilterArray.size();
			else
				return invList.size();
		}

		@Override
		public Object getItem(int position) {
			if (inventoryFilterArray == null)
				return invList.get(position);
			else
				return inventoryFilterArray.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0. The rows are identified by position only.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Child views are looked up once per inflated row and kept in a ViewHolder tag, so
			// recycled rows skip the findViewById calls.
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) InventoryActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.inv_list_item, null);
				holder = new ViewHolder();
				holder.tvClientItemCode = (TextView) convertView
						.findViewById(R.id.txtClientItemCode);
				holder.tvVendorItemCode = (TextView) convertView
						.findViewById(R.id.txtVendorItemCode);
				holder.tvOnHand = (TextView) convertView
						.findViewById(R.id.txtonHand);
				holder.tvReserved = (TextView) convertView
						.findViewById(R.id.txtreserved);
				holder.txtPrice = (TextView) convertView
						.findViewById(R.id.txtPrice);
				holder.tvAvailable = (TextView) convertView
						.findViewById(R.id.txtAvailable);
				holder.tvItemDescription = (TextView) convertView
						.findViewById(R.id.txtItemDescription);
				holder.imgItemImage = (ImageView) convertView
						.findViewById(R.id.imgItemImage);
				holder.imgPdf = (ImageView) convertView
						.findViewById(R.id.imgPdf);
				holder.chkBox = (CheckBox) convertView
						.findViewById(R.id.chkBox);
				holder.linearPrice = (LinearLayout) convertView
						.findViewById(R.id.linearPrice);
				// Price and checkbox visibility are read from preferences only when a row is first
				// inflated. Recycled rows keep the visibility they were given then.
				SharedPreferences sp = getSharedPreferences("PricePred", Context.MODE_PRIVATE);
				String Price = sp.getString("showPrice", "");
				String ShowOrderPicking = sp.getString("ShowOrderPicking", "False");
				if(Price.equalsIgnoreCase("true"))
					holder.linearPrice.setVisibility(View.VISIBLE);
				else
					holder.linearPrice.setVisibility(View.GONE);
				if(ShowOrderPicking.equalsIgnoreCase("True"))
					holder.chkBox.setVisibility(View.VISIBLE);
				else
					holder.chkBox.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Inventory inventory;
			if (inventoryFilterArray == null){
				inventory = invList.get(position);
				// The checkbox tag is the row's position within whichever list is currently shown.
				holder.chkBox.setTag(position);
			}
			else{
				inventory = inventoryFilterArray.get(position);
				holder.chkBox.setTag(position);
			}

			holder.tvVendorItemCode.setText(inventory.getVendorItemCode());
			holder.tvOnHand.setText(inventory.getOnHand());
			// Stored names use '*' where a double quote belongs, so a name like 3/4* pipe is shown
			// as 3/4" pipe.
			holder.tvItemDescription.setText(inventory.getItemName().replace("*", "\""));
			holder.tvReserved.setText(inventory.getReserved());
			holder.txtPrice.setText(inventory.getPrice());
			holder.tvAvailable.setText(inventory.getAvailable());
			
			

			AQuery aq = new AQuery(context);
			ImageOptions options = new ImageOptions();
			options.round = 15;
			// Loads the image from the item's URL into the row, with rounded corners.
			aq.id(holder.imgItemImage).image(inventory.getImageurl(), options);
						
			// The client code is shown underlined and in blue. Tapping it opens an alert with the
			// full item description.
			String underlineText = "<U>"+inventory.getClientItemCode()+"</U>";
			holder.tvClientItemCode.setText(Html.fromHtml(underlineText));
			holder.tvClientItemCode.setTextColor(Color.BLUE);

			holder.imgPdf.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("pdfPath", inventory.getPDFDrawingPath());
					// An empty drawing path shows a toast. Otherwise the in-app PDF screen opens
					// with the path passed as the "pdfPath" extra.
					if (inventory.getPDFDrawingPath().equals("")) {
						Toast.makeText(InventoryActivity.this,
								"No PDF found.", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(InventoryActivity.this,
								 PDFViewActivity.class);
						intent.putExtra("pdfPath",
								inventory.getPDFDrawingPath());
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			});
			
			holder.tvClientItemCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String msg = inventory.getItemName().replace("*", "\"");
					alert.showAlertDialog(InventoryActivity.this, "Item Description", msg, false);
				}
			});
			
			// Rows are recycled, so the checkbox state has to be reset from the bound item on
			// every bind.
			holder.chkBox.setChecked(inventory.isChecked());
			// Toggle the item's checked state and keep the order list in sync
			holder.chkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick( View v ) {
					CheckBox cb = (CheckBox) v;
					// The index stored inside the item is used as its index in invList, so a tick
					// made while a filter is active still updates the right entry of the full
					// list.
					int pos=inventory.getPosition();
					// Each tick replaces the entry with a new Inventory with the checked flag
					// flipped, so the current flag is read from invList, not from the object
					// captured when this row was bound.
					if(invList.get(pos).isChecked()){
						invList.set(pos, new Inventory(inventory.getClientItemCode(), inventory.getVendorItemCode(), 
								inventory.getImageurl(), inventory.getPDFDrawingPath(), inventory.getOnHand(), 
								inventory.getReserved(), inventory.getUnit(), inventory.getAvailable(), inventory.getItemName()
								, inventory.getPrice(), false, pos, "1"));
						// Order entries are separate copies, matched back to invList only by their
						// stored position. The index steps back after a removal so the entry that
						// moved into its place is checked too.
						for(int i=0; i<myInventoryList.size(); i++){
							if(pos==myInventoryList.get(i).getPosition())
								myInventoryList.remove(i--);
						}
					}else{
						invList.set(pos, new Inventory(inventory.getClientItemCode(), inventory.getVendorItemCode(), 
								inventory.getImageurl(), inventory.getPDFDrawingPath(), inventory.getOnHand(), 
								inventory.getReserved(), inventory.getUnit(), inventory.getAvailable(), inventory.getItemName()
								, inventory.getPrice(), true, pos, "1"));
						// The order entry is a separate copy with the checked flag set, carrying
						// the same stored position so the untick branch can find it again.
						myInventoryList.add(new Inventory(inventory.getClientItemCode(), inventory.getVendorItemCode(), 
								inventory.getImageurl(), inventory.getPDFDrawingPath(), inventory.getOnHand(), 
								inventory.getReserved(), inventory.getUnit(), inventory.getAvailable(), inventory.getItemName()
								, inventory.getPrice(), true, pos, "1"));
					}
				}
			 });
			return convertView;
		}

		

		class ViewHolder {
			TextView tvClientItemCode, tvVendorItemCode, tvOnHand,
					tvAvailable, tvReserved, tvItemDescription,txtPrice;
			ImageView imgItemImage,imgPdf;
			CheckBox chkBox;
			LinearLayout linearPrice;
		}

		/**
		 * Opens the given URI with whichever app handles application/pdf. If none is installed,
		 * startActivity throws ActivityNotFoundException.
		 */
		public void showPdf(Uri path) {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			startActivity(intent);
		}

		/**
		 * Formats the current time as year-month-day and 24-hour time in the default locale.
		 * DownloadFileFromURL uses it to give each download a distinct file name.
		 */
		public String getCurrentDateTime() {
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date today = Calendar.getInstance().getTime();
			return date.format(today);
		}

		/**
		 * Downloads the file on a new thread and then starts the viewer from that same thread. A
		 * missing viewer is caught and ignored.
		 */
		void downloadAndOpenPDF(final String downloadFileUrl) {
			new Thread(new Runnable() {
				public void run() {
					File pdfFile = downloadFile(downloadFileUrl);
					// A download that failed before the file was made leaves nothing to open.
					if (pdfFile == null) {
						return;
					}
					Uri path = Uri.fromFile(pdfFile);
					try {
						Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
						pdfIntent.setDataAndType(path, "application/pdf");
						// CLEAR_TOP finishes any activities above an existing instance of the
						// target in the task before it is shown.
						pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(pdfIntent);
					} catch (ActivityNotFoundException e) {
						// no PDF viewer installed
					}
				}
			}).start();

		}

		/**
		 * Streams the body of a GET request into dest_file_path at the external storage root and
		 * returns that file. Any exception is swallowed, so the result is null if the failure came
		 * before the file object was made, and otherwise the file as far as it was written.
		 */
		File downloadFile(String dowloadUrl) {
			File pdfFile = null;
			try {
				URL url = new URL(dowloadUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				urlConnection.setRequestMethod("GET");
				// No request body is sent, so output stays off and the GET is not turned into a POST.
				urlConnection.setDoOutput(false);

				// connect
				urlConnection.connect();

				// set the path where we want to save the file
				File SDCardRoot = Environment.getExternalStorageDirectory();
				// create a new file, to save the downloaded file
				pdfFile = new File(SDCardRoot, dest_file_path);

				FileOutputStream fileOutput = new FileOutputStream(pdfFile);

				// Stream used for reading the data from the internet
				InputStream inputStream = urlConnection.getInputStream();

				// this is the total size of the file which we are downloading
				totalsize = urlConnection.getContentLength();

				// create a buffer...
				byte[] buffer = new byte[1048576];
				int bufferLength = 0;

				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					// The percentage is the share of bytes written so far. For example, 524288
					// bytes written of 1048576 gives 50.
					per = ((float) downloadedSize / totalsize) * 100;
				}
				// close the output stream when complete
				fileOutput.close();

			} catch (Exception e) {
			}
			return pdfFile;
		}

		/**
		 * An AsyncTask that shows its own dialog, downloads into a SampleDocs folder under a
		 * time-stamped name in the background, and opens the result in onPostExecute.
		 */
		class DownloadFileFromURL extends AsyncTask<String, String, String> {

			ProgressDialog pDialog;
			String fileName;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(InventoryActivity.this);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.show();
			}

			@Override
			protected String doInBackground(String... f_url) {
				int count;
				// fileName is set in the background step and read in onPostExecute. AsyncTask
				// makes fields written in doInBackground visible to onPostExecute.
				fileName = "SampleDocs-" + getCurrentDateTime() + ".pdf";
				try {
					URL url = new URL(f_url[0]);
					URLConnection connection = url.openConnection();
					connection.connect();
					// this will be useful so that you can show a typical 0-100%
					// progress bar
					int lenghtOfFile = connection.getContentLength();

					// download the file
					InputStream input = new BufferedInputStream(url.openStream(), 8192);
					// Output stream
					String root = Environment.getExternalStorageDirectory().toString();
					// The folder is created if missing. The return value is ignored, so an already
					// existing folder is fine.
					new File(root, "SampleDocs").mkdir();
					OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()
							+ "/SampleDocs/" + fileName);
					byte data[] = new byte[1024];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						total += count;

						// total is a long, so total * 100 cannot overflow for large files. For
						// example, 4096 bytes read of 8192 publishes "50".
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));

						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();

				} catch (Exception e) {
					Log.e("Error: ", String.valueOf(e.getMessage()));
				}

				// The result is always null. onPostExecute rebuilds the path from fileName instead
				// of using it.
				return null;
			}

			@Override
			protected void onPostExecute(String file_url) {
				// The dialog is checked before dismissing, because onPostExecute may run when it
				// is no longer showing.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Uri path = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/SampleDocs/", fileName));
				Log.e("path", path.toString());
				showPdf(path);

			}
		}
	}
	
	/**
	 * Shows a titleless dialog with a number picker limited to 1 through 99. Touching outside the
	 * dialog does not close it.
	 */
	public void showQtyDialog(final Inventory inventory,int position) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.picker_layout);
		dialog.setCanceledOnTouchOutside(false);
		final MyNumberPicker mNumberPicker = (MyNumberPicker) dialog.findViewById(R.id.mynumberpicker);
		Button btnSet = (Button) dialog.findViewById(R.id.btnSet);
		mNumberPicker.setMinValue(1);
		mNumberPicker.setMaxValue(99);
			
			btnSet.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Pressing Set logs the chosen value and closes the dialog.
					Log.e("value", ""+mNumberPicker.getValue());
					dialog.dismiss();
				}
			});
		
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the static place-order flag is set elsewhere, this screen closes on resume. The
		// flag is then reset so the next time this screen is opened it stays open.
		if(Constant.isPlaceOrder){
			finish();
			Constant.isPlaceOrder=false;
		}
	}
	
	/**
	 * Returns true when at least one activity matches the intent under the default category, so
	 * callers can check before starting it instead of catching ActivityNotFoundException.
	 */
	public static  boolean  isAvailable(Context ctx, Intent intent) {
	    final PackageManager packageManager = ctx.getPackageManager();
	    List<ResolveInfo> list =
	                packageManager.queryIntentActivities(intent,
	                        PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
}
