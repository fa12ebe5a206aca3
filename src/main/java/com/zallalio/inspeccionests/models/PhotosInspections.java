/*
 * Realm-persisted record of one photo taken for an inspeccion and tipo_defecto; it points at a
 * file through local_path and tracks upload state. It keeps two separate flags, enviada and
 * contenido_binario_enviado, and each changes only through its own setter. It also keeps a
 * fecha_enviada stored as text rather than as a Date.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;

public class PhotosInspections extends RealmObject{

    private int id;
    private int inspeccion;
    private String folio;
    private int tipo_defecto;
    private String local_path;
    /**
     * Stored as a String, so its format is whatever the caller writes, and Realm will not compare
     * or sort it as a date.
     */
    private String fecha_enviada;
    private boolean enviada;
    private int user_id;
    /**
     * Starts false and neither constructor sets it, so a new photo object always begins with this
     * flag false.
     */
    private boolean contenido_binario_enviado;

    public PhotosInspections() {
    }

    /**
     * Leaves folio null and contenido_binario_enviado false; those two are filled later through
     * their setters.
     */
    public PhotosInspections(int id, int inspeccion, int tipo_defecto, String local_path, String fecha_enviada, boolean enviada, int user_id) {
        this.id = id;
        this.inspeccion = inspeccion;
        this.tipo_defecto = tipo_defecto;
        this.local_path = local_path;
        this.fecha_enviada = fecha_enviada;
        this.enviada = enviada;
        this.user_id = user_id;
    }

    public boolean isContenido_binario_enviado() {
        return contenido_binario_enviado;
    }

    public void setContenido_binario_enviado(boolean contenido_binario_enviado) {
        this.contenido_binario_enviado = contenido_binario_enviado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInspeccion() {
        return inspeccion;
    }

    public void setInspeccion(int inspeccion) {
        this.inspeccion = inspeccion;
    }

    public int getTipo_defecto() {
        return tipo_defecto;
    }

    public void setTipo_defecto(int tipo_defecto) {
        this.tipo_defecto = tipo_defecto;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getFecha_enviada() {
        return fecha_enviada;
    }

    public void setFecha_enviada(String fecha_enviada) {
        this.fecha_enviada = fecha_enviada;
    }

    public boolean isEnviada() {
        return enviada;
    }

    public void setEnviada(boolean enviada) {
        this.enviada = enviada;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }
}
