/*
 * Realm-persisted catalogue entry for a defect type under a contrato, identified by tipo_defecto
 * and named by nombre_tipo, with free-text comentarios. It records a location twice, as
 * ubicacion_URL and as ubicacion_local, along with two independent flags, activo and existe, and
 * the owning user_id. The nine-argument constructor fills every field, while the empty one leaves
 * them at Realm defaults (0, false, null).
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;

public class TypeDefects extends RealmObject {

    private int contrato;
    private int tipo_defecto;
    private String nombre_tipo;
    private String comentarios;
    /**
     * Holds a remote address as text; nothing here keeps it in step with ubicacion_local, so each
     * one must be updated on its own.
     */
    private String ubicacion_URL;
    private String ubicacion_local;
    private boolean activo;
    /**
     * Separate from activo: setting one never changes the other, so all four combinations of the
     * two flags can be stored.
     */
    private boolean existe;
    private int user_id;


    /**
     * Realm requires this public no-argument constructor to build instances from rows.
     */
    public TypeDefects() {
    }

    public TypeDefects(int contrato, int tipo_defecto, String nombre_tipo, String comentarios, String ubicacion_URL, String ubicacion_local, boolean activo, boolean existe, int user_id) {
        this.contrato = contrato;
        this.tipo_defecto = tipo_defecto;
        this.nombre_tipo = nombre_tipo;
        this.comentarios = comentarios;
        this.ubicacion_URL = ubicacion_URL;
        this.ubicacion_local = ubicacion_local;
        this.activo = activo;
        this.existe = existe;
        this.user_id = user_id;
    }

    public int getContrato() {
        return contrato;
    }

    public void setContrato(int contrato) {
        this.contrato = contrato;
    }

    public int getTipo_defecto() {
        return tipo_defecto;
    }

    public void setTipo_defecto(int tipo_defecto) {
        this.tipo_defecto = tipo_defecto;
    }

    public String getNombre_tipo() {
        return nombre_tipo;
    }

    public void setNombre_tipo(String nombre_tipo) {
        this.nombre_tipo = nombre_tipo;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public boolean isExiste() {
        return existe;
    }

    public void setExiste(boolean existe) {
        this.existe = existe;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUbicacion_URL() {
        return ubicacion_URL;
    }

    public void setUbicacion_URL(String ubicacion_URL) {
        this.ubicacion_URL = ubicacion_URL;
    }

    public String getUbicacion_local() {
        return ubicacion_local;
    }

    public void setUbicacion_local(String ubicacion_local) {
        this.ubicacion_local = ubicacion_local;
    }
}
