/*
 * A hand-painted horizontal tab strip whose tabs can be selected, closed, scrolled and moved
 * between panels by drag and drop. Tabs live in the tabs list. updateTabRects lays them out left
 * to right, shifted by scrollPos, and each paint redraws them into an off-screen image before
 * overlaying the scroll widgets, the bottom line and any drop marker. Mouse, key, focus, resize
 * and drag/drop helper objects call back into the panel, and registered listeners hear about
 * selection, removal and layout changes. Drag state (dragTab, dropIndex, dropBefore, scrollTimer)
 * is shared by dragging, drop and dragEnd, and resetDragState clears it.
 */
package rlink.controls.dndTabPanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

public class DnDTabPanel extends JPanel {
	/**
	 * Orders tabs by the character count of their names, shortest first; names of equal length
	 * compare as 0.
	 */
	protected class StringLengthComparator implements Comparator<TabItem> {
		public int compare(TabItem t1, TabItem t2) {
			return Integer.compare(t1.name.length(), t2.name.length());
		}
	}

	/**
	 * Holds the background and all tabs, rebuilt by updateImage at full panel width and tabHeight
	 * high; paint copies it to the origin.
	 */
	protected BufferedImage image;

	protected ArrayList<TabItem> tabs = new ArrayList<TabItem>();

	/**
	 * Pixel height of the strip; it also sets the preferred and maximum height, the view rect
	 * height, the drop arrow icon size and vertical centering of text and widgets.
	 */
	protected int tabHeight = 26;

	protected Image iconNormalClose;
	protected Image iconHoverClose;

	protected Image iconPrev; // scroll prev tab
	protected Image iconMenu; // tab menu (show list of tabs)
	protected Image iconNext; // scroll next tab

	/**
	 * Tab rects share this coordinate system, so a tab is on screen when its rect lies between x 0
	 * and tabViewRect.width.
	 */
	protected Rectangle tabViewRect;
	protected Rectangle scrollRect;

	/**
	 * List order is the hit-test and draw order; the three widgets sit side by side inside
	 * scrollRect.
	 */
	protected ArrayList<WidgetBase> widgets = new ArrayList<WidgetBase>();
	protected PrevWidget prevWidget = new PrevWidget();
	protected MenuWidget menuWidget = new MenuWidget();
	protected NextWidget nextWidget = new NextWidget();

	/**
	 * Pixel offset subtracted from every tab x in updateTabRects; the backward scroll paths clamp
	 * it at 0.
	 */
	protected int scrollPos = 0;

	/**
	 * Non-null only while an edge scroll during a drag is running.
	 */
	protected Timer scrollTimer = null;

	protected BufferedImage dragImage;
	protected TabItem dragTab;
	protected int dragIndex;

	/**
	 * Tab the drop marker sits beside, or -1 when no drag hovers over the panel; while it is 0 or
	 * more, close icons show no hover image. dropBefore picks the tab's left or right edge.
	 */
	protected int dropIndex = -1;
	protected boolean dropBefore = true;
	protected ImageIcon dropTarget;
	protected ImageIcon dropScrollPrev;
	protected ImageIcon dropScrollNext;

	protected Font tabSelectedFont;
	protected Font tabNormalFont;

	protected ArrayList<DnDTabPanelListener> listeners = new ArrayList<DnDTabPanelListener>();

	public DnDTabPanel() throws Exception {
		// things we listen to internally
		TabMouseListener l = new TabMouseListener();
		l.panel = this;
		addMouseListener(l);
		addMouseMotionListener(l);

		setTransferHandler(new TabTransferHandler());

		TabDropTargetListener dropTargetListener = new TabDropTargetListener();
		dropTargetListener.panel = this;

		// bind dropTarget to the target JPanel
		setDropTarget(new DropTarget(this, dropTargetListener));

		// Registers the panel as a drag source for move actions only; the gesture listener starts
		// tab drags.
		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, new TabDragGestureListener(this));

