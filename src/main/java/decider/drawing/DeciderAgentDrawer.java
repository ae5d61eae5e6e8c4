/*
 * Builds the main control view for a DeciderAgent. It holds a readout row with the current scene's
 * decider and scene drawers, then compact drawers for each queued future scene, then a timer row,
 * decider controls and scene file buttons. The readout row is rebuilt from the agent when the
 * agent reports a scene change, and when a scene is set or queued here. So dd and sd refer to
 * drawers for the scene that was current at the last rebuild. The scene buttons read and write
 * Scene objects with Java object serialization.
 */
package decider.drawing;

import decider.core.Decider;
import decider.play.DeciderAgent;
import decider.play.Scene;
import decider.play.SplitScene;
import decider.play.XSceneStaticLoad;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeciderAgentDrawer extends JPanel {


	private static final long serialVersionUID = 1L;

	//the decider agent this panel controls
	DeciderAgent da;
	
	//drawers for the current scene
	SceneDrawer sd;
	/**
	 * Replaced on every rebuild. The decider listener below calls setDecider on whichever instance
	 * is current, so dd must be built before any decider button can be pressed.
	 */
	DeciderDrawer dd;
	
	
	//the panel that stores the current scene info and the future scene info
	JPanel readOutPanel;
	

	public DeciderAgentDrawer(DeciderAgent dda){
		da = dda;
		
		//create sub panel with a timer in it and the scene and decider managers
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		//create the readout panel
		readOutPanel = new JPanel();
		readOutPanel.setLayout(new BoxLayout(readOutPanel, BoxLayout.X_AXIS));
		readOutPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(readOutPanel);
		// Runs before the decider manager is created, so dd already exists when that panel's
		// listener first uses it.
		buildReadoutPanel();
		
		//add listeners
		da.addSceneChangeListener(new DeciderAgent.SceneChangeListener() {
			public void sceneChanged(Scene newScene) {
				buildReadoutPanel();
			}
		});
		
		//make timerpanel
		JPanel timerPanel = new JPanel();
		timerPanel.setLayout(new BoxLayout(timerPanel, BoxLayout.X_AXIS));
		TimerDrawer td = new TimerDrawer(da.getTimer());
		timerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		timerPanel.add(td);
		timerPanel.add(Box.createHorizontalStrut(10));
		timerPanel.add(new JLabel("< < future scenes < < "));
		
		
		this.add(Box.createVerticalStrut(10));
		this.add(timerPanel);
		
		
		//add the decider manager
		DeciderManagerPanel dmp = new DeciderManagerPanel(new DeciderManagerPanelListener(){

			// Installs the decider in the agent's current scene and retargets the visible
			// DeciderDrawer in place, without rebuilding the readout row.
			@Override
			public void setDecider(Decider d) {
				da.getCurrentScene().setDecider(d);
				dd.setDecider(d);
			}

			@Override
			public Decider getDecider() {
				// Looks up the current scene at call time, so after a scene change the decider
				// buttons act on the new scene's decider.
				return da.getCurrentScene().getDecider();
			}
			
		});
		dmp.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(dmp);	
		
		//add the scenecontrol panel
		JPanel sceneButtonPanel = new JPanel();
		sceneButtonPanel.setLayout(new BoxLayout(sceneButtonPanel, BoxLayout.X_AXIS));
		sceneButtonPanel.add(new JLabel("Scene Controls"));

		sceneButtonPanel.add(Box.createHorizontalStrut(10));
		JButton readB = new JButton("Read Scene");
		readB.setPreferredSize(new Dimension(100, 20));
		
		readB.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts in a "scenes" folder under the working directory. The loaded scene is
				// renamed to its file name, and the scene drawer header shows that name.
				JFileChooser ch = new JFileChooser(new File(System.getProperty("user.dir")+"/scenes"));
				int returnVal = ch.showOpenDialog(DeciderAgentDrawer.this.getTopLevelAncestor());
				if (returnVal==JFileChooser.APPROVE_OPTION){
					File f = ch.getSelectedFile();
					try (FileInputStream fis = new FileInputStream(f);
							ObjectInputStream ois = new ObjectInputStream(fis)) {
						// Any failure while opening, reading or casting is only printed. In that
						// case setScene is never reached and the agent keeps its current scene.
						Scene newS = (Scene)ois.readObject();
						newS.setName(f.getName());
						DeciderAgentDrawer.this.setScene(newS);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			}
			
		});
		sceneButtonPanel.add(readB);
		
		sceneButtonPanel.add(Box.createHorizontalStrut(10));
		JButton saveB = new JButton("Save Scene");
		saveB.setPreferredSize(new Dimension(100, 20));
		
		saveB.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlike reading, saving starts in the working directory itself. It serializes the
				// agent's current scene object into the chosen file.
				JFileChooser ch = new JFileChooser(new File(System.getProperty("user.dir")));
				int returnVal = ch.showSaveDialog(DeciderAgentDrawer.this.getTopLevelAncestor());
				if (returnVal==JFileChooser.APPROVE_OPTION){
					File f = ch.getSelectedFile();
					try (FileOutputStream fos = new FileOutputStream(f);
							ObjectOutputStream oos = new ObjectOutputStream(fos)) {
						oos.writeObject(da.getCurrentScene());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			}
			
		});
		sceneButtonPanel.add(saveB);
		
		sceneButtonPanel.add(Box.createHorizontalStrut(10));
		JButton addScene = new JButton("Add Scene to End");
		addScene.setPreferredSize(new Dimension(200, 20));
		
		addScene.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the chooser in its default directory. A successfully read scene is
				// appended to the agent's queue rather than made current.
				JFileChooser ch = new JFileChooser();
				int returnVal = ch.showOpenDialog(DeciderAgentDrawer.this.getTopLevelAncestor());
				if (returnVal==JFileChooser.APPROVE_OPTION){
					File f = ch.getSelectedFile();
					try (FileInputStream fis = new FileInputStream(f);
							ObjectInputStream ois = new ObjectInputStream(fis)) {
						Scene newS = (Scene)ois.readObject();
						newS.setName(f.getName());
						DeciderAgentDrawer.this.addScene(newS);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			}
			
		});
		sceneButtonPanel.add(addScene);
		
		sceneButtonPanel.add(Box.createHorizontalStrut(10));
		sceneButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		this.add(sceneButtonPanel);
	}
	

	/**
	 * Removes every child and creates fresh drawers. The order is the decider drawer, the current
	 * scene drawer, a 10 px strut, then one narrow drawer per future scene in the order
	 * getFutureScenes iterates. During construction the panel has no top-level ancestor yet, so
	 * the pack step is skipped. Afterwards, packing resizes the window to fit added or removed
	 * scene drawers. The cast requires that ancestor to be a JFrame.
	 */
	private void buildReadoutPanel(){
		readOutPanel.removeAll();
		dd = new DeciderDrawer(da.getCurrentScene().getDecider());
		Scene currentScene = da.getCurrentScene();
		sd = correctDrawerForScene(currentScene, false);
		
		
		readOutPanel.add(dd);
		readOutPanel.add(sd);
		readOutPanel.add(Box.createHorizontalStrut(10));
		
		for (Scene sc : da.getFutureScenes()){
			readOutPanel.add(correctDrawerForScene(sc, true));
		}
		
		readOutPanel.revalidate();
		readOutPanel.repaint();
		
		if (readOutPanel.getTopLevelAncestor() != null){
			JFrame f = ((JFrame)readOutPanel.getTopLevelAncestor());
			f.pack();
			f.repaint();
		}
	}
	
	/**
	 * SplitScene is tested first, then XSceneStaticLoad. Any other scene type, or null, gives
	 * null.
	 */
	private SceneDrawer correctDrawerForScene(Scene s, boolean narrow){
		if (s instanceof SplitScene){
			return new SplitSceneDrawerCompact((SplitScene)s, narrow);
		}
		
		if (s instanceof XSceneStaticLoad){
			return new XSceneDrawer((XSceneStaticLoad)s, narrow);
		}
		return null;
		
	}
	
	/**
	 * Replaces the agent's current scene, then rebuilds the readout so the new scene and its
	 * decider are shown.
	 */
	public void setScene(Scene s){
		da.setCurrentScene(s);
		buildReadoutPanel();
	}
	
	/**
	 * Queues the scene on the agent, then rebuilds so its narrow drawer appears at the end of the
	 * row.
	 */
	public void addScene(Scene s){
		da.addSceneToQueue(s);
		buildReadoutPanel();
	}

	
}
