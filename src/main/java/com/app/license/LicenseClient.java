/*
 * Connects to a floating-license server and holds at most one live session, and also offers static
 * helpers that split and check license key strings. connect does a handshake over a TCP socket and
 * keeps the server's reply or refusal text in static fields. For non-subscription sessions with a
 * listener, it starts a KeepAliveThread that writes false every second; shutdown writes true and
 * closes the socket. A failed heartbeat ends the session and calls the disconnect listener on the
 * Swing event thread. Failures come back as negative RESULT_ codes.
 */
package com.app.license;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;

public abstract class LicenseClient
{
	/**
	 * All result codes are negative, so daysRemaining can return zero or more days on success in
	 * the same int.
	 */
	public static final int RESULT_OK = -1;
	public static final int RESULT_EXPIRED = -2;
	public static final int RESULT_BAD_FORMAT = -3;
	public static final int RESULT_UNKNOWN_HOST = -4;
	public static final int RESULT_IO_ERROR = -5;
	public static final int RESULT_REFUSED = -6;
	public static final int RESULT_UNKNOWN = -7;
	
	private static final int DEFAULT_PORT = 11862;
	
	private static String errorMessage = "";
	private static String serverMessage = "";
	private static KeepAliveThread activeSession;
	
	public static int connect(String host, int port, int version, DisconnectListener disconnectListener, LicensedProduct product)
	{
		// A matching host string and port count as already connected with no new handshake; a
		// different spelling of the same host connects again.
		if (activeSession != null && activeSession.getHost().equals(host) && activeSession.getPort() == port)
			return RESULT_OK;
		try {
			errorMessage = "";
			InetAddress address = InetAddress.getByName(host);
			Socket socket = new Socket(address, (port < 0) ? DEFAULT_PORT : port);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());

			// Handshake order: the version int, then, only when a product is given, the
			// subscription flag, name and company; the server answers with a boolean and then a
			// UTF string.
			out.writeInt(version);
			boolean subscription = false;
			if (product != null) {
				subscription = product.isSubscription();
				out.writeBoolean(subscription);
				out.writeUTF(product.getName());
				out.writeUTF(product.getCompany());
			}

			boolean allow = in.readBoolean();
			if (!allow) {
				errorMessage = in.readUTF();
				// On refusal any previous session stays active and the server's text is kept in
				// errorMessage.
				return RESULT_REFUSED;
			}
			serverMessage = in.readUTF();
			
			// An accepted connection replaces the old session, which is told to end first.
			if (activeSession != null) {				
				activeSession.shutdown();
				activeSession = null;
			}
			
			// Without a listener, or for a subscription, no keep-alive thread is started and
			// activeSession stays null.
			if (disconnectListener != null && !subscription) {
				activeSession = new KeepAliveThread(socket, out, disconnectListener, host, port); 
				activeSession.start();
			}
		} 
		catch (UnknownHostException e) {
			return RESULT_UNKNOWN_HOST;
		}
		catch (IllegalArgumentException e) {
			// The Socket constructor throws this for an out-of-range port such as 70000, which is
			// reported as an unknown host.
			return RESULT_UNKNOWN_HOST;
		}
		catch (IOException e) {
			return RESULT_IO_ERROR;
		} 
		
