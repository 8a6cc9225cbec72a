/*
 * Shows the detail lines of one sales order in a list. onCreate sets up the views, a progress
 * dialog and helpers through init, then, if a connection is detected, reads the order number and
 * user name from the starting intent and passes the number to setListData. That method fetches the
 * details on a background thread and returns to the UI thread to either attach a SalesOrderAdapter
 * or show a "No data available." toast. The dialog is shown inside init, so the offline branch and
 * both load outcomes dismiss it, and onDestroy dismisses it again.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.meldevel.ordertracking.adapter.SalesOrderAdapter;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.model.SODetails;

import java.util.ArrayList;

public class OrderDescActivity extends ActionBarActivity {

    ActionBar ab;
    LinearLayout linearSearch, linearExpand;
    ListView orderList;
    /* Including the order list */
    ArrayList<SODetails> oList;
    /**
     * Both are filled from the starting intent's "sono" and "userName" extras, and are null if the
     * extra was not supplied.
     */
    String sono,uName;

    /*
    * Progress Dialog
    * */
    ProgressDialog pDialog;
    /* Helper Function**/
    HelperFunction HF;

    /* Connection Detector */
    ConnectionDetector CD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list);

        // init has to run before the connection check, because it creates CD and the dialog that
        // both branches below use.
        init();
        if(CD.isConnectingToInternet()){

            Intent intent=getIntent();
            uName=intent.getStringExtra("userName");
            sono=intent.getStringExtra("sono");
            setListData(sono);
        }else{
            // The dialog was already shown in init, and no load will start to dismiss it, so it is
            // closed here.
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
            // The fade pair replaces the default exit animation for the finish just requested.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    //load the sales order details into the list
    private void setListData(final String sono){
        new Thread(new Runnable() {
            @Override
            public void run() {

                // This runs off the main thread; oList is replaced by the returned list, so the
                // empty list made in init only serves until this point.
                oList=HF.getSODetails(sono);

                // Setting the adapter and showing toasts touch views, so this part is posted back
                // to the UI thread.
                OrderDescActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(oList.size()!=0){
                            orderList.setAdapter(new SalesOrderAdapter(OrderDescActivity.this,oList,OrderDescActivity.this));
                            pDialog.dismiss();
                        }else{
                            pDialog.dismiss();
                            Toast.makeText(OrderDescActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }


    private void init(){

        ab=getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        linearSearch=(LinearLayout)findViewById(R.id.linearSearch);
        // The shared list layout has a search bar that this screen does not use.
        linearSearch.setVisibility(View.GONE);

        orderList=(ListView)findViewById(R.id.listOrder);
        oList=new ArrayList<>();

        pDialog=new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.show();
        // A touch outside the dialog does not dismiss it, but the back key still can, because it
        // stays cancelable.
        pDialog.setCanceledOnTouchOutside(false);


        HF=new HelperFunction(this);

        CD=new ConnectionDetector(this);
    }
}
