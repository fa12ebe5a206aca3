/*
 * Shows the contracts in a RecyclerView and lets the user choose one with two taps. The first tap
 * on a row asks SearchContractActivity to clear the other highlights, paints the row gray and
 * shows the contract's description. A second tap on the gray row opens part selection for that
 * contract number. Which row is chosen lives only in each row's background color, which every bind
 * resets to white. Taps do nothing unless the context is a SearchContractActivity.
 */
package com.zallalio.inspeccionests.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.activities.SearchContractActivity;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.models.Contracts;

import java.util.HashMap;
import java.util.List;

public class AdapterContracts extends RecyclerView.Adapter<AdapterContracts.ContractsViewHolder>{

    /**
     * Rows are read by position from this list on every bind and tap, and getItemCount returns its
     * size.
     */
    private List<Contracts> contractsList;
    private Context context;
    /**
     * Maps an adapter position to a holder bound at that position, so callers can reach a row's
     * views through getViewByPosition.
     */
    private HashMap<Integer, ContractsViewHolder> holderlist;

    public AdapterContracts(Context context, List<Contracts> contractsList){
        this.context = context;
        this.contractsList = contractsList;
        holderlist = new HashMap<>();
    }

    @NonNull
    @Override
    public AdapterContracts.ContractsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_contract2, parent, false);
        return new AdapterContracts.ContractsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterContracts.ContractsViewHolder holder, int position) {
        FunctionsApp functionsapp = new FunctionsApp(context);
        BaseApp baseApp = new BaseApp(context);
        // Only the first holder bound at a position is recorded. Later binds at the same position
        // leave the entry as it was.
        if (!holderlist.containsKey(position))
            holderlist.put(position, holder);
        // A holder that showed a highlighted row starts plain, so one tap does not open a contract
        // that was never chosen.
        holder.layoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        holder.txtContract.setText(Integer.toString(contractsList.get(position).getContrato()).trim());
        holder.txtClient.setText(contractsList.get(position).getNombre_cliente().trim());
        holder.txtDateStart.setText(contractsList.get(position).getFecha().trim());
        // The listener captures the position and the function helper from this bind, so a tap acts
        // on the contract that was bound here.
        holder.layoutItem.setOnClickListener(view -> {
            if (context instanceof SearchContractActivity){
                // This cast requires the row background to be a ColorDrawable, which the bind
                // above sets on every row.
                ColorDrawable layoutCurrentColor = (ColorDrawable) holder.layoutItem.getBackground();
                // A tap on an already highlighted item opens the part selection
                if (layoutCurrentColor.getColor() == ContextCompat.getColor(context, R.color.gray)){
                    // The contract number, not the list position, is what part selection receives.
                    functionsapp.goSelectPartActivity(contractsList.get(position).getContrato());
                } else {
                    ((SearchContractActivity) context).deleteBackgroundContracts();
                    holder.layoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                    ((SearchContractActivity) context).updateDescription(contractsList.get(position).getDescripcion());
                }
            }
        });
    }

    @Override
    public int getItemCount() { return contractsList.size(); }

    /**
     * Returns null for a position that has never been bound.
     */
    public AdapterContracts.ContractsViewHolder getViewByPosition(int pos){ return holderlist.get(pos); }

    /**
     * Looks up the row's views once when the holder is inflated. This adapter fills only the
     * contract, client and start-date fields; txtResponsable and txtStatus are looked up but never
     * set here.
     */
    public class ContractsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutItem;
        TextView txtContract, txtClient, txtDateStart, txtResponsable, txtStatus;

        public ContractsViewHolder(View itemView){
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            txtContract = itemView.findViewById(R.id.txtContract);
            txtClient = itemView.findViewById(R.id.txtClient);
            txtDateStart = itemView.findViewById(R.id.txtDateStart);
            txtResponsable = itemView.findViewById(R.id.txtResponsable);
            txtStatus = itemView.findViewById(R.id.txtStatus);
        }
    }
}
