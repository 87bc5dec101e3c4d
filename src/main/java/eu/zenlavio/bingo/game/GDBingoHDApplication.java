/*
 * Sets up process-wide state for the bingo app when Android creates the Application object. The
 * constructor runs first. It registers the context, a timeout of 5000, a fresh UserSession, the
 * analytics game name, the notification scheduler and its receiver class, and the sound map.
 * onCreate then starts bootstrap, services, logging and analytics, passes the installed version
 * name to Analytics and NetLib, and starts analytics last. resetState lets an activity drop the
 * session and game options, which GameActivity.onReady does on logout. The static LayoutInflater
 * is a holder: it is null until setLayoutInflater is called.
 */
package eu.zenlavio.bingo.game;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;

import bootstrap.AppBootstrap;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.LoginPrefs;
import eu.zenlavio.androidlib.NotificationScheduler;
import eu.zenlavio.androidlib.UserSession;
import eu.zenlavio.bingo.utils.BingoAlarmReceiver;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import app.logging.LoggingConfig;
import app.room.view.GameOptions;

import services.AppServices;

import sound.SoundEffects;

import java.util.HashMap;
import java.util.logging.Logger;

import analytics.Analytics;

public final class GDBingoHDApplication extends Application
{
	/**
	 * Named after the class's simple name; the only message it writes here is a failed package
	 * lookup in onCreate.
	 */
	private static final Logger logger = Logger.getLogger(GDBingoHDApplication.class.getSimpleName());

	/**
	 * Shared by the whole process. getLayoutInflater returns null until setLayoutInflater stores a
	 * value.
	 */
	private static LayoutInflater layoutInflater= null;
	
	/**
	 * Runs before onCreate, so every global set here is in place before any later setup step reads
	 * it.
	 */
	public GDBingoHDApplication()
	{
		super();
		AppContext.setContext(this);
		AppContext.setTimeout(5000);
		// resetState makes this same call, so after a logout the settings are a new, empty
		// UserSession again.
		AppContext.setSettings(new UserSession());
		Analytics.setGameName("BINGO");
		NotificationScheduler.enable();
		// The scheduler is enabled first and then told to use BingoAlarmReceiver as its receiver
		// class.
		NotificationScheduler.setReceiverClass(BingoAlarmReceiver.class);
		registerSoundEffects();
	}
	
	/**
	 * Static so an activity can call it without holding the Application. It replaces the session
	 * object and clears the GameOptions singleton.
	 */
	public static void resetState()
	{
		AppContext.setSettings(new UserSession());
		GameOptions.getInstance().clearOptions();
	}

	public static LayoutInflater getLayoutInflater() { return layoutInflater; }

