/*
 * Lets a user load a work order, record picked quantities line by line, and submit them. Entering
 * an order number loads its lines on a worker thread into list and the adapter. Tapping a row
 * computes its remaining quantity, loads warehouse names, then opens a pick dialog that also
 * fetches the row's current picked quantity and the item's service locations. A confirmed pick is
 * sent to the server and, on status "1", stored in the row's model; the menu action gathers every
 * row with a picked quantity into jArr and posts it, closing the screen on success.
 */
package com.meldevel.ordertracking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevel.ordertracking.adapter.PickingAdapter;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;
import com.meldevel.ordertracking.model.PickingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's row callback, so row taps arrive in onCheckClick.
 */
public class PickingFormActivity extends AppCompatActivity implements PickingAdapter.onItemClick {

    ActionBar ab;
    ListView listView;
    TextView txtClientCode,txtStatus,txtStore;
    HelperFunction HF;
    ArrayList<PickingModel> list;
    PickingAdapter adapter;
    EditText etWO,etPickedQty;
    Button btnSubmit;
    /**
     * Last submitted work order number; the pick call, GetPickingQty and placeOrder all read it,
     * so a work order must be loaded before any row is picked.
     */
    String woNO;
    ConnectionDetector CD;
    /**
     * Replaced by GetLocations on every row tap and handed to the pick dialog's source spinner.
     */
    ArrayList<String> locationList = new ArrayList<>();
    ArrayList<String> serviceLocationList = new ArrayList<>();
    /**
     * Points at the spinner inside the currently open pick dialog so GetServiceLocations can fill
     * it when it finishes.
     */
    Spinner spViewLocation;
    ProgressDialog pDialog;
    SessionManager session;
    /**
     * Built by placeOrder immediately before PlaceOrderAsync runs, which then reads it from this
     * field.
     */
    JSONArray jArr;
    /**
     * Set by onCheckClick to the tapped row's item and passed to GetServiceLocations when the
     * dialog opens.
     */
    String itemCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picking);

        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        HF = new HelperFunction(this);
        session = new SessionManager(getApplicationContext());
        list = new ArrayList<>();
        CD = new ConnectionDetector(this);

        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtClientCode = (TextView) findViewById(R.id.txtClientCode);
        txtStore = (TextView) findViewById(R.id.txtStore);
        etWO = (EditText) findViewById(R.id.etWO);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        listView = (ListView) findViewById(R.id.listView);
        // Starts with an empty list, so nothing shows until a work order loads; setListTypeData
        // later swaps in a new adapter.
        adapter = new PickingAdapter(this,list,this);
        listView.setAdapter(adapter);

        session.getUserDetails();

        setClickListner();

    }

    /**
     * Wires only the submit button: a blank or all-space order number shows a toast instead of
     * loading.
     */
    private void setClickListner() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(PickingFormActivity.this);
                woNO = etWO.getText().toString().trim();
                if(!TextUtils.isEmpty(woNO)){
                    setListTypeData(woNO);
                }else{
                    Toast.makeText(PickingFormActivity.this,"Please enter work order no.",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows a blocking progress dialog, fetches the lines off the main thread, then updates the
     * views on the UI thread, because views may only be touched there.
     */
    private void setListTypeData(final String woNo) {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);

        new Thread(new Runnable() {
            public void run() {
                // Replaces the list field itself, which is why the success branch builds a fresh
                // adapter rather than notifying the old one.
                list = HF.getPickingList(woNo);
                PickingFormActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // The first line supplies the header client code and store, on the
                        // assumption that every line of one order shares them.
                        if(list.size() != 0) {
                            PickingModel model = list.get(0);
                            txtClientCode.setText(model.getClientCode());
                            txtStore.setText(model.getStoreNo());
                            adapter = new PickingAdapter(PickingFormActivity.this, list, PickingFormActivity.this);
                            listView.setAdapter(adapter);
                            pDialog.dismiss();
                            listView.setVisibility(View.VISIBLE);
                            txtStatus.setVisibility(View.GONE);
                        }else{
                            txtStatus.setVisibility(View.VISIBLE);
                            txtStatus.setText("Work order not found.");
                            txtClientCode.setText("");
                            txtStore.setText("");
                            // Resetting to an empty list makes placeOrder report that nothing is
                            // picked after a failed lookup.
                            list = new ArrayList<>();
                            listView.setVisibility(View.GONE);
                            pDialog.dismiss();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Opens the pick dialog for row pos with a read-only remaining quantity and a source warehouse
     * spinner, while two tasks fill the rest in the background.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showDialog(final Activity activity, final String remainingQtyText, final ArrayList<String> locationList, final int pos){

        // Started before the dialog views exist, yet safe to use them: onPostExecute runs on the
        // main thread after this method returns, by which point etPickedQty has been assigned.
        new GetPickingQty(pos).execute();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_picking);

        final Spinner spLocation = (Spinner)dialog.findViewById(R.id.spLocation);

        ArrayAdapter dataAdapter = new ArrayAdapter(PickingFormActivity.this, android.R.layout.simple_list_item_1, locationList);

        spLocation.setAdapter(dataAdapter);

        // Preselects the warehouse saved in settings, compared case-insensitively; there is no
        // break, so if several names match, the last one stays selected.
        for(int i=0;i<locationList.size();i++){
            if(locationList.get(i).equalsIgnoreCase(session.getWarehous())){
                spLocation.setSelection(i);
            }
        }

        spViewLocation = (Spinner)dialog.findViewById(R.id.spViewLocation);
        // spViewLocation must already point at this dialog's spinner, because the task fills
        // whatever the field references when it finishes.
        new GetServiceLocations().execute(new String[]{itemCode});

        final EditText etRemainingQty = (EditText)dialog.findViewById(R.id.etRemainingQty);
        etRemainingQty.setText(remainingQtyText);
        // The field is display-only because the pick handler parses its text back as the upper
        // limit.
        etRemainingQty.setClickable(false);
        etRemainingQty.setFocusable(false);
        etRemainingQty.setFocusableInTouchMode(false);
        etRemainingQty.setLongClickable(false);

        etPickedQty = (EditText)dialog.findViewById(R.id.etPickedQty);
        Button btnPick = (Button)dialog.findViewById(R.id.btnPick);
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int remainingQty = Integer.parseInt(etRemainingQty.getText().toString().trim());
                String pickedQtyText = etPickedQty.getText().toString().trim();
                // An empty field is reported below instead of being parsed
                int pickedQty = TextUtils.isEmpty(pickedQtyText) ? 0 : Integer.parseInt(pickedQtyText);

                // Checks run in order: warehouse set, quantity not above remaining, quantity
                // present. For example, with 6 remaining, 7 is rejected and 6 is accepted.
                if(TextUtils.isEmpty(session.getWarehous())){
                    Toast.makeText(activity,"Please select warehouse in settings.",Toast.LENGTH_SHORT).show();
                }else if(pickedQty>remainingQty) {
                    Toast.makeText(activity,"Picked quantity must be less than remaining qty.",Toast.LENGTH_SHORT).show();
                }else if(!TextUtils.isEmpty(pickedQtyText)){
                    hideKeyboard(PickingFormActivity.this);
                    PickingModel model = list.get(pos);
                    // The source warehouse comes from the dialog spinner and the destination from
                    // the session; the quantity is sent as text.
                    setPickQty(woNO,model.getSrNo(),model.getItemCode(),pickedQty+"",spLocation.getSelectedItem().toString(),session.getWarehous(),pos);
                    dialog.dismiss();
                }else {
                    Toast.makeText(activity,"Please enter picked quantity.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();

        if (dialog != null)
        {

            // Widens the dialog to 90 percent of the screen, for example 972 of 1080 pixels, with
            // height fitting its content.
            dialog.getWindow().setLayout((int)(getScreenWidth(this) * .9)
                    , WindowManager.LayoutParams.WRAP_CONTENT);

        }

    }

    @Override
    public void onCheckClick(int position) {
        // Remaining is ordered minus shipped, both parsed from text; for example, "10" and "4"
        // give "6" for the dialog.
        PickingModel model = list.get(position);

        int remainingQty = Integer.parseInt(model.getOrderQty()) - Integer.parseInt(model.getShippedQty());

        itemCode = model.getItemCode();

        // Chains to the pick dialog: GetLocations opens it only if at least one warehouse name was
        // loaded.
        new GetLocations(remainingQty+"",position).execute();

    }

    /**
     * Sends one line's pick to the server on a worker thread. Only status "1" writes the quantity
     * into the row model and refreshes the list, which is what placeOrder later collects.
     */
    private void setPickQty(final String woNo,final String SrNo,final String ItemCode,final String PickedQty,final String FromWareHouse,final String ToWareHouse,final int pos) {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);

        new Thread(new Runnable() {
            public void run() {
                final String status = HF.setPicking(woNo,SrNo,ItemCode,PickedQty,FromWareHouse,ToWareHouse);
                PickingFormActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(status.equalsIgnoreCase("1")){
                            pDialog.dismiss();
                            PickingModel model = list.get(pos);
                            model.setPickedQty(PickedQty);
                            list.set(pos,model);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            // On any other status the row keeps its previous picked quantity and
                            // the user is asked to retry.
                            pDialog.dismiss();
                            Toast.makeText(PickingFormActivity.this,"Failed! Please try again.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();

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
                hideKeyboard(PickingFormActivity.this);
                finish();
                // Applies a fade when returning from this screen.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.action_place_tracsaction:
                hideKeyboard(PickingFormActivity.this);
                placeOrder();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects only rows that have a picked quantity. For example, with three rows of which two
     * were picked, jArr gets two objects, each tagged with the current order number and warehouse.
     */
    private void placeOrder() {

        if(list.size()>0) {
            try {

                jArr = new JSONArray();

                boolean checkNull = true;
                for (int i = 0; i < list.size(); i++) {
                    PickingModel model = list.get(i);

                    JSONObject jObj1 = new JSONObject();

                    if(!TextUtils.isEmpty(model.getPickedQty())) {
                        jObj1.put("SalesOrderId", woNO);
                        jObj1.put("Itemcode", model.getItemCode());
                        jObj1.put("PickQty", model.getPickedQty());
                        jObj1.put("WareHouse", session.getWarehous());
                        jObj1.put("SrNo", model.getSrNo());
                        jArr.put(jObj1);
                        checkNull = false;
                    }

                }

                Log.e("jArr", jArr.toString());

                // checkNull stays true when no row was picked; then nothing is sent and no message
                // appears, unlike the empty-list case below.
                if(!checkNull) {
                    new PlaceOrderAsync().execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            Toast.makeText(this, "Please pick atleast 1 order to proceed..", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Submits jArr. Status "1" closes the screen. Any other status,
     * including an unparsable response, leaves status null and shows the retry message.
     */
    public class PlaceOrderAsync extends AsyncTask<String,String,String> {

        ProgressDialog pDialog;
        String status;

        public PlaceOrderAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PickingFormActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Reads the outer jArr field filled by placeOrder just before execute.
            String json = HF.pickingInsert(jArr);
            Log.e("JSON",String.valueOf(json));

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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }

            // Comparing from the literal side handles a null status, which results when the call
            // returns nothing or the JSON cannot be parsed.
            if("1".equals(status)){
                finish();
                Toast.makeText(PickingFormActivity.this, "Data is submitted successfully.", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(PickingFormActivity.this, "Data is not submitted successfully.Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads all warehouses, then opens the pick dialog with the remaining-quantity text.
     */
    public class GetLocations extends AsyncTask<String,String,String> {

        ProgressDialog pDialog;
        boolean isSuccess;
        String remainingQtyText;
        int pos;

        public GetLocations(String remainingQtyText,int pos) {
            this.remainingQtyText = remainingQtyText;
            this.pos = pos;
            isSuccess = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PickingFormActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // A fresh list per run keeps names from an earlier tap from accumulating.
            locationList = new ArrayList<>();
            String json = HF.getLocations();
            Log.e("JSON",String.valueOf(json));

            if (json != null) {
                try {
                    JSONObject jObj;
                    JSONArray jArr = new JSONArray(json);
                    // Success requires a non-empty array; an empty array, a null response or a
                    // parse error all leave isSuccess false.
                    if (jArr.length() > 0) {
                        isSuccess = true;
                        for (int i = 0; i < jArr.length(); i++) {
                            jObj = jArr.getJSONObject(i);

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

        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }

            // Without warehouse names no dialog opens and the user gets no message.
            if(isSuccess){
                showDialog(PickingFormActivity.this, remainingQtyText, locationList,pos);
            }
        }
    }

    /**
     * Reads the display size in pixels into a Point and returns its x; showDialog uses it to size
     * the dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    public int getScreenWidth(Activity activity) {

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;

    }

    /**
     * Same display query as getScreenWidth, returning the y component.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    public int getScreenHeight(Activity activity) {

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;

    }

    public class GetServiceLocations extends AsyncTask<String,String,String> {

        ProgressDialog pDialog;
        boolean isSuccess;
        String status;
        int pos;

        public GetServiceLocations() {
            isSuccess = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PickingFormActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The "Select" placeholder goes first, so real service locations start at index 1 of
            // the spinner.
            serviceLocationList = new ArrayList<>();
            serviceLocationList.add("Select");
            String json = HF.getServiceLocations(strings[0]);
            Log.e("JSON",String.valueOf(json));

            if (json != null) {
                try {
                    JSONObject jObj;
                    JSONArray jArr = new JSONArray(json);
                    if (jArr.length() > 0) {
                        isSuccess = true;
                        for (int i = 0; i < jArr.length(); i++) {
                            jObj = jArr.getJSONObject(i);

                            serviceLocationList.add(jObj.getString("Warehousename"));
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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }

            // If the lookup fails, the service location spinner is left without an adapter.
            if(isSuccess){

                ArrayAdapter dataAdapter = new ArrayAdapter(PickingFormActivity.this, android.R.layout.simple_list_item_1, serviceLocationList);

                spViewLocation.setAdapter(dataAdapter);
            }
        }
    }

    public class GetPickingQty extends AsyncTask<String,String,String> {

        ProgressDialog pDialog;
        boolean isSuccess;
        String status,response;
        int pos;

        public GetPickingQty(int pos) {
            this.pos = pos;
            this.isSuccess = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PickingFormActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Looks up the row's serial number and item code, and uses the last loaded work order
            // number, to ask the server for the quantity already picked.
            PickingModel model = list.get(pos);
            response = HF.getPickingQty(woNO,model.getSrNo(),model.getItemCode());
            Log.e("JSON",response);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }

            // Prefills the picked-quantity field with the server's text and moves the cursor to
            // its end so the user can edit it directly.
            etPickedQty.setText(response);
            etPickedQty.setSelection(response.length());
        }
    }
}
