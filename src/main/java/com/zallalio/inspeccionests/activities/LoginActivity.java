/*
 * Login screen. On start it sets the default Realm configuration, then either skips to the menu
 * when a user number is stored or shows the user and password form. The user must be a number. The
 * pair is sent to the server's Login_Web_Android stored procedure through BaseApp.execute_SP. A
 * reply with exito 1 stores the user in shared preferences and opens the menu.
 */
package com.zallalio.inspeccionests.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class LoginActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    EditText editTxtUser, editTxtPassword;
    Button btnLogin, btnSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the early return, so the default Realm configuration, with its schema
        // version and migration, is set for the menu as well.
        baseApp.setUpRealmConfig();

        // A stored user skips the login; goMenuActivity finishes this screen.
        if (SPClass.intGetSP("user") != 0) {
            functionsApp.goMenuActivity();
            return;
        }

        setContentView(R.layout.activity_login);

        editTxtUser = findViewById(R.id.editTxtUser);
        editTxtPassword = findViewById(R.id.editTxtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnSettings = findViewById(R.id.btnSettings);

        btnLogin.setOnClickListener(v -> {
            String user = editTxtUser.getText().toString().trim();
            String password = editTxtPassword.getText().toString();

            // The user text is trimmed before this check but the password is not, so a password of
            // only spaces passes.
            if (user.isEmpty() || password.isEmpty()) {
                baseApp.showAlert("Error de captura", "Escribe un usuario y una contraseña.");
                return;
            }
            int nUser;
            try {
                // For example, "0012" gives 12, while "12a" or a number beyond the int range
                // throws and shows the alert.
                nUser = Integer.parseInt(user);
            } catch (NumberFormatException ex) {
                baseApp.showAlert("Error de captura", "El usuario debe ser un número.");
                return;
            }
            login(nUser, password);
        });

        // The server must be configured before anyone can log in.
        btnSettings.setOnClickListener(v -> {
            functionsApp.goChangeConnection();
        });
    }

    /**
     * Checks the user on the server. Only exito = 1 stores the user and opens the menu; otherwise
     * the server's mensaje is shown.
     */
    public void login(int user, String password) {
        try {
            PreparedStatement loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Login_Web_Android ?, ?");

            // execute_SP returns null both when no connection is made and when preparing the
            // statement fails.
            if (loComando == null) {
                baseApp.showAlertDialog("error", "Error", "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", true);
            } else {
                // The parameters are bound by position, in the same order as the two ?
                // placeholders of the call.
                loComando.setInt(1, user);
                loComando.setString(2, password);
                ResultSet Datos = loComando.executeQuery();

                // Rows are read in order. The first row with exito 1 logs in and returns, while
                // each row with another value shows its own alert.
                while (Datos.next()) {
                    if (Datos.getInt("exito") == 1) {
                        SPClass.intSetSP("user", user);
                        functionsApp.goMenuActivity();
                        return;
                    } else {
                        baseApp.showAlert("Aviso", Datos.getString("mensaje"));
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including SQL errors from executeQuery or the column reads, is logged
            // and then shown to the user.
            baseApp.showLog("Error en SP Login_Web_Android: " + ex);
            baseApp.showAlert("Error", "Ocurrió el error: " + ex);
        }
    }
}
