/*
 * Displays a service message passed in as HTML. MESSAGE and EXTRA_MESSAGE are taken from the saved
 * state first and from the intent extras otherwise, and are saved again in onSaveInstanceState so
 * they survive recreation. Only the extra message is rendered, into textViewExtraMessage, under a
 * toolbar with a fixed title and no up arrow.
 */
package ru.belroren.ecomsupervisor;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class MessageActivity extends AppCompatActivity {
    public String mMessage;
    public String mExtraMessage;
    private TextView mMessageTextView;
    private TextView mExtraMessageTextView;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_view);

        //  Восстанавливаем значения из ранее сохранённого экземпляра
        mMessage = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable("MESSAGE");
        if ((mMessage == null)) {
            Bundle extras = getIntent().getExtras();
            mMessage = extras == null ? null : extras.getString("MESSAGE");
        }

        mExtraMessage = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable("EXTRA_MESSAGE");
        if ((mExtraMessage == null)) {
            Bundle extras = getIntent().getExtras();
            mExtraMessage = extras == null ? null : extras.getString("EXTRA_MESSAGE");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Сервис E-COM");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mExtraMessageTextView = (TextView) findViewById(R.id.textViewExtraMessage);
        // Html.fromHtml turns the markup into styled text before display.
        mExtraMessageTextView.setText(Html.fromHtml(mExtraMessage));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null values are left out, so the key is absent after recreation and onCreate falls back
        // to the intent extras.
        if (mMessage != null) {
            outState.putString("MESSAGE", mMessage);
        }
        if (mExtraMessage != null) {
            outState.putString("EXTRA_MESSAGE", mExtraMessage);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and reassigns both fields; a key that was never saved yields
        // null here.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString("MESSAGE");
            mExtraMessage = savedInstanceState.getString("EXTRA_MESSAGE");
        }
    }
}
