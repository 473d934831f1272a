/*
 * Drives SettingActivity under Robolectric. The first test seeds a VideoPopup folder and three
 * AppSettings flags, then checks four things: the screen deletes that folder on start, lists three
 * checkbox rows matching the flags, flips one flag per row tap, and finishes on its button. The
 * second test checks that a row view handed back to the adapter as its convertView is rebound to
 * the new position. The helpers build each row fresh through the adapter's getView with no
 * convertView, so every check sees the state at the moment it runs.
 */
package com.dorsalia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norvanex.videopopup.videoplaye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void removesVideoFolderListsThreeTogglesFlipsThemAndCloses() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "VideoPopup");
		// mkdirs creates both VideoPopup and sub, so the later check proves that the whole tree,
		// nested file included, is removed.
		assertTrue(new File(folder, "sub").mkdirs());
		assertTrue(new File(folder, "sub/tempvideo1.mp4").createNewFile());
		AppSettings settings = AppSettings.getSettings(RuntimeEnvironment.getApplication());
		settings.setMultipleView(true);
		settings.setbackgroundplaying(false);
		settings.setbackgroundplayingPopup(true);

		// setup runs create, start and resume, so clean-up and list binding done in those
		// callbacks have happened before the assertions.
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(folder.exists());
		ListView list = activity.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Enable Multiple Video Popups ", ((TextView) row(list, 0).findViewById(R.id.code)).getText());
		assertEquals("(For Full Screen Mode only)", ((TextView) row(list, 1).findViewById(R.id.mode)).getText());
		// The expected order is multiple view, background playing, then popup background playing,
		// matching the three setters above.
		assertChecks(list, true, false, true);

		tap(list, 0);
		assertFalse(settings.getMultipleView());
		assertChecks(list, false, false, true);
		tap(list, 1);
		assertTrue(settings.getbackgroundplaying());
		tap(list, 2);
		assertFalse(settings.getbackgroundplayingPopup());
		assertChecks(list, false, true, false);
		// A second tap on row 0 turns the flag back on, so taps toggle the value and do not only
		// clear it.
		tap(list, 0);
		assertTrue(settings.getMultipleView());

		activity.findViewById(R.id.btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRecycledRowShowsTheRowItIsReusedFor() {
		AppSettings.getSettings(RuntimeEnvironment.getApplication()).setbackgroundplayingPopup(true);
		ListView list = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.listView1);
		View first = row(list, 0);
		row(list, 1);
		View reused = list.getAdapter().getView(2, first, list);
		assertEquals(((TextView) row(list, 2).findViewById(R.id.code)).getText(), ((TextView) reused.findViewById(R.id.code)).getText());
		CheckBox check = reused.findViewById(R.id.checkBox1);
		// The checkbox tag carries the row position, here 2, and its checked state follows the
		// popup background flag set true above.
		assertEquals(2, check.getTag());
		assertTrue(check.isChecked());
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int position) {
		// performItemClick calls the list's item click listener, with position passed as both the
		// position and the id.
		list.performItemClick(row(list, position), position, position);
	}

	private static void assertChecks(ListView list, boolean... checked) {
		for (int i = 0; i < checked.length; i++) {
			assertEquals(checked[i], ((CheckBox) row(list, i).findViewById(R.id.checkBox1)).isChecked());
		}
	}
}
