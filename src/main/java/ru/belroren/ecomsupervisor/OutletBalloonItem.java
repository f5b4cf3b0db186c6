/*
 * Plain data holder with no methods: outlet name, document type and id, time, coordinates, a
 * context and four text views.
 */
package ru.belroren.ecomsupervisor;

import android.content.Context;
import android.widget.TextView;

public class OutletBalloonItem {
    protected TextView textViewOutlet;
    protected TextView textViewType;
    protected TextView textViewDocumentID;
    protected TextView textViewTime;
    protected String time, document_type, document_id, name;
    protected double lat, lon;
    Context mContext;

    public OutletBalloonItem () {
    }
}
