/*
 * Shows the items held in Constant.constmyInvList as an editable cart and submits them as an
 * order. init binds the list to CartInventorytAdapter. Each row lets the user read the
 * description, open a PDF drawing, change the quantity through a dialog or remove the item, and
 * every change is made in place on the shared list. The place-order menu item checks the customer
 * fields, fills the jArr field with one JSON object per item and starts PlaceOrderAsync. That task
 * sends jArr through HelperFunction on a background thread and finishes the activity when the
 * reply's Status is "1".
 */
package com.meldevel.ordertracking;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.meldevel.ordertracking.extra.AlertDialogManager;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.extra.MyNumberPicker;
import com.meldevel.ordertracking.model.Inventory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartViewActivity extends ActionBarActivity {
    ListView listView;
    ArrayList<Inventory> myInventoryList;
    HelperFunction HF;
    ActionBar ab;
    EditText etCustomerName, etCustomerMobileNo;
    /**
     * Built by placeOrder and read by PlaceOrderAsync.doInBackground, so it must be filled before
     * the task starts.
     */
    JSONArray jArr;
    AlertDialogManager alert;
    ConnectionDetector CD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartview_layout);

        init();
    }

    private void init() {

        alert = new AlertDialogManager();
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        CD = new ConnectionDetector(this);
        listView = (ListView) findViewById(R.id.listView);
        etCustomerName = (EditText) findViewById(R.id.etCustomerName);
        etCustomerMobileNo = (EditText) findViewById(R.id.etCustomerMobileNo);
        myInventoryList = new ArrayList<Inventory>();

        // The list from Constant is used by reference and not copied, so the adapter's removals
        // and quantity changes also change Constant.constmyInvList.
        myInventoryList = Constant.constmyInvList;
        // When the list is null or empty no adapter is set, and the list view stays blank.
        if (myInventoryList != null && myInventoryList.size() > 0) {
            listView.setAdapter(new CartInventorytAdapter(CartViewActivity.this, myInventoryList));
        }
        HF = new HelperFunction(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.place_order, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case R.id.action_place_orders:
                placeOrder();
                break;
            // The up arrow closes the screen with a fade instead of the default transition.
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        // Both handled cases still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    private void placeOrder() {
        String customerName = etCustomerName.getText().toString().trim();
        String mobileNo = etCustomerMobileNo.getText().toString().trim();
        // trim runs first, so input made only of whitespace counts as empty, and the literal text
        // "null" is rejected the same way.
        if (customerName.equals("") || customerName.equals("null")) {
            Toast.makeText(this, "Please enter Customer Name.", Toast.LENGTH_SHORT).show();
        } else if (mobileNo.equals("") || mobileNo.equals("null")) {
            Toast.makeText(this, "Please enter Customer Mobile Number.", Toast.LENGTH_SHORT).show();
        } else if (myInventoryList.size() > 0) {
            try {
                jArr = new JSONArray();
                // Each item gets its own object that repeats the customer name and mobile number.
                // For example, two cart items give an array of two objects that differ only in
                // Itemcode and Qty.
                for (int i = 0; i < myInventoryList.size(); i++) {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("CustomerName", customerName);
                    jsonobj.put("MobileNo", mobileNo);
                    jsonobj.put("Itemcode", myInventoryList.get(i).getClientItemCode());
                    jsonobj.put("Qty", myInventoryList.get(i).getQty());
                    jArr.put(jsonobj);
                }

                Log.e("jArr", jArr.toString());
                // The task starts only when every put has succeeded, because a JSONException skips
                // the upload and just prints the trace.
                new PlaceOrderAsync().execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Reached only when both customer fields are filled but the cart holds no items.
            Toast.makeText(this, "You dont have any item in your order list.", Toast.LENGTH_SHORT).show();
        }
    }

    public class PlaceOrderAsync extends AsyncTask<String, String, String> {

        /**
         * Stays null when the reply is null or fails to parse. onPostExecute uses "1".equals, so
         * null counts as a failed order.
         */
        String status;
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CartViewActivity.this);
            pDialog.setMessage("Please wait...");
            // Touches outside the dialog do not dismiss it while the request runs.
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String json = HF.placeOrder(jArr);
            Log.e("JSON", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    status = jObj.getString("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The outcome travels in the status field and not in the return value, so
            // onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // finish only schedules the activity's end, so the flag and the toast after it still
            // run.
            if ("1".equals(status)) {
                CartViewActivity.this.finish();
                Constant.isPlaceOrder = true;
                Toast.makeText(CartViewActivity.this, "Order is submitted successfully.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CartViewActivity.this, "Order is not submitted successfully.Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds each Inventory to a cart_item_layout row. The list passed in is the activity's
     * myInventoryList, so the remove and set calls made on myInventoryList are what this adapter
     * displays.
     */
    public class CartInventorytAdapter extends BaseAdapter {
        AQuery aQuery;
        Context context;
        LayoutInflater mInflater;
        ArrayList<Inventory> inventoryList;

        public CartInventorytAdapter(Context conte, ArrayList<Inventory> list) {
            this.context = conte;
            this.inventoryList = list;
            aQuery = new AQuery(context);

        }

        @Override
        public int getCount() {
            return inventoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return inventoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        class ViewHolder {
            TextView tvClientItemCode, txtPrice, tvOnHand, tvReserved, tvVendorItemCode, tvAvailable, tvItemDescription, txtRemove;
            ImageView imgItemImage, imgPdf;
            EditText etQty;
            LinearLayout linearPrice;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            boolean showPrice = false;
            // Only newly inflated rows read the price preference, so a recycled row keeps the
            // price visibility it got when it was first inflated.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) CartViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.cart_item_layout, null);
                holder = new ViewHolder();
                holder.tvClientItemCode = (TextView) convertView.findViewById(R.id.txtClientItemCode);
                holder.tvVendorItemCode = (TextView) convertView.findViewById(R.id.txtVendorItemCode);
                holder.tvOnHand = (TextView) convertView.findViewById(R.id.txtonHand);
                holder.tvReserved = (TextView) convertView.findViewById(R.id.txtreserved);
                holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
                holder.tvAvailable = (TextView) convertView.findViewById(R.id.txtAvailable);
                holder.tvItemDescription = (TextView) convertView.findViewById(R.id.txtItemDescription);
                holder.imgItemImage = (ImageView) convertView.findViewById(R.id.imgItemImage);
                holder.imgPdf = (ImageView) convertView.findViewById(R.id.imgPdf);
                holder.linearPrice = (LinearLayout) convertView.findViewById(R.id.linearPrice);
                holder.etQty = (EditText) convertView.findViewById(R.id.etQty);
                holder.etQty.setTextColor(Color.BLUE);
                holder.txtRemove = (TextView) convertView.findViewById(R.id.txtRemove);
                holder.txtRemove.setTextColor(Color.BLUE);

                SharedPreferences prefs = getSharedPreferences(
                        "PricePred", Context.MODE_PRIVATE);
                // Any value other than "true" (case ignored) hides the price block, including the
                // "" returned when the key is missing.
                String resValue = prefs.getString("showPrice", "");
                if (resValue.equalsIgnoreCase("true")) {
                    showPrice = true;
                }

                if (showPrice) {
                    holder.linearPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.linearPrice.setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Inventory inventory = inventoryList.get(position);
            holder.tvVendorItemCode.setText(inventory.getVendorItemCode());
            holder.tvOnHand.setText(inventory.getOnHand());
            // Each * in the name is shown as a double quote, so A*B displays as A"B.
            holder.tvItemDescription.setText(inventory.getItemName().replace("*", "\""));
            holder.tvReserved.setText(inventory.getReserved());
            holder.txtPrice.setText(inventory.getPrice());
            holder.tvAvailable.setText(inventory.getAvailable());
            aQuery.id(holder.imgItemImage).image(inventory.getImageurl(), true, true);
            // Wrapping the text in <U> and passing it through Html.fromHtml underlines it. The
            // quantity below is shown the same way.
            String text = "<U>" + inventory.getClientItemCode() + "</U>";
            holder.tvClientItemCode.setText(Html.fromHtml(text));
            holder.tvClientItemCode.setTextColor(Color.BLUE);
            String html = "<U>" + inventory.getQty() + "</U>";
            holder.etQty.setText(Html.fromHtml(html));

            holder.imgPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("pdfPath", inventory.getPDFDrawingPath());
                    // An empty path shows a toast. Any other path goes to PDFViewActivity under
                    // the extra key pdfPath.
                    if (inventory.getPDFDrawingPath().equals("")) {
                        Toast.makeText(context, "No PDF found.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, PDFViewActivity.class);
                        intent.putExtra("pdfPath", inventory.getPDFDrawingPath());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            });

            holder.tvClientItemCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String description = inventory.getItemName().replace("*", "\"");
                    alert.showAlertDialog(context, "Item Description", description, false);
                }
            });

            // Copied into a final local so the anonymous listener can reach this row's quantity
            // field.
            final ViewHolder viewHolder = holder;
            holder.etQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQtyDialog(inventory, viewHolder.etQty, position);
                    // dialog.show returns at once, so this refresh runs before a quantity is
                    // chosen. The Set button refreshes again after the list has changed.
                    notifyDataSetChanged();
                }
            });

            holder.txtRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured when the row was bound. notifyDataSetChanged rebinds
                    // the visible rows, so the rows after the removed one get their shifted
                    // positions.
                    myInventoryList.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Opens a dialog with no title, filled with the current quantity and with the cursor at
         * the end. The picker gets a range of 1 to 99, but the Set button reads the text field. A
         * non-blank value other than "null" is underlined into the row's field and replaces the
         * list entry at pos with a rebuilt Inventory. The list is then refreshed and the dialog
         * closed. Any other value leaves the dialog open.
         */
        public void showQtyDialog(final Inventory inventory, final EditText editText, final int pos) {
            final Dialog dialog = new Dialog(CartViewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.picker_layout);
            // Only the Set button can close the dialog, so touches outside it are ignored.
            dialog.setCanceledOnTouchOutside(false);
            final EditText edt = (EditText) dialog.findViewById(R.id.edtQty);
            edt.setText(inventory.getQty());
            edt.setSelection(edt.getText().toString().length());
            MyNumberPicker myNumberPicker = (MyNumberPicker) dialog.findViewById(R.id.mynumberpicker);
            Button btnSet = (Button) dialog.findViewById(R.id.btnSet);
            myNumberPicker.setMinValue(1);
            myNumberPicker.setMaxValue(99);
            btnSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qty = edt.getText().toString().trim();
                    if (qty != null && !qty.equals("")
                            && !qty.equals("null")) {
                        String html = "<U>" + qty + "</U>";
                        editText.setText(Html.fromHtml(html));
                        // The replacement copies every getter of the old item and passes true in
                        // the slot after getPrice. Only qty comes from the dialog.
                        Inventory newInv = new Inventory(inventory.getClientItemCode(), inventory.getVendorItemCode(), inventory.getImageurl(),
                                inventory.getPDFDrawingPath(), inventory.getOnHand(), inventory.getReserved(), inventory.getUnit(),
                                inventory.getAvailable(), inventory.getItemName(), inventory.getPrice(), true, inventory.getPosition(), qty);
                        myInventoryList.set(pos, newInv);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }

        /**
         * A fixed name under the external storage root, and FileOutputStream opens it without
         * append, so each download overwrites the last one.
         */
        String dest_file_path = "test.pdf";
        int downloadedSize = 0;
        float per = 0;
        int totalsize;

        /**
         * Runs both the download and the viewer launch on a new thread, which keeps network I/O
         * off the main thread.
         */
        void downloadAndOpenPDF(final String download_file_url) {
            //Create a new thread and pass url as a parameter
            new Thread(new Runnable() {
                public void run() {
                    File pdfFile = downloadFile(download_file_url);
                    // A download that failed before the file was made leaves nothing to open.
                    if (pdfFile == null) {
                        return;
                    }
                    Uri path = Uri.fromFile(pdfFile);
                    try {
                        //Set the data and Type and correct intent flags
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, "application/pdf");
                        // FLAG_ACTIVITY_CLEAR_TOP is the only flag set on the viewer intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }).start();

        }

        /**
         * Streams the response body to dest_file_path in 1 MB chunks, adding each chunk to
         * downloadedSize and recomputing per. Every exception is caught and ignored. The method
         * returns null only when it fails before the File object is created. Otherwise it returns
         * that File, even if writing stopped partway.
         */
        File downloadFile(String dwnload_file_path) {
            File file = null;
            try {

                URL url = new URL(dwnload_file_path);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // No request body is sent, so output stays off and the GET is not turned into a POST.
                urlConnection.setDoOutput(false);
                //connect  
                urlConnection.connect();

                //save file
                File SDCardRoot = Environment.getExternalStorageDirectory();
                file = new File(SDCardRoot, dest_file_path);
                FileOutputStream fileOutput = new FileOutputStream(file);
                //Stream for download
                InputStream inputStream = urlConnection.getInputStream();
                //this is the total size of the file which we are downloading
                totalsize = urlConnection.getContentLength();
                //create a buffer
                byte[] buffer = new byte[1024 * 1024];
                int bufferLength = 0;

                // read returns -1 at the end of the stream, and a return of 0 would also end the
                // loop.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // The float cast keeps the fraction from truncating to 0. For example, with
                    // totalsize 2,000,000 and 500,000 bytes written so far, per is 25.0.
                    per = ((float) downloadedSize / totalsize) * 100;

                }
                fileOutput.close();
            } catch (final Exception e) {

            }
            return file;
        }
    }
}
