/*
 * Pairs a getter and setter for each of fourteen Inspections fields; only fecha is a Date.
 */
package io.realm;

import java.util.Date;

/**
 * Stand-in for Realm's accessor interface of Inspections under Robolectric, where objects are held
 * in memory: the realmGet$/realmSet$ pairs the model overrides.
 */
public interface com_zallalio_inspeccionests_models_InspectionsRealmProxyInterface {
    String realmGet$comentarios();
    void realmSet$comentarios(String comentarios);
    boolean realmGet$enviada();
    void realmSet$enviada(boolean enviada);
    Date realmGet$fecha();
    void realmSet$fecha(Date fecha);
    String realmGet$fecha_enviada();
    void realmSet$fecha_enviada(String fecha_enviada);
    String realmGet$fecha_fin();
    void realmSet$fecha_fin(String fecha_fin);
    String realmGet$fecha_inicio();
    void realmSet$fecha_inicio(String fecha_inicio);
    int realmGet$folio_temp();
    void realmSet$folio_temp(int folio_temp);
    int realmGet$id_db();
    void realmSet$id_db(int id_db);
    int realmGet$inspeccion();
    void realmSet$inspeccion(int inspeccion);
    int realmGet$inspector();
    void realmSet$inspector(int inspector);
    String realmGet$lote();
    void realmSet$lote(String lote);
    int realmGet$parte();
    void realmSet$parte(int parte);
    String realmGet$serial();
    void realmSet$serial(String serial);
    int realmGet$user_id();
    void realmSet$user_id(int user_id);
}
