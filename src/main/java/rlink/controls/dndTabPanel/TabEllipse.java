/*
 * Ellipse2D.Double subtype, declared Serializable, adding no members.
 */
package rlink.controls.dndTabPanel;

import java.awt.geom.Ellipse2D;
import java.io.Serializable;

@SuppressWarnings("serial")
public class TabEllipse extends Ellipse2D.Double implements Serializable{}
