/*
 * Checks StartServiceAppopenservice together with ApplicationOpenService. The activity finishes at
 * once; on its first launch it starts the service and moves start_service7 from 9000 to 10000, and
 * a second launch starts nothing. The service, started with that intent, opens FirstScreenActivity
 * only when the app's process is not in the foreground, and stops itself in both cases.
 */
package com.dorsalia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorsalia.popupVideoModule.FirstScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartServiceAppopenserviceTest {

	@Test
	public void startsOpenServiceOnceWhichBringsTheAppForwardAndStops() {
		Application app = RuntimeEnvironment.getApplication();
		// 9000 is the value before the first launch; the assertion below checks that this launch
		// moves it to 10000.
		ApplicationOpenService.start_service7 = 9000;
		StartServiceAppopenservice first = Robolectric.buildActivity(StartServiceAppopenservice.class).setup().get();
		assertTrue(first.isFinishing());
		assertEquals(10000, ApplicationOpenService.start_service7);
		Intent start = shadowOf(first).getNextStartedService();
		assertEquals(ApplicationOpenService.class.getName(), start.getComponent().getClassName());

		StartServiceAppopenservice again = Robolectric.buildActivity(StartServiceAppopenservice.class).setup().get();
		assertTrue(again.isFinishing());
		// After the first launch, a second launch finishes without starting the service.
		assertNull(shadowOf(again).getNextStartedService());

		// While the app is in front the service opens nothing.
		ServiceController<ApplicationOpenService> front =
				Robolectric.buildService(ApplicationOpenService.class, start).create().startCommand(0, 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(front.get()).isStoppedBySelf());

		// With the app in the background it opens the launcher screen in a new task.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, new String[] {app.getPackageName()});
		// Cached importance places the process in the background, which is the case in which the
		// service must bring the app forward.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		ServiceController<ApplicationOpenService> back =
				Robolectric.buildService(ApplicationOpenService.class, start).create().startCommand(0, 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(FirstScreenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, open.getAction());
		// The flag is needed because the launch comes from a service, not from an activity's task.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowOf(back.get()).isStoppedBySelf());
	}
}
