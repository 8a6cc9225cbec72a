/*
 * Saves the body of an HTTP GET response to a local file in 1024-byte chunks; the one static
 * method catches every exception and only prints it, so callers get no result or error back.
 */
package com.meldevel.ordertracking.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    public static void DownloadFile(String fileURL, File directory) {
        try {
            FileOutputStream f = new FileOutputStream(directory);
            URL u = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            // No request body is sent, so output stays off and the GET is not turned into a POST.
            c.setDoOutput(false);
            c.connect();

            InputStream in = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            // Stops at end of stream, when read returns -1.
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
            }
            f.close();
            in.close();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
