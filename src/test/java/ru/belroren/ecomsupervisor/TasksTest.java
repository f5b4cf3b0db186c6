/*
 * Robolectric tests of the task list screen and its add and edit form. Before each test the user
 * signs in and opens the tasks item in the drawer. Each test then checks the list rows, the
 * requests recorded by the fake server, or the form's dialog.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tasks given to agents. */
public class TasksTest extends AppTest {
    MainActivity main;
    ListView tasks;

    /**
     * Runs before every test: signing in yields the MainActivity that the drawer switch needs, and
     * the ListView is read only after the switch has shown TaskFragment.
     */
    @Before
    public void openTasks() {
        main = signIn();
        drawer(main, R.id.navItemTask);
        tasks = fragment(main, TaskFragment.class).getListView();
    }

    /**
     * Casts the front screen to TaskActivity, so call it only after a click has opened the task
     * form; otherwise the cast throws ClassCastException.
     */
    private View taskForm() {
        return fragment((TaskActivity) phone.front(), TaskSimpleFragment.class).getView();
    }

    /**
     * Reads the resource id the status drawable was created from, so a test can compare it with an
     * R.drawable id instead of comparing bitmaps.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageview_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theTasksOfThePeriodShowTheirAgentAndStatus() {
        // The list request's period starts at TODAY, the same value the first row shows as its
        // date.
        assertEquals(TODAY, server.last("device/task").params.get("begin_time"));
        assertEquals(2, tasks.getCount());
        View open = row(tasks, 0);
        assertEquals("Выкладка", text(open, R.id.textViewTaskName));
        assertEquals("Иванов Иван", text(open, R.id.textViewAgent));
        assertEquals(TODAY, text(open, R.id.textViewDate));
        assertEquals(R.drawable.ic_action_zadachi2, icon(open));
        assertEquals("Сидоров Сидор", text(row(tasks, 1), R.id.textViewAgent));
        assertEquals(R.drawable.ic_action_done, icon(row(tasks, 1)));
    }

    @Test
    public void aNewTaskGoesToOneAgentOrToAllThenTheListIsAskedAgain() {
        // Counts the list requests made so far, so that the check after the add can prove that
        // exactly one more list request followed it.
        int asked = server.requests("device/task").size();
        click(main.findViewById(R.id.buttonAddDocument));
        View form = taskForm();
        ((EditText) form.findViewById(R.id.editTextTaskName)).setText("Акция");
        ((EditText) form.findViewById(R.id.editTextTaskDescription)).setText("Выставить стенд");
        ((Spinner) form.findViewById(R.id.spinnerAgent)).setSelection(1);
        click(form.findViewById(R.id.buttonOk));

        FakeServer.Request added = server.last("device/task/add");
        assertEquals("Акция", added.params.get("title"));
        assertEquals("Выставить стенд", added.params.get("description"));
        // Spinner position 1 is sent as staff_id "102".
        assertEquals("102", added.params.get("staff_id"));
        assertEquals(TODAY, added.params.get("date"));
        // With a single agent chosen, for_all is left out of the request entirely rather than sent
        // as "0".
        assertNull(added.params.get("for_all"));
        assertEquals(asked + 1, server.requests("device/task").size());
        // After OK the form screen has closed and the main screen is in front again.
        assertTrue(phone.front() instanceof MainActivity);

        click(main.findViewById(R.id.buttonAddDocument));
        form = taskForm();
        ((EditText) form.findViewById(R.id.editTextTaskName)).setText("Всем");
        ((CheckBox) form.findViewById(R.id.checkBoxAllAgents)).setChecked(true);
        // With the all-agents box checked, the add request carries for_all "1" and no staff_id.
        click(form.findViewById(R.id.buttonOk));
        added = server.last("device/task/add");
        assertEquals("1", added.params.get("for_all"));
        assertNull(added.params.get("staff_id"));
    }

    @Test
    public void editingATaskUpdatesItsRowAndSendsTheUpdate() {
        clickRow(tasks, 0);
        View form = taskForm();
        assertEquals("Выкладка", ((EditText) form.findViewById(R.id.editTextTaskName)).getText().toString());
        // The all-agents box is hidden while an existing task is edited.
        assertEquals(View.GONE, form.findViewById(R.id.checkBoxAllAgents).getVisibility());
        ((EditText) form.findViewById(R.id.editTextTaskName)).setText("Выкладка 2");
        ((Spinner) form.findViewById(R.id.spinnerStatus)).setSelection(1);
        click(form.findViewById(R.id.buttonOk));

        FakeServer.Request updated = server.last("device/task/update");
        assertEquals("801", updated.params.get("task_id"));
        assertEquals("Выкладка 2", updated.params.get("title"));
        assertEquals("1", updated.params.get("status"));
        // The agent was not changed, so the task's current staff_id "101" is still sent.
        assertEquals("101", updated.params.get("staff_id"));
        // Reads the task back from the app's content provider, which proves the edit is also
        // stored locally, not only sent to the server.
        Cursor row = main.getContentResolver().query(Task.CONTENT_URI, DbProvider.createdTaskAgentProjection(), "task_id=?", new String[]{"801"}, null);
        row.moveToFirst();
        assertEquals("Выкладка 2", row.getString(row.getColumnIndex("name")));
        assertEquals(1, row.getInt(row.getColumnIndex("status")));
    }

    @Test
    public void anEmptyNameShowsTheInfoDialogAndSendsNothing() {
        click(main.findViewById(R.id.buttonAddDocument));
        click(taskForm().findViewById(R.id.buttonOk));
        // An empty name opens the info dialog, the form stays open, and last() returns null
        // because no add request was made.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Введите название задачи.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(phone.front().isFinishing());
        assertNull(server.last("device/task/add"));
    }
}
