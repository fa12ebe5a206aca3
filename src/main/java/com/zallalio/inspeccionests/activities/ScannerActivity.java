package com.zallalio.inspeccionests.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zallalio.inspeccionests.application.BaseApp;

/**
 * Reads one barcode with the zxing-android-embedded reader (CaptureActivity) and returns it to
 * the caller as RESULT_OK with the extra "codigo". A cancelled read returns RESULT_CANCELED.
 */
public class ScannerActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the reader started the first time is still open.
        if (savedInstanceState == null) {
            new IntentIntegrator(this)
                    .setPrompt("Escanea el código")
                    .setBeepEnabled(true)
                    .setOrientationLocked(false)
                    .initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != IntentIntegrator.REQUEST_CODE)
            return;
        String code = null;
        if (data != null) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null)
                code = result.getContents();
        }
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra("codigo", code));
        } else {
            setResult(RESULT_CANCELED);
            baseApp.showToast("Lectura cancelada");
        }
        finish();
    }
}
