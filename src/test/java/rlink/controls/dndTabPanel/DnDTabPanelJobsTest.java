/*
 * Drives the panels inherited from PanelFixture mostly through real mouse and key input sent by
 * the robot, then checks tab order, selection, scroll position and the listener event strings.
 * Tests read panel fields such as tabs, scrollPos and scrollTimer directly, which the shared
 * package allows. Changes are made inside runOnEdt, and reads that must follow painting or timers
 * go through onEdt, idle, await or robot delays.
 */
package rlink.controls.dndTabPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.TransferHandler;

import org.junit.Test;

/** One test for each job of the library, on real panels shown in a window. */
public class DnDTabPanelJobsTest extends PanelFixture {

	@Test
	public void createsAndShowsAPanelWithItsIconsAndListeners() throws Exception {
		assertTrue(onEdt(() -> upper.isShowing()));
		// The close icons are loaded at 16 px, while the drop scroll icons are loaded at
		// tabHeight, hence 26.
		assertEquals(16, upper.iconNormalClose.getWidth(null));
		assertEquals(16, upper.iconHoverClose.getWidth(null));
		assertEquals(26, upper.dropScrollNext.getIconWidth());
		assertEquals(3, upper.widgets.size());
		// The constructor registers TabMouseListener and TabKeyListener before anything else can,
		// so index 0 holds them; it also adds exactly the prev, menu and next widgets.
		assertTrue(upper.getMouseListeners()[0] instanceof TabMouseListener);
		assertTrue(upper.getKeyListeners()[0] instanceof TabKeyListener);
		assertTrue(upper.getDropTarget().isActive());
		try {
			TabUtils.getAppIcon("DnDTabControl/none.png", 16);
			fail();
		} catch (Exception ex) {
			assertEquals("Couldn't find image resource: DnDTabControl/none.png", ex.getMessage());
		}
	}

	@Test
	public void addsTabsUnselectedAndShortensLongNames() throws Exception {
		String longName = "A very long tab name that is wider than a third of the panel";
		runOnEdt(() -> {
			upper.addTab(0, "Same", icon(), Color.red, "first");
			upper.addTab(1, "Same", null, Color.red, null);
			// Inserting at 1 pushes the second Same to index 2, giving Same, long name, Same.
			upper.addTab(1, longName, null, Color.red, null);
		});
		assertEquals(Arrays.asList("Same", longName, "Same"), names(upper));
		// addTab sets selected to false, so nothing is selected.
		assertEquals(-1, upper.getSelectedIndex());
		assertEquals("first", upper.getTab(0).data);
		// Both Same tabs share text and font, so their width gap is only the icon allowance, 16
		// plus twice TabItem.padding, which this pins at 20.
		assertEquals(20, upper.getTab(0).rect.width - upper.getTab(2).rect.width);
		String text = upper.getTab(1).tabText;
		// getTabText keeps characters while their width plus the ellipsis stays below getWidth() /
		// 3, so the cut text is a prefix of the name and stays under that bound.
		assertTrue(text, text.endsWith("...") && longName.startsWith(text.substring(0, text.length() - 3)));
		assertTrue(upper.getFontMetrics(upper.tabNormalFont).stringWidth(text) < 500 / 3);
		// updateTabRects reports every tab on each layout, so the last three changes are the final
		// layout, in list order.
		assertEquals(Arrays.asList("upper Same", "upper " + longName, "upper Same"), changed.subList(changed.size() - 3, changed.size()));
	}

