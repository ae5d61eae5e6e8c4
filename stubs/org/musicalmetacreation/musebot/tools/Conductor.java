/*
 * Plain stand-in for the musebot conductor, written for this project (not the musebot tools' own
 * conductor). Usage: Conductor <tempo bpm> <ticks>; listens on musebot.conductor.port (default 7000).
 * Bots join with /agent/alive [id, port]; each gets /mc/time [tempo, tick] sixteen ticks a beat;
 * /broadcast/... messages are relayed unchanged to all bots; after the ticks all get /mc/kill.
 */
package org.musicalmetacreation.musebot.tools;

import de.sciss.net.OSCMessage;
import de.sciss.net.OSCPacket;
import de.sciss.net.OSCServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Conductor {

	private static final Map<String, InetSocketAddress> bots = new ConcurrentHashMap<>();
	private static OSCServer server;

	public static void main(String[] args) throws Exception {
		float tempo = Float.parseFloat(args[0]);
		int ticks = Integer.parseInt(args[1]);
		int port = Integer.getInteger("musebot.conductor.port", MusebotAssistant.CONDUCTOR_PORT);
		server = OSCServer.newUsing(OSCServer.UDP, port);
		server.addOSCListener((msg, from, when) -> {
			if (msg.getName().equals("/agent/alive")) {
				String id = (String) msg.getArg(0);
				InetSocketAddress addr = new InetSocketAddress(((InetSocketAddress) from).getAddress(),
						((Number) msg.getArg(1)).intValue());
				bots.put(id, addr);
				System.out.println("Bot joined: " + id + " at " + addr);
			} else if (msg.getName().startsWith("/broadcast/")) {
				sendAll(msg);
			}
		});
		server.start();
		System.out.println("Conductor on UDP port " + port + ": " + tempo + " bpm, " + ticks + " ticks");
		double tickMs = 60000.0 / (tempo * 16);
		long start = System.currentTimeMillis();
		for (int tick = 0; tick < ticks; tick++) {
			long wait = start + Math.round(tick * tickMs) - System.currentTimeMillis();
			if (wait > 0) {
				Thread.sleep(wait);
			}
			sendAll(new OSCMessage("/mc/time", new Object[] { tempo, tick }));
		}
		sendAll(new OSCMessage("/mc/kill"));
		System.out.println("Sent /mc/kill to " + bots.size() + " bots " + bots.keySet() + "; done");
		server.dispose();
		System.exit(0);
	}

	private static void sendAll(OSCPacket p) {
		for (InetSocketAddress addr : bots.values()) {
			try {
				server.send(p, addr);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
