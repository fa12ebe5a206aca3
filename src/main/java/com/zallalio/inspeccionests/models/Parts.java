/*
 * Realm-persisted part entry identified by the contrato, parte and hoja numbers. It carries the
 * part's number and name as text, a problem description, an inventory quantity and the user_id it
 * belongs to. Callers fill it either through the eight-argument constructor or through the
 * no-argument one plus setters. Fields that are never set keep their defaults: the ints and the
 * double stay 0 and the strings stay null.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;

public class Parts extends RealmObject {
    private int contrato;
    private int parte;
    private int hoja;
    private String numero_parte;
    private String nombre_parte;
    private String descripcion_problema;
    private int user_id;
    private double cantidad_inventario;

    /**
     * Realm needs this constructor to build instances from rows; it leaves every field at its
     * default.
     */
    public Parts() {
    }

    /**
     * Here cantidad_inventario comes before user_id, unlike the field order. A call that passes
     * user_id 7 and then quantity 3, in field order, still compiles and stores quantity 7.0 and
     * user_id 3. Swapping values the other way, such as 3 and then 7.5, fails to compile because
     * user_id is an int.
     */
    public Parts(int contrato, int parte, int hoja, String numero_parte, String nombre_parte, String descripcion_problema, double cantidad_inventario, int user_id) {
        this.contrato = contrato;
        this.parte = parte;
        this.hoja = hoja;
        this.numero_parte = numero_parte;
        this.nombre_parte = nombre_parte;
        this.descripcion_problema = descripcion_problema;
        this.cantidad_inventario = cantidad_inventario;
        this.user_id = user_id;
    }

    public int getHoja() {
        return hoja;
    }

    public void setHoja(int hoja) {
        this.hoja = hoja;
    }

    public int getContrato() {
        return contrato;
    }

    public void setContrato(int contrato) {
        this.contrato = contrato;
    }

    public int getParte() {
        return parte;
    }

    public void setParte(int parte) {
        this.parte = parte;
    }

    public String getNumero_parte() {
        return numero_parte;
    }

    public void setNumero_parte(String numero_parte) {
        this.numero_parte = numero_parte;
    }

    public String getNombre_parte() {
        return nombre_parte;
    }

    public void setNombre_parte(String nombre_parte) {
        this.nombre_parte = nombre_parte;
    }

    public String getDescripcion_problema() {
        return descripcion_problema;
    }

    public void setDescripcion_problema(String descripcion_problema) {
        this.descripcion_problema = descripcion_problema;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public double getCantidad_inventario() {
        return cantidad_inventario;
    }

    public void setCantidad_inventario(double cantidad_inventario) {
        this.cantidad_inventario = cantidad_inventario;
    }
}
