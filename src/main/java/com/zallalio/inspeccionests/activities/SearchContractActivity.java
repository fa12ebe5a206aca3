/*
 * Shows every contract stored in the local Realm in a vertical RecyclerView backed by
 * AdapterContracts. That adapter calls back into deleteBackgroundContracts and updateDescription,
 * which is how a tapped row is highlighted and described. The description text also doubles as the
 * empty-list message.
 */
package com.zallalio.inspeccionests.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.adapters.AdapterContracts;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.MyDividerItemDecoration;
import com.zallalio.inspeccionests.models.Contracts;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Lists the contracts of the local database. AdapterContracts highlights a tapped row and shows its
 * description here; a second tap on it opens part selection for that contract.
 */
public class SearchContractActivity extends AppCompatActivity {

    RecyclerView recyclerContracts;
    TextView txtDescription;
    private Realm realm;

    BaseApp baseApp = new BaseApp(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contract);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Contratos");

        Realm.init(this);
        // Realm.init has to run first, or getDefaultInstance cannot be called.
        realm = Realm.getDefaultInstance();
        recyclerContracts = findViewById(R.id.recyclerContracts);
        txtDescription = findViewById(R.id.txtDescription);

        recyclerContracts.setLayoutManager(new LinearLayoutManager(this));
        recyclerContracts.setItemAnimator(new DefaultItemAnimator());
        recyclerContracts.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));

        try {
            // No filter or sort is applied, so contracts appear in the order the database returns
            // them.
            RealmResults<Contracts> contracts = realm.where(Contracts.class).findAll();
            if (contracts.size() == 0)
                txtDescription.setText("No hay contratos cargados, sincroniza los datos desde el menú.");
            // The adapter is set even when there are no rows, so the list stays empty under the
            // message.
            recyclerContracts.setAdapter(new AdapterContracts(this, contracts));
        } catch (Exception ex) {
            baseApp.showToast("Ocurrió un error al cargar los contratos: " + ex);
        }
    }

    /**
     * Puts every bound row back to its plain colour (white, as list_contract2 starts). Positions
     * never bound have no holder and are skipped.
     */
    public void deleteBackgroundContracts() {
        try {
            if (recyclerContracts.getAdapter() != null) {
                // The cast holds because the only adapter ever set, in onCreate, is an
                // AdapterContracts.
                AdapterContracts adapter = (AdapterContracts) recyclerContracts.getAdapter();
                // Every position up to the item count is visited, and getViewByPosition returns
                // null for those with no holder.
                for (int x = 0; x < adapter.getItemCount(); x++) {
                    AdapterContracts.ContractsViewHolder holder = adapter.getViewByPosition(x);
                    if (holder != null) {
                        View layoutItem = holder.itemView.findViewById(R.id.layoutItem);
                        layoutItem.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while resetting the colours is shown as an alert, and the rows already
            // reset stay white.
            baseApp.showAlert("Error", "Ocurrió el error: " + ex);
        }
    }

    /**
     * Shows the description of the contract tapped last.
     */
    public void updateDescription(String text) {
        // A null text clears the description, and any other text is shown trimmed.
        txtDescription.setText(text == null ? "" : text.trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow turned on in onCreate. It closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
