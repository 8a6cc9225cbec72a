/*
 * Shows the camera preview full screen and tries to decode each preview frame with ZXing until one
 * yields a code, which it stores in Constant.itemCode before finishing. The camera is opened in
 * onResume and released in onPause, while the surface arrives through SurfaceHolder callbacks. The
 * preview starts only once both are present, from whichever of the two arrives second.
 */
package com.meldevel.ordertracking.barcode;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meldevel.ordertracking.extra.Constant;

import java.io.IOException;

/**
 * Barcode scanner: decodes the camera's preview frames and, on the first code found, leaves it in
 * Constant.itemCode for the screen that opened it and closes.
 */
public class CameraTestActivity extends ActionBarActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * A single reader serves every frame and is reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        // The surface may already exist when the camera opens; then the preview starts here,
        // otherwise surfaceCreated starts it.
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before the preview stops and the camera is released, so no
            // frame reaches onPreviewFrame once the camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Takes the whole frame, from corner 0,0 at full width and height, without mirroring; the
        // luminance source reads the leading width×height bytes of the frame as the grey image.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Constant.itemCode = result.getText();
            finish();
        } catch (NotFoundException e) {
            // no barcode in this frame: wait for the next one
        } finally {
            // reset runs after a hit and after a miss alike, so no decoder state carries over into
            // the next frame.
            reader.reset();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraTestActivity", "preview failed: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }
}
