/*
 * A row of buttons that create, reset, mutate, load and save a Decider. Every action gets the
 * current decider from a DeciderManagerPanelListener and installs any replacement through it. The
 * panel stores no decider, so each button acts on whatever the listener returns when it is
 * pressed.
 */
package decider.drawing;

import decider.core.Decider;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeciderManagerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private DeciderManagerPanelListener listener;
	
	public DeciderManagerPanel(DeciderManagerPanelListener llistener){
		listener = llistener;

		this.add(new JLabel("Decider controls"));
		this.add(Box.createHorizontalStrut(10));
		JButton newB = new JButton("New Random");
		newB.setPreferredSize(new Dimension(100, 20));
		newB.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes 6, 30 and 0.05f to Decider.newRandomTree and reuses the current decider's
				// random generator, so a current decider must exist before this button works.
				Decider newD = Decider.newRandomTree(6, 30, listener.getDecider().getRng(), 0.05f);
				listener.setDecider(newD);
			}
			
		});
		this.add(newB);
		JButton resetB = new JButton("Reset");
		resetB.setPreferredSize(new Dimension(100, 20));
		
		resetB.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reset changes the current decider in place. setDecider is not called, so no
				// drawer is replaced.
				listener.getDecider().centerState();
			}
			
		});
		this.add(resetB);	
		JButton mutateB = new JButton("Mutate");
		mutateB.setPreferredSize(new Dimension(100, 20));
		
		mutateB.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Installs the decider returned by copyMutate through the listener, which replaces
				// the one that was shown.
				Decider newD = listener.getDecider().copyMutate();
				listener.setDecider(newD);
			}
			
		});
		this.add(mutateB);			
		JButton readB = new JButton("Read");
		readB.setPreferredSize(new Dimension(100, 20));
		
		readB.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts in a "deciders" folder under the working directory. After
				// deserialization, consolidation is switched off and the state is centred before
				// the decider is installed. Any failure is only printed and nothing is installed.
				JFileChooser ch = new JFileChooser(new File(System.getProperty("user.dir")+"/deciders"));
				int returnVal = ch.showOpenDialog(DeciderManagerPanel.this.getTopLevelAncestor());
				if (returnVal==JFileChooser.APPROVE_OPTION){
					File f = ch.getSelectedFile();
					try (FileInputStream fis = new FileInputStream(f);
							ObjectInputStream ois = new ObjectInputStream(fis)) {
						Decider newD = (Decider)ois.readObject();
						newD.setConsolidate(false);
						newD.centerState();
						listener.setDecider(newD);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			}
			
		});
		this.add(readB);		
		JButton saveB = new JButton("Save");
		saveB.setPreferredSize(new Dimension(100, 20));
		
		saveB.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts in the working directory and writes the listener's current decider with
				// Java object serialization. Errors are only printed.
				JFileChooser ch = new JFileChooser(new File(System.getProperty("user.dir")));
				int returnVal = ch.showSaveDialog(DeciderManagerPanel.this.getTopLevelAncestor());
				if (returnVal==JFileChooser.APPROVE_OPTION){
					File f = ch.getSelectedFile();
					try (FileOutputStream fos = new FileOutputStream(f);
							ObjectOutputStream oos = new ObjectOutputStream(fos)) {
						oos.writeObject(listener.getDecider());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			}
			
		});
		this.add(saveB);			
	}
	
}
