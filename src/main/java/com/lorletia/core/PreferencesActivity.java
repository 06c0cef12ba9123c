/*
 * Shows the settings screen loaded from the preferences XML and mirrors one of its switches into
 * another store. Whenever the play setting changes, its new value is copied into the private
 * UserInfo preferences under isAutomatism, where other screens can read it. The listener is
 * registered in onCreate on the screen's own SharedPreferences, so changes made on this screen
 * trigger it.
 */
package com.lorletia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.lorletia.module.flashbuy.R;
import com.lorletia.module.flashbuy.data.ActivityList;

public final class PreferencesActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String KEY_CUSTOM_PRODUCT_SEARCH = "preferences_custom_product_search";
	public static final String KEY_NOT_OUR_RESULTS_SHOWN = "preferences_not_out_results_shown";

	static final String KEY_DECODE_QR = "preferences_decode_QR";
	static final String KEY_DECODE_1D = "preferences_decode_1D";
	static final String KEY_PLAY = "preferences_play";
	static final String KEY_PLAY_BEEP = "preferences_play_beep";
	static final String KEY_VIBRATE = "preferences_vibrate";
	static final String KEY_COPY_TO_CLIPBOARD = "preferences_copy_to_clipboard";
	static final String KEY_HELP_VERSION_SHOWN = "preferences_help_version_shown";
	private SharedPreferences userInfo;
	private CheckBoxPreference decodeQR;
	private CheckBoxPreference decode1D;

	private CheckBoxPreference play;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ActivityList.addList(this);
		addPreferencesFromResource(R.xml.preferences);

		PreferenceScreen preferences = getPreferenceScreen();
		preferences.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		play = (CheckBoxPreference) preferences.findPreference("preferences_play");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Changes to every other key are ignored. The default of true applies only when the key is
		// absent.
		if (key.equals("preferences_play")) {
			boolean playEnabled = sharedPreferences.getBoolean(
					"preferences_play", true);
			userInfo = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = userInfo.edit();
			editor.putBoolean("isAutomatism", playEnabled);
			// commit() writes synchronously, so the value is stored before the callback returns.
			editor.commit();
		}

	}
}
