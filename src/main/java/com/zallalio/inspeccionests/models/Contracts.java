/*
 * Holds one record of nine values as a Realm object, with a no-argument constructor, a full
 * constructor, and public getters and setters. Every public accessor goes through the matching
 * realmGet$ or realmSet$ method rather than touching the field. On an unmanaged instance those
 * methods read and write the backing field. Because the accessors are public and overridable, a
 * RealmObjectProxy subclass can take over the storage without the public API changing.
 */
package com.zallalio.inspeccionests.models;

import io.realm.RealmObject;
import io.realm.com_zallalio_inspeccionests_models_ContractsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Contracts extends RealmObject implements com_zallalio_inspeccionests_models_ContractsRealmProxyInterface {

    //region Properties
    private boolean cantidades_flexibles;
    private String nombre_planta;
    private int contrato;
    private int planta;
    private String nombre_cliente;
    private String nombre_responsable;
    /**
     * fecha is a plain String, not a Date, so its format is whatever the caller supplies, and no
     * parsing or validation happens here.
     */
    private String fecha;
    private String estado_actual;
    private String descripcion;
    //endregion

    //region Constructors
        public Contracts() {
            // Only when the runtime object is a RealmObjectProxy does it get its object context
            // injected; a plain new Contracts() skips this and keeps default values.
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
        }

        /**
         * The parameter order differs from the field order: nombre_planta comes fifth and
         * cantidades_flexibles comes last. Positional callers must follow this signature, not the
         * property list.
         */
        public Contracts(int contrato, int planta, String nombre_cliente, String nombre_responsable, String nombre_planta, String fecha, String estado_actual, String descripcion, boolean cantidades_flexibles) {
            // Injection runs before the setters below, so they execute only after the context is
            // in place for a proxy instance.
            if (this instanceof RealmObjectProxy) {
                ((RealmObjectProxy) this).realm$injectObjectContext();
            }
            realmSet$contrato(contrato);
            realmSet$planta(planta);
            realmSet$nombre_cliente(nombre_cliente);
            realmSet$nombre_responsable(nombre_responsable);
            realmSet$nombre_planta(nombre_planta);
            realmSet$fecha(fecha);
            realmSet$estado_actual(estado_actual);
            realmSet$descripcion(descripcion);
            realmSet$cantidades_flexibles(cantidades_flexibles);
        }
    //endregion

    //region Getters & Setters
        public boolean isCantidades_flexibles() {
            // Returns false for an instance built with the no-argument constructor, since nothing
            // sets the flag on that path.
            return realmGet$cantidades_flexibles();
        }
        public void setCantidades_flexibles(boolean cantidades_flexibles) {
            realmSet$cantidades_flexibles(cantidades_flexibles);
        }
        public String getNombre_planta() {
            return realmGet$nombre_planta();
        }
        public void setNombre_planta(String nombre_planta) {
            realmSet$nombre_planta(nombre_planta);
        }
        /**
         * On the no-argument path the ints keep their default of 0, so a 0 here can mean "never
         * set" as well as a real value of 0.
         */
        public int getContrato() {
            return realmGet$contrato();
        }
        public void setContrato(int contrato) {
            realmSet$contrato(contrato);
        }
        public int getPlanta() {
            return realmGet$planta();
        }
        public void setPlanta(int planta) {
            realmSet$planta(planta);
        }
        public String getNombre_cliente() {
            return realmGet$nombre_cliente();
        }
        public void setNombre_cliente(String nombre_cliente) {
            realmSet$nombre_cliente(nombre_cliente);
        }
        public String getNombre_responsable() {
            return realmGet$nombre_responsable();
        }
        public void setNombre_responsable(String nombre_responsable) {
            realmSet$nombre_responsable(nombre_responsable);
        }
        public String getFecha() {
            return realmGet$fecha();
        }
        public void setFecha(String fecha) {realmSet$fecha(fecha); }
        public String getEstado_actual() {
            return realmGet$estado_actual();
        }
        public void setEstado_actual(String estado_actual) {
            realmSet$estado_actual(estado_actual);
        }
        public String getDescripcion() {
            return realmGet$descripcion();
        }
        public void setDescripcion(String descripcion) {
            realmSet$descripcion(descripcion);
        }
    //endregion

    @Override
    public boolean realmGet$cantidades_flexibles() {
        // The public accessors above all resolve to pairs like this one. Each pair is the single
        // point where its field is read or written, so renaming a field means changing its pair
        // and the interface method it overrides.
        return cantidades_flexibles;
    }

    @Override
    public void realmSet$cantidades_flexibles(boolean cantidades_flexibles) {
        this.cantidades_flexibles = cantidades_flexibles;
    }

    @Override
    public String realmGet$nombre_planta() {
        return nombre_planta;
    }

    @Override
    public void realmSet$nombre_planta(String nombre_planta) {
        this.nombre_planta = nombre_planta;
    }

    @Override
    public int realmGet$contrato() {
        return contrato;
    }

    @Override
    public void realmSet$contrato(int contrato) {
        // No range check: any int, including 0 and negatives, is stored as given.
        this.contrato = contrato;
    }

    @Override
    public int realmGet$planta() {
        return planta;
    }

    @Override
    public void realmSet$planta(int planta) {
        this.planta = planta;
    }

    @Override
    public String realmGet$nombre_cliente() {
        return nombre_cliente;
    }

    @Override
    public void realmSet$nombre_cliente(String nombre_cliente) {
        this.nombre_cliente = nombre_cliente;
    }

    @Override
    public String realmGet$nombre_responsable() {
        return nombre_responsable;
    }

    @Override
    public void realmSet$nombre_responsable(String nombre_responsable) {
        this.nombre_responsable = nombre_responsable;
    }

    @Override
    public String realmGet$fecha() {
        return fecha;
    }

    @Override
    public void realmSet$fecha(String fecha) {
        // Stored as is, with no format check; null is accepted.
        this.fecha = fecha;
    }

    @Override
    public String realmGet$estado_actual() {
        return estado_actual;
    }

    @Override
    public void realmSet$estado_actual(String estado_actual) {
        this.estado_actual = estado_actual;
    }

    @Override
    public String realmGet$descripcion() {
        return descripcion;
    }

    @Override
    public void realmSet$descripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
