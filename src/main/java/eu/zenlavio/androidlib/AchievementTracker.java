package eu.zenlavio.androidlib;

import java.util.HashSet;

/**
 * Remembers which achievement unlock codes (message 62) were already handled in this run.
 */
public class AchievementTracker {

	private static final HashSet<Integer> unlocked = new HashSet<>();

	public static boolean isUnlocked(int code) {
		return unlocked.contains(code);
	}

	public static void unlock(int code) {
		unlocked.add(code);
	}

	/**
	 * The unlock names the achievement ids as a comma-separated list, e.g. "12,15". Returns null
	 * when it names none.
	 */
	public static String[] parseAchievementQuery(String query) {
		String trimmed = query.trim();
		if (trimmed.isEmpty()) {
			return null;
		}
		String[] codes = trimmed.split(",");
		for (int i = 0; i < codes.length; i++) {
			codes[i] = codes[i].trim();
		}
		return codes;
	}
}
