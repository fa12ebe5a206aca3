/*
 * Exercises the Save and Cancel buttons of the inspection screen, opened through
 * InspectionTest.open with an inspection already created and marked in progress. The first test
 * fixes each refusal in turn so that the next check is reached, which pins down the order in which
 * Save tests its rules. The other two show that Save and Cancel act only on a second press.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.InspectionTest.inspection;
import static com.zallalio.inspeccionests.InspectionTest.open;
import static com.zallalio.inspeccionests.InspectionTest.type;
import static com.zallalio.inspeccionests.TestSupport.alert;
import static com.zallalio.inspeccionests.TestSupport.idle;
import static com.zallalio.inspeccionests.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zallalio.inspeccionests.activities.InspectionActivity;
import com.zallalio.inspeccionests.activities.SelectPartActivity;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.OperatorsLogins;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InspectionSaveTest {

    /** Presses Save (twice when the first press only arms it) and gives the refusal or success shown. */
    private static String save(InspectionActivity screen) {
        ShadowToast.reset();
        // The alert showing before the press is remembered, so an older dialog is not taken for
        // this press's refusal.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int press = 0; press < 2; press++) {
            screen.findViewById(R.id.btnSave).performClick();
            idle();
            // A toast wins over a new alert; if neither appears after two presses, the result is
            // null.
            if (toast() != null || ShadowAlertDialog.getLatestAlertDialog() != before) {
                return toast() != null ? toast() : alert();
            }
        }
        return null;
    }

    private static void press(InspectionActivity screen, int button) {
        screen.findViewById(button).performClick();
        idle();
    }

    @Test
    public void saveRefusesEachMissingRuleInOrderThenStoresTheInspectionAndGoesBackToPartSelection() {
        ActivityController<InspectionActivity> controller = open(1);
        InspectionActivity screen = controller.get();
        // Each message appears only once every earlier rule holds: total pieces, the 1500
        // inventory cap, defects not above the total, a lot, the required data answers, photos for
        // defects with pieces, then an operator.
        assertEquals("Para crear una Inspección, debe haber piezas totales.", save(screen));
        type(screen, 0, "1501");
        assertEquals("La cantidad total supera a la máxima de inventario de la parte de esta inspección que es 1500.", save(screen));
        type(screen, 0, "5");
        type(screen, 1, "6");
        // Six nonconforming pieces against a total of 5 break the sum rule; 2 passes it.
        assertEquals("La suma de las No Conformidades no puede ser mayor a la cantidad total", save(screen));
        type(screen, 1, "2");
        assertEquals("El lote no puede estar vacio", save(screen));
        ((EditText) screen.findViewById(R.id.editTxtLot)).setText("L-5");
        assertEquals("Aún tienes datos obligatorios sin responder.", save(screen));
        ((EditText) InspectionTest.view(screen, R.id.recyclerViewData, 0, R.id.editTextValue)).setText("12");
        assertEquals("Hay No Conformidades sin fotografías, puedes identificarlos por el icono de la cámara de color rojo.", save(screen));
        // Row 1 holds the 2 defect pieces, so it is the row that needs a photo.
        InspectionTest.photo(controller, 1);
        assertEquals("Es necesario seleccionar un Operador.", save(screen));

        // The operator checks in through the dialog and the server's Registra_Acceso_Operador.
        TestSupport.server("DELETE FROM accesos_operador WHERE operador = 2003");
        // The operator icon opens the check-in dialog, which takes user, password and contract.
        screen.findViewById(R.id.imgIcoOperators).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.editTxtUser)).setText("2003");
        ((EditText) login.findViewById(R.id.editTxtPassword)).setText("3333");
        ((EditText) login.findViewById(R.id.editTxtContract)).setText("5001");
        login.findViewById(R.id.btnNext).performClick();
        idle();
        // The operator's access rows are deleted before and after the check-in, so it registers
        // afresh and leaves none of that operator's rows behind.
        TestSupport.server("DELETE FROM accesos_operador WHERE operador = 2003");
        // The checked-in operator is now selected in the spinner, and Save later stores that
        // operator as the inspector.
        assertEquals("Luis Hernández", ((Spinner) screen.findViewById(R.id.spinnerOperators)).getSelectedItem());

        assertEquals("Inspección guardada", save(screen));
        Inspections saved = inspection();
        assertFalse(saved.getFecha_fin().isEmpty());
        assertEquals("L-5|2003", saved.getLote() + "|" + saved.getInspector());
        // Saving clears the in-progress keys and goes back to part selection, with the contract
        // and part as extras.
        assertFalse(SPClass.boolGetSP("inInspection"));
        assertEquals(0, SPClass.intGetSP("nInspection"));
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectPartActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("5001|1", back.getIntExtra("nContract", 0) + "|" + back.getIntExtra("nPart", 0));
    }

    @Test
    public void saveNeedsTwoPressesAndAContractWithFlexibleQuantitiesTakesATotalOverTheInventory() {
        // An operator logged in today for contract 5002 is seeded, so the spinner already has a
        // choice and no check-in is needed.
        InspectionActivity screen = open(3, r -> r.copyToRealm(new OperatorsLogins(2001, 5002, "Juan Pérez", new Date()))).get();
        ShadowToast.reset();
        type(screen, 0, "25");
        ((EditText) screen.findViewById(R.id.editTxtLot)).setText("L-9");
        press(screen, R.id.btnSave);
        assertNull(toast());
        // The first press only arms Save: there is no toast and the end time is still empty.
        assertEquals("", inspection().getFecha_fin());
        press(screen, R.id.btnSave);
        assertEquals("Inspección guardada", toast());
        // The 25 pieces are accepted and the seeded operator becomes the inspector.
        assertEquals(2001, inspection().getInspector());
    }

    @Test
    public void cancelNeedsTwoPressesAndDeletesTheInspectionAndItsRows() {
        InspectionActivity screen = open(1).get();
        // The first Cancel only arms it: nothing is started and the inspection is still stored.
        press(screen, R.id.btnCancel);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, Realm.getDefaultInstance().where(Inspections.class).findAll().size());
        press(screen, R.id.btnCancel);
        assertEquals(SelectPartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Realm realm = Realm.getDefaultInstance();
        // The second Cancel deletes the inspection together with its defect rows and data answers.
        assertEquals("0 0 0", realm.where(Inspections.class).findAll().size() + " "
                + realm.where(DefectsPiecesInspections.class).findAll().size() + " "
                + realm.where(RegisteredInspectionsData.class).findAll().size());
        assertFalse(SPClass.boolGetSP("inInspection"));
        assertTrue(screen.isFinishing());
    }
}
