/*
 * Realm-persisted record tying an operador number and nombre_operador name to a contrato number
 * and a fecha timestamp. Each field is a stored column reached through its getter and setter pair.
 * No field is marked as a primary key, so Realm accepts identical records.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;

public class OperatorsLogins extends RealmObject{

    private int operador;
    private int contrato;
    private String nombre_operador;
    private java.util.Date fecha;

    public int getContrato() {
        return contrato;
    }

    public void setContrato(int contrato) {
        this.contrato = contrato;
    }

    /**
     * Realm needs this public no-argument constructor to build instances when it reads rows.
     */
    public OperatorsLogins()
    {}


    public int getOperador() {
        return operador;
    }

    public void setOperador(int operador) {
        this.operador = operador;
    }

    public OperatorsLogins(int operador, int contrato, String nombre_operador, java.util.Date fecha) {
        this.operador = operador;
        this.contrato = contrato;
        this.nombre_operador = nombre_operador;
        this.fecha = fecha;
    }

    public String getNombre_operador() {
        return nombre_operador;
    }

    public void setNombre_operador(String nombre_operador) {
        this.nombre_operador = nombre_operador;
    }

    public java.util.Date getFecha() {
        return fecha;
    }

    public void setFecha(java.util.Date fecha) {
        this.fecha = fecha;
    }
}
