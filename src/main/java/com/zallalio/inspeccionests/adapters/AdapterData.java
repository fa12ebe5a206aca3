/*
 * Shows the data questions of an inspection as editable rows and writes each answer straight to
 * Realm. Every bind picks the row's input from its type text: a number or text field, a date field
 * filled from a date picker, or an on/off switch. It fills that input from the stored value and
 * locks it once the inspection is finished. The text watchers, the switch listener and the date
 * picker all end in saveData. saveData finds the stored record by position and inspection, reads
 * the answer back from the visible widget and commits it in a transaction. The barcode button
 * passes the row's position to InspectionActivity so the value can be scanned.
 */
package com.zallalio.inspeccionests.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.inspeccionests.R;
import com.zallalio.inspeccionests.activities.InspectionActivity;
import com.zallalio.inspeccionests.application.BaseApp;
import com.zallalio.inspeccionests.application.FunctionsApp;
import com.zallalio.inspeccionests.models.RegisteredInspectionsData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdapterData extends RecyclerView.Adapter<AdapterData.DataInspectionsViewHolder> {

    private List<RegisteredInspectionsData> inspectionsDataList;
    private Context context;
    /**
     * Each bind overwrites the entry for its position, so a position maps to the holder bound
     * there most recently.
     */
    private HashMap<Integer, DataInspectionsViewHolder> holderlist;
    /**
     * Opened by the first saveData call and kept for the adapter's lifetime.
     */
    private Realm realm;
    /**
     * Holds the checked state from the last switch change in any row. The switch listener sets it
     * just before calling saveData, and saveData reads it for "Lógico" rows.
     */
    boolean switchDataValue = false;
    /**
     * One calendar is shared by all rows. The picker opens at the date picked last in any row, or
     * at the current time when the adapter was created.
     */
    final Calendar myCalendar = Calendar.getInstance();

    public AdapterData(Context context, List<RegisteredInspectionsData> inspectionsDataList){
        this.context = context;
        this.inspectionsDataList = inspectionsDataList;
        holderlist = new HashMap<>();
    }

    @NonNull
    @Override
    public DataInspectionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_data, parent, false);
        return new DataInspectionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataInspectionsViewHolder holder, int position) {
        FunctionsApp functionsapp = new FunctionsApp(context);
        BaseApp baseApp = new BaseApp(context);
        holderlist.put(position, holder);
        // Whether the inspection is finished is checked on every bind, so a finished inspection
        // locks the inputs of reused holders as well.
        if (!functionsapp.inspectionIsFinish(inspectionsDataList.get(holder.getAdapterPosition()).getInspeccion())) {
            holder.editTextValue.setEnabled(true);
            holder.switchValue.setEnabled(true);
            holder.editDateValue.setEnabled(true);
            holder.editTextValue.setSelection(holder.editTextValue.getText().length()); //Pone el cursor al final del text, en caso de que tenga datos
        } else {
            holder.editTextValue.setEnabled(false);
            holder.switchValue.setEnabled(false);
            holder.editDateValue.setEnabled(false);
        }

        // A mandatory question gets " * " after its name, so a name of "Presión" shows as "Presión
        // * ". An empty name leaves the label as it was.
        if (inspectionsDataList.get(position).isObligatorio()){
            if (!inspectionsDataList.get(holder.getAdapterPosition()).getNombre_dato().equals("")){
               holder.txtViewAsk.setText(inspectionsDataList.get(holder.getAdapterPosition()).getNombre_dato().trim() + " * ");
            }
        } else {
            if (!inspectionsDataList.get(holder.getAdapterPosition()).getNombre_dato().equals("")){
                holder.txtViewAsk.setText(inspectionsDataList.get(holder.getAdapterPosition()).getNombre_dato().trim());
            }
        }

        // The trimmed type text picks the input. Every case sets the visibility of all three
        // inputs because a reused holder may have shown a different type before.
        switch (inspectionsDataList.get(holder.getAdapterPosition()).getTipo().trim()){
            case "Número":
                // Focusability is set in both text cases because holders are reused. Without this,
                // a "Carácter" row bound after a "Número" row would stay non-focusable. Clearing it
                // here also clears it in touch mode, so "Carácter" sets both back.
                holder.editTextValue.setFocusable(false);
                holder.editTextValue.setVisibility(View.VISIBLE);
                holder.switchValue.setVisibility(View.GONE);
                holder.editDateValue.setVisibility(View.GONE);
                // TYPE_CLASS_NUMBER gives a numeric keyboard for this field, and the "Carácter"
                // case sets the field back to plain text.
                holder.editTextValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                // An empty stored value clears what the holder showed for another row.
                if (!inspectionsDataList.get(holder.getAdapterPosition()).getValor().equals("")){
                    holder.editTextValue.setText(inspectionsDataList.get(holder.getAdapterPosition()).getValor());
                } else {
                    holder.editTextValue.setText("");
                }
                break;
            case "Fecha":
                holder.editTextValue.setVisibility(View.GONE);
                holder.switchValue.setVisibility(View.GONE);
                holder.editDateValue.setVisibility(View.VISIBLE);
                if (!inspectionsDataList.get(holder.getAdapterPosition()).getValor().equals("")){
                    holder.editDateValue.setText(inspectionsDataList.get(holder.getAdapterPosition()).getValor());
                } else {
                    holder.editDateValue.setText("");
                }
                break;
            // A stored "1" turns the switch on. Any other non-empty value turns it off.
            case "Lógico":
                holder.editTextValue.setVisibility(View.GONE);
                holder.switchValue.setVisibility(View.VISIBLE);
                holder.editDateValue.setVisibility(View.GONE);
                if (!inspectionsDataList.get(holder.getAdapterPosition()).getValor().equals("")){
                    if (inspectionsDataList.get(holder.getAdapterPosition()).getValor().equals("1")){
                        holder.switchValue.setChecked(true);
                    } else {
                        holder.switchValue.setChecked(false);
                    }
                } else {
                    // The listener of the row shown before goes first, so clearing the switch
                    // answers nothing for this row.
                    holder.switchValue.setOnCheckedChangeListener(null);
                    holder.switchValue.setChecked(false);
                }
                break;
            case "Carácter":
                holder.editTextValue.setFocusable(true);
                holder.editTextValue.setFocusableInTouchMode(true);
                holder.editTextValue.setVisibility(View.VISIBLE);
                holder.switchValue.setVisibility(View.GONE);
                holder.editDateValue.setVisibility(View.GONE);
                holder.editTextValue.setInputType(InputType.TYPE_CLASS_TEXT);
                if (!inspectionsDataList.get(holder.getAdapterPosition()).getValor().equals("")){
                    holder.editTextValue.setText(inspectionsDataList.get(holder.getAdapterPosition()).getValor());
                } else {
                    holder.editTextValue.setText("");
                }
                break;
            // An unknown type hides all three inputs and shows the toast each time such a row is
            // bound.
            default:
                holder.editTextValue.setVisibility(View.GONE);
                holder.switchValue.setVisibility(View.GONE);
                holder.editDateValue.setVisibility(View.GONE);
                baseApp.showToast("Dato de tipo inválido");
        }

        // The finished check runs again at tap time, so a row bound before the inspection was
        // finished still refuses to scan.
        holder.btnBarCode.setOnClickListener(view -> {
            if (!functionsapp.inspectionIsFinish(inspectionsDataList.get(holder.getAdapterPosition()).getInspeccion())) {
                ((InspectionActivity) context).openScanner(inspectionsDataList.get(holder.getAdapterPosition()).getPosicion());
            } else {
                baseApp.showToast("No puedes utilizar esta opción en una Inspección terminada");
            }
        });

        // DatePickerDialog months are zero-based like Calendar.MONTH, so the picked month goes
        // into the calendar unchanged. The new date is then formatted into this holder's field,
        // and the date watcher saves it.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelDate(holder);
        };

        // The picker opens at the shared calendar's current date.
        holder.editDateValue.setOnClickListener(view -> {
            new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        // Saves after every change to the date text, including the change made by updateLabelDate.
        holder.editDateValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                saveData(holder);
            }
        });

        // Saves on every keystroke and on any setText made on the field while this watcher is
        // attached.
        holder.editTextValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                saveData(holder);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the new state in the shared field before saving, because saveData reads the
        // switch's value from that field rather than from the widget.
        holder.switchValue.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            switchDataValue = isChecked;
            saveData(holder);
        });
    }

    /**
     * Finds the stored answer by the row's posicion and inspeccion and takes the first match. It
     * builds the value from the widget that matches the row's type: the text for "Número" and
     * "Carácter", the date text for "Fecha", and "1" or "0" for "Lógico". An unknown type writes
     * an empty string. Any exception is shown as an alert with the exception's text.
     */
    public void saveData(@NonNull DataInspectionsViewHolder holder){
        FunctionsApp functionsapp = new FunctionsApp(context);
        BaseApp baseApp = new BaseApp(context);
        try {
            if (realm == null) realm = Realm.getDefaultInstance();
            RealmResults<RegisteredInspectionsData> registeredInspectionsData = realm.where(RegisteredInspectionsData.class).equalTo("posicion", inspectionsDataList.get(holder.getAdapterPosition()).getPosicion())
                    .equalTo("inspeccion", inspectionsDataList.get(holder.getAdapterPosition()).getInspeccion()).findAll();
            // When no stored record matches, only a toast is shown and nothing is written.
            if (registeredInspectionsData.size() > 0) {
                String dataValue = "";
                switch (inspectionsDataList.get(holder.getAdapterPosition()).getTipo().trim()){
                    case "Número":
                    case "Carácter":
                        dataValue = holder.editTextValue.getText().toString();
                        break;
                    case "Fecha":
                        dataValue = holder.editDateValue.getText().toString();
                        break;
                    case "Lógico":
                        if (switchDataValue){
                            dataValue = "1";
                        } else {
                            dataValue = "0";
                        }
                        break;
                }
                RegisteredInspectionsData registeredData = registeredInspectionsData.get(0);
                // The setter on the Realm object must run inside a transaction, so the change
                // happens between beginTransaction and commitTransaction.
                realm.beginTransaction();
                registeredData.setValor(dataValue);
                realm.insertOrUpdate(registeredData);
                realm.commitTransaction();
                baseApp.showLog("Respuesta del dato actualizada");
                if (context instanceof InspectionActivity){

                }
            } else {
                baseApp.showToast("Dato no encontrado, inténtalo de nuevo");
            }
        } catch (Exception ex){
            baseApp.showAlert("Error", "Ocurrió un error, repórtalo al departamento de Sistemas: " + ex);
        }
    }

    /**
     * Formats the shared calendar as yyyy-MM-dd, with the month and day zero-padded to two digits.
     * Locale.US keeps ASCII digits whatever the device locale is.
     */
    public void updateLabelDate(@NonNull DataInspectionsViewHolder holder) {
        BaseApp baseApp = new BaseApp(context);
        try {
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            holder.editDateValue.setText(sdf.format(myCalendar.getTime()));
        } catch (Exception ex){
            baseApp.showAlert("Error", "Reporta este error: " + ex);
        }
    }

    @Override
    public int getItemCount() { return inspectionsDataList.size(); }

    /**
     * Returns null for a position that has never been bound.
     */
    public AdapterData.DataInspectionsViewHolder getViewByPosition(int pos){ return holderlist.get(pos); }

    /**
     * editDateValue is bound to the view with id editTxtDateFrom.
     */
    public class DataInspectionsViewHolder extends RecyclerView.ViewHolder {

        TextView txtViewAsk;
        EditText editTextValue, editDateValue;
        Switch switchValue;
        ImageButton btnBarCode;

        public DataInspectionsViewHolder(View itemView){
            super(itemView);
            txtViewAsk = itemView.findViewById(R.id.txtViewAsk);
            editTextValue = itemView.findViewById(R.id.editTextValue);
            editDateValue = itemView.findViewById(R.id.editTxtDateFrom);
            switchValue = itemView.findViewById(R.id.switchValue);
            btnBarCode = itemView.findViewById(R.id.btnBarCode);
        }
    }
}
