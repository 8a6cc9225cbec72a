/*
 * Lets the user act either as admin or as a client, records that choice in the session and opens
 * MainActivity. onCreate calls init first to bind the views and the session. The radio listener
 * keeps the selection string and the visibility of the client-code field in step. The Next handler
 * reads that string to decide which name to store.
 */
package com.meldevel.ordertracking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.meldevel.ordertracking.extra.Constant;
import com.meldevel.ordertracking.helper.SessionManager;

public class AdminActivity extends ActionBarActivity {
    private EditText etClientCode;
    private Button btnNext, btnLogout;
    private RadioGroup rdGrp;
    /**
     * Holds either "admin" or "client", and the Next handler compares against these exact strings.
     */
    private String selection = "";
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_layout);

        init();

        // Starts in admin mode with the code field hidden, which is the same state the radio
        // listener sets for radioAdmin.
        selection = "admin";
        etClientCode.setVisibility(View.GONE);
        rdGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioAdmin) {
                    selection = "admin";
                    etClientCode.setVisibility(View.GONE);
                } else if (checkedId == R.id.radioClient) {
                    selection = "client";
                    etClientCode.setVisibility(View.VISIBLE);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the branch, so it becomes true on every press, including a press with
                // an empty client code that stops at the toast.
                Constant.isClientSelected = true;
                if (selection.equals("client")) {
                    if (etClientCode.getText().toString().equals("")) {
                        Toast.makeText(AdminActivity.this, "Please enter client code.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The typed client code becomes the session user name, while admin mode
                        // stores the fixed name "admin".
                        session.putUserName(etClientCode.getText().toString(), "adminActivity");
                        startActivity(new Intent(AdminActivity.this, MainActivity.class));
                    }
                } else {
                    session.putUserName("admin", "adminActivity");
                    startActivity(new Intent(AdminActivity.this, MainActivity.class));
                }
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                session.logoutUser();
                finish();
            }
        });
    }


    private void init() {
        btnNext = (Button) findViewById(R.id.btnNext);
        btnLogout = (Button) findViewById(R.id.btnLogOut);
        // The logout button starts hidden, although onCreate still attaches its listener.
        btnLogout.setVisibility(View.GONE);
        etClientCode = (EditText) findViewById(R.id.etClientCode);
        rdGrp = (RadioGroup) findViewById(R.id.radioGrp);
        session = new SessionManager(AdminActivity.this);
    }

}
