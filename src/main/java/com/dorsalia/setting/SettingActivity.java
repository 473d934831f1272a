/*
 * Settings screen: a list of checkbox rows for player options stored in AppSettings, plus a close
 * button. onCreate loads the shared AppSettings into the static settings field and picks row texts
 * for the Android version. Only then does it build the list, because the adapter and the click
 * listener both read settings by row position. A tap flips the matching preference and installs a
 * new adapter, so every checkmark is redrawn from storage. Creating the screen also finishes a
 * held subtitle activity and deletes a VideoPopup folder in external storage.
 */
package com.dorsalia.setting;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.norvanex.videopopup.videoplaye.R;

import java.io.File;

public class SettingActivity extends Activity {
	/**
	 * Assigned in onCreate before the list is built; the adapter and the click listener both read
	 * it, so neither works before onCreate has run.
	 */
	public static   AppSettings settings;

	MyCustomAdapter adapter = null;
	String[] labels;
	String[] modes;
	private ImageView btn;
	ListView listView;
	private AdView adView;
	private InterstitialAd interstitialAd;
 	
	/**
	 * Draws each row as a label, a mode note and a checkbox whose state is read from settings
	 * every time the row is drawn.
	 */
	private class MyCustomAdapter extends BaseAdapter {

		final SettingActivity activity;

		/**
		 * Keeps only the activity and the label array; c and layout are not stored.
		 */
		public MyCustomAdapter(SettingActivity settingActivity,
				final Context c, int layout, String[] strlist) {
			this.strlist = strlist;
			this.activity = settingActivity;
		}

		private String[] strlist;

		private class ViewHolder {
			/**
			 * Caches a row's three views so a recycled row skips the findViewById lookups.
			 */
			CheckBox checkBox;
			TextView titleView, modeView;
			final MyCustomAdapter adapter;

			private ViewHolder(MyCustomAdapter myCustomAdapter) {
				adapter = myCustomAdapter;
			}
		}

		@Override
		public int getCount() {
			// Fixed at three rows, matching the three entries that onCreate puts in labels and
			// modes.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			// No item objects back the rows; the list and the listener work by position.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * One holder field is shared across getView calls and points at the holder of the row
		 * drawn most recently.
		 */
		ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				// The holder is built for new rows and kept as the view's tag; a recycled view gets
				// its own holder back. Either way the row is labelled for this position.
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.state_info, null);

					holder = new ViewHolder(this);
					holder.checkBox = (CheckBox) convertView
							.findViewById(R.id.checkBox1);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.code);
					holder.modeView = (TextView) convertView
							.findViewById(R.id.mode);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.titleView.setText(labels[position]);
				holder.modeView.setText(modes[position]);
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (Exception e) {
			}

