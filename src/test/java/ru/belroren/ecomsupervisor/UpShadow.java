package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone's part of Up, which Robolectric leaves out: the system finishes the screen and brings
 * its parent to the front (Phone opens the parent when it is not open).
 */
@Implements(Activity.class)
public class UpShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        Phone.UP.put(activity, upIntent);
        activity.finish();
        return true;
    }
}
