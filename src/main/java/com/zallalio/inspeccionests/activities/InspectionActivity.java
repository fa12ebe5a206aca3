/*
 * Shows one stored inspection, picked by the "nInspection" intent extra, and lets the user edit
 * its lot, serial and note, scan codes into it, choose a logged-in operator, and then save or
 * cancel it. Realm queries on Inspections, Parts, Contracts, defect records and registered data
 * fill the text views, the spinner and two recycler lists. Edits go back through Realm
 * transactions on the activity's `realm` field, which several methods replace with a fresh default
 * instance. onCreate wires the listeners and loads everything, onResume reloads it, and onDestroy
 * closes whichever realm is current. Save and cancel each need two taps, and operator login calls
 * a database procedure through a delayed main-thread handler.
 */
package com.zallalio.inspeccionests.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.adapters.AdapterData;
import com.zallalio.inspeccionests.adapters.AdapterDefectsA;
import com.zallalio.inspeccionests.adapters.AdapterDefectsB;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Contracts;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.OperatorsLogins;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InspectionActivity extends AppCompatActivity {

    /**
     * Helpers are built with this activity as context, so they are created together with the
     * activity and are shared by every method below except showLoginOperator, which builds its
     * own.
     */
    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsapp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    final Calendar myCalendar = Calendar.getInstance();

    //Widgets
    //TextView
    TextView txtClient, txtContract, txtPart, txtNamePart, txtDescription, txtInventory, txtPlant, txtDateElaboration,
            txtViewForPieces, txtViewForLot, txtViewPieces, txtViewPiecesOK, txtViewPiecesNOK, txtViewPiecesMRB, txtDataRegister, txtViewGoSheet;
    //EditText
    EditText editTxtLot, editTxtSerial, editTxtNote, editTxtDescriptionDefect;

    //Buttons
    ImageButton btnBarCode, btnBarCodeSerie, imgBtnGoVisualSheet;
    ImageView imgIcoOperators;
    //LinearLayout
    LinearLayout layoutInspectionPieces, layoutInspectionLot, layoutViewSheet;
    //Recycler
    RecyclerView recyclerViewDefects, recyclerViewData;
    //ScrollView
    NestedScrollView scrollViewInspection;
    //Spinner
    Spinner spinnerOperators;
    //

    //Alert
    View popupDialogView;
    /**
     * One dialog reference shared by the lot, serial and operator-login dialogs; each of those
     * methods overwrites it, and their button listeners read whichever dialog it holds at click
     * time.
     */
    AlertDialog alert;
    EditText editTxtUser, editTxtPassword, editTxtContract; //Operador
    Button btnNext, btnCancel, btnDialogCancel, btnDialogSave, btnSave, btnBack, btnAddDefect;
    private View popupInputDialogView;
    EditText editAlertTextLot, editAlertTextSerial;

    /**
     * Live query results; the inspections list is expected to hold the single record for
     * nInspection, read as get(0) throughout.
     */
    RealmResults<DefectsPiecesInspections> listDefects;
    RealmResults<RegisteredInspectionsData> listRegisteredInspectionsData;
    RealmResults<Inspections> inspections;
    RealmResults<Contracts> contracts;
    RealmResults<Parts> parts;
    RealmResults<OperatorsLogins> listOperators;
    private Realm realm;
    /**
     * nContract and nSheet are filled by setInfoInspection from the inspection's part, nPart is
     * filled in onCreate, and nPositionSpinner is the spinner index that matches the signed-in
     * user.
     */
    int nUser, nInspection, nContract, nSheet, nPart, nPositionSpinner;
    /**
     * Tap counters for the two-step save and cancel: a value of 0 means the next tap only arms the
     * button, and 1 means the next tap runs the action.
     */
    int clicksSave = 0, clicksCancel = 0;
    /** Back presses on this screen, counted across presses for the forced logout. */
    int contraFuego = 0;
    /**
     * layoutDefects records which defect tab ("pieces" or "lot") is showing; the three operator
     * strings hold the login dialog's input for loginOperator.
     */
    String layoutDefects = "", userOperator, passwordOperator, contractOperator;

    Handler handler;
    /**
     * Created in onCreate before any call to backgroundProcess, which shows and dismisses it.
     */
    ProgressDialog barLoading;

    /**
     * Debounce timestamps in elapsedRealtime milliseconds: the first is shared by the lot and
     * serial fields, the second is for save and the third is for cancel.
     */
    private long mLastClickTime = 0, mLastClickTime2 = 0, mLastClickTime3 = 0;
    /**
     * Minimum gap in milliseconds between two runs of the confirmed save or cancel action.
     */
    private static final long MINIMUM_TIME = 2000;

    //**************************************************************************************
    // Inicia el metodo principal
    //**************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);
        //Ocultamos el titulo de la App
        getSupportActionBar().hide();

        //Inicializamos la conexion a la base de datos
        baseApp.setUpRealmConfig();
        realm = Realm.getDefaultInstance();

        // User id saved in SharedPreferences under "user"; populateSpinnerOperators uses it to
        // preselect this user in the spinner.
        nUser = spClass.intGetSP("user");

        // With no extras the id stays 0, so the queries below match no inspection.
        if (getIntent().getExtras() != null) {
            nInspection = getIntent().getExtras().getInt("nInspection");
            if (nInspection == 0) {
                finish();
                baseApp.showToast("No se seleccionó correctamente la inspección.");
                baseApp.showLog("No se seleccionó correctamente la inspección");
            }
        } else {
            nInspection = 0;
        }

        //Iniciar widgets
        //TextView
        txtClient = findViewById(R.id.txtClient);
        txtContract = findViewById(R.id.txtContract);
        txtPart = findViewById(R.id.txtPart);
        txtNamePart = findViewById(R.id.txtNamePart);
        txtDescription = findViewById(R.id.txtDescription);
        txtInventory = findViewById(R.id.txtInventory);
        txtPlant = findViewById(R.id.txtPlant);
        txtDateElaboration = findViewById(R.id.txtDateElaboration);
        txtViewForPieces = findViewById(R.id.txtViewForPieces);
        txtViewForLot = findViewById(R.id.txtViewForLot);
        txtViewPieces = findViewById(R.id.txtViewPieces);
        txtViewPiecesOK = findViewById(R.id.txtViewPiecesOK);
        txtViewPiecesNOK = findViewById(R.id.txtViewPiecesNOK);
        txtViewPiecesMRB = findViewById(R.id.txtViewPiecesMRB);
        txtViewGoSheet = findViewById(R.id.txtViewGoSheet);
        //Buttons
        btnBarCode = findViewById(R.id.btnBarCode);
        btnBarCodeSerie = findViewById(R.id.btnBarCodeSerie);
        //ImageView
        imgIcoOperators = findViewById(R.id.imgIcoOperators);
        //ScrollView
        scrollViewInspection = findViewById(R.id.scrollViewInspection);
        //LinearLayout
        layoutViewSheet = findViewById(R.id.layoutViewSheet);
        //Buttons
        btnAddDefect = findViewById(R.id.btnAddDefect);
        btnCancel = findViewById(R.id.btnCancel);
        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);
        //ImageButton
        imgBtnGoVisualSheet = findViewById(R.id.imgBtnGoVisualSheet);
        //EditText
        editTxtLot = findViewById(R.id.editTxtLot);
        editTxtSerial = findViewById(R.id.editTxtSerial);
        editTxtNote = findViewById(R.id.editTxtNote);

        // The lot and serial fields take no keyboard focus; a tap goes to their click listeners,
        // which open an edit dialog instead.
        editTxtLot.setFocusable(false);
        editTxtLot.setClickable(true);

        editTxtSerial.setFocusable(false);
        editTxtSerial.setClickable(true);
        //LinearLayout
        layoutInspectionPieces = findViewById(R.id.layoutInspectionDefects);
        layoutInspectionLot = findViewById(R.id.layoutInspectionDefects);
        //RecyclerView
        recyclerViewDefects = findViewById(R.id.recyclerViewDefects);
        recyclerViewData = findViewById(R.id.recyclerViewData);
        //Spinner
        spinnerOperators = findViewById(R.id.spinnerOperators);

        // Loads the inspection record; nPart stays 0 when the query finds nothing.
        inspections = realm.where(Inspections.class).equalTo("inspeccion", nInspection).findAll();
        if (inspections != null) {
            if (inspections.size() > 0) {
                nPart = inspections.get(0).getParte();
            } else {
                nPart = 0;
            }
        } else {
            nPart = 0;
        }

        // The two tab labels switch the defect list between the pieces and lot adapters.
        txtViewForPieces.setOnClickListener(v -> changeRecyclerViewsDefects("pieces"));

        txtViewForLot.setOnClickListener(v -> changeRecyclerViewsDefects("lot"));

        btnAddDefect.setOnClickListener(v -> showDialogAddDefect());

        btnSave.setOnClickListener(v -> saveInspection());

        btnCancel.setOnClickListener(v -> cancelInspection());

        btnBack.setOnClickListener(v -> onBackPressed());

        // Opens the lot dialog only for an unfinished inspection and at most once per second; the
        // timestamp is shared with the serial field, so a tap on either field within one second of
        // the other is ignored.
        editTxtLot.setOnClickListener(v -> {
            if (!functionsapp.inspectionIsFinish(nInspection)) {
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    showChangeLotAlert();
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
            } else {
                baseApp.showToast("No puedes modificar el No. de Lote de una Inspección terminada");
            }
        });

        editTxtSerial.setOnClickListener(v -> {
            if (!functionsapp.inspectionIsFinish(nInspection)) {
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    showChangeSerieAlert();
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
            } else {
                baseApp.showToast("No puedes modificar el No. de Serie de una Inspección terminada");
            }
        });

        // A finished inspection becomes read-only: lot and serial are disabled, save and cancel
        // are hidden, and only the back button shows.
        if (functionsapp.inspectionIsFinish(nInspection)) {
            editTxtLot.setEnabled(false);
            editTxtSerial.setEnabled(false);
            btnCancel.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnBack.setVisibility(View.VISIBLE);
        } else {
            editTxtLot.setEnabled(true);
            editTxtSerial.setEnabled(true);
            btnCancel.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.GONE);
        }

        // Scanner position -1 tells onActivityResult to write the scanned code into the lot.
        btnBarCode.setOnClickListener(v -> {
            if (functionsapp.inspectionIsFinish(nInspection)) {
                baseApp.showToast("No puedes usar esta función en una Inspección terminada.");
            } else {
                openScanner(-1);
            }
        });

        // Scanner position -2 routes the scanned code into the serial.
        btnBarCodeSerie.setOnClickListener(v -> {
            if (functionsapp.inspectionIsFinish(nInspection)) {
                baseApp.showToast("No puedes usar esta función en una Inspección terminada.");
            } else {
                openScanner(-2);
            }
        });

        barLoading = new ProgressDialog(this);

        //Mostramos la información de la inspección en pantalla
        setInfoInspection();
        changeRecyclerViewsDefects("lot");
        // Runs after setInfoInspection because the operator query filters on nContract, which that
        // method sets.
        populateSpinnerOperators();

        // The same loading steps run again in onResume, so on first launch they run twice.
        initRecyclerViewData();

        refreshTotalPieces();

        imgBtnGoVisualSheet.setOnClickListener(v -> goSheetInstruction());

        txtViewGoSheet.setOnClickListener(v -> goSheetInstruction());

        // Every keystroke in the note saves the whole text to Realm in its own transaction;
        // setText in setInfoInspection also fires this watcher once it is attached, writing the
        // loaded note back.
        editTxtNote.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveNote();
            }
        });

        // The operators icon opens the login dialog that adds or removes operators for the
        // spinner.
        imgIcoOperators.setOnClickListener(v -> showLoginOperator());
    }
    //**************************************************************************************
    //Finaliza el metodo inicial
    //**************************************************************************************

    //Inicia el metodo para guardar la nota de la Inspección
    public void saveNote() {
        // Writes the note field into the inspection's comentarios and upserts the record; any
        // exception is shown as a toast.
        try {
            String comments = editTxtNote.getText().toString();
            if (comments.length() == 0) {
                comments = "";
            }

            realm.beginTransaction();
            if (inspections.get(0) != null) {
                inspections.get(0).setComentarios(comments);
                realm.insertOrUpdate(inspections.get(0));
                realm.commitTransaction();
            } else {
                baseApp.showToast("No se pudo actualizar la nota de la Inspección.");
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    //Inicia el metodo para popular el spinner de los Operadores logueados
    public void populateSpinnerOperators() {
        // Lists operators logged in today for this contract, de-duplicated by name, with positions
        // that match listOperators one to one; saveInspection relies on that match.
        try {
            List<String> listOperatorsArray = new ArrayList<>();
            // Today's date is turned into a start bound and an end bound through BaseApp's string
            // round-trip, and the query keeps logins whose fecha lies between them.
            Date dHoy = baseApp.getCurrentDate();
            Date dHoyInicio = baseApp.convertDateWOTime(baseApp.convertDateString(dHoy));
            Date dHoyFin = baseApp.convertDateFull(baseApp.convertDateString(dHoy));
            baseApp.showLog(dHoy + ", " + dHoyFin);
            listOperators = realm.where(OperatorsLogins.class)
                    .between("fecha", dHoyInicio, dHoyFin)
                    .equalTo("contrato", nContract)
                    .distinct("nombre_operador").findAll();
            // With no logins the spinner loses its adapter and is disabled, so
            // getSelectedItemPosition in saveInspection gives no valid index and the operator
            // check fails.
            if (listOperators.size() == 0) {
                baseApp.showToast("No se encontraron Operadores para cargar.");
                spinnerOperators.setAdapter(null);
                spinnerOperators.setEnabled(false);
            } else {
                nPositionSpinner = 0;
                // Keeps the last index whose operador equals nUser; for example, with three
                // operators where only the second is the current user, the selection becomes 1,
                // and with no match it stays 0.
                for (int i = 0; i < listOperators.size(); i++) {
                    listOperatorsArray.add(listOperators.get(i).getNombre_operador().trim());
                    if (nUser == listOperators.get(i).getOperador()) {
                        nPositionSpinner = i;
                    }
                    baseApp.showLog(listOperators.get(i).getNombre_operador().trim());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, listOperatorsArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerOperators.setAdapter(adapter);
                spinnerOperators.setEnabled(true);
                spinnerOperators.setSelection(nPositionSpinner);
            }
        } catch (Exception ex) {
            baseApp.showAlert("Error", "No se pudieron cargar los Operadores logueados por este error: " + ex);
        }
    }

    //Inicia el metodo para ir a la hoja de instrucciones
    public void goSheetInstruction() {
        // Opens another app's instruction-sheet activity by explicit component, passing the
        // contract and sheet numbers set by setInfoInspection.
        try {
            Realm.init(this);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.zallalio.hojasinstruccionts", "com.zallalio.hojasinstruccionts.activities.SheetInstructionsActivity"));
            intent.putExtra("nContract", nContract);
            intent.putExtra("nSheet", nSheet);
            // If the target app is not installed, startActivity throws and the catch below shows
            // the error as a toast.
            startActivity(intent);
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió un error al cargar la App de Hojas de Instrucciones: " + ex);
        }
    }

    //Inicia el metodo para mostrar la información de la Inspección
    public void setInfoInspection() {
        try {
            // Opens a new default instance before closing the previous one, so the field never
            // refers to a closed realm while the queries below run.
            Realm previous = realm;
            realm = Realm.getDefaultInstance();
            previous.close();

            // Part and contract are looked up by chaining the first inspection's parte to the
            // part's contrato.
            parts = realm.where(Parts.class).equalTo("parte", inspections.get(0).getParte()).findAll();
            contracts = realm.where(Contracts.class).equalTo("contrato", parts.get(0).getContrato()).findAll();

            int countInspections = inspections.size();

            if (countInspections == 0) {
                baseApp.showToast("No existe información de esta inspección");
                finish();
            } else {
                // nContract and nSheet are stored here for populateSpinnerOperators and
                // goSheetInstruction.
                nContract = parts.get(0).getContrato();
                nSheet = parts.get(0).getHoja();
                txtClient.setText(contracts.get(0).getNombre_cliente().trim());
                txtContract.setText(Integer.toString(parts.get(0).getContrato()));
                txtPart.setText(parts.get(0).getNumero_parte().trim());
                txtNamePart.setText(parts.get(0).getNombre_parte().trim());
                txtDescription.setText(parts.get(0).getDescripcion_problema().trim());
                txtPlant.setText(contracts.get(0).getNombre_planta().trim());
                txtDateElaboration.setText(baseApp.convertDateStringWOTime(baseApp.convertDateWOTime(inspections.get(0).getFecha_inicio())));
                // Inventory quantity from FunctionsApp is truncated to an int for display.
                txtInventory.setText(Integer.toString((int) functionsapp.getInventoryQuantityPart(inspections.get(0).getParte())));

                editTxtNote.setText(inspections.get(0).getComentarios());

                // Lot and serial overwrite the fields only when stored as non-empty, so a blank
                // record leaves whatever the fields already show.
                if (!inspections.get(0).getLote().equals("")) {
                    editTxtLot.setText(inspections.get(0).getLote());
                }

                if (!inspections.get(0).getSerial().equals("")) {
                    editTxtSerial.setText(inspections.get(0).getSerial());
                }
            }
        } catch (Exception ex) {
            // On any failure the stored inspection keys "inInspection", "nInspection" and "nPart"
            // are removed from SharedPreferences and the screen closes.
            baseApp.showToast("Ocurrió un error al mostrar la información de la Inspección, reporta el siguiente error al dpto de Sistemas: " + ex);
            spClass.deleteSP("inInspection");
            spClass.deleteSP("nInspection");
            spClass.deleteSP("nPart");
            ex.printStackTrace();
            finish();
        }
    }

    //Inicia el metodo para Cambiar las no conformidades segun el tipo (Piezas o lote)
    public void changeRecyclerViewsDefects(String type) {
        try {
            // Same realm swap as in setInfoInspection, so the defect results come from the current
            // instance.
            Realm previous = realm;
            realm = Realm.getDefaultInstance();
            previous.close();

            //Pasamos el adapter con los datos para mostrarlos en la lista
            GridLayoutManager mGridLayoutManagerDetails = new GridLayoutManager(this, 1);
            recyclerViewDefects.setLayoutManager(mGridLayoutManagerDetails);
            recyclerViewDefects.setItemAnimator(new DefaultItemAnimator());
            // Both tabs show the same defect records for this inspection; only the adapter class
            // differs: AdapterDefectsA for "pieces" and AdapterDefectsB for "lot".
            listDefects = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", nInspection).findAll();
            if (type.equals("pieces")) {
                AdapterDefectsA adapterDefectsA = new AdapterDefectsA(this, listDefects);
                recyclerViewDefects.setAdapter(adapterDefectsA);
                // The active tab label turns black and the other turns gray; an unknown type
                // string loads the list but leaves the adapter and colors as they were.
                txtViewForPieces.setTextColor(ContextCompat.getColor(this, android.R.color.black));
                txtViewForLot.setTextColor(ContextCompat.getColor(this, R.color.grayDisabled));
                layoutDefects = "pieces";
            } else if (type.equals("lot")) {
                AdapterDefectsB adapterDefectsB = new AdapterDefectsB(this, listDefects);
                recyclerViewDefects.setAdapter(adapterDefectsB);
                txtViewForPieces.setTextColor(ContextCompat.getColor(this, R.color.grayDisabled));
                txtViewForLot.setTextColor(ContextCompat.getColor(this, android.R.color.black));
                layoutDefects = "lot";
            }
            //Cerramos el teclado
            baseApp.closeKeyboard();

        } catch (Exception ex) {
            baseApp.showAlertDialog("error", "Error", "Ocurrió un error al mostrar las No Conformidades A, repórtalo: " + ex, true);
        }
    }

    /**
     * Binds this inspection's registered data rows to AdapterData in a vertical list;
     * onActivityResult calls it again after a scan writes a value.
     */
    public void initRecyclerViewData() {
        try {
            listRegisteredInspectionsData = realm.where(RegisteredInspectionsData.class).equalTo("inspeccion", nInspection).findAll();

            //Pasamos el adapter con los datos para mostrarlos en la lista
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerViewData.setLayoutManager(layoutManager);
            AdapterData adapterData = new AdapterData(this, listRegisteredInspectionsData);
            recyclerViewData.setAdapter(adapterData);
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió un error al mostrar los datos " + ex);
        }
    }

    //Inicia el metodo para mostrar un AlerDialog sobrepuesto a la activity
    public void showDialogAddDefect() {
        // Inflates dialog_add_defect on a transparent window background; the cancel button also
        // hides the keyboard.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View customLayout = getLayoutInflater().inflate(R.layout.dialog_add_defect, null);
            builder.setView(customLayout);
            AlertDialog dialog = builder.create();

            editTxtDescriptionDefect = customLayout.findViewById(R.id.editTxtDescriptionDefect);
            btnDialogSave = customLayout.findViewById(R.id.btnDialogSave);
            btnDialogCancel = customLayout.findViewById(R.id.btnDialogCancel);

            btnDialogSave.setOnClickListener(view -> {
                dialog.cancel();
            });

            btnDialogCancel.setOnClickListener(view -> {
                dialog.cancel();
                baseApp.closeKeyboard();
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error");
        }
    }

    //Inicia el metodo para guardar los datos de la Inspección
    public void saveInspection() {
        try {
            // First tap, while clicksSave is 0, only arms the button; the second tap runs the
            // checks below, and resetButtonSave disarms it after a failed check.
            if (clicksSave == 1) {
                //Verificamos que no se rebote con otro click
                if (SystemClock.elapsedRealtime() - mLastClickTime2 < MINIMUM_TIME) {
                    baseApp.showToast("Procesando solicitud, no presione más de dos veces seguidas este botón.");
                } else {
                    mLastClickTime2 = SystemClock.elapsedRealtime();

                    // Re-queries the inspection through the current realm; this local list shadows
                    // the field.
                    RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", nInspection).findAll();
                    if (inspections.size() > 0) {
                        String lot = editTxtLot.getText().toString();

                        // Unless the contract allows flexible quantities, total pieces may not
                        // exceed the part's inventory; for example, inventory 100 with 120 pieces
                        // counted shows the alert. This branch, like the missing-operator branch,
                        // leaves the button armed, so the next tap after 2 s checks again.
                        if (!contracts.get(0).isCantidades_flexibles() && functionsapp.getTotalPieces(nInspection, "all") > functionsapp.getInventoryQuantityPart(nPart)) {
                            baseApp.showAlert("Error de captura", "La cantidad total supera a la máxima de inventario de la parte de esta inspección que es " + (int) functionsapp.getInventoryQuantityPart(nPart) + ".");
                        } else {
                            // NOK pieces may not exceed the total; for example, 10 total with 12
                            // NOK is rejected and the defect list flashes.
                            if (functionsapp.getTotalPieces(nInspection, "all") < functionsapp.getTotalPieces(nInspection, "nok")) {
                                baseApp.showToast("La suma de las No Conformidades no puede ser mayor a la cantidad total");
                                YoYo.with(Techniques.Flash).duration(1000).repeat(1).playOn(findViewById(R.id.recyclerViewDefects));
                                resetButtonSave();
                            } else {
                                if (functionsapp.getTotalPieces(nInspection, "all") == 0) {
                                    baseApp.showToast("Para crear una Inspección, debe haber piezas totales.");
                                    resetButtonSave();
                                } else {
                                    if (lot.equals("")) {
                                        baseApp.showToast("El lote no puede estar vacio");
                                        scrollViewInspection.fullScroll(View.FOCUS_UP);
                                        YoYo.with(Techniques.Flash).duration(1000).repeat(1).playOn(findViewById(R.id.editTxtLot));
                                        YoYo.with(Techniques.Flash).duration(1000).repeat(1).playOn(findViewById(R.id.txtTitleLot));
                                        resetButtonSave();
                                    } else {
                                        // The checks run in a fixed order: inventory, NOK against
                                        // total, a non-zero total, a non-empty lot, mandatory data
                                        // answered, and photos on defects; only the first failure
                                        // is reported.
                                        if (functionsapp.countDataWithOutAnswers(nInspection, true) > 0) {
                                            baseApp.showToast("Aún tienes datos obligatorios sin responder.");
                                            resetButtonSave();
                                        } else {
                                            if (!functionsapp.checkPhotosDefects(nInspection)) {
                                                baseApp.showToast("Hay No Conformidades sin fotografías, puedes identificarlos por el icono de la cámara de color rojo.");
                                                resetButtonSave();
                                            } else {
                                                int nOperator = 0;
                                                //El spinner se llena con listOperators, la posición seleccionada corresponde a esa lista
                                                int selectedPosition = spinnerOperators.getSelectedItemPosition();
                                                if (listOperators != null && selectedPosition >= 0 && selectedPosition < listOperators.size()) {
                                                    OperatorsLogins login = listOperators.get(selectedPosition);
                                                    nOperator = login.getOperador();
                                                }

                                                if (nOperator == 0) {
                                                    baseApp.showToast("Es necesario seleccionar un Operador.");
                                                } else {
                                                    // Clears the in-inspection markers in
                                                    // SharedPreferences before writing the end date, lot
                                                    // and inspector in one transaction and navigating
                                                    // away.
                                                    spClass.deleteSP("nInspection");
                                                    spClass.boolSetSP("inInspection", false);

                                                    realm.beginTransaction();
                                                    inspections.get(0).setFecha_fin(baseApp.getCurrentDateFormated());
                                                    inspections.get(0).setLote(lot);
                                                    inspections.get(0).setInspector(nOperator);
                                                    realm.insertOrUpdate(inspections.get(0));
                                                    realm.commitTransaction();

                                                    // A stored contract of 0 opens plain part selection;
                                                    // otherwise part selection opens for that contract
                                                    // and this inspection's part.
                                                    if (spClass.intGetSP("nContract") == 0) {
                                                        functionsapp.goSelectPartActivity();
                                                    } else {
                                                        functionsapp.goSelectPartActivity(spClass.intGetSP("nContract"), inspections.get(0).getParte());
                                                    }
                                                    baseApp.showToast("Inspección guardada");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        baseApp.showToast("Ocurrió un error al traer la información de la Inspección");
                    }
                }
            } else {
                btnSave.setBackgroundResource(R.drawable.btn_radius_secundary);
                btnCancel.setBackgroundResource(R.drawable.btn_radius);
                clicksSave++;
                clicksCancel = 0;
            }
        } catch (Exception ex) {
            baseApp.showAlertDialog("error", "Error", "Ocurrió un error al intentar guardar la Inspeccion, repórtalo: " + ex, true);
        }
        // Runs after every path, including errors, so the button is usable again.
        btnSave.setEnabled(true);
    }

    /**
     * Restores both buttons' default background and zeroes both counters, so the next tap on
     * either only arms it again.
     */
    public void resetButtonSave() {
        btnSave.setBackgroundResource(R.drawable.btn_radius);
        btnCancel.setBackgroundResource(R.drawable.btn_radius);
        clicksSave = 0;
        clicksCancel = 0;
    }

    /**
     * Bottom-aligned dialog prefilled with the current lot and its cursor at the end; saving
     * writes a non-empty value to both the field and the stored inspection.
     */
    public void showChangeLotAlert() {
        try {
            alert = new AlertDialog.Builder(this).create();
            if (alert.isShowing()) {
                baseApp.showToast("Ya se encuentra una alerta abierta");
            } else {
                popupInputDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_lot, null);
                editAlertTextLot = popupInputDialogView.findViewById(R.id.editAlertTextLot);
                btnDialogSave = popupInputDialogView.findViewById(R.id.btnDialogSave);
                btnDialogCancel = popupInputDialogView.findViewById(R.id.btnDialogCancel);

                if (!editTxtLot.getText().toString().equals("")) {
                    editAlertTextLot.setText(editTxtLot.getText().toString());
                    editAlertTextLot.setSelection(editAlertTextLot.getText().length());
                }

                btnDialogSave.setOnClickListener(view -> {
                    if (editAlertTextLot.getText().toString().equals("")) {
                        baseApp.showToast("Escribe un valor antes de guardar");
                    } else {
                        editTxtLot.setText(editAlertTextLot.getText().toString());
                        // Queried again at click time through the current realm, since the field
                        // may have been swapped since the dialog opened.
                        RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", nInspection).findAll();

                        realm.beginTransaction();
                        inspections.get(0).setLote(editAlertTextLot.getText().toString());
                        realm.insertOrUpdate(inspections.get(0));
                        realm.commitTransaction();
                        baseApp.showToast("Datos guardados");
                        alert.cancel();
                        baseApp.closeKeyboard();
                    }
                });

                btnDialogCancel.setOnClickListener(view -> {
                    alert.cancel();
                    baseApp.closeKeyboard();
                });

                alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alert.getWindow().setGravity(Gravity.BOTTOM);
                alert.setView(popupInputDialogView);
                alert.show();
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurió el error:  " + ex);
        }
    }

    /**
     * Same flow as showChangeLotAlert, applied to the serial field and the record's serial.
     */
    public void showChangeSerieAlert() {
        try {
            alert = new AlertDialog.Builder(this).create();
            if (alert.isShowing()) {
                baseApp.showToast("Ya se encuentra una alerta abierta");
            } else {
                popupInputDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_serial, null);
                editAlertTextSerial = popupInputDialogView.findViewById(R.id.editAlertTextSerial);
                btnDialogSave = popupInputDialogView.findViewById(R.id.btnDialogSave);
                btnDialogCancel = popupInputDialogView.findViewById(R.id.btnDialogCancel);

                if (!editTxtSerial.getText().toString().equals("")) {
                    editAlertTextSerial.setText(editTxtSerial.getText().toString());
                    editAlertTextSerial.setSelection(editAlertTextSerial.getText().length());
                }

                btnDialogSave.setOnClickListener(view -> {
                    if (editAlertTextSerial.getText().toString().equals("")) {
                        baseApp.showToast("Escribe un valor antes de guardar");
                    } else {
                        editTxtSerial.setText(editAlertTextSerial.getText().toString());
                        RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", nInspection).findAll();

                        realm.beginTransaction();
                        inspections.get(0).setSerial(editAlertTextSerial.getText().toString());
                        realm.insertOrUpdate(inspections.get(0));
                        realm.commitTransaction();
                        baseApp.showToast("Datos guardados");
                        alert.cancel();
                        baseApp.closeKeyboard();
                    }
                });

                btnDialogCancel.setOnClickListener(view -> {
                    alert.cancel();
                    baseApp.closeKeyboard();
                });

                alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alert.getWindow().setGravity(Gravity.BOTTOM);

                alert.setView(popupInputDialogView);
                alert.show();
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurió el error:  " + ex);
        }
    }

    /**
     * Uses the same two-tap pattern as saveInspection, with its own timestamp mLastClickTime3 and
     * the same 2000 ms gap.
     */
    public void cancelInspection() {
        try {
            if (clicksCancel == 1) {
                //Verificamos que no se rebote con otro click
                if (SystemClock.elapsedRealtime() - mLastClickTime3 < MINIMUM_TIME) {
                    baseApp.showToast("Procesando solicitud, no presione más de dos veces seguidas este botón.");
                } else {
                    mLastClickTime3 = SystemClock.elapsedRealtime();

                    // The part number is read for navigation before deleteInspection removes the
                    // record.
                    RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", nInspection).findAll();

                    if (spClass.intGetSP("nContract") == 0) {
                        functionsapp.goSelectPartActivity();
                    } else {
                        functionsapp.goSelectPartActivity(spClass.intGetSP("nContract"), inspections.get(0).getParte());
                    }
                    functionsapp.deleteInspection(nInspection);
                }
            } else {
                // The first tap highlights cancel, restores the save button's look and disarms
                // save.
                btnCancel.setBackgroundResource(R.drawable.btn_radius_secundary);
                btnSave.setBackgroundResource(R.drawable.btn_radius);
                clicksCancel++;
                clicksSave = 0;
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    /**
     * MRB is inventory minus total inspected; for example, inventory 50 and 30 counted gives 20,
     * and a total above inventory (allowed on flexible contracts) gives a negative number.
     */
    public void refreshTotalPieces() {
        try {
            int amountMRB = (int) functionsapp.getInventoryQuantityPart(inspections.get(0).getParte()) - functionsapp.getTotalPieces(nInspection, "all");

            txtViewPieces.setText("Total Insp.: \n" + functionsapp.getTotalPieces(nInspection, "all"));
            txtViewPiecesOK.setText("Piezas OK: \n" + functionsapp.getTotalPieces(nInspection, "ok"));
            txtViewPiecesNOK.setText("Piezas NOK: \n" + functionsapp.getTotalPieces(nInspection, "nok"));
            txtViewPiecesMRB.setText("Piezas MRB: \n" + amountMRB);
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error");
        }
    }

    /**
     * Saves the target position in SharedPreferences under "positionTemp", because the scanner
     * returns only the code; 0 or more is a data row, -1 the lot and -2 the serial. Nothing opens
     * unless BaseApp reports camera permission.
     */
    public void openScanner(int position) {
        try {
            if (baseApp.statusPermissionCamera()) {
                spClass.intSetSP("positionTemp", position);
                Intent i = new Intent(this, ScannerActivity.class);
                startActivityForResult(i, 2);
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    String codigo = data.getStringExtra("codigo");
                    Realm previous = realm;
                    realm = Realm.getDefaultInstance();
                    previous.close();
                    int position = spClass.intGetSP("positionTemp");
                    // A non-negative position selects the registered data row with that posicion
                    // in this inspection, stores the code as its valor and rebuilds the data list.
                    if (position > -1) {
                        RealmResults<RegisteredInspectionsData> registeredInspectionsData = realm.where(RegisteredInspectionsData.class)
                                .equalTo("posicion", position)
                                .equalTo("inspeccion", nInspection).findAll();
                        RegisteredInspectionsData registeredData = registeredInspectionsData.get(0);

                        realm.beginTransaction();
                        registeredData.setValor(codigo);
                        realm.insertOrUpdate(registeredData);
                        realm.commitTransaction();

                        initRecyclerViewData();
                        baseApp.showToast("Valor actualizado");
                    } else if (position == -1) {
                        RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", nInspection).findAll();
                        realm.beginTransaction();
                        inspections.get(0).setLote(codigo);
                        realm.insertOrUpdate(inspections.get(0));
                        realm.commitTransaction();

                        setInfoInspection();
                    } else if (position == -2) {
                        RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", nInspection).findAll();
                        realm.beginTransaction();
                        inspections.get(0).setSerial(codigo);
                        realm.insertOrUpdate(inspections.get(0));
                        realm.commitTransaction();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        int contraFuegoMaxi = 15;

        // While FunctionsApp reports an open inspection, back does not close the screen.
        if (functionsapp.returnInInspection()) {
            baseApp.showToast("Te encuentras en una Inspección, no puedes regresar hasta darla por terminada");
        } else {
            finish();
        }

        contraFuego++;
        int backFaltantes = contraFuegoMaxi - contraFuego;
        if (contraFuego > 4 && contraFuego < contraFuegoMaxi) {
            baseApp.showToast("Faltan " + backFaltantes + " backs para cerrar la sesión y borrar todo");
        } else if (contraFuego >= contraFuegoMaxi) {
            baseApp.logoutForced();
        }
    }

    //Operadores
    public void showLoginOperator() {
        FunctionsApp functionsapp = new FunctionsApp(this);
        SPClass spClass = new SPClass(this);
        BaseApp baseApp = new BaseApp(this);

        try {
            alert = new AlertDialog.Builder(this).create();
            popupDialogView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_login_operator, null);

            editTxtUser = popupDialogView.findViewById(R.id.editTxtUser);
            editTxtPassword = popupDialogView.findViewById(R.id.editTxtPassword);
            editTxtContract = popupDialogView.findViewById(R.id.editTxtContract);
            Button btnCancel = popupDialogView.findViewById(R.id.btnCancel);
            Button btnNext = popupDialogView.findViewById(R.id.btnNext);

            baseApp.closeKeyboard();

            alert.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            alert.setView(popupDialogView);
            alert.show();

            // Next starts the login only when user, password and contract are all non-empty; the
            // login runs in backgroundProcess under a progress bar.
            btnNext.setOnClickListener(view -> {
                userOperator = editTxtUser.getText().toString();
                passwordOperator = editTxtPassword.getText().toString();
                contractOperator = editTxtContract.getText().toString();

                if (!userOperator.isEmpty() && !passwordOperator.isEmpty() && !contractOperator.isEmpty()) {
                    backgroundProcess("loginOperator", "bar");
                } else {
                    baseApp.showAlert("Error de captura", "Escribe un usuario y una contraseña.");
                }
            });

            btnCancel.setOnClickListener(view -> {
                alert.cancel();
            });
            baseApp.closeKeyboard();
        } catch (Exception ex) {
            baseApp.showAlert("Error", "Ocurrió un error, repórtalo al departamento de Sistemas: " + ex);
        }
    }

    public void loginOperator() {
        // Opens its own Realm for the login records, closed by try-with-resources; it shadows the
        // field.
        try (Realm realm = Realm.getDefaultInstance()) {
            PreparedStatement loComando = baseApp.execute_SP("EXECUTE TS.dbo.Registra_Acceso_Operador ?, ?, ?");
            if (loComando != null) {
                try (loComando) {
                    // Non-numeric user or contract text throws here, and the inner catch shows it
                    // as an alert.
                    int nUserOperator = Integer.valueOf(userOperator);
                    int nContractOperator = Integer.valueOf(contractOperator);

                    int iN = 0;
                    // Parameters are bound in the order of the three placeholders: 1 user, 2
                    // password, 3 contract.
                    loComando.setInt(++iN, nUserOperator);
                    loComando.setString(++iN, passwordOperator);
                    loComando.setInt(++iN, nContractOperator);

                    ResultSet Datos = loComando.executeQuery();
                    while (Datos.next()) {
                        // A non-empty respuesta is shown to the user; exito 1 with es_salida
                        // deletes this operator's logins for the contract, and otherwise adds a
                        // login dated now with the trimmed name.
                        if (!Datos.getString("respuesta").equals("")) {
                            baseApp.showAlert("Aviso", Datos.getString("respuesta"));
                            if (Datos.getInt("exito") == 1) {
                                if (Datos.getBoolean("es_salida")) {
                                    RealmResults<OperatorsLogins> operatorsLogins = realm.where(OperatorsLogins.class)
                                            .equalTo("operador", nUserOperator)
                                            .equalTo("contrato", nContractOperator).findAll();
                                    realm.beginTransaction();
                                    operatorsLogins.deleteAllFromRealm();
                                    realm.commitTransaction();
                                } else {
                                    realm.beginTransaction();

                                    OperatorsLogins operator = new OperatorsLogins(nUserOperator,
                                            nContractOperator, Datos.getString("nombre_operador").trim(), baseApp.getCurrentDate());
                                    realm.copyToRealm(operator);
                                    realm.commitTransaction();
                                }
                                // The login dialog closes only on success, but the spinner is
                                // refreshed whenever there is a response.
                                alert.dismiss();
                            }
                            populateSpinnerOperators();
                        } else {
                            baseApp.showAlert("Error", "Ocurrió un error, inténtalo de nuevo");
                        }
                        // User and password are cleared after each returned row; the contract
                        // field keeps its value.
                        editTxtUser.setText("");
                        editTxtPassword.setText("");
                    }
                } catch (Exception ex1) {
                    baseApp.showLog("Error en SP Confirma_Capacitacion_HI, reporta el siguiente error al departamento de Sistemas: " + ex1 + " y se detuvo el proceso");
                    baseApp.showAlert("Error", "Ocurrió el error: " + ex1);
                }
            } else {
                baseApp.showLog("Error al Crear SP Registra_Acceso_Operador");
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    /**
     * Only "bar" shows the non-cancelable progress dialog; any other typeLoad returns without
     * running the process.
     */
    public void backgroundProcess(String process, String typeLoad) {
        switch (typeLoad) {
            case "bar":
                barLoading.setMessage("Espera unos momentos...");
                barLoading.setCancelable(false);
                barLoading.show();
                break;
            default:
                return;
        }

        handler = new Handler(Looper.getMainLooper());
        // The work runs on the main thread after a one-second delay, once the server check and the
        // network check both pass; the progress dialog is dismissed afterwards whatever the
        // outcome.
        handler.postDelayed(() -> {
            try {
                if (baseApp.verifyServerConnection()) {
                    if (baseApp.isOnline(this)) {
                        switch (process) {
                            case "loginOperator":
                                loginOperator();
                                break;
                            default:
                                return;
                        }
                    } else {
                        baseApp.showAlertDialog("error", "Error", "Prende tu señal de datos o conéctate a una red WIFI para poder descargar los datos", true);
                    }
                } else {
                    baseApp.showAlertDialog("error", "Error", "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", true);
                }
            } catch (Exception ex) {
                baseApp.showAlert("Error", "Ocurrió un error, reporta el siguiente error al Dpto de Sistemas: " + ex);
            }

            if (barLoading.isShowing()) {
                barLoading.dismiss();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads everything each time the screen returns to the foreground, such as after a scan
        // or the instruction sheet; the defect list is reset to the lot tab and the operator
        // spinner is not refreshed.
        setInfoInspection();
        changeRecyclerViewsDefects("lot");
        initRecyclerViewData();

        refreshTotalPieces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance currently held in the field, which may be one opened by a realm swap
        // rather than the one opened in onCreate.
        realm.close();
    }
}
