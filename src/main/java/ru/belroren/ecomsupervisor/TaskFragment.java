/*
 * Lists the tasks whose date falls within the period supplied by the StatListFragment base class,
 * through that base's hooks for layout, adapter, loader and data requests. The loader queries the
 * task provider with a joined task and agent projection and a date-range filter. The adapter binds
 * the name, date and agent columns to each row and adds a status icon. Tapping a row opens
 * TaskActivity for that task's id with type 1, and the add button opens it with an empty id to
 * create a new task.
 */
package ru.belroren.ecomsupervisor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class TaskFragment extends StatListFragment {
	protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.task_view, container, false);
    	
    	final Button buttonAddDocument = (Button) v.findViewById(R.id.buttonAddDocument);
    	buttonAddDocument.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty id makes TaskSimpleFragment create a task instead of editing one, and
				// type 1 makes TaskActivity pick that fragment.
				callTaskActivity("", 1);
			}
		});

    	return v;
    }
	
	protected void onSetAdapter() {
		// These names must match columns in the cursor returned by the list loader, and they pair
		// by position with the view ids on the next line.
		final String[] columns = new String[] {"name", "date", Agents.TABLE_NAME + "__agent_name"};
		final int[] textViewResourceId = new int[] {R.id.textViewTaskName, R.id.textViewDate, R.id.textViewAgent};
		
		// The cursor starts null and arrives from the loader.
		mAdapter = new  CustomCursorAdapter(getActivity().getApplicationContext(), R.layout.task_row, 
				null, columns, 
				textViewResourceId, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		setListAdapter(mAdapter);
	}
	
	/**
	 * The id comes from the "task_id" column of the adapter's cursor at the tapped position, not
	 * from the row id argument.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		final SimpleCursorAdapter adapter = (SimpleCursorAdapter) l.getAdapter();
        final Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        String task_id = cursor.getString(cursor.getColumnIndex("task_id"));
        callTaskActivity(task_id, 1);
	}

	private void callTaskActivity(String task_id, int type) {
		Intent taskIntent = new Intent(getActivity(), TaskActivity.class);
		taskIntent.putExtra("task_id", task_id);
		taskIntent.putExtra("type", type);
		startActivity(taskIntent);
	}

	protected Loader<Cursor> onCreateLoaderList() {
		String[] projection = DbProvider.createdTaskAgentProjection();
		// Both bounds are inclusive, and the comparison is on text, so dates stored in yyyy-MM-dd
		// form, as TaskSimpleFragment writes them, sort correctly.
		String[] args = {getBeginPeriod(), getEndPeriod()}; 
		// Sorting by status first puts status 0 rows ahead of status 1 rows, with the newest date
		// first within each group.
		return new CursorLoader(getActivity(), Task.CONTENT_URI, projection, "date>=? AND date<=?", args,
				"status, date desc");
	}

	/**
	 * Requests tasks for the same period as the loader query.
	 */
	protected void onAskForData() {
		EcommApplication.getInstance().askForTasks(null, getBeginPeriod(), getEndPeriod());
	}
	
	class CustomCursorAdapter extends SimpleCursorAdapter {

		private String[] mFrom;
		private int[] mTo;
		public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			mTo = to;
			mFrom = from;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {                
			super.bindView(view, context, cursor);
			
			final ImageView lockImageView = (ImageView) view.findViewById(R.id.imageview_status);
			// Status 0 and status 1 each get their own icon; any other value leaves the image view
			// as it is.
			final int status = cursor.getInt(cursor.getColumnIndex("status"));
			switch (status) {
			case 0:
				lockImageView.setVisibility(View.VISIBLE);
				lockImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_zadachi2));
				break;
			case 1:
				lockImageView.setVisibility(View.VISIBLE);
				lockImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_done));
				break;
			default:
				break;
			}
		}

	}
}
