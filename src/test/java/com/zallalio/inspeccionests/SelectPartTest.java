/*
 * Drives part selection for a new inspection. The tests find a contract either by typing its
 * number and pressing Enter or by browsing the contract list, then pick a part on a bottom sheet
 * and check the inspection that results. Online, the contract and parts are fetched after the
 * menu's download. After offline() switches the saved connection type, they come from Realm as
 * seeded by catalogue(). Rows follow a two-tap rule: the first tap highlights a row, and a second
 * tap on the highlighted row acts. Helpers drain the main looper after each action because the
 * screens post their work.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.TestSupport.idle;
import static com.zallalio.inspeccionests.TestSupport.rebind;
import static com.zallalio.inspeccionests.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.activities.InspectionActivity;
import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.activities.SearchContractActivity;
import com.zallalio.inspeccionests.activities.SelectPartActivity;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Contracts;
import com.zallalio.inspeccionests.models.DefectsParts;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.InspectionsData;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;
import com.zallalio.inspeccionests.models.TypeDefects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPartTest {

    /** A small local catalogue, as the menu's download leaves it: contract 5002 has flexible quantities. */
    static void catalogue() {
        // Contract 5002's last flag is true where 5001's is false. Part 1 gets two defect links
        // and four data fields, one per field type.
        inRealm(r -> {
            r.copyToRealm(new Contracts(5001, 1, "Autopartes del Norte", "Carlos Méndez", "Planta Norte", "2024-03-01", "Activo", "Inspección de soportes", false));
            r.copyToRealm(new Contracts(5002, 1, "Ensambles Industriales", "Laura Torres", "Planta Norte", "2024-05-15", "En proceso", "Selección de piezas", true));
            r.copyToRealm(new Parts(5001, 1, 1, "AP-1001", "Soporte de motor", "Rebaba en barrenos", 1500, 1001));
            r.copyToRealm(new Parts(5001, 2, 1, "AP-1002", "Brida", "Golpes en la orilla", 800.5, 1001));
            r.copyToRealm(new Parts(5002, 3, 4, "EI-2001", "Carcasa", "Rayones", 20, 1001));
            r.copyToRealm(new TypeDefects(0, 0, "Cant a Insp.", "", "", "", true, true, 1001));
            r.copyToRealm(new TypeDefects(5001, 1, "Rebaba", "Exceso de material", "", "", true, true, 1001));
            r.copyToRealm(new TypeDefects(5001, 2, "Golpe", "", "", "", true, true, 1001));
            r.copyToRealm(new TypeDefects(5002, 3, "Rayón", "", "", "", true, true, 1001));
            r.copyToRealm(new DefectsParts(1, 1, "Rebaba", 1001));
            r.copyToRealm(new DefectsParts(2, 1, "Golpe", 1001));
            r.copyToRealm(new DefectsParts(3, 3, "Rayón", 1001));
            r.copyToRealm(new InspectionsData(1, 1, "Número de caja", "Número", true, 1001));
            r.copyToRealm(new InspectionsData(1, 2, "Observaciones", "Carácter", false, 1001));
            r.copyToRealm(new InspectionsData(1, 3, "Fecha de producción", "Fecha", false, 1001));
            r.copyToRealm(new InspectionsData(1, 4, "Pieza retrabajada", "Lógico", false, 1001));
        });
    }

    /**
     * Opens and closes its own Realm instance around a single transaction, so no instance stays
     * open between test steps.
     */
    static void inRealm(Realm.Transaction work) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(work);
        }
    }

    /**
     * Joins the texts of the given views with '|' in argument order, so one assertion can check
     * several labels, e.g. client|plant|date.
     */
    static String text(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static void search(SelectPartActivity select, String contract) {
        EditText field = select.findViewById(R.id.editTxtContract);
        field.setText(contract);
        // Only an Enter key-down is dispatched; idle() then runs the posted work so the labels are
        // filled before the test reads them.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The bottom sheet's parts, after the Next button. */
    private static RecyclerView parts(SelectPartActivity select) {
        select.findViewById(R.id.imgBtnNext).performClick();
        idle();
        // The parts sheet is a dialog, so its list is found through the latest dialog rather than
        // through the activity.
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerParts);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Returns null for a position the list has not laid out, so callers only ask for rows
        // already on screen.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int color(RecyclerView parts, int position) {
        // Expects the row background to be a plain ColorDrawable; the tests compare it with the
        // green and colorAccent resource colours.
        return ((ColorDrawable) row(parts, position).itemView.getBackground()).getColor();
    }

    private static void offline() {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so an activity built next
        // already reads 'off'.
        RuntimeEnvironment.getApplication().getSharedPreferences("InspeccionesTS", 0).edit().putString("typeConnection", "off").commit();
    }

    @Test
    public void onlineTheServerFindsTheContractAndPartsAndASecondTapOnAPartOpensItsNewInspection() {
        TestSupport.start(1001);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The download fills Realm before the parts are consulted; idle() lets its posted steps
        // finish.
        menu.findViewById(R.id.layoutDownloadData).performClick();
        idle();
        // Part 2 is left only on the server, so the sheet shows what Consulta_Contrato_Android lists.
        inRealm(r -> r.where(Parts.class).equalTo("parte", 2).findAll().deleteAllFromRealm());
        menu.findViewById(R.id.layoutGoInspections).performClick();
        SelectPartActivity select = Robolectric.buildActivity(SelectPartActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        // An unknown contract writes a message into the client label and also shows a toast;
        // online the label says 'escrito'.
        search(select, "5009");
        assertEquals("No se encontró el contrato escrito", text(select, R.id.txtNameClient));
        assertEquals("No se encontró el contrato seleccionado.", toast());
        search(select, "5001");
        assertEquals("Autopartes del Norte|Planta Norte|2024-03-01 Activo", text(select, R.id.txtNameClient, R.id.txtPlant, R.id.txtDateStatus));

        RecyclerView parts = parts(select);
        assertEquals(2, parts.getAdapter().getItemCount());
        // Tapping row 1 and then row 0 moves the highlight: row 0 turns green, row 1 goes back to
        // colorAccent, and no screen opens.
        row(parts, 1).itemView.performClick();
        row(parts, 0).itemView.performClick();
        assertEquals(select.getColor(R.color.green), color(parts, 0));
        assertEquals(select.getColor(R.color.colorAccent), color(parts, 1));
        assertNull(shadowOf(select).getNextStartedActivity());

        // A second tap on the highlighted row creates the inspection and opens InspectionActivity.
        // The inspection number travels in the intent and is also saved in preferences with the
        // in-inspection flag and contract 5001.
        row(parts, 0).itemView.performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(InspectionActivity.class.getName(), next.getComponent().getClassName());
        int inspection = next.getIntExtra("nInspection", 0);
        assertTrue(SPClass.boolGetSP("inInspection"));
        assertEquals(inspection, SPClass.intGetSP("nInspection"));
        assertEquals(5001, SPClass.intGetSP("nContract"));
        try (Realm realm = Realm.getDefaultInstance()) {
            List<Integer> rows = new ArrayList<>();
            for (DefectsPiecesInspections defect : realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection).findAll()) {
                rows.add(defect.getTipo_defecto());
            }
            // The new inspection starts with a type-0 totals row and one row for each of types 1
            // and 2.
            assertEquals("[0, 1, 2]", rows.toString());
            List<String> data = new ArrayList<>();
            for (RegisteredInspectionsData item : realm.where(RegisteredInspectionsData.class).equalTo("inspeccion", inspection).findAll()) {
                data.add(item.getPosicion() + " " + item.getTipo());
            }
            // Its data fields follow positions 1 to 4, each with the field type that catalogue()
            // gives part 1.
            assertEquals("[1 Número, 2 Carácter, 3 Fecha, 4 Lógico]", data.toString());
        }
        // Building InspectionActivity from the same intent shows the client and part code of the
        // chosen contract and part.
        InspectionActivity opened = Robolectric.buildActivity(InspectionActivity.class, next).setup().get();
        assertEquals("Autopartes del Norte|AP-1001", text(opened, R.id.txtClient, R.id.txtPart));
    }

    @Test
    public void offlineTheContractAndItsPartsComeFromRealm() {
        TestSupport.start(1001);
        catalogue();
        // Part 7 exists only in Realm, so seeing three parts for 5001 shows the list is read
        // locally.
        inRealm(r -> r.copyToRealm(new Parts(5001, 7, 1, "AP-LOCAL", "Sólo local", "", 10, 1001)));
        offline();
        SelectPartActivity select = Robolectric.buildActivity(SelectPartActivity.class).setup().get();

        search(select, "5009");
        // Offline, the not-found label says 'buscado', whereas online it says 'escrito'.
        assertEquals("No se encontró el contrato buscado", text(select, R.id.txtNameClient));
        search(select, "5001");
        assertEquals("Autopartes del Norte|Planta Norte|2024-03-01 Activo", text(select, R.id.txtNameClient, R.id.txtPlant, R.id.txtDateStatus));

        RecyclerView parts = parts(select);
        assertEquals(3, parts.getAdapter().getItemCount());
        // Two taps on the same row create the inspection; Realm then shows it was saved for part
        // 7.
        row(parts, 2).itemView.performClick();
        row(parts, 2).itemView.performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(InspectionActivity.class.getName(), next.getComponent().getClassName());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(7, realm.where(com.zallalio.inspeccionests.models.Inspections.class)
                    .equalTo("inspeccion", next.getIntExtra("nInspection", 0)).findFirst().getParte());
        }
    }

    @Test
    public void aHighlightedRowsHolderReusedForAnotherPartOrContractNeedsTwoTapsThere() {
        TestSupport.start(1001);
        catalogue();
        offline();
        SelectPartActivity select = Robolectric.buildActivity(SelectPartActivity.class).setup().get();
        search(select, "5001");
        RecyclerView parts = parts(select);
        row(parts, 0).itemView.performClick();
        // rebind gives row 0's highlighted holder to position 1, as a scrolling list reuses
        // holders. A tap there counts only as a first tap, so nothing opens.
        rebind(parts, 0, 1).performClick();
        assertNull(shadowOf(select).getNextStartedActivity());

        select.findViewById(R.id.imgBtnSearch).performClick();
        SearchContractActivity search = Robolectric.buildActivity(SearchContractActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        RecyclerView contracts = search.findViewById(R.id.recyclerContracts);
        row(contracts, 0).itemView.performClick();
        // The contract list keeps the same rule: a reused holder needs a fresh first tap before
        // its second tap acts.
        rebind(contracts, 0, 1).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void withNoContractsLoadedTheScreenSendsTheUserBackToTheMenu() {
        TestSupport.start(1001);
        // Realm is empty after start(), so the screen sends the user to the menu, finishes itself
        // and shows a toast.
        SelectPartActivity select = Robolectric.buildActivity(SelectPartActivity.class).setup().get();
        assertEquals(MenuActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
        assertEquals("Primero carga los datos antes de intentar crear una nueva Inspección.", toast());
    }

    @Test
    public void browsingContractsLeadsBackToPartSelectionForTheTappedContract() {
        TestSupport.start(1001);
        catalogue();
        SelectPartActivity select = Robolectric.buildActivity(SelectPartActivity.class).setup().get();
        select.findViewById(R.id.imgBtnSearch).performClick();
        SearchContractActivity search = Robolectric.buildActivity(SearchContractActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        RecyclerView contracts = search.findViewById(R.id.recyclerContracts);
        // The first tap on 5002's row only fills the description; nothing is started yet.
        row(contracts, 1).itemView.performClick();
        assertEquals("Selección de piezas", text(search, R.id.txtDescription));
        assertNull(shadowOf(search).getNextStartedActivity());

        // The second tap returns nContract 5002 to part selection and finishes the search screen.
        row(contracts, 1).itemView.performClick();
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(5002, back.getIntExtra("nContract", 0));
        assertTrue(search.isFinishing());
        // Started with nContract, the screen loads that contract and opens the parts sheet itself,
        // without a Next tap.
        SelectPartActivity again = Robolectric.buildActivity(SelectPartActivity.class, back).setup().get();
        idle();
        assertEquals("Ensambles Industriales", text(again, R.id.txtNameClient));
        // Realm holds only part 3 of contract 5002 here, so part 4 on the sheet shows the parts
        // are not read from Realm alone while online.
        RecyclerView parts = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerParts);
        assertEquals("Parte: 3|Parte: 4", ((TextView) row(parts, 0).itemView.findViewById(R.id.txtViewPart)).getText()
                + "|" + ((TextView) row(parts, 1).itemView.findViewById(R.id.txtViewPart)).getText());
    }
}
