/*
 * Signs a user in: on creation an existing session skips straight to the main screen; otherwise a
 * login tap checks connectivity and non-blank fields, then runs authUser on a worker thread while
 * a progress dialog shows. The worker writes the answer to the shared field result and reads it
 * back on the UI thread. There, "lost" means the server did not answer, "1" means success, and
 * anything else is a bad login. On success the credentials go into the session, and the user
 * "admin" goes to the admin screen while everyone else goes to the main screen.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meldevel.ordertracking.extra.AlertDialogManager;
import com.meldevel.ordertracking.extra.ConnectionDetector;
import com.meldevel.ordertracking.extra.HelperFunction;
import com.meldevel.ordertracking.helper.SessionManager;

import java.util.HashMap;

public class LoginActivity extends ActionBarActivity {

    AlertDialogManager alert = new AlertDialogManager();
    SessionManager session;
    Button btnLogin;
    EditText txtUsername, txtPassword;
    ProgressDialog pDialog;
    HelperFunction HF;
    /**
     * result is written by the worker thread in authenticateUser and read only inside the runnable
     * that thread posts to the UI thread after the write.
     */
    String result, name;
    ConnectionDetector CD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // init must run first, because the session check below and the click listener both use the
        // objects it creates.
        init();
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            name = user.get("email");
            Intent i = new Intent(this, MainActivity.class);
            // CLEAR_TOP with NEW_TASK, plus the finish below, keeps this login screen off the back
            // stack for a user who is already signed in.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Connectivity is checked on each tap, so going online later makes the same button
                // work without reopening the screen.
                if (CD.isConnectingToInternet()) {
                    final String username = txtUsername.getText().toString();
                    final String password = txtPassword.getText().toString();
                    if (username.trim().length() > 0 && password.trim().length() > 0) {
                        authenticateUser(username, password);
                        // The result runnable is posted to the UI queue and cannot run before this
                        // click handler returns, so the dialog is shown before any dismiss in the
                        // callback even though the thread starts first.
                        pDialog.show();
                    } else {
                        pDialog.dismiss();
                        alert.showAlertDialog(LoginActivity.this, "Login failed..", "Please enter username and password", null);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void init() {
        session = new SessionManager(getApplicationContext());
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        HF = new HelperFunction(LoginActivity.this);
        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setMessage("Please wait...");
        CD = new ConnectionDetector(LoginActivity.this);
    }

    public void authenticateUser(final String username, final String password) {
        Thread background = new Thread(new Runnable() {

            public void run() {

                // authUser is a blocking call, so it runs off the UI thread and only the UI work
                // is posted back.
                result = HF.authUser(username, password);

                // Handle the result on the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {

                            if (username.trim().length() > 0 && password.trim().length() > 0) {

                                // A null result makes equals throw; the catch below then dismisses
                                // the dialog and shows the generic toast.
                                if (result.equals("lost")) {
                                    pDialog.dismiss();
                                    alert.showAlertDialog(LoginActivity.this, "Login failed..", "Server is not responding.", null);
                                } else {
                                    if (result.equals("1")) {
                                        session.createLoginSession(username, password);
                                        // Only the exact, case-sensitive username "admin" opens
                                        // the admin screen; "Admin" goes to the main screen.
                                        if (username.equals("admin")) {
                                            Intent intent = new Intent(getApplicationContext(), AdminActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            startActivity(intent);
                                        }
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        // Finishing after startActivity removes the login screen
                                        // from the back stack, so Back from the next screen does
                                        // not return here.
                                        finish();
                                        pDialog.dismiss();
                                    } else {
                                        pDialog.dismiss();
                                        alert.showAlertDialog(LoginActivity.this, "Login failed..", "Username/Password is incorrect", false);

                                    }

                                }
                            } else {
                                pDialog.dismiss();
                                alert.showAlertDialog(LoginActivity.this, "Login failed..", "Please enter username and password", null);
                            }
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    }
                });
            }
        });
        background.start();
    }

}
