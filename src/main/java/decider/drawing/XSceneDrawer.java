/*
 * Gives a Swing editor for an XSceneStaticLoad's boolean grid, where each column is an event class
 * and each row is a range. In full mode, three parts are stacked vertically. The first is a header
 * with each event class's simple name written upward in its own column. The second is a 350x350
 * grid that fills every enabled cell and shows the scene name. The third is a slider that sets the
 * scene's richter scale from 0 to 1. A press flips one cell, and a drag then writes that same
 * value into every cell it crosses. In compact mode, only an empty 50x450 framed box is shown.
 * Painting and the listeners read xs each time, so setScene redirects them.
 */
package decider.drawing;

import decider.play.DeciderSoundEvent;
import decider.play.Scene;
import decider.play.XSceneStaticLoad;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Provides a GUI for an {@link XSceneStaticLoad} object.
 */
public class XSceneDrawer extends SceneDrawer {

	private XSceneStaticLoad xs;
	
	/**
	 * Sets the header's height in pixels. It is also the offset for the rotated names and their
	 * column separators.
	 */
	private int nameTextHeight = 100;
	
	/**
	 * Holds the value written by the last press. Drags reuse it, so one stroke either fills or
	 * clears cells.
	 */
	boolean turnon;

	public XSceneDrawer(XSceneStaticLoad staticLoad){
		this(staticLoad, false);
	}
	
	public XSceneDrawer(XSceneStaticLoad staticLoad, boolean compact){

		this.xs = staticLoad;
		turnon = true;
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		if(compact){
			
			JComponent scene = new JComponent(){
				
				public void paintComponent(Graphics g){
					g.setColor(Color.white);
					g.fillRect(0, 0, getWidth(), getHeight());

					g.setColor(Color.black);
					g.drawRect(0, 0, getWidth()-1, getHeight()-1);

				}

			};
			Dimension d = new Dimension(50, 450);
			scene.setMinimumSize(d);
			scene.setPreferredSize(d);
			scene.setMaximumSize(d);

			add(scene);
			
		}else{
		
			//text
			
			JComponent soundEventNames = new JComponent(){
	
				public void paintComponent(Graphics g){
	
					Graphics2D g2d = (Graphics2D)g;
					g2d.setColor(Color.white);
					g2d.fillRect(0, 0, getWidth(), getHeight());
	
					g2d.setColor(Color.black);
					g2d.drawRect(0, 0, getWidth()-1, getHeight()-1);
	
	
					g2d.setFont(new Font("Courier", Font.PLAIN, 10));
					// Each event class gets an equal column width. Integer division leaves any
					// remainder unused at the right.
					int boxWidth = getWidth() / xs.getEventClasses().length;
	
					int i = 1;
					for(Class<? extends DeciderSoundEvent> cclass : xs.getEventClasses()){
						// After a -90 degree rotation, a user point (x, y) lands at device point
						// (y, -x). So a name drawn at (-95, i*boxWidth-5) appears at device
						// (i*boxWidth-5, 95), reading bottom to top. The separator lands at device
						// x = i*boxWidth.
						g2d.rotate(-Math.PI/2);
						g2d.drawString(cclass.getSimpleName(), -nameTextHeight+5, i*boxWidth-5);
						g2d.drawLine(-nameTextHeight, i*boxWidth, 0, i*boxWidth);
						// Undoing the rotation lets each pass start from unrotated coordinates.
						g2d.rotate(Math.PI/2);
						i++;
					}
	
				}
	
			};
			add(soundEventNames);
	
	
	
	
			//rectangles
	
			JComponent scene = new JComponent(){
	
				public void paintComponent(Graphics g){
					g.setColor(Color.white);
					g.fillRect(0, 0, getWidth(), getHeight());
	
					g.setColor(Color.black);
					g.drawRect(0, 0, getWidth()-1, getHeight()-1);
	
					boolean[][] sa = xs.getStateArray();
	
					// Column i is an event and row j is a range. Cell sizes use integer division,
					// so a thin strip at the right or bottom may stay unfilled.
					int width = getWidth() / sa.length;
					int height = getHeight() / sa[0].length;
	
					for(int i=0; i<sa.length; ++i){
						for(int j=0; j<sa[i].length; ++j){
							if(sa[i][j]){
								g.fillRect(i*width, j*height, width, height);
							}
						}
					}
					
					String name = xs.getName();
					if(name != null){
						g.setColor(Color.lightGray);
						g.drawString(name, 10, 20);
					}
	
				}
	
			};
			scene.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e){
					boolean[][] sa = xs.getStateArray();		
					// The pixel position is turned into a cell through its fraction of the
					// component size. For example, x=140 in a width of 350 with 5 events gives
					// 0.4*5 = 2.
					int x = (int) ( ((float)e.getX()/scene.getWidth()) * sa.length);
					int y = (int) ( ((float)e.getY()/scene.getHeight()) * sa[0].length);
	
					// Drags outside the component give negative or too-large indices, and this
					// check skips them.
					if(x<sa.length && x>=0 && y<sa[0].length && y>=0){
						turnon = !sa[x][y];
						sa[x][y] = turnon;
					}
	
				}
			});
			scene.addMouseMotionListener(new MouseMotionListener(){
				public void mouseDragged(MouseEvent e){
					boolean[][] sa = xs.getStateArray();		
					int x = (int) ( ((float)e.getX()/scene.getWidth()) * sa.length);
					int y = (int) ( ((float)e.getY()/scene.getHeight()) * sa[0].length);
	
					if(x<sa.length && x>=0 && y<sa[0].length && y>=0){
						sa[x][y] = turnon;
					}
	
				}
				public void mouseMoved(MouseEvent e) {}
			});
			add(scene);
	
			JSlider richter = new JSlider(0,100);
			richter.addChangeListener(new ChangeListener(){
	
				public void stateChanged(ChangeEvent arg0) {
					// The slider range of 0..100 maps onto 0..1.
					xs.setRichterScale(richter.getValue() / 100f);
				}
	
			});
			add(richter);
	
			Dimension d = new Dimension(350, 350);
			scene.setMinimumSize(d);
			scene.setPreferredSize(d);
			scene.setMaximumSize(d);
	
	
			//text
	
			d = new Dimension(350, nameTextHeight);
			soundEventNames.setMinimumSize(d);
			soundEventNames.setPreferredSize(d);
			soundEventNames.setMaximumSize(d);
		
		}

	}


	@Override
	public void setScene(Scene s) {

		// The cast throws ClassCastException for any scene that is not an XSceneStaticLoad.
		xs = (XSceneStaticLoad)s;

	}






}
