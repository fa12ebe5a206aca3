/*
 * Builds an on-screen report of the current user's inspections within a date range, summing piece
 * counts per part, or per part and lot, into OK, NOK and chosen-defect lists. onCreate wires the
 * views, check boxes and date pickers, sets the starting dates and defaults, and attaches a
 * contract-field watcher that reloads the defect spinner through populateSpinnerDefects. The
 * consult button runs getListInspections, which queries Realm, filters by contract, merges rows
 * with containsPart and posicionElement, and binds each list to its RecyclerView with a total. The
 * check box listeners only store flags that getListInspections reads later, and the selected
 * defect is resolved against listDefects from the most recent spinner load. One Realm instance is
 * held in the realm field; it is swapped on each consult and closed in onDestroy.
 */
package com.zallalio.inspeccionests.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.adapters.AdapterReportInspections;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.MyDividerItemDecoration;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.InspectionsRows;
import com.zallalio.inspeccionests.models.TypeDefects;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Report screen for inspections; the RealmChangeListener contract is met by onChange near the end
 * of the class.
 */
public class ReportInspectionsActivity extends AppCompatActivity implements RealmChangeListener<RealmResults<Inspections>> {

    /**
     * View references, all assigned in onCreate from activity_report_inspections; every other
     * method assumes onCreate has already run.
     */
    EditText editTxtDateFrom, editTxtDateTo, editTxtContract;
    Spinner spinnerDefect;
    CheckBox checkBoxContracts, checkPiecesOK, checkPiecesNOK, checkDefect, checkGroupLot;
    TextView txtViewTotal,  txtViewTotalOK, txtViewTotalNOK, txtViewTotalDefect, txtViewTitleDefect;
    Button btnConsult;
    RecyclerView recyclerPiecesOK, recyclerPiecesNOK, recyclerPiecesDefect;
    LinearLayout layoutOK, layoutNOK, layoutDefect;
    FloatingActionButton fbtnBack;

    //Lists
    private RealmResults<Inspections> listInspections;
    /**
     * Inspections kept after the contract filter, rebuilt as a new list on each consult.
     */
    ArrayList<Inspections> inspections;
    /**
     * Merged rows per category; each entry is unique by part, or by part and lot when grouping by
     * lot. Each list is recreated on every consult, so rows never carry over between runs.
     */
    ArrayList<InspectionsRows> piecesOk, piecesNOK, piecesDefect;
    /**
     * Defect types from the last populateSpinnerDefects call, in the same order as the spinner
     * entries, so the spinner's selected position indexes straight into it.
     */
    private RealmResults<TypeDefects> listDefects;

    /**
     * Mirror the check boxes; written only by their listeners and by defaults, and read by
     * getListInspections when the consult runs.
     */
    boolean allContractsChecked, piecesOkChecked, piecesNOKChecked, piecesDefectChecked, groupLotChecked;
    /**
     * The totals are reset to 0 by defaults and at the start of each consult. defectValue holds
     * the tipo_defecto of the selected spinner entry and stays 0 until a consult runs with the
     * defect box checked.
     */
    int nUser, totalOK, totalNOK, totalDefect, totalRows, defectValue = 0;
    /**
     * Label of the selected defect, shown in the defect total; cleared to an empty string by
     * defaults and at the start of each consult.
     */
    String nameDefect;

    /**
     * Helpers built at field initialisation with this activity, before onCreate runs.
     */
    BaseApp baseApp = new BaseApp(this);

    FunctionsApp functionsapp = new FunctionsApp(this);

    SPClass spClass = new SPClass(this);

    /**
     * Replaced on each consult and closed in onDestroy, so it always refers to the most recently
     * opened instance.
     */
    private Realm realm;

