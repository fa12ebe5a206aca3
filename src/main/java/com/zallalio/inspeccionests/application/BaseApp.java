package com.zallalio.inspeccionests.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers shared by the screens: Realm set-up, messages, dates, permissions, files and the calls
 * to the server's stored procedures. Most messages need the context to be an Activity.
 */
public class BaseApp {

    private static final String TAG = "InspeccionesTS";
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long REALM_SCHEMA_VERSION = 1;

    private Context context;

    public BaseApp(Context context) {
        this.context = context;
    }

    public void setUpRealmConfig() {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new RealmMigrations(context))
                .build();
        Realm.setDefaultConfiguration(config);
    }

    //region Messages
    public void showLog(String message) {
        Log.d(TAG, message);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /**
     * The type chooses the icon: "error" shows the alert icon, any other type the information one.
     */
    public void showAlertDialog(String type, String title, String message, boolean cancelable) {
        int icon = type.equals("error") ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info;
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    public void showSnackBar(String message) {
        View view = ((Activity) context).findViewById(android.R.id.content);
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void closeKeyboard() {
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    //endregion

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    //region Dates
    public Date getCurrentDate() {
        return new Date();
    }

    /**
     * The text stored as fecha_inicio and fecha_fin, and read back with convertDate.
     */
    public String getCurrentDateFormated() {
        return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US).format(getCurrentDate());
    }

    public Date convertDate(String date) throws ParseException {
        return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US).parse(date);
    }

    /**
     * Reads only the day of the text, so the date comes at 00:00:00.
     */
    public Date convertDateWOTime(String date) throws ParseException {
        return new SimpleDateFormat(FORMAT_DATE, Locale.US).parse(date);
    }

    /**
     * Reads the day and the time of the text.
     */
    public Date convertDateFull(String date) throws ParseException {
        return convertDate(date);
    }

    /**
     * The day of the date at its last second, the end of that day's window.
     */
    public String convertDateString(Date date) {
        return new SimpleDateFormat(FORMAT_DATE + " 23:59:59", Locale.US).format(date);
    }

    public String convertDateStringWOTime(Date date) {
        return new SimpleDateFormat(FORMAT_DATE, Locale.US).format(date);
    }

    /**
     * The time between two dates, as hours, minutes and seconds.
     */
    public String getDifferenceTime(Date start, Date end) {
        long seconds = (end.getTime() - start.getTime()) / 1000;
        return " " + seconds / 3600 + " h " + (seconds % 3600) / 60 + " min " + seconds % 60 + " s";
    }
    //endregion

    public String getRandomString(int length) {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(characters.charAt(random.nextInt(characters.length())));
        }
        return text.toString();
    }

    //region Permissions and files
    public boolean statusPermissionWriteExternalStorage() {
        return statusPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean statusPermissionCamera() {
        return statusPermission(Manifest.permission.CAMERA);
    }

    /**
     * True when the permission is granted; otherwise it is asked for and the answer is false.
     */
    private boolean statusPermission(String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1);
        return false;
    }

    public boolean verifyFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public String convertFileTo64(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream input = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
    //endregion

    /**
     * Ends the session: the user and the inspection in progress are forgotten and the login opens.
     */
    public void logoutForced() {
        new SPClass(context);
        SPClass.deleteSP("user");
        SPClass.deleteSP("inInspection");
        SPClass.deleteSP("nInspection");
        SPClass.deleteSP("nPart");
        new FunctionsApp(context).goLoginActivity();
    }

    //region Server
    /**
     * A statement for the stored procedure call, or null when there is no connection to the
     * server.
     */
    public PreparedStatement execute_SP(String sql) {
        Connection connection = new ConnectionClass(context).ConnectionMDS();
        if (connection == null) {
            return null;
        }
        try {
            return connection.prepareStatement(sql);
        } catch (SQLException ex) {
            showLog("Error al preparar " + sql + ": " + ex);
            return null;
        }
    }

    public boolean checkConnection() {
        Connection connection = new ConnectionClass(context).ConnectionMDS();
        if (connection == null) {
            return false;
        }
        try {
            connection.close();
        } catch (SQLException ex) {
            showLog("Error al cerrar la conexión: " + ex);
        }
        return true;
    }

    public boolean verifyServerConnection() {
        return checkConnection();
    }
    //endregion
}
