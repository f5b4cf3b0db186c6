/*
 * Tests of the settings screen, the period-shift preference, the message screen and the period
 * screen. The settings test signs in, changes a preference and finishes the settings screen. The
 * period-screen test picks a date and checks the new period and the OK result on the closed
 * screen.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.DatePicker;

import org.junit.Test;

import java.time.LocalDate;

/** Settings, the message screen and the period screen. */
public class ScreensTest extends AppTest {

    @Test
    @SuppressWarnings("deprecation")
    public void settingsAreReloadedAndTheAppRestartsThroughStartActivity() {
        MainActivity main = signIn();
        drawer(main, R.id.navItemSettings);
        UserPreferences settings = (UserPreferences) phone.front();
        // Each key must resolve to a preference, so a key renamed in the preference XML fails here
        // with the key as the message.
        for (String key : new String[]{"PREF_LOGIN", "PREF_PASSWORD", "PREF_SERVER", "PREF_SMS"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        ((EditTextPreference) settings.findPreference("PREF_PERIOD_SHIFT")).setText("7");
        // Finishing the settings screen and pumping lets the app react: the old MainActivity
        // finishes and a new one takes its place.
        settings.finish();
        phone.pump();

        assertTrue(main.isFinishing());
        assertTrue(phone.front() instanceof MainActivity && phone.front() != main);
        // A shift of 7 moves the begin date a week back. That date goes into the next statistic
        // request as begin_time.
        assertEquals(7, EcommApplication.PREF_PERIOD_SHIFT);
        String weekAgo = LocalDate.now().minusDays(7).toString();
        assertEquals(weekAgo, EcommApplication.mBeginDate);
        assertEquals(weekAgo, server.last("device/statistic").params.get("begin_time"));
    }

    @Test
    public void thePeriodShiftCountsWholeDaysBackAndTextThatIsNoNumberAsNone() {
        // A shift of "30" gives a begin date 30 days before today, while the end date stays today.
        setPreferences("PREF_PERIOD_SHIFT", "30");
        signIn();
        assertEquals(LocalDate.now().minusDays(30).toString(), EcommApplication.mBeginDate);
        assertEquals(TODAY, EcommApplication.mEndDate);

        // Text that is not a number sets the shift to 0.
        setPreferences("PREF_PERIOD_SHIFT", "abc");
        assertEquals(0, EcommApplication.PREF_PERIOD_SHIFT);
    }

    @Test
    public void theMessageScreenShowsItsHtml() {
        // The extra is HTML, so the bold tag is dropped and only "Новая задача" is shown.
        MessageActivity message = open(MessageActivity.class, new Intent().putExtra("EXTRA_MESSAGE", "<b>Новая</b> задача"));
        assertEquals("Сервис E-COM", message.getSupportActionBar().getTitle());
        assertEquals("Новая задача", text(message.getWindow().getDecorView(), R.id.textViewExtraMessage));
    }

    @Test
    public void thePeriodScreenSetsThePeriodAndReturnsOk() {
        EcommApplication.mBeginDate = TODAY;
        EcommApplication.mEndDate = TODAY;
        StatisticFiltrActivity period = open(StatisticFiltrActivity.class, new Intent());
        // DatePicker months start at 0, hence getMonthValue() - 1; March, for example, becomes 2.
        LocalDate weekAgo = LocalDate.now().minusDays(7);
        ((DatePicker) period.findViewById(R.id.datePickerDateBegin)).updateDate(weekAgo.getYear(), weekAgo.getMonthValue() - 1, weekAgo.getDayOfMonth());
        // OK writes the begin date to EcommApplication, finishes the screen and sets RESULT_OK.
        period.findViewById(R.id.buttonOk).performClick();

        assertEquals(weekAgo.toString(), EcommApplication.mBeginDate);
        assertEquals(TODAY, EcommApplication.mEndDate);
        assertTrue(period.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(period).getResultCode());
    }
}
