/*
 * A menu screen with three buttons, and each one opens OrderActivity for one order category. init
 * reads the logged-in user's name from SessionManager after checkLogin. onCreate wires the buttons
 * only when a connection is detected, so when offline, tapping them does nothing until the screen
 * is created again. Each button passes its category under the extra key "orerType" and the name
 * under "uName".
 */
package com.meldevel.ordertracking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.helper.SessionManager;

import java.util.HashMap;

public class OrderSelectionActivity extends ActionBarActivity {

    ActionBar ab;

    /* Button**/
    Button btAll,btOpen,btShipped;

    SessionManager session;

    /* Connection Detector */
    ConnectionDetector CD;

    /**
     * Taken from the session's user details in init; it is null if the map holds no "name" entry,
     * and it is passed on as is.
     */
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_button_layout);
        init();
        // Listeners are attached only here, so there is no later retry if the connection comes
        // back while this screen stays open.
        if(CD.isConnectingToInternet()){
            setClickListner();
        }else{
            Toast.makeText(this, "Please connect to the internet.",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }


    private void init(){
        session=new SessionManager(getApplicationContext());
        btAll=(Button)findViewById(R.id.btnAllOrder);
        btOpen=(Button)findViewById(R.id.btnOpenOrder);
        btShipped=(Button)findViewById(R.id.btnShippedOrder);

        ab=getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        //get sessionUserData
        session.checkLogin();
        // Read after checkLogin, and the only value kept from the map is "name"; "email" is read
        // into a local only.
        HashMap<String,String> userDetails=session.getUserDetails();
        name=userDetails.get("name");
        String email=userDetails.get("email");
        Log.e("check status",""+session.isLoggedIn()+"");
        // Created last in init, but onCreate only queries it after init returns.
        CD=new ConnectionDetector(this);
    }

    private void setClickListner(){
        btAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is spelled "orerType" as written, so the screen reading the intent has
                // to use the same string; the three buttons differ only in the category value.
                startActivity(new Intent(OrderSelectionActivity.this,OrderActivity.class).putExtra("orerType","AllOrders").putExtra("uName",name));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        btOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the first button, with the category "OpenOrdersOnly".
                startActivity(new Intent(OrderSelectionActivity.this,OrderActivity.class).putExtra("orerType","OpenOrdersOnly").putExtra("uName",name));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        btShipped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras again, with the category "ShippedOrders".
                startActivity(new Intent(OrderSelectionActivity.this,OrderActivity.class).putExtra("orerType","ShippedOrders").putExtra("uName",name));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
