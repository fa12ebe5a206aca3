package io.realm;

/**
 * Stand-in for Realm's accessor interface of InspectionsData under Robolectric, where objects are held
 * in memory: the realmGet$/realmSet$ pairs the model overrides.
 */
public interface com_zallalio_inspeccionests_models_InspectionsDataRealmProxyInterface {
    String realmGet$nombre_dato();
    void realmSet$nombre_dato(String nombre_dato);
    boolean realmGet$obligatorio();
    void realmSet$obligatorio(boolean obligatorio);
    int realmGet$orden();
    void realmSet$orden(int orden);
    int realmGet$parte();
    void realmSet$parte(int parte);
    String realmGet$tipo();
    void realmSet$tipo(String tipo);
    int realmGet$user_id();
    void realmSet$user_id(int user_id);
}
