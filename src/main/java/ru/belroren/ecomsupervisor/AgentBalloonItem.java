/*
 * Plain holder for one agent map point: staff id, name, coordinates, time string and the two text
 * views that show them.
 */
package ru.belroren.ecomsupervisor;

import android.content.Context;
import android.widget.TextView;

public class AgentBalloonItem {
    Context mContext;

    protected String staff_id;
    protected String name;
    protected double lat;
    protected double lon;
    protected String time;

    protected TextView textViewName;
    protected TextView textViewTime;

    public AgentBalloonItem() {

    }
}
