/*
 * Checks DnDTabPanel's rules: tab-text truncation, the drop position while dragging, keeping the
 * selected tab visible across resizes, the selection after removals, and the flavors a
 * TabTransferable accepts. Each test reads and changes the panel on the Swing thread through onEdt
 * or runOnEdt. The robot moves the real pointer only where the pointer's position matters.
 * Listener callbacks recorded by the fixture are compared in order.
 */
package rlink.controls.dndTabPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The rules the jobs rest on. */
public class DnDTabPanelRulesTest extends PanelFixture {

	@Test
	public void tabTextIsCutToFitWithAnEllipsis() throws Exception {
		FontMetrics fm = upper.getFontMetrics(upper.tabNormalFont);
		assertEquals("Short", upper.getTabText(fm, "Short", 75));
		String cut = upper.getTabText(fm, "Somewhat longer name", 75);
		// The cut text must end in "..." and what comes before the ellipsis must be a prefix of
		// the full name.
		assertTrue(cut, cut.endsWith("...") && "Somewhat longer name".startsWith(cut.substring(0, cut.length() - 3)));
		assertTrue(fm.stringWidth(cut) < 75);
		// One pixel less than the ellipsis's own width is expected to give empty text, not a bare
		// ellipsis.
		assertEquals("", upper.getTabText(fm, "Somewhat longer name", fm.stringWidth("...") - 1));
		// One pixel more than the ellipsis is still expected to give empty text when even one wide
		// "W" would not fit beside it.
		assertEquals("", upper.getTabText(fm, "WWWW", fm.stringWidth("...") + 1));
	}

	@Test
	public void namesAreCutAtSeventyFivePixelsAtLeastAndAnUnshownPanelDoesNotScroll() throws Exception {
		// This panel is never added to a window, so selecting its last of twenty tabs must leave
		// scrollPos at 0, while names are still cut under 75 pixels.
		DnDTabPanel unshown = onEdt(() -> {
			DnDTabPanel p = new DnDTabPanel();
			for (int i = 0; i < 20; i++) {
				p.addTab(i, "A name that is long enough", null, Color.red, null);
			}
			p.setSelectedIndex(19);
			return p;
		});
		String text = unshown.getTab(0).tabText;
		assertTrue(text, text.endsWith("..."));
		assertTrue(unshown.getFontMetrics(unshown.tabNormalFont).stringWidth(text) < 75);
		assertEquals(0, unshown.scrollPos);
	}

	@Test
	public void dropPositionFollowsThePointer() throws Exception {
		fill(lower, "L", 3);
		// The left half of a tab maps to "before" that index and the right half to "after". A
		// point at x 400, past all three tabs, maps to "2 after".
		assertEquals("1 before", dropAt(onTab(lower, 1, true)));
		assertEquals("1 after", dropAt(onTab(lower, 1, false)));
		assertEquals("2 after", dropAt(at(lower, 400, 10)));
		// A point in the gap label lies outside the lower panel, so the expected index is -1 and
		// no scroll timer may start.
		Point outside = onEdt(() -> gap.getLocationOnScreen());
		outside.translate(10, 10);
		assertEquals("-1 after", dropAt(outside));
		assertEquals(null, lower.scrollTimer);
		runOnEdt(() -> {
			while (!lower.tabs.isEmpty()) {
				lower.removeTab(0);
			}
		});
		// On an empty panel, any point inside it maps to "0 before".
		assertEquals("0 before", dropAt(at(lower, 100, 10)));
	}

	/**
	 * Moves the real pointer, then calls dragging() directly on the Swing thread and formats
	 * dropIndex and dropBefore, for example "1 before".
	 */
	private String dropAt(Point pt) throws Exception {
		robot.mouseMove(pt.x, pt.y);
		idle();
		return onEdt(() -> {
			lower.dragging();
			return lower.dropIndex + (lower.dropBefore ? " before" : " after");
		});
	}

	@Test
	public void selectingBeforeTheFirstLayoutOrInATooNarrowViewReturns() throws Exception {
		DnDTabPanel early = onEdt(() -> {
			DnDTabPanel p = panel("early");
			JFrame f = new JFrame("early");
			f.add(p, BorderLayout.NORTH);
			// Placed at y 250, below the fixture's frame at y 0 to 200, so the two windows do not
			// overlap.
			f.setBounds(0, 250, 500, 100);
			f.setVisible(true);
			for (int i = 0; i < 15; i++) {
				p.addTab(i, "Tab number " + i, null, Color.red, null);
			}
			p.setSelectedIndex(14);
			return p;
		});
		await(() -> early.isTabVisible(14));
		JFrame f = (JFrame) SwingUtilities.getWindowAncestor(early);
		runOnEdt(() -> {
			f.setSize(110, 100);
		});
		idle();
		// At 110 pixels wide the tab view must be narrower than tab 14, which then cannot be fully
		// shown.
		assertTrue(onEdt(() -> early.tabViewRect.width < early.getTab(14).rect.width));
		runOnEdt(() -> {
			// Frame width is tab 13's width plus the scroll area's width plus the frame's
			// overhead, which is frame width minus panel width. This should leave a view exactly
			// as wide as tab 13.
			f.setSize(early.getTab(13).rect.width + early.scrollRect.width + f.getWidth() - early.getWidth(), 100);
		});
		await(() -> early.tabViewRect.width == early.getTab(13).rect.width);
		runOnEdt(() -> {
			// Selecting when the view is exactly one tab wide must still make that tab visible.
			early.setSelectedIndex(13);
		});
		assertTrue(onEdt(() -> early.isTabVisible(13)));
		runOnEdt(() -> {
			f.setSize(500, 100);
		});
		await(() -> early.isTabVisible(13));
		runOnEdt(() -> {
			f.dispose();
		});
	}

	@Test
	public void removingAnotherTabKeepsTheSelectionAndTheLastTabLeavesNone() throws Exception {
		fill(lower, "L", 3);
		runOnEdt(() -> {
			lower.setSelectedIndex(2);
			lower.removeTab(0);
		});
		assertEquals(1, lower.getSelectedIndex());
		runOnEdt(() -> {
			lower.removeTab(1);
			lower.removeTab(0);
		});
		assertEquals(-1, lower.getSelectedIndex());
		// Removing the selected tab L2 reports the new selection L1 before the removal. Removing
		// the last tab L1 leaves index -1 with no selection event expected.
		assertEquals(Arrays.asList("lower selected L2", "lower removed L0", "lower selected L1", "lower removed L2",
				"lower removed L1"), events);
	}

	@Test
	public void aTransferableCarriesOnlyItsTab() throws Exception {
		TabItem ti = new TabItem();
		TabTransferable t = new TabTransferable();
		t.initialize(ti);
		assertTrue(t.isDataFlavorSupported(new TabDataFlavor()));
		assertEquals(ti, t.getTransferData(new TabDataFlavor()));
		assertFalse(t.isDataFlavorSupported(DataFlavor.stringFlavor));
		try {
			t.getTransferData(DataFlavor.stringFlavor);
			fail();
		} catch (UnsupportedFlavorException expected) {
		}
	}
}
