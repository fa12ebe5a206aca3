/*
 * Exercises the login screen through the login helper, which builds the activity, types a user and
 * password and presses the login button. Each test then checks only the outcome: the stored user,
 * the next started activity or the alert text. The tests that type credentials start with 0 and
 * check it stays 0 on refusal, while starting with 1001 makes the screen forward to the menu with
 * no input.
 */
package com.zallalio.inspeccionests;

import static com.zallalio.inspeccionests.TestSupport.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zallalio.inspeccionests.activities.LoginActivity;
import com.zallalio.inspeccionests.activities.MenuActivity;
import com.zallalio.inspeccionests.application.SPClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTxtUser)).setText(user);
        ((EditText) activity.findViewById(R.id.editTxtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void aUserAcceptedByTheServerIsSavedAndTheMenuOpens() {
        TestSupport.start(0);
        LoginActivity activity = login("1001", "1234");
        // The accepted user number is kept as an int under the user key.
        assertEquals(1001, SPClass.intGetSP("user"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes after forwarding, so it is not left under the menu.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        TestSupport.start(0);
        LoginActivity activity = login("1001", "mala");
        assertEquals("Usuario o contraseña incorrectos", alert());
        assertEquals(0, SPClass.intGetSP("user"));
        // A refused login stores nothing and starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeTheServer() {
        TestSupport.start(0);
        // The server is given a user whose password really is empty, so the refusal can only come
        // from the app's own check, made before any request.
        TestSupport.server("DELETE FROM usuarios WHERE usuario = 9");
        TestSupport.server("INSERT INTO usuarios (usuario, nombre, password) VALUES (9, 'Vacía', '')");
        login("9", "");
        assertEquals("Escribe un usuario y una contraseña.", alert());
        assertEquals(0, SPClass.intGetSP("user"));
    }

    @Test
    public void aStoredUserGoesStraightToTheMenu() {
        TestSupport.start(1001);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