	/**
	 * Builds a key-to-raw-resource-id map and hands it to SoundEffects. It holds 105 entries:
	 * SE_N01 to SE_N90 with two-digit numbers, so ball 7 is "SE_N07" mapped to R.raw.n_07, plus 15
	 * named effects.
	 */
	private void registerSoundEffects()
	{
		HashMap<String, Integer> soundEffects = new HashMap();
		// Keys are plain strings in a HashMap, so a repeated key would silently replace the
		// earlier resource id.
		soundEffects.put("SE_N01", R.raw.n_01);
		soundEffects.put("SE_N02", R.raw.n_02);
		soundEffects.put("SE_N03", R.raw.n_03);
		soundEffects.put("SE_N04", R.raw.n_04);
		soundEffects.put("SE_N05", R.raw.n_05);
		soundEffects.put("SE_N06", R.raw.n_06);
		soundEffects.put("SE_N07", R.raw.n_07);
		soundEffects.put("SE_N08", R.raw.n_08);
		soundEffects.put("SE_N09", R.raw.n_09);
		soundEffects.put("SE_N10", R.raw.n_10);
		soundEffects.put("SE_N11", R.raw.n_11);
		soundEffects.put("SE_N12", R.raw.n_12);
		soundEffects.put("SE_N13", R.raw.n_13);
		soundEffects.put("SE_N14", R.raw.n_14);
		soundEffects.put("SE_N15", R.raw.n_15);
		soundEffects.put("SE_N16", R.raw.n_16);
		soundEffects.put("SE_N17", R.raw.n_17);
		soundEffects.put("SE_N18", R.raw.n_18);
		soundEffects.put("SE_N19", R.raw.n_19);
		soundEffects.put("SE_N20", R.raw.n_20);
		soundEffects.put("SE_N21", R.raw.n_21);
		soundEffects.put("SE_N22", R.raw.n_22);
		soundEffects.put("SE_N23", R.raw.n_23);
		soundEffects.put("SE_N24", R.raw.n_24);
		soundEffects.put("SE_N25", R.raw.n_25);
		soundEffects.put("SE_N26", R.raw.n_26);
		soundEffects.put("SE_N27", R.raw.n_27);
		soundEffects.put("SE_N28", R.raw.n_28);
		soundEffects.put("SE_N29", R.raw.n_29);
		soundEffects.put("SE_N30", R.raw.n_30);
		soundEffects.put("SE_N31", R.raw.n_31);
		soundEffects.put("SE_N32", R.raw.n_32);
		soundEffects.put("SE_N33", R.raw.n_33);
		soundEffects.put("SE_N34", R.raw.n_34);
		soundEffects.put("SE_N35", R.raw.n_35);
		soundEffects.put("SE_N36", R.raw.n_36);
		soundEffects.put("SE_N37", R.raw.n_37);
		soundEffects.put("SE_N38", R.raw.n_38);
		soundEffects.put("SE_N39", R.raw.n_39);
		soundEffects.put("SE_N40", R.raw.n_40);
		soundEffects.put("SE_N41", R.raw.n_41);
		soundEffects.put("SE_N42", R.raw.n_42);
		soundEffects.put("SE_N43", R.raw.n_43);
		soundEffects.put("SE_N44", R.raw.n_44);
		soundEffects.put("SE_N45", R.raw.n_45);
		soundEffects.put("SE_N46", R.raw.n_46);
		soundEffects.put("SE_N47", R.raw.n_47);
		soundEffects.put("SE_N48", R.raw.n_48);
		soundEffects.put("SE_N49", R.raw.n_49);
		soundEffects.put("SE_N50", R.raw.n_50);
		soundEffects.put("SE_N51", R.raw.n_51);
		soundEffects.put("SE_N52", R.raw.n_52);
		soundEffects.put("SE_N53", R.raw.n_53);
		soundEffects.put("SE_N54", R.raw.n_54);
		soundEffects.put("SE_N55", R.raw.n_55);
		soundEffects.put("SE_N56", R.raw.n_56);
		soundEffects.put("SE_N57", R.raw.n_57);
		soundEffects.put("SE_N58", R.raw.n_58);
		soundEffects.put("SE_N59", R.raw.n_59);
		soundEffects.put("SE_N60", R.raw.n_60);
		soundEffects.put("SE_N61", R.raw.n_61);
		soundEffects.put("SE_N62", R.raw.n_62);
		soundEffects.put("SE_N63", R.raw.n_63);
		soundEffects.put("SE_N64", R.raw.n_64);
		soundEffects.put("SE_N65", R.raw.n_65);
		soundEffects.put("SE_N66", R.raw.n_66);
		soundEffects.put("SE_N67", R.raw.n_67);
		soundEffects.put("SE_N68", R.raw.n_68);
		soundEffects.put("SE_N69", R.raw.n_69);
		soundEffects.put("SE_N70", R.raw.n_70);
		soundEffects.put("SE_N71", R.raw.n_71);
		soundEffects.put("SE_N72", R.raw.n_72);
		soundEffects.put("SE_N73", R.raw.n_73);
		soundEffects.put("SE_N74", R.raw.n_74);
		soundEffects.put("SE_N75", R.raw.n_75);
		soundEffects.put("SE_N76", R.raw.n_76);
		soundEffects.put("SE_N77", R.raw.n_77);
		soundEffects.put("SE_N78", R.raw.n_78);
		soundEffects.put("SE_N79", R.raw.n_79);
		soundEffects.put("SE_N80", R.raw.n_80);
		soundEffects.put("SE_N81", R.raw.n_81);
		soundEffects.put("SE_N82", R.raw.n_82);
		soundEffects.put("SE_N83", R.raw.n_83);
		soundEffects.put("SE_N84", R.raw.n_84);
		soundEffects.put("SE_N85", R.raw.n_85);
		soundEffects.put("SE_N86", R.raw.n_86);
		soundEffects.put("SE_N87", R.raw.n_87);
		soundEffects.put("SE_N88", R.raw.n_88);
		soundEffects.put("SE_N89", R.raw.n_89);
		soundEffects.put("SE_N90", R.raw.n_90);
		// The named effects follow. Their keys do not always match the resource names.
		soundEffects.put("SE_CLICK", R.raw.click);
		soundEffects.put("SE_CLICK_ALT", R.raw.click_alternate);
		soundEffects.put("SE_WRONG", R.raw.click_wrong);
		// The ALT key maps to clock_tick_last, not to an alternate tick file.
		soundEffects.put("SE_CLOCK_TICK_ALT", R.raw.clock_tick_last);
		soundEffects.put("SE_CLOCK_TICK", R.raw.clock_tick);
		soundEffects.put("SE_GAME_START", R.raw.game_start);
		soundEffects.put("SE_1_LINE", R.raw.prize_1_line);
		soundEffects.put("SE_2_LINES", R.raw.prize_2_lines);
		soundEffects.put("SE_FULL_HOUSE", R.raw.prize_full_house);
		soundEffects.put("SE_BINGO", R.raw.prize_bingo);
		soundEffects.put("SE_RESULTS_OPEN", R.raw.results_open);
		soundEffects.put("SE_RESULTS_HIDE", R.raw.results_hide);
		soundEffects.put("SE_LEVEL_UP", R.raw.level_up);
		soundEffects.put("SE_XP_GAIN", R.raw.xp_gain);
		soundEffects.put("SE_MAJOR_WIN", R.raw.win_major);

		// The map is handed over only after all puts, so SoundEffects receives the full set in one
		// call.
		SoundEffects.setSoundMap(soundEffects);
	}

	public static void setLayoutInflater(LayoutInflater li) { layoutInflater= li; }

	@Override
	public void onCreate()
	{
		// Order matters: bootstrap and services start first, analytics is initialised before its
		// setters run, and Analytics.start comes last so the version and app name are already set.
		super.onCreate();
		AppBootstrap.init(this);
		AppServices.getInstance().init(this);
		LoggingConfig.initLogging();
		Analytics.init(this);
		try
		{
			// Flags 0 ask for basic package data only. The same versionName goes to both Analytics
			// and NetLib.
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			Analytics.setAppVersion(info.versionName);
			NetLib.setAppVersion(info.versionName);
		}
		catch (Exception ex)
		{
			logger.severe(ex.toString());
		}
		Analytics.setAppName(getString(R.string.app_name));
		LoginPrefs.init(this);
		// Starts only after init, setAppVersion and setAppName have run above.
		Analytics.start();
	}
}
