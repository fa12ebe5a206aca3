/*
 * Drives the inspection list, opened from the report screen's menu, against a local Realm seeded
 * with four inspections. It checks each row's text, the ask-before-delete flow and the open
 * action. The answer helper presses a row's delete button and then one button of the newest
 * dialog, so every delete in the test goes through the confirmation. It then idles the main looper
 * so the delete and its toast are done before the next assertion. The count helper reads how many
 * rows of one table carry a given inspection number, which is how the delete is checked table by
 * table.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.ReportTest.holder;
import static com.zallalio.inspeccionests.ReportTest.inspection;
import static com.zallalio.inspeccionests.ReportTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.activities.InspectionActivity;
import com.zallalio.inspeccionests.activities.ListInspectionsActivity;
import com.zallalio.inspeccionests.activities.ReportInspectionsActivity;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.PhotosInspections;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ListInspectionsTest {

    private static int count(Class<? extends io.realm.RealmModel> table, int inspection) {
        return Realm.getDefaultInstance().where(table).equalTo("inspeccion", inspection).findAll().size();
    }

    private static void answer(ListInspectionsActivity list, int position, int button) {
        holder(list.findViewById(R.id.recyclerInspections), position).itemView.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theReportsEntryListsTheUsersInspectionsWhichOpenAndAreDeletedAfterAsking() {
        // User 1001 owns inspections 1 to 3; inspection 4 belongs to user 1002 and never appears
        // among the listed rows.
        TestSupport.start(1001);
        inspection(1, 1001, 3, "A", "2024-06-10 08:00", 10, 3, 2);
        inspection(2, 1001, 4, "A", "2024-06-10 09:00", 5);
        inspection(3, 1001, 3, "B", "2024-06-11 07:00", 4);
        inspection(4, 1002, 3, "A", "2024-06-11 07:00", 8);
        Realm.getDefaultInstance().executeTransaction(r -> {
            // The second Parts argument matches the part passed to inspection, so inspections 1
            // and 3 read Carcasa and inspection 2 reads Tapa.
            r.copyToRealm(new Parts(5002, 3, 1, "EI-2001", "Carcasa", "", 0, 0));
            r.copyToRealm(new Parts(5002, 4, 2, "EI-2002", "Tapa", "", 0, 0));
            // From inspection 2's 09:00 start to this end is 1 h 30 min 15 s, as the row shows;
            // inspection 1 gets no end and its duration reads error.
            r.where(Inspections.class).equalTo("inspeccion", 2).findFirst().setFecha_fin("2024-06-10 10:30:15");
            r.where(Inspections.class).equalTo("inspeccion", 3).findFirst().setFecha_fin("2024-06-11 07:05:00");
            // Once marked as sent, inspection 3 reads Enviada al servidor, while inspection 2,
            // ended but unsent, reads Terminada.
            r.where(Inspections.class).equalTo("inspeccion", 3).findFirst().setEnviada(true);
            // Answers and photos are added for inspections 1 and 2, so the delete can be shown to
            // clear them for 1 and leave them for 2.
            for (int inspection = 1; inspection <= 2; inspection++) {
                r.copyToRealm(new RegisteredInspectionsData(inspection, 3, 1, 1, "Turno", "Carácter", "", true, 1001));
                r.copyToRealm(new PhotosInspections(inspection, inspection, 3, "/fotos/" + inspection + ".jpg", "", false, 1001));
            }
        });
        ReportInspectionsActivity report = Robolectric.buildActivity(ReportInspectionsActivity.class).setup().get();
        shadowOf(report).clickMenuItem(R.id.menu_list_inspections);
        ListInspectionsActivity list = Robolectric.buildActivity(ListInspectionsActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();

        assertEquals("Inspección: 3 Parte: Carcasa Piezas: 4 Status: Enviada al servidor Duración: 0 h 5 min 0 s; "
                + "Inspección: 2 Parte: Tapa Piezas: 5 Status: Terminada Duración: 1 h 30 min 15 s; "
                + "Inspección: 1 Parte: Carcasa Piezas: 10 Status: Aún sin terminar Duración: error; ",
                rows(list, R.id.recyclerInspections));

        // Position 2 is the third row, inspection 1; the negative button must leave it stored.
        answer(list, 2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count(Inspections.class, 1));
        answer(list, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Inspección eliminada", TestSupport.toast());
        for (Class<? extends io.realm.RealmModel> table : java.util.List.of(Inspections.class,
                DefectsPiecesInspections.class, RegisteredInspectionsData.class, PhotosInspections.class)) {
            assertEquals(table.getSimpleName(), 0, count(table, 1));
            assertEquals(table.getSimpleName(), 1, count(table, 2));
        }
        // Only inspections 3 and 2 remain, so position 1 below is inspection 2, the one the opened
        // screen must receive.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerInspections)).getAdapter().getItemCount());

        holder(list.findViewById(R.id.recyclerInspections), 1).itemView.findViewById(R.id.btnViewInspection).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(InspectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("nInspection", 0));
    }
}
