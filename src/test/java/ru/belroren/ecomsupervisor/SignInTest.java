/*
 * Tests of signing in from StartActivity. Before each test the stored login and password are both
 * "test", and with them StartActivity forwards to LoginActivity, which loginScreen asserts. The
 * tests fill in the form, press Yes or No, and check the device/self request, the saved
 * preferences, the notice screens and which activity ends in front.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in from StartActivity. */
public class SignInTest extends AppTest {

    @Before
    public void signOut() {
        // With "test" stored as login and password, the app treats the user as not signed in.
        setPreferences("PREF_LOGIN", "test", "PREF_PASSWORD", "test");
    }

    private Activity loginScreen() {
        open(StartActivity.class, new Intent());
        assertTrue(phone.front() instanceof LoginActivity);
        return phone.front();
    }

    private void type(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        // buttonYes sends the form. type() does not pump, so it relies on click to run the work
        // that follows.
        click(login.findViewById(R.id.buttonYes));
    }

    @Test
    public void goodLoginIsCheckedSavedAndOpensMainScreen() {
        type(loginScreen(), "boss", "boss123");

        assertTrue(phone.front() instanceof MainActivity);
        // The check sends the typed login and password together with the fixed name "supervisor".
        FakeServer.Request self = server.requests("device/self").get(0);
        assertEquals("boss", self.params.get("login"));
        assertEquals("supervisor", self.params.get("name"));
        assertEquals("boss123", self.params.get("password"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Only after the check succeeds are the credentials saved.
        assertEquals("boss", prefs.getString("PREF_LOGIN", ""));
        assertEquals("boss123", prefs.getString("PREF_PASSWORD", ""));
    }

    @Test
    public void wrongPasswordShowsTheNoticeThenTheLoginScreenAgain() {
        // Error code 2 in the answer makes the app show the wrong-password notice.
        server.answers.put("device/self", "{\"result\":{\"error\":\"2\"}}");
        Activity login = loginScreen();
        type(login, "boss", "bad");

        Activity notice = phone.front();
        assertTrue(notice instanceof InformationActivity);
        assertEquals(notice.getString(R.string.login_password_wrong), text(notice.getWindow().getDecorView(), R.id.textInfo));
        click(notice.findViewById(R.id.buttonOK));
        // OK on the notice opens a new LoginActivity instead of returning to the old one.
        assertTrue(phone.front() instanceof LoginActivity);
        assertTrue(phone.front() != login);
    }

    @Test
    public void anotherAppsStatusBroadcastDoesNotCloseTheLoginScreen() throws Exception {
        Activity login = loginScreen();
        // The action matches the app's own status broadcast, but it comes from another app, and
        // the login screen must stay open.
        broadcastFromOtherApp(new Intent("ru.belroren.ecomsupervisor.REGISTRATION_STATUS").putExtra("result", "0"));

        assertTrue(phone.front() == login);
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldShowsAToastAndAsksNothing() {
        type(loginScreen(), "boss", "");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.form_not_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() instanceof LoginActivity);
        // An empty password shows the form_not_complete toast, and no request reaches the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void noShowsTheRegisterLaterNoticeThenGoesOnAsTest() {
        Activity login = loginScreen();
        // buttonNo shows the register_later notice. Its OK continues as the stored "test" user,
        // and that login goes into device/self.
        click(login.findViewById(R.id.buttonNo));

        Activity notice = phone.front();
        assertEquals(notice.getString(R.string.register_later), text(notice.getWindow().getDecorView(), R.id.textInfo));
        click(notice.findViewById(R.id.buttonOK));
        assertTrue(phone.front() instanceof MainActivity);
        assertEquals("test", EcommApplication.LOGIN);
        assertEquals("test", server.last("device/self").params.get("login"));
    }
}
