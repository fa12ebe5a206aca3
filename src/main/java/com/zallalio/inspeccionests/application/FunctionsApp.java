/*
 * Helper built around an Activity context that moves between the app's screens and runs Realm
 * reads and writes for the inspection workflow. The constructor stores the context statically, and
 * every navigation method starts an intent from it, most of them casting it to Activity to
 * suppress transitions or finish the current screen. The data methods usually open the default
 * Realm into the shared realm field and close it in finally. createInspection instead reuses the
 * instance that getNextIdInspection leaves open in that field. Piece counts are
 * DefectsPiecesInspections rows, where tipo_defecto 0 holds an inspection's total and other types
 * hold defect counts; getTotalPieces and changePiecesDefectInspection combine the two.
 */
package com.zallalio.inspeccionests.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zallalio.inspeccionests.activities.AboutActivity;
import com.zallalio.inspeccionests.activities.AccountActivity;
import com.zallalio.inspeccionests.activities.ChangeConnectionActivity;
import com.zallalio.inspeccionests.activities.InspectionActivity;
import com.zallalio.inspeccionests.activities.ListInspectionsActivity;
import com.zallalio.inspeccionests.activities.LoginActivity;
import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.activities.PhotosActivity;
import com.zallalio.inspeccionests.activities.ReportInspectionsActivity;
import com.zallalio.inspeccionests.activities.RestoreDBActivity;
import com.zallalio.inspeccionests.activities.SearchContractActivity;
import com.zallalio.inspeccionests.activities.SelectPartActivity;
import com.zallalio.inspeccionests.models.Contracts;
import com.zallalio.inspeccionests.models.DefectsParts;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.InspectionsData;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.PhotosInspections;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;
import com.zallalio.inspeccionests.models.TypeDefects;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Although it extends Application, every method works through the context handed to the
 * constructor rather than through the application lifecycle.
 */
public class FunctionsApp extends Application {

    /**
     * Written inside the transaction lambdas of the three getNextId methods and returned after
     * each transaction, so every call overwrites it.
     */
    private int nextID;
    /**
     * Shared Realm handle that most methods reassign to a fresh default instance, so what it holds
     * after a call depends on which method ran last.
     */
    private Realm realm;
    /**
     * Static, so constructing another FunctionsApp replaces the context for every existing
     * instance as well.
     */
    private static Context context;