		ImageIcon ii = TabUtils.getAppIcon("DnDTabControl/normalClose.png", 16);
		iconNormalClose = ii.getImage();
		ii = TabUtils.getAppIcon("DnDTabControl/hoverClose.png", 16);
		iconHoverClose = ii.getImage();
		dropTarget = TabUtils.getAppIcon("DnDTabControl/dropTarget.png", 16);
		// Drop arrows are loaded at tabHeight so they span the strip's full height.
		dropScrollNext = TabUtils.getAppIcon("DnDTabControl/dropScrollNext.png", tabHeight);
		dropScrollPrev = TabUtils.getAppIcon("DnDTabControl/dropScrollPrev.png", tabHeight);

		widgets.add(prevWidget);
		widgets.add(menuWidget);
		widgets.add(nextWidget);

		addComponentListener(new TabComponentListener(this));
		addFocusListener(new TabFocusListener(this));
		addKeyListener(new TabKeyListener(this));
		setFocusable(true);

		// Runs before the panel has a size, so the view rect is only provisional until the first
		// componentResized recomputes it.
		updateViewRect();
		Font curFont = getFont();
		// Both fonts keep the panel font's size; only the weight differs, which makes the selected
		// tab measure wider.
		tabNormalFont = new Font("Lucida Console ", Font.PLAIN, curFont.getSize());
		tabSelectedFont = new Font("Lucida Console ", Font.BOLD, curFont.getSize());
		// Height is fixed at tabHeight while width can stretch.
		setPreferredSize(new Dimension(100, tabHeight));
		setMaximumSize(new Dimension(100000, tabHeight));
	}

	public void addTabListener(DnDTabPanelListener listener) {
		listeners.add(listener);
	}

	public void removeTabListener(DnDTabPanelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Inserts the tab unselected at index (0 to size, else ArrayList throws). Selection is not
	 * changed, and listeners hear only onTabItemChanged from the relayout.
	 */
	public void addTab(int index, String name, ImageIcon icon, Color color, Object tabData) {
		TabItem ti = new TabItem();
		ti.name = name;
		ti.icon = icon;
		ti.bgColor = color;
		ti.selected = false;
		ti.data = tabData;
		tabs.add(index, ti);
		updateTabRects();
		repaint();
	}

	/**
	 * Linear scan that returns the first selected tab's index, or -1 when none is selected.
	 */
	public int getSelectedIndex() {
		int i = 0;
		for (TabItem ti : tabs) {
			if (ti.selected) {
				return i;
			}
			i++;
		}
		return -1;
	}

	public void setSelectedIndex(int index) {
		setSelectedIndex(index, true);
	}

	public TabItem getSelectedTab() {
		int index = getSelectedIndex();
		if (index < 0) {
			return null;
		}
		return getTab(index);
	}

	/**
	 * Clears every selection first, so at most one tab is selected; -1 leaves none selected and
	 * listeners get null. Rects are rebuilt before ensureTabVisible because the selected tab uses
	 * the bold font and its width changes. Listeners fire even when the index is unchanged.
	 * Focus is requested in the window before anything else.
	 */
	public void setSelectedIndex(int index, boolean repaint) {
		requestFocusInWindow();

		for (TabItem ti : tabs) {
			ti.selected = false;
		}
		if (index > -1) {
			tabs.get(index).selected = true;
		}
		updateTabRects();
		ensureTabVisible(index);
		if (repaint) {
			repaint();
		}
		TabItem ti = null;
		if (index > -1) {
			ti = getTab(index);
		}
		for (DnDTabPanelListener l : listeners) {
			l.onTabSelected(ti);
		}
	}

	public TabItem getTab(int index) {
		return tabs.get(index);
	}

	/**
	 * If the selected tab is removed, the first remaining tab is selected with its own repaint
	 * skipped (one follows), so listeners get onTabSelected before onTabRemoved. Removing the last
	 * tab leaves no selection.
	 */
	public void removeTab(int index) {
		TabItem ti = getTab(index);
		tabs.remove(index);
		updateTabRects();
		if (getSelectedIndex() < 0 && tabs.size() > 0) {
			setSelectedIndex(0, false);
		}
		repaint();
		for (DnDTabPanelListener l : listeners) {
			l.onTabRemoved(ti);
		}
	}

	/**
	 * Counts only fully shown tabs: with a view width of 300, a tab at x 250 and width 60 ends at
	 * 310 and is hidden, as is any tab with negative x.
	 */
	public boolean isTabVisible(int index) {
		TabItem ti = tabs.get(index);
		if (ti.rect.x + ti.rect.width <= tabViewRect.width && ti.rect.x >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * The preselected tab is the hovered one; drawTab skips its dark overlay.
	 */
	public void setPreselectedIndex(int index) {
		for (TabItem ti : tabs) {
			ti.preselected = false;
		}
		if (index > -1) {
			tabs.get(index).preselected = true;
		}
		repaint();
	}

	/**
	 * Points over the scroll area give -1 even where a tab rect extends beneath it.
	 */
	public int getTabIndexFromPoint(Point pt) {
		int index = 0;
		if (!tabViewRect.contains(pt)) {
			return -1;
		}
		for (TabItem ti : tabs) {
			if (ti.rect.contains(pt)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	protected void resetDragState() {
		dragIndex = -1;
		dragTab = null;
		dragImage = null;
		dropIndex = -1;
		dropBefore = true;
		stopScrollTimer();
	}

	/**
	 * Finishes a drag that started in this panel. On success the tab has landed elsewhere, so it
	 * is removed by identity, selection falls back to index 0 if needed, and listeners get
	 * onTabRemoved. Drag state is reset either way.
	 */
	public void dragEnd(boolean success) {
		if (success) {
			// remove the dragged tab' from our tabs list
			tabs.remove(dragTab);
			int selIndex = getSelectedIndex();
			if (selIndex < 0 && tabs.size() > 0) {
				setSelectedIndex(0, false);
			}
			updateTabRects();
			repaint();
			if (dragTab != null) {
				for (DnDTabPanelListener l : listeners) {
					l.onTabRemoved(dragTab);
				}
			}
		}
		resetDragState();
	}

	/**
	 * Inserts at dropIndex or just after it, as dropBefore says, then selects the new tab.
	 * Example: dropIndex 2 with dropBefore false inserts at 3. Relies on dragging having set
	 * dropIndex.
	 */
	public void drop(TabItem ti) {
		int indexIncrement = 0;
		if (!dropBefore) {
			indexIncrement = 1;
		}

		int selIndex = dropIndex + indexIncrement;
		tabs.add(selIndex, ti);
		setSelectedIndex(selIndex, true);
	}

	/**
	 * Called over and over while a drag hovers; it updates dropIndex, dropBefore and edge
	 * scrolling, then repaints.
	 */
	public void dragging() {
		// we have a 'transferred' tab (possibly from another tab panel)
		// but, we don't have it in our list yet
		// lets generate some cool drawing to show the user where this tab is
		// about to land
		Point pt = getMousePosition();
		// The pointer has left the panel, so the marker is hidden and edge scrolling stops.
		if (pt == null) {
			dropIndex = -1;
			if (scrollTimer != null) {
				scrollTimer.stop();
				scrollTimer = null;
			}
			repaint();
			return;
		}

		// check if we're over a tab
		dropIndex = getTabIndexFromPoint(pt);

		// Not over a tab (past the last one, over the scroll area, or an empty strip): aim at the
		// last tab, or at index 0 when there are none.
		if (dropIndex < 0) {
			dropIndex = 0;
			dropBefore = true;
			if (tabs.size() > 0) {
				dropIndex = tabs.size() - 1;
			}
		}

		// The left half of a tab drops before it and the right half after it. Example: tab at x
		// 100 and width 80 with the pointer at 130 gives 30 < 40, so before.
		if (tabs.size() > 0) {
			TabItem ti = getTab(dropIndex);
			if (pt.x - ti.rect.x < ti.rect.width / 2) {
				dropBefore = true;
			} else {
				dropBefore = false;
			}
		}

		// see if we need to start the scroll timer
		if (pt.x < dropScrollPrev.getIconWidth()) {
			// start the timer
			startScrollTimer(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onDropScrollPrev();
				}
			});
		} else if (pt.x > tabViewRect.width - dropScrollNext.getIconWidth()) {
			// start the timer
			startScrollTimer(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onDropScrollNext();
				}
			});
		} else {
			// stop the timer if it's running
			stopScrollTimer();
		}
		repaint();
	}

	/**
	 * Does nothing while a timer exists, so repeated dragging calls keep one timer. Switching
	 * direction needs a stop in between, which happens as the pointer crosses the middle band.
	 */
	protected void startScrollTimer(ActionListener al) {
		if (scrollTimer != null) {
			return;
		}

		scrollTimer = new Timer(200, al);
		scrollTimer.start();
	}

	protected void stopScrollTimer() {
		if (scrollTimer != null) {
			scrollTimer.stop();
			scrollTimer = null;
		}
	}

	/**
	 * Steps back 25 pixels, clamped at 0, and stops the timer once already at the start.
	 */
	protected void onDropScrollPrev() {
		if (scrollPos == 0) {
			stopScrollTimer();
			return;
		}
		scrollPos -= 25;
		if (scrollPos < 0) {
			scrollPos = 0;
		}
		updateTabRects();
		updateImage();
		repaint();
	}

	/**
	 * Steps forward 25 pixels and stops the timer once the last tab is fully shown, or when there
	 * are no tabs.
	 */
	protected void onDropScrollNext() {
		if (tabs.size() < 1) {
			stopScrollTimer();
			return;
		}
		if (isTabVisible(tabs.size() - 1)) {
			stopScrollTimer();
			return;
		}
		scrollPos += 25;
		updateTabRects();
		updateImage();
		repaint();

	}

	/**
	 * Binds a menu item to the tab index captured when the menu was built, and selects that index
	 * when the item is chosen.
	 */
	protected class TabMenuAction implements ActionListener {
		protected DnDTabPanel panel;
		protected int index;

		public TabMenuAction(DnDTabPanel tabPanel, int index) {
			this.panel = tabPanel;
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			panel.setSelectedIndex(index);
		}
	}

	/**
	 * Lists every tab in order, the selected one as a checked item, and opens just below the menu
	 * widget.
	 */
	public void showTabMenu() {
		JPopupMenu menu = new JPopupMenu();
		if (tabs.size() >= 1) {
			int i = 0;
			for (TabItem ti : tabs) {
				TabMenuAction ma = new TabMenuAction(this, i);
				if (!ti.selected) {
					JMenuItem mi = new JMenuItem(ti.name, ti.icon);
					mi.addActionListener(ma);
					menu.add(mi);
				} else {
					JCheckBoxMenuItem mi = new JCheckBoxMenuItem(ti.name, ti.icon);
					mi.addActionListener(ma);
					menu.add(mi);
					mi.setState(true);
				}
				i++;
			}
		} else {
			JMenuItem mi = new JMenuItem("No tabs");
			menu.add(mi);
		}
		menu.show(this, menuWidget.rect.x, menuWidget.rect.y + menuWidget.rect.height);
	}

	/**
	 * Does nothing until the component is showing. Each pass scrolls half a view toward the tab,
	 * or just far enough where half a view would pass it, re-checking its updated rect.
	 * It scrolls only while the tab fits in the view, so it waits until layout sizes are valid;
	 * componentResized brings the selected tab into view then.
	 */
	public void ensureTabVisible(int index) {
		if (!isShowing() || index < 0) {
			return;
		}

		TabItem ti = tabs.get(index);
		while (!isTabVisible(index) && ti.rect.width <= tabViewRect.width) {
			if (ti.rect.x < 0) {
				scrollPrev();
			} else if (ti.rect.x < tabViewRect.width / 2) {
				// a half-view step would pass the tab's left edge, so scroll just its overflow
				scrollPos += ti.rect.x + ti.rect.width - tabViewRect.width;
				// Example: view width 300, tab at x 100 with width 250 ends at 350, so scrollPos
				// grows by 50 and the tab moves to x 50, ending exactly at 300.
				updateTabRects();
				repaint();
			} else {
				scrollNext();
			}
		}
	}

	/**
	 * Moves half a view forward unless the last tab already ends before the view's right edge; it
	 * needs at least one tab.
	 */
	public void scrollNext() {
		int page = tabViewRect.width / 2;
		TabItem ti = tabs.get(tabs.size() - 1);
		if (ti.rect.x + ti.rect.width < tabViewRect.width) {
			return;
		}
		scrollPos += page;
		updateTabRects();
		updateImage();
		repaint();
	}

	/**
	 * Moves half a view back, clamped at 0.
	 */
	public void scrollPrev() {
		scrollPos -= tabViewRect.width / 2;
		if (scrollPos < 0) {
			scrollPos = 0;
		}
		updateTabRects();
		updateImage();
		repaint();
	}

	/**
	 * Only the first widget whose rect contains the point acts; tab clicks are handled elsewhere.
	 */
	protected void mouseAction(Point pt, boolean isPopup) {
		// test if they clicked on a widget
		for (WidgetBase w : widgets) {
			if (w.rect.contains(pt)) {
				w.onAction(this, isPopup);
				break;
			}
		}
	}

	/**
	 * Clears every hover flag, then marks either the tab under the pointer or any widget under it
	 * and shows its name as the tooltip. Widget hover is reset only when no tab is hit.
	 */
	protected void mouseMovement(Point pt) {
		int index = getTabIndexFromPoint(pt);
		for (TabItem ti : tabs) {
			ti.preselected = false;
		}

		if (index <= -1) {
			setToolTipText(null);
			for (WidgetBase w : widgets) {
				w.hover = false;
				if (w.rect.contains(pt)) {
					w.hover = true;
					setToolTipText(w.name);
				}
			}
		} else {
			TabItem ti = tabs.get(index);
			ti.preselected = true;
			setToolTipText(ti.name);
		}
		repaint();
	}

	/**
	 * With tabHeight 26, y = 13 - 8 = 5 centers the 16-pixel icons; the three widgets start 2
	 * pixels in and fill 50 of the 52 pixels.
	 */
	protected void updateScrollRect() {
		// updates the scroll rect, which is used to
		// display the scroll buttons.

		int y = tabHeight / 2 - 8; // align buttons vertically
		int width = 52; // width of scroll button area on app
		scrollRect = new Rectangle(getWidth() - width, 0, width, getHeight());

		prevWidget.rect = new Rectangle(scrollRect.x + 2, y, 16, 16);
		menuWidget.rect = new Rectangle(prevWidget.rect.x + prevWidget.rect.width, y, 16, 16);
		nextWidget.rect = new Rectangle(menuWidget.rect.x + menuWidget.rect.width, y, 16, 16);
	}

	/**
	 * Must run after updateScrollRect because it uses scrollRect.width.
	 */
	protected void updateViewRect() {
		updateScrollRect();

		// the view rect is the entire width of the component less
		// the scrollRect's width
		tabViewRect = new Rectangle(0, 0, getWidth() - scrollRect.width, tabHeight);
	}

	/**
	 * Always allows the drag, whatever the point.
	 */
	protected boolean setDragTab(Point pt) {
		return true;
	}

	/**
	 * Returns the text unchanged if it fits. Otherwise it returns the longest prefix whose width
	 * plus the ellipsis stays below maxWidth, followed by "...", or "" if not even one character
	 * fits. Example: maxWidth 75, 7-pixel characters and a 21-pixel ellipsis: 7 characters give 49
	 * + 21 = 70 and are kept, the 8th would give 77, so the result is 7 characters plus "...".
	 */
	protected String getTabText(FontMetrics fm, String txt, int maxWidth) {
		int stringWidth = fm.stringWidth(txt);
		if (stringWidth > maxWidth) {
			String ellipsis = "...";
			int ellipsisWidth = fm.stringWidth(ellipsis);
			if (ellipsisWidth > maxWidth) {
				return "";
			}

			StringBuilder sb = new StringBuilder();
			int curWidth = 0;
			int i = 0;
			char nextChar;
			while (true) {
				nextChar = txt.charAt(i);
				curWidth += fm.charWidth(nextChar);
				if (curWidth + ellipsisWidth >= maxWidth) {
					break;
				}
				sb.append(nextChar);
				i++;
			}
			if (sb.length() < 1) {
				return "";
			}
			sb.append(ellipsis);
			return sb.toString();
		}
		return txt;
	}

	/**
	 * First truncates each name using the font it will be drawn in, then lays tabs out from
	 * -scrollPos with a 2-pixel gap. A tab's width is two paddings plus the close diameter plus
	 * the text width, plus another two paddings and 16 pixels when it has an icon. Each laid-out
	 * tab fires onTabItemChanged. With no tabs, rects are left as they are.
	 */
	protected void updateTabRects() {
		if (tabs.size() < 1) {
			return;
		}

		FontMetrics fmNormal = getFontMetrics(tabNormalFont);
		FontMetrics fmSelected = getFontMetrics(tabSelectedFont);
		int baseTabWidth = TabItem.padding + TabItem.padding + TabItem.closeCircleDiameter;

		// A name may take a third of the panel width, but never less than 75 pixels.
		int maxStringWidth = getWidth() / 3;
		if (maxStringWidth < 75) {
			maxStringWidth = 75;
		}
		for (TabItem ti : tabs) {
			FontMetrics fm = fmNormal;
			if (ti.selected) {
				fm = fmSelected;
			}
			ti.tabText = getTabText(fm, ti.name, maxStringWidth);
		}

		int curTabX = 0 - scrollPos;
		// Because this is 0, selected and unselected tabs get the same y and full height; a larger
		// value would lower unselected tabs by that amount.
		int topBorder = 0; // vertical offset of unselected tabs
		for (int i = 0; i < tabs.size(); i++) {
			TabItem ti = tabs.get(i);

			FontMetrics fm = fmNormal;
			int height = tabHeight - topBorder;
			int y = topBorder;
			if (ti.selected) {
				fm = fmSelected;
				y = 0;
				height += topBorder;
			}
			int stringWidth = fm.stringWidth(ti.tabText);
			int tabWidth = baseTabWidth + stringWidth;
			if (ti.icon != null) {
				tabWidth += TabItem.padding + 16 + TabItem.padding;
			}
			ti.calcRects(curTabX, y, tabWidth, height);
			curTabX += tabWidth + 2;

			for (DnDTabPanelListener l : listeners) {
				l.onTabItemChanged(ti);
			}
		}
	}

	/**
	 * Paints one tab into the off-screen image: gradient body, outline when selected, icon, text,
	 * close image, a dark overlay for tabs neither selected nor hovered, and a dashed ring for
	 * focus. Changed paint, composite and stroke are restored afterwards.
	 */
	protected void drawTab(Graphics2D ig, TabItem ti) {

		int x = ti.rect.x;
		int y = ti.rect.y;
		int width = ti.rect.width;
		int height = ti.rect.height;

		ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Composite originalComposite = ig.getComposite();
		AlphaComposite alphaComposite = null;
		Paint originalPaint = ig.getPaint();
		GradientPaint gradient = null;

		// draw the tab background
		if (ti.selected) {
			ig.setFont(tabSelectedFont);
			gradient = new GradientPaint(ti.rect.x, ti.rect.y, ti.bgColor, ti.rect.x + ti.rect.width, ti.rect.y + ti.rect.height,
					Color.white);

		} else {
			ig.setFont(tabNormalFont);
			// The gradient's white end lies 50 pixels beyond the rect, so unselected tabs show
			// less white.
			gradient = new GradientPaint(ti.rect.x, ti.rect.y, ti.bgColor, ti.rect.x + ti.rect.width + 50, ti.rect.y + ti.rect.height + 50,
					Color.white);
		}
		ig.setPaint(gradient);
		// The body is drawn 10 pixels taller than the image, so its lower rounded corners are
		// clipped off and the tab's bottom stays square.
		ig.fillRoundRect(x, y, width, height + 10, 10, 10);
		ig.setPaint(originalPaint);

		ig.setColor(Color.black);

		if (ti.selected) {
			ig.drawRoundRect(x, y, width, height + 10, 10, 10);
		}

		if (ti.selected) {
			gradient = new GradientPaint(ti.rect.x, ti.rect.y, Color.orange, ti.rect.x + ti.rect.width, ti.rect.y + ti.rect.height, ti.bgColor);
			ig.setPaint(gradient);
		}

		if (ti.icon != null) {
			// draw the icon with the original composite
			ig.setComposite(originalComposite);
			int iconY = ti.iconRect.y;

			ti.icon.paintIcon(this, ig, ti.iconRect.x, iconY);
		}

		// draw the font
		FontMetrics fm = ig.getFontMetrics();
		int fontHeight = fm.getAscent() + fm.getDescent();
		int stringX = ti.rect.x + TabItem.padding + TabItem.padding;
		// Text is centered on tabHeight rather than on the rect's own height.
		int stringY = ti.rect.y + tabHeight / 2 - fontHeight / 2 + fm.getAscent();
		if (ti.icon != null) {
			// there's an icon: stringX = icon's x + icon's width + 2 padding
			stringX = ti.iconRect.x + ti.iconRect.width + TabItem.padding + TabItem.padding;
		}
		ig.setColor(SystemColor.black);
		ig.drawString(ti.tabText, stringX, stringY);

		// draw the close 'X'
		Point mouse = getMousePosition();
		Image closeImage = iconNormalClose;
		// am I hovering over the closeCircle?
		if (mouse != null && ti.closeCircle.contains(mouse.x, mouse.y) && dropIndex < 0) {
			// yep
			closeImage = iconHoverClose;
		}

		// The close image is drawn at 40% opacity.
		alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
		ig.setComposite(alphaComposite);
		ig.drawImage(closeImage, (int) ti.closeCircle.getX(), (int) ti.closeCircle.getY(), (int) ti.closeCircle.getWidth(),
				(int) ti.closeCircle.getHeight(), null);
		ig.setComposite(originalComposite);

		// darken the background of unselected tabs
		if (!ti.selected && !ti.preselected) {
			float alphaLevel = 0.2f;
			alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaLevel);
			ig.setComposite(alphaComposite);
			ig.setColor(SystemColor.black);
			ig.fillRoundRect(x, y, width, height + 10, 10, 10);
			ig.setComposite(originalComposite);
		}

		// draw focus
		if (ti.selected && isFocusOwner()) {
			Stroke origStroke = ig.getStroke();

			float[] dash1 = { 2.0f };
			BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
			ig.setStroke(dashed);
			ig.drawRoundRect(ti.rect.x + 2, ti.rect.y + 2, ti.rect.width - 4, ti.rect.height - 6, 10, 10);
			ig.setStroke(origStroke);
		}
	}

	/**
	 * Rebuilt on every paint; the background fill covers every pixel because the image has no
	 * alpha.
	 */
	protected void updateImage() {
		image = new BufferedImage(getWidth(), tabHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D ig = image.createGraphics();
		ig.setColor(getBackground());
		ig.fillRect(0, 0, image.getWidth(), image.getHeight());

		// draw tabs
		for (TabItem ti : tabs) {
			drawTab(ig, ti);
		}
		ig.dispose();
	}

	/**
	 * Draws the marker centered on the chosen tab edge at the bottom, pulling x below 1 to 2 so it
	 * stays near the left edge. Arrows at 70% opacity appear only at ends where a tab is hidden.
	 */
	protected void drawDropTarget(Graphics2D g) {
		if (dropIndex < 0) {
			return;
		}

		// draw the drop target marker at the tab's edge
		int x = 0;
		if (tabs.size() < 1) {
			// no tabs, draw near the left edge
			x = 5;
		} else {
			TabItem ti = getTab(dropIndex);
			if (dropBefore) {
				x = ti.rect.x;
			} else {
				x = ti.rect.x + ti.rect.width;
			}
		}

		if (x < 1) {
			x = 2;
		}
		g.drawImage(dropTarget.getImage(), x - dropTarget.getIconWidth() / 2, getHeight() - dropTarget.getIconHeight(), this);

		// draw the drop scroll buttons
		if (tabs.size() < 1) {
			return;
		}

		Composite originalComposite = g.getComposite();
		AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
		g.setComposite(alphaComposite);

		if (!isTabVisible(0)) {
			g.drawImage(dropScrollPrev.getImage(), 0, getHeight() / 2 - dropScrollPrev.getIconHeight() / 2, this);
		}
		if (!isTabVisible(tabs.size() - 1)) {
			g.drawImage(dropScrollNext.getImage(), tabViewRect.x + tabViewRect.width - dropScrollNext.getIconWidth(), getHeight() / 2
					- dropScrollNext.getIconHeight() / 2, this);
		}
		g.setComposite(originalComposite);
	}

	/**
	 * Widgets show only when tabs overflow or the strip is scrolled; the scroll area is filled
	 * with the background first to hide tabs beneath it.
	 */
	protected void drawScrollWidget(Graphics2D g) {
		if (tabs.size() < 1) {
			return;
		}
		TabItem ti = tabs.get(tabs.size() - 1);
		if (ti.rect.x + ti.rect.width < tabViewRect.width && scrollPos == 0) {
			return;
		}

		g.setColor(getBackground());
		g.fillRect(scrollRect.x, scrollRect.y, scrollRect.width, scrollRect.height);
		for (WidgetBase w : widgets) {
			w.draw(g);
		}
	}

	/**
	 * Layers are the tab image, the scroll widgets, the bottom line, then the drop marker on top.
	 * With a selection, a 2-pixel band in that tab's gradient plus a black line broken beneath the
	 * tab joins the tab to the band; with none, a single black line is drawn.
	 */
	@Override
	public void paint(Graphics g) {
		updateImage();
		g.drawImage(image, 0, 0, null);
		Color baseColor = Color.black;
		int index = getSelectedIndex();
		TabItem ti = null;
		if (index > -1) {
			ti = getTab(index);
			baseColor = ti.bgColor;
		}

		drawScrollWidget((Graphics2D) g);

		g.setColor(baseColor);

		Graphics2D rg = (Graphics2D) g;
		if (ti != null) {
			// repaint background
			Paint gradient = ti.getGradient();
			rg.setPaint(gradient);
			g.fillRect(0, getHeight() - 2, getWidth(), 2);

			rg.setColor(Color.black);

			// drawline
			g.drawLine(0, getHeight() - 2, ti.rect.x, getHeight() - 2);
			g.drawLine(ti.rect.x + ti.rect.width, getHeight() - 2, getWidth(), getHeight() - 2);
		} else {
			rg.setColor(Color.black);

			// drawline
			g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		}

		drawDropTarget((Graphics2D) g);
	}
}
