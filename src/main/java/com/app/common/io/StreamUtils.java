package com.app.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file copying, and size rounding.
 */
public class StreamUtils {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Told how many bytes were copied after each block.
	 */
	public interface ProgressCallback {
		void advance(long bytes);
	}

	/**
	 * Copies everything from in to out; neither stream is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			// Passes false, so no InterruptedException is thrown here.
			copyWithProgress(in, out, null, false);
		} catch (InterruptedException e) {
			// not interruptible
		}
	}

	/**
	 * Copies everything from in to out, telling the callback (if any) after each block. When
	 * interruptible, an interrupt of the current thread stops the copy.
	 */
	public static void copyWithProgress(InputStream in, OutputStream out, ProgressCallback callback,
			boolean interruptible) throws IOException, InterruptedException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int n;
		while ((n = in.read(buffer)) != -1) {
			// Checked after each read, so a block already read is dropped; Thread.interrupted also
			// clears the flag.
			if (interruptible && Thread.interrupted()) {
				throw new InterruptedException();
			}
			out.write(buffer, 0, n);
			if (callback != null) {
				callback.advance(n);
			}
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			// If opening the target fails, the source is still closed; the target closes first.
			OutputStream out = new FileOutputStream(to);
			try {
				copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Rounds value up to the next multiple of alignment.
	 */
	public static long roundUp(long value, int alignment) {
		// Alignment must be positive; 0 throws ArithmeticException. Example: roundUp(10, 4) = 13 /
		// 4 * 4 = 12.
		return (value + alignment - 1) / alignment * alignment;
	}

	/**
	 * "splash.png" with "bmp" gives "splash.bmp"; a name without an extension gets one.
	 */
	public static String replaceExtension(String name, String extension) {
		int dot = name.lastIndexOf('.');
		// Only the last dot counts: "a.tar.gz" with "zip" gives "a.tar.zip".
		return (dot < 0 ? name : name.substring(0, dot)) + "." + extension;
	}
}
