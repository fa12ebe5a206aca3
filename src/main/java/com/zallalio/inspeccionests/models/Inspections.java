/*
 * Persists one inspection as a Realm object with six int fields, six String fields, one Date and
 * one boolean. There are two full constructors. The shorter one leaves fecha, comentarios and
 * inspector unset, so they stay null, null and 0. The longer one sets all fourteen fields. Every
 * public accessor forwards to a realmGet$ or realmSet$ method, which reads or writes the backing
 * field on an unmanaged instance.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;
import io.realm.com_zallalio_inspeccionests_models_InspectionsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Inspections extends RealmObject implements com_zallalio_inspeccionests_models_InspectionsRealmProxyInterface {

    //region Properties
        private Date fecha;
        private int inspeccion;
        private int parte;
        private int folio_temp;
        private String lote;
        private String serial;
        private String fecha_inicio;
        private String fecha_fin;
        private String fecha_enviada;
        private String comentarios;
        private boolean enviada;
        private int user_id;
        private int id_db;
        private int inspector;
    //endregion

    //region Constructors
        public Inspections() {
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
        }

        /**
         * The parameters run inspeccion, parte, id_db, folio_temp, which differs from the field
         * order. Since these are all ints, a swapped pair compiles silently, so positional callers
         * must follow the signature.
         */
        public Inspections(int inspeccion, int parte, int id_db, int folio_temp, String lote, String serial, String fecha_inicio, String fecha_fin, String fecha_enviada, boolean enviada, int user_id) {
            // Context injection happens only for a RealmObjectProxy, and before any setter runs.
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
            realmSet$inspeccion(inspeccion);
            realmSet$parte(parte);
            realmSet$id_db(id_db);
            realmSet$folio_temp(folio_temp);
            realmSet$lote(lote);
            realmSet$serial(serial);
            realmSet$fecha_inicio(fecha_inicio);
            realmSet$fecha_fin(fecha_fin);
            realmSet$fecha_enviada(fecha_enviada);
            realmSet$enviada(enviada);
            realmSet$user_id(user_id);
        }

    /**
     * Positions shift relative to the shorter overload: fecha is fifth, comentarios eleventh and
     * inspector thirteenth. Moving a call from one overload to the other therefore needs the new
     * arguments inserted in place, not appended.
     */
    public Inspections(int inspeccion, int parte, int id_db, int folio_temp, Date fecha, String lote, String serial, String fecha_inicio, String fecha_fin, String fecha_enviada, String comentarios, boolean enviada, int inspector, int user_id) {
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
            realmSet$inspeccion(inspeccion);
            realmSet$parte(parte);
            realmSet$id_db(id_db);
            realmSet$folio_temp(folio_temp);
            // On an unmanaged instance, realmSet$fecha keeps the same Date reference. Mutating
            // that Date afterwards also changes this record's value.
            realmSet$fecha(fecha);
            realmSet$lote(lote);
            realmSet$serial(serial);
            realmSet$fecha_inicio(fecha_inicio);
            realmSet$fecha_fin(fecha_fin);
            realmSet$fecha_enviada(fecha_enviada);
            realmSet$comentarios(comentarios);
            realmSet$enviada(enviada);
            realmSet$inspector(inspector);
            realmSet$user_id(user_id);
        }
    //endregion

    //region Getters & Setters

    public Date getFecha() { return realmGet$fecha(); }

    public void setFecha(Date fecha) { realmSet$fecha(fecha); }

    public String getSerial() {
            return realmGet$serial();
        }

        public void setSerial(String serial) {
            realmSet$serial(serial);
        }

        public int getInspeccion() {
            return realmGet$inspeccion();
        }

        public void setInspeccion(int inspeccion) {
            realmSet$inspeccion(inspeccion);
        }

        public int getParte() {
            return realmGet$parte();
        }

        public void setParte(int parte) {
            realmSet$parte(parte);
        }

        public int getId_db() {
            return realmGet$id_db();
        }

        public void setId_db(int id_db) {
            realmSet$id_db(id_db);
        }

        public int getFolio_temp() {
            return realmGet$folio_temp();
        }

        public void setFolio_temp(int folio_temp) {
            realmSet$folio_temp(folio_temp);
        }

        public String getLote() {
            return realmGet$lote();
        }

        public void setLote(String lote) {
            realmSet$lote(lote);
        }

        public String getFecha_inicio() {
            return realmGet$fecha_inicio();
        }

        public void setFecha_inicio(String fecha_inicio) {
            realmSet$fecha_inicio(fecha_inicio);
        }

        public String getFecha_fin() {
            return realmGet$fecha_fin();
        }

        public void setFecha_fin(String fecha_fin) {
            realmSet$fecha_fin(fecha_fin);
        }

        public String getFecha_enviada() {
            return realmGet$fecha_enviada();
        }

        public void setFecha_enviada(String fecha_enviada) {
            realmSet$fecha_enviada(fecha_enviada);
        }

        /**
         * Reads only the flag and does not consult fecha_enviada, so the two can disagree.
         */
        public boolean isEnviada() {
            return realmGet$enviada();
        }

        public void setEnviada(boolean enviada) {
            realmSet$enviada(enviada);
        }

        public int getUser_id() {
            return realmGet$user_id();
        }

        public void setUser_id(int user_id) {
            realmSet$user_id(user_id);
        }

        /**
         * Returns 0 when the no-argument or the shorter constructor built the instance and
         * setInspector was never called.
         */
        public int getInspector() {
            return realmGet$inspector();
        }

        public void setInspector(int inspector) {
            realmSet$inspector(inspector);
        }

        /**
         * Null in the same cases where inspector is 0, since only the longest constructor sets
         * comentarios.
         */
        public String getComentarios() {
            return realmGet$comentarios();
        }

        public void setComentarios(String comentarios) {
            realmSet$comentarios(comentarios);
        }

    //endregion

    @Override
    public String realmGet$comentarios() {
        // The accessor pairs below are sorted by name rather than by field order. Each must still
        // read and write its own field, because the public getters and setters above rely on them
        // alone.
        return comentarios;
    }

    @Override
    public void realmSet$comentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    @Override
    public boolean realmGet$enviada() {
        return enviada;
    }

    @Override
    public void realmSet$enviada(boolean enviada) {
        this.enviada = enviada;
    }

    @Override
    public Date realmGet$fecha() {
        return fecha;
    }

    @Override
    public void realmSet$fecha(Date fecha) {
        this.fecha = fecha;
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
    public String realmGet$fecha_fin() {
        return fecha_fin;
    }

    @Override
    public void realmSet$fecha_fin(String fecha_fin) {
        this.fecha_fin = fecha_fin;
    }

    @Override
    public String realmGet$fecha_inicio() {
        return fecha_inicio;
    }

    @Override
    public void realmSet$fecha_inicio(String fecha_inicio) {
        this.fecha_inicio = fecha_inicio;
    }

    @Override
    public int realmGet$folio_temp() {
        return folio_temp;
    }

    @Override
    public void realmSet$folio_temp(int folio_temp) {
        this.folio_temp = folio_temp;
    }

    @Override
    public int realmGet$id_db() {
        return id_db;
    }

    @Override
    public void realmSet$id_db(int id_db) {
        this.id_db = id_db;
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
    public int realmGet$inspector() {
        return inspector;
    }

    @Override
    public void realmSet$inspector(int inspector) {
        this.inspector = inspector;
    }

    @Override
    public String realmGet$lote() {
        return lote;
    }

    @Override
    public void realmSet$lote(String lote) {
        this.lote = lote;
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
    public String realmGet$serial() {
        return serial;
    }

    @Override
    public void realmSet$serial(String serial) {
        this.serial = serial;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        // The last pair follows the same plain field access as the rest, with no validation.
        this.user_id = user_id;
    }

}