			// The checkmark is set from the stored value on every draw, so a redrawn row shows
			// what settings holds at that moment.
			holder.checkBox.setTag(position);
			// Row 0 reflects getMultipleView, row 1 getbackgroundplaying and row 2
			// getbackgroundplayingPopup.
			if (position == 0) {
				if (settings.getMultipleView()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}else if (position == 1) {
				if (settings.getbackgroundplaying()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			else if (position == 2) {
				if (settings.getbackgroundplayingPopup()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			else if (position == 3) {
				if (settings.getSubtitle()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			else if (position == 4) {
				if (settings.getInternalSubtitle()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			return convertView;

		}

	}

	
	/**
	 * Flips the preference that belongs to the tapped row, then redraws the list.
	 */
	class SettingItemClickListener implements AdapterView.OnItemClickListener {
		final SettingActivity settingActivity;

		SettingItemClickListener(SettingActivity settingActivity) {
			this.settingActivity = settingActivity;
		}

		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			if (position == 0) {
			
				// Each row flips its value by reading it and writing the opposite.
				if (settings.getMultipleView()) {
					settings.setMultipleView(false);
				} else {
					settings.setMultipleView(true);
				}
			} else if (position == 1) {
			
				if (settings.getbackgroundplaying()) {
					settings.setbackgroundplaying(false);
				} else {
					settings.setbackgroundplaying(true);
				}
			} else if (position == 2) {
			
				if (settings.getbackgroundplayingPopup()) {
					settings.setbackgroundplayingPopup(false);
				} else {
					settings.setbackgroundplayingPopup(true);
				}
			} 
			else if (position == 3) {
				
				if (settings.getSubtitle()) {
					settings.setSubtitle(false);
				} else {
					// Turning the external subtitle option on turns the internal one off, and row
					// 4 does the reverse, so a tap on either row never leaves both on.
					settings.setSubtitle(true);
					if(settings.getInternalSubtitle())
					{
						settings.setInternalSubtitle(false);
					}
				}
			} 
			else if (position == 4) {
				
				if (settings.getInternalSubtitle()) {
					settings.setInternalSubtitle(false);
				} else {
					settings.setInternalSubtitle(true);
					if(settings.getSubtitle())
					{
						settings.setSubtitle(false);
					}
				}
			} 
		
			// A fresh adapter makes the list draw every row again, so the checkboxes pick up the
			// value just written.
			settingActivity.adapter = new MyCustomAdapter(settingActivity,
					settingActivity, R.layout.state_info, settingActivity.labels);
			settingActivity.listView.setAdapter(settingActivity.adapter);
		}
	}

	/**
	 * Must run after setContentView, since it looks up listView1 in the inflated layout.
	 */
	private void displayListView() {
		for (String s : labels) {
			Log.i("jj", "displayListView: " + s);
		}

		adapter = new MyCustomAdapter(this, this, R.layout.state_info, labels);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDivider(null);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SettingItemClickListener(this));
	}

	/**
	 * Closes the screen with plain finish, without the slide animation that onBackPressed adds.
	 */
	class CloseButtonListener implements View.OnClickListener {
		final SettingActivity settingActivity;

		CloseButtonListener(SettingActivity settingActivity) {
			this.settingActivity = settingActivity;
		}

		@Override
		public void onClick(View v) {
			settingActivity.finish();

		}
	}

	/**
	 * True only when an active network exists and reports itself connected; false when there is
	 * none.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Depth first: children are removed before their directory, because File.delete does not
	 * remove a directory that still has entries.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

			fileOrDirectory.delete();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	private void showbanner() {
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		// The placement id comes from the fb_banner string resource, and the size is fixed at 320
		// by 50.
		adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
		adViewContainer.addView(adView);
		adView.loadAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before setContentView, as it does here, because requesting a window feature
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settings = AppSettings.getSettings(SettingActivity.this);
		setContentView(R.layout.settings);
		// Below Ice Cream Sandwich, row 1 gets different wording; the mode notes are identical in
		// both branches.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			labels = new String[] { "Enable Multiple Video Popups ",
					"Enable Audio in BackGround ",
					"Enable Audio Only Player in Notification "
		  };

			modes = new String[] { "(For Video Popup Mode only)",
					"(For Full Screen Mode only)",
					"(For Video Popup Mode only)"
			 };
		} else {
			labels = new String[] { "Enable Multiple Video Popups ",
					"Enable Audio Only Player in Notification ",
					"Enable Audio Only Player in Notification "
			 };

			modes = new String[] { "(For Video Popup Mode only)",
					"(For Full Screen Mode only)",
					"(For Video Popup Mode only)" };
		}

		// If another activity is still recorded in this static field, it is closed and the
		// reference cleared before this screen shows.
		if (textVideoSubtitileActivity.contexttextVideoSubtitileActivity != null) {
			textVideoSubtitileActivity.contexttextVideoSubtitileActivity
					.finish();
			textVideoSubtitileActivity.contexttextVideoSubtitileActivity = null;
		}

		btn = (ImageView) findViewById(R.id.btn);

		btn.setOnClickListener(new CloseButtonListener(this));

		// The VideoPopup folder in external storage is removed, contents first, each time this
		// screen is created.
		File file=new File(Environment.getExternalStorageDirectory()+"/VideoPopup");
		if(file.exists()){
			deleteRecursive(file);
		}
		displayListView();
	}

	/**
	 * This and the following lifecycle overrides only pass through to Activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

}
