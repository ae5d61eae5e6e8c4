package decider.drawing;

import decider.play.DeciderSoundEvent;

import java.lang.reflect.Field;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.gui.Slider;

public class SoundEventSliders extends JPanel {

	/**
	 * Given an AudioContext and a list of DeciderSoundEvent types, create a series of sliders.
	 * Each slider is the static "staticGain" field of its DeciderSoundEvent class,
	 * created and stored there if it is not yet set.
	 * 
	 * @param ac
	 * @param eventClasses
	 */
	public SoundEventSliders(AudioContext ac, Class<? extends DeciderSoundEvent>[] eventClasses){
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		for (int i = 0; i < eventClasses.length; i++){
			try {
				Field f = eventClasses[i].getField("staticGain");
				Slider staticGain = (Slider)f.get(null);
				if (staticGain == null){
					staticGain = new Slider(ac, eventClasses[i].getSimpleName(), 0f, 2f, 1f);
				}
				f.set(null, staticGain);
				
				this.add(staticGain.getComponent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Simple way to view the sliders
	 * @param ac
	 * @param eventClasses
	 */
	public static void createAndShow(AudioContext ac, Class<? extends DeciderSoundEvent>[] eventClasses){
		JFrame f = new JFrame();
		f.add(new SoundEventSliders(ac, eventClasses));
		f.pack();
		f.setResizable(false);
		f.setVisible(true);

	}
	
	
}
