package rlink.controls.dndTabPanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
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
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

/**
 * Tab strip painted into an offscreen image, scrollable horizontally, whose tabs can be moved
 * between panels by drag and drop. The scroll widgets sit at the right edge.
 */
public class DnDTabPanel extends JPanel implements DragGestureListener, ComponentListener,
		FocusListener, KeyListener {
	protected BufferedImage image;

	protected class StringLengthComparator implements Comparator<TabItem> {
		public int compare(TabItem t1, TabItem t2) {
			// Orders tabs by ascending name length.
			Integer s1Len = new Integer(t1.name.length());
			return s1Len.compareTo(t2.name.length());
		}
	}

	protected ArrayList<TabItem> tabs = new ArrayList<TabItem>();
	protected int tabHeight = 26;

	protected Image iconNormalClose;
	protected Image iconHoverClose;

	// scroll data
	protected Image iconPrev;
	protected Image iconMenu;
	protected Image iconNext;
	protected Rectangle tabViewRect;
	protected Rectangle scrollRect;
	protected ArrayList<WidgetBase> widgets = new ArrayList<WidgetBase>();
	protected PrevWidget prevWidget = new PrevWidget();
	protected MenuWidget menuWidget = new MenuWidget();
	protected NextWidget nextWidget = new NextWidget();
	// scrollPos represents the amount of pixels scrolled
	protected int scrollPos = 0;

	protected Timer scrollTimer = null;

	// drag data
	protected BufferedImage dragImage;
	protected TabItem dragTab;
	protected int dragIndex;
	// dropIndex is negative if not dropping
	protected int dropIndex = -1;
	protected boolean dropBefore = true;
	protected ImageIcon dropTarget;
	protected ImageIcon dropScrollPrev;
	protected ImageIcon dropScrollNext;

	protected Font tabSelectedFont;
	protected Font tabNormalFont;

	protected ArrayList<DnDTabPanelListener> listeners = new ArrayList<DnDTabPanelListener>();

	/**
	 * The width is still 0 here, so tabViewRect starts with a negative width (0 - 52) until
	 * componentResized recomputes it.
	 */
	public DnDTabPanel() throws Exception {
		TabMouseListener l = new TabMouseListener();
		l.panel = this;
		addMouseListener(l);
		addMouseMotionListener(l);

		setTransferHandler(new TabTransferHandler());
		TabDropTargetListener dropTargetListener = new TabDropTargetListener();
		dropTargetListener.panel = this;
		setDropTarget(new DropTarget(this, dropTargetListener));

		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);

		ImageIcon ii = TabUtils.getAppIcon("DnDTabControl/normalClose.png", 16);
		iconNormalClose = ii.getImage();
		ii = TabUtils.getAppIcon("DnDTabControl/hoverClose.png", 16);
		iconHoverClose = ii.getImage();
		dropTarget = TabUtils.getAppIcon("DnDTabControl/dropTarget.png", 16);
		dropScrollNext = TabUtils.getAppIcon("DnDTabControl/dropScrollNext.png", tabHeight);
		dropScrollPrev = TabUtils.getAppIcon("DnDTabControl/dropScrollPrev.png", tabHeight);

		widgets.add(prevWidget);
		widgets.add(menuWidget);
		widgets.add(nextWidget);

		addComponentListener(this);
		addFocusListener(this);
		addKeyListener(this);
		setFocusable(true);
		updateViewRect();

		Font curFont = getFont();
		tabNormalFont = new Font("Lucida Console ", Font.PLAIN, curFont.getSize());
		tabSelectedFont = new Font("Lucida Console ", Font.BOLD, curFont.getSize());

		// The height is fixed at tabHeight, while the width may stretch.
		setPreferredSize(new Dimension(100, tabHeight));
		setMaximumSize(new Dimension(100000, tabHeight));
	}

	public void addTabListener(DnDTabPanelListener l) {
		listeners.add(l);
	}

	public void removeTabListener(DnDTabPanelListener l) {
		listeners.remove(l);
	}

	// drag&drop management

	public void dragGestureRecognized(DragGestureEvent e) {
		// Uses the current pointer position rather than the gesture origin. Without a pointer or a
		// tab under it, no drag starts.
		Point pt = getMousePosition();
		if (pt == null)
			return;
		dragIndex = getTabIndexFromPoint(pt);
		if (dragIndex < 0)
			return;
		TabItem ti = getTab(dragIndex);
		dragTab = ti;
		if (ti == null)
			return;
		TabTransferable transferable = new TabTransferable();
		transferable.initialize(ti);

		// temporarily lay out the tab unselected at the origin for the drag image
		int x = ti.rect.x;
		int y = ti.rect.y;
		boolean selected = ti.selected;

		ti.selected = false;
		ti.calcRects(0, 0, ti.rect.width, ti.rect.height);

		// insert into image
		dragImage = new BufferedImage(ti.rect.width, ti.rect.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dragImage.createGraphics();
		drawTab(g, ti);
		g.setColor(Color.black);
		g.drawRect(0, 0, dragImage.getWidth() - 1, dragImage.getHeight() - 1);

		// put everything back
		ti.calcRects(x, y, ti.rect.width, ti.rect.height);
		ti.selected = selected;

		TabDragSourceListener sourceListener = new TabDragSourceListener();
		sourceListener.panel = this;

		// without drag image support, show the tab image as a custom cursor
		if (!DragSource.isDragImageSupported()) {

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension size = toolkit.getBestCursorSize(ti.rect.width, ti.rect.height);

			int w = size.width;
			// The tab is scaled to the cursor width, keeping its aspect ratio. For example, a
			// 120x26 tab on a 32x32 cursor gives factor 0.267 and a height of 6.
			float factor = (float) size.width / (float) dragImage.getWidth();
			int h = (int) (factor * (float) dragImage.getHeight());

			BufferedImage cursorImage = new BufferedImage(size.width, size.height,
					BufferedImage.TYPE_INT_ARGB);

			Graphics2D cg = cursorImage.createGraphics();

			Composite originalComposite = cg.getComposite();
			// SRC with alpha 0 clears every pixel to fully transparent, so the area the scaled tab
			// leaves uncovered shows through.
			cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.0f));
			cg.fillRect(0, 0, size.width, size.height);
			cg.setComposite(originalComposite);

			cg.drawImage(dragImage, 0, 0, w, h, this);

			Cursor c = toolkit.createCustomCursor(cursorImage, new Point(0, 0), ti.name);

			e.getDragSource().startDrag(e, c, transferable, sourceListener);

			return;
		}

		e.getDragSource().startDrag(e, null, dragImage, new Point(5, ti.rect.height), transferable,
				sourceListener);
	}

	protected void resetDragState() {
		dragIndex = -1;
		dragTab = null;
		dragImage = null;
		dropIndex = -1;
		dropBefore = true;
	}

	/**
	 * Runs on the source panel. A successful move removes the dragged tab here, reselects the
	 * first tab if the selection left, and only then notifies listeners. The drag state is reset
	 * on failure too.
	 */
	public void dragEnd(boolean success) {
		if (success) {
			tabs.remove(dragTab);
			int selIndex = getSelectedIndex();
			// select the first tab if the selected one was dragged away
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

	// actual drop on this panel
	public void drop(TabItem ti) {
		int indexIncrement = 0;
		if (!dropBefore)
			indexIncrement = 1;

		int selIndex = dropIndex + indexIncrement;
		tabs.add(selIndex, ti);
		setSelectedIndex(selIndex, true);
	}

	// called while dragging over us
	public void dragging() {
		Point pt = getMousePosition();

		if (pt == null) {
			dropIndex = -1;
			if (scrollTimer != null) {
				scrollTimer.stop();
				scrollTimer = null;
			}
			repaint();
			return;
		}

		dropIndex = getTabIndexFromPoint(pt);
		// dropped on empty space?
		if (dropIndex < 0) {
			dropIndex = 0;
			if (tabs.size() > 0)
				dropIndex = tabs.size() - 1;
		}
		if (tabs.size() > 0) {
			TabItem ti = getTab(dropIndex);
			if (pt.x - ti.rect.x < ti.rect.width / 2) {
				dropBefore = true;
			} else {
				dropBefore = false;
			}
		}

		// Edge zones as wide as the scroll icons start auto-scrolling. startScrollTimer ignores
		// repeat calls, so the many dragging() calls never stack timers.
		if (pt.x < dropScrollPrev.getIconWidth()) {
			startScrollTimer(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onDropScrollPrev();
				}
			});

		} else if (pt.x > tabViewRect.width - dropScrollNext.getIconWidth()) {
			startScrollTimer(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onDropScrollNext();
				}
			});
		} else {
			stopScrollTimer();
		}

		repaint();
	}

	protected void startScrollTimer(ActionListener al) {
		if(scrollTimer != null)
			return;
		// Fires every 200 ms, and each tick scrolls 25 px, giving 125 px per second.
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
	 * Stops its own timer once scrolled fully to the start.
	 */
	protected void onDropScrollPrev() {
		if (scrollPos == 0) {
			stopScrollTimer();
			return;
		}
		scrollPos -= 25;
		if (scrollPos < 0)
			scrollPos = 0;
		updateTabRects();
		updateImage();
		repaint();
	}

	/**
	 * Stops its own timer once the last tab is fully visible.
	 */
	protected void onDropScrollNext() {
		if (tabs.size() < 1) {
			stopScrollTimer();
			return;			
		}
		if(isVisible(tabs.size()-1)) {
			stopScrollTimer();
			return;
		}
		scrollPos += 25;
		updateTabRects();
		updateImage();
		repaint();
	}

	/**
	 * The new tab is not selected. index must be between 0 and the tab count.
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
		if(index < 0)
			return null;
		return getTab(index);
	}
	
	/**
	 * Index -1 clears the selection and listeners receive null. Rects are recomputed before
	 * ensureTabVisible because the selected tab uses the bold font and so its width can change.
	 * Listeners are notified even when the selection did not change.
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
		if (index > -1) {
			ensureTabVisible(index);
		}
		if (repaint) {
			repaint();
		}

		TabItem ti = null;
		if (index > -1)
			ti = getTab(index);

		for (DnDTabPanelListener l : listeners) {
			l.onTabSelected(ti);
		}

	}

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
	 * Points outside tabViewRect never hit a tab, so tabs scrolled under the scroll widgets cannot
	 * be clicked.
	 */
	public int getTabIndexFromPoint(Point pt) {
		int index = 0;
		if (!tabViewRect.contains(pt))
			return -1;
		for (TabItem ti : tabs) {
			if (ti.rect.contains(pt)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public TabItem getTab(int index) {
		return tabs.get(index);
	}

	/**
	 * Reselection happens before notification, so listeners get onTabSelected before onTabRemoved.
	 */
	public void removeTab(int index) {
		TabItem ti = getTab(index);
		tabs.remove(index);
		updateTabRects();
		// select the first tab if the selected one was removed
		if (getSelectedIndex() < 0 && tabs.size() > 0 ) {
			setSelectedIndex(0, false);
		}

		repaint();
		for (DnDTabPanelListener l : listeners) {
			l.onTabRemoved(ti);
		}
	}

	protected class TabMenuAction implements ActionListener {
		protected DnDTabPanel panel;
		protected int index;

		public TabMenuAction(DnDTabPanel panel, int index) {
			this.panel = panel;
			this.index = index;
		}

		public void actionPerformed(ActionEvent e) {
			panel.setSelectedIndex(index);
		}

	}

	/**
	 * Each item selects by the position captured when the menu was built.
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
		}
		else {
			JMenuItem mi = new JMenuItem("No tabs");
			menu.add(mi);
		}
		menu.show(this, menuWidget.rect.x, menuWidget.rect.y + menuWidget.rect.height);

	}

	/**
	 * Visible means the tab lies fully inside the view horizontally.
	 */
	public boolean isVisible(int index) {
		TabItem ti = tabs.get(index);
		if ((ti.rect.x + ti.rect.width > tabViewRect.width) || (ti.rect.x < 0))
			return false;
		return true;

	}

	/**
	 * Does nothing while not showing, because layout sizes are not valid yet.
	 */
	public void ensureTabVisible(int index) {
		if (!isShowing()) {
			return;
		}
		TabItem ti = tabs.get(index);
		while (!isVisible(index)) {
			// scroll until visible
			if (ti.rect.x < 0) {
				scrollPrev();
			} else {
				scrollNext();
			}
		}
	}

	/**
	 * Scrolls half a view width, but not when the last tab already ends inside the view.
	 */
	public void scrollNext() {
		int page = tabViewRect.width / 2;
		// check if last item is already visible
		TabItem ti = tabs.get(tabs.size() - 1);
		if (ti.rect.x + ti.rect.width < tabViewRect.width)
			return;
		scrollPos += page;
		updateTabRects();
		updateImage();
		repaint();
	}

	public void scrollPrev() {
		scrollPos -= (tabViewRect.width / 2);
		if (scrollPos < 0)
			scrollPos = 0;
		updateTabRects();
		updateImage();
		repaint();
	}

	protected void mouseAction(Point pt, boolean isPopup) {
		for (WidgetBase w : widgets) {
			if (w.rect.contains(pt)) {
				w.onAction(this, isPopup);
				break;
			}
		}

	}

	/**
	 * At most one tab is marked preselected. The tooltip is the hovered widget's name, or none.
	 */
	protected void mouseMovement(Point pt) {
		int index = getTabIndexFromPoint(pt);
		for (TabItem ti : tabs) {
			ti.preselected = false;
		}
		if (index > -1) {
			tabs.get(index).preselected = true;
		}
		setToolTipText(null);

		for (WidgetBase w : widgets) {
			w.hover = false;
			if (w.rect.contains(pt)) {
				w.hover = true;
				setToolTipText(w.name);
			}
		}

		repaint();
	}

	/**
	 * The scroll area is 52 px wide: three 16 px widgets plus 2 px on each side. With tabHeight
	 * 26, the widgets are centred at y = 5.
	 */
	protected void updateScrollRect() {
		int y = tabHeight / 2 - 8;
		int width = 16 * 3 + 4;
		scrollRect = new Rectangle(getWidth() - width, 0, width, getHeight());
		prevWidget.rect = new Rectangle(scrollRect.x + 2, y, 16, 16);
		menuWidget.rect = new Rectangle(prevWidget.rect.x + prevWidget.rect.width, y, 16, 16);
		nextWidget.rect = new Rectangle(menuWidget.rect.x + menuWidget.rect.width, y, 16, 16);
	}

	protected void updateViewRect() {
		updateScrollRect();
		tabViewRect = new Rectangle(0, 0, getWidth() - scrollRect.width, tabHeight);
	}

	protected boolean setDragTab(Point pt) {

		return true;

	}

	/**
	 * Returns txt unchanged if it fits. Otherwise it keeps whole characters while their width plus
	 * "..." stays below maxWidth. If not even one character fits, or "..." alone is too wide, it
	 * returns "".
	 */
	protected String getTabText(FontMetrics fm, String txt, int maxWidth) {
		int stringWidth = fm.stringWidth(txt);
		if (stringWidth > maxWidth) {

			String ellipsis = "...";
			int ellipsisWidth = fm.stringWidth(ellipsis);

			if (ellipsisWidth > maxWidth)
				return "";

			StringBuilder sb = new StringBuilder();

			int curWidth = 0;
			int i = 0;
			while (true) {
				char nextChar = txt.charAt(i);
				curWidth += fm.charWidth(nextChar);
				if (curWidth + ellipsisWidth >= maxWidth)
					break;
				sb.append(nextChar);
				i += 1;
			}
			if (sb.length() < 1)
				return "";
			sb.append(ellipsis);

			return sb.toString();
		}
		return txt;
	}

	/**
	 * Lays tabs out left to right starting at -scrollPos with a 2 px gap. The base width is four
	 * paddings, a 16 px icon and the close circle, plus the possibly shortened text width. Every
	 * tab fires onTabItemChanged on each layout. An empty list leaves everything untouched.
	 */
	protected void updateTabRects() {

		if (tabs.size() < 1)
			return;

		FontMetrics fmNormal = this.getFontMetrics(tabNormalFont);
		FontMetrics fmSelected = this.getFontMetrics(tabSelectedFont);

		// tab subrects (left to right): the actual icon, the tab string and the close circle

		// approximate the tab width without strings:
		int baseTabWidth = TabItem.padding + 16 + TabItem.padding + TabItem.padding
				+ TabItem.padding + TabItem.closeCircleDiameter;

		// shorten strings that are longer than 1/3 the panel width
		// but don't allow it to get less than 75 pixels

		int maxStringWidth = this.getWidth() / 3;
		if (maxStringWidth < 75)
			maxStringWidth = 75;

		for (TabItem ti : tabs) {
			FontMetrics fm = fmNormal;
			if (ti.selected) {
				fm = fmSelected;
			}
			ti.tabText = getTabText(fm, ti.name, maxStringWidth);
		}
		
		int curTabX = 0 - scrollPos;
		int topBorder = 0;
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
			ti.calcRects(curTabX, y, tabWidth, height);
			curTabX += tabWidth + 2;
			for (DnDTabPanelListener l : listeners) {
				l.onTabItemChanged(ti);
			}
		}

	}

	/**
	 * Fills down to height + 10 so the rounded bottom corners fall below the tabHeight-high image
	 * and are cut off, leaving a square bottom edge. ti.icon must not be null, since paintIcon is
	 * called on it unconditionally.
	 */
	protected void drawTab(Graphics2D ig, TabItem ti) {
		int x = ti.rect.x;
		int y = ti.rect.y;
		int width = ti.rect.width;
		int height = ti.rect.height;

		ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// background with gradient
		Composite originalComposite = ig.getComposite();
		AlphaComposite alphaComposite = null;
		Paint originalPaint = ig.getPaint();
		GradientPaint gradient = null;
		if (ti.selected) {
			ig.setFont(tabSelectedFont);

			gradient = new GradientPaint(ti.rect.x, ti.rect.y, ti.bgColor, ti.rect.x + ti.rect.width,
					ti.rect.y + ti.rect.height, Color.white);
		}
		else {
			ig.setFont(tabNormalFont);
			gradient = new GradientPaint(ti.rect.x, ti.rect.y, ti.bgColor, ti.rect.x + ti.rect.width
					+50, ti.rect.y + ti.rect.height + 50, Color.white);
		}
		ig.setPaint(gradient);
		ig.fillRoundRect(x, y, width, height + 10, 10, 10);
		ig.setPaint(originalPaint);

		// black border for the selected tab
		ig.setColor(Color.black);
		
		if (ti.selected) {
			ig.drawRoundRect(x, y, width, height + 10, 10, 10);
		}

		if (ti.selected) {

			gradient = new GradientPaint(ti.rect.x, ti.rect.y, Color.orange, ti.rect.x
					+ ti.rect.width, ti.rect.y + ti.rect.height, ti.bgColor);
			ig.setPaint(gradient);
			
		}

		ig.setComposite(originalComposite);

		int iconY = ti.iconRect.y;
		ti.icon.paintIcon(this, ig, ti.iconRect.x, iconY);

		// draw text
		FontMetrics fm = ig.getFontMetrics();
		int fontHeight = fm.getAscent() + fm.getDescent();
		int stringX = ti.iconRect.x + ti.iconRect.width + TabItem.padding + TabItem.padding;
		// Centres the text vertically within tabHeight, not within the tab's own rect height.
		int stringY = ti.rect.y + tabHeight / 2 - fontHeight / 2 + fm.getAscent();
		ig.setColor(SystemColor.black);
		ig.drawString(ti.tabText, stringX, stringY);

		Point mouse = getMousePosition();
		Image closeImage = iconNormalClose;
		if (mouse != null) {
			if (ti.closeCircle.contains(mouse.x, mouse.y)) {
				// are we not dragging?
				if (dropIndex < 0) {
					closeImage = iconHoverClose;
				}
			}
		}

		alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
		ig.setComposite(alphaComposite);
		ig.drawImage(closeImage, (int) ti.closeCircle.getX(), (int) ti.closeCircle.getY(),
				(int) ti.closeCircle.getWidth(), (int) ti.closeCircle.getHeight(), null);
		ig.setComposite(originalComposite);

		// roll over colors
		if (!ti.selected) {
			// Unselected tabs are darkened by 20%, and the hovered one only by 10%, so it looks
			// lighter.
			float alphaLevel = 0.2f;
			if (ti.preselected) {
				alphaLevel = 0.1f;
			}
			alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaLevel);
			ig.setComposite(alphaComposite);
			ig.setColor(SystemColor.black);
			ig.fillRoundRect(x, y, width, height + 10, 10, 10);
			ig.setComposite(originalComposite);
		}

		// draw focus rectangle
		if (ti.selected && isFocusOwner()) {
			Stroke origStroke = ig.getStroke();
			float[] dash1 = { 2f };
			BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
					10.0f, dash1, 0.0f);
			ig.setStroke(dashed);
			ig.drawRoundRect(ti.rect.x + 2, ti.rect.y + 2, ti.rect.width - 4, ti.rect.height - 6,
					10, 10);

			ig.setStroke(origStroke);
		}

	}

	protected void updateImage() {
		image = new BufferedImage(getWidth(), tabHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D ig = image.createGraphics();
		ig.setColor(getBackground());
		ig.fillRect(0, 0, image.getWidth(), image.getHeight());
		for (TabItem ti : tabs) {
			drawTab(ig, ti);
		}
	}

	/**
	 * x is clamped to at least 2 so a marker at the left edge is not cut off. The scroll arrows
	 * appear only when the tab at that end is out of view.
	 */
	protected void drawDropTarget(Graphics2D g) {
		if (dropIndex < 0)
			return;
		int x = 0;
		if (tabs.size() < 1) {
			x = 5;
		} else {
			TabItem ti = getTab(dropIndex);
			if (dropBefore) {
				x = ti.rect.x;
			} else {
				x = ti.rect.x + ti.rect.width;
			}
		}
		if (x < 1)
			x = 2;
		g.drawImage(dropTarget.getImage(), x - dropTarget.getIconWidth() / 2, getHeight()
				- dropTarget.getIconHeight(), this);
		if(tabs.size() < 1) 
			return;
		// draw arrow signs
		Composite originalComposite = g.getComposite(); 
		AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f); 
		g.setComposite(alphaComposite);
		
		if(!isVisible(0)) {
			
			g.drawImage(dropScrollPrev.getImage(), 0, getHeight() / 2 - dropScrollPrev.getIconHeight() / 2, this);
		}
		if(!isVisible(tabs.size() - 1)) {
			g.drawImage(dropScrollNext.getImage(), tabViewRect.x + tabViewRect.width - dropScrollNext.getIconWidth(), getHeight() / 2 - dropScrollNext.getIconHeight() / 2, this);
		}
		g.setComposite(originalComposite);
	}

	protected void drawScrollWidget(Graphics2D g) {
		if (tabs.size() < 1)
			return;
		// check if last is partly invisible and could be scrolled
		TabItem ti = tabs.get(tabs.size() - 1);
		// The scroll widgets are hidden while every tab fits and nothing is scrolled.
		if (ti.rect.x + ti.rect.width < tabViewRect.width && scrollPos == 0)
			return;

		g.setColor(getBackground());
		g.fillRect(scrollRect.x, scrollRect.y, scrollRect.width, scrollRect.height);

		for (WidgetBase w : widgets) {
			w.draw(g);
		}
	}

	/**
	 * Rebuilds the whole tab image on every paint. The bottom line is drawn in the selected tab's
	 * gradient, with black lines on both sides that leave a gap under the selected tab.
	 */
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

		// draw line at bottom
		g.setColor(baseColor);

		Graphics2D rg = (Graphics2D) g;

		if (ti != null) {
			Paint gradient = ti.getGradient();
			rg.setPaint(gradient);
			g.fillRect(0, getHeight() - 2, getWidth(), 2);

			// draw borderlines
			rg.setColor(Color.black);
			// left-hand side
			g.drawLine(0, getHeight() - 2, ti.rect.x, getHeight() - 2);

			// right-hand side
			g.drawLine(ti.rect.x + ti.rect.width, getHeight() - 2, getWidth(), getHeight() - 2);
		}
		else {
			rg.setColor(Color.black);
			g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		}

		// draw drop target
		drawDropTarget((Graphics2D) g);

	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * The view rect must be updated first, because tab layout and text shortening depend on the
	 * width.
	 */
	public void componentResized(ComponentEvent e) {
		updateViewRect();
		updateTabRects();
		int index = getSelectedIndex();
		if (index < 0)
			return;
		ensureTabVisible(index);
		repaint();
	}

	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void focusGained(FocusEvent arg0) {
		repaint();

	}

	@Override
	public void focusLost(FocusEvent arg0) {
		repaint();
	}

	/**
	 * Any key selects the first tab when none is selected. Left and Right stop at the ends, and
	 * Space removes the selected tab.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int selIndex = getSelectedIndex();
		if (selIndex < 0) {
			if (tabs.size() < 1)
				return;
			setSelectedIndex(0);
			return;
		}
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			if (selIndex < 1)
				return;
			setSelectedIndex(selIndex - 1);
			break;
		case KeyEvent.VK_RIGHT:
			int nextIndex = selIndex + 1;
			if (nextIndex >= tabs.size())
				return;
			setSelectedIndex(nextIndex);
			break;
		case KeyEvent.VK_SPACE:
			removeTab(selIndex);
			break;
		}

	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

}
