/*
 * Stores a Realm record of six values: the ints parte, orden and user_id, the Strings nombre_dato
 * and tipo, and the boolean obligatorio. The public accessors forward to realmGet$ and realmSet$
 * methods, which read and write the fields on an unmanaged instance.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;
import io.realm.com_zallalio_inspeccionests_models_InspectionsDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class InspectionsData extends RealmObject implements com_zallalio_inspeccionests_models_InspectionsDataRealmProxyInterface {

    //region Properties
        private int parte;
        private int orden;
        private String nombre_dato;
        /**
         * tipo is free text. Nothing here restricts it to a fixed set, so any string, including
         * null, is stored.
         */
        private String tipo;
        private boolean obligatorio;
        private int user_id;
    //endregion

     //region Constructors
        public InspectionsData() {
            // The object context is injected only when the runtime object is a RealmObjectProxy. A
            // plain instance starts with 0, false and null defaults.
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
        }

        /**
         * The parameters follow the field order exactly, so the constructor and the property list
         * line up one to one.
         */
        public InspectionsData(int parte, int orden, String nombre_dato, String tipo, boolean obligatorio, int user_id) {
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
            realmSet$parte(parte);
            realmSet$orden(orden);
            realmSet$nombre_dato(nombre_dato);
            realmSet$tipo(tipo);
            realmSet$obligatorio(obligatorio);
            realmSet$user_id(user_id);
        }
    //endregion

    //region Getters & Setters

        public int getParte() {
            return realmGet$parte();
        }

        public void setParte(int parte) {
            realmSet$parte(parte);
        }

        /**
         * orden is stored as given. No uniqueness or sequence between records is enforced here, so
         * any ordering by it has to come from the query that reads the records.
         */
        public int getOrden() {
            return realmGet$orden();
        }

        public void setOrden(int orden) {
            realmSet$orden(orden);
        }

        public String getNombre_dato() {
            return realmGet$nombre_dato();
        }

        public void setNombre_dato(String nombre_dato) {
            realmSet$nombre_dato(nombre_dato);
        }

        public String getTipo() {
            return realmGet$tipo();
        }

        public void setTipo(String tipo) {
            realmSet$tipo(tipo);
        }

        /**
         * false on the no-argument path until setObligatorio is called.
         */
        public boolean isObligatorio() {
            return realmGet$obligatorio();
        }

        public void setObligatorio(boolean obligatorio) {
            realmSet$obligatorio(obligatorio);
        }

        public int getUser_id() {
            return realmGet$user_id();
        }

        public void setUser_id(int user_id) {
            realmSet$user_id(user_id);
        }

    //endregion

    @Override
    public String realmGet$nombre_dato() {
        // The realmGet$ and realmSet$ pairs below override the interface methods. Each reads or
        // writes only its own field, and every public accessor above goes through them.
        return nombre_dato;
    }

    @Override
    public void realmSet$nombre_dato(String nombre_dato) {
        this.nombre_dato = nombre_dato;
    }

    @Override
    public boolean realmGet$obligatorio() {
        return obligatorio;
    }

    @Override
    public void realmSet$obligatorio(boolean obligatorio) {
        this.obligatorio = obligatorio;
    }

    @Override
    public int realmGet$orden() {
        return orden;
    }

    @Override
    public void realmSet$orden(int orden) {
        this.orden = orden;
    }

    @Override
    public int realmGet$parte() {
        return parte;
    }

    @Override
    public void realmSet$parte(int parte) {
        this.parte = parte;
    }

    @Override
    public String realmGet$tipo() {
        return tipo;
    }

    @Override
    public void realmSet$tipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        // Stores user_id unchanged; 0 doubles as the default for an unset value.
        this.user_id = user_id;
    }

}
