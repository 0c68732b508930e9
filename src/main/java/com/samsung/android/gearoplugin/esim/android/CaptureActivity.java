package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Scans the operator's eSIM QR code with the camera (action
 * "com.samsung.android.gearoplugin.esim.android.CaptureActivity"). The code ("LPA:1$<SM-DP+
 * address>$<matching id>") is kept as ESIM_QR_SUBSCRIPTION in the "esim_activation" preferences.
 * Started for a result by the mobile network setup, it sends the download request to the watch
 * and answers RESULT_OK; otherwise it opens the mobile network setup as "qrscanner", which sends
 * the stored code itself. A code whose second part is no web address is refused and the scan
 * goes on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    static final String PREF_NAME = "esim_activation";
    static final String PREF_KEY_QR = "ESIM_QR_SUBSCRIPTION";

    private String mDeviceId;
    private String mFrom;
    private Camera mCamera;
    private TextView mInvalidCodeView;
    private boolean mDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mDeviceId = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");
        EsimLog.dw(TAG, "onCreate() - from : " + mFrom);
        mInvalidCodeView = (TextView) findViewById(R.id.invalid_code);
        mInvalidCodeView.setVisibility(View.INVISIBLE);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                EsimLog.ew(TAG, "surfaceCreated() - no camera");
                cancel();
                return;
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            EsimLog.ew(TAG, "surfaceCreated() - camera failed : " + e);
            cancel();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDone || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code = decode(data, size.width, size.height);
        if (code != null) {
            onCodeScanned(code);
        }
    }

    /** The text of the QR code in a camera frame (NV21, luminance first), or null. */
    static String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Takes a scanned code: refused when invalid, otherwise handed on as the class comment says. */
    void onCodeScanned(String code) {
        if (!isValidQRcode(code)) {
            EsimLog.dw(TAG, "onCodeScanned() - invalid code");
            mInvalidCodeView.setVisibility(View.VISIBLE);
            return;
        }
        mDone = true;
        mInvalidCodeView.setVisibility(View.INVISIBLE);
        releaseCamera();
        HostManagerInterface.getInstance().setPreferenceStringToCe(PREF_NAME, PREF_KEY_QR, code);
        if (getCallingActivity() != null && !"qrscanner".equals(mFrom)) {
            EsimLog.dw(TAG, "onCodeScanned() - send profile download");
            eSIMUtil.sendProfileDownload(mDeviceId, "activation_code", code);
            setResult(RESULT_OK);
        } else {
            ActivityLauncher.launchMobileNetworkActivity(this, mDeviceId, "qrscanner", false);
        }
        finish();
    }

    /** As the code entry screen checks it: at least two "$" parts, the second a web address. */
    static boolean isValidQRcode(String s) {
        StringTokenizer st = new StringTokenizer(s, "$");
        if (st.countTokens() < 2) {
            return false;
        }
        st.nextToken();
        return Patterns.WEB_URL.matcher(st.nextToken()).matches();
    }

    private void cancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
