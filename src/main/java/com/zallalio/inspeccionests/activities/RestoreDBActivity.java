/*
 * Wipes the local Realm database after a yes/no confirmation. On yes, restoreDB deletes every
 * object in the default Realm and the shared-preference keys of any inspection in progress, shows
 * a toast and closes the screen. The stored user is kept, so the session continues.
 */
package com.zallalio.inspeccionests.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.SPClass;

import io.realm.Realm;

public class RestoreDBActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(this);
    SPClass spClass = new SPClass(this);

    Button btnRestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_db);

        btnRestore = findViewById(R.id.btnRestore);

        btnRestore.setOnClickListener(v -> {
            // Built on this activity. "No" has no listener and only closes the dialog, and a tap
            // outside it does the same because it is cancelable.
            new AlertDialog.Builder(this)
                    .setMessage("¿Estás seguro que quieres restaurar la base de datos? Se borrará toda la información local.")
                    .setCancelable(true)
                    .setPositiveButton("Sí", (dialog, id) -> restoreDB())
                    .setNegativeButton("No", null)
                    .show();
        });
    }

    /**
     * Empties every local table and the keys of an inspection in progress, then goes back.
     */
    public void restoreDB() {
        // Sets the default configuration before getDefaultInstance, so the wipe opens the database
        // with the app's schema version and migration.
        baseApp.setUpRealmConfig();
        // Try-with-resources closes the instance when the block ends, whether it succeeds or
        // fails.
        try (Realm realm = Realm.getDefaultInstance()) {
            // executeTransaction commits the deletion only if it completes, and cancels it when an
            // exception is thrown.
            realm.executeTransaction(r -> r.deleteAll());
            // These keys are removed only after the Realm deletion succeeds. If it throws, they
            // remain and the alert below is shown.
            SPClass.deleteSP("inInspection");
            SPClass.deleteSP("nInspection");
            SPClass.deleteSP("nPart");
            baseApp.showToast("Base de datos restaurada");
            finish();
        } catch (Exception ex) {
            baseApp.showAlert("Error", "Ocurrió un error al restaurar la base de datos: " + ex);
        }
    }
}
