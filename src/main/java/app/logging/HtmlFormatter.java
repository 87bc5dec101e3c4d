/*
 * Renders each log record as one HTML table row with cells for level, timestamp, logger name and
 * message, tinted by level. getHead opens the table and getTail closes it, so a handler using this
 * formatter writes the head, then one row per record, then the tail.
 */
package app.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class HtmlFormatter extends Formatter {
	
	/**
	 * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
	 * threads; the pattern gives day-month-year, then 24-hour time.
	 */
	private String formatDate(long msecs) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss");
		Date date = new Date(msecs);
		return sdf.format(date);
	}
	
	@Override
	public String format(LogRecord record) {
		StringBuilder out = new StringBuilder();

		String color;
		// Levels are compared by identity, so only the standard constants match; FINE, INFO and
		// any custom level fall through to the default tint.
		if(record.getLevel() == Level.SEVERE) {
			color = "#FF4040";
		} else if(record.getLevel() == Level.WARNING) {
			color = "#FFA500";
		} else if(record.getLevel() == Level.FINEST || record.getLevel() == Level.FINER) {
			color = "#AABBCC";
		} else if(record.getLevel() == Level.CONFIG) {
			color = "#3399CC";
		} else {
			color = "#EEEEEE";
		}

		out.append("<tr style=\"background-color:")
		.append(color)
		.append("\">")
		.append("<td width=\"100px\" style=\"padding:4px;border-right:1px solid #bbb;\">")
		.append(record.getLevel())
		.append("</td>")
		.append("<td width=\"170px\" style=\"padding:4px;border-right:1px solid #bbb;\">")
		.append(formatDate(record.getMillis()))
		.append("</td>")
		.append("<td width=\"300px\" style=\"padding:4px;border-right:1px solid #bbb;\">")
		.append(record.getLoggerName())
		.append("</td>")
		.append("<td width=\"430px\" style=\"padding:4px;\">")
		.append(formatMessage(record))
		.append("</td>")
		.append("</tr>");
		
		return out.toString();
	}

	@Override
	public String getHead(Handler h) {
		return "<table width=\"1000px\" cellpadding=\"0\" cellspacing=\"0\" style=\"background-color:#E0E0E0\">";
	}

	@Override
	public String getTail(Handler h) {
		return "</tr></table>";
	}
}
