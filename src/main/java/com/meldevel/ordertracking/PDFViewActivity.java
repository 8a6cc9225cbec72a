/*
 * Downloads a drawing on a worker thread while a progress dialog covers the screen, then on the UI
 * thread either opens the saved file in a viewer or shows a toast, and finishes in both cases.
 */
package com.meldevel.ordertracking;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.meldevel.ordertracking.helper.Downloader;

import java.io.File;

/**
 * Fetches the drawing named by the "pdfPath" extra into a file, hands it to the device's PDF
 * viewer and closes.
 */
public class PDFViewActivity extends ActionBarActivity {

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String pdfPath = getIntent().getStringExtra("pdfPath");
        // The file takes the URL's last path segment as its name in the external storage root, so
        // .../Drawings/V-1002.pdf is saved as V-1002.pdf.
        final File pdfFile = new File(Environment.getExternalStorageDirectory(), Uri.parse(pdfPath).getLastPathSegment());
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        new Thread(new Runnable() {
            public void run() {
                Downloader.DownloadFile(pdfPath, pdfFile);
                runOnUiThread(new Runnable() {
                    public void run() {
                        pDialog.dismiss();
                        // File.length is 0 for a file that does not exist, so a download that
                        // wrote nothing takes the toast path.
                        if (pdfFile.length() > 0) {
                            showPdf(Uri.fromFile(pdfFile));
                        } else {
                            Toast.makeText(PDFViewActivity.this, "No PDF found.", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private void showPdf(Uri path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        try {
            // If no app handles ACTION_VIEW for application/pdf, startActivity throws, and the
            // catch turns that into a toast.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No PDF viewer found.", Toast.LENGTH_SHORT).show();
        }
    }
}