    /**
     * Each holds the date picked in its dialog and seeds that dialog's initial date; both start at
     * the moment the activity object is created.
     */
    final Calendar myCalendarFrom = Calendar.getInstance();
    final Calendar myCalendarTo = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_inspections);

        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        // Realm.init must run before getDefaultInstance; the instance opened here is later swapped
        // out in getListInspections.
        Realm.init(this);
        realm = Realm.getDefaultInstance();

        //get the principal user
        nUser = spClass.intGetSP("user");

        layoutOK = findViewById(R.id.layoutOK);
        layoutNOK = findViewById(R.id.layoutNOK);
        layoutDefect = findViewById(R.id.layoutDefect);

        recyclerPiecesOK = findViewById(R.id.recyclerPiecesOK);
        recyclerPiecesNOK = findViewById(R.id.recyclerPiecesNOK);
        recyclerPiecesDefect = findViewById(R.id.recyclerPiecesDefect);

        txtViewTotal = findViewById(R.id.txtViewTotal);
        txtViewTotalOK = findViewById(R.id.txtViewTotalOK);
        txtViewTotalNOK = findViewById(R.id.txtViewTotalNOK);
        txtViewTotalDefect = findViewById(R.id.txtViewTotalDefect);
        txtViewTitleDefect = findViewById(R.id.txtViewTitleDefect);

        editTxtContract = findViewById(R.id.editTxtContract);
        editTxtDateFrom = findViewById(R.id.editTxtDateFrom);
        editTxtDateTo = findViewById(R.id.editTxtDateTo);

        checkBoxContracts = findViewById(R.id.checkBoxContracts);
        checkPiecesOK = findViewById(R.id.checkPiecesOK);
        checkPiecesNOK = findViewById(R.id.checkPiecesNOK);
        checkDefect = findViewById(R.id.checkDefect);
        checkGroupLot = findViewById(R.id.checkGroupLot);

        spinnerDefect = findViewById(R.id.spinnerDefect);

        btnConsult = findViewById(R.id.btnConsult);
        fbtnBack = findViewById(R.id.fbtnBack);

        /// ---- Recycler ---- ///
        GridLayoutManager layoutManagerOK = new GridLayoutManager(this, 1);
        recyclerPiecesOK.setLayoutManager(layoutManagerOK);
        recyclerPiecesOK.setLayoutManager(layoutManagerOK);
        recyclerPiecesOK.setItemAnimator(new DefaultItemAnimator());
        recyclerPiecesOK.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));

        GridLayoutManager layoutManagerNOK = new GridLayoutManager(this, 1);
        recyclerPiecesNOK.setLayoutManager(layoutManagerNOK);
        recyclerPiecesNOK.setLayoutManager(layoutManagerNOK);
        recyclerPiecesNOK.setItemAnimator(new DefaultItemAnimator());
        recyclerPiecesNOK.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));

        GridLayoutManager layoutManagerDefect = new GridLayoutManager(this, 1);
        recyclerPiecesDefect.setLayoutManager(layoutManagerDefect);
        recyclerPiecesDefect.setLayoutManager(layoutManagerDefect);
        recyclerPiecesDefect.setItemAnimator(new DefaultItemAnimator());
        recyclerPiecesDefect.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));

        //Disable scroll in Recyclers
        recyclerPiecesOK.setVerticalScrollBarEnabled(false);
        recyclerPiecesOK.setHorizontalScrollBarEnabled(false);
        recyclerPiecesOK.setNestedScrollingEnabled(false);

        recyclerPiecesNOK.setVerticalScrollBarEnabled(false);
        recyclerPiecesNOK.setHorizontalScrollBarEnabled(false);
        recyclerPiecesNOK.setNestedScrollingEnabled(false);

        recyclerPiecesDefect.setVerticalScrollBarEnabled(false);
        recyclerPiecesDefect.setHorizontalScrollBarEnabled(false);
        recyclerPiecesDefect.setNestedScrollingEnabled(false);

        //Evento check Contratos
        checkBoxContracts.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    // Checking or unchecking All contracts clears the contract field; the cleared
                    // text fires the watcher below, which reloads the spinner with the empty text
                    // read as contract 0.
                    editTxtContract.setEnabled(!isChecked);
                    editTxtContract.setText("");
                    allContractsChecked = isChecked;
                }
        );

        //Evento check Piezas Ok
        checkPiecesOK.setOnCheckedChangeListener(
                (buttonView, isChecked) -> piecesOkChecked = isChecked
        );

        //Evento check Piezas NOK
        checkPiecesNOK.setOnCheckedChangeListener(
                (buttonView, isChecked) -> piecesNOKChecked = isChecked
        );

        //Evento Check Piezas con defecto
        checkDefect.setOnCheckedChangeListener(
                (buttonView, isChecked) -> piecesDefectChecked = isChecked
        );

        //EvenChecked by Group Lot
        checkGroupLot.setOnCheckedChangeListener(
                (buttonView, isChecked) -> groupLotChecked = isChecked
        );

        //Fecha Inicial DatePickers
        DatePickerDialog.OnDateSetListener dateFrom = (view, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
            myCalendarFrom.set(Calendar.YEAR, year);
            myCalendarFrom.set(Calendar.MONTH, monthOfYear);
            myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Rewrites the From text, which is what getListInspections parses; the Calendar itself
            // is not read there.
            updateLabelDateFrom();
        };

        //Fecha Final DatePickers
        DatePickerDialog.OnDateSetListener dateTo = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendarTo.set(Calendar.YEAR, year);
            myCalendarTo.set(Calendar.MONTH, monthOfYear);
            myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelDateTo();
        };

        // The dialog opens at myCalendarFrom, which starts at the current date. The From text
        // written by initialLabelDates is not read back into it.
        editTxtDateFrom.setOnClickListener(v -> new DatePickerDialog(ReportInspectionsActivity.this, dateFrom, myCalendarFrom
                .get(Calendar.YEAR), myCalendarFrom.get(Calendar.MONTH),
                myCalendarFrom.get(Calendar.DAY_OF_MONTH)).show());

        // Opens at myCalendarTo, which starts at the current date, the same day initialLabelDates
        // writes into the To field.
        editTxtDateTo.setOnClickListener(v -> new DatePickerDialog(ReportInspectionsActivity.this, dateTo, myCalendarTo
                .get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                myCalendarTo.get(Calendar.DAY_OF_MONTH)).show());

        //Set first dates (from -> yesterday, to -> Today)
        initialLabelDates();

        //First defaults
        defaults(true);

        //Change text from Contract
        editTxtContract.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every keystroke, so the spinner is requeried for each partial number;
                // typing 12 loads contract 1 and then contract 12.
                populateSpinnerDefects();
            }
        });

        //Btn Consult
        btnConsult.setOnClickListener(v -> getListInspections());

        //Back button
        fbtnBack.setOnClickListener(v -> backFunction());

    }// Oncreate

    /**
     * Reloads the defect spinner for the contract in editTxtContract. Non-numeric text makes
     * Integer.valueOf throw, and the catch reports it as an alert, leaving the spinner and
     * listDefects as they were.
     */
    public void populateSpinnerDefects(){
        try{

            int nContract = 0;

            // An empty field leaves nContract at 0, so the query then looks for defect types
            // stored with contrato 0.
            if(editTxtContract.getText().toString().length() > 0)
                nContract = Integer.valueOf(editTxtContract.getText().toString());

            //Array List
            List<String> listDefectsArray  = new ArrayList<String>();

            // Keeps defect types with a non-zero tipo_defecto for that contract; the result
            // replaces listDefects, which getListInspections indexes by spinner position.
            listDefects = realm.where(TypeDefects.class)
                    .notEqualTo("tipo_defecto", 0)
                    .notEqualTo("tipo_defecto", 0)
                    .equalTo("contrato", nContract)
                    .findAll();

            //if we don't have any defect type
            if(listDefects.size() == 0){
                // With no matches the spinner is disabled; its adapter is not replaced in this
                // branch.
                baseApp.showToast("No se encontraron No Conformidades para cargar.");
                spinnerDefect.setEnabled(false);
            }
            else{

                //populate Array List with the defect type names
                for (int i = 0; i < listDefects.size(); i++) {
                    // Names are added in listDefects order and trimmed, so spinner position i
                    // names listDefects.get(i).
                    listDefectsArray.add(listDefects.get(i).getNombre_tipo().trim());
                    baseApp.showLog(listDefects.get(i).getNombre_tipo().trim());
                }

                //Populate Spinner with Array List
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listDefectsArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A new adapter replaces the previous contract's entries, and the spinner is
                // enabled again in case an earlier empty result disabled it.
                spinnerDefect.setAdapter(adapter);
                spinnerDefect.setEnabled(true);
            }
        }
        catch(Exception ex){
            baseApp.showAlert("Error", "No se pudieron cargar las No Conformidades por este error: " + ex);
        }
    }

    /**
     * Hides the three result sections and the grand total and zeroes the totals. With all true it
     * also restores the starting check box state; onCreate passes true and the empty-result path
     * passes false so the user's choices survive.
     */
    public void defaults(boolean all){

        try{
            //Default layouts and txtviews
            layoutOK.setVisibility(View.GONE);
            layoutNOK.setVisibility(View.GONE);
            layoutDefect.setVisibility(View.GONE);
            txtViewTotal.setVisibility(View.GONE);

            //Inicial Values
            totalOK = 0;
            totalNOK = 0;
            totalDefect = 0;
            nameDefect = "";

            if(all){
                // setChecked fires the listeners above only when the state changes.
                // piecesOkChecked is also set directly, and the defect flag is cleared without
                // touching its box.
                checkPiecesOK.setChecked(true);
                checkPiecesNOK.setChecked(true);
                piecesOkChecked = true;
                piecesDefectChecked = false;
            }
        }
        catch(Exception ex){
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    /**
     * Writes the From picker's date into the From field in the same yyyy-MM-dd form that
     * initialLabelDates uses.
     */
    public void updateLabelDateFrom() {

        try{
            // getListInspections appends " 23:59:59" to the To text, so this label must hold only
            // the date.
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            editTxtDateFrom.setText(sdf.format(myCalendarFrom.getTime()));
        }
        catch(Exception ex){
            baseApp.showAlert("Error", "Reporta este error: " + ex);
        }
    }

    /**
     * Writes the To picker's date; getListInspections reads this text back, not myCalendarTo.
     */
    public void updateLabelDateTo() {

        try{
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            editTxtDateTo.setText(sdf.format(myCalendarTo.getTime()));
        }
        catch(Exception ex){
            baseApp.showAlert("Error", "Reporta este error: " + ex);
        }

    }

    /**
     * Sets the default range from yesterday to today, both written as yyyy-MM-dd text.
     */
    public void initialLabelDates(){

        String myFormat = "yyyy-MM-dd";

        try{

            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            Date currentTime = Calendar.getInstance().getTime();

            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calReturn = Calendar.getInstance();
            calReturn.add(Calendar.DATE, -1); //Subtracts one day
            // Calendar.add rolls across month and year boundaries, so on the first day of a month
            // the From date becomes the last day of the previous month.
            editTxtDateFrom.setText(dateFormat.format(calReturn.getTime()));
            editTxtDateTo.setText(sdf.format(currentTime));


        }
        catch(Exception ex){
            baseApp.showAlert("Error", "Reporta este error: " + ex);
        }
    }

    /**
     * Runs the report: it reads the filters from the fields and flags, queries the user's
     * inspections in the date range, merges piece counts and shows each enabled section. Any
     * exception, including unparsable dates or contract text, stops the run and shows the alert at
     * the end.
     */
    public void getListInspections(){

        // Holds the per-inspection defect count, which decides whether an inspection contributes
        // to the defect list.
        int totalPieces = 0;

        FunctionsApp functionsapp = new FunctionsApp(this);


        // Fresh lists on each run, so results from a previous consult never mix in.
        this.inspections = new ArrayList<>();
        piecesOk = new ArrayList<>();
        piecesNOK = new ArrayList<>();
        piecesDefect = new ArrayList<>();

        //InitialValues
        totalOK = 0;
        totalNOK = 0;
        totalDefect = 0;
        nameDefect = "";


        try {

            // The new instance is opened before the old one is closed, so realm never refers to a
            // closed instance between the two steps.
            Realm previous = realm;
            realm = Realm.getDefaultInstance();
            previous.close();
            // Both bounds are parsed from the field texts, not from the Calendar fields.
            Date dateFrom = baseApp.convertDateWOTime(editTxtDateFrom.getText().toString());
            // The upper bound is the To date at 23:59:59, the end of that day. between is
            // inclusive on both ends.
            Date dateTo = baseApp.convertDateFull(editTxtDateTo.getText().toString() + " 23:59:59");

            baseApp.showLog("Date1: " + dateFrom + ", date2: " + dateTo);

            // Only inspections of nUser inside the range, ordered by inspeccion ascending. This
            // order decides which inspection creates each merged row, and so the row order in each
            // list.
            listInspections = realm.where(Inspections.class)
                    .equalTo("user_id", nUser)
                    .between("fecha", dateFrom, dateTo)
                    .sort("inspeccion", Sort.ASCENDING)
                    .findAll();

            if (listInspections.size() > 0) {


                // All contracts takes every result. Otherwise a non-empty contract field filters
                // by the contract derived from each inspection's part, and an empty field leaves
                // inspections empty, so every checked section shows 0.
                if (allContractsChecked) { //Todos

                    //Populate Inspections Model
                    for (Inspections row : listInspections) {

                        // Builds a new Inspections from each result's getters rather than holding
                        // the query results themselves.
                        this.inspections.add(new Inspections(row.getInspeccion(), row.getParte(), row.getId_db(), row.getFolio_temp(), row.getLote(), row.getSerial(), row.getFecha_inicio(), row.getFecha_fin(), row.getFecha_enviada(), row.isEnviada(), row.getUser_id()));
                    }
                } else if (editTxtContract.getText().toString().length() > 0) {//Un contrato

                    // Non-numeric text throws here and is reported by the catch.
                    int nContract  = Integer.valueOf(editTxtContract.getText().toString());

                    //Populate Inspections Model
                    for (Inspections row : listInspections) {

                        // The contract comes from the part through getDataPart and is parsed as an
                        // int; an inspection is kept only when it equals the typed number.
                        if(Integer.parseInt(functionsapp.getDataPart(row.getParte(),"contrato")) == nContract) {
                            this.inspections.add(new Inspections(row.getInspeccion(), row.getParte(), row.getId_db(), row.getFolio_temp(), row.getLote(), row.getSerial(), row.getFecha_inicio(), row.getFecha_fin(), row.getFecha_enviada(), row.isEnviada(), row.getUser_id()));
                        }

                    }
                } else {
                    baseApp.showToast("Escribe un contrato válido.");
                }


                if(piecesDefectChecked) {

                    // Resolves the selected defect by spinner position, which depends on the
                    // spinner entries matching listDefects order as built in
                    // populateSpinnerDefects.
                    TypeDefects defect = listDefects.get(spinnerDefect.getSelectedItemPosition());
                    defectValue = defect.getTipo_defecto();
                    txtViewTitleDefect.setText(defect.getNombre_tipo());
                    nameDefect = defect.getNombre_tipo();
                }


                //Populate RecyclerViews
                for (Inspections row: inspections) {

                    // Without lot grouping, rows are keyed by part alone and carry an empty lot;
                    // with it, rows are keyed by part and lot, so part 7 in lots A and B gives two
                    // rows instead of one.
                    if(!groupLotChecked) {

                        if (piecesOkChecked) {

                            // The first inspection of a part creates its row and later ones add to
                            // it; two inspections of part 7 with 5 and 3 OK pieces give one row of
                            // 8 and a totalOK of 8.
                            if (!containsPart(piecesOk, row.getParte())) {

                                piecesOk.add(new InspectionsRows(row.getParte(), functionsapp.getTotalPieces(row.getInspeccion(), "ok"), ""));

                            } else {
                                int posInicial = 0;
                                // posicionElement is called only after containsPart found the
                                // part, so the returned index is a real match.
                                posInicial = posicionElement(piecesOk, row.getParte());
                                piecesOk.get(posInicial).setCantidad(piecesOk.get(posInicial).getCantidad() + functionsapp.getTotalPieces(row.getInspeccion(), "ok"));
                            }

                            // Adds every inspection's OK count, so totalOK equals the sum of the
                            // row quantities in piecesOk.
                            totalOK += functionsapp.getTotalPieces(row.getInspeccion(), "ok");
                        }

                        if (piecesNOKChecked) {

                            int posInicial = 0;

                            if (!containsPart(piecesNOK, row.getParte())) {

                                piecesNOK.add(new InspectionsRows(row.getParte(), functionsapp.getTotalPieces(row.getInspeccion(), "nok"), ""));
                            } else {
                                posInicial = posicionElement(piecesNOK, row.getParte());
                                piecesNOK.get(posInicial).setCantidad(piecesNOK.get(posInicial).getCantidad() + functionsapp.getTotalPieces(row.getInspeccion(), "nok"));
                            }

                            totalNOK += functionsapp.getTotalPieces(row.getInspeccion(), "nok");
                        }

                        if (piecesDefectChecked) {

                            // Counts this inspection's pieces with the selected defect type.
                            totalPieces = functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue); //Get total piezas con defecto
                            baseApp.showLog(row.getInspeccion() + ", " + defectValue + ", total: " + totalPieces);

                            // Inspections with no pieces of that defect add nothing, so parts
                            // without it get no row in the defect list.
                            if (totalPieces != 0) {
                                //Add Value to a Model
                                if (!containsPart(piecesDefect, row.getParte())) {
                                    piecesDefect.add(new InspectionsRows(row.getParte(), functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue), ""));

                                } else {

                                    int posInicial = 0;
                                    posInicial = posicionElement(piecesDefect, row.getParte());
                                    piecesDefect.get(posInicial).setCantidad(piecesDefect.get(posInicial).getCantidad() + functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue));
                                }

                                totalDefect += functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue);
                            }

                        }
                    }
                    else{

                        if (piecesOkChecked) {

                            // Same merge as above, but the key also includes the inspection's lot,
                            // which is stored on the new row.
                            if (!containsPart(piecesOk, row.getParte(), row.getLote())) {

                                piecesOk.add(new InspectionsRows(row.getParte(), functionsapp.getTotalPieces(row.getInspeccion(), "ok"), row.getLote()));

                            } else {
                                int posInicial = 0;
                                posInicial = posicionElement(piecesOk, row.getParte(), row.getLote());
                                piecesOk.get(posInicial).setCantidad(piecesOk.get(posInicial).getCantidad() + functionsapp.getTotalPieces(row.getInspeccion(), "ok"));
                            }

                            totalOK += functionsapp.getTotalPieces(row.getInspeccion(), "ok");
                        }

                        if (piecesNOKChecked) {

                            int posInicial = 0;

                            if (!containsPart(piecesNOK, row.getParte(), row.getLote())) {

                                piecesNOK.add(new InspectionsRows(row.getParte(), functionsapp.getTotalPieces(row.getInspeccion(), "nok"), row.getLote()));
                            } else {
                                posInicial = posicionElement(piecesNOK, row.getParte(), row.getLote());
                                piecesNOK.get(posInicial).setCantidad(piecesNOK.get(posInicial).getCantidad() + functionsapp.getTotalPieces(row.getInspeccion(), "nok"));
                            }

                            totalNOK += functionsapp.getTotalPieces(row.getInspeccion(), "nok");
                        }

                        if (piecesDefectChecked) {

                            totalPieces = functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue); //Get total piezas con defecto

                            if (totalPieces != 0) {
                                //Add Value to a Model
                                if (!containsPart(piecesDefect, row.getParte(), row.getLote())) {
                                    piecesDefect.add(new InspectionsRows(row.getParte(), functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue), row.getLote()));

                                } else {

                                    int posInicial = 0;
                                    posInicial = posicionElement(piecesDefect, row.getParte(), row.getLote());
                                    piecesDefect.get(posInicial).setCantidad(piecesDefect.get(posInicial).getCantidad() + functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue));
                                }

                                totalDefect += functionsapp.getTotalPiecesDefect(row.getInspeccion(), defectValue);
                            }

                        }

                    }

                }

                // Each checked section gets a new adapter over its list and is shown with its
                // total; each unchecked section is hidden.
                if (piecesOkChecked) {

                    AdapterReportInspections adapterReportInspections = new AdapterReportInspections(this, piecesOk);
                    recyclerPiecesOK.setItemAnimator(new DefaultItemAnimator());
                    recyclerPiecesOK.setAdapter(adapterReportInspections);

                    txtViewTotalOK.setVisibility(View.VISIBLE);
                    layoutOK.setVisibility(View.VISIBLE);
                    txtViewTotalOK.setText("Total Piezas OK: " + totalOK);

                } else {
                    txtViewTotalOK.setVisibility(View.GONE);
                    layoutOK.setVisibility(View.GONE);
                }

                if (piecesNOKChecked) {

                    AdapterReportInspections adapterReportInspections = new AdapterReportInspections(this, piecesNOK);
                    recyclerPiecesNOK.setItemAnimator(new DefaultItemAnimator());
                    recyclerPiecesNOK.setAdapter(adapterReportInspections);

                    txtViewTotalNOK.setVisibility(View.VISIBLE);
                    layoutNOK.setVisibility(View.VISIBLE);
                    txtViewTotalNOK.setText("Total Piezas NOK: " + totalNOK);

                } else {
                    txtViewTotalNOK.setVisibility(View.GONE);
                    layoutNOK.setVisibility(View.GONE);
                }

                if (piecesDefectChecked) {

                    AdapterReportInspections adapterReportInspections = new AdapterReportInspections(this, piecesDefect);
                    recyclerPiecesDefect.setItemAnimator(new DefaultItemAnimator());
                    recyclerPiecesDefect.setAdapter(adapterReportInspections);

                    txtViewTotalDefect.setVisibility(View.VISIBLE);
                    layoutDefect.setVisibility(View.VISIBLE);
                    // nameDefect is trimmed here because it holds the untrimmed getNombre_tipo
                    // value.
                    txtViewTotalDefect.setText("Total Piezas " + nameDefect.trim() + ": " + totalDefect);

                } else {
                    txtViewTotalDefect.setVisibility(View.GONE);
                    layoutDefect.setVisibility(View.GONE);
                }


                txtViewTotal.setVisibility(View.VISIBLE);
                // Adds the three category totals; an unchecked category contributes 0 because its
                // total was reset at the start, so 8 OK, 2 NOK and an unchecked defect box give
                // 10.
                txtViewTotal.setText("Total Piezas: " + (totalOK + totalNOK + totalDefect));

            } else {
                baseApp.showToast("No hay ninguna Inspección registrada.");
                // No inspections in range: defaults(false) hides the sections and zeroes the
                // totals but keeps the user's check box choices.
                defaults(false);
            }
        } catch (Exception ex) {
            baseApp.showAlert("Error", "Ocurrió un error al mostrar las inspecciones, reporta el siguiente error al departamento de Sistemas" + ex);
            // Also logs the exception under the ERR: tag, alongside the alert.
            Log.e("ERR:", "" + ex);
        }
    }

    /**
     * True when some row has the given part; parts are ints, so == compares their values.
     */
    public boolean containsPart(ArrayList<InspectionsRows> list, final int parte){

        return list.stream().filter(o -> o.getParte() == parte).findFirst().isPresent();
    }


    /**
     * Same test with the lot also required to match, compared by equals on each stored row's lot;
     * used only in lot-grouping mode.
     */
    public boolean containsPart(ArrayList<InspectionsRows> list, final int parte, String lot){

        return list.stream().filter(o -> o.getParte() == parte && o.getLote().equals(lot)).findFirst().isPresent();
    }

    /**
     * Returns the index of the last row with the given part, or 0 when none matches. Callers check
     * containsPart first, and because rows are unique per key, the last match is the only match.
     */
    public int posicionElement(ArrayList<InspectionsRows> list, int parte){

        int x;
        int posicion = 0;

        for (x=0; x < list.size(); x++){
            if(parte == list.get(x).getParte())
                posicion = x;
        }

        return posicion;
    }

    /**
     * Part-and-lot version of the same scan, with the same last-match and 0-when-absent results.
     */
    public int posicionElement(ArrayList<InspectionsRows> list, int part, String lot){

        int x;
        int posicion = 0;

        for (x=0; x < list.size(); x++){
            if(part == list.get(x).getParte() && lot.equals(list.get(x).getLote()))
                posicion = x;
        }

        return posicion;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Method to create the MENU
     * @param menu
     * @return true if success.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        FunctionsApp functionsapp = new FunctionsApp(this);

        // Inflating menu_report_inspections supplies the item handled as menu_list_inspections
        // below; returning true shows the menu.
        getMenuInflater().inflate(R.menu.menu_report_inspections, menu);

        return true;

    }

    /**
     * Method to return to perform the selected
     * @param item
     * @return true if success.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow closes the activity without the no-animation transition that backFunction
        // applies.
        if(id == android.R.id.home){
            finish();
        }

        else if (id == R.id.menu_list_inspections) {
            //Go to List Activity
            functionsapp.goListInspectionsActivity();
        }

        // Both handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // System back goes through backFunction, so it also skips the exit animation.
        backFunction();
    }

    public void backFunction(){
        finish();
        // Zero for both animations, called right after finish, removes the closing transition.
        overridePendingTransition(0, 0); //To dont show animation
    }

    /**
     * Left empty, so changes delivered here do not refresh the report; the screen only changes
     * when the consult button runs getListInspections.
     */
    @Override
    public void onChange(RealmResults<Inspections> results) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance currently held in realm, which after any consult is the one opened
        // in getListInspections.
        realm.close();
    }
}//Principal Class
