/*
 * Lists stored inspections one row each, showing the inspection number, the part name found in
 * Realm, the total pieces from FunctionsApp, a status and a duration. The view button opens the
 * inspection through FunctionsApp. The delete button asks for confirmation, deletes the inspection
 * and, when hosted in ListInspectionsActivity, has the activity reload its list. The Realm
 * instance opened on the first bind is kept for later binds.
 */
package com.zallalio.inspeccionests.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.activities.ListInspectionsActivity;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Inspections;
import com.zallalio.inspeccionests.models.Parts;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class AdapterInspections extends RecyclerView.Adapter<AdapterInspections.FamilyViewHolder> {

    private List<Inspections> inspectionsList;
    private Context context;
    int nUser;
    private Realm realm;

    public AdapterInspections(Context context, List<Inspections> inspectionsList){
        this.context = context;
        this.inspectionsList = inspectionsList;
    }

    @Override
    public FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inspections, parent, false);
        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FamilyViewHolder holder, final int position) {
        final FunctionsApp functionsApp = new FunctionsApp(context);
        final SPClass spClass = new SPClass(context);

        final BaseApp baseApp = new BaseApp(context);
        // Opens a Realm instance on the first bind and keeps it for the part lookup below.
        if(realm == null) realm = Realm.getDefaultInstance();

        nUser = spClass.intGetSP("user");

        // The inspection number is written only when it is not 0.
        if(inspectionsList.get(position).getInspeccion() != 0){
            holder.txtInspection.setText("Inspección: " + inspectionsList.get(position).getInspeccion());
        }

        if(inspectionsList.get(position).getParte() != 0){
            // Looks up the part by its number. A matching Parts row must exist, because get(0) on
            // an empty result throws and this lookup is outside any try.
            RealmResults<Parts> parts = realm.where(Parts.class).equalTo("parte", inspectionsList.get(position).getParte()).findAll();

            holder.txtPart.setText("Parte: " + parts.get(0).getNombre_parte());
        }

        // Total pieces of the inspection, asked of FunctionsApp with the filter argument "all".
        holder.txtPieces.setText("Piezas: " + functionsApp.getTotalPieces(inspectionsList.get(position).getInspeccion(), "all"));

        try{
            // An empty end date marks an unfinished inspection, so no duration is computed.
            // Otherwise the duration is the difference between the converted start and end dates.
            // A null end date throws on isEmpty, and the catch turns that into a toast.
            if(inspectionsList.get(position).getFecha_fin().isEmpty()){
                holder.txtStatus.setText("Status: Aún sin terminar");
                holder.txtDuration.setText("Duración: error");
            }else{
                holder.txtStatus.setText("Status: Terminada");
                holder.txtDuration.setText("Duración:" + baseApp.getDifferenceTime(baseApp.convertDate(inspectionsList.get(position).getFecha_inicio()), baseApp.convertDate(inspectionsList.get(position).getFecha_fin())));
            }
        }catch(Exception e){
            baseApp.showToast("Ocurrió un error al mostrar el Status de la Inspección");
        }

        // This runs after the status block, so a sent inspection shows the sent status in place of
        // the finished or unfinished text.
        if(inspectionsList.get(position).isEnviada())
            holder.txtStatus.setText("Status: Enviada al servidor");

        holder.btnViewInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionsApp.goInspectionsActivity(inspectionsList.get(position).getInspeccion());
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                askDeleteInspection(position);
            }
        });

    }

    /**
     * Confirmation dialog for deleting the inspection at position. "No" or cancelling closes the
     * dialog without changes.
     */
    public void askDeleteInspection(final int position){
        final FunctionsApp functionsApp = new FunctionsApp(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("¿Estás seguro que quieres eliminar esta Inspección? Se borrará toda la información.")
                .setCancelable(true)
                .setPositiveButton("Sí", (dialog, id) -> {
                    // Deletes by inspection number, then reloads the list only when the adapter is
                    // hosted in ListInspectionsActivity.
                    functionsApp.deleteInspection(inspectionsList.get(position).getInspeccion());
                    if(context instanceof ListInspectionsActivity){
                        ((ListInspectionsActivity)context).getListInspections();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public int getItemCount() {
        return inspectionsList.size();
    }

    public class FamilyViewHolder extends RecyclerView.ViewHolder{

        TextView txtInspection, txtPart, txtPieces, txtStatus, txtDuration;
        Button btnViewInspection, btnDelete;

        public FamilyViewHolder(View itemView) {
            super(itemView);

            txtInspection = itemView.findViewById(R.id.txtInspection);
            txtPart = itemView.findViewById(R.id.txtPart);
            txtPieces = itemView.findViewById(R.id.txtPieces);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            btnViewInspection = itemView.findViewById(R.id.btnViewInspection);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
