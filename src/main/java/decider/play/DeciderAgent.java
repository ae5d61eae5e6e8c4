/*
 * Connects audio analysis to scene playback. For each segment the Analyzer reports, the latest
 * low-level features become six input fractions on the current scene. The scene then processes
 * into the output UGen. Next, the timer advances by an amount taken from state fractions 0 and 1.
 * Once the timer passes 1, the next queued scene replaces the current one, and the scene-change
 * listeners are told. setCurrentScene swaps scenes at once without telling listeners.
 */
package decider.play;

import decider.core.Decider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import net.beadsproject.beads.analysis.Analyzer;
import net.beadsproject.beads.analysis.FeatureFrame;
import net.beadsproject.beads.analysis.SegmentListener;
import net.beadsproject.beads.analysis.featureextractors.Frequency;
import net.beadsproject.beads.analysis.featureextractors.MFCC;
import net.beadsproject.beads.analysis.featureextractors.Power;
import net.beadsproject.beads.analysis.featureextractors.SpectralCentroid;
import net.beadsproject.beads.core.TimeStamp;
import net.beadsproject.beads.core.UGen;
import net.beadsproject.beads.data.Pitch;

/**
 * AUDIENCE INTERFACE:  This is the class where the connection between the decider and the sound environment is handled.
 */
public class DeciderAgent {

	public interface SceneChangeListener{
		public void sceneChanged(Scene newScene);
	}

	private ArrayList<SceneChangeListener> sceneChangeListeners;

	private Scene currentScene;

	private Queue<Scene> futureScenes;

	private UGen output;
	private Analyzer listener;
	
	private Timer timer;	
	
	private float[] inputData;

	public DeciderAgent(Scene s, final UGen o, final Analyzer l){

		this.output = o;

		futureScenes = new LinkedList<Scene>();
		sceneChangeListeners = new ArrayList<SceneChangeListener>();
		// The timer must exist before setCurrentScene, because that call resets it.
		timer = new Timer();
		setCurrentScene(s);

		this.listener = l;

		// Holds one slot for each of the six scene inputs. A feature missing from a frame keeps
		// its previous value.
		inputData = new float[6];

		listener.addSegmentListener(new SegmentListener(){

			@Override
			public void newSegment(TimeStamp start, TimeStamp end) {
				
				FeatureFrame ff = listener.getLastLowLevelFrame();

				// With no current scene, neither processing nor timer ticks happen.
				if(currentScene == null) {
					System.out.println("DeciderAgent: scene == null, waiting...");
					return;
				}

				setDeciderStatesFromFeatureFrame(ff);
				currentScene.process(output);

				//advance the timer and flip to the next scene once it has elapsed
				timer.tick((currentScene.getDecider().getStateFract(0)+currentScene.getDecider().getStateFract(1))/10000f);
				// If fractions 0 and 1 sum to 1, each segment adds 0.0001, so about 10000 segments
				// pass before a flip.
				if(timer.timeElapsed()){
					flipToNextScene();
				}

			}

		});

	}
	
	public void tick(float tempo, int beatInTempo){
		currentScene.tick(tempo, beatInTempo);		
	}


	private void setDeciderStatesFromFeatureFrame(FeatureFrame ff){


		getInputDataFromFeatures(ff, inputData);

		for(int i=0; i<6; ++i){
			currentScene.setInputFract(i, inputData[i]);
		}

	}
	

	public static void getInputDataFromFeatures(FeatureFrame ff, float[] inputData){

		if(ff != null){

			//SpectralCentroid
			Float f = (Float)ff.get(SpectralCentroid.class.getSimpleName());
			if(f != null){
				// Pitch.ftom converts a frequency to a MIDI note number, and dividing by 127
				// scales it. For example, 440 Hz becomes note 69, which gives about 0.54.
				inputData[0] = Pitch.ftom(f)/127f;
			}
				
			//Frequency
			f = (Float)ff.get(Frequency.class.getSimpleName());
			if(f != null){
				inputData[1] = Pitch.ftom(f)/127f;
				if(Float.isNaN(inputData[1])){
					inputData[1] = 1;
				}
			}

			//Power
			f = (Float)ff.get(Power.class.getSimpleName());
			if(f != null){
				// Power is scaled by ten and not clamped, so 0.05 becomes 0.5.
				inputData[2] = f*10f;
			}

			//MFCC
			float[] mfcc = (float[])ff.get(MFCC.class.getSimpleName());
			if(mfcc != null){
				// Reads MFCC coefficients 0, 7 and 14, so the array needs at least 15 entries.
				inputData[3] = mfcc[0]/4f;
				inputData[4] = (mfcc[7] + 0.5f)/4f;
				inputData[5] = (mfcc[14] + 0.5f)/4f;
			}

		}

	}

	public void flipToNextScene(){
		// With an empty queue, the current scene stays and the timer stays above 1. A flip is then
		// attempted on every segment until a scene is queued.
		if(futureScenes.peek() != null){
			if(currentScene != null){
				// The outgoing scene is disposed first, so its sound events are destroyed.
				currentScene.dispose();
			}
			currentScene = futureScenes.poll();
			
			for(SceneChangeListener scl : sceneChangeListeners){
				scl.sceneChanged(currentScene);
			}
			
			// Resetting the timer gives the new scene a full period.
			timer.reset();
		}
	}

	public void addSceneChangeListener(SceneChangeListener scl){
		sceneChangeListeners.add(scl);
	}

	public void removeSceneChangeListener(SceneChangeListener scl){
		sceneChangeListeners.remove(scl);
	}

	public Scene getCurrentScene(){
		return currentScene;
	}

	public void setCurrentScene(Scene s){
		if(currentScene != null){
			currentScene.dispose();
		}
		currentScene = s;
		timer.reset();
	}

	public void addSceneToQueue(Scene s){
		futureScenes.add(s);
	}
	
	public Decider getDecider(){
		return currentScene.getDecider();
	}
	
	public Queue<? extends Scene> getFutureScenes(){
		return futureScenes;
	}
	
	public Timer getTimer(){
		return timer;
	}

}
