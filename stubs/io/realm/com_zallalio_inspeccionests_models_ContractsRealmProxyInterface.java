package io.realm;

/**
 * Stand-in for Realm's accessor interface of Contracts under Robolectric, where objects are held
 * in memory: the realmGet$/realmSet$ pairs the model overrides.
 */
public interface com_zallalio_inspeccionests_models_ContractsRealmProxyInterface {
    boolean realmGet$cantidades_flexibles();
    void realmSet$cantidades_flexibles(boolean cantidades_flexibles);
    String realmGet$nombre_planta();
    void realmSet$nombre_planta(String nombre_planta);
    int realmGet$contrato();
    void realmSet$contrato(int contrato);
    int realmGet$planta();
    void realmSet$planta(int planta);
    String realmGet$nombre_cliente();
    void realmSet$nombre_cliente(String nombre_cliente);
    String realmGet$nombre_responsable();
    void realmSet$nombre_responsable(String nombre_responsable);
    String realmGet$fecha();
    void realmSet$fecha(String fecha);
    String realmGet$estado_actual();
    void realmSet$estado_actual(String estado_actual);
    String realmGet$descripcion();
    void realmSet$descripcion(String descripcion);
}
