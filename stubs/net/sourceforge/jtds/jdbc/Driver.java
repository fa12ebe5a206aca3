/*
 * Stand-in for the company's SQL Server, reached through the jTDS JDBC driver, under
 * Robolectric/tests. It is not jTDS: it accepts the app's "jdbc:jtds:sqlserver://host/database"
 * URLs for a server on this machine, checks the login and the database, and plays the server with
 * one shared in-memory H2 database (H2_URL), which holds the tables of schema.sql and the sample
 * rows of sample.sql. The six stored procedures the app calls are in StoredProcedures.
 */
package net.sourceforge.jtds.jdbc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.h2.tools.RunScript;

public class Driver implements java.sql.Driver {
    /**
     * The H2 database that plays the server. Tests open it with DriverManager to put in the rows
     * they need. It is assigned in the static block, so it is not a compile-time constant and
     * reading it first creates the schema and the sample rows.
     */
    public static final String H2_URL;

    private static final String PREFIX = "jdbc:jtds:sqlserver:";
    /** The databases that the server holds. */
    private static final Set<String> DATABASES = Set.of("TS", "ERP_CIE");
    /** //host[:port][/database][;property=value...] */
    private static final Pattern SERVER = Pattern.compile("//([^:/;]+)(:\\d+)?(/[^;]*)?(;.*)?");

    static {
        H2_URL = "jdbc:h2:mem:servidor;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
        try {
            org.h2.Driver.load(); // this class loader's H2, for us and for tests alike
            createDatabase();
            DriverManager.registerDriver(new Driver());
        } catch (SQLException | IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Runs schema.sql and sample.sql unless the tables are there already (another class loader). */
    private static void createDatabase() throws SQLException, IOException {
        try (Connection h2 = DriverManager.getConnection(H2_URL);
             ResultSet tables = h2.getMetaData().getTables(null, null, "usuarios", null)) {
            if (tables.next()) {
                return;
            }
            for (String script : new String[] {"schema.sql", "sample.sql"}) {
                try (Reader reader = new InputStreamReader(
                        Driver.class.getResourceAsStream(script), StandardCharsets.UTF_8)) {
                    RunScript.execute(h2, reader);
                }
            }
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    /**
     * Only a server on this machine can be reached; like the server, it refuses a login that is
     * not in inicios_sesion and a database that it does not hold.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher server = SERVER.matcher(url.substring(PREFIX.length()));
        if (!server.matches()) {
            throw new SQLException("URL de conexión no válida: " + url, "08001");
        }
        String host = server.group(1);
        if (!host.equals("localhost") && !host.equals("127.0.0.1")) {
            throw new SQLException("No se pudo conectar al servidor " + host, "08S01");
        }
        Connection h2 = DriverManager.getConnection(H2_URL);
        if (StoredProcedures.lookup(h2, "SELECT 1 FROM inicios_sesion WHERE nombre = ? AND password = ?",
                info.getProperty("user"), info.getProperty("password")) == null) {
            h2.close();
            throw new SQLException("Error de inicio de sesión del usuario '"
                    + info.getProperty("user") + "'.", "28000", 18456);
        }
        // The procedures name TS and ERP_CIE; the server's collation ignores case.
        String database = server.group(3) == null ? "" : server.group(3).substring(1);
        if (!DATABASES.contains(database.toUpperCase(Locale.ROOT))) {
            h2.close();
            throw new SQLException("No se puede abrir la base de datos \"" + database
                    + "\" solicitada por el inicio de sesión.", "42000", 4060);
        }
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> {
                    switch (method.getName() + "/" + method.getParameterCount()) {
                        case "prepareStatement/1":
                            return StoredProcedures.prepare(h2, (String) args[0]);
                        case "close/0":
                            h2.close();
                            return null;
                        case "isClosed/0":
                            return h2.isClosed();
                        default:
                            return objectMethod(proxy, method, args);
                    }
                });
    }

    /** toString, hashCode and equals of the proxies; any other method is not supported. */
    static Object objectMethod(Object proxy, Method method, Object[] args) throws SQLException {
        switch (method.getName() + "/" + method.getParameterCount()) {
            case "toString/0":
                return "Servidor de prueba (" + H2_URL + ")";
            case "hashCode/0":
                return System.identityHashCode(proxy);
            case "equals/1":
                return proxy == args[0];
            default:
                throw new SQLFeatureNotSupportedException(
                        method.getName() + " no está disponible en el servidor de prueba");
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
