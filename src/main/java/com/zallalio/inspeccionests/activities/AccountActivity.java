/*
 * Account screen. It shows the stored user number, plus the date and error count of the last sync
 * as kept in shared preferences, and it offers logout, the about screen and the database restore
 * screen. The SPClass field is built with this activity before onCreate runs, so the static
 * SPClass getters read through this context.
 */
package com.zallalio.inspeccionests.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;

public class AccountActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    TextView txtUser, txtDateLastSync, txtErrorsLastSync;
    Button btnLogout, btnAbout, btnRestoreDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        txtUser = findViewById(R.id.txtUser);
        txtDateLastSync = findViewById(R.id.txtDateLastSync);
        txtErrorsLastSync = findViewById(R.id.txtErrorsLastSync);
        btnLogout = findViewById(R.id.btnLogout);
        btnAbout = findViewById(R.id.btnAbout);
        btnRestoreDB = findViewById(R.id.btnRestoreDB);

        // "ND" is what strGetSP returns for a key that was never saved. Here it is shown as "Sin
        // sincronizar" instead of the raw marker.
        String dateLastSync = SPClass.strGetSP("date_last_sync");
        txtUser.setText("Usuario: " + SPClass.intGetSP("user"));
        txtDateLastSync.setText("Última sincronización: " + (dateLastSync.equals("ND") ? "Sin sincronizar" : dateLastSync));
        txtErrorsLastSync.setText("Errores en la última sincronización: " + SPClass.intGetSP("errors_last_sync"));

        btnLogout.setOnClickListener(v -> {
            // LoginActivity skips its form only while intGetSP("user") is not 0, so removing this
            // key is what makes the form appear again.
            SPClass.deleteSP("user");
            functionsApp.goLoginActivity();
            // Also closes the menu below, so Back does not return to it without a user.
            finishAffinity();
        });

        // Neither of these buttons finishes this screen, so Back returns here from the screen they
        // open.
        btnAbout.setOnClickListener(v -> {
            functionsApp.goAboutActivity();
        });

        btnRestoreDB.setOnClickListener(v -> {
            functionsApp.goRestoreDBActivity();
        });
    }
}
