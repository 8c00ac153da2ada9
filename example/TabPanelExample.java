/*
 * Builds a demo window on the Swing event thread with two tab panels, an empty gap panel between
 * them and a filler panel at the bottom. panel() makes each DnDTabPanel with a printing listener,
 * and show() fills, lays out and selects a tab in each. Any setup exception is printed and ends
 * the process with status 1.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rlink.controls.dndTabPanel.DnDTabPanel;
import rlink.controls.dndTabPanel.DnDTabPanelListener;
import rlink.controls.dndTabPanel.TabItem;

/**
 * One window with two tab panels stacked, the upper one overflowing. Every listener callback is
 * printed with the panel and the tab's name.
 */
public class TabPanelExample {
	public static void main(String[] args) {
		// Swing components are built and shown on the event thread, so all of show() runs inside
		// invokeLater.
		SwingUtilities.invokeLater(() -> {
			try {
				show();
			} catch (Exception ex) {
				ex.printStackTrace();
				System.exit(1);
			}
		});
	}

	static void show() throws Exception {
		DnDTabPanel upper = panel("upper");
		String[] names = { "Inbox", "Drafts", "A tab with a rather long name that gets shortened", "Sent", "Archive",
				"Spam", "Trash", "Notes", "Calendar", "Contacts", "Tasks" };
		for (int i = 0; i < names.length; i++) {
			// i always equals the current tab count, so each tab is appended. Even indexes get an
			// icon with hue i/11, and multiples of 3 get orange, the rest cyan: i 3 has no icon
			// and is orange, i 4 has an icon and is cyan.
			upper.addTab(i, names[i], i % 2 == 0 ? icon(Color.getHSBColor(i / 11f, 0.6f, 0.9f)) : null,
					i % 3 == 0 ? Color.orange : Color.cyan, "data of " + names[i]);
		}
		DnDTabPanel lower = panel("lower");
		lower.addTab(0, "One", icon(Color.pink), Color.green, "data of One");
		lower.addTab(1, "Two", null, Color.yellow, "data of Two");
		lower.addTab(2, "Three", icon(Color.magenta), Color.lightGray, "data of Three");

		JPanel content = new JPanel();
		// DnDTabPanel caps its maximum height at tabHeight, so in this vertical box the trailing
		// plain JPanel takes the spare height.
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.add(upper);
		JPanel gap = new JPanel(); // empty area, where no panel is
		gap.setPreferredSize(new Dimension(100, 80));
		content.add(gap);
		content.add(lower);
		content.add(new JPanel());

		JFrame frame = new JFrame("DnDTabPanel example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(content);
		frame.setSize(640, 240);
		// Selected before setVisible, so ensureTabVisible returns early, but listeners still fire,
		// and the layout reports onTabItemChanged for every tab.
		upper.setSelectedIndex(0);
		lower.setSelectedIndex(1);
		frame.setVisible(true);
	}

	static DnDTabPanel panel(final String panelName) throws Exception {
		DnDTabPanel panel = new DnDTabPanel();
		panel.addTabListener(new DnDTabPanelListener() {
			public void onTabSelected(TabItem tab) {
				print("onTabSelected", tab);
			}

			public void onTabItemChanged(TabItem tab) {
				print("onTabItemChanged", tab);
			}

			public void onTabRemoved(TabItem tab) {
				print("onTabRemoved", tab);
			}

			void print(String callback, TabItem tab) {
				// tab is null after setSelectedIndex(-1), printed as "(none)".
				System.out.println(panelName + ": " + callback + " " + (tab == null ? "(none)" : tab.name));
			}
		});
		return panel;
	}

	/** A plain flat-coloured 16 px icon. */
	static ImageIcon icon(Color color) {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		return new ImageIcon(image);
	}
}
