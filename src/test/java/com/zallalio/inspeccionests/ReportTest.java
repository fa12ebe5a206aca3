/*
 * Checks the inspection report screen against inspections written directly into Realm. catalogue()
 * seeds parts and defect types. inspection() adds inspections whose type-0 row holds the pieces
 * inspected and whose other rows hold NOK pieces per defect type. Each test fills the date range
 * and contract fields and presses Consult. It then reads the lists back through rows() and the
 * total labels through text(). TestSupport.start first empties Realm and logs in user 1001, so
 * only these rows exist.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.TestSupport.alert;
import static com.zallalio.inspeccionests.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.activities.ReportInspectionsActivity;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.TypeDefects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringJoiner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** Parts 1 (contract 5001), 3 and 4 (5002); the defect types of both contracts, 5001's first. */
    private static void catalogue() {
        // The type-0 'Cant a Insp.' entry belongs to no contract and matches the type of the
        // totals row that inspection() writes for every inspection.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.copyToRealm(new Parts(5001, 1, 1, "AP-1001", "Soporte de motor", "", 0, 0));
            r.copyToRealm(new Parts(5002, 3, 1, "EI-2001", "Carcasa", "", 0, 0));
            r.copyToRealm(new Parts(5002, 4, 2, "EI-2002", "Tapa", "", 0, 0));
            r.copyToRealm(new TypeDefects(0, 0, "Cant a Insp.", "", "", "", true, true, 0));
            r.copyToRealm(new TypeDefects(5001, 1, "Rebaba", "", "", "", true, true, 0));
            r.copyToRealm(new TypeDefects(5001, 2, "Golpe", "", "", "", true, true, 0));
            r.copyToRealm(new TypeDefects(5002, 3, "Rayón", "", "", "", true, true, 0));
            r.copyToRealm(new TypeDefects(5002, 4, "Pintura faltante", "", "", "", true, true, 0));
        });
    }

    /** An inspection with its totals row and, in pairs, defect type and NOK pieces. */
    static void inspection(int id, int user, int part, String lot, String when, int total, int... defects) {
        Realm.getDefaultInstance().executeTransaction(r -> {
            try {
                // The pattern is fixed to a US locale, so when must read 'yyyy-MM-dd HH:mm'; the
                // same text with ':00' added is also stored as a string.
                r.copyToRealm(new Inspections(id, part, 0, 0, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(when),
                        lot, "", when + ":00", "", "", "", false, 0, user));
            } catch (java.text.ParseException ex) {
                // The transaction lambda cannot throw a checked ParseException, so a malformed
                // date surfaces as an unchecked exception and the transaction is not committed.
                throw new IllegalArgumentException(ex);
            }
            // The expected figures treat this count as the total from which the NOK rows are
            // subtracted: 10 inspected with 2 + 1 NOK gives 7 OK.
            r.copyToRealm(new DefectsPiecesInspections(0, id, total, false, "", user));
            // defects is read in pairs, so it must have an even length; an odd one throws on the
            // last pair's missing count.
            for (int i = 0; i < defects.length; i += 2) {
                r.copyToRealm(new DefectsPiecesInspections(defects[i], id, defects[i + 1], false, "", user));
            }
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each row of a list as its adapter shows it: the row's visible texts, each row ended by "; ". */
    static String rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ViewGroup row = (ViewGroup) holder(list, i).itemView;
            StringJoiner texts = new StringJoiner(" ", "", "; ");
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView && row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    texts.add(((TextView) row.getChildAt(j)).getText());
                }
            }
            rows.append(texts);
        }
        return rows.toString();
    }

    /** A row of the list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void theMenusReportSumsOkNokAndTheChosenDefectPerPartAndPerLot() {
        TestSupport.start(1001);
        catalogue();
        // Part 3, lot A: 10 inspected, 2 NOK of type 3 and 1 of type 4.
        inspection(1, 1001, 3, "A", "2024-06-10 00:00", 10, 3, 2, 4, 1);
        inspection(2, 1001, 3, "B", "2024-06-11 23:59", 5, 4, 2);
        // Inspections 1 and 3 sit on the first and last minute of the range, while 6 and 7 sit
        // just outside it, so the range covers whole days.
        inspection(3, 1001, 4, "A", "2024-06-12 23:59", 4, 3, 0, 4, 0);   // during the To date
        inspection(4, 1001, 1, "A", "2024-06-10 09:00", 6, 1, 1);   // another contract
        inspection(5, 1002, 3, "A", "2024-06-10 09:00", 7);         // another user
        inspection(6, 1001, 3, "A", "2024-06-13 00:00", 9);         // the day after the To date
        inspection(7, 1001, 3, "A", "2024-06-09 23:59", 9);         // before the From date
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.layoutListInspections).performClick();
        ReportInspectionsActivity report = Robolectric.buildActivity(ReportInspectionsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        type(report, R.id.editTxtDateFrom, "2024-06-10");
        type(report, R.id.editTxtDateTo, "2024-06-12");
        type(report, R.id.editTxtContract, "5002");
        // Ticking the defect box is what lets a type be chosen; the report then fills the extra
        // defect list and total.
        report.findViewById(R.id.checkDefect).performClick();
        // The spinner holds 5002's types: Rayón, Pintura faltante.
        ((Spinner) report.findViewById(R.id.spinnerDefect)).setSelection(1);
        report.findViewById(R.id.btnConsult).performClick();

        // Part 3: (10 + 5) inspected minus (3 + 2) NOK gives 10 OK; part 4: 4 - 0 = 4. Inspections
        // 4 to 7 add nothing.
        assertEquals("Parte: 3 Piezas: 10; Parte: 4 Piezas: 4; ", rows(report, R.id.recyclerPiecesOK));
        // The NOK list keeps part 4 with 0, whereas the defect list below leaves out a part with
        // no pieces of the chosen type.
        assertEquals("Parte: 3 Piezas: 5; Parte: 4 Piezas: 0; ", rows(report, R.id.recyclerPiecesNOK));
        // Pintura faltante is type 4: 1 piece from inspection 1 plus 2 from inspection 2.
        assertEquals("Parte: 3 Piezas: 3; ", rows(report, R.id.recyclerPiecesDefect));
        assertEquals("Pintura faltante", text(report, R.id.txtViewTitleDefect));
        assertEquals("Total Piezas OK: 14", text(report, R.id.txtViewTotalOK));
        assertEquals("Total Piezas NOK: 5", text(report, R.id.txtViewTotalNOK));
        assertEquals("Total Piezas Pintura faltante: 3", text(report, R.id.txtViewTotalDefect));
        // 22 equals 14 OK + 5 NOK + 3 of the chosen defect, not the 19 pieces of the totals rows.
        assertEquals("Total Piezas: 22", text(report, R.id.txtViewTotal));

        // Grouping by lot splits part 3 into lot A (10 - 3 = 7 OK, 1 Pintura faltante) and lot B
        // (5 - 2 = 3 OK, 2 Pintura faltante); the grand total stays 22.
        report.findViewById(R.id.checkGroupLot).performClick();
        report.findViewById(R.id.btnConsult).performClick();
        assertEquals("Parte: 3 Lote: A Piezas: 7; Parte: 3 Lote: B Piezas: 3; Parte: 4 Lote: A Piezas: 4; ",
                rows(report, R.id.recyclerPiecesOK));
        assertEquals("Parte: 3 Lote: A Piezas: 1; Parte: 3 Lote: B Piezas: 2; ", rows(report, R.id.recyclerPiecesDefect));
        assertEquals("Total Piezas: 22", text(report, R.id.txtViewTotal));
    }

    @Test
    public void allContractsAMissingOrNonNumericContractAndAnEmptyRange() {
        TestSupport.start(1001);
        catalogue();
        inspection(1, 1001, 3, "A", "2024-06-10 09:00", 10, 3, 2);
        inspection(2, 1001, 1, "A", "2024-06-10 09:00", 6, 1, 1);
        ReportInspectionsActivity report = Robolectric.buildActivity(ReportInspectionsActivity.class).setup().get();
        type(report, R.id.editTxtDateFrom, "2024-06-10");
        type(report, R.id.editTxtDateTo, "2024-06-11");

        // With the contract field empty and the all-contracts box clear, Consult stops at a toast
        // before any query.
        report.findViewById(R.id.btnConsult).performClick();
        assertEquals("Escribe un contrato válido.", toast());

        // '5OO2' uses letters, so it passes the empty check but fails later, and that failure
        // shows as an alert rather than a toast.
        type(report, R.id.editTxtContract, "5OO2");
        report.findViewById(R.id.btnConsult).performClick();
        assertTrue(alert(), alert().startsWith("Ocurrió un error al mostrar las inspecciones"));

        report.findViewById(R.id.checkBoxContracts).performClick();
        assertEquals("", text(report, R.id.editTxtContract));
        assertFalse(report.findViewById(R.id.editTxtContract).isEnabled());
        report.findViewById(R.id.btnConsult).performClick();
        // Across both contracts: part 3 gives 10 - 2 = 8 OK and part 1 gives 6 - 1 = 5 OK; 16 is
        // 13 OK + 3 NOK, with no defect chosen.
        assertEquals("Parte: 3 Piezas: 8; Parte: 1 Piezas: 5; ", rows(report, R.id.recyclerPiecesOK));
        assertEquals("Total Piezas: 16", text(report, R.id.txtViewTotal));

        // A range of 2024-06-11 alone holds no inspection, so the sections shown by the previous
        // Consult are hidden again.
        type(report, R.id.editTxtDateFrom, "2024-06-11");
        report.findViewById(R.id.btnConsult).performClick();
        assertEquals("No hay ninguna Inspección registrada.", toast());
        assertEquals(View.GONE, report.findViewById(R.id.layoutOK).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.txtViewTotal).getVisibility());
    }
}
