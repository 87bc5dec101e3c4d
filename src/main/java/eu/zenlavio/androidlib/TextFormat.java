package eu.zenlavio.androidlib;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Texts shown for numbers, money and nicks.
 */
public abstract class TextFormat {

	/**
	 * Nicks of accounts joined through Facebook end in this suffix, which is never shown.
	 */
	private static final String FB_SUFFIX = "@fb";

	/**
	 * 1234567 gives "1,234,567".
	 */
	public static String formatGrouped(long value) {
		return NumberFormat.getIntegerInstance(Locale.US).format(value);
	}

	/**
	 * 1234567 gives "$1,234,567".
	 */
	public static String formatDollars(long value) {
		return "$" + formatGrouped(value);
	}

	/**
	 * The player's chips, shown as money.
	 */
	public static String formatBalance(long balance) {
		return formatDollars(balance);
	}

	/**
	 * The chips an offer gives, shown as money.
	 */
	public static String formatAmount(long amount) {
		return formatDollars(amount);
	}

	/**
	 * "Ann@fb" gives "Ann"; other nicks are returned as they are.
	 */
	public static String stripFbSuffix(String nick) {
		if (nick.endsWith(FB_SUFFIX)) {
			return nick.substring(0, nick.length() - FB_SUFFIX.length());
		}
		return nick;
	}

	/**
	 * A player's name as shown in titles.
	 */
	public static String formatName(String name) {
		return stripFbSuffix(name);
	}

	/**
	 * Puts the device's language and region in place of %lang% and %region%.
	 */
	public static String localizeUrl(String url) {
		Locale locale = Locale.getDefault();
		return url.replace("%lang%", locale.getLanguage()).replace("%region%", locale.getCountry());
	}
}
