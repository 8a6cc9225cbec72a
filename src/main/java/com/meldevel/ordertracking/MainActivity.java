/*
 * Shows the home menu for a signed-in user and routes each button to its screen. init builds the
 * session, reads the user's name, and shows or hides seven buttons from string flags in the
 * "PricePred" preferences. Click handlers are attached only if the device is online when the
 * screen is created. Order, inventory and my-inventory taps go through the shared onClick switch
 * on view id, while the other buttons get their own listeners. The static
 * Constant.isClientSelected flag is raised when the change-client button opens the admin screen
 * and is lowered when this screen is destroyed.
 */
package com.meldevel.ordertracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meldevel.ordertracking.extra.AlertDialogManager;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.helper.SessionManager;

import java.util.HashMap;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {
    SessionManager session;
    Button btInventory, btOrder, btnLogOut, btnChangeClient, btnSetting, btnMyInventy, btnItemLocation, btnPickingForm;
    ConnectionDetector CD;
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    String name;
    AlertDialogManager alert = new AlertDialogManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // Listeners are wired only here, so if the device is offline at creation every button
        // stays inert until the activity is created again, even after the connection returns.
        if(CD.isConnectingToInternet()){
            setClickListner();
        }else{
            Toast.makeText(MainActivity.this, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        session = new SessionManager(getApplicationContext());
        btInventory=(Button)findViewById(R.id.btnInventory);
        btOrder=(Button)findViewById(R.id.btnOrder);
        btnLogOut =(Button)findViewById(R.id.btnLogOut);
        btnChangeClient =(Button)findViewById(R.id.btnChangeClient);
        btnSetting =(Button)findViewById(R.id.btnSetting);
        btnItemLocation =(Button)findViewById(R.id.btnItemLocation);
        btnPickingForm =(Button)findViewById(R.id.btnPickingForm);
        session.checkLogin();
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();
        // name is the value later passed as the "uName" extra to the order, inventory and admin
        // screens.
        name = user.get("name");
        String email = user.get("email");
        // Writes the current login state to the log each time the menu is created.
        Log.e("check status",""+session.isLoggedIn());
        CD=new ConnectionDetector(MainActivity.this);
        btnMyInventy =(Button)findViewById(R.id.btnMyInventy);
        SharedPreferences Prefernce = getSharedPreferences("PricePred", Context.MODE_PRIVATE);
        // Each flag is stored as a string, not a boolean; a missing key defaults to "False", so a
        // button stays hidden unless its flag was saved as true.
        String ShowInventory =Prefernce.getString("ShowInventory","False");
        String ShowOrderOption =Prefernce.getString("ShowOrderOption","False");
        String ShowLogout =Prefernce.getString("ShowLogout","False");
        String ChangeClient =Prefernce.getString("ChangeClient","False");
        String AllowSettings =Prefernce.getString("AllowSettings","False");
        String AllowInventoryLocation =Prefernce.getString("AllowInventoryLocation","False");
        String AllowPickingForm =Prefernce.getString("AllowPickingForm","False");
        // Only "True" in any letter case shows a button: "TRUE" shows it, while "yes" or "1" hides
        // it with GONE, which also removes its space from the layout.
        if(ShowInventory.equalsIgnoreCase("True")){
            btnMyInventy.setVisibility(View.VISIBLE);
        }else{
            btnMyInventy.setVisibility(View.GONE);
        }
        if(ShowOrderOption.equalsIgnoreCase("True")){
            btOrder.setVisibility(View.VISIBLE);
        }else{
            btOrder.setVisibility(View.GONE);
        }
        if(ShowLogout.equalsIgnoreCase("True")){
            btnLogOut.setVisibility(View.VISIBLE);
        }else{
            btnLogOut.setVisibility(View.GONE);
        }
        if(ChangeClient.equalsIgnoreCase("True")){
            btnChangeClient.setVisibility(View.VISIBLE);
        }else{
            btnChangeClient.setVisibility(View.GONE);
        }
        if(AllowSettings.equalsIgnoreCase("True")){
            btnSetting.setVisibility(View.VISIBLE);
        }else{
            btnSetting.setVisibility(View.GONE);
        }
        if(AllowInventoryLocation.equalsIgnoreCase("True")){
            btnItemLocation.setVisibility(View.VISIBLE);
        }else{
            btnItemLocation.setVisibility(View.GONE);
        }
        if(AllowPickingForm.equalsIgnoreCase("True")){
            btnPickingForm.setVisibility(View.VISIBLE);
        }else{
            btnPickingForm.setVisibility(View.GONE);
        }
    }

    private void setClickListner(){
        // These three buttons share the activity's onClick, which dispatches on the button's view
        // id.
        btInventory.setOnClickListener(this);
        btOrder.setOnClickListener(this);
        btnMyInventy.setOnClickListener(this);
        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // logoutUser handles the session, and finish closes this menu so Back cannot
                // return to it.
                session.logoutUser();
                finish();
            }});
        btnChangeClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    // The flag is static, so it stays set for any class that reads it until
                    // onDestroy here clears it.
                    Constant.isClientSelected=true;
                    startActivity(new Intent(MainActivity.this, AdminActivity.class).putExtra("uName", name));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }});
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }});
        btnItemLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MainActivity.this, ItemLocationActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }});
        btnPickingForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MainActivity.this, PickingFormActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }});
    }


    @Override
    public void onClick(View arg0) {
        // Each case matches one of the ids registered in setClickListner; any other id falls to
        // default and does nothing.
        switch (arg0.getId()) {
            case R.id.btnOrder:
                startActivity(new Intent(this, OrderSelectionActivity.class).putExtra("uName", name));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btnInventory:
                startActivity(new Intent(this, InventoryActivity.class).putExtra("uName", name));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btnMyInventy:
                // Unlike the other two cases, this one passes no user name and skips the fade
                // transition.
                startActivity(new Intent(this, InventoryTransaction.class));
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Clearing the static flag here keeps a client change from carrying over to the next
            // time this menu is created.
            if(Constant.isClientSelected){
                Constant.isClientSelected=false;
            }
    }
}
