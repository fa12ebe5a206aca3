package io.realm;

/**
 * Stand-in for Realm's accessor interface of DefectsPiecesInspections under Robolectric, where objects are held
 * in memory: the realmGet$/realmSet$ pairs the model overrides.
 */
public interface com_zallalio_inspeccionests_models_DefectsPiecesInspectionsRealmProxyInterface {
    boolean realmGet$enviada();
    void realmSet$enviada(boolean enviada);
    String realmGet$fecha_enviada();
    void realmSet$fecha_enviada(String fecha_enviada);
    int realmGet$inspeccion();
    void realmSet$inspeccion(int inspeccion);
    int realmGet$piezas();
    void realmSet$piezas(int piezas);
    int realmGet$tipo_defecto();
    void realmSet$tipo_defecto(int tipo_defecto);
    int realmGet$user_id();
    void realmSet$user_id(int user_id);
}
