/*
 * Realm-persisted pair of a planta number and its nombre_planta label, with three ways to
 * construct it.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;

public class Plants extends RealmObject {

    private int planta;
    private String nombre_planta;

    public Plants() {
    }


    public Plants(int planta, String nombre_planta) {
        this.planta = planta;
        this.nombre_planta = nombre_planta;
    }

    public int getPlanta() {
        return planta;
    }

    public void setPlanta(int planta) {
        this.planta = planta;
    }

    public String getNombre_planta() {
        return nombre_planta;
    }

    public void setNombre_planta(String nombre_planta) {
        this.nombre_planta = nombre_planta;
    }

    /**
     * Sets only the name, so planta stays 0; for example, new Plants(name).getPlanta() returns 0
     * until setPlanta is called.
     */
    public Plants(String nombre_planta) {
        this.nombre_planta = nombre_planta;
    }
}
