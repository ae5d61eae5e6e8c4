/*
 * Plays drum sounds: the constructor registers a sample group from the musebot's audio folder, and
 * each play call picks one sample and hands a new player to the musebot.
 */
package brirono.sound_events;

import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Sample;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.ugens.SamplePlayer;

import org.musicalmetacreation.musebot.tools.OBMusebotBaseClass;

public class DrumKit {

	OBMusebotBaseClass musebot;
	
	public DrumKit(OBMusebotBaseClass musebot){
		
		this.musebot = musebot;
		SampleManager.group("drums", musebot.audioDir + "/drums");
		
	}
	
	public UGen play(int drumKitHeaviness, boolean isKik, char pattern, int eigthBeatFromTala){
		// The sample is chosen by its position in the group, with the eighth-beat value used as
		// the index.
		Sample sample = SampleManager.fromGroup("drums", eigthBeatFromTala);
		SamplePlayer samplePlayer = new SamplePlayer(musebot.ac, sample);
		musebot.sound(samplePlayer);
		return samplePlayer;
	}
	
}
