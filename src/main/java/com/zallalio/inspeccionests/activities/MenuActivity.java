/*
 * Runs the app's main menu and the two-way sync between the local Realm database and a database
 * server reached through stored procedures. A sync starts in syncData. When finished inspections
 * are still unsent, a confirmation dialog either gets a supervisor's approval through
 * checkAuthSyncInspections or skips the upload. syncDataTask then optionally runs
 * uploadInspections and uploadImages, refreshes the downloaded catalogs with loadAllData, and
 * chains saveImagesLocal to fetch defect reference images and reconcile files with rows. The
 * upload flattens inspections into pipe-separated fields and Ç-terminated records, tied together
 * by a temporary folio per inspection. State is shared through fields: messagesSync and
 * totalErrorsSync collect results across both tasks, and the realm field is reopened by several
 * methods on whichever thread calls them. A separate dialog records operator entry or exit through
 * loginOperator.
 */
package com.zallalio.inspeccionests.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Contracts;
import com.zallalio.inspeccionests.models.DefectsParts;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.InspectionsData;
import com.zallalio.inspeccionests.models.OperatorsLogins;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.PhotosInspections;
import com.zallalio.inspeccionests.models.Plants;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;
import com.zallalio.inspeccionests.models.StatusContracts;
import com.zallalio.inspeccionests.models.TypeDefects;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MenuActivity extends AppCompatActivity {

    /**
     * The three helpers are bound to this activity when the object is constructed, before onCreate
     * runs. Every method below reaches the server, preferences and UI messages through them.
     */
    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionapp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    /**
     * Assigned only by backgroundProcess; syncData posts through its own local Handler instead.
     */
    Handler handler;
    /**
     * barLoading covers the delayed work of backgroundProcess and barSyncData covers the
     * pre-checks in syncData; both are created once in onCreate and shown again on each use.
     */
    ProgressDialog barLoading, barSyncData;
    Button btnCancel, btnNext, btnDialogNotSyncInspections, btnDialogSave, btnDialogCancel;
    /**
     * editTxtUser and editTxtPassword are reassigned by both showLoginOperator and syncData, so
     * they point at whichever of the two dialogs was inflated last. loginOperator clears them, so
     * it relies on the operator dialog having been opened most recently.
     */
    EditText editTxtUser, editTxtPassword, editTxtContract, editTxtWorkingHours, editTxtPayHours;
    /**
     * alert holds the operator login dialog, which loginOperator dismisses on success; dialog
     * holds the sync confirmation, which checkAuthSyncInspections cancels once the supervisor is
     * approved.
     */
    AlertDialog alert, dialog;
    /**
     * Opened on the main thread in onCreate, but checkInspectionsPending, calculateTimeWorking,
     * deleteRealmIfNotExistImage and saveImagesLocal assign a fresh default instance to it. After
     * that it belongs to the thread that made the last assignment, which matters because
     * updateLocalPathDetail reads this field.
     */
    private Realm realm;
    /**
     * messagesSync collects the lines shown in the final result dialog of saveImagesLocal;
     * syncDataTask resets it to empty before each run. The three operator strings are copied from
     * the login dialog just before loginOperator runs.
     */
    String typeConnection, messagesSync, userOperator, passwordOperator, contractOperator;
    LinearLayout layoutDownloadData, layoutListInspections, layoutOperators,
            layoutAccount, layoutGoInspections, layoutSettingsServer;
    /**
     * nUser comes from the saved preferences and identifies this device's user to the server.
     * userSupervisor and passwordSupervisor carry the confirmation dialog's input into
     * checkAuthSyncInspections. totalErrorsSync is incremented only in loadAllData, at most once
     * per run.
     */
    int nUser, userSupervisor, totalErrorsSync;
    View popupDialogView;
    String passwordSupervisor;
    /**
     * Relative to the external storage root; both the image download and the orphan-file sweep
     * build the folder path from this same value.
     */
    String DIRECTORY_FILES = "InspeccionesTS/.Images_Defects";
    /**
     * Read by syncDataTask to decide whether to run the inspection and image upload steps before
     * downloading.
     */
    boolean uploadInspections = false;
    double totalPayHours = 0;
    /**
     * Filled by addToSplitDataInspections and addToSplitDefectsInspections while
     * generateSplitDetailsInspections loops, and by generateSplitImagesInspections. Each is then
     * sent as one stored-procedure parameter by uploadInspections, which clears the first two at
     * its start.
     */
    String stringSplitDataInspections, stringSplitDefectsInspections, stringSplitImagesInspections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getSupportActionBar().hide();

        // Runs before getDefaultInstance, which opens whatever default Realm configuration is in
        // place at that moment.
        baseApp.setUpRealmConfig();
        realm = Realm.getDefaultInstance();

        layoutGoInspections = findViewById(R.id.layoutGoInspections);
        layoutSettingsServer = findViewById(R.id.layoutSettingsServer);
        layoutDownloadData = findViewById(R.id.layoutDownloadData);
        layoutListInspections = findViewById(R.id.layoutListInspections);
        layoutOperators = findViewById(R.id.layoutOperators);
        layoutAccount = findViewById(R.id.layoutAccount);

        //Cargar las preferencias guardadas de Servidor
        nUser = SPClass.intGetSP("user");
        typeConnection = SPClass.strGetSP("typeConnection");

        // Each tile either opens another screen through FunctionsApp or starts a flow in this
        // activity: sync for the download tile and the operator dialog for the operators tile.
        layoutGoInspections.setOnClickListener(v -> {
            functionapp.goSelectPartActivity();
        });

        layoutSettingsServer.setOnClickListener(v -> {
            functionapp.goChangeConnection();
        });

        layoutDownloadData.setOnClickListener(v -> {
            syncData();
        });

        layoutListInspections.setOnClickListener(v -> {
            functionapp.goReportInspectionsActivity();
        });

        layoutOperators.setOnClickListener(v -> {
            showLoginOperator();
        });

        layoutAccount.setOnClickListener(v -> {
            functionapp.goAccountActivity();
        });

        // Built once here and reused, so later show calls only change their text and visibility.
        barSyncData = new ProgressDialog(this);
        barLoading = new ProgressDialog(this);

        // onResume calls this too, so on a fresh start it runs twice: once here and once when the
        // activity first resumes.
        functionapp.inInspectionVerify();

    }

    /**
     * Builds and shows the operator dialog and stores its inputs in activity fields, so
     * loginOperator can read them later when it runs through backgroundProcess. The local helper
     * instances shadow the fields of the same names inside this method.
     */
    public void showLoginOperator() {
        FunctionsApp functionsApp = new FunctionsApp(this);
        SPClass spClass = new SPClass(this);
        BaseApp baseApp = new BaseApp(this);

        try {
            alert = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            popupDialogView = inflater.inflate(R.layout.dialog_login_operator, null);

            editTxtUser = popupDialogView.findViewById(R.id.editTxtUser);
            editTxtPassword = popupDialogView.findViewById(R.id.editTxtPassword);
            editTxtContract = popupDialogView.findViewById(R.id.editTxtContract);
            btnCancel = popupDialogView.findViewById(R.id.btnCancel);
            btnNext = popupDialogView.findViewById(R.id.btnNext);

            baseApp.closeKeyboard();
            // A transparent window background leaves only the inflated layout's own drawing
            // visible around the dialog content.
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.setView(popupDialogView);
            alert.show();

            // This check only rejects empty input. loginOperator later converts user and contract
            // with Integer.valueOf, so text such as "12a" passes here and fails there.
            btnNext.setOnClickListener(view -> {
                userOperator = editTxtUser.getText().toString();
                passwordOperator = editTxtPassword.getText().toString();
                contractOperator = editTxtContract.getText().toString();

                //Verificar que se pueda descargar informacion
                if (userOperator.isEmpty() || passwordOperator.isEmpty() || contractOperator.isEmpty()) {
                    baseApp.showAlert("Error de captura", "Escribe un usuario y una contraseña.");
                } else {
                    backgroundProcess("loginOperator", "bar");
                }
            });

            // Cancelling discards the dialog without contacting the server; the operator fields
            // keep their last text until the dialog is rebuilt.
            btnCancel.setOnClickListener(view -> {
                alert.cancel();
            });

            baseApp.closeKeyboard();

        } catch (Exception ex) {
            baseApp.showAlert("Error", "Ocurrió un error, repórtalo al departamento de Sistemas: " + ex);
        }
    }

    /**
     * Sends operator, password and contract to the access stored procedure and mirrors the answer
     * in the local OperatorsLogins table: an entry adds a row and an exit removes that pair's
     * rows. It runs inside the backgroundProcess callback after the connection checks passed, and
     * reads the fields set by the dialog's Next button.
     */
    public void loginOperator() {

        try (Realm realm = Realm.getDefaultInstance()) {
            // A null statement means the helper could not prepare the call; the user is only shown
            // a log line in that case and the dialog stays open.
            PreparedStatement loComando = baseApp.execute_SP("EXECUTE TS.dbo.Registra_Acceso_Operador ?, ?, ?");

            if (loComando == null) {
                baseApp.showLog("Error al Crear SP Registra_Acceso_Operador");
            } else {
                try (loComando) {
                    // Integer.valueOf throws NumberFormatException for non-numeric text or values
                    // above 2147483647. The inner catch turns that into an error alert, and
                    // nothing is sent to the server.
                    int nUserOperator = Integer.valueOf(userOperator);
                    int nContractOperator = Integer.valueOf(contractOperator);
                    loComando.setInt(1, nUserOperator);
                    loComando.setString(2, passwordOperator);
                    loComando.setInt(3, nContractOperator);
                    ResultSet Datos = loComando.executeQuery();

                    // Every returned row is handled the same way. An empty respuesta counts as a
                    // failure; otherwise respuesta is shown to the user and exito decides whether
                    // the local table changes.
                    while (Datos.next()) {
                        if (!Datos.getString("respuesta").equals("")) {
                            baseApp.showAlert("Aviso", Datos.getString("respuesta"));
                            if (Datos.getInt("exito") == 1) {
                                // On an exit, every stored row for this operator and contract pair
                                // is deleted in one transaction, so entries recorded twice are
                                // cleared together. An entry always appends a new row without
                                // checking for an earlier one.
                                if (Datos.getBoolean("es_salida")) {
                                    RealmResults<OperatorsLogins> operatorsLogins = realm.where(OperatorsLogins.class).equalTo("operador", nUserOperator).equalTo("contrato", nContractOperator).findAll();
                                    realm.beginTransaction();
                                    operatorsLogins.deleteAllFromRealm();
                                    realm.commitTransaction();
                                } else {
                                    realm.beginTransaction();
                                    OperatorsLogins operator = new OperatorsLogins(nUserOperator, nContractOperator, Datos.getString("nombre_operador").trim(), baseApp.getCurrentDate());
                                    realm.copyToRealm(operator);
                                    realm.commitTransaction();

                                }
                                // The dialog closes only on a successful result. On failure it
                                // stays open, with user and password cleared by the lines below
                                // and the contract kept, ready for another attempt.
                                alert.dismiss();
                            }
                        } else {
                            baseApp.showAlert("Error", "Ocurrió un error, inténtalo de nuevo");
                        }

                        editTxtUser.setText("");
                        editTxtPassword.setText("");
                    }
                } catch (Exception ex) {
                    baseApp.showLog("Error en SP Confirma_Capacitacion_HI, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                    baseApp.showAlert("Error", "Ocurrió el error: " + ex);
                }
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    /**
     * Checks network and server reachability, then decides how to start syncDataTask. With
     * finished unsent inspections it first asks for supervisor approval; with none it starts the
     * download directly. The checks run one second after the progress dialog appears, on the main
     * looper.
     */
    public void syncData() {
        barSyncData.setTitle("Preparando sincronización...");
        barSyncData.setMessage("Espera unos momentos...");
        barSyncData.setIndeterminate(true);
        barSyncData.setCancelable(false);
        barSyncData.show();

        Handler handler = new Handler(Looper.getMainLooper());

        // The one-second delay lets the progress dialog draw before the connectivity and server
        // checks, which run on the main thread inside this callback.
        handler.postDelayed(() -> {
            try {
                if (BaseApp.isOnline(this)) {
                    if (baseApp.checkConnection()) {
                        // Counts inspections that are finished but not yet sent. Only a positive
                        // count makes the user decide about uploading them.
                        int countInspections = checkInspectionsPending();
                        if (countInspections > 0) {
                            barSyncData.dismiss();

                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                View customLayout = getLayoutInflater().inflate(R.layout.dialog_confirm_sync, null);
                                builder.setView(customLayout);
                                dialog = builder.create();

                                editTxtWorkingHours = customLayout.findViewById(R.id.editTxtWorkingHours);
                                editTxtPayHours = customLayout.findViewById(R.id.editTxtPayHours);
                                editTxtUser = customLayout.findViewById(R.id.editTxtUser);
                                editTxtPassword = customLayout.findViewById(R.id.editTxtPassword);
                                btnDialogNotSyncInspections = customLayout.findViewById(R.id.btnDialogNotSyncInspections);
                                btnDialogSave = customLayout.findViewById(R.id.btnDialogSave);
                                btnDialogCancel = customLayout.findViewById(R.id.btnDialogCancel);

                                // Prefills the hours worked from the unsent finished inspections,
                                // e.g. 1.5 h plus 0.75 h shows as 2.25; calculateTimeWorking shows
                                // 0.0 if a date cannot be read.
                                editTxtWorkingHours.setText(Double.toString(calculateTimeWorking()));

                                // Save needs both credentials. The user text is converted with
                                // Integer.valueOf and the pay hours with Double.parseDouble, so
                                // both must hold numeric text. The supervisor values are kept in
                                // fields because the delayed backgroundProcess callback reads them
                                // later.
                                btnDialogSave.setOnClickListener(view -> {
                                    String user = editTxtUser.getText().toString();
                                    String password = editTxtPassword.getText().toString();

                                    if (user.length() == 0) {
                                        baseApp.showToast("Escribe un usuario antes de autorizar.");
                                    } else if (password.length() == 0) {
                                        baseApp.showToast("Escribe una contraseña antes de autorizar");
                                    } else {
                                        totalPayHours = Double.parseDouble(editTxtPayHours.getText().toString());
                                        userSupervisor = Integer.valueOf(user);
                                        passwordSupervisor = password;
                                        backgroundProcess("checkAuthSyncInspections", "bar");
                                    }
                                });

                                btnDialogCancel.setOnClickListener(view -> {
                                    dialog.cancel();
                                    baseApp.closeKeyboard();
                                });

                                // Skipping the upload still runs the catalog download and the
                                // image steps. The finished inspections stay unsent and will be
                                // offered again on the next sync.
                                btnDialogNotSyncInspections.setOnClickListener(v -> {
                                    dialog.cancel();
                                    uploadInspections = false;
                                    new syncDataTask().execute();
                                });

                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();

                            } catch (Exception ex) {
                                baseApp.showToast("Ocurrió un error");
                            }
                        } else {
                            barSyncData.dismiss();

                            // The uploadInspections flag is not touched on this path, so it keeps
                            // whatever value the last confirmation dialog set, or false if none
                            // has run.
                            new syncDataTask().execute();
                        }
                    } else {
                        // Reached when the device is online but the server check fails; the user
                        // must change the connection settings before trying again.
                        baseApp.showAlertDialog("error", "Error al cargar", "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", true);
                        barSyncData.dismiss();
                    }
                } else {
                    baseApp.showAlertDialog("error", "Error al sincronizar", "Prende tu señal de datos o conéctate a una red WIFI para poder sincronizar los datos", true);
                    barSyncData.dismiss();
                }
            } catch (Exception ex) {
                baseApp.showAlert("Error", "Ocurrió un error al sincronizar los Datos, reporta el siguiente error al Dpto de Sistemas: " + ex);
                barSyncData.dismiss();
            }
            // A final dismiss after every branch, so the progress dialog is gone even when an
            // exception was caught. Calling dismiss on an already closed dialog is harmless here.
            barSyncData.dismiss();
        }, 1000);
    }

    /**
     * Approves the upload by checking the supervisor's credentials with the login stored
     * procedure. On success it closes the confirmation dialog, sets uploadInspections and starts
     * syncDataTask; any other answer only shows the server's message. Runs from the
     * backgroundProcess callback on the main thread.
     */
    public void checkAuthSyncInspections(int user, String password) {

        try {
            PreparedStatement loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Login_Web_Android ?, ?");

            if (loComando == null) {
                baseApp.showLog("Error al Crear SP Login_Web_Android");
                // Text appended to messagesSync here never reaches the result dialog, because the
                // next syncDataTask resets messagesSync in onPreExecute before it starts
                // collecting.
                messagesSync += "\n\n Error al Crear SP Login_Web_Android";
            } else {
                try {
                    loComando.setInt(1, user);
                    loComando.setString(2, password);

                    ResultSet Datos = loComando.executeQuery();

                    while (Datos.next()) {
                        // The flag is set before the task starts because doInBackground reads it
                        // to decide whether to upload.
                        if (Datos.getInt("exito") == 1) {
                            baseApp.showToast("Proceso autorizado");
                            dialog.cancel();

                            uploadInspections = true;
                            new syncDataTask().execute();
                        } else {
                            baseApp.showToast("Proceso no autorizado: " + Datos.getString("mensaje"));
                        }
                    }
                } catch (Exception ex) {
                    baseApp.showLog("Error en SP Login_Web_Android, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                    messagesSync += "\n\n Error en SP Login_Web_Android, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso";
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            baseApp.showToast("Error: " + ex);
        }
    }

    /**
     * Saves the downloaded file path on the first TypeDefects row with the given tipo_defecto;
     * with no match nothing changes. It uses the realm field, which saveImagesLocal has just
     * reassigned on its worker thread, so the write happens on the same thread that opened that
     * instance.
     */
    public void updateLocalPathDetail(int detail, String path) {
        try {
            RealmResults<TypeDefects> typeDefects = realm.where(TypeDefects.class).equalTo("tipo_defecto", detail).findAll();
            // Only the first match is updated, so if several rows share a tipo_defecto the others
            // keep their old path.
            if (typeDefects.size() > 0) {
                realm.beginTransaction();
                typeDefects.get(0).setUbicacion_local(path);
                realm.insertOrUpdate(typeDefects.get(0));
                realm.commitTransaction();
                baseApp.showLog("Ubicación local del defecto: " + typeDefects.get(0).getTipo_defecto() + " actualizada");
            }
        } catch (Exception ex) {
            baseApp.showLog("Ocurrió un error al actualizar ubicacion local de un detalle: " + path + ", error: " + ex);
            realm.commitTransaction();
        }
    }

    /**
     * Sweeps the images folder and deletes each file whose exact path is not stored as
     * ubicacion_local on any TypeDefects row. deleteRealmIfNotExistImage does the opposite sweep,
     * so together they keep files and rows matched. It does nothing without the storage write
     * permission.
     */
    public void deleteImagesNotExistInRealm() {
        try {
            if (baseApp.statusPermissionWriteExternalStorage()) {
                String path = Environment.getExternalStorageDirectory().toString() + "/" + DIRECTORY_FILES;
                Log.d("Files", "Path: " + path);
                File directory = new File(path);

                boolean hayRuta = directory.exists();
                // Creating a missing folder lets the sweep continue on an empty directory instead
                // of failing; if mkdirs also fails, the sweep is skipped.
                if (!hayRuta) {
                    hayRuta = directory.mkdirs();
                }

                if (hayRuta) {
                    File[] files = directory.listFiles();
                    Log.d("Files", "Size: " + files.length);

                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            Log.d("Files", "FileName:" + files[i].getName() + ", " + files[i].length());
                            // The check is an exact string comparison, so stored paths must be
                            // built the same way as the listed file paths, i.e. storage root plus
                            // "/" plus DIRECTORY_FILES plus "/" plus the file name. A query error
                            // returns false, which also leads to the file being deleted.
                            if (!verifyExistImageInRealm(files[i].getPath())) {
                                baseApp.showLog("Archivo " + files[i].getPath() + " eliminado");

                                files[i].delete();
                            }
                        }
                    } else {
                        baseApp.showLog("No hay archivos en el directorio de Imágenes");
                    }
                }
            } else {
                baseApp.showLog("No se tiene activado el permiso de Almacenamiento");

            }
        } catch (Exception ex) {
            baseApp.showLog("Ocurrió un error en el proceso de eliminar imágenes si no están en Realm: " + ex);
        }
    }

    /**
     * For every TypeDefects row whose local file is gone, clears ubicacion_local to an empty
     * string while keeping the row. An empty path with a non-empty URL is exactly what
     * saveImagesLocal selects, so the image is downloaded again on the next run. Assigns the realm
     * field on the calling thread.
     */
    public void deleteRealmIfNotExistImage() {
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<TypeDefects> listImages = realm.where(TypeDefects.class)
                    .findAll();

            int totalRows = listImages.size();

            if (totalRows > 0) {
                baseApp.showLog("" + totalRows);

                for (TypeDefects typeDefect : listImages) {

                    if (!baseApp.verifyFileExist(typeDefect.getUbicacion_local())) {
                        baseApp.showLog("Detalle " + typeDefect.getTipo_defecto() + " eliminado de Realm");

                        realm.beginTransaction();
                        typeDefect.setUbicacion_local("");
                        realm.insertOrUpdate(typeDefect);
                        realm.commitTransaction();
                    }
                }
            } else {
                baseApp.showLog("No hay imágenes en Realm que revisar");
            }
        } catch (Exception ex) {
            baseApp.showLog("Ocurrió un error al eliminar registros de Realm si la imagen ya no existe: " + ex);
            realm.commitTransaction();
        }
    }

    /**
     * Opens its own Realm so it can be called from any thread; returns true as soon as at least
     * one row stores this exact path.
     */
    public boolean verifyExistImageInRealm(String path) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<TypeDefects> listImages = realm.where(TypeDefects.class)
                    .equalTo("ubicacion_local", path)
                    .findAll();

            int totalRows = listImages.size();

            return totalRows > 0;
        } catch (Exception ex) {
            baseApp.showLog("Ocurrió un error al verificar si existe una imagen en Realm: " + ex);
            return false;
        }
    }

    /**
     * Sends all finished, unsent inspections in one stored-procedure call with five delimited
     * strings plus the user id, and marks them sent when the server answers exito 1. The two
     * accumulator fields are cleared first because the detail builder appends to them. Runs on the
     * syncDataTask worker thread.
     */
    public void uploadInspections() {
        stringSplitDataInspections = "";
        stringSplitDefectsInspections = "";

        baseApp.showLog("Comenzando a sincronizar las Inspecciones...");

        try (Realm realm = Realm.getDefaultInstance()) {
            // Finished means a non-empty fecha_fin. The same filter is used by the split builders,
            // markAllInspectionsLikeSent, checkInspectionsPending and calculateTimeWorking, so all
            // of them see the same set of inspections.
            RealmResults<Inspections> inspections = realm.where(Inspections.class)
                    .equalTo("enviada", false)
                    .isNotEmpty("fecha_fin")
                    .findAll();

            int countInspections = inspections.size();

            if (countInspections > 0) {
                // Llamada a SP que guarda las hojas de inspeccion offline
                PreparedStatement loComando = baseApp.execute_SP("EXECUTE TS.dbo.Guarda_Inspecciones_Android ?, ?, ?, ?, ?, ?");

                if (loComando == null) {
                    baseApp.showLog("Error al Crear SP Guarda_Inspecciones_Android");
                    messagesSync += "\n\n Error al Crear SP Guarda_Inspecciones_Android";
                } else {
                    try {
                        // Order matters: generateSplitInspections writes folio_temp 1..n onto the
                        // inspections, and both the details and the image builders read those
                        // numbers back through getFolioTempInspection. Calling them in another
                        // order would send stale or zero folios.
                        String splitInspections = generateSplitInspections();
                        String splitDetails = generateSplitDetailsInspections();

                        // Image records are built in a separate try, so a failure there sends an
                        // empty fifth parameter while the inspections themselves still go up; the
                        // error text is added to messagesSync.
                        stringSplitImagesInspections = "";

                        try {
                            stringSplitImagesInspections = generateSplitImagesInspections();
                        } catch (Exception ex) {
                            stringSplitImagesInspections = "";
                            messagesSync += "\n\n Error al guardar las imágenes: " + ex;
                        }

                        loComando.setString(1, splitInspections);
                        loComando.setString(2, splitDetails);
                        loComando.setString(3, stringSplitDataInspections);
                        loComando.setString(4, stringSplitDefectsInspections);
                        loComando.setString(5, stringSplitImagesInspections);
                        // With two inspections, parameter 1 holds two records such as
                        // "1|12|5|340|…Ç2|…Ç", parameter 2 holds their details, and 3 to 5 hold
                        // the data, defect and photo rows keyed by folios 1 and 2.
                        loComando.setInt(6, nUser);

                        baseApp.showLog("SQL PARAMETERS 1: " + splitInspections);
                        baseApp.showLog("SQL PARAMETERS 2: " + splitDetails);
                        baseApp.showLog("SQL PARAMETERS 3: " + stringSplitDataInspections);
                        baseApp.showLog("SQL PARAMETERS 4: " + stringSplitDefectsInspections);
                        baseApp.showLog("SQL PARAMETERS 5: " + stringSplitImagesInspections);
                        baseApp.showLog("SQL PARAMETERS 6: " + nUser);

                        ResultSet Datos = loComando.executeQuery();

                        // Only a row with exito 1 marks the local inspections, details and photos
                        // as sent. Otherwise everything stays unsent, and the next upload
                        // renumbers the temporary folios from 1.
                        while (Datos.next()) {
                            if (Datos.getInt("exito") == 1) {
                                baseApp.showLog("Inspecciones subidas al Servidor");
                                messagesSync += "\n\n Inspecciones subidas al Servidor";
                                markAllInspectionsLikeSent();
                            } else {
                                baseApp.showLog("Ocurrió un error al guardar las Inspecciones");
                                messagesSync += "\n\n Ocurrió un error al guardar las Inspecciones";
                            }
                        }
                    } catch (Exception ex) {
                        baseApp.showLog("Error en SP Guarda_Inspecciones_Android, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                        messagesSync += "\n\n Error en SP Guarda_Inspecciones_Android, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso";
                        ex.printStackTrace();
                    }
                }
            } else {
                baseApp.showLog("No hay Inspecciones que sincronizar");
                messagesSync += "\n\n No hay Inspecciones que sincronizar";
            }
        }

        baseApp.showLog("Fin de la sincronización de Inspecciones");
    }

    /**
     * Sends the image bytes for each photo of a finished inspection whose binary content is not
     * yet marked as sent. Each photo is a separate call, so one failure is logged and the loop
     * goes on to the next photo.
     */
    public void uploadImages() {
        stringSplitDataInspections = "";
        stringSplitDefectsInspections = "";

        baseApp.showLog("Comenzando a sincronizar las Imágenes de Inspecciones...");

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<PhotosInspections> photos = realm.where(PhotosInspections.class)
                    .equalTo("contenido_binario_enviado", false)
                    .findAll();

            int countPhotos = photos.size();

            if (countPhotos > 0) {
                for (PhotosInspections photo : photos) {
                    // Photos of inspections still in progress are left for a later sync, matching
                    // the filter used when their records were built.
                    if (!functionapp.inspectionIsFinish(photo.getInspeccion())) {
                        continue;
                    }
                    // A new statement is prepared for each photo, so one failure to prepare only
                    // skips that photo.
                    PreparedStatement loComando = baseApp.execute_SP("EXECUTE TS.dbo.Actualiza_Base64_Imagen_Inspeccion ?, ?");

                    if (loComando == null) {
                        baseApp.showLog("Error al Crear SP Actualiza_Base64_Imagen_Inspeccion");
                        messagesSync += "\n\n Error al Crear SP Actualiza_Base64_Imagen_Inspeccion";
                    } else {
                        try {
                            // BitmapFactory.decodeFile returns null for a missing or unreadable
                            // file. The scaling call then throws, and the catch below logs it and
                            // moves on to the next photo.
                            Bitmap bitmap = BitmapFactory.decodeFile(photo.getLocal_path());

                            // Scaling to a fixed 1920x1080 ignores the original proportions. A
                            // 4000x3000 photo, which is 4:3, comes out stretched to 16:9.
                            int newWidth = 1920;
                            int newHeight = 1080;

                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // JPEG at quality 100 keeps the upload as detailed as the resized
                            // bitmap allows. The resulting bytes are then encoded with
                            // Base64.DEFAULT, which on Android wraps lines with newline
                            // characters.
                            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();

                            String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                            // The folio was written by generateSplitImagesInspections during
                            // uploadInspections, so the server can attach these bytes to the photo
                            // record sent there. A photo already marked sent whose bytes failed
                            // keeps its folio and is retried here on later syncs, because only
                            // unsent photos get new folios.
                            loComando.setString(1, photo.getFolio());
                            loComando.setString(2, encodedImage);

                            baseApp.showLog("SQL PARAMETERS 1: " + photo.getFecha_enviada());
                            baseApp.showLog("SQL PARAMETERS 2: " + encodedImage);

                            ResultSet Datos = loComando.executeQuery();

                            while (Datos.next()) {
                                if (Datos.getInt("exito") == 1) {
                                    baseApp.showLog("Imagen del folio " + photo.getFolio() + " subida con éxito");
                                    // The binary flag is set only after the server answers exito
                                    // 1, so a failed photo stays in the query for the next run.
                                    realm.beginTransaction();
                                    photo.setContenido_binario_enviado(true);
                                    realm.commitTransaction();

                                } else {
                                    baseApp.showLog("Ocurrió un error al guardar la foto: " + photo.getFolio());
                                    messagesSync += "\n\n Ocurrió un error al guardar la foto: " + photo.getFolio();
                                }
                            }
                        } catch (Exception ex) {
                            baseApp.showLog("Error en SP Actualiza_Base64_Imagen_Inspeccion, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                            messagesSync += "\n\n Error en SP Actualiza_Base64_Imagen_Inspeccion, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso";
                            // Rolls back a transaction left open by an exception, so the loop can
                            // start new transactions for the following photos.
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                        }
                    }
                }

            } else {
                baseApp.showLog("No hay Inspecciones que sincronizar");
                messagesSync += "\n\n No hay Inspecciones que sincronizar";
            }
        }

        baseApp.showLog("Fin de la sincronización de Inspecciones");
    }

    /**
     * Sets enviada and fecha_enviada on finished inspections, the ones just uploaded, and on their
     * defect rows and photos, each in its own transaction per row. An inspection still in
     * progress keeps its rows unsent for a later upload. folio_temp goes back to 0 so the next
     * upload can number inspections from 1 again.
     */
    public void markAllInspectionsLikeSent() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // This repeats the query used to build the upload, so the rows marked here are the
            // same finished, unsent inspections that were just sent.
            RealmResults<Inspections> inspectionsResults = realm.where(Inspections.class)
                    .equalTo("enviada", false)
                    .isNotEmpty("fecha_fin")
                    .findAll();

            int countInspections = inspectionsResults.size();

            RealmResults<DefectsPiecesInspections> defectsInspectionsResults = realm.where(DefectsPiecesInspections.class)
                    .equalTo("enviada", false)
                    .findAll();
            int countDefectsInspections = defectsInspectionsResults.size();

            RealmResults<PhotosInspections> photosResults = realm.where(PhotosInspections.class)
                    .equalTo("enviada", false)
                    .findAll();
            int countPhotos = photosResults.size();

            if (countInspections > 0) {
                for (Inspections inspection : inspectionsResults) {
                    // One short transaction per row keeps each write small. A failure partway
                    // through leaves the earlier rows marked and the later ones unsent.
                    realm.beginTransaction();
                    inspection.setEnviada(true);
                    inspection.setFecha_enviada(baseApp.getCurrentDateFormated());
                    inspection.setFolio_temp(0);
                    realm.commitTransaction();
                }
                baseApp.showLog("Inspecciones sincronizadas al Servidor marcadas como enviadas");
                messagesSync += "\n\n Inspecciones sincronizadas al Servidor marcadas como enviadas";
            }

            if (countDefectsInspections > 0) {
                for (DefectsPiecesInspections defectsInspections : defectsInspectionsResults) {
                    // Defect rows of unfinished inspections were not part of the upload, so they
                    // are skipped and stay unsent.
                    if (!functionapp.inspectionIsFinish(defectsInspections.getInspeccion())) {
                        continue;
                    }
                    realm.beginTransaction();
                    defectsInspections.setEnviada(true);
                    defectsInspections.setFecha_enviada(baseApp.getCurrentDateFormated());
                    realm.commitTransaction();
                }
                baseApp.showLog("Detalles de Inspecciones sincronizados al Servidor marcadas como enviados");
                messagesSync += "\n\n Detalles de Inspecciones sincronizados al Servidor marcadas como enviados";
            }

            if (countPhotos > 0) {
                for (PhotosInspections photo : photosResults) {
                    if (!functionapp.inspectionIsFinish(photo.getInspeccion())) {
                        continue;
                    }
                    realm.beginTransaction();
                    photo.setEnviada(true);
                    photo.setFecha_enviada(baseApp.getCurrentDateFormated());
                    realm.commitTransaction();

                }
                baseApp.showLog("Fotos de Inspecciones sincronizados al Servidor marcadas como enviados");
                messagesSync += "\n\n Fotos de Inspecciones sincronizados al Servidor marcadas como enviados";
            }
        } catch (Exception ex) {
            baseApp.showLog("Ocurrió el error: " + ex + " y se detuvo el proceso");
            messagesSync += "\n\nOcurrió el error: " + ex + " y se detuvo el proceso, al intentar marcas las Inspecciones como enviadas";
            realm.commitTransaction();
        }
    }

    /**
     * Builds parameter 1 with one record per finished, unsent inspection:
     * sequence|inspector|user_id|parte|fecha_inicio|fecha_fin|comentarios, each followed by Ç. It
     * also writes the same sequence number into folio_temp, which the other builders use to link
     * their rows to an inspection.
     */
    public String generateSplitInspections() {
        String stringSplit = "";

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Inspections> inspections = realm.where(Inspections.class)
                    .equalTo("enviada", false)
                    .isNotEmpty("fecha_fin")
                    .findAll();

            int countInspections = inspections.size();

            for (int i = 0; i < countInspections; i++) {
                // Numbering restarts at 1 on every call. For inspector 12, user 5 and part 340,
                // the first record starts "1|12|5|340|". A null field is written as the text
                // "null" because of string concatenation.
                stringSplit += (i + 1) + "|";
                stringSplit += inspections.get(i).getInspector() + "|";
                stringSplit += inspections.get(i).getUser_id() + "|";
                stringSplit += inspections.get(i).getParte() + "|";
                stringSplit += inspections.get(i).getFecha_inicio() + "|";
                stringSplit += inspections.get(i).getFecha_fin() + "|";
                stringSplit += inspections.get(i).getComentarios() + "Ç";

                realm.beginTransaction();
                // Each assignment is committed on its own, so the later builders, which open their
                // own Realm instances, read the new folio_temp values.
                inspections.get(i).setFolio_temp(i + 1);
                realm.commitTransaction();
            }
        }
        return stringSplit;
    }

    /**
     * Builds parameter 2 with one record per finished, unsent inspection:
     * lote|serial|folio_temp|detail|total pieces, each followed by Ç. For each inspection it also
     * appends that inspection's data and defect rows to the shared accumulators, using the same
     * detail number.
     */
    public String generateSplitDetailsInspections() {
        String stringSplit = "";

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Inspections> inspections = realm.where(Inspections.class)
                    .equalTo("enviada", false)
                    .isNotEmpty("fecha_fin")
                    .findAll();

            int countInspections = inspections.size();

            for (int i = 0; i < countInspections; i++) {
                // The detail number is the position in this query plus 1, so it pairs with the
                // folio_temp given by generateSplitInspections when both queries return rows in
                // the same order. For example, lote L7, serial S1 with 50 pieces in first place
                // gives "L7|S1|1|1|50Ç".
                int detailInspection = (i + 1);
                stringSplit += inspections.get(i).getLote() + "|";
                stringSplit += inspections.get(i).getSerial() + "|";
                stringSplit += getFolioTempInspection(inspections.get(i).getInspeccion()) + "|";
                stringSplit += detailInspection + "|";

                // The "all" argument is passed to FunctionsApp to count the pieces of the
                // inspection.
                int totalPieces = functionapp.getTotalPieces(inspections.get(i).getInspeccion(), "all");

                stringSplit += totalPieces + "Ç";
                addToSplitDataInspections(inspections.get(i).getInspeccion(), detailInspection);
                addToSplitDefectsInspections(inspections.get(i).getInspeccion(), detailInspection);
            }
        }
        return stringSplit;
    }

    /**
     * Builds parameter 5 with one record per unsent photo of a finished inspection:
     * folio_temp|tipo_defecto|folio. Each photo gets a new 100-character random folio.
     * uploadImages later sends the image bytes keyed by that folio, so this must run before
     * uploadImages.
     */
    public String generateSplitImagesInspections() {
        String stringSplit = "";

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<PhotosInspections> images = realm.where(PhotosInspections.class)
                    .equalTo("enviada", false)
                    .findAll();

            int countImages = images.size();

            if (countImages > 0) {
                for (PhotosInspections photo : images) {
                    if (!functionapp.inspectionIsFinish(photo.getInspeccion())) {
                        continue;
                    }
                    // Each unsent photo of a finished inspection gets a new random folio on every
                    // upload attempt, so an attempt the server rejected leaves the photo with the
                    // newest folio.
                    String folio = baseApp.getRandomString(100);

                    realm.beginTransaction();
                    photo.setFolio(folio);
                    realm.commitTransaction();

                    // A record looks like "1|8|<folio>Ç" for folio_temp 1 and defect type 8.
                    stringSplit += getFolioTempInspection(photo.getInspeccion()) + "|";
                    stringSplit += photo.getTipo_defecto() + "|";
                    stringSplit += folio + "Ç";
                }
            }
        }
        return stringSplit;
    }

    /**
     * Appends one record per captured value of the inspection, skipping empty values:
     * folio_temp|detail|orden|valor followed by Ç. For example, value 25.4 at order 3 of
     * inspection 1 gives "1|1|3|25.4Ç". An error is logged and leaves whatever was appended before
     * it.
     */
    public void addToSplitDataInspections(int inspection, int detailInspection) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<RegisteredInspectionsData> dataInspections = realm.where(RegisteredInspectionsData.class)
                    .equalTo("inspeccion", inspection)
                    .isNotEmpty("valor")
                    .findAll();

            int countDataInspection = dataInspections.size();

            for (int i = 0; i < countDataInspection; i++) {
                // getFolioTempInspection runs a separate query for each row, although all rows
                // here belong to the same inspection.
                stringSplitDataInspections += getFolioTempInspection(dataInspections.get(i).getInspeccion()) + "|";
                stringSplitDataInspections += detailInspection + "|";
                stringSplitDataInspections += dataInspections.get(i).getOrden() + "|";
                stringSplitDataInspections += dataInspections.get(i).getValor() + "Ç";
            }
        } catch (Exception ex) {
            baseApp.showLog("Ocurrió un error: " + ex + " y se detuvo el proceso");
        }
    }

    /**
     * Appends one record per defect row of the inspection: folio_temp|detail|tipo_defecto|piezas
     * followed by Ç. For example, four pieces of type 8 gives "1|1|8|4Ç".
     */
    public void addToSplitDefectsInspections(int inspection, int detailInspection) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<DefectsPiecesInspections> defectsPiecesInspections = realm.where(DefectsPiecesInspections.class)
                    .equalTo("inspeccion", inspection)
                    .notEqualTo("tipo_defecto", 0)
                    .findAll();

            int countDefectsInspection = defectsPiecesInspections.size();

            for (int i = 0; i < countDefectsInspection; i++) {
                stringSplitDefectsInspections += getFolioTempInspection(defectsPiecesInspections.get(i).getInspeccion()) + "|";
                stringSplitDefectsInspections += detailInspection + "|";
                stringSplitDefectsInspections += defectsPiecesInspections.get(i).getTipo_defecto() + "|";
                stringSplitDefectsInspections += defectsPiecesInspections.get(i).getPiezas() + "Ç";
            }
        } catch (Exception ex) {
            baseApp.showLog("Ocurrió un error: " + ex + " y se detuvo el proceso");
        }
    }

    /**
     * Returns folio_temp of the first inspection with this id, or 0 when none exists. It also
     * returns 0 when the inspection has not been numbered or was reset after being sent.
     */
    public int getFolioTempInspection(int inspection) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Inspections> inspections = realm.where(Inspections.class)
                    .equalTo("inspeccion", inspection)
                    .findAll();

            int countInspections = inspections.size();

            if (countInspections > 0) {
                return inspections.get(0).getFolio_temp();
            } else {
                return 0;
            }
        }
    }

    /**
     * Looks up the first TypeDefects row by its defecto field and returns its tipo_defecto, or 0
     * when no row matches.
     */
    public int getTypeDefect(int defect) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<TypeDefects> defects = realm.where(TypeDefects.class)
                    .equalTo("defecto", defect)
                    .findAll();

            int countDefects = defects.size();

            if (countDefects > 0) {
                return defects.get(0).getTipo_defecto();
            } else {
                return 0;
            }
        }
    }

    /**
     * Refreshes the downloaded catalogs from one stored procedure that returns several result
     * sets. Result sets 1 to 7 fill plants, contracts, contract states, parts, defect types,
     * defect-part links and part data fields, and the summary and defect-type sweep run once no
     * results remain. Runs on the syncDataTask worker thread.
     */
    public void loadAllData() {
        int nResult = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            PreparedStatement loComando = baseApp.execute_SP("EXECUTE TS.dbo.Consulta_Datos_Android ?, ?, ?");

            if (loComando == null) {
                baseApp.showLog("Error al Crear SP Consulta_Datos_Android");
                messagesSync += "\n\n Error al Crear SP Consulta_Datos_Android, vuelve a sincronizar los datos.";
                totalErrorsSync++;
            } else {
                try {
                    // Six catalogs are emptied in one transaction before downloading. TypeDefects
                    // is not deleted because its rows hold local image paths; instead it is
                    // updated in place and swept by deleteTypeDefects.
                    realm.beginTransaction();
                    realm.delete(Contracts.class);
                    realm.delete(DefectsParts.class);
                    realm.delete(Parts.class);
                    realm.delete(InspectionsData.class);
                    realm.delete(Plants.class);
                    realm.delete(StatusContracts.class);

                    baseApp.showLog("Datos borrados");

                    realm.commitTransaction();

                    // The user id comes from preferences; the two zeros are sent as the second and
                    // third parameters.
                    loComando.setInt(1, nUser);
                    loComando.setInt(2, 0);
                    loComando.setInt(3, 0);

                    boolean execute = loComando.execute();

                    // nResult counts every result, update counts included, and the first one
                    // (index 0) has no branch of its own. A row count emitted by the procedure
                    // therefore shifts which branch each later result set reaches.
                    while (true) {
                        if (execute) {
                            if (nResult == 1) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Plantas...");

                                while (Datos.next()) {
                                    int nPlant = Datos.getInt("planta");
                                    RealmResults<Plants> plants = realm.where(Plants.class).equalTo("planta", nPlant).findAll();

                                    // Rows already present are skipped, so duplicate plant ids in
                                    // the result set store only the first name received.
                                    if (plants.size() == 0) {
                                        realm.beginTransaction();
                                        Plants plant = new Plants(Datos.getInt("planta"), Datos.getString("nombre_planta"));
                                        realm.copyToRealm(plant);
                                        realm.commitTransaction();
                                    }
                                }
                                Datos.close();
                            }

                            if (nResult == 2) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Contratos...");
                                while (Datos.next()) {
                                    int nContract = Datos.getInt("contrato");
                                    RealmResults<Contracts> contracts = realm.where(Contracts.class).equalTo("contrato", nContract).findAll();

                                    if (contracts.size() == 0) {
                                        realm.beginTransaction();
                                        Contracts contract = new Contracts(
                                                Datos.getInt("contrato"),
                                                Datos.getInt("planta"),
                                                Datos.getString("nombre_cliente"),
                                                Datos.getString("nombre_responsable"),
                                                Datos.getString("nombre_planta"),
                                                Datos.getString("fecha_inicio"),
                                                Datos.getString("estado_actual"),
                                                Datos.getString("descripcion_servicio"),
                                                Datos.getBoolean("cantidades_flexibles")
                                        );
                                        realm.copyToRealm(contract);
                                        realm.commitTransaction();
                                    }
                                }
                                Datos.close();
                            }

                            if (nResult == 3) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Estados de Contratos...");
                                // Contract states get sequential local ids 1, 2, 3 in arrival
                                // order. The table was emptied above, so the ids never clash.
                                int nStatus = 0;

                                while (Datos.next()) {
                                    nStatus++;

                                    realm.beginTransaction();
                                    StatusContracts statusContracts = new StatusContracts(nStatus, Datos.getString("estado_actual"));
                                    realm.copyToRealm(statusContracts);
                                    realm.commitTransaction();
                                }
                                Datos.close();
                            }

                            if (nResult == 4) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Partes...");

                                while (Datos.next()) {
                                    int nContract = Datos.getInt("contrato");
                                    int nPart = Datos.getInt("parte");
                                    // Parts are matched on the pair of contract and part, so the
                                    // same part number can exist under several contracts.
                                    RealmResults<Parts> parts = realm.where(Parts.class).equalTo("contrato", nContract).equalTo("parte", nPart).findAll();

                                    if (parts.size() == 0) {
                                        realm.beginTransaction();
                                        Parts part = new Parts(
                                                Datos.getInt("contrato"),
                                                Datos.getInt("parte"),
                                                Datos.getInt("hoja"),
                                                Datos.getString("numero_parte"),
                                                Datos.getString("nombre_parte"),
                                                Datos.getString("descripcion_problema"),
                                                Datos.getDouble("cantidad_inventario"),
                                                nUser
                                        );
                                        realm.copyToRealm(part);
                                        realm.commitTransaction();
                                    }
                                }
                                Datos.close();
                            }

                            if (nResult == 5) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando No Conformidades...");

                                while (Datos.next()) {
                                    // Existing defect types are updated instead of replaced so
                                    // their ubicacion_local survives. Rows seen in this result set
                                    // get existe set to true, which protects them from
                                    // deleteTypeDefects.
                                    RealmResults<TypeDefects> defects = realm.where(TypeDefects.class).equalTo("tipo_defecto", Datos.getInt("tipo_defecto")).findAll();

                                    if (defects.size() == 0) {
                                        realm.beginTransaction();
                                        TypeDefects defect = new TypeDefects(
                                                Datos.getInt("contrato"),
                                                Datos.getInt("tipo_defecto"),
                                                Datos.getString("nombre_tipo"),
                                                Datos.getString("comentarios"),
                                                Datos.getString("ubicacion_url"),
                                                "",
                                                Datos.getBoolean("activo"),
                                                true,
                                                nUser
                                        );
                                        realm.copyToRealm(defect);
                                        realm.commitTransaction();

                                        baseApp.showLog("Tipo Defecto " + Datos.getInt("tipo_defecto") + " descargado");
                                    } else {
                                        realm.beginTransaction();

                                        RealmResults<TypeDefects> defect = realm.where(TypeDefects.class).equalTo("tipo_defecto", Datos.getInt("tipo_defecto")).findAll();
                                        defect.get(0).setNombre_tipo(Datos.getString("nombre_tipo"));
                                        defect.get(0).setComentarios(Datos.getString("comentarios"));
                                        defect.get(0).setExiste(true);

                                        // A new URL is applied only when both the stored and the
                                        // received URL are non-null and differ. Clearing the local
                                        // path then queues the new image for saveImagesLocal. A
                                        // row whose stored URL is null keeps it here.
                                        if (defect.get(0).getUbicacion_URL() != null) {
                                            if (Datos.getString("ubicacion_url") != null) {
                                                if (!defect.get(0).getUbicacion_URL().equals(Datos.getString("ubicacion_url"))) {
                                                    defect.get(0).setUbicacion_URL(Datos.getString("ubicacion_url"));
                                                    defect.get(0).setUbicacion_local("");

                                                    baseApp.showLog("Tipo Defecto " + Datos.getInt("tipo_defecto") + " actualizado con nueva URL");
                                                }
                                            }
                                        }

                                        realm.copyToRealm(defect.get(0));
                                        realm.commitTransaction();

                                        baseApp.showLog("Tipo Defecto " + Datos.getInt("tipo_defecto") + " actualizado");
                                    }
                                }

                                // Ensures the type 0 placeholder exists once. deleteTypeDefects
                                // excludes type 0 from both its steps, so the placeholder survives
                                // every sweep.
                                if (realm.where(TypeDefects.class).equalTo("tipo_defecto", 0).findAll().size() == 0) {
                                    realm.beginTransaction();

                                    TypeDefects defect = new TypeDefects(0, 0, "Cant a Insp.", "", "", "", true, true, nUser);
                                    realm.copyToRealm(defect);
                                    realm.commitTransaction();
                                }

                                Datos.close();
                            }

                            if (nResult == 6) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando No Conformidades de Partes...");

                                while (Datos.next()) {
                                    int nContract = Datos.getInt("contrato");
                                    int nPart = Datos.getInt("parte");
                                    int nTypeDefect = Datos.getInt("tipo_defecto");

                                    RealmResults<DefectsParts> defectsParts = realm.where(DefectsParts.class).equalTo("parte", nPart).equalTo("tipo_defecto", nTypeDefect).findAll();
                                    // A link is stored only if it is new for that part and type,
                                    // its type is not 0 and its name is not blank after trimming.
                                    if (defectsParts.size() == 0 && Datos.getInt("tipo_defecto") != 0 && !Datos.getString("nombre_tipo").trim().equals("")) {
                                        realm.beginTransaction();

                                        RealmResults<TypeDefects> retrieveImage = realm.where(TypeDefects.class).equalTo("tipo_defecto", Datos.getInt("tipo_defecto")).findAll();
                                        DefectsParts defectParts = new DefectsParts(
                                                Datos.getInt("tipo_defecto"),
                                                Datos.getInt("parte"),
                                                Datos.getString("nombre_tipo"),
                                                nUser
                                        );
                                        baseApp.showLog("Descargando No Conformidades de Partes, tipo_defecto " + Datos.getInt("tipo_defecto") + ", parte: " + Datos.getInt("parte"));

                                        realm.copyToRealm(defectParts);
                                        realm.commitTransaction();
                                    }
                                }
                                Datos.close();
                            }

                            if (nResult == 7) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Datos de Partes...");

                                while (Datos.next()) {
                                    int nContract = Datos.getInt("contrato");
                                    int nPart = Datos.getInt("parte");
                                    // Data fields are matched on part, name and type, so the same
                                    // name with a different type is stored as a separate field.
                                    RealmResults<InspectionsData> inspectionsData = realm.where(InspectionsData.class).equalTo("parte", nPart).equalTo("nombre_dato", Datos.getString("nombre_dato")).equalTo("tipo", Datos.getString("tipo")).findAll();

                                    if (inspectionsData.size() == 0) {
                                        if (!Datos.getString("nombre_dato").trim().equals("") && !Datos.getString("tipo").trim().equals("")) {
                                            realm.beginTransaction();
                                            InspectionsData data = new InspectionsData(
                                                    Datos.getInt("parte"),
                                                    Datos.getInt("orden"),
                                                    Datos.getString("nombre_dato"),
                                                    Datos.getString("tipo"),
                                                    Datos.getBoolean("obligatorio"),
                                                    nUser
                                            );
                                            realm.copyToRealm(data);
                                            realm.commitTransaction();
                                        }
                                    }
                                }
                                Datos.close();
                            }
                        } else {
                            // Under JDBC, a false result with update count -1 means no results
                            // remain. Any other update count is only logged before moving on to
                            // the next result.
                            if (loComando.getUpdateCount() != -1) {
                                baseApp.showLog("Result {} is just a count: {}" + nResult + ", " + loComando.getUpdateCount());
                            } else {
                                // Each catalog is counted after the download, and messagesSync
                                // reports whether it is empty or loaded.
                                if(realm.where(Plants.class).findAll().size() == 0){
                                    baseApp.showLog("No se encontraron Plantas para cargar");
                                    messagesSync += "\n\n No se encontraron Plantas para cargar";
                                } else {
                                    baseApp.showLog("Centros de Trabajo cargados");
                                    messagesSync += "\n\n Centros de Trabajo cargados";
                                }

                                if (realm.where(Contracts.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron Contratos para cargar");
                                    messagesSync += "\n\n No se encontraron Contratos para cargar";
                                } else {
                                    baseApp.showLog("Contratos cargados");
                                    messagesSync += "\n\n Contratos cargados";
                                }

                                if (realm.where(StatusContracts.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron Estados de Contratos para cargar");
                                    messagesSync += "\n\n No se encontraron Estados de Contratos para cargar";
                                } else {
                                    baseApp.showLog("Estados de Contratos cargadas");
                                    messagesSync += "\n\n Estados de Contratos cargadas";
                                }

                                if (realm.where(Parts.class).findAll().size()==0) {
                                    baseApp.showLog("No se encontraron Partes para cargar");
                                    messagesSync += "\n\n No se encontraron Partes para cargar";
                                } else {
                                    baseApp.showLog("Partes cargadas");
                                    messagesSync += "\n\n Partes cargadas";
                                }

                                if (realm.where(TypeDefects.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron No Conformidades para cargar");
                                    messagesSync += "\n\n No se encontraron No Conformidades para cargar";
                                } else {
                                    baseApp.showLog("No Conformidades cargadas");
                                    messagesSync += "\n\n No Conformidades cargadas";
                                }

                                if (realm.where(DefectsParts.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron No Conformidades de Partes para cargar");
                                    messagesSync += "\n\n No se encontraron No Conformidades de Partes para cargar";
                                } else {
                                    baseApp.showLog("No Conformidades de Partes cargadas");
                                    messagesSync += "\n\n No Conformidades de Partes cargadas";
                                }

                                if (realm.where(InspectionsData.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron Datos de Partes para cargar");
                                    messagesSync += "\n\n No se encontraron Datos de Partes para cargar";
                                } else {
                                    baseApp.showLog("Datos de Partes cargadas");
                                    messagesSync += "\n\n Datos de Partes cargadas";
                                }

                                // The defect-type sweep runs only when every result was consumed
                                // without an exception, so an interrupted download never deletes
                                // types it did not get to re-mark.
                                deleteTypeDefects();

                                break;
                            }
                        }
                        nResult++;
                        execute = loComando.getMoreResults();
                    }
                } catch (Exception ex) {
                    baseApp.showLog("Error en SP Consulta_Datos_Android, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                    messagesSync += "\n\n Error en SP Consulta_Datos_Android, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso";
                    totalErrorsSync++;
                    ex.printStackTrace();
                    // An exception inside one of the per-row transactions would leave it open;
                    // cancelling it rolls back that row and lets the Realm close normally.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }
            }
        }
    }

    /**
     * Mark-and-sweep over defect types, type 0 excluded. It first deletes rows that loadAllData
     * did not mark with existe true in this run, then resets existe to false on all remaining rows
     * so the next download must re-mark them. On the very first sync, rows created by this
     * download are kept and only reset.
     */
    public void deleteTypeDefects() {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<TypeDefects> defects = realm.where(TypeDefects.class).equalTo("existe", false).notEqualTo("tipo_defecto", 0).findAll();

            for (TypeDefects defect : defects) {
                realm.beginTransaction();
                baseApp.showLog(defect.getNombre_tipo().trim() + " eliminado.");
                defect.deleteFromRealm();
                realm.commitTransaction();
            }

            RealmResults<TypeDefects> defects_ok = realm.where(TypeDefects.class).notEqualTo("tipo_defecto", 0).findAll();

            for (TypeDefects defect : defects_ok) {
                realm.beginTransaction();
                defect.setExiste(false);
                realm.insertOrUpdate(defect);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            baseApp.showLog("Error: " + ex);
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    /**
     * Counts finished, unsent inspections; syncData uses the count to decide whether the
     * supervisor dialog is needed. It returns 0 when the query fails. Assigns the realm field on
     * the main thread.
     */
    public int checkInspectionsPending() {
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<Inspections> inspections = realm.where(Inspections.class)
                    .equalTo("enviada", false)
                    .isNotEmpty("fecha_fin")
                    .findAll();

            return inspections.size();
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
            return 0;
        }
    }

    /**
     * Adds fecha_fin minus fecha_inicio, in milliseconds, over every finished unsent inspection
     * and converts the total to hours. For example, 08:00 to 09:30 plus 10:00 to 10:45 gives
     * 5,400,000 + 2,700,000 = 8,100,000 ms, which is 2.25 h.
     */
    public double calculateTimeWorking() {
        long diff, totalDiff = 0;
        double time = 0;

        try {
            realm = Realm.getDefaultInstance();
            RealmResults<Inspections> inspections = realm.where(Inspections.class)
                    .equalTo("enviada", false)
                    .isNotEmpty("fecha_fin")
                    .findAll();

            for (Inspections inspection : inspections) {
                diff = baseApp.convertDate(inspection.getFecha_fin()).getTime() - baseApp.convertDate(inspection.getFecha_inicio()).getTime();
                totalDiff += diff;
            }

            // 1000.00 × 60 × 60 = 3,600,000 ms per hour. The decimal literal makes the division
            // floating point, so partial hours are kept.
            time = totalDiff / (1000.00 * 60 * 60);
            baseApp.showLog("Time: " + time + ", diff: " + totalDiff);
            return time;
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
            baseApp.showLog("ERROR: " + ex);
            return 0;
        }
    }

    /**
     * Runs a named server step one second after showing barLoading, on the main looper, once the
     * server and network checks pass. Only the "bar" load type does anything; any other value
     * returns without showing or running.
     */
    public void backgroundProcess(String process, String typeLoad) {
        switch (typeLoad) {
            case "bar":
                barLoading.setMessage("Espera unos momentos...");
                barLoading.setCancelable(false);
                barLoading.show();

                handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(() -> {
                    try {
                        // The server check runs before the network check here, while syncData
                        // checks the network first.
                        if (baseApp.verifyServerConnection()) {
                            if (BaseApp.isOnline(this)) {
                                switch (process) {
                                    case "checkAuthSyncInspections":
                                        checkAuthSyncInspections(userSupervisor, passwordSupervisor);
                                        break;
                                    case "loginOperator":
                                        loginOperator();
                                        break;
                                    default:
                                        // Proceso desconocido: se sale sin cerrar la barra de carga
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
                break;
        }
    }

    /**
     * Downloads the reference image of every defect type that has a URL but no local file, stores
     * it under DIRECTORY_FILES and records its path. It then runs both reconcile sweeps and shows
     * everything collected in messagesSync. Started by syncDataTask once the catalog download has
     * finished.
     */
    private class saveImagesLocal extends AsyncTask<Void, Integer, Void> {

        private ProgressDialog dialog = new ProgressDialog(MenuActivity.this);

        public saveImagesLocal() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseApp.showLog("Empezando la descarga de imágenes...");

            dialog.setTitle("Descargando las imágenes...");
            dialog.setMessage("Por favor, espera un momento...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int count, totalRows, x = 0;
                // Assigning the field here makes updateLocalPathDetail, which reads this field,
                // use this worker thread's own Realm instance.
                realm = Realm.getDefaultInstance();
                boolean verify = true;

                if (verify) {
                    if (!baseApp.statusPermissionWriteExternalStorage()) {
                        baseApp.showLog("No está activado el permiso de Archivos");
                    } else {
                        try {
                            // Selects rows with an empty local path and a non-null, non-empty URL.
                            // New rows, rows whose URL changed and rows whose file went missing
                            // all end up here.
                            RealmResults<TypeDefects> listImages = realm.where(TypeDefects.class)
                                    .equalTo("ubicacion_local", "")
                                    .notEqualTo("ubicacion_URL", "")
                                    .isNotNull("ubicacion_URL")
                                    .findAll();

                            totalRows = listImages.size();

                            if (totalRows > 0) {
                                baseApp.showLog("Total rows images: " + totalRows);

                                for (TypeDefects typeDefect : listImages) {
                                    // Rows are skipped while the device is offline; x counts only
                                    // attempted downloads, so the counter can finish below the
                                    // total.
                                    if (BaseApp.isOnline(MenuActivity.this)) {
                                        x++;
                                        baseApp.showLog("Descargando la imagen de la no conformidad " + typeDefect.getTipo_defecto());

                                        // A random 50-character name keeps the new file from
                                        // overwriting another image, including older files the
                                        // sweep has not yet removed.
                                        String name_file = "imagesdefects_" + baseApp.getRandomString(50);
                                        String url = typeDefect.getUbicacion_URL();

                                        URL imageURL = new URL(url);
                                        URLConnection conection = imageURL.openConnection();
                                        conection.connect();

                                        // The length comes from this first connection. openStream
                                        // below opens a second connection to read the bytes.
                                        int lenghtOfFile = conection.getContentLength();

                                        InputStream input = new BufferedInputStream(imageURL.openStream(), 8192);
                                        File sdCard = android.os.Environment.getExternalStorageDirectory();
                                        String dir = sdCard.getAbsolutePath() + "/" + DIRECTORY_FILES;

                                        File folder = new File(dir);
                                        if (!folder.exists()) {
                                            if (folder.mkdirs()) {
                                                Log.i("InspeccionesTS", "Directory created");
                                            }
                                        }

                                        // MimeTypeMap takes the extension from the URL text, e.g.
                                        // "jpg" for a name ending in .jpg. With no extension the
                                        // file name ends in a bare dot.
                                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(typeDefect.getUbicacion_URL());
                                        String pathFile = dir + "/" + name_file + "." + fileExtension;

                                        try (input; OutputStream fileDirectory = new FileOutputStream(pathFile)) {
                                            byte data[] = new byte[1024];

                                            long total = 0;

                                            while ((count = input.read(data)) != -1) {
                                                total += count;
                                                // The percentage is computed in long to avoid
                                                // overflow. With a 200,000-byte image, after 100,000
                                                // bytes it reports (100,000 × 100) / 200,000 = 50.
                                                publishProgress((int) ((total * 100) / lenghtOfFile), x, totalRows);
                                                fileDirectory.write(data, 0, count);
                                            }

                                            fileDirectory.flush();
                                            fileDirectory.close();
                                            input.close();

                                            // The path is saved only after the whole file has been
                                            // written, so a failed download leaves the row queued
                                            // for the next run.
                                            updateLocalPathDetail(typeDefect.getTipo_defecto(), pathFile);
                                        } catch (FileNotFoundException ex) {
                                            baseApp.showLog("Ocurrió el error: " + ex);
                                            messagesSync += "\n\n No se pudo descargar una imagen, vuelve a sincronizar los datos, error: " + ex;
                                        }
                                    }

                                    // Re-counts pending rows after each item and pushes 100
                                    // percent when none are left. This query has no null-URL
                                    // filter, so a row with a null URL can keep it from reaching
                                    // zero.
                                    RealmResults<TypeDefects> pendingImages = realm.where(TypeDefects.class)
                                            .equalTo("ubicacion_local", "")
                                            .notEqualTo("ubicacion_URL", "")
                                            .findAll();

                                    int totalPending = pendingImages.size();

                                    if (totalPending == 0) {
                                        baseApp.showLog("Fin del evento de descarga");
                                        publishProgress(100, x, totalRows);
                                    }
                                }
                            } else {
                                baseApp.showLog("No hay imágenes en Realm que descargar");
                            }
                        } catch (Exception ex) {
                            baseApp.showLog("Ocurrió un error en las fotos: " + ex);
                            messagesSync += "\n\n Ocurrió un error en la descarga de fotos: " + ex;
                            ex.printStackTrace();
                        }
                        // Both sweeps run after the download loop, even when it stopped on an
                        // error: first removing files no row points to, then clearing paths whose
                        // file is gone.
                        deleteImagesNotExistInRealm();
                        deleteRealmIfNotExistImage();
                    }
                }
            } catch (Exception ex) {
                Log.e("Error: ", ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The three progress values are the byte percentage of the current file, the number of
            // images attempted so far and the total selected.
            dialog.setProgress(progress[0]);
            int x = Math.round(progress[1]);
            int total = Math.round(progress[2]);

            dialog.setMessage("Por favor, espera... (" + x + "/" + total + ")");
        }

        @Override
        protected void onPostExecute(final Void result) {
            dialog.dismiss();
            // The dialog appears only when messagesSync has non-blank text. It holds everything
            // collected by syncDataTask and by this task, because syncDataTask resets messagesSync
            // only when it starts.
            if (!messagesSync.trim().equals("")) {
                AlertDialog.Builder alerta = new AlertDialog.Builder(MenuActivity.this);
                alerta.setTitle("Resultado de la sincronización")
                        .setMessage(messagesSync)
                        .setCancelable(true)
                        .setPositiveButton("Ok", (dialog, id) -> dialog.cancel());

                alerta.show();
            }
            baseApp.showSnackBar("Datos sincronizados");
        }
    }

    /**
     * Runs one full sync on a worker thread: an optional upload, the catalog download and the
     * reconcile sweeps, then starts saveImagesLocal. The blocking progress dialog shows fixed step
     * labels.
     */
    private class syncDataTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog = new ProgressDialog(MenuActivity.this);

        public syncDataTask() {
        }

        @Override
        protected void onPreExecute() {
            // Resetting here keeps messages and error counts from an earlier sync out of this
            // run's result dialog and the saved error count.
            totalErrorsSync = 0;
            messagesSync = "";

            dialog.setTitle("Sincronizando los datos...");
            dialog.setMessage("Por favor, espera un momento...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try (Realm realm = Realm.getDefaultInstance()) {
                // The labels are fixed strings published before each step; their numbers are not
                // measured progress.
                publishProgress("Subiendo nuevas No Conformidades... (13 / 100)");

                // Images go after inspections because uploadImages sends the bytes under the
                // folios that generateSplitImagesInspections assigns inside uploadInspections.
                if (uploadInspections) {
                    publishProgress("Subiendo Inspecciones... (26 / 100)");
                    uploadInspections();

                    publishProgress("Subiendo Imágenes... (30 / 100)");
                    uploadImages();
                }

                publishProgress("Descargando Contratos... (91 / 100)");
                // Runs even without an upload. Its TypeDefects updates decide which images
                // saveImagesLocal downloads afterward.
                loadAllData();

                publishProgress("Finalizando... (100 / 100)");
                // Running the sweeps here reconciles files and rows right after the catalog
                // refresh; saveImagesLocal repeats them after downloading.
                deleteImagesNotExistInRealm();
                deleteRealmIfNotExistImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            dialog.setMessage(progress[0]);
        }

        @Override
        protected void onPostExecute(final Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Stores the sync date and loadAllData's error count, 0 or 1, in preferences; both are
            // saved even when that step failed.
            SPClass.strSetSP("date_last_sync", baseApp.getCurrentDateFormated());
            SPClass.intSetSP("errors_last_sync", totalErrorsSync);

            // Chaining the image task here makes the downloads start only after the catalog
            // refresh has set which rows need images. Its final dialog also reports this task's
            // messages.
            new saveImagesLocal().execute();
            baseApp.showSnackBar("Datos sincronizados");
        }
    }

    /**
     * finishAffinity closes this activity together with the activities below it in the task that
     * share its affinity.
     */
    public void exitApp() {
        finishAffinity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check from onCreate each time the menu returns to the foreground, e.g. after
        // coming back from another screen.
        functionapp.inInspectionVerify();
    }
}