    public FunctionsApp(Context context) {
        FunctionsApp.context = context;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and removes the
     * activities above it; the caller is then finished.
     */
    public void goLoginActivity() {
        Intent iLoginActivity = new Intent(context, LoginActivity.class);
        iLoginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(iLoginActivity);
        ((Activity)context).finish();
    }

    /**
     * Opens the menu and finishes the caller, so the caller is not left on the back stack.
     */
    public void goMenuActivity() {
        Intent iMenuActivity = new Intent(context, MenuActivity.class);
        context.startActivity(iMenuActivity);
        ((Activity)context).finish();
    }

    /**
     * For these screens the NO_ANIMATION flag covers the incoming activity and
     * overridePendingTransition(0, 0) covers the caller's exit; the caller is not finished.
     */
    public void goChangeConnection() {
        Intent iChangeConnectionActivity = new Intent(context, ChangeConnectionActivity.class);
        iChangeConnectionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iChangeConnectionActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    public void goAboutActivity() {
        Intent iAboutActivity = new Intent(context, AboutActivity.class);
        iAboutActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iAboutActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    public void goSelectPartActivity() {
        Intent iSelectPartActivity = new Intent(context, SelectPartActivity.class);
        iSelectPartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iSelectPartActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * Passes the contract as the nContract extra and, unlike the no-argument overload, finishes
     * the caller.
     */
    public void goSelectPartActivity(int contract) {
        Intent iSelectPartActivity = new Intent(context, SelectPartActivity.class);
        iSelectPartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        iSelectPartActivity.putExtra("nContract", contract);
        context.startActivity(iSelectPartActivity);
        ((Activity)context).overridePendingTransition(0, 0);
        ((Activity)context).finish();
    }

    /**
     * Same as the contract overload, with the part added as an nPart extra.
     */
    public void goSelectPartActivity(int contract, int part) {
        Intent iSelectPartActivity = new Intent(context, SelectPartActivity.class);
        iSelectPartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        iSelectPartActivity.putExtra("nContract", contract);
        iSelectPartActivity.putExtra("nPart", part);
        context.startActivity(iSelectPartActivity);
        ((Activity)context).overridePendingTransition(0, 0);
        ((Activity)context).finish();
    }

    public void goSearchContractActivity() {
        Intent iSearchContractActivity = new Intent(context, SearchContractActivity.class);
        iSearchContractActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iSearchContractActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    public void goListInspectionsActivity() {
        Intent iListInspectionsActivity = new Intent(context, ListInspectionsActivity.class);
        iListInspectionsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iListInspectionsActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    public void goReportInspectionsActivity() {
        Intent iReportInspectionsActivity = new Intent(context, ReportInspectionsActivity.class);
        iReportInspectionsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iReportInspectionsActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }


    /**
     * Finishes the caller, so the inspection screen replaces whichever screen opened it.
     */
    public void goInspectionsActivity(int inspection) {
        Intent iInspectionActivity = new Intent(context, InspectionActivity.class);
        iInspectionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        iInspectionActivity.putExtra("nInspection", inspection);
        context.startActivity(iInspectionActivity);
        ((Activity)context).overridePendingTransition(0, 0);
        ((Activity)context).finish();
    }

    /**
     * Does not finish the caller, so the inspection screen stays beneath the photos screen.
     */
    public void goPhotosActivity(int inspection, int defect) {
        Intent iPhotosActivity = new Intent(context, PhotosActivity.class);
        iPhotosActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        iPhotosActivity.putExtra("nInspection", inspection);
        iPhotosActivity.putExtra("nDefect", defect);
        context.startActivity(iPhotosActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * Plain start with the default animation and no finish.
     */
    public void goAccountActivity() {
        Intent iAccountActivity = new Intent(context, AccountActivity.class);
        context.startActivity(iAccountActivity);
    }

    public void goRestoreDBActivity() {
        Intent iRestoreDBActivity = new Intent(context, RestoreDBActivity.class);
        iRestoreDBActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iRestoreDBActivity);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * Reopens the inspection stored in nInspection when the inInspection preference is set;
     * because goInspectionsActivity finishes the caller, the calling screen closes.
     */
    public void inInspectionVerify() {
        new SPClass(context);
        int nInspection = SPClass.intGetSP("nInspection");
        if(SPClass.boolGetSP("inInspection")) {
            goInspectionsActivity(nInspection);
        }
    }

    /**
     * Reports the inInspection preference without navigating anywhere.
     */
    public boolean returnInInspection() {
        new SPClass(context);
        return SPClass.boolGetSP("inInspection");
    }

    /**
     * Builds a new inspection in one transaction: the header row, a totals row, a zero-count row
     * for each defect type of the part, and an empty data row for each data field of the part.
     * Returns the new ID, or 0 if anything throws.
     */
    public int createInspection(int part) {
        BaseApp baseApp = new BaseApp(context);
        new SPClass(context);
        int nUser = SPClass.intGetSP("user");
        try {
            // Must run before the transaction: getNextIdInspection also assigns the realm field
            // that the writes below use.
            int idInspection = getNextIdInspection();
            int x;
            realm.beginTransaction();
                // Filled with the current date in two forms from BaseApp and the user ID read from
                // preferences.
                Inspections inspections = new Inspections(idInspection, part, 0, 0, baseApp.getCurrentDate(), "", "", baseApp.getCurrentDateFormated(), "", "", "", false, 0, nUser);
                realm.copyToRealm(inspections);

                // El registro con tipo_defecto 0 guarda el total de piezas de la inspección
                RealmResults<DefectsPiecesInspections> defectsPiecesInspectionsChain = realm.where(DefectsPiecesInspections.class).equalTo("tipo_defecto", 0).equalTo("inspeccion", idInspection).findAll();
                // The totals row is only inserted when none exists yet for this inspection ID.
                if(defectsPiecesInspectionsChain.size() == 0) {
                    DefectsPiecesInspections defectsPiecesInspections = new DefectsPiecesInspections(0, idInspection, 0, false, "", 0);
                    realm.copyToRealm(defectsPiecesInspections);
                }

                RealmResults<DefectsParts> listDefects = realm.where(DefectsParts.class).equalTo("parte", part).findAll();
                for(x=0;x<listDefects.size(); x++) {
                    // Type 0 is skipped so the part's defect list cannot add a second totals row.
                    if(listDefects.get(x).getTipo_defecto()!=0) {
                        DefectsPiecesInspections defectsPiecesInspections = new DefectsPiecesInspections(listDefects.get(x).getTipo_defecto(), idInspection, 0, false, "", 0);
                        realm.copyToRealm(defectsPiecesInspections);
                    }
                }

                RealmResults<InspectionsData> listInspectionData = realm.where(InspectionsData.class).equalTo("parte", part).findAll();
                for(x=0;x<listInspectionData.size(); x++) {
                    // x+1 numbers the copied fields 1, 2, 3 in query order, stored alongside the
                    // template's own orden value.
                    RegisteredInspectionsData registeredInspectionsData = new RegisteredInspectionsData(idInspection, listInspectionData.get(x).getParte(), listInspectionData.get(x).getOrden(), (x+1), listInspectionData.get(x).getNombre_dato(), listInspectionData.get(x).getTipo(), "", listInspectionData.get(x).isObligatorio(), 0);
                    realm.copyToRealm(registeredInspectionsData);
                }
            realm.commitTransaction();
            baseApp.showLog("Inspección creada con el ID: "+idInspection);
            return idInspection;
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error " + ex);
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        return 0;
    }

    /**
     * Sets the count on one inspection and defect row. pieces == -1 selects step mode, where "sum"
     * adds one and "res" subtracts one; any other pieces value is written as given. Returns the
     * stored count, or 0 when no row matches or an error occurs.
     */
    public int changePiecesDefectInspection(int inspection, int defect, String operation, int pieces) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);

        try {
            int newPieces=0;
            // Type 0 selects the totals row, any other value a defect row.
            RealmResults<DefectsPiecesInspections> defectsPiecesInspections = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection).equalTo("tipo_defecto", defect).findAll();
            if(defectsPiecesInspections.size() >0) {
                if(pieces==-1) {
                    if(operation.equals("sum")) {
                        if(defect!=0) {
                            // A defective piece is only added while OK pieces remain. With a total
                            // of 10 and 9 defective, 10-9-1 = 0 allows it. With 10 and 10 the
                            // result is -1, so the count stays and a toast asks for a larger
                            // total.
                            if((getTotalPieces(inspection, "all")-getTotalPieces(inspection, "nok"))-1>=0) {
                                newPieces = defectsPiecesInspections.get(0).getPiezas()+1;
                            } else {
                                newPieces = defectsPiecesInspections.get(0).getPiezas();
                                baseApp.showToast("Agranda la cantidad total para poder agregar esta pieza con defecto.");
                            }
                        } else {
                            // The totals row can grow without limit.
                            newPieces = defectsPiecesInspections.get(0).getPiezas()+1;
                        }
                    } else if(operation.equals("res")) {
                        // Stops at zero: a count already at 0 leaves newPieces at 0. An operation
                        // other than "sum" or "res" also leaves newPieces at 0, and that 0 is
                        // written.
                        if(defectsPiecesInspections.get(0).getPiezas()>0) {
                            newPieces = defectsPiecesInspections.get(0).getPiezas()-1;
                        }
                    }
                } else {
                    // An explicit value bypasses the OK-pieces limit and the zero floor.
                    newPieces = pieces;
                }
                // The row is written even when the count has not changed.
                realm.beginTransaction();
                    defectsPiecesInspections.get(0).setPiezas(newPieces);
                realm.commitTransaction();
                return newPieces;

            } else {
                baseApp.showToast("No se pudo sumar una pieza");
            }
        } catch (Exception ex) {
            baseApp.showAlertDialog("error", "Error", "Ocurrió un error al intentar cambiar las piezas de un defecto "+ex, true);
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * Returns max(inspeccion)+1, or 1 when there are no inspections; for example, a maximum of 7
     * gives 8. The Realm opened here stays open in the field.
     */
    public int getNextIdInspection() {
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm -> {
            // max returns null on an empty table, which is the case handled first.
            Number num = realm.where(Inspections.class).max("inspeccion");
            if (num == null) {
                nextID = 1;
            } else {
                nextID = num.intValue() + 1;
            }
        });
        return nextID;
    }

    /**
     * Same max+1 scheme applied to defect type IDs.
     */
    public int getNextIdDefect() {
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm -> {
            Number num = realm.where(TypeDefects.class).max("tipo_defecto");
            if (num == null) {
                nextID = 1;
            } else {
                nextID = num.intValue() + 1;
            }
        });
        return nextID;
    }

    /**
     * Same max+1 scheme applied to photo IDs.
     */
    public int getNextIdPhoto() {
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm -> {
            Number num = realm.where(PhotosInspections.class).max("id");
            if (num == null) {
                nextID = 1;
            } else {
                nextID = num.intValue() + 1;
            }
        });
        return nextID;
    }

    /**
     * Counts the data rows that createInspection copied into this inspection.
     */
    public int getTotalDataInspection(int inspection) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);
        try {
            RealmResults<RegisteredInspectionsData> registeredInspectionsData = realm.where(RegisteredInspectionsData.class).equalTo("inspeccion", inspection).findAll();
            return registeredInspectionsData.size();
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error al calcular los datos de Inspecciones");
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * Only the key "contrato" is handled, returning the part's contract number as text. Any other
     * key returns the empty string, and so does a missing part, after a toast, because get(0) on
     * an empty result throws.
     */
    public String getDataPart(int part, String data_return) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);
        try {
            RealmResults<Parts> data = realm.where(Parts.class).equalTo("parte", part).findAll();
            switch (data_return) {
                case "contrato": {
                    return Integer.toString(data.get(0).getContrato());
                }
            }
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error al retornar información de una parte");
        } finally {
            realm.close();
        }
        return "";
    }

    /**
     * Defective pieces are the sum of the non-zero defect rows, all is the totals row, and ok is
     * the difference. For example, a total of 10 with defect rows of 2 and 3 gives nok 5 and ok 5.
     * An unknown type returns 0 with a toast.
     */
    public int getTotalPieces(int inspection, String type) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);
        try {
            int  allPieces, okPieces, nokPieces=0;
            // The query excludes the totals row so that only defect counts are summed.
            RealmResults<DefectsPiecesInspections> defectsPiecesInspections = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection).notEqualTo("tipo_defecto", 0).findAll();
            for(int x=0;x<defectsPiecesInspections.size();x++) {
                nokPieces = nokPieces+defectsPiecesInspections.get(x).getPiezas();
            }

            // If the inspection has no totals row, get(0) throws and the method returns 0 after
            // the error toast.
            RealmResults<DefectsPiecesInspections> totalsRows = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection).equalTo("tipo_defecto", 0).findAll();
            allPieces = totalsRows.get(0).getPiezas();
            okPieces = allPieces - nokPieces;

            if(type.equals("ok")) {
                return okPieces;
            } else if(type.equals("nok")) {
                return nokPieces;
            } else if(type.equals("all")) {
                return allPieces;
            } else {
                baseApp.showToast("El tipo "+type+" no es válido en los totales de piezas.");
                return 0;
            }
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error al calcular las piezas totales");
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * Returns the stored count for one defect row (type 0 gives the total), or 0 when the row is
     * absent.
     */
    public int getTotalPiecesDefect(int inspection, int defect) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);
        try {
            RealmResults<DefectsPiecesInspections> defectsPiecesInspections = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection).equalTo("tipo_defecto", defect).findAll();
            baseApp.showLog(defectsPiecesInspections.size()+"");
            if(defectsPiecesInspections.size()>0) {
                return defectsPiecesInspections.get(0).getPiezas();
            } else {
                return 0;
            }
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió un error al calcular las piezas totales: "+ex);
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * Counts data rows whose valor is still empty; with obligatory true, only mandatory fields are
     * counted.
     */
    public int countDataWithOutAnswers(int inspection, boolean obligatory) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);
        try {
            RealmResults<RegisteredInspectionsData> registeredInspectionsData;
            if(obligatory) {
                registeredInspectionsData = realm.where(RegisteredInspectionsData.class).equalTo("inspeccion", inspection).equalTo("valor", "").equalTo("obligatorio", true).findAll();
            } else {
                registeredInspectionsData = realm.where(RegisteredInspectionsData.class).equalTo("inspeccion", inspection).equalTo("valor", "").findAll();
            }
            return registeredInspectionsData.size();
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error al calcular los datos de Inspecciones sin respuestas");
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * Returns the number of photo rows stored for this inspection and defect type; 0 means the
     * defect has no photo.
     */
    public int countDefectsWithOutPhoto(int inspection, int defect) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);
        try {
            RealmResults<PhotosInspections> photosInspections = realm.where(PhotosInspections.class).equalTo("inspeccion", inspection).equalTo("tipo_defecto", defect).findAll();
            return photosInspections.size();
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió un error al calcular los defectos de Inspecciones sin fotos: "+ex);
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * True only when every defect with at least one piece has one or more photos. The query
     * excludes the totals row and defects with zero pieces, and an error returns false.
     */
    public boolean checkPhotosDefects(int inspection) {
        realm = Realm.getDefaultInstance();
        BaseApp baseApp = new BaseApp(context);
        try {
            boolean status = true;
            // Filtering on piezas != 0 means an unused defect type never requires a photo.
            RealmResults<DefectsPiecesInspections> defectsPiecesInspections = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection).notEqualTo("tipo_defecto", 0).notEqualTo("piezas", 0).findAll();
            for(DefectsPiecesInspections defect: defectsPiecesInspections) {
                if(countDefectsWithOutPhoto(inspection, defect.getTipo_defecto())==0){
                    status=false;
                }
            }
            return status;
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error al calcular los defectos de Inspecciones sin fotos");
        } finally {
            realm.close();
        }
        return false;
    }

    public boolean inspectionIsFinish(int inspection) {
        BaseApp baseApp = new BaseApp(context);
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", inspection).findAll();
            if(inspections.size()>0) {
                // Finished means fecha_fin is non-empty; a missing inspection also returns false.
                if (!inspections.get(0).getFecha_fin().equals("")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            baseApp.showAlert("Error", "Ocurrió un error al eliminar la Inspección, repórtalo al dpto de Sistemas: "+ex);
        } finally {
            realm.close();
        }
        return false;
    }

    /**
     * Deletes the inspection and every row keyed to it (data, piece counts and photos) in one
     * transaction, then clears the in-progress preference keys. If it was called from the report
     * screen, it also reloads that screen's list.
     */
    public void deleteInspection(int inspection) {
        BaseApp baseApp = new BaseApp(context);
        new SPClass(context);
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
                RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("inspeccion", inspection).findAll();
                inspections.deleteAllFromRealm();

                RealmResults<RegisteredInspectionsData> registeredInspectionsData = realm.where(RegisteredInspectionsData.class).equalTo("inspeccion", inspection).findAll();
                registeredInspectionsData.deleteAllFromRealm();

                RealmResults<DefectsPiecesInspections> defectsPiecesInspections = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection).findAll();
                defectsPiecesInspections.deleteAllFromRealm();

                RealmResults<PhotosInspections> photosInspections = realm.where(PhotosInspections.class).equalTo("inspeccion", inspection).findAll();
                photosInspections.deleteAllFromRealm();
            realm.commitTransaction();
                // Cleared only after the commit succeeds, whichever inspection was deleted.
                SPClass.deleteSP("inInspection");
                SPClass.deleteSP("nInspection");
                SPClass.deleteSP("nPart");
            baseApp.showToast("Inspección eliminada");
            // Only a ReportInspectionsActivity context has its list reloaded.
            if(context instanceof ReportInspectionsActivity) {
                ((ReportInspectionsActivity) context).getListInspections();
            }
        } catch (Exception ex) {
            baseApp.showAlert("Error", "Ocurrió un error al eliminar la Inspección, repórtalo al dpto de Sistemas: "+ex);
            // The Realm is closed only on this error path; on success it stays open in the field.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    /**
     * Initializes Realm with the context before opening the default instance, then returns the
     * number of stored contracts.
     */
    public int countContractsLoaded() {
        BaseApp baseApp = new BaseApp(context);
        Realm.init(context);
        realm = Realm.getDefaultInstance();
        try {
            RealmResults<Contracts> contracts = realm.where(Contracts.class).findAll();
            return contracts.size();
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * Remaining stock for a part: its cantidad_inventario minus the totals-row pieces of every
     * inspection that has a fecha_fin and enviada false. For example, 100 in stock with two such
     * inspections of 10 and 15 pieces gives 75.
     */
    public double getInventoryQuantityPart(int part) {
        BaseApp baseApp = new BaseApp(context);
        try {
            double quantity = 0;
            realm = Realm.getDefaultInstance();
            RealmResults<Inspections> inspections = realm.where(Inspections.class).equalTo("enviada", false).notEqualTo("fecha_fin", "").equalTo("parte", part).findAll();
            for(Inspections inspection: inspections) {
                // Only the type-0 totals row is added, so defective pieces are still counted as
                // used stock.
                RealmResults<DefectsPiecesInspections> defects = realm.where(DefectsPiecesInspections.class).equalTo("inspeccion", inspection.getInspeccion()).equalTo("tipo_defecto", 0).findAll();
                for(DefectsPiecesInspections defect: defects) {
                    quantity +=defect.getPiezas();
                    baseApp.showLog("quantity: "+quantity);
                }
            }
            Parts parts = realm.where(Parts.class).equalTo("parte", part).findFirst();
            // If no part matches, findFirst returns null, and the resulting exception gives 0
            // after a toast.
            return parts.getCantidad_inventario()-quantity;
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * True only when the stored typeConnection is exactly "on"; "off", "ND", any other value or an
     * exception all give false.
     */
    public boolean isOnlineConnection() {
        BaseApp baseApp = new BaseApp(context);
        new SPClass(context);
        try {
            String typeConnection = SPClass.strGetSP("typeConnection");
            if (typeConnection.equals("on")) {
                return true;
            } else if(typeConnection.equals("off")) {
                return false;
            } else if(typeConnection.equals("ND")) {
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error");
            return false;
        }
    }
}
