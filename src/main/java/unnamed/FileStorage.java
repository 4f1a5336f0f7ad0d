/*
 * Reads and writes whole UTF-8 text files by name in app-private storage, returning null or false
 * instead of throwing.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private storage.
 */
public class FileStorage {

	/**
	 * Gives null when there is no such file or it cannot be read.
	 */
	public static String read(Context context, String name) {
		try (InputStream in = context.openFileInput(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// All bytes are collected before decoding, so a multibyte character split across
			// 4096-byte reads stays whole.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString(StandardCharsets.UTF_8.name());
		} catch (FileNotFoundException e) {
			// A missing file is an expected case and is not logged.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean write(Context context, String name, String text) {
		// MODE_PRIVATE replaces any earlier content of the file.
		try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
