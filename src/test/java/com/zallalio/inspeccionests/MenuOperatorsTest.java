/*
 * Covers the operator check-in dialog reached from the menu. The register helper opens it, fills
 * operator, password and contract, presses the next button and idles so the reply and its alert
 * are in place. A first registration of an operator stores a local OperatorsLogins row, and a
 * second identical one removes it, so the same call acts as entry or exit depending on what is
 * already recorded.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.TestSupport.alert;
import static com.zallalio.inspeccionests.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.models.OperatorsLogins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MenuOperatorsTest {

    /** Opens the operator dialog from the menu, types the fields and presses Registrar. */
    private static AlertDialog register(MenuActivity menu, String operator, String password, String contract) {
        menu.findViewById(R.id.layoutOperators).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTxtUser)).setText(operator);
        ((EditText) dialog.findViewById(R.id.editTxtPassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.editTxtContract)).setText(contract);
        dialog.findViewById(R.id.btnNext).performClick();
        idle();
        return dialog;
    }

    private static RealmResults<OperatorsLogins> logins() {
        return Realm.getDefaultInstance().where(OperatorsLogins.class).findAll();
    }

    @Test
    public void anOperatorChecksInAndThenOut() {
        TestSupport.start(1001);
        // Clearing this operator's server access rows makes the first registration an entry
        // whatever earlier runs left.
        TestSupport.server("DELETE FROM accesos_operador WHERE operador = 2001");
        MenuActivity menu = MenuSyncTest.menu();
        AlertDialog dialog = register(menu, "2001", "1111", "5001");
        assertEquals("Entrada registrada: Juan Pérez", alert());
        assertFalse(dialog.isShowing());
        OperatorsLogins login = logins().get(0);
        assertEquals("2001 5001 Juan Pérez", login.getOperador() + " " + login.getContrato() + " " + login.getNombre_operador());
        // Only the day is compared, so the check does not depend on the exact time stamped.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(new Date()), day.format(login.getFecha()));

        register(menu, "2001", "1111", "5001");
        assertEquals("Salida registrada: Juan Pérez", alert());
        // The exit deletes the local row instead of adding one, leaving none.
        assertEquals(0, logins().size());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStoresNothing() {
        TestSupport.start(1001);
        MenuActivity menu = MenuSyncTest.menu();
        AlertDialog dialog = register(menu, "2002", "mala", "5001");
        assertEquals("Contraseña incorrecta del operador 2002", alert());
        // On a refused password the dialog stays open for a retry, unlike the successful entry in
        // the other test.
        assertTrue(dialog.isShowing());
        register(menu, "2002", "", "5001");
        assertEquals("Escribe un usuario y una contraseña.", alert());
        assertEquals(0, logins().size());
    }
}
