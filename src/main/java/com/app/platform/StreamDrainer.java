package com.app.platform;

import java.io.IOException;
import java.io.InputStream;

/**
 * Worker thread for reading an {@link InputStream} at full speed in order to prevent deadlocks
 * and  memory leaks occuring on <code>exec()</code> calls. In addition, a static method is
 * provided that drains both output streams of a process.
 */
public class StreamDrainer extends Thread {
	private InputStream stream;
	private boolean stopped;
	
	/**
	 * Both streams are drained on separate threads so that a full pipe buffer on either cannot
	 * block the child process.
	 */
	public static void drainProcess(Process process) {
		new StreamDrainer(process.getInputStream()).start();
		new StreamDrainer(process.getErrorStream()).start();
	}
	
	/**
	 * Create a new {@link StreamDrainer} and populate it with the given <code>stream</code>.
	 * @param  stream   The <code>InputStream</code> to drain.
	 */
	public StreamDrainer(InputStream stream) {
		this.stream = stream;
	}

	/**
	 * Reads the populated <code>stream</code> at full speed until the end of the stream is reached,
	 * an IOException occurs or <code>stopDraining()</code> has been called.
	 * @see  #stopDraining()
	 */
	@Override
	public void run() {
		// The bytes read are discarded; the buffer only sets the read chunk size.
		byte[] cbuf = new byte[512];

		// Busy-loops until end of stream or an IOException; stopDraining from another thread may
		// not be seen promptly because the flag is not volatile.
		while(!stopped) {
			try {
				if (stream.read(cbuf) == -1)
					stopDraining();
			} catch (IOException e) {
				stopDraining();
			}
		}
	}
	
	/**
	 * Stops the reading loop in a synchronized manner.
	 */
	public synchronized void stopDraining() {
		stopped = true;
	}
}
