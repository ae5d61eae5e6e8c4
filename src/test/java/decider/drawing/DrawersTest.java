/*
 * Drives the Swing editors for deciders and scenes with synthetic input, then checks the model
 * objects they edit. Every event and click goes through invokeAndWait, so listeners have finished
 * before each assertion runs. Each test calls show, and close disposes its frame afterwards. The
 * seeded tree from dec gives the same layout on every run, and packed sizes are read back to place
 * clicks.
 */
package decider.drawing;

import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import decider.core.Decider;
import decider.play.*;
import elsafen.*;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.*;
import javax.swing.*;
import net.beadsproject.beads.analysis.Analyzer;
import net.beadsproject.beads.core.AudioContext;
import org.junit.After;
import org.junit.Test;

public class DrawersTest {

	JFrame f;

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(f::dispose);
	}

	void show(JComponent c) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			f = new JFrame();
			f.add(c);
			f.pack();
			f.setVisible(true);
		});
	}

	static void mouse(Component c, int id, int x, int y, int clicks, int button) throws Exception {
		// Time and modifiers are 0 and the popup-trigger flag is false, so only the button number
		// tells listeners which button was pressed.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, clicks, false, button)));
	}

	static Decider dec() {
		return Decider.newRandomTree(6, 30, new Random(1), 0.05f);
	}

	@Test
	public void treeDrawerBoxTogglesConsolidation() throws Exception {
		Decider d = dec();
		TreeDrawer t = new TreeDrawer(d);
		show(t);
		// The first two presses flip the flag on and then off; the two presses after them must not
		// flip it.
		mouse(t, MOUSE_PRESSED, 11, 19, 1, BUTTON1);
		assertTrue(d.isConsolidate());
		mouse(t, MOUSE_PRESSED, 19, 11, 1, BUTTON1);
		assertFalse(d.isConsolidate());
		mouse(t, MOUSE_PRESSED, 20, 15, 1, BUTTON1);
		mouse(t, MOUSE_PRESSED, 15, 10, 1, BUTTON1);
		assertFalse(d.isConsolidate());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void xSceneDrawerPressTogglesAndDragPaints() throws Exception {
		XSceneStaticLoad xs = new XSceneStaticLoad(new Class[] { BirdSoundEvent.class, StringResSoundEvent.class });
		show(new XSceneDrawer(xs));
		// The drawer is the content pane's first child, and the grid is the drawer's second child.
		Component c = ((Container) f.getContentPane().getComponent(0)).getComponent(1);
		boolean[][] s = xs.getStateArray();
		int w = c.getWidth(), h = c.getHeight();
		// With 20 cells per column, each h/20 tall, h/40 lies in the middle of cell 0 of the left
		// column (state row 0), and the press turns that cell off.
		mouse(c, MOUSE_PRESSED, w / 4, h / 40, 1, BUTTON1);
		assertFalse(s[0][0]);
		// The drag stops just above h/5, the top of cell 4, so cells 0 to 3 take the off state the
		// press set.
		for (int y = h / 40; y < h / 5; y += h / 60)
			mouse(c, MOUSE_DRAGGED, w / 4, y, 1, BUTTON1);
		// In the right column, 11h/40 and 13h/40 are the middles of cells 5 and 6: the press turns
		// cell 5 on and the drag carries that to cell 6.
		mouse(c, MOUSE_PRESSED, w * 3 / 4, h * 11 / 40, 1, BUTTON1);
		mouse(c, MOUSE_DRAGGED, w * 3 / 4, h * 13 / 40, 1, BUTTON1);
		for (int j = 0; j < 20; j++) {
			assertEquals(j > 3, s[0][j]);
			assertEquals(j == 5 || j == 6, s[1][j]);
		}
	}

	@Test
	public void splitDrawerAddsMovesAndRemovesRanges() throws Exception {
		SplitScene ss = new SplitScene();
		show(new SplitSceneDrawerCompact(ss));
		Component c = ((Container) f.getContentPane().getComponent(0)).getComponent(1);
		int h = c.getHeight();
		// A double-click at half height adds a split at y / h = 0.5, and the new range gets
		// StringResSoundEvent.
		mouse(c, MOUSE_PRESSED, 5, h / 2, 2, BUTTON1);
		assertEquals("[0.5]", ss.intervals().toString());
		assertEquals("StringResSoundEvent", ss.getEventName(0.5f));
		// A press one pixel below the split grabs it, and the release at 3h/4 moves it to 0.75.
		// The press at h/4 grabs no split, so the set stays the same.
		mouse(c, MOUSE_PRESSED, 5, h / 2 + 1, 1, BUTTON1);
		mouse(c, MOUSE_RELEASED, 5, h * 3 / 4, 1, BUTTON1);
		mouse(c, MOUSE_PRESSED, 5, h / 4, 1, BUTTON1);
		mouse(c, MOUSE_RELEASED, 5, h / 8, 1, BUTTON1);
		assertEquals("[0.75]", ss.intervals().toString());
		// A right-button press inside the range ending at 0.75 opens a popup, and its "Remove
		// event" item empties the scene.
		mouse(c, MOUSE_PRESSED, 5, h * 2 / 3, 1, BUTTON3);
		SwingUtilities.invokeAndWait(() -> {
			for (Component i : ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponents())
				if (i instanceof JMenuItem && ((JMenuItem) i).getText().equals("Remove event"))
					((JMenuItem) i).doClick();
		});
		assertTrue(ss.intervals().isEmpty());
	}

	static void click(Container p, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Component b : p.getComponents())
				if (b instanceof JButton && (text == null || text.equals(((JButton) b).getText())))
					((JButton) b).doClick();
		});
	}

	@Test
	public void managerPanelsHandOver() throws Exception {
		List<Class<?>> got = new ArrayList<>();
		JPanel p = new JPanel();
		// Clicking every button in the event panel must hand these six classes to got, in button
		// order.
		p.add(new DeciderSoundEventManagerPanel(got::add, BoxLayout.Y_AXIS));
		Decider[] d = { dec() };
		DeciderManagerPanel m = new DeciderManagerPanel(new DeciderManagerPanelListener() {
			public void setDecider(Decider n) {
				d[0] = n;
			}

			public Decider getDecider() {
				return d[0];
			}
		});
		p.add(m);
		show(p);
		click((Container) p.getComponent(0), null);
		assertEquals(Arrays.asList(BirdSoundEvent.class, CymbalSoundEvent.class, GuitarSoundEvent.class,
				JazzDrumSoundEvent.class, StringResSoundEvent.class, TimpaniSoundEvent.class), got);
		Decider old = d[0];
		click(m, "New Random");
		assertNotSame(old, d[0]);
		assertEquals(64, d[0].getNumLeaves());
		d[0].process();
		click(m, "Reset");
		for (int i = 0; i < 30; i++)
			assertEquals(0.5f, d[0].getStateFract(i), 0);
		// Mutate must install a decider with a new root and the same 64 leaves; after one process
		// step each, its 30 fractions must differ from the old decider's.
		old = d[0];
		click(m, "Mutate");
		assertNotSame(old.getRoot(), d[0].getRoot());
		assertEquals(64, d[0].getNumLeaves());
		old.process();
		d[0].process();
		float diff = 0;
		for (int i = 0; i < 30; i++)
			diff += Math.abs(old.getStateFract(i) - d[0].getStateFract(i));
		assertTrue(diff > 0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void agentDrawerShowsReadSplitScene() throws Exception {
		AudioContext ac = new AudioContext();
		XSceneStaticLoad xs = new XSceneStaticLoad(new Class[] { BirdSoundEvent.class });
		xs.setDecider(dec());
		DeciderAgent da = new DeciderAgent(xs, ac.out, new Analyzer(ac, new ArrayList<>()));
		DeciderAgentDrawer dr = new DeciderAgentDrawer(da);
		show(dr);
		// Setting the saved scene, read from scenes/split relative to the working directory, swaps
		// the drawer for a SplitSceneDrawerCompact placed as the readout panel's second child.
		assertTrue(dr.sd instanceof XSceneDrawer);
		Scene s;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("scenes/split"))) {
			s = (Scene) in.readObject();
		}
		SwingUtilities.invokeAndWait(() -> dr.setScene(s));
		assertSame(s, da.getCurrentScene());
		assertTrue(dr.sd instanceof SplitSceneDrawerCompact);
		assertSame(dr.sd, dr.readOutPanel.getComponent(1));
	}
}
