/*
 * Lays out one button per sound event type along the given BoxLayout axis. Each button hands its
 * fixed DeciderSoundEvent class to the listener, and the listener decides what to do with it.
 */
package decider.drawing;

import decider.play.DeciderSoundEvent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import elsafen.BirdSoundEvent;
import elsafen.CymbalSoundEvent;
import elsafen.GuitarSoundEvent;
import elsafen.JazzDrumSoundEvent;
import elsafen.StringResSoundEvent;
import elsafen.TimpaniSoundEvent;

/**
 * A JPanel that allows management of a number of DeciderSoundEvents
 *
 */

public class DeciderSoundEventManagerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	DeciderSoundEventManagerPanelListener listener;
	
	/**
	 * We need the DeciderSoundEventManagerPanelListener so that we can handle setting DeciderSoundEvents.
	 * @param llistener
	 * @param orientation the BoxLayout axis of the buttons
	 */
	public DeciderSoundEventManagerPanel(DeciderSoundEventManagerPanelListener llistener, int orientation){
		listener = llistener;
		this.setLayout(new BoxLayout(this, orientation));
		
		// Each class is obtained by constructing an instance and calling getClass. So every one of
		// these six constructors runs once each time a panel is built.
		add("Bird", new BirdSoundEvent().getClass());
		add("Cymbal", new CymbalSoundEvent().getClass());
		add("Guitar", new GuitarSoundEvent().getClass());
		add("Jazz Drums", new JazzDrumSoundEvent().getClass());
		add("String Res", new StringResSoundEvent().getClass());
		add("Timpani", new TimpaniSoundEvent().getClass());

	}
	
	/**
	 * A private overload that differs from JPanel's add(String, Component) by its Class parameter.
	 * cclass is final so the anonymous listener can capture it, and each click sends the same
	 * class.
	 */
	private void add(String name, final Class<? extends DeciderSoundEvent> cclass){
		JButton b = new JButton(name);
		b.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				listener.setSoundEvent(cclass);
			}
			
		});
		b.setPreferredSize(new Dimension(100, 20));
		this.add(b);
	}
	
}
