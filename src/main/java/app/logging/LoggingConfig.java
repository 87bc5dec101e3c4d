/*
 * Rebuilds the root logger's handlers from a level and two switches, and initLogging picks those
 * from whether the app is debuggable.
 */
package app.logging;

import android.os.Environment;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import eu.zenlavio.androidlib.AppContext;

public abstract class LoggingConfig {
	private static final Logger rootLogger = Logger.getLogger("");
	
	public static void configure(Level level, boolean toLogcat, boolean toFile) {
		applyConfig(level, toLogcat, toFile);
	}
	
	private static void applyConfig(Level level, boolean toLogcat, boolean toFile) {
		// reset strips handlers and levels from every logger first, so repeated calls don't stack
		// duplicate handlers.
		LogManager.getLogManager().reset();
		rootLogger.setLevel(level);

		for(Handler h : rootLogger.getHandlers()) {
			rootLogger.removeHandler(h);
		}
		
	    // With level OFF no handler is attached at all.
	    if(rootLogger.getLevel() != Level.OFF) {
	    	if(toLogcat)
		        rootLogger.addHandler(new LogcatHandler());
	    	
	    	if(toFile) {
	    		try {
		    		// Writes a single file of at most 3145728 bytes (3 MiB), appending across runs
		    		// instead of truncating.
		    		FileHandler fileHTML = new FileHandler(Environment.getExternalStorageDirectory().getPath() + "/gdLog.html", 3145728, 1, true);
		    		fileHTML.setFormatter(new HtmlFormatter());
		    		rootLogger.addHandler(fileHTML);
	    		} catch(IOException e) {
	    			// Reaches Logcat only if that handler was added just above; otherwise the root
	    			// logger has no handler to print it.
	    			rootLogger.severe("error while opening file!");
	    		}
	    	}
	    }
	}
	
	public static void initLogging() {
		if(AppContext.isDebuggable()) {
			// Debug builds send every level to Logcat only; other builds turn logging off.
			configure(Level.ALL, true, false);
		} else {
			configure(Level.OFF, false, false);
		}
	}
}
