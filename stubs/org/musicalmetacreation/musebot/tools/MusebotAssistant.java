/*
 * Stand-in for the musebot tools' MusebotAssistant (org.musicalmetacreation.musebot.tools), written
 * for this project from what its callers use: a bot's OSC link (UDP, de.sciss.net) to the conductor.
 * Settings are system properties: musebot.id (default "musebot"), musebot.port (default 7001),
 * musebot.conductor.host (default localhost), musebot.conductor.port (default 7000).
 */
package org.musicalmetacreation.musebot.tools;

import de.sciss.net.OSCMessage;
import de.sciss.net.OSCServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class MusebotAssistant {

	static final int CONDUCTOR_PORT = 7000;

	/** What a bot does with the conductor's messages. */
	public interface Responder {
		void incoming(OSCMessage msg);

		void time(float tempo, int tickCount);

		void gain(float level, float time);

		void kill();
	}

	private final String id = System.getProperty("musebot.id", "musebot");
	private final InetSocketAddress conductor = new InetSocketAddress(
			System.getProperty("musebot.conductor.host", "localhost"),
			Integer.getInteger("musebot.conductor.port", CONDUCTOR_PORT));
	private final OSCServer server;
	private volatile Responder responder;
	private volatile boolean printMessage;

	/** Opens the receiver on musebot.port and sends /agent/alive [id, port] to the conductor. */
	public MusebotAssistant() {
		int port = Integer.getInteger("musebot.port", 7001);
		try {
			server = OSCServer.newUsing(OSCServer.UDP, port);
			// An exception thrown by the responder would end netutil's receiver thread: print it instead.
			server.addOSCListener((msg, from, when) -> {
				try {
					receive(msg);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			});
			server.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		send("/agent/alive", new Object[] { id, port });
	}

	private void receive(OSCMessage msg) {
		if (printMessage) {
			Object[] args = new Object[msg.getArgCount()];
			for (int i = 0; i < args.length; i++) {
				args[i] = msg.getArg(i);
			}
			System.out.println(id + " received " + msg.getName() + " " + Arrays.toString(args));
		}
		Responder r = responder;
		if (r == null) {
			return;
		}
		switch (msg.getName()) {
		case "/mc/time":
			r.time(((Number) msg.getArg(0)).floatValue(), ((Number) msg.getArg(1)).intValue());
			break;
		case "/mc/gain":
			r.gain(((Number) msg.getArg(0)).floatValue(), ((Number) msg.getArg(1)).floatValue());
			break;
		case "/mc/kill":
			r.kill();
			break;
		default:
			r.incoming(msg);
		}
	}

	/** Messages from now on go to r; earlier ones were dropped. */
	public void respondWith(Responder r) {
		responder = r;
	}

	public void setPrintMessage(boolean printMessage) {
		this.printMessage = printMessage;
	}

	public String getClientID() {
		return id;
	}

	/** Sends the message to the conductor. */
	public void send(String address, Object[] args) {
		try {
			server.send(new OSCMessage(address, args), conductor);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
