/*
 * Lists the defect types of an inspection with their piece counts and lets the inspector count
 * pieces. A tap on the defect name adds a piece, a tap on the count removes one, and a long press
 * shows the defect type's reference image. Both counting taps go through
 * FunctionsApp.changePiecesDefectInspection, then update the count text, the activity's total and
 * the camera icon. The camera button opens the photo screen for rows with pieces, and its icon
 * color follows the pieces and photo state. All Realm reads use a single instance opened on the
 * first bind.
 */
package com.zallalio.inspeccionests.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class AdapterDefectsA extends RecyclerView.Adapter<AdapterDefectsA.DefectsViewHolder> {

    private List<DefectsPiecesInspections> defectsPiecesInspectionsList;
    private Context context;
    private HashMap<Integer, DefectsViewHolder> holderlist;
    /**
     * Opened on the first bind and then reused by later binds and by zoomImage.
     */
    private Realm realm;

    /**
     * Reassigned by every zoomImage call, so these fields refer only to the dialog built last.
     */
    private View popupDialogView;
    AlertDialog alert;
    TextView txtViewTitle, txtViewDescription;
    ImageView imgZoom;
    /**
     * Holds only the defect-type query from the most recent bind.
     */
    RealmResults<TypeDefects> defects;

    /**
     * Holds the count returned by the last tap in any row. A negative value leaves the row
     * unchanged.
     */
    int nPieces;

    public AdapterDefectsA(Context context, List<DefectsPiecesInspections> defectsPiecesInspectionsList){
        this.context = context;
        this.defectsPiecesInspectionsList = defectsPiecesInspectionsList;
        holderlist = new HashMap<>();
    }

    @NonNull
    @Override
    public AdapterDefectsA.DefectsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_defects_a, parent, false);
        return new AdapterDefectsA.DefectsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDefectsA.DefectsViewHolder holder, int position) {
        FunctionsApp functionsapp = new FunctionsApp(context);
        BaseApp baseApp = new BaseApp(context);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        holderlist.put(position, holder);

        // The Realm instance opened by the first bind is kept in a field for later binds.
        // zoomImage queries through it, so zoomImage depends on at least one bind having run.
        if (realm == null) realm = Realm.getDefaultInstance();
        // The button label comes from the first defect type whose tipo_defecto matches. When no
        // type matches, the label is empty.
        defects = realm.where(TypeDefects.class).equalTo("tipo_defecto",defectsPiecesInspectionsList.get(position).getTipo_defecto()).findAll();
        if (defects.size() > 0){
            holder.btnDefectName.setText(defects.get(0).getNombre_tipo().trim());
        } else {
            holder.btnDefectName.setText("");
        }

        // The count comes from the list item at bind time. After that, taps set the text from the
        // count FunctionsApp returns.
        holder.txtViewPieces.setText(Integer.toString(defectsPiecesInspectionsList.get(position).getPiezas()));

        holder.btnDefectName.setOnClickListener(v -> {
            if (!functionsapp.inspectionIsFinish(defectsPiecesInspectionsList.get(position).getInspeccion())) {
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                // Adds a piece through FunctionsApp in "sum" mode with -1 as the last argument and
                // gets the new count back.
                nPieces = functionsapp.changePiecesDefectInspection(defectsPiecesInspectionsList.get(position).getInspeccion(), defectsPiecesInspectionsList.get(position).getTipo_defecto(), "sum", -1);
                if (nPieces >= 0){
                    // A result of 999999999 or more shows the limit toast in place of the count,
                    // and the total and the icon are not refreshed.
                    if (nPieces >= 999999999) {
                        baseApp.showToast("Las piezas máximas es 999999999");
                    } else {
                        holder.txtViewPieces.setText(Integer.toString(nPieces));
                        // The total and the icon are refreshed only inside InspectionActivity,
                        // because refreshTotalPieces belongs to that activity.
                        if (context instanceof InspectionActivity){
                            ((InspectionActivity) context).refreshTotalPieces();
                            refreshIcons(position, holder);
                        }
                    }
                }
            } else {
                baseApp.showToast("No puedes cambiar las piezas de una Inspección terminada");
            }
        });

        // Returning true consumes the long press, so looking at the image adds no piece on release.
        holder.btnDefectName.setOnLongClickListener(v -> {
            zoomImage(defectsPiecesInspectionsList.get(position).getTipo_defecto());
            return true;
        });

        holder.txtViewPieces.setOnClickListener(v -> {
            if (!functionsapp.inspectionIsFinish(defectsPiecesInspectionsList.get(position).getInspeccion())) {
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                // "res" mode removes a piece. This path has no upper-limit check, and a negative
                // result changes nothing on screen.
                nPieces = functionsapp.changePiecesDefectInspection(defectsPiecesInspectionsList.get(position).getInspeccion(), defectsPiecesInspectionsList.get(position).getTipo_defecto(), "res", -1);
                if (nPieces >= 0){
                    holder.txtViewPieces.setText(Integer.toString(nPieces));
                    if (context instanceof InspectionActivity){
                        ((InspectionActivity) context).refreshTotalPieces();
                        refreshIcons(position, holder);
                    }
                }
            } else {
                baseApp.showToast("No puedes cambiar las piezas de una Inspección terminada");
            }
        });

        // Defect type 0 gets no camera button. INVISIBLE keeps the button's space, so the count
        // column stays aligned with the other rows.
        if (defectsPiecesInspectionsList.get(position).getTipo_defecto() == 0 ) {
            holder.imgBtnCamera.setVisibility(View.INVISIBLE);
        } else {
            holder.imgBtnCamera.setVisibility(View.VISIBLE);
        }

        // Does nothing when either permission is missing. The length check keeps parseInt away
        // from an empty count text.
        holder.imgBtnCamera.setOnClickListener(v -> {
            if (baseApp.statusPermissionWriteExternalStorage() && baseApp.statusPermissionCamera()){
                if (holder.txtViewPieces.getText().toString().length() > 0) {
                    if (Integer.parseInt(holder.txtViewPieces.getText().toString()) ==  0) {
                        baseApp.showToast("Debe haber piezas en la No Conformidad para tomar fotografías.");
                    } else {
                        functionsapp.goPhotosActivity(defectsPiecesInspectionsList.get(position).getInspeccion(), defectsPiecesInspectionsList.get(position).getTipo_defecto());
                    }
                }
            }
        });
        // The icon is reset on every bind because the holder may have shown another defect before.
        refreshIcons(position, holder);
    }

    /**
     * Looks up the defect type by id and shows its local image, name and comments in a dialog. It
     * uses the Realm instance from onBindViewHolder, so it needs at least one bind to have run
     * first. No matching type means no dialog is shown.
     */
    public void zoomImage(int id){
        BaseApp baseApp = new BaseApp(context);
        try{
            RealmResults<TypeDefects> photos = realm.where(TypeDefects.class).equalTo("tipo_defecto", id).findAll();
            int totalPhotos = photos.size();
            if (totalPhotos>0){
                TypeDefects photo = photos.get(0);
                String path_photo = photo.getUbicacion_local();
                alert = new AlertDialog.Builder(context).create();
                popupDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoom_image_2, null);
                txtViewTitle = popupDialogView.findViewById(R.id.txtViewTitle);
                txtViewDescription = popupDialogView.findViewById(R.id.txtViewDescription);
                imgZoom = popupDialogView.findViewById(R.id.imgZoom);
                String encodedString = null;
                try {
                    if (path_photo != null) {
                        if(baseApp.verifyFileExist(path_photo)){
                            // The file is read as Base64 text through BaseApp and decoded back
                            // into bytes for BitmapFactory.
                            encodedString = baseApp.convertFileTo64(path_photo);
                            byte[] decodedString = Base64.decode(encodedString, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            imgZoom.setImageBitmap(decodedByte);
                            txtViewTitle.setText(photo.getNombre_tipo());
                            txtViewDescription.setText(photo.getComentarios());
                        } else {
                            baseApp.showToast("El archivo no se pudo encontrar");
                        }
                    } else {
                        baseApp.showToast("No se pudo cargar la imagen");
                    }
                } catch (Exception ex){
                    baseApp.showToast("Ocurrió un error al hacer Zoom a la imagen, inténtalo de nuevo");
                    Log.e("Error", "Error al mostrar la imagen con Zoom, errro: " + ex);
                }
                // The dialog is shown even when the image failed to load, with the toast
                // explaining why it is empty.
                alert.setView(popupDialogView);
                alert.show();
            }
        } catch (Exception ex) {
            baseApp.showToast("No se pudo hacer zoom por este error: " + ex);
        }
    }

    /**
     * Chooses one of three camera icons. A row with 0 pieces gets the plain camera. A row with
     * pieces where countDefectsWithOutPhoto returns 0 gets the orange one: 3 pieces with 0 gives
     * orange. Anything else gets green: 3 pieces with 2 gives green, and so does a negative count.
     * Errors are shown as a toast.
     */
    public void refreshIcons(int position, DefectsViewHolder holder) {
        BaseApp baseApp = new BaseApp(context);
        FunctionsApp functionsapp = new FunctionsApp(context);
        try {
            if (defectsPiecesInspectionsList.get(position).getPiezas() == 0) {
                holder.imgBtnCamera.setImageResource(R.drawable.ico_camera);
            } else if (defectsPiecesInspectionsList.get(position).getPiezas() > 0
                    && functionsapp.countDefectsWithOutPhoto(defectsPiecesInspectionsList.get(position).getInspeccion(),defectsPiecesInspectionsList.get(position).getTipo_defecto()) ==  0) {
                holder.imgBtnCamera.setImageResource(R.drawable.ico_camera_orange);
            } else {
                holder.imgBtnCamera.setImageResource(R.drawable.ico_camera_green);
            }
        }catch (Exception ex){
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }


    @Override
    public int getItemCount() {
        return defectsPiecesInspectionsList.size();
    }

    /**
     * Returns null for a position that has never been bound.
     */
    public AdapterDefectsA.DefectsViewHolder getViewByPosition(int pos){ return holderlist.get(pos); }

    /**
     * Looks up the row's name button, count text and camera button once per inflated row.
     */
    public class DefectsViewHolder extends RecyclerView.ViewHolder {

        Button btnDefectName;
        TextView txtViewPieces;
        ImageButton imgBtnCamera;

        public DefectsViewHolder(View itemView){
            super(itemView);
            btnDefectName = itemView.findViewById(R.id.btnDefectName);
            txtViewPieces = itemView.findViewById(R.id.txtViewPieces);
            imgBtnCamera = itemView.findViewById(R.id.imgBtnCamera);
        }
    }
}
