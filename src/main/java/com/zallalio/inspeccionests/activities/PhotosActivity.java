/*
 * Takes photos with the system camera app and lists the photos already saved for one inspection
 * and defect. A tap on the button checks the camera and storage permissions, starts the camera,
 * and onActivityResult passes the returned bitmap to savePhoto. savePhoto writes the file, adds
 * the Realm row and calls loadPhotos, which rebuilds the list from a fresh query.
 */
package com.zallalio.inspeccionests.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.PhotosInspections;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photos of one defect of one inspection (extras "nInspection" and "nDefect"). Shows the ones
 * already taken and takes new ones with the camera app; each is saved as a JPEG file and a
 * PhotosInspections row, with no folio until MenuActivity uploads it.
 */
public class PhotosActivity extends AppCompatActivity {

    /**
     * The request code that onActivityResult matches to recognise the camera's answer.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    TextView txtInfo, txtNoPhotos;
    Button btnTakePhoto;
    LinearLayout layoutPhotos;
    /**
     * nInspection and nDefect stay 0 when the intent has no extras, so the query then looks for
     * inspection 0 and defect 0.
     */
    int nInspection, nDefect, nUser;
    private Realm realm;

    FunctionsApp functionsapp = new FunctionsApp(this);
    BaseApp baseApp = new BaseApp(this);
    // Sets the context that SPClass.intGetSP reads through.
    SPClass spClass = new SPClass(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Fotografías");

        Realm.init(this);
        realm = Realm.getDefaultInstance();
        // The user number is stored on every new photo row.
        nUser = SPClass.intGetSP("user");
        if (getIntent().getExtras() != null) {
            nInspection = getIntent().getExtras().getInt("nInspection");
            nDefect = getIntent().getExtras().getInt("nDefect");
        }

        txtInfo = findViewById(R.id.txtInfo);
        txtNoPhotos = findViewById(R.id.txtNoPhotos);
        btnTakePhoto = findViewById(R.id.btnTakePhoto);
        layoutPhotos = findViewById(R.id.layoutPhotos);

        txtInfo.setText("Inspección: " + nInspection + "   No conformidad: " + nDefect);
        btnTakePhoto.setOnClickListener(v -> takePhoto());

        loadPhotos();
    }

    public void takePhoto() {
        // The && stops at the first check that fails. If the camera permission is missing, only
        // that one is requested in this tap, and a later tap is needed for storage and then for
        // the photo.
        if (baseApp.statusPermissionCamera() && baseApp.statusPermissionWriteExternalStorage()) {
            try {
                // Without EXTRA_OUTPUT, the camera app returns a small bitmap in the "data" extra
                // instead of writing a full-size file.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
            } catch (ActivityNotFoundException ex) {
                baseApp.showToast("No se encontró una aplicación de cámara.");
            }
        }
    }

    /**
     * Rebuilds the list with one list_photos row per photo of this inspection and defect.
     */
    public void loadPhotos() {
        // Clearing first keeps repeated calls, such as the one after each save, from adding the
        // same rows twice.
        layoutPhotos.removeAllViews();
        realm = Realm.getDefaultInstance();
        RealmResults<PhotosInspections> photos = realm.where(PhotosInspections.class)
                .equalTo("inspeccion", nInspection)
                .equalTo("tipo_defecto", nDefect)
                .findAll();
        for (PhotosInspections photo : photos) {
            View row = LayoutInflater.from(this).inflate(R.layout.list_photos, layoutPhotos, false);
            ImageView imgPhoto = row.findViewById(R.id.imgPhoto);
            // A row whose file is missing or cannot be decoded is still added, with an empty
            // image.
            if (baseApp.verifyFileExist(photo.getLocal_path())) {
                Bitmap bitmap = BitmapFactory.decodeFile(photo.getLocal_path());
                if (bitmap != null)
                    imgPhoto.setImageBitmap(bitmap);
            }
            layoutPhotos.addView(row);
        }
        txtNoPhotos.setVisibility(photos.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a result with no extras, is ignored without a message.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Object picture = data.getExtras().get("data");
            // The "data" extra is read as a plain Object and checked, because the camera app
            // decides what it puts there.
            if (picture instanceof Bitmap) {
                savePhoto((Bitmap) picture);
            } else {
                baseApp.showToast("La cámara no regresó ninguna fotografía.");
            }
        }
    }

    /**
     * Writes the picture to InspeccionesTS/Photos in external storage and registers it in Realm.
     */
    public void savePhoto(Bitmap bitmap) {
        try {
            // The folder is created on first use, with any missing parents.
            File folder = new File(Environment.getExternalStorageDirectory() + "/InspeccionesTS/Photos");
            if (!folder.exists())
                folder.mkdirs();
            // The name is 20 characters drawn from letters and digits, so two photos are unlikely
            // to share a name.
            File file = new File(folder, baseApp.getRandomString(20) + ".jpg");
            // Try-with-resources closes the stream, so the file is complete before its row is
            // written.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }

            // getNextIdPhoto runs its own transaction, so it must come before beginTransaction.
            int idPhoto = functionsapp.getNextIdPhoto();
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // The absolute path is stored so loadPhotos can open the file later through
            // getLocal_path.
            realm.copyToRealm(new PhotosInspections(idPhoto, nInspection, nDefect, file.getAbsolutePath(), "", false, nUser));
            realm.commitTransaction();

            // Rebuilding the list runs only after the commit, so the new row is part of the query.
            loadPhotos();
            baseApp.showToast("Fotografía guardada");
        } catch (Exception ex) {
            // A failure at any step, from writing the file to the commit, shows this alert.
            baseApp.showAlert("Error", "Ocurrió un error al guardar la fotografía: " + ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
