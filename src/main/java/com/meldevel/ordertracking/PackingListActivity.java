/*
 * Lists the packing records of a sales order and opens ShippingActivity for the one tapped. init
 * sets up the views, reads the session user name, shows the progress dialog, creates the helpers,
 * and saves the intent's "sono" extra into the "sono" preferences file. If a connection is
 * detected, onCreate then loads packings on a background thread for the order number held in
 * Constant.SONO, not the intent value, and attaches row click handling. The dialog is dismissed on
 * each outcome and again in onDestroy.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.meldevel.ordertracking.adapter.PackingAdapter;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;
import com.meldevel.ordertracking.model.Packing;

import java.util.ArrayList;
import java.util.HashMap;

public class PackingListActivity extends ActionBarActivity {
    ActionBar ab;
    /* Packing List */
    ArrayList<Packing> packingList;

    /* Progress Dialog */
    ProgressDialog pDialog;
    /* Helper Function **/
    HelperFunction HF;

    /* Connection Detector */
    ConnectionDetector CD;

    LinearLayout linearSearch, linearExpand;
    ListView listView;

    /* User Name**/
    String userName;
    SessionManager session;

    /**
     * This string names the preferences file, and init also uses it as the key inside that file.
     */
    public static final String PREFS_SONO="sono";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_list);

        init();
        if (CD.isConnectingToInternet()) {

            SharedPreferences prefs=getSharedPreferences(PREFS_SONO, Context.MODE_PRIVATE);
            // The order number used for the load comes from the static Constant.SONO, not from the
            // intent or the preferences written in init.
            String sono= Constant.SONO;
            Log.e("sono",sono);

            setListData(sono);
            // Rows exist only after the adapter is set with the loaded packingList, so a tapped
            // position always indexes that same list.
            setClickListner();
        } else {
            // The dialog shown in init is closed here, because no load starts when offline.
            pDialog.dismiss();
            Toast.makeText(this, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // A load still running dismisses the dialog later, which then does nothing, so no window
        // outlives this screen.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        linearSearch = (LinearLayout) findViewById(R.id.linearSearch);
        linearExpand = (LinearLayout) findViewById(R.id.linearExpandSearch);
        listView = (ListView) findViewById(R.id.listInventory);

        linearExpand.setVisibility(View.GONE);
        // Both search panels of the shared inventory layout are hidden, because this screen only
        // lists packings.
        linearSearch.setVisibility(View.GONE);

        packingList = new ArrayList<>();

        session = new SessionManager(getApplicationContext());
        HashMap<String, String> userDetails = session.getUserDetails();
        // Taken from the session's user details, and null if there is no "name" entry.
        userName = userDetails.get("name");

        CD = new ConnectionDetector(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.show();
        // A touch outside does not close the dialog, but the back key still can, because it
        // remains cancelable.
        pDialog.setCanceledOnTouchOutside(false);

        HF=new HelperFunction(this);

        //get sono in intent
        Intent intent=getIntent();
        // This is null when the starting intent carries no "sono" extra, and a null is then stored
        // as is.
        String sono=intent.getStringExtra("sono");

        //store sono in shared preference
        SharedPreferences prefs=getSharedPreferences(PREFS_SONO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("sono",sono);
        // commit writes synchronously before init returns, and its boolean result is not checked.
        editor.commit();

    }


    //for set packing list
    private void setListData(final String sono) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetched off the main thread; the field is replaced by the returned list, and
                // both the adapter below and the click handler read that new list.
                packingList=HF.getPackingDetails(sono);
                PackingListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the list without an adapter and shows a toast
                        // instead, so the dialog must be dismissed in both branches.
                        if(packingList.size()!=0){
                            listView.setAdapter(new PackingAdapter(PackingListActivity.this, packingList));
                            pDialog.dismiss();
                        }else{
                            pDialog.dismiss();
                            Toast.makeText(PackingListActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void setClickListner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(PackingListActivity.this,ShippingActivity.class);
                // The row position maps straight to packingList, because the adapter was built on
                // that list, and the packing number goes on as the "pNo" extra.
                intent.putExtra("pNo",packingList.get(position).getPackingNo());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
