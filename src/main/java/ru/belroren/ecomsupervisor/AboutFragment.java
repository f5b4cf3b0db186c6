/*
 * Builds the about page in code, without a layout: one padded TextView, app name above version
 * label.
 */
package ru.belroren.ecomsupervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows the program's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // setPadding takes raw pixels, so the inset is 24 px at every screen density.
        textView.setPadding(24, 24, 24, 24);
        textView.setText(getString(R.string.app_name) + "\nВерсия " + getString(R.string.program_version));
        return textView;
    }
}
