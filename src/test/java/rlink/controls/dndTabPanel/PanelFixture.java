/*
 * Before each test, builds a new shown window on the Swing thread, and disposes it after each
 * test. The static Robot is created once and shared by every test in the class. onEdt and runOnEdt
 * carry work to the Swing thread and wait for it. idle and await wait for the event queue or a
 * condition to settle. at and onTab turn panel coordinates into screen points for click and drag.
 * fill clears both callback lists, so each test sees only the callbacks it causes itself.
 */
package rlink.controls.dndTabPanel;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A shown window with two panels stacked and an empty area between them, as a host program puts
 * them, driven with java.awt.Robot. Listener callbacks are recorded as "panel callback tab".
 */
public abstract class PanelFixture {
	protected static Robot robot;
	protected JFrame frame;
	protected DnDTabPanel upper;
	protected DnDTabPanel lower;
	protected JLabel gap;
	/**
	 * events gets selection and removal callbacks, and changed gets onTabItemChanged callbacks, so
	 * tests can check the two kinds apart.
	 */
	protected final List<String> events = new ArrayList<String>();
	protected final List<String> changed = new ArrayList<String>();

	@BeforeClass
	public static void createRobot() throws Exception {
		robot = new Robot();
		// Adds a 10 ms pause after every robot action so the window system can keep up.
		robot.setAutoDelay(10);
	}

	@Before
	public void showWindow() throws Exception {
		onEdt(() -> {
			upper = panel("upper");
			lower = panel("lower");
			gap = new JLabel("empty area");
			gap.setPreferredSize(new Dimension(500, 80));
			frame = new JFrame("test");
			// A vertical BoxLayout stacks upper, the gap, lower and an empty JPanel, in that
			// order.
			frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
			frame.add(upper);
			frame.add(gap);
			frame.add(lower);
			frame.add(new JPanel());
			frame.setBounds(0, 0, 500, 200);
			frame.setVisible(true);
			return null;
		});
		// Waits for the window to be shown and laid out before any test reads screen positions.
		idle();
	}

	@After
	public void closeWindow() throws Exception {
		// A drag called with release false leaves the button held, so it is released here before
		// the frame goes away.
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		runOnEdt(() -> {
			frame.dispose();
		});
	}

	protected DnDTabPanel panel(final String name) throws Exception {
		DnDTabPanel p = new DnDTabPanel();
		p.addTabListener(new DnDTabPanelListener() {
			public void onTabSelected(TabItem tab) {
				// A null tab is recorded as the text "null".
				events.add(name + " selected " + (tab == null ? null : tab.name));
			}

			public void onTabItemChanged(TabItem tab) {
				changed.add(name + " " + tab.name);
			}

			public void onTabRemoved(TabItem tab) {
				events.add(name + " removed " + tab.name);
			}
		});
		return p;
	}

	/** Adds tabs named prefix0, prefix1, ...; every other one has an icon. */
	protected void fill(DnDTabPanel p, String prefix, int count) throws Exception {
		runOnEdt(() -> {
			for (int i = 0; i < count; i++) {
				// Tabs with even indices get an icon, so tabs with and without icons are both laid
				// out. Each tab's data string is "data " plus its name.
				p.addTab(i, prefix + i, i % 2 == 0 ? icon() : null, Color.cyan, "data " + prefix + i);
			}
		});
		idle();
		// Cleared only after idle, so callbacks from adding the tabs are not counted by the test.
		events.clear();
		changed.clear();
	}

	protected static ImageIcon icon() {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
	}

	/**
	 * invokeAndWait cannot return a value or rethrow a checked exception from the lambda, so both
	 * are carried out in lists. The first exception caught is rethrown on the calling thread.
	 */
	protected static <T> T onEdt(Callable<T> c) throws Exception {
		List<T> result = new ArrayList<T>();
		List<Exception> failure = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(c.call());
			} catch (Exception ex) {
				failure.add(ex);
			}
		});
		if (!failure.isEmpty()) {
			throw failure.get(0);
		}
		return result.get(0);
	}

	protected static void runOnEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Robot.waitForIdle may not be called on the Swing thread. The delay and second wait let
	 * events posted by handlers during the first wave also run.
	 */
	protected static void idle() {
		robot.waitForIdle();
		robot.delay(50);
		robot.waitForIdle();
	}

	/**
	 * Polls up to 100 times at 100 ms intervals, about ten seconds, then asserts once more so a
	 * timeout fails with a message.
	 */
	protected static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (onEdt(() -> condition.getAsBoolean())) {
				return;
			}
			robot.delay(100);
		}
		assertTrue("condition not met in time", onEdt(() -> condition.getAsBoolean()));
	}

	/** A point of the panel on the screen. */
	protected static Point at(DnDTabPanel p, int x, int y) throws Exception {
		Point o = onEdt(() -> p.getLocationOnScreen());
		return new Point(o.x + x, o.y + y);
	}

	/** A point on the tab's left half (away from its close circle) or right half. */
	protected static Point onTab(DnDTabPanel p, int index, boolean leftHalf) throws Exception {
		TabItem ti = onEdt(() -> p.getTab(index));
		// For a tab at x 0 that is 80 wide, the left point is x 20 and the right point is x 50. y
		// 8 lies in the tab row.
		int x = leftHalf ? ti.rect.x + ti.rect.width / 4 : ti.rect.x + ti.rect.width * 5 / 8;
		return at(p, x, 8);
	}

	protected static void click(Point pt, int buttonMask) {
		robot.mouseMove(pt.x, pt.y);
		robot.mousePress(buttonMask);
		robot.mouseRelease(buttonMask);
		idle();
	}

	/** Presses at from, moves in steps to to, holds, and releases unless told to keep holding. */
	protected static void drag(Point from, Point to, boolean release) {
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Five small moves, 2 pixels right and 1 down each, come before the long path. They move
		// the pointer while the button is held, before it travels.
		for (int i = 1; i <= 5; i++) {
			robot.mouseMove(from.x + i * 2, from.y + i);
			robot.delay(30);
		}
		for (int i = 1; i <= 10; i++) {
			// Moves in ten equal steps from the start point, with integer division. From (0,0) to
			// (100,50), step 3 is (30,15).
			robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
			robot.delay(30);
		}
		// Wiggles by one pixel and holds 200 ms at each point, so motion events arrive at the
		// target before the release.
		robot.mouseMove(to.x + 1, to.y);
		robot.delay(200);
		robot.mouseMove(to.x, to.y);
		robot.delay(200);
		if (release) {
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			idle();
		}
	}

	protected static void key(DnDTabPanel p, int keyCode, int modifiers) throws Exception {
		runOnEdt(() -> {
			// The KEY_PRESSED event is sent straight to the panel, so it arrives without the panel
			// needing focus.
			p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode,
					KeyEvent.CHAR_UNDEFINED));
		});
		idle();
	}

	protected static List<String> names(DnDTabPanel p) throws Exception {
		// Reads the tab names on the Swing thread, in list order.
		return onEdt(() -> {
			List<String> n = new ArrayList<String>();
			for (TabItem ti : p.tabs) {
				n.add(ti.name);
			}
			return n;
		});
	}
}
