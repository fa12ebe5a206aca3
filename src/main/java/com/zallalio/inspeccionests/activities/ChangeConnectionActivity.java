/*
 * Edits the server connection settings: server, database, database user, password, and whether the
 * connection is online or offline. Each field is filled from shared preferences when the screen
 * opens. Save writes every field back, stores "on" or "off" for the radio choice, and closes the
 * screen.
 */
package com.zallalio.inspeccionests.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.SPClass;

public class ChangeConnectionActivity extends AppCompatActivity {

    // No FunctionsApp here: its context is static and would replace the caller's.
    BaseApp baseApp = new BaseApp(this);
    SPClass spClass = new SPClass(this);

    EditText editTxtServer, editTxtDatabase, editTxtUserDB, editTxtPasswordDB;
    RadioButton radioOnline, radioOffline;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_connection);

        editTxtServer = findViewById(R.id.editTxtServer);
        editTxtDatabase = findViewById(R.id.editTxtDatabase);
        editTxtUserDB = findViewById(R.id.editTxtUserDB);
        editTxtPasswordDB = findViewById(R.id.editTxtPasswordDB);
        radioOnline = findViewById(R.id.radioOnline);
        radioOffline = findViewById(R.id.radioOffline);
        btnSave = findViewById(R.id.btnSave);

        editTxtServer.setText(getSaved("server"));
        editTxtDatabase.setText(getSaved("database"));
        editTxtUserDB.setText(getSaved("userDB"));
        editTxtPasswordDB.setText(getSaved("passwordDB"));
        // Any stored value other than "on", including the "ND" of an unset key, selects offline.
        boolean online = SPClass.strGetSP("typeConnection").equals("on");
        radioOnline.setChecked(online);
        radioOffline.setChecked(!online);

        btnSave.setOnClickListener(v -> {
            // The text fields are trimmed, so a server typed as " host " is saved as "host".
            SPClass.strSetSP("server", editTxtServer.getText().toString().trim());
            SPClass.strSetSP("database", editTxtDatabase.getText().toString().trim());
            SPClass.strSetSP("userDB", editTxtUserDB.getText().toString().trim());
            // The password alone is saved untrimmed, so spaces typed at its ends are kept as part
            // of it.
            SPClass.strSetSP("passwordDB", editTxtPasswordDB.getText().toString());
            SPClass.strSetSP("typeConnection", radioOnline.isChecked() ? "on" : "off");
            baseApp.showToast("Datos guardados");
            // Closes only after every key has been written, so the screen that opened this one
            // sees the new values.
            finish();
        });
    }

    // A missing key ("ND") is shown as an empty field.
    private String getSaved(String key) {
        String value = SPClass.strGetSP(key);
        return value.equals("ND") ? "" : value;
    }
}
