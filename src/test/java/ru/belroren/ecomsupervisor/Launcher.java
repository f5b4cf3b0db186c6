/*
 * Runs the app once inside Robolectric against a live server chosen by system properties. It is a
 * manual start, not a check. Order matters: PREF_SERVER is committed and the preferences are
 * reloaded before StartActivity starts, so the first screen already uses that server. Apart from a
 * missing server, nothing here fails the run; it only prints and writes a file.
 */
package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would, against the server given in -Decom.server (the PREF_SERVER
 * setting): StartActivity, then whatever the app opens. On the login screen it types
 * -Decom.login/-Decom.password once. Prints the screen in front and saves it as a PNG
 * (-Decom.shot, default target/screen.png). Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // Every property defaults to empty. Only the server is required, and an empty login skips
        // the login step.
        String server = System.getProperty("ecom.server", "");
        String login = System.getProperty("ecom.login", "");
        String password = System.getProperty("ecom.password", "");
        String shot = System.getProperty("ecom.shot", "");
        if (server.isEmpty()) throw new IllegalArgumentException("give the server: -Decom.server=http://127.0.0.1:8765");
        // commit writes synchronously, so the reload right after it sees the new server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PREF_SERVER", server).commit();
        EcommApplication.getInstance().loadDefaultSharedPreferences();

        Phone phone = new Phone();
        phone.start(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        // Types only when the login screen is in front. After the click, pump lets the sign-in
        // finish before the screen is printed.
        if (phone.front() instanceof LoginActivity && !login.isEmpty()) {
            Activity loginScreen = phone.front();
            ((EditText) loginScreen.findViewById(R.id.editTextEmail)).setText(login);
            ((EditText) loginScreen.findViewById(R.id.editTextPassword)).setText(password);
            loginScreen.findViewById(R.id.buttonYes).performClick();
            phone.pump();
        }
        System.out.println("==== screen ====\n" + phone.screenText());
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        save(phone.front(), shot.isEmpty() ? "target/screen.png" : shot);
    }

    /**
     * Draws the decor view into an ARGB bitmap and writes it as a PNG at quality 100. A null
     * activity writes nothing. A view not yet laid out still gets a 1×1 bitmap, because
     * createBitmap rejects a size of 0.
     */
    static void save(Activity activity, String path) throws Exception {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
