/*
 * Shows the app name and the installed version, read from the package manager for this app's own
 * package. If that lookup fails, the version line says the version is unknown.
 */
package com.zallalio.inspeccionests.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.inspeccionests.R;

public class AboutActivity extends AppCompatActivity {

    TextView txtAppName, txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        txtAppName = findViewById(R.id.txtAppName);
        txtVersion = findViewById(R.id.txtVersion);

        txtAppName.setText(getString(R.string.app_name));

        try {
            // Flags 0 ask for no extra package data, since only versionName and versionCode are
            // read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName can be missing from the manifest; the code is always shown.
            String name = info.versionName == null ? "" : info.versionName + " ";
            // For example, a name of "1.2" and a code of 5 give "Versión 1.2 (5)", and a null name
            // gives "Versión (5)".
            txtVersion.setText("Versión " + name + "(" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException ex) {
            txtVersion.setText("Versión desconocida");
        }
    }
}
