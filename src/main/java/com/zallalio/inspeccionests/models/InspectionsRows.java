package com.zallalio.inspeccionests.models;

/**
 * One row of the inspections report: a part, the pieces counted for it and, when the report
 * groups by lot, the lot (empty otherwise). Plain class, not stored in Realm.
 */
public class InspectionsRows {

    private int parte;
    private int cantidad;
    private String lote;

    public InspectionsRows(int parte, int cantidad, String lote) {
        this.parte = parte;
        this.cantidad = cantidad;
        this.lote = lote;
    }

    public int getParte() {
        return parte;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getLote() {
        return lote;
    }
}
