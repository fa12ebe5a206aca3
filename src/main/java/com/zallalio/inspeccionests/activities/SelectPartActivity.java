/*
 * Looks up a contract number typed by the user and then lists that contract's parts in a bottom
 * sheet. When a connection is available it uses a stored procedure; otherwise it uses the local
 * Realm copy. Entry points hand a method name to backgroundProcess or backgroundProcessOffline.
 * These disable the contract field, show a loading indicator and, after one second, run that
 * method on the main thread. The lookup and load steps share contract, partsList (online),
 * listsParts (offline) and nPartPosition, which sets where the list first scrolls. The Realm field
 * is swapped for a fresh default instance before each offline query and closed in onDestroy.
 */
package com.zallalio.inspeccionests.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.adapters.AdapterParts;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.ConnectionClass;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.MyDividerItemDecoration;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Contracts;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.Plants;

import io.realm.Realm;
import io.realm.RealmResults;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class SelectPartActivity extends AppCompatActivity{

    EditText editTxtContract;
    TextView txtNameClient, txtPlant, txtDateStatus, txtViewInfo;
    ImageView imgBtnSearch;
    Button imgBtnNext;
    BottomSheetDialog menuBottomSheet;
    ProgressBar progressLoading;
    LinearLayout layoutInfoContract, layoutLoading;
    RelativeLayout layoutNotInfo;
    /**
     * nContract and nPart come from intent extras, nUser from the stored "user" preference.
     * contract holds the number last parsed from the text field, and nPartPosition is the list row
     * to scroll to when the parts sheet opens.
     */
    int nContract, nPart, nUser, nPartPosition, contract, seconds = 0;
    RecyclerView recyclerParts;
    ProgressDialog barLoading;
    Handler handler;
    /**
     * Replaced by a fresh default instance before each offline query; the replaced one is closed
     * at that point, and the last one is closed in onDestroy.
     */
    private Realm realm;
    private RealmResults<Plants> plants;
    private RealmResults<Contracts> contracts;
    /**
     * Live Realm results for the contract's parts, set by loadPartsContractOffline and shown by
     * showBottomParts when offline.
     */
    private RealmResults<Parts> listsParts;

    FunctionsApp functionsapp = new FunctionsApp(this);
    BaseApp baseApp = new BaseApp(this);
    SPClass spClass = new SPClass(this);

    /**
     * Filled only by loadPartsContractOnline from the stored procedure's third result set; shown
     * by showBottomParts when online.
     */
    ArrayList<Parts> partsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_part);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        // Realm has to be initialised before getDefaultInstance can return an instance.
        Realm.init(this);
        realm = Realm.getDefaultInstance();
        nUser = spClass.intGetSP("user");
        editTxtContract = findViewById(R.id.editTxtContract);
        txtNameClient = findViewById(R.id.txtNameClient);
        txtPlant = findViewById(R.id.txtPlant);
        txtDateStatus = findViewById(R.id.txtDateStatus);
        txtViewInfo = findViewById(R.id.txtViewInfo);
        imgBtnSearch = findViewById(R.id.imgBtnSearch);
        imgBtnNext = findViewById(R.id.imgBtnNext);
        progressLoading = findViewById(R.id.progressLoading);
        layoutInfoContract = findViewById(R.id.layoutInfoContract);
        layoutNotInfo = findViewById(R.id.layoutNotInfo);
        layoutLoading = findViewById(R.id.layoutLoading);
        barLoading=new ProgressDialog(this);

        layoutLoading.setVisibility(View.GONE);
        layoutInfoContract.setVisibility(View.GONE);
        layoutNotInfo.setVisibility(View.VISIBLE);

        // Only the key-down of Enter or D-pad center starts a search, so one press does not search
        // twice. Returning true consumes those keys; returning false lets every other key reach
        // the text field.
        editTxtContract.setOnKeyListener((view, keyCode, result) -> {
            if (result.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if(functionsapp.isOnlineConnection()){
                        backgroundProcess("searchContractOnline", "layout");
                    }else{
                        backgroundProcessOffline("searchContractOffline", "layout");
                    }
                    return true;
                }
            }
            return false;
        });

        imgBtnNext.setOnClickListener(v -> {
            // Starts the list at the top, dropping any position worked out from the nPart extra.
            nPartPosition = 0;
            if(functionsapp.isOnlineConnection()){
                backgroundProcess("loadPartsContractOnline", "layout");
            }else{
                backgroundProcessOffline("loadPartsContractOffline", "layout");
            }
        });
        imgBtnSearch.setOnClickListener(v -> {
            functionsapp.goSearchContractActivity();
        });

        if(getIntent().getExtras()!=null){
            // getInt yields 0 when the key is absent, and 0 is treated as "no contract given".
            nContract=getIntent().getExtras().getInt("nContract");
        }
        if(getIntent().getExtras()!=null){
            nPart=getIntent().getExtras().getInt("nPart");
            // Finds the index of the requested part among the contract's locally stored parts so
            // the sheet can scroll to it. For example, with stored parte values 5, 7, 9 and nPart
            // 7, the loop stops at x = 1 and nPartPosition becomes 1. If nothing matches, it stays
            // 0.
            if(nPart != 0){
                nPartPosition = 0;
                RealmResults<Parts> parts = realm.where(Parts.class).equalTo("contrato", nContract).findAll();
                if(parts.size() > 0){
                    for (int x = 0; x < parts.size(); x++) {
                        if (parts.get(x).getParte() == nPart) {
                            nPartPosition = x;
                            break;
                        }
                    }
                }else{
                    nPartPosition = 0;
                }
            }
        }
        // Both steps are posted with the same one-second delay on the main looper, so they run in
        // posting order: the contract search runs before the parts load. The parts load reads the
        // contract from the text field set just above.
        if(nContract!=0){
            editTxtContract.setText(Integer.toString(nContract));
            if(functionsapp.isOnlineConnection()){
                backgroundProcess("searchContractOnline", "layout");
                backgroundProcess("loadPartsContractOnline", "layout");
            }else{
                backgroundProcessOffline("searchContractOffline", "layout");
                backgroundProcessOffline("loadPartsContractOffline", "layout");
            }
        }
        // Runs after any automatic search has been posted. With no contracts stored locally it
        // sends the user to the menu, since neither path has data to work with.
        if(functionsapp.countContractsLoaded() == 0){
            functionsapp.goMenuActivity();
            baseApp.showToast("Primero carga los datos antes de intentar crear una nueva Inspección.");
        }
        baseApp.closeKeyboard();
    }



    /**
     * Reads the first two results of the Consulta_Contrato_Android procedure. Result 0 carries a
     * "total" count and result 1 the contract details, which are read only when that count is
     * above zero. An empty field resets the screen. Non-numeric text makes Integer.valueOf throw,
     * and the outer catch turns that into a toast.
     */
    public void searchContractOnline(){
        int cantRs = 0, totalReg = 0;
        try {
            ConnectionClass connectionClass = new ConnectionClass(getApplicationContext());
            if (connectionClass.ConnectionMDS() != null) {
                PreparedStatement loComando = baseApp.execute_SP("EXECUTE TS.dbo.Consulta_Contrato_Android ?");
                String contractText = editTxtContract.getText().toString();
                if( contractText.length() == 0){
                    resetDefault();
                }else if (loComando == null) {
                    baseApp.showSnackBar("Error al Crear SP Consulta_Contrato_Android");
                } else {
                    contract = Integer.valueOf(contractText);
                    // Closes the statement once every result has been walked, including when the
                    // loop throws.
                    try (loComando) {
                        loComando.setInt(1, contract);
                        boolean excResult = loComando.execute();
                        // Follows the JDBC multiple-results protocol. execute and getMoreResults
                        // return true for a result set and false for an update count. The sequence
                        // ends only when a false is paired with getUpdateCount of -1. cantRs
                        // counts every result, update counts included, so the indexes checked
                        // above rely on the procedure's output order.
                        while (true) {
                            if (excResult) {
                                if ( cantRs == 0 ){
                                    ResultSet Datos = loComando.getResultSet();
                                    while (Datos.next()) {
                                        totalReg = Datos.getInt("total");
                                        baseApp.showLog("" + totalReg);
                                        // A zero total means the contract does not exist, so
                                        // not-found text is shown and the details result is
                                        // skipped because totalReg stays 0.
                                        if (totalReg == 0) {
                                            txtNameClient.setText("No se encontró el contrato escrito");
                                            txtPlant.setText("No se encontró el contrato escrito");
                                            txtDateStatus.setText("No se encontró el contrato escrito");
                                            layoutInfoContract.setVisibility(View.GONE);
                                            layoutNotInfo.setVisibility(View.VISIBLE);
                                            txtViewInfo.setVisibility(View.GONE);
                                            imgBtnNext.setVisibility(View.VISIBLE);
                                            baseApp.showToast("No se encontró el contrato seleccionado.");
                                        }
                                    }
                                    Datos.close();
                                } if( cantRs == 1 && totalReg > 0 ) {
                                    ResultSet Datos = loComando.getResultSet();
                                    while (Datos.next()) {
                                        txtNameClient.setText(Datos.getString("nombre_cliente").trim());
                                        txtPlant.setText(Datos.getString("nombre_planta").trim());
                                        txtDateStatus.setText(Datos.getString("fecha_inicio") +" "+ Datos.getString("estado_actual"));
                                        layoutInfoContract.setVisibility(View.VISIBLE);
                                        layoutNotInfo.setVisibility(View.GONE);
                                        txtViewInfo.setVisibility(View.VISIBLE);
                                        imgBtnNext.setVisibility(View.VISIBLE);
                                    }
                                    Datos.close();
                                }
                            } else {
                                int updateCount = loComando.getUpdateCount();
                                if (updateCount == -1) {
                                    break;
                                }
                                baseApp.showLog("" + "Result {} is just a count: {}" + cantRs + ", " + updateCount);
                            }
                            cantRs++;
                            excResult = loComando.getMoreResults();
                        }
                    } catch (Exception e) {
                        baseApp.showToast("Error al buscar un contrato");
                    }
                    txtViewInfo.setVisibility(View.VISIBLE);
                    // stopBackgroundProcess only acts while an indicator is visible, so calling it
                    // here, again below and again from the posted task is harmless.
                    stopBackgroundProcess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            baseApp.showToast("Ocurrió el error" + e);
        }
        stopBackgroundProcess();
        statusControlls(true);
    }

    /**
     * Looks up the contract in the local Realm copy and fills the same fields as the online
     * search, using the first match. An empty or non-numeric field makes Integer.valueOf throw,
     * which ends up in the generic toast.
     */
    public void searchContractOffline(){

        try {
            // Takes the default Realm instance again and closes the one it replaces.
            Realm previous = realm;
            realm = Realm.getDefaultInstance();
            previous.close();
            contracts = realm.where(Contracts.class).equalTo("contrato", Integer.valueOf(editTxtContract.getText().toString())).findAll();

            if(contracts.size() > 0){
                txtNameClient.setText(contracts.get(0).getNombre_cliente().trim());
                txtDateStatus.setText(contracts.get(0).getFecha() +" "+ contracts.get(0).getEstado_actual());
                txtPlant.setText(contracts.get(0).getNombre_planta().trim());
                layoutInfoContract.setVisibility(View.VISIBLE);
                layoutNotInfo.setVisibility(View.GONE);
                txtViewInfo.setVisibility(View.VISIBLE);
                imgBtnNext.setVisibility(View.VISIBLE);
            }else{
                txtNameClient.setText("No se encontró el contrato buscado");
                txtPlant.setText("No se encontró el contrato buscado");
                txtDateStatus.setText("No se encontró el contrato buscado");
                layoutInfoContract.setVisibility(View.GONE);
                layoutNotInfo.setVisibility(View.VISIBLE);
                txtViewInfo.setVisibility(View.GONE);
                imgBtnNext.setVisibility(View.VISIBLE);
                baseApp.showSnackBar("No se encontró el contrato buscado");
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió un error");
            baseApp.showLog("Error: "+ex);
        }
    }

    /**
     * Runs the same procedure as the online search but keeps only the third result (index 2), the
     * contract's parts. It rebuilds partsList from it and opens the sheet when any part was read.
     * The log line runs before contract is reparsed, so it shows the value left by the previous
     * step.
     */
    public void loadPartsContractOnline(){
        baseApp.showLog("Descargando partes del contrato: " + contract +" ...");
        int cantRs = 0;
        // Parsed outside the try blocks, so a non-numeric field throws into the catch of the
        // posted task in backgroundProcess.
        contract = Integer.valueOf(editTxtContract.getText().toString());
        // The contract is saved to preferences before the zero check, so even a 0 gets stored.
        spClass.intSetSP("nContract", contract);
        if( contract == 0 ){
            baseApp.showToast("Ocurrió un error al detectar el contrato seleccionado, inténtalo de nuevo");
            imgBtnNext.setVisibility(View.GONE);
            txtViewInfo.setVisibility(View.GONE);
        }else{
            PreparedStatement loComando = baseApp.execute_SP("EXECUTE TS.dbo.Consulta_Contrato_Android ?");
            if (loComando == null) {
                baseApp.showToast("Error al Crear SP Consulta_Contrato_Android");
            } else {
                try {
                    if( partsList != null )
                        partsList.clear(); //Limpiamos
                    try (loComando) {
                        loComando.setInt(1, contract);
                        boolean excResult = loComando.execute();
                        while (true) {
                            if (excResult) {
                                if ( cantRs == 2 ){ //Partes del contrato
                                    ResultSet Datos = loComando.getResultSet();
                                    while (Datos.next()) {
                                        // Each row becomes a Parts object tagged with the current
                                        // user number from preferences.
                                        Parts parts = new Parts(Datos.getInt("contrato"), Datos.getInt("parte"), Datos.getInt("hoja"), Datos.getString("numero_parte")
                                                , Datos.getString("nombre_parte"), Datos.getString("descripcion_problema"), Datos.getDouble("cantidad_inventario"), nUser);
                                        partsList.add(parts);
                                        baseApp.showLog(Datos.getInt("parte")+" parte cargada");
                                    }
                                    Datos.close();
                                }
                            } else {
                                int updateCount = loComando.getUpdateCount();
                                if (updateCount == -1) {
                                    break;
                                }
                                baseApp.showLog("" + "Result {} is just a count: {}" + cantRs + ", " + updateCount);
                            }
                            cantRs++;
                            excResult = loComando.getMoreResults();
                        }
                    } catch (Exception e) {
                        baseApp.showToast("Error al descargar las partes de un Contrato");
                    }
                    if(partsList.size() == 0){
                        baseApp.showToast("No se encontraron Partes para cargar.");
                        baseApp.showLog("No se encontraron Partes para cargar");
                    }else{
                        baseApp.showLog(partsList.size() + " Partes cargadas");
                        showBottomParts(); //Detalle de las partes
                    }
                }catch (Exception ex){
                    baseApp.showAlert("Error","Error en SP Consulta_Contrato_Android, reporta el siguiente error al departamento de Sistemas: "+ ex);
                }
                stopBackgroundProcess();
                statusControlls(true);
            }
        }
    }

    /**
     * Queries the stored parts for the typed contract into listsParts, saves the contract to
     * preferences and opens the sheet. Unlike the online path, it opens the sheet even when the
     * query finds no parts.
     */
    public void loadPartsContractOffline(){
        try {
            Realm previous = realm;
            realm = Realm.getDefaultInstance();
            previous.close();
            contract = Integer.valueOf(editTxtContract.getText().toString());
            this.listsParts = realm.where(Parts.class).equalTo("contrato", contract).findAll();
            spClass.intSetSP("nContract", contract);
            showBottomParts();
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error:: "+ex);
        }

    }

    /**
     * Builds a new bottom sheet on every call and fills its RecyclerView. The scroll position is
     * set before the adapter is attached; the layout manager keeps it as a pending position and
     * uses it at the first layout.
     */
    public void showBottomParts(){
        Realm previous = realm;
        realm = Realm.getDefaultInstance();
        previous.close();
        menuBottomSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        menuBottomSheet.setContentView(R.layout.bottom_sheet_parts);
        menuBottomSheet.setTitle("Seleccione una opción");
        menuBottomSheet.show();
        recyclerParts = menuBottomSheet.findViewById(R.id.recyclerParts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerParts.setLayoutManager(layoutManager);
        recyclerParts.setItemAnimator(new DefaultItemAnimator());
        recyclerParts.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));
        layoutManager.scrollToPositionWithOffset(nPartPosition, 20);
        baseApp.showLog("position: "+nPartPosition);

        // The list is picked by the connection state right now, not by the loader that ran. The
        // state must still match that loader, or the other, possibly stale or empty, list is
        // shown.
        AdapterParts adapterParts;
        if ( functionsapp.isOnlineConnection() ){
            adapterParts = new AdapterParts(this, partsList);
        }else {
            adapterParts = new AdapterParts(this, listsParts);
        }
        recyclerParts.setAdapter(adapterParts);
    }

    /**
     * menuBottomSheet is null until showBottomParts has run once, so the null check covers closing
     * before any sheet was shown.
     */
    public void closeMenuBottom(){
        try{
            if(menuBottomSheet != null)
                menuBottomSheet.dismiss();
        }catch (Exception ex){
            baseApp.showToast("Ocurrió un error inesperado, "+ex);
        }
    }

    /**
     * Puts the screen back in its "no contract" state: placeholder texts, contract cleared to 0,
     * Next button hidden, info panel swapped for the empty panel.
     */
    public void resetDefault(){
        txtNameClient.setText("Busca un contrato antes de ver algo aquí...");
        txtPlant.setText("Busca un contrato antes de ver algo aquí...");
        txtDateStatus.setText("Busca un contrato antes de ver algo aquí...");
        contract=0;
        editTxtContract.setText("");
        progressLoading.setVisibility(View.INVISIBLE);
        txtViewInfo.setVisibility(View.GONE);
        imgBtnNext.setVisibility(View.GONE);
        layoutInfoContract.setVisibility(View.GONE);
        layoutNotInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Repaints the layoutPart view of every row that currently has a holder with colorAccent.
     * Positions for which getViewByPosition returns null are skipped. If no sheet has been shown
     * yet, recyclerParts is null and the resulting exception is reported through the alert.
     */
    public void deleteBackgroundParts(){
        try{
            if( recyclerParts.getAdapter() != null){
                int num = recyclerParts.getAdapter().getItemCount();
                for(int x = 0; x < num; x++) {
                    AdapterParts.PartsViewHolder holder = ((AdapterParts) recyclerParts.getAdapter()).getViewByPosition(x);
                    if(holder != null){
                        LinearLayout linearLayout = holder.itemView.findViewById(R.id.layoutPart);
                        linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                    }
                }
            }
        }catch(Exception ex){
            baseApp.showAlert("Error", "Ocurrió el error: "+ ex);
        }
    }

    /**
     * Only the contract field is enabled or disabled; the buttons stay usable while a step runs.
     */
    public void statusControlls(boolean status){
        try {
            editTxtContract.setEnabled(status);
        }catch(Exception ex){
            baseApp.showToast("Ocurrió el error "+ex);
        }
    }

    /**
     * typeLoad picks the indicator: "layout" shows the waiting panel, "progress" the progress bar
     * and "bar" a non-cancelable dialog. The named step runs on the main looper after one second.
     * It runs only if baseApp reports both the server and the device as reachable; otherwise an
     * error dialog is shown instead.
     */
    public void backgroundProcess(String process, String typeLoad){
        statusControlls(false);
        switch (typeLoad){
            case "layout": //globo que pide espera con layout
                layoutLoading.setVisibility(View.VISIBLE);
                break;
            case "progress": //enseña progressBar
                progressLoading.setVisibility(View.VISIBLE);
                break;
            case "bar": //enseña ProgressDialog
                barLoading.setMessage("Espera unos momentos...");
                barLoading.setCancelable(false);
                barLoading.show();
                break;
            default:
                return;
        }
        // seconds is reset here, but no code in this class reads it afterwards.
        seconds = 0;
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            try{
                if( baseApp.verifyServerConnection() ){
                    if (baseApp.isOnline(this)) {
                        switch (process) {
                            case "searchContractOnline":
                                searchContractOnline();
                                break;
                            case "loadPartsContractOnline":
                                loadPartsContractOnline();
                                break;
                            default:
                                return;
                        }
                    } else {
                        baseApp.showAlertDialog("error", "Error", "Prende tu señal de datos o conéctate a una red WIFI para poder descargar los datos", true);
                    }
                }else{
                    baseApp.showAlertDialog("error", "Error", "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", true);
                }
            }catch(Exception ex){
                baseApp.showAlert("Error","Ocurrió un error, reporta el siguiente error al Dpto de Sistemas: "+ ex);
            }
            // Runs after the step or its error dialog, so the indicator is hidden and the contract
            // field re-enabled whichever way the step ended.
            stopBackgroundProcess();
            statusControlls(true);
        },1000); //1000= 1 second
    }

    /**
     * Same indicator handling and one-second delay as backgroundProcess, but with no server or
     * network check, because the offline steps read only the local Realm copy.
     */
    public void backgroundProcessOffline(String process, String typeLoad){
        statusControlls(false);
        switch (typeLoad){
            case "layout": //globo que pide espera con layout
                layoutLoading.setVisibility(View.VISIBLE);
                break;
            case "progress": //enseña progressBar
                progressLoading.setVisibility(View.VISIBLE);
                break;
            case "bar": //enseña ProgressDialog
                barLoading.setMessage("Espera unos momentos...");
                barLoading.setCancelable(false);
                barLoading.show();
                break;
            default:
                return;
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            try{
                switch (process) {
                    case "searchContractOffline":
                        searchContractOffline();
                        break;
                    case "loadPartsContractOffline":
                        loadPartsContractOffline();
                        break;
                    default:
                        return;
                }
            }catch(Exception ex){
                baseApp.showAlert("Error","Ocurrió un error, reporta el siguiente error al Dpto de Sistemas: "+ ex);
            }
            stopBackgroundProcess();
            statusControlls(true);
        },1000); //1000= 1 second
    }

    /**
     * Hides all three indicators together whenever any one of them is showing, so callers need not
     * know which kind backgroundProcess chose.
     */
    public void stopBackgroundProcess(){
        if( barLoading.isShowing() || progressLoading.getVisibility() == View.VISIBLE || layoutLoading.getVisibility() == View.VISIBLE ){
            barLoading.dismiss();
            progressLoading.setVisibility(View.INVISIBLE);
            layoutLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // With no break, control falls through to the super call even after handling the up
        // button.
        switch (id) {
            //called when up button of Action Bar is pressed
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        functionsapp.goMenuActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
