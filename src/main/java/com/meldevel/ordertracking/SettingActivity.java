/*
 * Lets the user choose the warehouse that picking uses. On open it fetches warehouse names in the
 * background, fills the spinner and preselects the name already stored in SessionManager. Each
 * spinner selection is written back to the session with a confirmation toast, and
 * PickingFormActivity reads that stored name as the pick destination and requires it before a
 * pick.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {

    ActionBar ab;
    JSONArray jArr;
    HelperFunction HF;
    ArrayList<String> locationList;
    Spinner spLocation;
    SessionManager session;
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        HF = new HelperFunction(this);

        spLocation = (Spinner)findViewById(R.id.spLocation);
        locationList = new ArrayList<>();
        session = new SessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        userName = user.get("name");

        // Runs after the list exists and before the listener is attached; its results reach the
        // spinner only in onPostExecute.
        new GetLocations().execute();

        spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index matches locationList because the spinner adapter is built over that
                // same list. Any selection change, including the initial one made while the
                // spinner is filled, overwrites the saved warehouse.
                session.storeWarehouse(locationList.get(i));
                Toast.makeText(SettingActivity.this, locationList.get(i)+" is selected.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);

    }

    public class GetLocations extends AsyncTask<String,String,String> {

        ProgressDialog pDialog;
        boolean isSuccess;
        String status,Reserved,OnOrder,OnHand,ItemName,ItemCode,imageurl;
        public GetLocations() {
            isSuccess = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SettingActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String json = HF.getLocations();
            Log.e("JSON",String.valueOf(json));

            if (json != null) {
                try {
                    JSONObject jObj;
                    JSONArray jArr = new JSONArray(json);
                    // Success needs at least one name; a null response, a parse error or an empty
                    // array leaves the spinner without an adapter.
                    if (jArr.length() > 0) {
                        isSuccess = true;
                        for (int i = 0; i < jArr.length(); i++) {
                            jObj = jArr.getJSONObject(i);
                            // Appends to the list created in onCreate, which the spinner adapter
                            // then wraps directly.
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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }

            if(isSuccess){

                ArrayAdapter dataAdapter = new ArrayAdapter(SettingActivity.this, android.R.layout.simple_list_item_1, locationList);

                spLocation.setAdapter(dataAdapter);

                // Matches the saved name case-insensitively and stops at the first hit; if nothing
                // is saved or nothing matches, the spinner stays on its first entry.
                if(!TextUtils.isEmpty(session.getWarehous())){

                    for(int i=0;i<locationList.size();i++){
                        if(locationList.get(i).equalsIgnoreCase(session.getWarehous())){
                            spLocation.setSelection(i);
                            break;
                        }
                    }

                }

            }
        }
    }
}
