/*
 * Tests the menu's sync button end to end. Inspections captured locally are uploaded after a
 * supervisor authorises them, catalogues are downloaded into Realm, and the folder of defect
 * reference images is made to match the downloaded types. Shared helpers build the menu the way a
 * stored user reaches it, write small PNG files used as photos and reference images, seed one
 * finished unsent inspection while emptying the server's inspection tables, and type credentials
 * into a dialog. Each test seeds its data before opening the menu, because whether the press asks
 * for a supervisor depends on what is stored then.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.TestSupport.idle;
import static com.zallalio.inspeccionests.TestSupport.server;
import static com.zallalio.inspeccionests.TestSupport.serverValue;
import static com.zallalio.inspeccionests.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.zallalio.inspeccionests.activities.LoginActivity;
import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Contracts;
import com.zallalio.inspeccionests.models.DefectsParts;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.InspectionsData;
import com.zallalio.inspeccionests.models.Parts;
import com.zallalio.inspeccionests.models.PhotosInspections;
import com.zallalio.inspeccionests.models.Plants;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;
import com.zallalio.inspeccionests.models.StatusContracts;
import com.zallalio.inspeccionests.models.TypeDefects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MenuSyncTest {

    /** The menu as the launcher opens it for a stored user. */
    static MenuActivity menu() {
        // With a stored user the login screen starts the menu at once; that started intent is
        // reused to build the menu.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return Robolectric.buildActivity(MenuActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    static String picture(File file) throws IOException {
        // Creating parent directories lets callers write into folders that do not exist yet, such
        // as the external images folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 6 ARGB bitmap compressed as PNG at quality 100 gives a real image file that
            // can be decoded.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** One finished, unsent inspection of part 1 (90 minutes), 20 pieces, 3 with defect 1, one answer and one photo. */
    static void pendingInspection() throws IOException {
        String photo = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "foto.png"));
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // End minus start is 90 minutes, which the confirmation dialog shows as 1.5
                // working hours.
                r.copyToRealm(new Inspections(1, 1, 0, 0, null, "L-7", "S-9", "2024-06-03 08:00:00", "2024-06-03 09:30:00", "", "ok", false, 1001, 1001));
                // The type 0 row carries the 20 pieces inspected, uploaded as total_piezas, and
                // the type 1 row the 3 defective pieces, uploaded to defectos_inspeccion.
                r.copyToRealm(new DefectsPiecesInspections(0, 1, 20, false, "", 0));
                r.copyToRealm(new DefectsPiecesInspections(1, 1, 3, false, "", 0));
                r.copyToRealm(new RegisteredInspectionsData(1, 1, 1, 1, "Número de caja", "Número", "42", true, 0));
                r.copyToRealm(new PhotosInspections(1, 1, 1, photo, "", false, 0));
            });
        }
        // Emptying these server tables means the later SELECT and COUNT checks see only what one
        // sync sends.
        for (String table : new String[] {"inspecciones", "detalles_inspeccion", "datos_inspeccion", "defectos_inspeccion", "imagenes_inspeccion"}) {
            server("DELETE FROM " + table);
        }
    }

    static int count(Class<? extends io.realm.RealmModel> model) {
        return Realm.getDefaultInstance().where(model).findAll().size();
    }

    @Test
    public void theMenuSyncUploadsDownloadsAndKeepsTheImagesInStep() throws IOException {
        TestSupport.start(1001);
        pendingInspection();
        // An inspection still in progress keeps its rows and its photo for a later sync.
        String photo2 = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "foto2.png"));
        Realm.getDefaultInstance().executeTransaction(r -> {
            // An empty end leaves inspection 2 in progress, so the sync must skip it.
            r.copyToRealm(new Inspections(2, 1, 0, 0, null, "", "", "2024-06-03 10:00:00", "", "", "", false, 1001, 1001));
            r.copyToRealm(new DefectsPiecesInspections(0, 2, 5, false, "", 0));
            r.copyToRealm(new PhotosInspections(2, 2, 1, photo2, "", false, 0));
        });
        String images = Environment.getExternalStorageDirectory() + "/InspeccionesTS/.Images_Defects";
        // A file in the images folder that matches no defect type; the sync must delete it.
        File stray = new File(picture(new File(images, "viejo.png")));
        // Defect type 9 points by file URI at a PNG in the cache folder, so the download has a
        // real image to store for it.
        server("MERGE INTO tipos_defecto (tipo_defecto, contrato, nombre_tipo, ubicacion_url) KEY (tipo_defecto) VALUES (9, 5001, 'Prueba', ?)",
                new File(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ref.png"))).toURI().toString());
        // A nonzero error count is stored first, so reading 0 afterwards shows the sync rewrote
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("InspeccionesTS", 0).edit().putInt("errors_last_sync", 5).commit();
        MenuActivity menu = menu();
        menu.findViewById(R.id.layoutDownloadData).performClick();
        idle();
        // Inspection 1 is pending, so the press opens the supervisor dialog, and valid credentials
        // authorise the upload.
        answer(ShadowAlertDialog.getLatestAlertDialog(), "1001", "1234", R.id.btnDialogSave);

        assertEquals("1|1001|1001|1|2024-06-03 08:00:00|2024-06-03 09:30:00|ok", serverValue(
                "SELECT CONCAT_WS('|', folio_temp, inspector, user_id, parte, fecha_inicio, fecha_fin, comentarios) FROM inspecciones WHERE usuario = 1001"));
        assertEquals("L-7|S-9|1|1|20", serverValue("SELECT CONCAT_WS('|', lote, serial, folio_temp, detalle, total_piezas) FROM detalles_inspeccion"));
        assertEquals("1|1|1|42", serverValue("SELECT CONCAT_WS('|', folio_temp, detalle, orden, valor) FROM datos_inspeccion"));
        assertEquals("1|1|1|3", serverValue("SELECT CONCAT_WS('|', folio_temp, detalle, tipo_defecto, piezas) FROM defectos_inspeccion"));
        PhotosInspections photo = Realm.getDefaultInstance().where(PhotosInspections.class).findFirst();
        // The server image row is looked up by the local photo's folio, so the two must agree.
        assertNotNull(serverValue("SELECT imagen_base64 FROM imagenes_inspeccion WHERE folio = ? AND tipo_defecto = 1 AND folio_temp = 1", photo.getFolio()));
        assertTrue(photo.isEnviada() && photo.isContenido_binario_enviado());
        assertTrue(Realm.getDefaultInstance().where(Inspections.class).findFirst().isEnviada());
        assertEquals(0, Realm.getDefaultInstance().where(DefectsPiecesInspections.class).equalTo("inspeccion", 1).equalTo("enviada", false).findAll().size());
        // Inspection 2 and its pieces and photo stay unsent, which is why the server holds only
        // one image.
        assertFalse(Realm.getDefaultInstance().where(Inspections.class).equalTo("inspeccion", 2).findFirst().isEnviada());
        assertFalse(Realm.getDefaultInstance().where(DefectsPiecesInspections.class).equalTo("inspeccion", 2).findFirst().isEnviada());
        PhotosInspections waiting = Realm.getDefaultInstance().where(PhotosInspections.class).equalTo("inspeccion", 2).findFirst();
        assertFalse(waiting.isEnviada() || waiting.isContenido_binario_enviado());
        assertEquals(1L, serverValue("SELECT COUNT(*) FROM imagenes_inspeccion"));

        assertEquals(1, count(Plants.class));
        assertEquals(2, count(Contracts.class));
        assertEquals(2, count(StatusContracts.class));
        assertEquals(4, count(Parts.class));
        // Seven types include type 9 seeded above; after it is deleted on the server the count
        // drops to 6.
        assertEquals(7, count(TypeDefects.class));
        assertEquals(6, count(DefectsParts.class));
        assertEquals(6, count(InspectionsData.class));
        File reference = new File(Realm.getDefaultInstance().where(TypeDefects.class).equalTo("tipo_defecto", 9).findFirst().getUbicacion_local());
        // The downloaded reference image is saved in the images folder and recorded as the type's
        // local location.
        assertEquals(images, reference.getParent());
        assertTrue(reference.exists());
        // The stray file is gone, so the folder keeps only images of known types.
        assertFalse(stray.exists());
        // The last-sync stamp is written as a full date and time in yyyy-MM-dd HH:mm:ss form.
        assertTrue(SPClass.strGetSP("date_last_sync").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(0, SPClass.intGetSP("errors_last_sync"));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Resultado de la sincronización", shadowOf(result).getTitle().toString());

        // With nothing pending, the press syncs the catalogue without asking.
        server("DELETE FROM tipos_defecto WHERE tipo_defecto = 9");
        menu.findViewById(R.id.layoutDownloadData).performClick();
        idle();
        // Type 9, removed on the server, is dropped locally and its image file is deleted.
        assertEquals(0, Realm.getDefaultInstance().where(TypeDefects.class).equalTo("tipo_defecto", 9).findAll().size());
        // Type 0 stays present under its catalogue name after the download.
        assertEquals("Cant a Insp.", Realm.getDefaultInstance().where(TypeDefects.class).equalTo("tipo_defecto", 0).findFirst().getNombre_tipo());
        assertEquals(6, count(TypeDefects.class));
        assertFalse(reference.exists());
    }

    /** Types the texts into the dialog's user and password fields and presses the button. */
    static void answer(AlertDialog dialog, String user, String password, int button) {
        ((EditText) dialog.findViewById(R.id.editTxtUser)).setText(user);
        ((EditText) dialog.findViewById(R.id.editTxtPassword)).setText(password);
        dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void pendingInspectionsWaitForASupervisor() throws IOException {
        TestSupport.start(1001);
        pendingInspection();
        MenuActivity menu = menu();
        menu.findViewById(R.id.layoutDownloadData).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The 90-minute inspection from pendingInspection shows as 1.5 working hours.
        assertEquals("1.5", ((EditText) confirm.findViewById(R.id.editTxtWorkingHours)).getText().toString());
        // The checks run in order, empty user, then empty password, then the server's verdict,
        // each ending in a toast with nothing synced.
        answer(confirm, "", "1234", R.id.btnDialogSave);
        assertEquals("Escribe un usuario antes de autorizar.", toast());
        answer(confirm, "1001", "", R.id.btnDialogSave);
        assertEquals("Escribe una contraseña antes de autorizar", toast());
        answer(confirm, "1001", "mala", R.id.btnDialogSave);
        assertEquals("Proceso no autorizado: Usuario o contraseña incorrectos", toast());
        assertEquals(0, count(Plants.class));
        assertEquals(0L, serverValue("SELECT COUNT(*) FROM inspecciones"));

        // Skipping the upload still downloads the catalogue but leaves the inspection unsent,
        // locally and on the server.
        confirm.findViewById(R.id.btnDialogNotSyncInspections).performClick();
        idle();
        assertEquals(1, count(Plants.class));
        assertFalse(Realm.getDefaultInstance().where(Inspections.class).findFirst().isEnviada());
        assertEquals(0L, serverValue("SELECT COUNT(*) FROM inspecciones"));

        // Plants are cleared so that a count of 1 afterwards shows this second press downloaded
        // again.
        Realm.getDefaultInstance().executeTransaction(r -> r.delete(Plants.class));
        menu.findViewById(R.id.layoutDownloadData).performClick();
        idle();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "1001", "1234", R.id.btnDialogSave);
        assertEquals("Proceso autorizado", toast());
        assertTrue(Realm.getDefaultInstance().where(Inspections.class).findFirst().isEnviada());
        assertEquals(1L, serverValue("SELECT COUNT(*) FROM inspecciones"));
        assertEquals(1, count(Plants.class));
    }

    /** Native graphics, where a missing file decodes to null as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMissingPhotoStaysUnsentAndTheSyncGoesOn() throws IOException {
        TestSupport.start(1001);
        pendingInspection();
        PhotosInspections photo = Realm.getDefaultInstance().where(PhotosInspections.class).findFirst();
        // The photo's file is removed before syncing; under native graphics, decoding it yields
        // null.
        assertTrue(new File(photo.getLocal_path()).delete());
        menu().findViewById(R.id.layoutDownloadData).performClick();
        idle();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "1001", "1234", R.id.btnDialogSave);
        // The photo's content stays flagged unsent, yet the catalogue download still completes.
        assertFalse(photo.isContenido_binario_enviado());
        assertEquals(1, count(Plants.class));
    }

    @Test
    public void withoutTheServerTheSyncSaysSo() {
        TestSupport.start(1001);
        // Replacing the stored server value makes the connection fail, so the sync stops with the
        // no-connection alert.
        RuntimeEnvironment.getApplication().getSharedPreferences("InspeccionesTS", 0).edit().putString("server", "servidor.invalido").commit();
        menu().findViewById(R.id.layoutDownloadData).performClick();
        idle();
        assertEquals("No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", TestSupport.alert());
    }
}
