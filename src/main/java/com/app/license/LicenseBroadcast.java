/*
 * Announces license keys over UDP multicast and reports when another running instance announces
 * one of the same keys. A single lazily created Broadcaster thread owns a multicast socket joined
 * to a fixed group. The first call builds it, sends the keys and starts it listening; later calls
 * only resend through it with new keys and a new listener. Each datagram is this instance's random
 * eight-byte nonce followed by the keys joined by zero bytes, so the receive loop can drop its own
 * packets and split the rest into keys. I/O failures while starting or sending are swallowed.
 */
package com.app.license;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class LicenseBroadcast 
{
	private static Broadcaster broadcaster;
	
	public static void broadcast(String key, BroadcastListener listener)
	{
		// Loopback comes from the license.udp_loopback_enabled system property and is false when
		// it is unset; it takes effect only on the first call, which creates the socket.
		startOrUpdate(Collections.singleton(key), listener, Boolean.getBoolean("license.udp_loopback_enabled"));
	}

	public static void startOrUpdate(Set<String> keys, BroadcastListener listener, boolean loopback)
	{
		try {
			if (broadcaster == null) {
				broadcaster = new Broadcaster(keys, listener, loopback);
				broadcaster.start();
			} else {
				// Later calls keep the existing socket and loopback mode and only replace the keys
				// and listener before sending again.
				broadcaster.send(keys, listener);
			}
		} catch (IOException e) {
		}
	}
	
	public interface BroadcastListener
	{
		void onBroadcast();
	}
	
	private static class Broadcaster extends Thread
	{
		private List<String> keys;
		
		// random prefix identifying this instance's own packets
		private byte[] nonce = new byte[8];
		private MulticastSocket s;
		private BroadcastListener listener;
		
		private final static int PORT = 9679;
		private final static String GROUP_ADDRESS = "228.7.6.9";
		private static InetAddress group;
		
		public void send(Set<String> keys, BroadcastListener listener) throws IOException
		{
			this.keys = new ArrayList<String>(keys);
			// There is one zero separator between each pair of keys, hence size minus one: keys a
			// and bc give a, 0, b, c, four bytes.
			int totalLength = keys.size() - 1;
			for (String key : this.keys)
				totalLength += key.getBytes().length;
			
			byte[] keysPayload = new byte[totalLength];
			
			int pos = 0;
			for (int i = 0; i < this.keys.size(); i++) {
				byte[] a = this.keys.get(i).getBytes();
				System.arraycopy(a, 0, keysPayload, pos, a.length);
				pos += a.length;
				if (i < this.keys.size() - 1) {
					keysPayload[pos++] = 0;
				}
			}
			
			this.listener = listener;
			byte[] payload = new byte[2000];
			System.arraycopy(nonce, 0, payload, 0, nonce.length);
			System.arraycopy(keysPayload, 0, payload, nonce.length, keysPayload.length);
			// The buffer is fixed at 2000 bytes, but the packet length limits what is sent to the
			// nonce plus the key bytes.
			DatagramPacket dp = new DatagramPacket(payload, nonce.length + keysPayload.length, group, PORT);
			
		    s.send(dp);
		}
		
		public Broadcaster(Set<String> keys, BroadcastListener listener, boolean loopback) throws IOException
		{
		    Random r = new Random();
		    r.nextBytes(nonce);

		    s = new MulticastSocket(PORT);
		    
		    try {
		    	s.setInterface(InetAddress.getLocalHost());
		    } catch (SocketException e) {
		    	s.setInterface(InetAddress.getByName(null));
		    }
		    
		    // setLoopbackMode takes true to disable loopback, so the flag is inverted here.
		    s.setLoopbackMode(!loopback);

		    group = InetAddress.getByName(GROUP_ADDRESS);
		    s.joinGroup(group);
		    // The first announcement goes out before start, so listening begins only afterwards.
		    send(keys, listener);
		}
		
		public void run()
		{
		    byte[] payload;
		    DatagramPacket dp;

		    
		    try {
			    for (;;) {
			    	payload = new byte[2000];
				    dp = new DatagramPacket(payload, payload.length);

				    s.receive(dp);
				    if (dp.getLength() <= nonce.length)
				    	continue;
				    
				    boolean local = true;
				    for (int i = 0; i < nonce.length && local; ++i) {
				    	if (payload[i] != nonce[i])
				    		local = false;
				    }
				    // Packets starting with this instance's own nonce are its own echoes.
				    if (local)
				    	continue;
				    
				    for (int i = nonce.length; i < dp.getLength(); )
				    	i = handleKeyChunk(payload, i, dp.getLength());

			    }
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }

		}
		
		
		// reads a zero-terminated string starting at payload[i], compares
		// it to keys and notifies the listener on a match
		
		private int handleKeyChunk(byte[] payload, int i, int totLength)
		{
			int j = i;
			while (j < totLength && payload[j] != 0)
				j++;
			byte[] key = new byte[j - i];
			System.arraycopy(payload, i, key, 0, j - i);
			for (String s : keys) {
				if (Arrays.equals(s.getBytes(), key)) 
					listener.onBroadcast();
			}
			// Steps past the zero separator. For 'ab', 0, 'c' after the nonce, the call from 8
			// returns 11 and the next returns 12, the packet length, which ends the loop.
			return (j < totLength) ? j + 1 : j;
		}
	}
}
