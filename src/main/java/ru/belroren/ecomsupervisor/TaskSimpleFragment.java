/*
 * Edit form for one task, or a creation form when the task id is an empty string. onStart starts
 * the task loader, which fills the form. Only when the task loader finishes is the agent loader
 * started, so the task's agent id is known when the agent list arrives and the agent spinner can
 * be positioned on it. OK checks the name, then updateTask either sends a new task through the
 * application or updates the local provider row and sends the change. Either way the hosting
 * activity is then finished.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.Date;

public class TaskSimpleFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "TaskSimpleFragment";

	/**
	 * Loader ids let the shared callbacks tell the task query from the agent query.
	 */
	private static final int TASK_LOADER = 1;
	private static final int AGENT_LOADER = 2;
	
	private String mTaskId = null;
	private String[] mStatusArray;
	
	private EditText mEditTextName;
	private EditText mEditTextDescription;
	private EditText mEditTextNewComment;
	private Spinner mSpinnerStatus;
	private Spinner mSpinnerAgent;
	private DatePicker mDatePickerDate;
	private CheckBox mCheckBoxAllAgents;
	
	
	private SimpleCursorAdapter mAgentAdapter;
	/**
	 * Holds the loaded task's agent id. The agent list is scanned for it to select the matching
	 * spinner row.
	 */
	private String mAgentId = "";
	private String mTaskDate;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView");
    	
    	// The restored id wins over the fragment arguments; in both sources an empty string means
    	// a new task.
    	if (savedInstanceState != null){
    		mTaskId = savedInstanceState.getString("task_id");
    	} else {
    		Bundle args = getArguments();
    		mTaskId = args.getString("task_id");
    	} 

    	View rootView = inflater.inflate(R.layout.task_simple_view, container, false);

        mEditTextName = (EditText)rootView.findViewById(R.id.editTextTaskName);
        mEditTextDescription = (EditText)rootView.findViewById(R.id.editTextTaskDescription);
        mEditTextNewComment = (EditText)rootView.findViewById(R.id.editTextNewComment);
        
        final Button buttonOk = (Button) rootView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
		        // A blank name blocks saving: a dialog is shown and the activity stays open.
		        if (mEditTextName.getText().toString().equals("")) {
		        	EcommApplication.getInstance().showInfoDialog("Введите название задачи.", getActivity());
		        } else {
		        	updateTask();
		        	getActivity().finish();
		        }
			}
		});
    	
        final Button buttonCancel = (Button) rootView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "cancel orders");
				getActivity().finish();
			}
		});
        
        // The spinner position is saved as the status value, so the order of this array must
        // follow the status codes: position 0 is status 0, position 1 is status 1.
        mStatusArray = getResources().getStringArray(R.array.task_status);
        
        mSpinnerStatus = (Spinner)rootView.findViewById(R.id.spinnerStatus);
        ArrayAdapter statusAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, mStatusArray);
        mSpinnerStatus.setAdapter(statusAdapter);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        mSpinnerAgent = (Spinner)rootView.findViewById(R.id.spinnerAgent);
        mAgentAdapter = new SimpleCursorAdapter(getActivity(),
				android.R.layout.simple_spinner_item,
				null, new String[] {"agent_name"}, new int[] { android.R.id.text1 }, 0);
        mAgentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerAgent.setAdapter(mAgentAdapter);


        mDatePickerDate = (DatePicker)rootView.findViewById(R.id.datePickerDate);
        // On HONEYCOMB and later the calendar view is hidden, leaving only the spinners.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mDatePickerDate.setCalendarViewShown(false);
            mDatePickerDate.setSpinnersShown(true);
        }
        
        mCheckBoxAllAgents = (CheckBox)rootView.findViewById(R.id.checkBoxAllAgents);
        // While checked, the agent spinner is hidden and a new task is sent with an empty agent.
        mCheckBoxAllAgents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	if (isChecked) {
		    		mSpinnerAgent.setVisibility(View.GONE);
		    	} else {
		    		mSpinnerAgent.setVisibility(View.VISIBLE);
		    	}
			}
		});

        // For an existing task the all-agents option is hidden, so it applies only when creating.
        if (!mTaskId.equals("")) {
        	mCheckBoxAllAgents.setVisibility(View.GONE);
        }
        
        return rootView;
	}

	protected void updateTask() {
		ContentValues cv = new ContentValues(); 

    	final String comment = mEditTextNewComment.getText().toString();
    	final String name = mEditTextName.getText().toString();
    	final String description = mEditTextDescription.getText().toString();
    	// The status code is the selected index in mStatusArray.
    	final int status = mSpinnerStatus.getSelectedItemPosition();

    	// java.util.Date counts years from 1900
    	final int year = mDatePickerDate.getYear() - 1900;
		final int month = mDatePickerDate.getMonth();
		final int day = mDatePickerDate.getDayOfMonth();
		
		// The month stays zero-based because both DatePicker and Date count January as 0; the
		// "yyyy-MM-dd" format turns it into the one-based MM field, so month index 6 is written as
		// 07.
		final Date date = new Date(year ,month, day);
		CharSequence datesqlite = DateFormat.format("yyyy-MM-dd", date.getTime());
		
		String agentId = "";
		int agentPos = mSpinnerAgent.getSelectedItemPosition();
		// The position is negative when nothing is selected, for example before the agent cursor
		// has loaded, and agentId then stays empty.
		if (agentPos >= 0){
			final Cursor agentCursor = (Cursor)mAgentAdapter.getItem(agentPos);
			agentId = agentCursor.getString(agentCursor.getColumnIndex("agent_id"));
		}
    	
		// The create path writes nothing to the local provider; the task only goes out through the
		// application.
		if (mTaskId.equals("")) {
			String agent = agentId;
			if (mCheckBoxAllAgents.isChecked()) {
				agent = "";
			}
			EcommApplication.getInstance().sendTaskAdd(name, description, comment, datesqlite.toString(), agent, status);
		
		} else {
			cv.put("comment_result", comment);
			cv.put("name", name);
			cv.put("description", description);
			cv.put("status", status);
			cv.put("agent_id", agentId);
			cv.put("date", datesqlite.toString());
			
			String where = "task_id=?";
			String[] args = new String[] {mTaskId};
			// update returns the number of changed rows. Zero means no local row has this id, and
			// in that case nothing is sent.
			int ret = getActivity().getContentResolver().update(Task.CONTENT_URI, cv, where, args);
			if (ret != 0) {
				EcommApplication.getInstance().sendTaskUpdate(mTaskId, name, description, comment, datesqlite.toString(), agentId, status);
			}
		}
    }

	public void onStart() {
		super.onStart();
		// If a loader with this id already exists, initLoader reuses it and redelivers its last
		// cursor instead of querying again.
		getLoaderManager().initLoader(TASK_LOADER, null, this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        if(mTaskId!=null) {
            outState.putString("task_id", mTaskId);
        }
    }
	
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case TASK_LOADER:
			String[] projection = DbProvider.createdTaskAgentProjection();
			// For a new task the id is empty and should match no row, so the form stays blank, but
			// onLoadFinished still starts the agent loader.
			String[] taskArgs = {mTaskId}; 
			return new CursorLoader(getActivity(), Task.CONTENT_URI, projection, "task_id=?", taskArgs, null);
		case AGENT_LOADER:
			projection = new String[] {"*"};
			return new CursorLoader(getActivity(), Agents.CONTENT_URI, projection, null, null, "agent_name");
		}
		return null;
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case TASK_LOADER:
			if (data.moveToFirst()) {
				mEditTextName.setText(data.getString(data.getColumnIndex("name")));
				mEditTextDescription.setText(data.getString(data.getColumnIndex("description")));
				mEditTextNewComment.setText(data.getString(data.getColumnIndex("comment_result")));
				mTaskDate	 = data.getString(data.getColumnIndex("date"));
				
				int status = data.getInt(data.getColumnIndex("status"));
				// Only 0 and 1 are selected in the spinner; any other value leaves the spinner at
				// its current position.
				if ((status >= 0) && (status <= 1)) {
					mSpinnerStatus.setSelection(status);
				}
				mAgentId = data.getString(data.getColumnIndex("agent_id"));
				
				// The stored date is split as yyyy-MM-dd, and the month is made zero-based for
				// updateDate, so a stored 07 becomes index 6.
				String[] dateary = mTaskDate.split("-");

				int year = Integer.parseInt(dateary[0]);
				int month = Integer.parseInt(dateary[1]);
				int day = Integer.parseInt(dateary[2]);
				
				mDatePickerDate.updateDate(year, month-1, day);
			}
			// The agent loader is started only after the task data has arrived, so mAgentId is
			// already set when the agents are matched.
			getLoaderManager().initLoader(AGENT_LOADER, null, this);
			break;
		case AGENT_LOADER:
			// swapCursor does not close the previous cursor; the loader owns both cursors.
			mAgentAdapter.swapCursor(data);
			Cursor agentCursor = mAgentAdapter.getCursor();
			// Rows are scanned in cursor order, which is the adapter order, so the count i equals
			// the spinner position. If no agent matches, the spinner keeps its default selection.
			if (agentCursor.moveToFirst()){
				int i = 0;
				do {
					String agentIdT = agentCursor.getString(agentCursor.getColumnIndex("agent_id"));
					if (agentIdT.equals(mAgentId)) {
						mSpinnerAgent.setSelection(i);
						break;
					} else {
						i++;
					}
				} while (agentCursor.moveToNext());
			}
			
			break;
		}
	}

	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
}
