package com.zallalio.inspeccionests.application;

import android.content.Context;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens the connection to the company's SQL Server through the jTDS driver. The address, the
 * database, the user and the password come from the settings that ChangeConnectionActivity saves.
 */
public class ConnectionClass {

    private Context context;

    public ConnectionClass(Context context) {
        this.context = context;
    }

    /**
     * Returns an open connection, or null when the server can't be reached.
     */
    public Connection ConnectionMDS() {
        new SPClass(context);
        String url = "jdbc:jtds:sqlserver://" + SPClass.strGetSP("server") + "/" + SPClass.strGetSP("database");
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection(url, SPClass.strGetSP("userDB"), SPClass.strGetSP("passwordDB"));
        } catch (Exception ex) {
            Log.e("InspeccionesTS", "No se pudo conectar al Servidor: " + ex);
        }
        return null;
    }
}
