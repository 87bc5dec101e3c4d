package utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * Turns the Uri that a picker returns into a path that can be decoded as a file.
 */
public class FileUtils {
	private static final Logger logger = Logger.getLogger(FileUtils.class.getSimpleName());

	/**
	 * A file Uri gives its own path. A content Uri gives the file the media store names for it
	 * or, when it names none, a copy of its content in the cache folder. Returns null when the
	 * content can't be read.
	 */
	public static String getFilePath(Context context, Uri uri) {
		if (uri == null) return null;

		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) return path;
			}
		} catch (Exception e) {
			logger.warning(e.toString());
		} finally {
			if (cursor != null) cursor.close();
		}

		try {
			File copy = File.createTempFile("picked", null, context.getCacheDir());
			InputStream in = resolver.openInputStream(uri);
			if (in == null) return null;
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
			out.close();
			in.close();
			return copy.getAbsolutePath();
		} catch (Exception e) {
			logger.warning(e.toString());
			return null;
		}
	}
}
