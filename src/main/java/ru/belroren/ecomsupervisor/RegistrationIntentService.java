/*
 * Sends a device token along with identifying fields to the server's device endpoint and records
 * the outcome. sendRegistrationToServer builds parallel name and value lists, posts them through
 * JSONParser and reads the JSON reply: a "result" object carries a server error, and an "ok" field
 * sets the SENT_TOKEN_TO_SERVER preference. Parse failures and other exceptions are reported with
 * a localized message.
 */
package ru.belroren.ecomsupervisor;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failures reach the UI as a broadcast of "ru.belroren.ecomsupervisor.ERROR_CODE" with an "error"
 * string extra.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
    }

    /**
     * Sends the registration token to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Intent i = new Intent("ru.belroren.ecomsupervisor.ERROR_CODE");  // Это имя моего события

        Bundle params = new Bundle();
        Bundle b = new Bundle();

        // names and values are parallel lists: each name pairs with the value at the same index,
        // so any new field must be added to both in the same order.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();

        names.add("id");
        values.add(token);
        names.add("imei");
        values.add(EcommApplication.getInstance().getUniqueId());
        names.add("login");
        values.add(EcommApplication.LOGIN);
        names.add("name");
        values.add("supervisor");
        names.add("type");
        values.add("android");
        names.add("version");
        values.add(EcommApplication.getInstance().getVersion());
        params.putStringArrayList("params", names);
        params.putStringArrayList("values", values);

        JSONParser jsonParser = new JSONParser();
        // The call runs on the service worker thread, and its reply decides which branch below
        // applies.
        JSONObject result = jsonParser.getJSONFromUrl(EcommApplication.SERVER_ADDRESS+"/device/gcm/", params);

        try {
            // A non-null result object is treated as an error reply, and its error string is
            // forwarded unchanged.
            if (!result.isNull("result")) {
                b.putString("error", result.getJSONObject("result").getString("error"));
                i.putExtras(b);
                sendBroadcast(i);
            }
            else {
                // Only an ok of exactly "1" marks the token as sent; any other ok value clears the
                // flag, and a reply with neither field changes nothing.
                if (result.isNull("ok")==false) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    String ok = result.getString("ok");
                    if (ok.equals("1")) {
                        sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                    }
                    else {
                        sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
                    }
                }
            }
        } catch (JSONException e) {
            // A reply that lacks the expected fields or types lands here and reports the parsing
            // message.
            e.printStackTrace();

            b.putString("error", getResources().getString(R.string.error_parsing));
            i.putExtras(b);
            sendBroadcast(i);
        } catch (Exception e) {
            // Any other failure, including a null reply from the parser, reports the internet
            // error message.
            e.printStackTrace();
            b.putString("error", getResources().getString(R.string.error_internet));
            i.putExtras(b);
            sendBroadcast(i);
        }
    }

}
