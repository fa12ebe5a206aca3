/*
 * Builds a vertical RecyclerView over a live Realm query filtered by the user number read once in
 * onCreate. The query sorts by the inspeccion field from highest to lowest. When the result is
 * empty, a placeholder text takes the list's place. getListInspections can be called again at any
 * time and replaces the adapter instead of notifying the old one.
 */
package com.zallalio.inspeccionests.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.adapters.AdapterInspections;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.MyDividerItemDecoration;
import com.zallalio.inspeccionests.application.SPClass;
import com.zallalio.inspeccionests.models.Inspections;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Lists the logged-in user's inspections, newest first. Each row (AdapterInspections) opens or
 * deletes its inspection; a delete calls getListInspections to reload.
 */
public class ListInspectionsActivity extends AppCompatActivity {

    RecyclerView recyclerInspections;
    TextView txtNoInspections;
    /**
     * Read once in onCreate. A change of user while this screen is open is not picked up until the
     * screen is created again.
     */
    int nUser;
    private Realm realm;

    BaseApp baseApp = new BaseApp(this);
    // Sets the context that SPClass.intGetSP reads through.
    SPClass spClass = new SPClass(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_inspections);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Inspecciones");

        // Realm must be initialised before getDefaultInstance is called in getListInspections.
        Realm.init(this);
        nUser = SPClass.intGetSP("user");
        recyclerInspections = findViewById(R.id.recyclerInspections);
        txtNoInspections = findViewById(R.id.txtNoInspections);

        recyclerInspections.setLayoutManager(new LinearLayoutManager(this));
        recyclerInspections.setItemAnimator(new DefaultItemAnimator());
        recyclerInspections.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));

        getListInspections();
    }

    /**
     * Queries the user's inspections again and sets a new adapter over them.
     */
    public void getListInspections() {
        try {
            // Each call opens a new instance and stores it in the field in place of the one kept
            // before.
            realm = Realm.getDefaultInstance();
            RealmResults<Inspections> inspections = realm.where(Inspections.class)
                    .equalTo("user_id", nUser)
                    .sort("inspeccion", Sort.DESCENDING)
                    .findAll();
            // With zero results, the placeholder is shown and the list stays empty. Otherwise the
            // placeholder is removed from the layout.
            txtNoInspections.setVisibility(inspections.size() == 0 ? View.VISIBLE : View.GONE);
            // A new adapter makes the RecyclerView rebind every row from the fresh results, so a
            // deleted inspection disappears.
            recyclerInspections.setAdapter(new AdapterInspections(this, inspections));
        } catch (Exception ex) {
            // Any failure in the query or the binding is shown in a toast with the exception text,
            // and the list is left as it was.
            baseApp.showToast("Ocurrió un error al mostrar las inspecciones: " + ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow turned on in onCreate. It closes this screen and goes back
        // to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
