/*
 * Shows the settings screen declared in the userpreferences XML resource, and the preference
 * framework stores the values.
 */
package ru.belroren.ecomsupervisor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UserPreferences extends PreferenceActivity  {
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.userpreferences);
	}
}
