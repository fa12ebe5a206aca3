/*
 * Binds each defect row of an inspection to a recycled row view. The defect type's name comes from
 * a Realm lookup on its tipo_defecto, the piece count is edited in a text field, and a camera
 * button leads to the photos screen. Each edit to the count goes through a watcher that clamps or
 * rejects the text and saves the number through FunctionsApp; inside InspectionActivity it then
 * refreshes the activity's total and the row's camera icon. A long press on the name opens a
 * dialog with the defect type's stored image, read through the Realm instance that the first bind
 * opened.
 */
package com.zallalio.inspeccionests.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.activities.InspectionActivity;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.models.DefectsPiecesInspections;
import com.zallalio.inspeccionests.models.TypeDefects;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;

public class AdapterDefectsB extends RecyclerView.Adapter<AdapterDefectsB.DefectsViewHolder> {

    private List<DefectsPiecesInspections> defectsPiecesInspectionsList;
    private Context context;
    /**
     * Holder last bound at each position, keyed by adapter position. Each bind overwrites the
     * entry, so getViewByPosition returns the most recent holder for that position, or null if no
     * holder was bound there.
     */
    private HashMap<Integer, DefectsViewHolder> holderlist;
    /**
     * The dialog and its views are rebuilt on every zoomImage call; these fields only keep the
     * latest ones.
     */
    AlertDialog alert;
    private View popupDialogView;
    ImageView imgZoom;
    TextView txtViewTitle, txtViewDescription;
    int nPieces;
    private Realm realm;



    public AdapterDefectsB(Context context, List<DefectsPiecesInspections> defectsPiecesInspectionsList){
        this.context = context;
        this.defectsPiecesInspectionsList = defectsPiecesInspectionsList;
        holderlist = new HashMap<>();
    }


