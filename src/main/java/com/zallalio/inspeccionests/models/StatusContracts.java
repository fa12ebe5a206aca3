/*
 * Realm-persisted lookup row pairing a numeric status code with its estado_actual text; nothing
 * here enforces that status is unique.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;

public class StatusContracts extends RealmObject {

    private int status;
    private String estado_actual;

    /**
     * Realm needs this constructor; status starts at 0 and estado_actual at null until they are
     * set.
     */
    public StatusContracts() {
    }

    public StatusContracts(int status, String estado_actual) {
        this.status = status;
        this.estado_actual = estado_actual;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEstado_actual() {
        return estado_actual;
    }

    public void setEstado_actual(String estado_actual) {
        this.estado_actual = estado_actual;
    }
}
