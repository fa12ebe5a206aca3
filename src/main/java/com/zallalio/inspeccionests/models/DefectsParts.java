/*
 * Stores one Realm record that links the ints tipo_defecto and parte with the String nombre_tipo
 * and a user_id. Its public getters and setters delegate to realmGet$ and realmSet$ accessors that
 * read and write the fields.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;
import io.realm.com_zallalio_inspeccionests_models_DefectsPartsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DefectsParts extends RealmObject implements com_zallalio_inspeccionests_models_DefectsPartsRealmProxyInterface {

    //region Properties
    private int tipo_defecto;
    private int parte;
    private String nombre_tipo;
    private int user_id;
    //endregion

    //region Constructors
        public DefectsParts() {
            // Only a RealmObjectProxy instance gets its object context injected. A plain new
            // DefectsParts() skips this and starts with 0 for every int and null for nombre_tipo.
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
        }

        /**
         * tipo_defecto and parte are both ints, so swapping them at a call site compiles without
         * error and stores the wrong pairing.
         */
        public DefectsParts(int tipo_defecto, int parte, String nombre_tipo, int user_id) {
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
            realmSet$tipo_defecto(tipo_defecto);
            realmSet$parte(parte);
            realmSet$nombre_tipo(nombre_tipo);
            realmSet$user_id(user_id);
        }
    //endregion

    //region Setters y Getters

        public int getTipo_defecto() {
            return realmGet$tipo_defecto();
        }

        public void setTipo_defecto(int tipo_defecto) {
            realmSet$tipo_defecto(tipo_defecto);
        }

        public int getParte() {
            return realmGet$parte();
        }

        public void setParte(int parte) {
            realmSet$parte(parte);
        }

        public String getNombre_tipo() {
            return realmGet$nombre_tipo();
        }

        public void setNombre_tipo(String nombre_tipo) {
            realmSet$nombre_tipo(nombre_tipo);
        }

        /**
         * Returns 0 for an instance made with the no-argument constructor and never set.
         */
        public int getUser_id() {
            return realmGet$user_id();
        }

        public void setUser_id(int user_id) {
            realmSet$user_id(user_id);
        }

    //endregion

    @Override
    public String realmGet$nombre_tipo() {
        // The accessors below are declared in a different order from the fields. The order has no
        // effect; only the names and types must match the interface methods they override.
        return nombre_tipo;
    }

    @Override
    public void realmSet$nombre_tipo(String nombre_tipo) {
        this.nombre_tipo = nombre_tipo;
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
        this.user_id = user_id;
    }

}
