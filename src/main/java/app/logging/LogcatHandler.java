/*
 * Forwards java.util.logging records to Android's Log, using the logger name as the tag and
 * mapping each level to a Log priority.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class LogcatHandler extends StreamHandler {
	
	@Override
	public void publish(LogRecord record) {
		// the message with its parameters filled in and localized
		String message = getFormatter().formatMessage(record);
		// Uses the same level buckets as HtmlFormatter's colors: FINE, INFO and any non-standard
		// level end up in Log.i.
		if(record.getLevel() == Level.SEVERE) {
			Log.e(record.getLoggerName(), message);
		} else if(record.getLevel() == Level.WARNING) {
			Log.w(record.getLoggerName(), message);
		} else if(record.getLevel() == Level.FINEST || record.getLevel() == Level.FINER) {
			Log.v(record.getLoggerName(), message);
		} else if(record.getLevel() == Level.CONFIG) {
			Log.d(record.getLoggerName(), message);
		} else {
			Log.i(record.getLoggerName(), message);
		}
	}
}
