/*
 * Tests CheckRecentRun, the service that counts one day each time it runs on a new weekday and
 * posts a "We Miss You!" notification, and also the path from FirstScreenActivity that starts it.
 * The helper run builds the service, which must stop itself and leave exactly one wake-up alarm
 * for itself at 16:00 tomorrow. The first test walks the count through the off, count, notify and
 * no-repeat cases. The second goes from destroying the first screen to opening the gallery from
 * the notification, then checks that reopening the first screen turns reminders off.
 */
package com.dorsalia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dorsalia.Gallary.Activity.FakeMediaStore;
import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.popupVideoModule.FirstScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckRecentRunTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppSettings settings = AppSettings.getSettings(app);
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

	@Test
	public void countsNewWeekdaysRemindsAtSevenAndAlwaysSchedulesTomorrow() {
		// Calendar weekdays run from 1 (Sunday) to 7 (Saturday).
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		// Reminders off: nothing is counted or posted.
		settings.setEnable(false);
		// A count of 7 would post the reminder if reminders were on, so an unchanged count and no
		// notification prove that the off switch wins.
		settings.setDayCount(7);
		run();
		assertEquals(7, settings.getDayCount());
		assertEquals(0, notifications.size());

		// A new weekday counts one day.
		settings.setEnable(true);
		settings.setDayCount(6);
		// today % 7 + 1 is always a different weekday: 7 becomes 1, and 3 becomes 4. So this run
		// sees a new day.
		settings.setWeekDay(today % 7 + 1);
		run();
		assertEquals(7, settings.getDayCount());
		assertEquals(today, settings.getWeekDay());
		assertEquals(0, notifications.size());

		// At seven the reminder opens the gallery and the count starts again.
		run();
		assertEquals(0, settings.getDayCount());
		// 131315 is the id this reminder is posted under.
		Notification notification = notifications.getNotification(131315);
		assertEquals("We Miss You!", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(GalleryActivityNew.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// The same weekday again adds nothing.
		run();
		assertEquals(0, settings.getDayCount());
	}

	@Test
	public void endingTheFirstScreenStartsTheReminderWhoseNotificationOpensTheGallery() throws Exception {
		FakeMediaStore.register();
		FakeMediaStore.video("Movies/beach.mp4", 100, 10, 5000);
		// The weekday is today's, so the first run after the destroy adds no day.
		settings.setWeekDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		Robolectric.buildActivity(FirstScreenActivity.class).setup().destroy();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CheckRecentRun.class.getName(), started.getComponent().getClassName());
		assertTrue(settings.getEnable());
		// The intent the first screen started must go through run's checks too, including the
		// alarm check.
		run(started);
		for (int day = 1; day <= 7; day++) {
			assertEquals(0, notifications.size());
			// 0 matches no Calendar weekday, so each of the seven runs counts a new day and none
			// posts yet.
			settings.setWeekDay(0);
			run(new Intent(app, CheckRecentRun.class));
		}
		assertEquals(7, settings.getDayCount());
		// The eighth run finds the count at 7 and posts the reminder.
		run(new Intent(app, CheckRecentRun.class));
		Intent tap = shadowOf(notifications.getNotification(131315).contentIntent).getSavedIntent();
		GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, tap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The gallery opened from the notification lists the one video put in the fake store.
		assertEquals(1, gallery.imagegrid.getAdapter().getItemCount());

		Robolectric.buildActivity(FirstScreenActivity.class).setup();
		// Set up without being destroyed, the first screen leaves reminders disabled.
		assertFalse(settings.getEnable());
	}

	private void run() {
		run(new Intent(app, CheckRecentRun.class));
	}

	private void run(Intent intent) {
		// Creating the service is enough for it to run its check; nothing is delivered through
		// onStartCommand.
		CheckRecentRun service = Robolectric.buildService(CheckRecentRun.class, intent).create().get();
		assertTrue(shadowOf(service).isStoppedBySelf());

		List<ShadowAlarmManager.ScheduledAlarm> alarms =
				shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms();
		// Exactly one alarm, so each run replaces the pending one instead of adding another.
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
		assertEquals(CheckRecentRun.class.getName(),
				shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
		// Tomorrow is taken from the clock when the check runs, so the expected day follows the
		// real date.
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DAY_OF_MONTH, 1);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.get(0).triggerAtTime);
		// Compares only the day of the year, then requires 16:00:00 sharp.
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.SECOND));
	}
}