    @Override
    public DefectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_defects_b, parent, false);
        return new DefectsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DefectsViewHolder holder, final int position) {

        // Helpers are built fresh on every bind and captured by the listeners below, so each
        // listener uses the ones from the bind that created it.
        final FunctionsApp functionsapp = new FunctionsApp(context);
        final BaseApp baseApp = new BaseApp(context);
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        holderlist.put(position, holder);

        // The first bind opens a Realm instance and keeps it in the field for later binds.
        // zoomImage queries through this field, so it works only after at least one row has been
        // bound.
        if(realm == null) realm = Realm.getDefaultInstance();
        final RealmResults<TypeDefects> defects = realm.where(TypeDefects.class)
                .equalTo("tipo_defecto", defectsPiecesInspectionsList.get(position).getTipo_defecto())
                .findAll();

        if(defects.size() > 0){
            // The name comes from the first matching defect type, trimmed and upper-cased. With no
            // match the text is cleared, so a recycled holder does not keep another row's name.
            holder.txtViewDefectName.setText(defects.get(0).getNombre_tipo().trim().toUpperCase());
        }else{
            holder.txtViewDefectName.setText("");
        }

        // The watcher of the row this holder showed before goes first, so this row's count is not
        // written into that row's defect.
        holder.editTextPieces.removeTextChangedListener(holder.piecesWatcher);
        holder.editTextPieces.setText(Integer.toString(defectsPiecesInspectionsList.get(position).getPiezas()));

        // Bloq edit text if is finish
        if(!functionsapp.inspectionIsFinish(defectsPiecesInspectionsList.get(position).getInspeccion())){
            holder.editTextPieces.setEnabled(true);
            // Select-all on focus lets a typed number replace the shown count instead of being
            // added to it; focusing "0" and typing 5 gives "5".
            holder.editTextPieces.setSelectAllOnFocus(true);
        }else{
            holder.editTextPieces.setEnabled(false);
        }

        // Zoom image
        holder.txtViewDefectName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(defects.size() > 0){
                    zoomImage(defects.get(0).getTipo_defecto());
                }

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The watcher is stored in the holder so the next bind can remove it. It is added only
        // after setText, so the bound count is not saved back as an edit.
        holder.editTextPieces.addTextChangedListener(holder.piecesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    // Clearing the field writes "0", which fires this watcher again; that second
                    // pass reaches the save branch and stores 0.
                    if (s.length() == 0) {
                        holder.editTextPieces.setText("0");
                        holder.editTextPieces.setSelection(holder.editTextPieces.getText().length());
                    }else if(holder.editTextPieces.getText().toString().length() > 9){
                        baseApp.showToast("No puedes colocar números con más de 9 carácteres");
                        holder.editTextPieces.setText(holder.editTextPieces.getText().toString().substring(0, 9));
                        holder.editTextPieces.setSelection(holder.editTextPieces.getText().length());
                    }else if(Integer.valueOf(holder.editTextPieces.getText().toString()) < 0){
                        holder.editTextPieces.setText("0");
                        baseApp.showToast("No puedes colocar cantidades negativas");
                    }else{
                        // Saves the typed count for this row's inspection and defect type, with
                        // null as the third argument.
                        functionsapp.changePiecesDefectInspection(defectsPiecesInspectionsList.get(position).getInspeccion(),
                                defectsPiecesInspectionsList.get(position).getTipo_defecto(),
                                null,
                                Integer.valueOf(holder.editTextPieces.getText().toString()));

                        // The activity total and the camera icon refresh only when the adapter is
                        // hosted in InspectionActivity.
                        if(context instanceof InspectionActivity){
                            ((InspectionActivity) context).refreshTotalPieces();
                            refreshIconCamera(position, holder);
                        }
                    }
                }catch(Exception ex){
                    baseApp.showToast("Ocurrió el error: " + ex);
                }
            }
        });

        // Hide the camera for defect type 0
        if(defectsPiecesInspectionsList.get(position).getTipo_defecto() == 0){
            // INVISIBLE keeps the button's space in the layout. The else branch makes the button
            // visible again on a holder recycled from a type-0 row.
            holder.imgBtnCamera.setVisibility(View.INVISIBLE);
        }else{
            holder.imgBtnCamera.setVisibility(View.VISIBLE);
        }

        // Camera button
        holder.imgBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when either permission is missing or the field is empty. With a
                // count of 0, a toast says that pieces are needed before photos.
                if(baseApp.statusPermissionWriteExternalStorage() && baseApp.statusPermissionCamera() &&
                        holder.editTextPieces.getText().toString().length() > 0
                ){
                    if(Integer.parseInt(holder.editTextPieces.getText().toString()) == 0){
                        baseApp.showToast("Debe haber piezas en la No Conformidad para tomar fotografías.");
                    }else{
                        functionsapp.goPhotosActivity(defectsPiecesInspectionsList.get(position).getInspeccion(),
                                defectsPiecesInspectionsList.get(position).getTipo_defecto());
                    }

                }

            }
        });

        // Sets the icon for the freshly bound row; after that, the watcher refreshes it when the
        // count changes.
        refreshIconCamera(position, holder);


    }

    /**
     * Looks up the defect type by id through the shared realm field, takes the first match and
     * shows its locally stored image with its name and comments in a dialog. With no match,
     * nothing is shown. BaseApp reads the file as Base64, which is decoded back to bytes here and
     * turned into a Bitmap.
     */
    public void zoomImage(int id){
        final BaseApp baseApp = new BaseApp(context);
        try{
            RealmResults<TypeDefects> photos = realm.where(TypeDefects.class).equalTo("tipo_defecto", id).findAll();

            int totalPhotos = photos.size();

            if(totalPhotos > 0){

                TypeDefects photo = photos.get(0);

                String path_photo = photo.getUbicacion_local();
                alert = new AlertDialog.Builder(context).create();
                LayoutInflater inflater=LayoutInflater.from(context);
                popupDialogView = inflater.inflate(R.layout.dialog_zoom_image_2, null);

                txtViewTitle = popupDialogView.findViewById(R.id.txtViewTitle);
                txtViewDescription = popupDialogView.findViewById(R.id.txtViewDescription);
                imgZoom = popupDialogView.findViewById(R.id.imgZoom);

                try {
                    if(path_photo != null) {
                        if (baseApp.verifyFileExist(path_photo)) {
                            byte[] decodedString = Base64.decode(baseApp.convertFileTo64(path_photo), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            imgZoom.setImageBitmap(decodedByte);
                            txtViewTitle.setText(photo.getNombre_tipo());
                            txtViewDescription.setText(photo.getComentarios());

                        } else
                            baseApp.showToast("El archivo no se pudo encontrar");
                    }else{
                        baseApp.showToast("No se pudo cargar la imagen");
                    }
                } catch (Exception ex) {
                    baseApp.showToast("Ocurrió un error al hacer Zoom a la imagen, inténtalo de nuevo");
                    Log.e("Error", "Error al mostrar la imagen con Zoom, errro: " + ex);
                }

                // The dialog opens even when the image could not be loaded; in that case only the
                // toast gives the reason, and the views keep their layout contents.
                alert.setView(popupDialogView);
                alert.show();

            }
        }catch(Exception ex){
            baseApp.showToast("No se pudo hacer zoom por este error: " + ex);
        }
    }

    /**
     * Picks the camera icon from the piece count stored in the list item, not the text field, and
     * from FunctionsApp.countDefectsWithOutPhoto. 0 pieces gives the plain icon. More than 0
     * pieces with that count at 0 gives the orange icon. Any other case, including a negative
     * piece count, gives the green icon.
     */
    public void refreshIconCamera(int position, DefectsViewHolder holder){
        BaseApp baseApp = new BaseApp(context);
        FunctionsApp functionsapp = new FunctionsApp(context);

        try {

            if(defectsPiecesInspectionsList.get(position).getPiezas() == 0) {
                holder.imgBtnCamera.setImageResource(R.drawable.ico_camera);
            }else if(defectsPiecesInspectionsList.get(position).getPiezas() > 0 && functionsapp.countDefectsWithOutPhoto(defectsPiecesInspectionsList.get(position).getInspeccion(), defectsPiecesInspectionsList.get(position).getTipo_defecto()) == 0){ // orange camera
                holder.imgBtnCamera.setImageResource(R.drawable.ico_camera_orange);
            } else {
                holder.imgBtnCamera.setImageResource(R.drawable.ico_camera_green);
            }
        }catch(Exception ex){
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    @Override
    public int getItemCount() {
        return defectsPiecesInspectionsList.size();
    }

    public class DefectsViewHolder extends RecyclerView.ViewHolder{

        TextView txtViewDefectName;
        EditText editTextPieces;
        ImageButton imgBtnCamera;
        /**
         * Watcher added by the latest bind, kept so the next bind can remove it.
         */
        TextWatcher piecesWatcher;

        public DefectsViewHolder(View itemView){
            super(itemView);

            txtViewDefectName = itemView.findViewById(R.id.btnDefectName);
            editTextPieces = itemView.findViewById(R.id.editTextPieces);
            imgBtnCamera = itemView.findViewById(R.id.imgBtnCamera);

        }
    }

    public DefectsViewHolder getViewByPosition(int position){
        return holderlist.get(position);
    }
}
