/*
 * Collects an email and password, stores them in EcommApplication's static LOGIN and PASSWORD
 * fields and asks the application for the user's own record. The answer arrives as a
 * REGISTRATION_STATUS broadcast, which is listened for only between onResume and onPause. When it
 * arrives, its extras are copied into a RESULT_OK result and the activity finishes. The No button
 * returns RESULT_CANCELED instead.
 */
package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends android.app.Activity {
    private static final String TAG = "LoginActivity";

    /**
     * Set to this in onCreate; the inner receiver uses it to set the activity result.
     */
    private Activity mActivity = null;

    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button mYesButton;
    private HTTPNotifyReceiver mReceiver;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        setTitle(R.string.registration);

        mActivity = this;

        // Gets the UI widgets from the XML.
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);

        mYesButton = (Button) findViewById(R.id.buttonYes);
        mYesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fields must be non-empty; otherwise a toast asks to complete the form and
                // nothing is sent.
                if (!editTextEmail.getText().toString().equals("") && !editTextPassword.getText().toString().equals("")) {
                    // Disabling the button stops repeat taps from starting a second request while
                    // the status broadcast is awaited.
                    mYesButton.setEnabled(false);

                    // Start registration
                    EcommApplication.LOGIN = editTextEmail.getText().toString();
                    EcommApplication.PASSWORD = editTextPassword.getText().toString();

                    EcommApplication.getInstance().askForSelf();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.form_not_complete, Toast.LENGTH_LONG).show();
                }
            }
        });

        Button buttonNo = (Button) findViewById(R.id.buttonNo);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so a receiver is never left registered while
        // paused.
        unregisterReceiver(mReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("ru.belroren.ecomsupervisor.REGISTRATION_STATUS");
        // A new receiver is made on each resume, and onPause unregisters that same instance.
        mReceiver = new HTTPNotifyReceiver();
        // The permission argument restricts delivery to senders that hold
        // EcommApplication.BROADCAST_PERMISSION.
        registerReceiver(mReceiver, filter, EcommApplication.BROADCAST_PERMISSION, null);
    }

    public class HTTPNotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent resultIntent = new Intent();
            // Everything in the broadcast's extras is passed on unchanged to whoever started this
            // activity.
            resultIntent.putExtras(intent.getExtras());
            mActivity.setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
