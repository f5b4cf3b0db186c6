/*
 * Shows one message, given as a string resource id, and closes when OK is tapped. The id is read
 * from the saved state under "message" first; if that yields null, it is read from the launching
 * intent's extras.
 */
package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InformationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
        this.setTitle("Информация");

        Integer resourceId = null;
        if (savedInstanceState == null) {
            resourceId = null;
        }
        else {
            resourceId = (Integer) savedInstanceState.getSerializable("message");
        }
        if (resourceId == null) {
            Bundle extras = getIntent().getExtras();
            resourceId = extras == null ? null : extras.getInt("message");
        }
        if(resourceId != null) {
            TextView tv = (TextView) findViewById(R.id.textInfo);
            // intValue() selects the setText(int) overload, so the number is looked up as a string
            // resource id rather than shown as text.
            tv.setText(resourceId.intValue());
        }
        Button okButton = (Button) findViewById(R.id.buttonOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the screen and sets no result for the caller.
                finish();
            }
        });
    }
}
