/*
 * Stand-in for the six stored procedures of the company's SQL Server, reached through jTDS, under
 * Robolectric/tests. prepare() takes the app's "EXECUTE DB.dbo.Procedure ?, ?" texts and returns a
 * PreparedStatement whose results are H2 result sets over the tables of schema.sql, in the order
 * the app reads them. The procedures report no update counts, so getUpdateCount() is always -1.
 */
package net.sourceforge.jtds.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StoredProcedures implements InvocationHandler {
    private static final Pattern EXECUTE = Pattern.compile(
            "\\s*EXEC(?:UTE)?\\s+([\\w.]+)(?:\\s+\\?(?:\\s*,\\s*\\?)*)?\\s*", Pattern.CASE_INSENSITIVE);
    private static final String PARTS = "SELECT contrato, parte, hoja, numero_parte, nombre_parte,"
            + " descripcion_problema, cantidad_inventario FROM partes";

    private final Connection h2;
    private final String procedure;
    private final Map<Integer, Object> parameters = new HashMap<>();
    /** One H2 statement per result, so that moving on closes only the result left behind. */
    private final List<PreparedStatement> results = new ArrayList<>();
    private int current;
    private boolean closed;

    private StoredProcedures(Connection h2, String procedure) {
        this.h2 = h2;
        this.procedure = procedure;
    }

    static PreparedStatement prepare(Connection h2, String sql) throws SQLException {
        Matcher execute = EXECUTE.matcher(sql);
        // Any SQL text other than EXEC or EXECUTE of one procedure name with only ? placeholders
        // is refused here with an SQLException, and so is a literal argument in place of a ?,
        // whereas a jTDS connection would prepare such a statement.
        if (!execute.matches()) {
            throw new SQLException("Solo se ejecutan procedimientos almacenados: " + sql, "42000");
        }
        return (PreparedStatement) Proxy.newProxyInstance(StoredProcedures.class.getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, new StoredProcedures(h2, execute.group(1)));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws SQLException {
        String call = method.getName() + "/" + method.getParameterCount();
        if (closed && !call.equals("close/0") && !call.equals("isClosed/0")) {
            throw new SQLException("La sentencia está cerrada");
        }
        switch (call) {
            // Only setInt and setString bind a value here; setObject, setNull, setDate,
            // clearParameters and the other PreparedStatement setters fall through to
            // Driver.objectMethod and throw SQLFeatureNotSupportedException, unlike a jTDS
            // statement, which accepts them.
            case "setInt/2":
            case "setString/2":
                parameters.put((Integer) args[0], args[1]);
                return null;
            case "execute/0":
                run();
                return !results.isEmpty();
            case "executeQuery/0":
                run();
                return results.get(0).getResultSet();
            case "getResultSet/0":
                return current < results.size() ? results.get(current).getResultSet() : null;
            case "getMoreResults/0":
                if (current < results.size()) {
                    results.get(current++).close();
                }
                return current < results.size();
            case "getUpdateCount/0":
                return -1;
            case "close/0":
                closeResults();
                closed = true;
                return null;
            case "isClosed/0":
                return closed;
            // Any other call, such as executeUpdate, getWarnings, setQueryTimeout or getMetaData,
            // throws SQLFeatureNotSupportedException unless it is toString, hashCode or equals,
            // where a jTDS statement would carry it out.
            default:
                return Driver.objectMethod(proxy, method, args);
        }
    }

    private void run() throws SQLException {
        closeResults();
        switch (procedure) {
            case "ERP_CIE.dbo.Login_Web_Android": login(); break;
            case "TS.dbo.Registra_Acceso_Operador": registerAccess(); break;
            case "TS.dbo.Consulta_Datos_Android": allData(); break;
            case "TS.dbo.Consulta_Contrato_Android": contract(); break;
            case "TS.dbo.Guarda_Inspecciones_Android": saveInspections(); break;
            case "TS.dbo.Actualiza_Base64_Imagen_Inspeccion": saveImage(); break;
            default:
                throw new SQLException("No se encontró el procedimiento almacenado '" + procedure + "'.",
                        "42000", 2812);
        }
    }

    /** Login_Web_Android(usuario, password): exito, mensaje. */
    private void login() throws SQLException {
        Object name = lookup(h2, "SELECT nombre FROM usuarios WHERE usuario = ? AND password = ?",
                number(1), text(2));
        answer(name != null, name != null ? "Bienvenido, " + name : "Usuario o contraseña incorrectos");
    }

    /** Registra_Acceso_Operador(operador, password, contrato): checks the operator in, or out if in. */
    private void registerAccess() throws SQLException {
        int operator = number(1);
        int contract = number(3);
        Object name = lookup(h2, "SELECT nombre FROM operadores WHERE operador = ?", operator);
        boolean ok = false;
        boolean exit = false;
        String answer;
        if (name == null) {
            answer = "El operador " + operator + " no existe";
        } else if (lookup(h2, "SELECT nombre FROM operadores WHERE operador = ? AND password = ?",
                operator, text(2)) == null) {
            answer = "Contraseña incorrecta del operador " + operator;
        } else {
            Object open = lookup(h2, "SELECT MIN(acceso) FROM accesos_operador"
                    + " WHERE operador = ? AND contrato = ? AND fecha_salida IS NULL", operator, contract);
            ok = true;
            exit = open != null;
            if (exit) {
                update("UPDATE accesos_operador SET fecha_salida = CURRENT_TIMESTAMP WHERE acceso = ?", open);
            } else {
                update("INSERT INTO accesos_operador (operador, contrato) VALUES (?, ?)", operator, contract);
            }
            answer = (exit ? "Salida" : "Entrada") + " registrada: " + name;
        }
        select("SELECT CAST(? AS VARCHAR) AS respuesta, CAST(? AS INT) AS exito,"
                + " CAST(? AS BOOLEAN) AS es_salida, CAST(? AS VARCHAR) AS nombre_operador",
                answer, ok ? 1 : 0, exit, ok ? name : "");
    }

    /** Consulta_Datos_Android(usuario, 0, 0): the user, then the seven catalogues loadAllData reads. */
    private void allData() throws SQLException {
        int user = number(1);
        number(2);
        number(3);
        select("SELECT usuario, nombre FROM usuarios WHERE usuario = ?", user);
        select("SELECT planta, nombre_planta FROM plantas ORDER BY planta");
        select("SELECT c.contrato, c.planta, c.nombre_cliente, c.nombre_responsable,"
                + " COALESCE(p.nombre_planta, '') AS nombre_planta, c.fecha_inicio, c.estado_actual,"
                + " c.descripcion_servicio, c.cantidades_flexibles"
                + " FROM contratos c LEFT JOIN plantas p ON p.planta = c.planta ORDER BY c.contrato");
        select("SELECT DISTINCT estado_actual FROM contratos ORDER BY estado_actual");
        select(PARTS + " ORDER BY contrato, parte");
        select("SELECT contrato, tipo_defecto, nombre_tipo, comentarios, ubicacion_url, activo"
                + " FROM tipos_defecto ORDER BY contrato, tipo_defecto");
        select("SELECT d.contrato, d.parte, d.tipo_defecto, t.nombre_tipo FROM defectos_parte d"
                + " JOIN tipos_defecto t ON t.tipo_defecto = d.tipo_defecto"
                + " ORDER BY d.contrato, d.parte, d.tipo_defecto");
        select("SELECT contrato, parte, orden, nombre_dato, tipo, obligatorio FROM datos_parte"
                + " ORDER BY contrato, parte, orden");
    }

    /** Consulta_Contrato_Android(contrato): total, the contract, its parts. */
    private void contract() throws SQLException {
        int contract = number(1);
        select("SELECT COUNT(*) AS total FROM contratos WHERE contrato = ?", contract);
        select("SELECT c.nombre_cliente, COALESCE(p.nombre_planta, '') AS nombre_planta,"
                + " c.fecha_inicio, c.estado_actual FROM contratos c"
                + " LEFT JOIN plantas p ON p.planta = c.planta WHERE c.contrato = ?", contract);
        select(PARTS + " WHERE contrato = ? ORDER BY parte", contract);
    }

    /**
     * Guarda_Inspecciones_Android(inspecciones, detalles, datos, defectos, imagenes, usuario): records
     * end in 'Ç' and fields are separated by '|'. All or nothing: a record that can't be read
     * stores nothing and answers exito 0.
     */
    private void saveInspections() throws SQLException {
        int user = number(6);
        Map<Object, Object> ids = new HashMap<>(); // folio_temp -> inspeccion
        boolean autoCommit = h2.getAutoCommit();
        h2.setAutoCommit(false);
        try {
            for (String record : records(1)) { // folio_temp|inspector|user_id|parte|fecha_inicio|fecha_fin|comentarios
                Object[] f = fields(record, "iiiisss");
                ids.put(f[0], lookup(h2, "SELECT inspeccion FROM FINAL TABLE (INSERT INTO inspecciones"
                        + " (folio_temp, inspector, user_id, parte, fecha_inicio, fecha_fin, comentarios, usuario)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?))", f[0], f[1], f[2], f[3], f[4], f[5], f[6], user));
            }
            for (String record : records(2)) { // lote|serial|folio_temp|detalle|total_piezas
                Object[] f = fields(record, "ssiii");
                update("INSERT INTO detalles_inspeccion (inspeccion, lote, serial, folio_temp, detalle,"
                        + " total_piezas) VALUES (?, ?, ?, ?, ?, ?)", ids.get(f[2]), f[0], f[1], f[2], f[3], f[4]);
            }
            for (String record : records(3)) { // folio_temp|detalle|orden|valor
                Object[] f = fields(record, "iiis");
                update("INSERT INTO datos_inspeccion (inspeccion, folio_temp, detalle, orden, valor)"
                        + " VALUES (?, ?, ?, ?, ?)", ids.get(f[0]), f[0], f[1], f[2], f[3]);
            }
            for (String record : records(4)) { // folio_temp|detalle|tipo_defecto|piezas
                Object[] f = fields(record, "iiii");
                update("INSERT INTO defectos_inspeccion (inspeccion, folio_temp, detalle, tipo_defecto,"
                        + " piezas) VALUES (?, ?, ?, ?, ?)", ids.get(f[0]), f[0], f[1], f[2], f[3]);
            }
            for (String record : records(5)) { // folio_temp|tipo_defecto|folio
                Object[] f = fields(record, "iis");
                update("INSERT INTO imagenes_inspeccion (inspeccion, folio_temp, tipo_defecto, folio)"
                        + " VALUES (?, ?, ?, ?)", ids.get(f[0]), f[0], f[1], f[2]);
            }
            h2.commit();
            answer(true, "Inspecciones guardadas: " + ids.size());
        } catch (IllegalArgumentException e) {
            h2.rollback();
            answer(false, e.getMessage());
        } catch (SQLException e) {
            h2.rollback();
            throw e;
        } finally {
            h2.setAutoCommit(autoCommit);
        }
    }

    /** Actualiza_Base64_Imagen_Inspeccion(folio, base64): exito 0 for a folio never registered. */
    private void saveImage() throws SQLException {
        String folio = text(1);
        boolean ok = update("UPDATE imagenes_inspeccion SET imagen_base64 = ? WHERE folio = ?",
                text(2), folio) > 0;
        answer(ok, ok ? "Imagen guardada" : "No existe el folio " + folio);
    }

    private void answer(boolean ok, String message) throws SQLException {
        select("SELECT CAST(? AS INT) AS exito, CAST(? AS VARCHAR) AS mensaje", ok ? 1 : 0, message);
    }

    /** The records of parameter i; empty text means none. */
    private String[] records(int i) throws SQLException {
        String text = text(i);
        return text == null || text.isEmpty() ? new String[0] : text.split("Ç");
    }

    /** Splits a record into types.length() fields: 'i' int, 's' text kept as given (even "null"). */
    private static Object[] fields(String record, String types) {
        String[] text = record.split("\\|", types.length()); // the last field keeps any '|'
        if (text.length != types.length()) {
            throw new IllegalArgumentException("Registro con " + text.length + " campos en lugar de "
                    + types.length() + ": " + record);
        }
        Object[] values = new Object[text.length];
        for (int i = 0; i < text.length; i++) {
            try {
                values[i] = types.charAt(i) == 'i' ? (Object) Integer.valueOf(text[i].trim()) : text[i];
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("El campo " + (i + 1) + " no es un número: " + record);
            }
        }
        return values;
    }

    private Object parameter(int i) throws SQLException {
        if (!parameters.containsKey(i)) {
            throw new SQLException("El procedimiento " + procedure + " espera el parámetro " + i
                    + ", que no se proporcionó.", "07002", 201);
        }
        return parameters.get(i);
    }

    private int number(int i) throws SQLException {
        try {
            return Integer.parseInt(String.valueOf(parameter(i)).trim());
        } catch (NumberFormatException e) {
            throw new SQLException("El parámetro " + i + " no es un número entero", "22018", 245);
        }
    }

    private String text(int i) throws SQLException {
        Object value = parameter(i);
        return value == null ? null : value.toString();
    }

    /** Runs a query and keeps its statement open as the next result. */
    private void select(String sql, Object... values) throws SQLException {
        PreparedStatement statement = h2.prepareStatement(sql);
        results.add(statement);
        bind(statement, values).execute();
    }

    /** The first column of the first row, or null when there is no row. */
    static Object lookup(Connection h2, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = h2.prepareStatement(sql)) {
            ResultSet rows = bind(statement, values).executeQuery();
            return rows.next() ? rows.getObject(1) : null;
        }
    }

    private int update(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = h2.prepareStatement(sql)) {
            return bind(statement, values).executeUpdate();
        }
    }

    private static PreparedStatement bind(PreparedStatement statement, Object[] values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    private void closeResults() throws SQLException {
        for (PreparedStatement statement : results) {
            statement.close();
        }
        results.clear();
        current = 0;
    }
}
