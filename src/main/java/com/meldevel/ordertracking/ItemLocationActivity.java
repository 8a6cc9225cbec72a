/*
 * Assigns up to three scanned or typed item codes to one storage location in the warehouse chosen
 * in settings. Each scan button sets its own flag before opening the scanner. onResume then copies
 * the returned Constant.itemCode into the flagged field and clears every flag and the code. Submit
 * requires a warehouse in the session and a location. PostUpdateLocation then sends these with the
 * three item fields and, on a Status of "1", clears the form for the next entry.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meldevel.ordertracking.barcode.CameraTestActivity;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemLocationActivity extends AppCompatActivity {
    HelperFunction HF;
    ActionBar ab;
    Button btnSubmit, btnLocation, btnItem1, btnItem2, btnItem3;
    EditText etLocation, etItem1, etItem2, etItem3;
    JSONArray jArr;
    SessionManager session;
    String userName;
    /**
     * Each flag is set by its scan button just before the scanner opens and tells onResume which
     * field receives the returned code.
     */
    private boolean isLocation = false, isI1 = false, isI2 = false, isI3 = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_location);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        HF = new HelperFunction(this);
        session = new SessionManager(getApplicationContext());

        // get user data from session
        userName = session.getUserDetails().get("name");

        etLocation=(EditText)findViewById(R.id.etLocation);
        etItem1=(EditText)findViewById(R.id.etItem1);
        etItem2=(EditText)findViewById(R.id.etItem2);
        etItem3=(EditText)findViewById(R.id.etItem3);

        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnItem1 = (Button) findViewById(R.id.btnItem1);
        btnItem2 = (Button) findViewById(R.id.btnItem2);
        btnItem3 = (Button) findViewById(R.id.btnItem3);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location=etLocation.getText().toString().trim();
                String i1=etItem1.getText().toString().trim();
                String i2=etItem2.getText().toString().trim();
                String i3=etItem3.getText().toString().trim();

                // The warehouse comes from the session and is checked before the location. The
                // item fields may be empty and are sent as they are.
                if(TextUtils.isEmpty(session.getWarehous())){
                    Toast.makeText(ItemLocationActivity.this,"Please select warehouse from Setting page.", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(location)){
                    Toast.makeText(ItemLocationActivity.this,"Please enter location.", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The arguments go in the order warehouse, location, then the three items, and
                    // doInBackground unpacks them by that position.
                    new PostUpdateLocation().execute(session.getWarehous(),location,i1,i2,i3);
                }
            }
        });

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLocation=true;
                // The scanned value comes back through the static Constant.itemCode, which
                // onResume reads.
                startActivity(new Intent(ItemLocationActivity.this, CameraTestActivity.class));
            }
        });

        btnItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isI1=true;
                startActivity(new Intent(ItemLocationActivity.this, CameraTestActivity.class));
            }
        });btnItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isI2=true;
                startActivity(new Intent(ItemLocationActivity.this, CameraTestActivity.class));
            }
        });btnItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isI3=true;
                startActivity(new Intent(ItemLocationActivity.this, CameraTestActivity.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A code that arrives while no flag is set is dropped, since it is cleared below without
        // being used.
        if (!TextUtils.isEmpty(Constant.itemCode)) {
            if(isLocation){
                isLocation=false;
                etLocation.setText(Constant.itemCode);
            }
            if(isI1){
                isI1=false;
                etItem1.setText(Constant.itemCode);
            }
            if(isI2){
                isI2=false;
                etItem2.setText(Constant.itemCode);
            }
            if(isI3){
                isI3=false;
                etItem3.setText(Constant.itemCode);
            }
        }
        // All flags are cleared on every resume, with or without a returned code, so a stale flag
        // cannot send a later scan into the wrong field.
        isLocation=false;
        isI1=false;
        isI2=false;
        isI3=false;

        // Clearing the shared code keeps a later resume, or another screen reading
        // Constant.itemCode, from reusing this scan.
        Constant.itemCode = "";
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends one warehouse, location and three-item assignment, then resets the form on success.
     */
    public class PostUpdateLocation extends AsyncTask<String, String, String> {

        String status;
        ProgressDialog pDialog;
        boolean isSuccess = false;
        String ItemCode, ItemName, imageurl, OnHand, Reserved, OnOrder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ItemLocationActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {

            String warehouse = args[0];
            String location = args[1];
            String i1 = args[2];
            String i2 = args[3];
            String i3 = args[4];


            // The helper takes the items before the location, so the location from args[1] is
            // passed last here.
            String json = HF.updateStoreLocation(warehouse,i1,i2,i3,location);
            Log.e("JSON", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jObj=new JSONObject(json);

                    // A null or unparsable reply, a missing Status key, or any Status other than
                    // "1" (compared case-insensitively) all leave isSuccess false.
                    if(jObj.has("Status")){
                        String status=jObj.getString("Status");

                        if(status.equalsIgnoreCase("1")){
                            isSuccess=true;
                        }
                        else {
                            isSuccess=false;
                        }

                    }
                    else {
                        isSuccess=false;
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

            // On success the scan state and fields reset, and focus returns to the location field
            // for the next entry. On failure the fields keep their values so the user can retry.
            if (isSuccess) {
                isLocation=false;
                isI1=false;
                isI2=false;
                isI3=false;

                Constant.itemCode="";
                etLocation.requestFocus();
                etLocation.setText("");
                etItem1.setText("");
                etItem2.setText("");
                etItem3.setText("");

                Toast.makeText(ItemLocationActivity.this,"Data updated successfully.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ItemLocationActivity.this,"Something went wrong.", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
