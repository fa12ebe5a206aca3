/*
 * Robolectric tests of the login, connection-settings, account, about and restore screens. Each
 * test moves between screens by clicking, then builds the next activity from the intent that the
 * click started, so extras arrive as the app sends them. Preferences are written straight into the
 * shared file before a screen opens and are read back through SPClass afterwards.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallalio.inspeccionests.activities.AboutActivity;
import com.zallalio.inspeccionests.activities.AccountActivity;
import com.zallalio.inspeccionests.activities.ChangeConnectionActivity;
import com.zallalio.inspeccionests.activities.LoginActivity;
import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.activities.RestoreDBActivity;
import com.zallalio.inspeccionests.application.ConnectionClass;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Contracts;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.TypeDefects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.Realm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen that the activity's last click started, built with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The shadow consumes the intent from its queue, so successive calls take the started
        // screens in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the same intent carries its extras, and setup runs create, start and
        // resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static AccountActivity account() {
        // The account screen is reached through the menu's account entry, as a user reaches it.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.layoutAccount).performClick();
        return next(menu, AccountActivity.class);
    }

    /** Types the connection settings into the screen and saves them. */
    private static void save(ChangeConnectionActivity screen, String database, String passwordDB) {
        ((EditText) screen.findViewById(R.id.editTxtServer)).setText("localhost");
        ((EditText) screen.findViewById(R.id.editTxtDatabase)).setText(database);
        ((EditText) screen.findViewById(R.id.editTxtPasswordDB)).setText(passwordDB);
        // Saving shows the toast and finishes the screen, so a caller must reopen it from the
        // login's settings button before saving again.
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Datos guardados", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theConnectionScreenSavesWhatTheServerChecksBeforeTheLogin() {
        // Only the server is preset, so the other three fields show the screen's defaults, which
        // are read back below as TS, sa and sa.
        TestSupport.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("InspeccionesTS", Context.MODE_PRIVATE).edit()
                .putString("server", "servidor.invalido").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSettings).performClick();
        ChangeConnectionActivity screen = next(login, ChangeConnectionActivity.class);
        assertEquals("servidor.invalido TS sa sa", text(screen, R.id.editTxtServer) + " " + text(screen, R.id.editTxtDatabase)
                + " " + text(screen, R.id.editTxtUserDB) + " " + text(screen, R.id.editTxtPasswordDB));
        assertTrue(((RadioButton) screen.findViewById(R.id.radioOnline)).isChecked());
        // The preset host can't be reached, so ConnectionMDS catches the failure and returns null.
        assertNull(new ConnectionClass(screen).ConnectionMDS());

        // A database that the server does not hold, then a wrong password: no connection.
        ((EditText) login.findViewById(R.id.editTxtUser)).setText("1001");
        ((EditText) login.findViewById(R.id.editTxtPassword)).setText("1234");
        // Each wrong pair is saved, the login is refused with the no-connection alert and the
        // stored user stays 0. The settings are then reopened, because saving finished the screen.
        for (String[] wrong : new String[][] {{"BD_INEXISTENTE", "sa"}, {"TS", "mala"}}) {
            save(screen, wrong[0], wrong[1]);
            login.findViewById(R.id.btnLogin).performClick();
            // The user and password typed once into the login screen stay there for both attempts,
            // so only the connection settings differ between them.
            assertEquals("No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", TestSupport.alert());
            assertEquals(0, SPClass.intGetSP("user"));
            login.findViewById(R.id.btnSettings).performClick();
            screen = next(login, ChangeConnectionActivity.class);
        }

        // The server's collation ignores the database's case.
        screen.findViewById(R.id.radioOffline).performClick();
        // Offline is chosen before saving, and the saved values read back exactly as typed,
        // including the lower-case database.
        save(screen, "ts", "sa");
        assertEquals("localhost ts sa sa", SPClass.strGetSP("server") + " " + SPClass.strGetSP("database")
                + " " + SPClass.strGetSP("userDB") + " " + SPClass.strGetSP("passwordDB"));
        assertFalse(new FunctionsApp(screen).isOnlineConnection());
        // With these settings the login stores user 1001 and starts the menu, even though the
        // database name differs in case from TS.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(1001, SPClass.intGetSP("user"));
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A freshly built screen reads the saved mode back from the preferences and checks
        // Offline.
        ChangeConnectionActivity again = Robolectric.buildActivity(ChangeConnectionActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioOffline)).isChecked());
    }

    @Test
    public void theAccountShowsTheLastSyncOpensAboutAndRestoreAndLogsOut() {
        // The sync date and error count are in the preferences before the account screen is
        // opened, so they are there when it shows them.
        TestSupport.start(1001);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("InspeccionesTS", Context.MODE_PRIVATE).edit()
                .putString("date_last_sync", "2024-06-10 18:00:00").putInt("errors_last_sync", 2).commit();
        AccountActivity account = account();
        assertEquals("Usuario: 1001", text(account, R.id.txtUser));
        assertEquals("Última sincronización: 2024-06-10 18:00:00", text(account, R.id.txtDateLastSync));
        assertEquals("Errores en la última sincronización: 2", text(account, R.id.txtErrorsLastSync));

        account.findViewById(R.id.btnAbout).performClick();
        AboutActivity about = next(account, AboutActivity.class);
        assertEquals(app.getString(R.string.app_name), text(about, R.id.txtAppName));
        assertEquals("Versión 1.0 (1)", text(about, R.id.txtVersion));

        // Restore is only checked to start RestoreDBActivity here; the third test goes through
        // that screen.
        account.findViewById(R.id.btnRestoreDB).performClick();
        assertEquals(RestoreDBActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        // Logging out resets the stored user to 0, starts the login screen and finishes the
        // account screen.
        account.findViewById(R.id.btnLogout).performClick();
        assertEquals(0, SPClass.intGetSP("user"));
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
    }

    @Test
    public void restoringEmptiesEveryTableAndTheInspectionInProgressOnlyAfterYes() {
        TestSupport.start(1001);
        // One contract, part and defect type, plus an inspection from ReportTest, so that every
        // table checked below starts with rows.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.copyToRealm(new Contracts(5002, 1, "Ensambles", "Laura", "Planta Norte", "2024-05-15", "Activo", "", true));
            r.copyToRealm(new Parts(5002, 3, 1, "EI-2001", "Carcasa", "", 0, 0));
            r.copyToRealm(new TypeDefects(5002, 3, "Rayón", "", "", "", true, true, 0));
        });
        ReportTest.inspection(1, 1001, 3, "A", "2024-06-10 08:00", 10, 3, 2);
        AccountActivity account = account();
        // Set after the menu, which would otherwise resume that inspection.
        RuntimeEnvironment.getApplication().getSharedPreferences("InspeccionesTS", Context.MODE_PRIVATE).edit()
                .putBoolean("inInspection", true).putInt("nInspection", 1).putInt("nPart", 3).commit();
        account.findViewById(R.id.btnRestoreDB).performClick();
        RestoreDBActivity restore = next(account, RestoreDBActivity.class);
        List<Class<? extends io.realm.RealmModel>> tables = List.of(Contracts.class, Parts.class, TypeDefects.class,
                Inspections.class, DefectsPiecesInspections.class);

        // No is pressed before Yes because after No every table and preference must still hold its
        // data, and Yes would have erased it.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            restore.findViewById(R.id.btnRestore).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            // The restore follows the dialog's click; idling the main looper lets posted work
            // finish before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            boolean yes = button == DialogInterface.BUTTON_POSITIVE;
            for (Class<? extends io.realm.RealmModel> table : tables) {
                // The table's name is the assertion message, so a failure tells which table kept
                // or lost its rows.
                assertEquals(table.getSimpleName(), yes, Realm.getDefaultInstance().where(table).findAll().isEmpty());
            }
            assertEquals(!yes, SPClass.boolGetSP("inInspection"));
            // After Yes the in-progress keys read their defaults, 0 and false, as if they had
            // never been set.
            assertEquals(yes ? 0 : 1, SPClass.intGetSP("nInspection"));
            assertEquals(yes ? 0 : 3, SPClass.intGetSP("nPart"));
            assertEquals(yes, restore.isFinishing());
        }
        // Only Yes shows this toast, and it is still the latest one after the loop.
        assertEquals("Base de datos restaurada", toast());
    }
}
