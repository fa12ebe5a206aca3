/*
 * Keeps, as a Realm object, a piece count for a given inspeccion and tipo_defecto, together with
 * the enviada flag, the fecha_enviada string and a user_id. Each public accessor forwards to a
 * realmGet$ or realmSet$ method. On an unmanaged instance those methods touch the backing fields
 * directly.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;
import io.realm.com_zallalio_inspeccionests_models_DefectsPiecesInspectionsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DefectsPiecesInspections extends RealmObject implements com_zallalio_inspeccionests_models_DefectsPiecesInspectionsRealmProxyInterface {

    //region Properties
    private int tipo_defecto;
    private int inspeccion;
    private int piezas;
    private boolean enviada;
    private String fecha_enviada;
    private int user_id;
    //endregion

    //region Contructores
        public DefectsPiecesInspections() {
            // Injects the object context only when this object is a RealmObjectProxy. A plain
            // instance keeps 0, false and null defaults.
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
        }

        /**
         * enviada and fecha_enviada are set independently, and nothing keeps them in step. A
         * caller changing one should set the other in the same call.
         */
        public DefectsPiecesInspections(int tipo_defecto, int inspeccion, int piezas, boolean enviada, String fecha_enviada, int user_id) {
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
            realmSet$tipo_defecto(tipo_defecto);
            realmSet$inspeccion(inspeccion);
            // piezas is not checked, so a negative or zero count is stored as given.
            realmSet$piezas(piezas);
            realmSet$enviada(enviada);
            realmSet$fecha_enviada(fecha_enviada);
            realmSet$user_id(user_id);
        }
    //endregion

    //region Getters & Setters

        public int getTipo_defecto() {
            return realmGet$tipo_defecto();
        }

        public void setTipo_defecto(int tipo_defecto) {
            realmSet$tipo_defecto(tipo_defecto);
        }

        public int getInspeccion() {
            return realmGet$inspeccion();
        }

        public void setInspeccion(int inspeccion) {
            realmSet$inspeccion(inspeccion);
        }

        public int getPiezas() {
            return realmGet$piezas();
        }

        public void setPiezas(int piezas) {
            realmSet$piezas(piezas);
        }

        /**
         * false until set, which includes every instance made with the no-argument constructor.
         */
        public boolean isEnviada() {
            return realmGet$enviada();
        }

        public void setEnviada(boolean enviada) {
            realmSet$enviada(enviada);
        }

        /**
         * Returned exactly as stored. It is a String, so no date parsing or formatting happens
         * here, and it may be null.
         */
        public String getFecha_enviada() {
            return realmGet$fecha_enviada();
        }

        public void setFecha_enviada(String fecha_enviada) {
            realmSet$fecha_enviada(fecha_enviada);
        }

        public int getUser_id() {
            return realmGet$user_id();
        }

        public void setUser_id(int user_id) {
            realmSet$user_id(user_id);
        }

    //endregion

    @Override
    public boolean realmGet$enviada() {
        // Each realmGet$ and realmSet$ below overrides the interface and must keep reading and
        // writing its own field, because every public accessor above depends on it.
        return enviada;
    }

    @Override
    public void realmSet$enviada(boolean enviada) {
        this.enviada = enviada;
    }

    @Override
    public String realmGet$fecha_enviada() {
        return fecha_enviada;
    }

    @Override
    public void realmSet$fecha_enviada(String fecha_enviada) {
        this.fecha_enviada = fecha_enviada;
    }

    @Override
    public int realmGet$inspeccion() {
        return inspeccion;
    }

    @Override
    public void realmSet$inspeccion(int inspeccion) {
        this.inspeccion = inspeccion;
    }

    @Override
    public int realmGet$piezas() {
        return piezas;
    }

    @Override
    public void realmSet$piezas(int piezas) {
        this.piezas = piezas;
    }

    @Override
    public int realmGet$tipo_defecto() {
        return tipo_defecto;
    }

    @Override
    public void realmSet$tipo_defecto(int tipo_defecto) {
        this.tipo_defecto = tipo_defecto;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        // As with the other ints, 0 is also the default, so an unset user cannot be told apart
        // from a user_id of 0.
        this.user_id = user_id;
    }

}
