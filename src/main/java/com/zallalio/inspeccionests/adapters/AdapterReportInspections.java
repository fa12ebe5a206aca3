/*
 * Binds each InspectionsRows item to a list_report_inspections row with its part, lot and piece
 * count. The caller's list is kept by reference, and both getItemCount and onBindViewHolder read
 * it directly.
 */
package com.zallalio.inspeccionests.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.models.InspectionsRows;

import java.util.List;

/**
 * Rows of the inspections report: part, lot (hidden when the row has none) and pieces.
 */
public class AdapterReportInspections extends RecyclerView.Adapter<AdapterReportInspections.ReportViewHolder> {

    private List<InspectionsRows> rowsList;
    private Context context;

    public AdapterReportInspections(Context context, List<InspectionsRows> rowsList){
        this.context = context;
        // The list is stored as given, so the adapter shows what the caller's list holds when rows
        // are bound.
        this.rowsList = rowsList;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_report_inspections, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        InspectionsRows row = rowsList.get(position);
        // For example, a lot of "  " hides the lot line, while " A12 " is shown as "Lote: A12".
        String lot = row.getLote();

        holder.txtPart.setText("Parte: " + row.getParte());
        if (lot == null || lot.trim().isEmpty()) {
            // The text and the visibility are set in both branches, because a recycled holder may
            // keep the state left by the row it showed before.
            holder.txtLot.setText("");
            holder.txtLot.setVisibility(View.GONE);
        } else {
            holder.txtLot.setText("Lote: " + lot.trim());
            holder.txtLot.setVisibility(View.VISIBLE);
        }
        // The piece count is shown as returned by getCantidad, with no formatting.
        holder.txtQuantity.setText("Piezas: " + row.getCantidad());
    }

    @Override
    public int getItemCount() {
        return rowsList.size();
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {

        /**
         * The views are looked up once here and reused on each bind instead of being searched for
         * every time.
         */
        TextView txtPart, txtLot, txtQuantity;

        public ReportViewHolder(View itemView){
            super(itemView);
            txtPart = itemView.findViewById(R.id.txtPart);
            txtLot = itemView.findViewById(R.id.txtLot);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
        }
    }
}
