/*
 * Realm-persisted value of one data field captured within an inspeccion, tied to a parte and to
 * the user_id that recorded it. orden and posicion are two independent integers stored alongside
 * nombre_dato and tipo, which are text. obligatorio is a stored boolean. The constructor sets all
 * nine fields at once, and the setters change them one at a time.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;

public class RegisteredInspectionsData extends RealmObject {

    private int inspeccion;
    private int parte;
    private int orden;
    private int posicion;
    private String nombre_dato;
    private String tipo;
    /**
     * Kept as a String whatever tipo holds, so a number such as 12.5 is stored as the text "12.5"
     * and callers convert it themselves.
     */
    private String valor;
    /**
     * Only a stored flag: nothing in this class checks that valor is non-null or non-empty when it
     * is true.
     */
    private boolean obligatorio;
    private int user_id;

    public RegisteredInspectionsData() {
    }

    public RegisteredInspectionsData(int inspeccion, int parte, int orden, int posicion, String nombre_dato, String tipo, String valor, boolean obligatorio, int user_id) {
        this.inspeccion = inspeccion;
        this.parte = parte;
        this.orden = orden;
        this.posicion = posicion;
        this.nombre_dato = nombre_dato;
        this.tipo = tipo;
        this.valor = valor;
        this.obligatorio = obligatorio;
        this.user_id = user_id;
    }

    public int getInspeccion() {
        return inspeccion;
    }

    public void setInspeccion(int inspeccion) {
        this.inspeccion = inspeccion;
    }

    public int getParte() {
        return parte;
    }

    public void setParte(int parte) {
        this.parte = parte;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getPosicion() {
        return posicion;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public String getNombre_dato() {
        return nombre_dato;
    }

    public void setNombre_dato(String nombre_dato) {
        this.nombre_dato = nombre_dato;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public boolean isObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(boolean obligatorio) {
        this.obligatorio = obligatorio;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
