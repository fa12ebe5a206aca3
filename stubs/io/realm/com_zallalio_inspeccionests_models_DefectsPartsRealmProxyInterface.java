package io.realm;

/**
 * Stand-in for Realm's accessor interface of DefectsParts under Robolectric, where objects are held
 * in memory: the realmGet$/realmSet$ pairs the model overrides.
 */
public interface com_zallalio_inspeccionests_models_DefectsPartsRealmProxyInterface {
    String realmGet$nombre_tipo();
    void realmSet$nombre_tipo(String nombre_tipo);
    int realmGet$parte();
    void realmSet$parte(int parte);
    int realmGet$tipo_defecto();
    void realmSet$tipo_defecto(int tipo_defecto);
    int realmGet$user_id();
    void realmSet$user_id(int user_id);
}
