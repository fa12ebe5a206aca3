/*
 * Lists parts so one can be chosen for inspection, using a two-tap selection inside
 * SelectPartActivity. The first tap has the activity clear the other rows' highlight and paints
 * the tapped row green. A tap on a row that is already green closes the activity's bottom menu,
 * creates an inspection for that part, records it in shared preferences and opens it. Every bind
 * resets the row to the plain colour, and the background colour is the only selection state.
 */
package com.zallalio.inspeccionests.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.activities.SelectPartActivity;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Parts;

import java.util.HashMap;
import java.util.List;

public class AdapterParts extends RecyclerView.Adapter<AdapterParts.PartsViewHolder> {

    private List<Parts> partsList;
    private Context context;
    /**
     * First holder bound at each position; later binds at the same position do not replace it.
     */
    private HashMap<Integer, PartsViewHolder> holderlist;
    /**
     * Number of the last inspection created from this list.
     */
    int nInspection;


    public AdapterParts(Context context, List<Parts> partsList){
        this.context = context;
        this.partsList = partsList;
        holderlist = new HashMap<>();
    }


    @Override
    public PartsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_parts, parent, false);
        return new PartsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartsViewHolder holder, final int position) {

        final FunctionsApp functionsapp = new FunctionsApp(context);
        final BaseApp baseApp = new BaseApp(context);
        final SPClass spClass = new SPClass(context);


        if(!holderlist.containsKey(position))
            holderlist.put(position, holder);

        // A holder that showed a highlighted row starts plain, so one tap does not open a part
        // that was never chosen.
        holder.layoutPart.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        holder.txtViewPart.setText("Parte: " + Integer.toString(partsList.get(position).getParte()).trim());
        holder.txtViewNumberPart.setText(partsList.get(position).getNumero_parte().trim());
        holder.txtViewNamePart.setText("Nombre de la parte: " + partsList.get(position).getNombre_parte().trim());

        holder.layoutPart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps do nothing unless the adapter is hosted in SelectPartActivity.
                if(context instanceof SelectPartActivity) {

                    // The colour set through setBackgroundColor is read back as a ColorDrawable so
                    // it can be compared with green.
                    ColorDrawable layoutCurrentColor = (ColorDrawable) holder.layoutPart.getBackground();

                    // A row opens only if its background is R.color.green, the colour the else
                    // branch paints on the first tap.
                    if(layoutCurrentColor.getColor() == ContextCompat.getColor(context, R.color.green)){
                        ((SelectPartActivity) context).closeMenuBottom();

                        baseApp.showLog("Opening activity InspectionsActivity with data: " + partsList.get(position).getParte());

                        // Creates the inspection first and stores its number, along with the
                        // inInspection flag, in shared preferences. Only then does it open the
                        // inspection, passing the same number.
                        nInspection = functionsapp.createInspection(partsList.get(position).getParte());
                        spClass.boolSetSP("inInspection", true);
                        spClass.intSetSP("nInspection", nInspection);

                        functionsapp.goInspectionsActivity(nInspection);
                    }else{
                        ((SelectPartActivity) context).deleteBackgroundParts();
                        holder.layoutPart.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return partsList.size();
    }

    public class PartsViewHolder extends RecyclerView.ViewHolder{

        LinearLayout layoutPart;
        TextView txtViewPart, txtViewNumberPart, txtViewNamePart;

        public PartsViewHolder(View itemView){
            super(itemView);

            layoutPart = itemView.findViewById(R.id.layoutPart);
            txtViewPart = itemView.findViewById(R.id.txtViewPart);
            txtViewNumberPart = itemView.findViewById(R.id.txtViewNumberPart);
            txtViewNamePart = itemView.findViewById(R.id.txtViewNamePart);

        }
    }

    public PartsViewHolder getViewByPosition(int position){
        return holderlist.get(position);
    }
}
