/*
 * Draws a SplitScene as a fixed-size name header above a tall strip. Each event's split point is a
 * horizontal line at its fraction of the strip height, and the scene's last selected range is
 * shaded. Mouse input edits the scene directly. A double-click adds an event, and a ctrl-click or
 * a non-left button opens a menu for removing one. A left press near a line starts a drag, and the
 * event moves on release. The narrow flag shrinks both parts from 100 to 30 px wide.
 */
package decider.drawing;

import decider.play.DeciderSoundEvent;
import decider.play.Scene;
import decider.play.SplitScene;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import elsafen.StringResSoundEvent;

public class SplitSceneDrawerCompact extends SceneDrawer {

	private static final long serialVersionUID = 1L;
	
	SplitScene s;
	/**
	 * The fraction of the line being dragged, where -1 means no drag. selectedCurrent holds the
	 * live drag position, clamped to 0 to 1.
	 */
	float selectedSource = -1;
	float selectedCurrent;

	JComponent eventSplit;
	
	boolean narrow;
	
	private final static Font font = new Font("courier", Font.PLAIN, 9);
	
	public SplitSceneDrawerCompact(SplitScene ss){
		this(ss, false);

	}
	
	public SplitSceneDrawerCompact(SplitScene ss, boolean nnarrow){
		s = ss;
		narrow = nnarrow;
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JComponent header = new JComponent(){
			private static final long serialVersionUID = 1L;
			
			@Override
			public void paintComponent(Graphics g){
				
				g.setColor(Color.white);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				
				g.setColor(Color.black);
				g.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
				
				if (s.getName() != null){
					g.setFont(font);
					g.drawString(s.getName(), 5, 10);
				}
			}
		};
		// Setting the same minimum, preferred and maximum size keeps BoxLayout from stretching the
		// header.
		Dimension d = new Dimension(narrow?30:100, 50);
		header.setMinimumSize(d);
		header.setPreferredSize(d);
		header.setMaximumSize(d);
		this.add(header);
		
		
		eventSplit = new JComponent(){
			
			private static final long serialVersionUID = 1L;

			@Override
			public void paintComponent(Graphics g){
				
				g.setColor(Color.white);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				
				// Range values are fractions of the height. With {0.25, 0.5} on a 400 px strip,
				// the shading covers y 100 to 200.
				float[] range = s.getLastSelectedRange();
				if (range != null){
					g.setColor(Color.lightGray);
					g.fillRect(0, (int)(range[0] * this.getHeight()), this.getWidth(), (int)((range[1] - range[0]) * this.getHeight()));
				}
				
				g.setColor(Color.black);
				g.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
				
				g.setFont(font);
				
				// Each label sits 5 px above its line. For f = 0.5 on a 400 px strip, the line is
				// at y 200 and the text baseline at 195.
				for (float f : s.intervals()){
					int y = (int)(f * this.getHeight());
					g.drawLine(0, y, this.getWidth(), y);
					g.drawString(s.getEventName(f), 5, y-5);
				}
				
				// While a drag is active, a red line marks selectedCurrent.
				if (selectedSource != -1){
					g.setColor(Color.red);
					int y = (int)(selectedCurrent * this.getHeight());
					g.drawLine(0, y, this.getWidth(), y);
				}
			}
			

            
		};
		
		eventSplit.addMouseListener(new MouseAdapter(){
			
			public void mousePressed(MouseEvent e){
				// Each press first clears any drag, so a stale selection cannot be moved by a
				// later release.
				selectedSource = -1;
				// Converts the press to a fraction of the height; y 100 on a 400 px strip gives
				// 0.25.
				float fract = (float)e.getY() / (float)eventSplit.getHeight();
				if (e.getClickCount() > 1){
					// Adds a StringResSoundEvent at the pressed fraction. The first press of a
					// double-click already went through the other branches.
					s.addEvent(fract, StringResSoundEvent.class);
				} else if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0 || e.getButton() != MouseEvent.BUTTON1){
		        	 // Passing null leaves the menu with only the "Remove event" item.
		        	 JPopupMenu menu = createMenu(e, null);
		        	 menu.show(eventSplit, e.getX(), e.getY());
				} else {
					for (float f : s.intervals()){
						// The tolerance is 0.005 of the height, which is 2 px on a 400 px strip.
						// The first line found within it is selected.
						if (Math.abs(f - fract) < 0.005f){
							selectedSource = f;
							selectedCurrent = f;
							break;
						}
					}
				}
				
				eventSplit.repaint();
			}
			
			public void mouseReleased(MouseEvent e){
				// Moves the event from its original fraction to a fraction computed fresh from the
				// release point, not taken from selectedCurrent.
				if (selectedSource != -1){
					float fract = (float)e.getY() / (float)eventSplit.getHeight();
					s.moveEvent(selectedSource, fract);
				}
				selectedSource = -1;

			}
		});
		
		eventSplit.addMouseMotionListener(new MouseMotionListener(){

			@Override
			public void mouseDragged(MouseEvent e) {
				// Only updates and clamps selectedCurrent. Nothing is repainted here, so the red
				// line moves when something else repaints the strip.
				selectedCurrent = (float)e.getY() / (float)eventSplit.getHeight();
				if (selectedCurrent > 1){
					selectedCurrent = 1;
				}
				if (selectedCurrent < 0){
					selectedCurrent = 0;
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {}
			
		});
		
		
        
		this.add(eventSplit);

		Dimension dim = new Dimension(narrow?30:100, 400);
		eventSplit.setMinimumSize(dim);
		eventSplit.setPreferredSize(dim);
		eventSplit.setMaximumSize(dim);
		
	}

	/**
	 * Adds one item per given class, which replaces the event at the pressed position with that
	 * class, then a separator and "Remove event". Both actions compute their fraction from the
	 * original press event when chosen, so they apply where the menu was opened.
	 */
	private JPopupMenu createMenu(final MouseEvent e, Class<? extends DeciderSoundEvent>[] eventClasses) {
   	 	JPopupMenu menu = new JPopupMenu();
   	 	if (eventClasses != null){
	   	 	for (final Class cclass : eventClasses){
		   	 	JMenuItem item = new JMenuItem(cclass.getSimpleName());
		   	 	item.addActionListener(new ActionListener() {
		
		           @Override
		           public void actionPerformed(ActionEvent ev) {
		        	   float fract = (float)e.getY() / (float)eventSplit.getHeight();
		               s.replaceEvent(fract, cclass);
		           }
		       });
		       menu.add(item);
		   	 }
   	 	}

   	 	JMenuItem item = new JMenuItem("Remove event");
   	 	item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
         	   float fract = (float)e.getY() / (float)eventSplit.getHeight();
                s.removeEvent(fract);
            }
        });
        menu.addSeparator();
    	menu.add(item);
       return menu;
	}

	@Override
	public void setScene(Scene s) {
		// Casts, so a scene that is not a SplitScene throws ClassCastException. No repaint is
		// requested.
		this.s = (SplitScene)s;
		
	}	
	
	

}