		return RESULT_OK;
	}

	public static String getErrorMessage()
	{
		return errorMessage;
	}

	public static String getServerMessage()
	{
		return serverMessage;
	}
	
	public static void disconnect()
	{
		if (activeSession != null) {
			activeSession.shutdown();
			activeSession = null;
		}
	}
	
	
	/**
	 * Returns the part before the first '#', or the whole key if there is none: 'ABC#12' gives
	 * 'ABC'.
	 */
	protected static String getKeyHead(String key)
	{
		int idx = key.indexOf('#');
		if (idx > -1)
			key = key.substring(0, idx);
		return key;
	}
	
	/**
	 * Returns the part after the first '#', or null: 'ABC#12' gives '12'.
	 */
	protected static String getKeyTail(String key)
	{
		int idx = key.indexOf('#');
		if (idx > -1)
			key = key.substring(idx + 1);
		else
			key = null;
		return key;
	}
	
	/**
	 * Sums the char codes and joins the sum modulo each divisor. Key 'AB' sums to 131, so with 10,
	 * 7 and 3 the checksum must be '152'. A zero divisor throws ArithmeticException.
	 */
	protected static boolean verifyChecksum(String checksum, String key, int val1, int val2, int val3)
	{
		char[] codes = key.toCharArray();
		int sum = 0;
		for (char c : codes)
			sum += c;
		String sum1 = String.valueOf(sum % val1);
		String sum2 = String.valueOf(sum % val2);
		String sum3 = String.valueOf(sum % val3);
		return checksum.equals(sum1 + sum2 + sum3);
	}
	
	protected static int countDashes(String key)
	{
		int dashes = 0;
		for (int iDelim = key.indexOf('-'); iDelim > -1; iDelim = key.indexOf('-', iDelim + 1)) {
			++dashes;
		}
		return dashes;
	}

	protected static int daysRemaining(String key)
	{
		if (countDashes(key) != 4)
			return RESULT_BAD_FORMAT;
		Date dtExpires = parseExpiry(key);
		Date dtNow = new Date();
		if (dtNow.compareTo(dtExpires) > 0) 
			return RESULT_EXPIRED;
		// Expiry falls at noon on the given day, and the remaining time is rounded down to whole
		// days: 36 hours left gives 1, under a day gives 0.
		long days = (dtExpires.getTime() - dtNow.getTime()) / (24 * 60 * 60 * 1000);
		return (int) days;
	}
	
	// the expiry date "year.month.day" follows the second dash and ends at the next dash
	private static Date parseExpiry(String key)
	{
		int firstDash = key.indexOf('-');
		int secondDash = key.indexOf('-', firstDash + 1);
		int firstDot = key.indexOf('.', secondDash + 1);
		// A missing dot or a non-numeric part throws an unchecked exception, which daysRemaining
		// does not catch.
		int year = Integer.parseInt(key.substring(secondDash + 1, firstDot));
		int secondDot = key.indexOf('.', firstDot + 1);
		int lastDash = key.indexOf('-', secondDot + 1);
		int month = Integer.parseInt(key.substring(firstDot + 1, secondDot));
		int day = Integer.parseInt(key.substring(secondDot + 1, lastDash));
		Calendar cal = Calendar.getInstance();
		// Calendar months start at zero, hence month - 1; seconds and milliseconds keep their
		// current values.
		cal.set(year, month - 1, day, 12, 0);
		return cal.getTime();
	}
	
	public interface DisconnectListener
	{
		public void onDisconnect();
	}
	
	private static class KeepAliveThread extends Thread
	{
		private Socket socket;
		private DataOutputStream oos;
		private DisconnectListener listener;
		private String host;
		private int port;
		
		private boolean stopped = false;
		
		public KeepAliveThread(Socket socket, DataOutputStream oos, DisconnectListener listener, String host, int port)
		{
			this.socket = socket;
			this.oos = oos;
			this.listener = listener;
			this.host = host;
			this.port = port;
			setPriority(Thread.MAX_PRIORITY);
		}
		
		public void run()
		{
			// The sleep comes first, so the first heartbeat goes out one second after start; an
			// interrupt only cuts the wait short.
			for (;;) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
				if (stopped)
					break;
				sendHeartbeat();
			}
		}
		
		public String getHost() {
			return host;
		}
		
		public int getPort() {
			return port;
		}
		
		/**
		 * Synchronized with sendHeartbeat so the closing message never interleaves with a
		 * heartbeat.
		 */
		synchronized public void shutdown()
		{
			stopped = true;
			
			// tells the server that the session ends
			
			try {
				// true marks the end of the session; heartbeats write false.
				oos.writeBoolean(true);
				socket.close();
			} catch (IOException e) {
			}
		}
		
		synchronized private void sendHeartbeat()
		{
			try {
				oos.writeBoolean(false);
			} catch (Exception e) {
				// A failed write ends the session and clears activeSession, so the next connect
				// makes a new one.
				shutdown();
				activeSession = null;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						listener.onDisconnect();
					}
				});
			}
		}
	}
}
