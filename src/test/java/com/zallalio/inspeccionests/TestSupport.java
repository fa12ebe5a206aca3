package com.zallalio.inspeccionests;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.sourceforge.jtds.jdbc.Driver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;

/**
 * What the tests share: an empty local store, the settings pointing at the stand-in server on
 * this machine, the tasks of the app run in order, and a way to read and write the server's
 * tables.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A fresh start with the given user logged in (0 for none), online.
     */
    public static void start(int user) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.deleteAll());
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("InspeccionesTS", Context.MODE_PRIVATE).edit().clear()
                .putString("server", "localhost").putString("database", "TS")
                .putString("userDB", "sa").putString("passwordDB", "sa")
                .putString("typeConnection", "on").putInt("user", user).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run where they are started, so a test sees their work once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs what the screens post, the one-second delays included.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** What a list does when it reuses a row's holder for another row: binds it there. */
    @SuppressWarnings("unchecked")
    public static View rebind(RecyclerView list, int from, int to) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        list.getAdapter().bindViewHolder(holder, to);
        return holder.itemView;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Runs a statement on the server's tables; the values go as parameters.
     */
    public static void server(String sql, Object... values) {
        try (Connection h2 = DriverManager.getConnection(Driver.H2_URL);
             PreparedStatement statement = h2.prepareStatement(sql)) {
            bind(statement, values);
            statement.execute();
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The first column of the first row of a query on the server's tables, or null.
     */
    public static Object serverValue(String sql, Object... values) {
        try (Connection h2 = DriverManager.getConnection(Driver.H2_URL);
             PreparedStatement statement = h2.prepareStatement(sql)) {
            bind(statement, values);
            try (ResultSet rows = statement.executeQuery()) {
                return rows.next() ? rows.getObject(1) : null;
            }
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void bind(PreparedStatement statement, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
    }
}