	@Test
	public void pressSelectsATabAndMinusOneClearsTheSelection() throws Exception {
		fill(lower, "L", 3);
		click(onTab(lower, 1, true), InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(1, lower.getSelectedIndex());
		assertSame(lower.getTab(1), lower.getSelectedTab());
		assertTrue(lower.getTab(1).selected);
		// A single press yields exactly one selection event.
		assertEquals(Arrays.asList("lower selected L1"), events);
		// setSelectedIndex requests focus in the window before selecting.
		assertTrue(onEdt(() -> lower.isFocusOwner()));
		runOnEdt(() -> {
			// -1 clears every tab and listeners receive null.
			lower.setSelectedIndex(-1);
		});
		assertNull(lower.getSelectedTab());
		assertEquals("lower selected null", events.get(1));
	}

	@Test
	public void closesTabsByCircleMiddleButtonKeysAndRemoveTab() throws Exception {
		fill(lower, "L", 6);
		runOnEdt(() -> {
			lower.setSelectedIndex(0);
		});
		events.clear();
		TabItem ti = lower.getTab(5);
		// Tab 0 stays selected while tabs 5 and 4 close, so only removal events arrive.
		click(at(lower, (int) ti.closeCircle.getCenterX(), (int) ti.closeCircle.getCenterY()), InputEvent.BUTTON1_DOWN_MASK);
		click(onTab(lower, 4, true), InputEvent.BUTTON2_DOWN_MASK);
		assertEquals(Arrays.asList("lower removed L5", "lower removed L4"), events);

		runOnEdt(() -> {
			lower.setSelectedIndex(3);
		});
		events.clear();
		// Ctrl+W closes the selected L3; removeTab falls back to tab 0, firing selected L0 before
		// removed L3.
		key(lower, KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList("lower selected L0", "lower removed L3"), events);
		key(lower, KeyEvent.VK_W, 0);
		key(lower, KeyEvent.VK_SPACE, 0);
		// After the plain W and Space presses only L0 is gone, leaving L1 and L2.
		assertEquals(Arrays.asList("L1", "L2"), names(lower));
		runOnEdt(() -> {
			lower.removeTab(1);
		});
		assertEquals(Arrays.asList("L1"), names(lower));
	}

	@Test
	public void arrowKeysMoveTheSelectionAndStopAtTheEnds() throws Exception {
		// With no tabs an arrow key fires no listener.
		key(lower, KeyEvent.VK_RIGHT, 0);
		assertTrue(events.isEmpty());
		fill(lower, "L", 2);
		key(lower, KeyEvent.VK_A, 0);
		assertEquals(0, lower.getSelectedIndex());
		key(lower, KeyEvent.VK_LEFT, 0);
		assertEquals(0, lower.getSelectedIndex());
		key(lower, KeyEvent.VK_RIGHT, 0);
		// The second Right press at the last tab leaves the selection at 1.
		key(lower, KeyEvent.VK_RIGHT, 0);
		assertEquals(1, lower.getSelectedIndex());
		key(lower, KeyEvent.VK_LEFT, 0);
		assertEquals(0, lower.getSelectedIndex());
	}

	@Test
	public void scrollsTabsThatOverflow() throws Exception {
		fill(upper, "Upper", 14);
		fill(lower, "L", 2);
		Point prev = at(upper, upper.prevWidget.rect.x + 8, upper.prevWidget.rect.y + 8);
		Point next = at(upper, upper.nextWidget.rect.x + 8, upper.nextWidget.rect.y + 8);
		// The fourteen upper tabs overflow, so drawScrollWidget paints the widgets. The two lower
		// tabs end inside the view with scrollPos 0, so it returns early and that area keeps the
		// background colour.
		assertEquals(new Color(150, 60, 200), robot.getPixelColor(prev.x, prev.y));
		Point lowerPrev = at(lower, lower.prevWidget.rect.x + 8, lower.prevWidget.rect.y + 8);
		assertEquals(lower.getBackground(), robot.getPixelColor(lowerPrev.x, lowerPrev.y));

		click(next, InputEvent.BUTTON1_DOWN_MASK);
		// scrollNext moves by half the view width.
		assertEquals(upper.tabViewRect.width / 2, upper.scrollPos);
		click(prev, InputEvent.BUTTON1_DOWN_MASK);
		// scrollPrev subtracts the same half and clamps at 0.
		assertEquals(0, upper.scrollPos);

		runOnEdt(() -> {
			// ensureTabVisible scrolls until tab 13 lies wholly in view, which pushes tab 0 off
			// the left.
			upper.setSelectedIndex(13);
		});
		assertTrue(upper.isTabVisible(13));
		assertFalse(upper.isTabVisible(0));
		runOnEdt(() -> {
			frame.setSize(300, 200);
		});
		idle();
		// After the resize, updateViewRect gives 300 minus the 52 px widget area, and the selected
		// tab is brought back into view.
		assertEquals(300 - 52, upper.tabViewRect.width);
		assertTrue(upper.isTabVisible(13));
		runOnEdt(() -> {
			upper.setSelectedIndex(0);
		});
		// Tab 0 starts at -scrollPos, so it is wholly visible only at scrollPos 0.
		assertEquals(0, upper.scrollPos);
	}

	@Test
	public void tabMenuListsTheTabsAndSelectsTheChosenOne() throws Exception {
		runOnEdt(() -> {
			// With no tabs, showTabMenu adds a single "No tabs" item.
			lower.showTabMenu();
		});
		idle();
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertEquals("No tabs", ((JMenuItem) menu.getComponent(0)).getText());
		runOnEdt(() -> {
			menu.setVisible(false);
		});

		fill(upper, "Upper", 14);
		runOnEdt(() -> {
			upper.setSelectedIndex(1);
		});
		click(at(upper, upper.menuWidget.rect.x + 8, upper.menuWidget.rect.y + 8), InputEvent.BUTTON1_DOWN_MASK);
		JPopupMenu tabMenu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		// One item per tab; the selected tab 1 is a checked JCheckBoxMenuItem, and others are
		// plain items carrying the tab's name and icon.
		assertEquals(14, tabMenu.getComponentCount());
		assertTrue(((JCheckBoxMenuItem) tabMenu.getComponent(1)).getState());
		JMenuItem item = (JMenuItem) tabMenu.getComponent(12);
		assertFalse(item instanceof JCheckBoxMenuItem);
		assertEquals("Upper12", item.getText());
		assertSame(upper.getTab(12).icon, item.getIcon());
		Point pt = onEdt(() -> item.getLocationOnScreen());
		click(new Point(pt.x + 10, pt.y + item.getHeight() / 2), InputEvent.BUTTON1_DOWN_MASK);
		// The chosen item's TabMenuAction selects the index it was built with.
		assertEquals(12, upper.getSelectedIndex());
	}

	@Test
	public void dragsATabToAnotherPanel() throws Exception {
		fill(upper, "U", 4);
		fill(lower, "L", 3);
		// The right half of L1 makes dropBefore false, so drop inserts at 2 and selects it.
		drag(onTab(upper, 1, true), onTab(lower, 1, false), true);
		await(() -> lower.tabs.size() == 4 && upper.tabs.size() == 3);
		assertEquals(Arrays.asList("L0", "L1", "U1", "L2"), names(lower));
		assertEquals(2, lower.getSelectedIndex());
		assertEquals("data U1", lower.getTab(2).data);
		assertEquals(Arrays.asList("U0", "U2", "U3"), names(upper));
		// dragEnd on upper removes U1 and selects tab 0 once no selected tab remains.
		assertEquals(0, upper.getSelectedIndex());
		assertTrue(events.contains("upper removed U1"));

		// x 450 lies past the tabs, so dragging targets the last tab, and being right of its
		// middle inserts after it, at 4.
		drag(onTab(upper, 2, true), at(lower, 450, 10), true);
		await(() -> lower.tabs.size() == 5);
		assertEquals("U3", lower.getTab(4).name);

		// dropped where no panel is: the tab stays
		drag(onTab(upper, 1, true), onEdt(() -> {
			Point o = gap.getLocationOnScreen();
			return new Point(o.x + 250, o.y + 40);
		}), true);
		robot.delay(500);
		assertEquals(Arrays.asList("U0", "U2"), names(upper));

		// data that is not a tab changes nothing
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(gap, DnDConstants.ACTION_MOVE,
				e -> e.startDrag(null, new StringSelection("text")));
		Point text = onEdt(() -> gap.getLocationOnScreen());
		drag(new Point(text.x + 20, text.y + 20), onTab(lower, 0, false), true);
		robot.delay(500);
		assertEquals(Arrays.asList("L0", "L1", "U1", "L2", "U3"), names(lower));

		// the panel's transfer handler carries the tab itself and imports it
		assertTrue(onEdt(() -> {
			TabTransferHandler handler = (TabTransferHandler) upper.getTransferHandler();
			handler.dragTab = upper.getTab(0);
			Clipboard clipboard = new Clipboard("tabs");
			handler.exportToClipboard(upper, clipboard, TransferHandler.MOVE);
			Transferable carried = clipboard.getContents(null);
			return handler.canImport(lower, carried.getTransferDataFlavors()) && handler.importData(lower, carried);
		}));
	}

	@Test
	public void reordersTabsWithinAPanel() throws Exception {
		fill(lower, "L", 3);
		// drop inserts L0 at 3 and selects it, then dragEnd removes it from its old place at 0,
		// leaving L1, L2, L0 with index 2 selected.
		drag(onTab(lower, 0, true), onTab(lower, 2, false), true);
		await(() -> lower.getTab(2).name.equals("L0"));
		assertEquals(Arrays.asList("L1", "L2", "L0"), names(lower));
		assertEquals(2, lower.getSelectedIndex());
		// The left half of tab 0 means dropBefore, so L0 returns to index 0 and is selected.
		drag(onTab(lower, 2, true), onTab(lower, 0, true), true);
		await(() -> lower.getTab(0).name.equals("L0"));
		assertEquals(Arrays.asList("L0", "L1", "L2"), names(lower));
		assertEquals(0, lower.getSelectedIndex());
	}

	@Test
	public void scrollsWhileATabIsHeldAtAnEdge() throws Exception {
		fill(upper, "Upper", 14);
		fill(lower, "L", 2);
		// Held without release 10 px from the view's right edge, inside the 26 px scroll hint, so
		// dragging starts the next-timer: 25 px per 200 ms tick.
		drag(onTab(lower, 0, true), at(upper, upper.tabViewRect.width - 10, 12), false);
		robot.delay(450);
		int early = onEdt(() -> upper.scrollPos);
		assertTrue("scrolled " + early, early > 0 && early % 25 == 0);
		// onDropScrollNext stops and clears the timer once tab 13 is wholly visible, so scrollPos
		// then holds.
		await(() -> upper.scrollTimer == null);
		assertTrue(upper.isTabVisible(13));
		int end = upper.scrollPos;
		robot.delay(400);
		assertEquals(end, upper.scrollPos);

		Point left = at(upper, 5, 12);
		robot.mouseMove(left.x, left.y);
		robot.delay(100);
		// A 1 px move produces a fresh drag event for dragging; x 5 starts the prev-timer, which
		// clamps at 0 and then stops.
		robot.mouseMove(left.x - 1, left.y);
		await(() -> upper.scrollPos == 0 && upper.scrollTimer == null);

		// dropped at the edge while scrolling: the strip stops with the dropped tab in view
		Point right = at(upper, upper.tabViewRect.width - 10, 12);
		robot.mouseMove(right.x, right.y);
		robot.delay(100);
		robot.mouseMove(right.x + 1, right.y);
		await(() -> upper.scrollPos > 0);
		// Releasing mid-scroll runs drop, which selects L0 and brings it into view, then dragEnd,
		// whose resetDragState stops the timer, so scrollPos stays put.
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		await(() -> lower.tabs.size() == 1);
		int dropped = onEdt(() -> upper.scrollPos);
		robot.delay(600);
		assertEquals(dropped, upper.scrollPos);
		assertEquals("L0", upper.getSelectedTab().name);
		assertTrue(upper.isTabVisible(upper.getSelectedIndex()));
	}

	@Test
	public void hoverShowsNamesAndHighlights() throws Exception {
		fill(upper, "Upper", 14);
		Point tab = onTab(upper, 1, true);
		robot.mouseMove(tab.x, tab.y);
		idle();
		assertEquals("Upper1", upper.getToolTipText());
		assertTrue(upper.getTab(1).preselected);
		TabItem ti = upper.getTab(1);
		int cx = (int) ti.closeCircle.getCenterX();
		int cy = (int) ti.closeCircle.getCenterY();
		// Colours are read from the offscreen image that updateImage rebuilds on each paint.
		Color normal = onEdt(() -> new Color(upper.image.getRGB(cx, cy)));
		Point circle = at(upper, cx, cy);
		robot.mouseMove(circle.x, circle.y);
		idle();
		Color hover = onEdt(() -> new Color(upper.image.getRGB(cx, cy)));
		// With the mouse over the close circle and no drag hovering, drawTab swaps in
		// iconHoverClose.
		assertTrue(normal + " " + hover, hover.getRed() > normal.getRed() && hover.getGreen() < normal.getGreen());

		Point widget = at(upper, upper.menuWidget.rect.x + 8, upper.menuWidget.rect.y + 8);
		robot.mouseMove(widget.x, widget.y);
		idle();
		// The menu widget is no tab, so mouseMovement clears every preselected flag and shows the
		// widget's name.
		assertEquals("Show tab menu", upper.getToolTipText());
		assertTrue(upper.menuWidget.hover);
		assertFalse(upper.getTab(1).preselected);

		runOnEdt(() -> {
			upper.setPreselectedIndex(3);
		});
		assertTrue(upper.getTab(3).preselected);
	}

	@Test
	public void removedListenerHearsNothingMore() throws Exception {
		fill(lower, "L", 2);
		runOnEdt(() -> {
			DnDTabPanelListener counter = new DnDTabPanelListener() {
				public void onTabSelected(TabItem tab) {
					events.add("counter selected");
				}

				public void onTabItemChanged(TabItem tab) {
				}

				public void onTabRemoved(TabItem tab) {
					events.add("counter removed");
				}
			};
			lower.addTabListener(counter);
			// Both listeners hear the selection in registration order.
			lower.setSelectedIndex(1);
			lower.removeTabListener(counter);
			// Tab 1 is selected, so removeTab falls back to tab 0 and fires selected before
			// removed, to the remaining listener only.
			lower.removeTab(1);
		});
		assertEquals(Arrays.asList("lower selected L1", "counter selected", "lower selected L0", "lower removed L1"), events);
	}
}
