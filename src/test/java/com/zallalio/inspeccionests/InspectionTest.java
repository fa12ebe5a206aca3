/*
 * Robolectric tests of the inspection screen, plus helpers that InspectionSaveTest reuses. open
 * seeds the catalogue from SelectPartTest, creates an inspection for a part and sets the
 * preferences that mark it in progress. It then builds the screen with that inspection's number,
 * as the app does after a part is picked. The helpers reach into RecyclerView rows by adapter
 * position and drive the camera and scanner round trips by feeding activity results. They also
 * read the stored Realm rows back, so each test checks both what is shown and what is saved.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.SelectPartTest.inRealm;
import static com.zallalio.inspeccionests.SelectPartTest.text;
import static com.zallalio.inspeccionests.TestSupport.idle;
import static com.zallalio.inspeccionests.TestSupport.rebind;
import static com.zallalio.inspeccionests.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.zallalio.inspeccionests.activities.InspectionActivity;
import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.activities.PhotosActivity;
import com.zallalio.inspeccionests.activities.ScannerActivity;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.OperatorsLogins;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;
import com.zallalio.inspeccionests.models.TypeDefects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /**
     * The catalogue, then what AdapterParts does on its second tap (the inspection created and
     * marked in progress, the contract kept by part selection), then the screen opened with the
     * intent goInspectionsActivity builds.
     */
    static ActivityController<InspectionActivity> open(int part) {
        // No extra rows are added to the catalogue.
        return open(part, r -> { });
    }

    static ActivityController<InspectionActivity> open(int part, Realm.Transaction more) {
        TestSupport.start(1001);
        SelectPartTest.catalogue();
        inRealm(more);
        // SPClass getters and setters use the context of the latest instance, so one is built
        // before the setters below.
        new SPClass(RuntimeEnvironment.getApplication());
        // createInspection returns the new inspection's number, which goes into the preferences
        // and into the intent.
        int inspection = new FunctionsApp(RuntimeEnvironment.getApplication()).createInspection(part);
        SPClass.boolSetSP("inInspection", true);
        SPClass.intSetSP("nInspection", inspection);
        // Parts 1 and 2 map to contract 5001; part 3 and above map to 5002.
        SPClass.intSetSP("nContract", part < 3 ? 5001 : 5002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionActivity.class).putExtra("nInspection", inspection);
        ActivityController<InspectionActivity> screen = Robolectric.buildActivity(InspectionActivity.class, intent).setup();
        // Idling runs the work the screen posted during setup before a test looks at its rows.
        idle();
        return screen;
    }

    static View view(Activity activity, int list, int position, int id) {
        RecyclerView recycler = activity.findViewById(list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws a NullPointerException in that case.
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static Inspections inspection() {
        // The tests that call this store only one inspection, so the first row is the one on
        // screen.
        return Realm.getDefaultInstance().where(Inspections.class).findFirst();
    }

    static String totals(Activity activity) {
        // Line breaks inside the four texts are removed so that they compare as one line joined by
        // |.
        return text(activity, R.id.txtViewPieces, R.id.txtViewPiecesOK, R.id.txtViewPiecesNOK, R.id.txtViewPiecesMRB).replace("\n", "");
    }

    /** The lot view's typed count of the defect row at that position (0 is the total). */
    static void type(Activity activity, int position, String count) {
        ((EditText) view(activity, R.id.recyclerViewDefects, position, R.id.editTextPieces)).setText(count);
    }

    /** The camera icon of a defect row. */
    static int camera(Activity activity, int position) {
        // The drawable's source resource id tells the plain, orange and green camera icons apart.
        return shadowOf(((ImageButton) view(activity, R.id.recyclerViewDefects, position, R.id.imgBtnCamera)).getDrawable()).getCreatedFromResId();
    }

    /** The defect's camera button, then PhotosActivity given a picture by the camera app, then back. */
    static void photo(ActivityController<InspectionActivity> screen, int position) {
        view(screen.get(), R.id.recyclerViewDefects, position, R.id.imgBtnCamera).performClick();
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        photos.findViewById(R.id.btnTakePhoto).performClick();
        // The camera app's reply is faked with a 4 by 4 bitmap in the data extra, the form in
        // which a camera thumbnail comes back.
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // Pausing and resuming makes the inspection screen pick up the new photo, as it does on
        // returning from PhotosActivity.
        screen.pause().resume();
        idle();
    }

    /** A scan button, ScannerActivity given a decoded code by the reader, its result back to the inspection. */
    private static void scan(InspectionActivity activity, View button, String code) {
        button.performClick();
        // The inspection starts ScannerActivity for a result, and the scanner in turn starts the
        // reader for one. Robolectric does not run the other activities, so each result is fed
        // back by hand.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, code));
        // The scanner's own result code and intent are passed on, so the code reaches the
        // inspection exactly as the scanner returns it.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    private static List<String> answers() {
        List<String> values = new ArrayList<>();
        // One value per stored answer, in query order, which the assertions below take as the
        // order of the data rows.
        for (RegisteredInspectionsData data : Realm.getDefaultInstance().where(RegisteredInspectionsData.class).findAll()) {
            values.add(data.getValor());
        }
        return values;
    }

    @Test
    public void theHeaderShowsThePartAndTheSpinnerListsTodaysOperatorsOfTheContract() {
        // This date is two days back, so it is never today whatever the hour.
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L * 2);
        InspectionActivity screen = open(1, r -> {
            r.copyToRealm(new OperatorsLogins(2001, 5001, "Juan Pérez", new Date()));
            r.copyToRealm(new OperatorsLogins(2002, 5001, "Ana García", new Date()));
            r.copyToRealm(new OperatorsLogins(2003, 5001, "Luis Hernández", yesterday));
            r.copyToRealm(new OperatorsLogins(2003, 5002, "Luis Hernández", new Date()));
            // A finished inspection not yet sent holds 30 pieces of the part's inventory.
            r.copyToRealm(new Inspections(90, 1, 0, 0, new Date(), "L", "", "2024-06-01 08:00:00", "2024-06-01 09:00:00", "", "", false, 2001, 1001));
            r.copyToRealm(new DefectsPiecesInspections(0, 90, 30, false, "", 0));
        }).get();
        // The inventory of 1470 is 1500 minus the 30 pieces held by the unsent inspection 90.
        assertEquals("Autopartes del Norte|5001|AP-1001|Soporte de motor|Rebaba en barrenos|Planta Norte|1470",
                text(screen, R.id.txtClient, R.id.txtContract, R.id.txtPart, R.id.txtNamePart, R.id.txtDescription, R.id.txtPlant, R.id.txtInventory));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(screen, R.id.txtDateElaboration));
        Spinner operators = screen.findViewById(R.id.spinnerOperators);
        // Only today's logins for contract 5001 are listed: operator 2003's login for 5001 is old,
        // and its fresh login is for 5002.
        assertEquals(2, operators.getCount());
        assertEquals("Juan Pérez|Ana García", operators.getItemAtPosition(0) + "|" + operators.getItemAtPosition(1));
    }

    @Test
    public void inThePiecesViewANameAddsAPieceAndTheCountTakesOneAwayWithinTheOkPieces() {
        InspectionActivity screen = open(1).get();
        // Tapping the label switches to the pieces view, where each tap on a name adds one piece.
        screen.findViewById(R.id.txtViewForPieces).performClick();
        idle();
        view(screen, R.id.recyclerViewDefects, 1, R.id.btnDefectName).performClick();
        // Row 1 is a defect, and with a total of 0 there is no OK piece to turn defective.
        assertEquals("Agranda la cantidad total para poder agregar esta pieza con defecto.", toast());
        for (int i = 0; i < 3; i++) {
            // Row 0 is the total, so three taps make 3 pieces, all of them OK.
            view(screen, R.id.recyclerViewDefects, 0, R.id.btnDefectName).performClick();
        }
        view(screen, R.id.recyclerViewDefects, 1, R.id.btnDefectName).performClick();
        view(screen, R.id.recyclerViewDefects, 2, R.id.btnDefectName).performClick();
        view(screen, R.id.recyclerViewDefects, 2, R.id.btnDefectName).performClick();
        view(screen, R.id.recyclerViewDefects, 2, R.id.btnDefectName).performClick();
        // Four defect taps against a total of 3 leave NOK at 3, so a tap with no OK piece left is
        // not counted. MRB is 1500 less the total.
        assertEquals("Total Insp.: 3|Piezas OK: 0|Piezas NOK: 3|Piezas MRB: 1497", totals(screen));
        for (int i = 0; i < 3; i++) {
            // Each tap on the count takes one piece back. Row 1 held one piece, so the later taps
            // find it at 0 and change nothing.
            view(screen, R.id.recyclerViewDefects, 1, R.id.txtViewPieces).performClick();
        }
        assertEquals("0", ((TextView) view(screen, R.id.recyclerViewDefects, 1, R.id.txtViewPieces)).getText().toString());
        // The piece taken back from row 1 is OK again, giving 1 OK and 2 NOK.
        assertEquals("Total Insp.: 3|Piezas OK: 1|Piezas NOK: 2|Piezas MRB: 1497", totals(screen));
    }

    @Test
    public void theLotViewTakesTypedCountsAndTheDataAnswersOfEachTypeAreSaved() {
        InspectionActivity screen = open(1).get();
        // In the lot view the counts are typed: a total of 10, then 3 and 4 defect pieces, leaving
        // 3 OK and an MRB of 1500 minus 10.
        type(screen, 0, "10");
        type(screen, 1, "3");
        type(screen, 2, "4");
        assertEquals("Total Insp.: 10|Piezas OK: 3|Piezas NOK: 7|Piezas MRB: 1490", totals(screen));

        ((EditText) view(screen, R.id.recyclerViewData, 0, R.id.editTextValue)).setText("42");
        ((EditText) view(screen, R.id.recyclerViewData, 1, R.id.editTextValue)).setText("Sin rebaba");
        // Row 2 is a date answer, set through a date picker.
        view(screen, R.id.recyclerViewData, 2, R.id.editTxtDateFrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month argument is zero-based, so 5 is stored as month 06.
        picker.updateDate(2024, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Switch) view(screen, R.id.recyclerViewData, 3, R.id.switchValue)).setChecked(true);
        // Answers are stored as text in row order: a number, a text, a date as yyyy-MM-dd, and 1
        // for a switch that is on.
        assertEquals("[42, Sin rebaba, 2024-06-01, 1]", answers().toString());
        ((Switch) view(screen, R.id.recyclerViewData, 3, R.id.switchValue)).setChecked(false);
        // Switching off stores 0.
        assertEquals("0", answers().get(3));
    }

    @Test
    public void aRowReusedForAnotherShowsThatRowsCameraAndAnswerAndWritesNothingIntoTheFirst() {
        InspectionActivity screen = open(1).get();
        type(screen, 0, "10");
        type(screen, 1, "3");
        // The holder of row 0, bound to row 1, shows row 1's camera, which is visible because row
        // 1 has 3 pieces; this holds in both the lot view and the pieces view.
        assertEquals(View.VISIBLE, rebind(screen.findViewById(R.id.recyclerViewDefects), 0, 1).findViewById(R.id.imgBtnCamera).getVisibility());
        assertEquals("Total Insp.: 10|Piezas OK: 7|Piezas NOK: 3|Piezas MRB: 1490", totals(screen));
        screen.findViewById(R.id.txtViewForPieces).performClick();
        idle();
        assertEquals(View.VISIBLE, rebind(screen.findViewById(R.id.recyclerViewDefects), 0, 1).findViewById(R.id.imgBtnCamera).getVisibility());

        ((EditText) view(screen, R.id.recyclerViewData, 0, R.id.editTextValue)).setText("42");
        // Bound to row 1, which has no answer, the field is empty and still editable, while the
        // answer typed into row 0 stays stored.
        EditText value = rebind(screen.findViewById(R.id.recyclerViewData), 0, 1).findViewById(R.id.editTextValue);
        assertEquals("", value.getText().toString());
        assertTrue(value.isFocusableInTouchMode());
        assertEquals("42", answers().get(0));
    }

    @Test
    public void lotAndSerialDialogsRefuseAnEmptyValueAndTheNoteIsSavedAsTyped() {
        InspectionActivity screen = open(1).get();
        // Each pair is a screen field and the text box of the dialog that field opens.
        int[][] fields = {{R.id.editTxtLot, R.id.editAlertTextLot}, {R.id.editTxtSerial, R.id.editAlertTextSerial}};
        for (int[] field : fields) {
            screen.findViewById(field[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btnDialogSave).performClick();
            // Saving an empty dialog is refused with a toast, and the dialog stays open.
            assertEquals("Escribe un valor antes de guardar", toast());
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(field[1])).setText("V-" + field[0]);
            // Using the field's resource id makes the lot's value differ from the serial's.
            dialog.findViewById(R.id.btnDialogSave).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("V-" + field[0], text(screen, field[0]));
            idle();
        }
        assertEquals("V-" + R.id.editTxtLot + "|V-" + R.id.editTxtSerial, inspection().getLote() + "|" + inspection().getSerial());
        ((EditText) screen.findViewById(R.id.editTxtNote)).setText("Piezas con  grasa ");
        // The note keeps its double space and trailing space, so it is stored exactly as typed.
        assertEquals("Piezas con  grasa ", inspection().getComentarios());
    }

    @Test
    public void aScannedCodeGoesIntoTheLotTheSerialOrADataAnswer() {
        ActivityController<InspectionActivity> controller = open(1);
        InspectionActivity screen = controller.get();
        // The header button scans into the lot, the second button into the serial, and the button
        // in data row 1 into that answer.
        scan(screen, screen.findViewById(R.id.btnBarCode), "L-77");
        assertEquals("L-77", text(screen, R.id.editTxtLot));
        scan(screen, screen.findViewById(R.id.btnBarCodeSerie), "S-12");
        scan(screen, view(screen, R.id.recyclerViewData, 1, R.id.btnBarCode), "C-5");
        // After pause and resume the lot and the answer are read from Realm, and the field shows
        // the stored answer.
        controller.pause().resume();
        idle();
        assertEquals("L-77|S-12", inspection().getLote() + "|" + text(screen, R.id.editTxtSerial));
        assertEquals("C-5", answers().get(1));
        assertEquals("C-5", ((EditText) view(screen, R.id.recyclerViewData, 1, R.id.editTextValue)).getText().toString());
    }

    @Test
    public void aDefectWithPiecesShowsTheOrangeCameraUntilItHasAPhotoAndALongPressShowsItsImage() throws Exception {
        ActivityController<InspectionActivity> controller = open(1);
        InspectionActivity screen = controller.get();
        type(screen, 0, "5");
        type(screen, 1, "2");
        // Orange marks a defect with pieces and no photo; row 2 has no pieces and keeps the plain
        // icon.
        assertEquals(R.drawable.ico_camera_orange, camera(screen, 1));
        assertEquals(R.drawable.ico_camera, camera(screen, 2));
        photo(controller, 1);
        // After the photo, row 1 turns green.
        assertEquals(R.drawable.ico_camera_green, camera(screen, 1));

        File image = File.createTempFile("rebaba", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Defect type 1 gets a local image, so the long press has a picture to show.
        inRealm(r -> r.where(TypeDefects.class).equalTo("tipo_defecto", 1).findFirst().setUbicacion_local(image.getPath()));
        screen.findViewById(R.id.txtViewForPieces).performClick();
        idle();
        View name = view(screen, R.id.recyclerViewDefects, 1, R.id.btnDefectName);
        // The press is held for one second, longer than the long-press timeout, and then released.
        name.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        name.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press adds no piece: the count stays at the 2 typed earlier.
        assertEquals("2", ((TextView) view(screen, R.id.recyclerViewDefects, 1, R.id.txtViewPieces)).getText().toString());
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        // The zoom dialog shows the defect's name and description.
        assertEquals("Rebaba|Exceso de material", ((TextView) zoom.findViewById(R.id.txtViewTitle)).getText()
                + "|" + ((TextView) zoom.findViewById(R.id.txtViewDescription)).getText());
    }

    @Test
    public void theSheetButtonsAskTheInstructionsAppForTheContractsSheet() {
        // Part 3 maps to contract 5002.
        InspectionActivity screen = open(3).get();
        for (int button : new int[]{R.id.imgBtnGoVisualSheet, R.id.txtViewGoSheet}) {
            screen.findViewById(button).performClick();
            Intent sheet = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.zallalio.hojasinstruccionts/com.zallalio.hojasinstruccionts.activities.SheetInstructionsActivity",
                    sheet.getComponent().flattenToString());
            // Both the icon and the label send the contract and sheet numbers to the sheet screen
            // of the instructions app.
            assertEquals("5002|4", sheet.getIntExtra("nContract", 0) + "|" + sheet.getIntExtra("nSheet", 0));
        }
    }

    @Test
    public void anInspectionInProgressReopensWhenTheMenuOpensAndBackIsRefused() {
        InspectionActivity first = open(1).get();
        int inspection = inspection().getInspeccion();
        // Only create runs. With the inspection marked in progress, the menu starts the inspection
        // screen again at once, with the inspection's number.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();
        Intent reopened = shadowOf(menu).getNextStartedActivity();
        assertEquals(InspectionActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(inspection, reopened.getIntExtra("nInspection", 0));
        // Back is refused with a toast, and the screen is not finished.
        first.onBackPressed();
        assertEquals("Te encuentras en una Inspección, no puedes regresar hasta darla por terminada", toast());
        assertFalse(first.isFinishing());
    }
}
