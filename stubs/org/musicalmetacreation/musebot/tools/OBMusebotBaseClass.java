/*
 * Stand-in for the musebot tools' OBMusebotBaseClass (org.musicalmetacreation.musebot.tools),
 * written for this project from what its callers use; built like isea2015.OBMusebotTemplate.
 */
package org.musicalmetacreation.musebot.tools;

import de.sciss.net.OSCMessage;

import java.util.Random;

import javafx.application.Application;
import javafx.stage.Stage;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.Bead;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.ugens.Envelope;
import net.beadsproject.beads.ugens.Gain;

import org.jaudiolibs.beads.AudioServerIO;

/** A musebot with an audio context and a master gain; subclasses add their sounds in subclassStart. */
public abstract class OBMusebotBaseClass extends Application implements MusebotAssistant.Responder {

	protected MusebotAssistant assistant;
	public AudioContext ac;
	public String audioDir = System.getProperty("user.dir") + "/resources/audio";
	protected Random rng = new Random();
	private Envelope masterGainEnv;
	private Gain masterGain;

	@Override
	public void start(Stage primaryStage) {
		assistant = new MusebotAssistant();
		ac = new AudioContext(new AudioServerIO.Jack(), 512);
		masterGainEnv = new Envelope(ac, 1);
		masterGain = new Gain(ac, 2, masterGainEnv);
		ac.out.addInput(masterGain);
		subclassStart();
		ac.start();
		assistant.respondWith(this);
	}

	protected abstract void subclassStart();

	/** Plays u through the master gain. */
	public void sound(UGen u) {
		masterGain.addInput(u);
	}

	@Override
	public void incoming(OSCMessage msg) {
	}

	@Override
	public void time(float tempo, int tickCount) {
	}

	/** Ramps the master gain to level over time ms. */
	@Override
	public void gain(float level, float time) {
		masterGainEnv.addSegment(level, time);
	}

	/** Fades out over 4 s, then exits. */
	@Override
	public void kill() {
		masterGainEnv.lock(false);
		masterGainEnv.addSegment(0, 4000, new Bead() {
			@Override
			protected void messageReceived(Bead message) {
				System.exit(0);
			}
		});
		masterGainEnv.lock(true);
	}

}
