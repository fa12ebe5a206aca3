/*
 * Supplies the migration hook for a Realm configuration. The constructor stores a context in a
 * static field, and migrate later uses that context to read a stored int preference, showing an
 * alert if the read fails.
 */
package com.zallalio.inspeccionests.application;

import android.content.Context;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

public class RealmMigrations implements RealmMigration {
    private RealmConfiguration realmConfi;
    private Realm realm;
    private static Context context;

    public RealmMigrations(Context context) {
        realm = Realm.getDefaultInstance();
        realm.close();
        RealmMigrations.context = context;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        BaseApp functionsapp = new BaseApp(context);
        new SPClass(context);
        try{
            SPClass.intGetSP("realm_last_version");
        }catch(Exception e){
            // Any exception from the read is caught and shown to the user, so migrate returns
            // normally instead of throwing.
            functionsapp.showAlert("Error","Ocurrió un error, repórtalo al dpto de Sistemas: "+e);
        }
    }

    @Override
    public int hashCode() {
        return 3;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof RealmMigrations);
    }
}
