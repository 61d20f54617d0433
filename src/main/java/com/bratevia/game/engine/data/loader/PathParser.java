/*
 * Builds a PathData from a path XML element. Scalar tags give its id, type and a loop count, and
 * each move child adds one Vector3Data to the points list in the order the moves appear. Each move
 * reads its t, x and y values with getFloat, so missing or unparseable values become 0.
 */
package com.bratevia.game.engine.data.loader;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.PathData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.engine.data.spec.anim.Vector3Data;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class PathParser extends XmlLoader {

	public PathParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}
	
	/**
	 * A null element gives null. Otherwise the result is a PathData whose point count equals the
	 * number of move tags.
	 */
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			PathData pathData = new PathData();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("id")) {
						pathData.id = getText(child);
					} else if (child.getNodeName().equals("type")) {
						pathData.type = getText(child);
					} else if (child.getNodeName().equals("loop")) {
						// getInt trims, but "3.0" still yields 0.
						pathData.loopLimit = getInt(child);
					} else if (child.getNodeName().equals("move")) {
						// Points keep document order, so reordering the move elements in a file
						// reorders the list.
						Vector3Data point = new Vector3Data();
						
						NodeList moveChildren = child.getChildNodes();
						for (int j = 0; j < moveChildren.getLength(); j++) {
							Node moveChild = moveChildren.item(j);
							if (moveChild.getNodeType() == Node.ELEMENT_NODE) {
								// t is the time the point ends at, x and y its velocity.
								if (moveChild.getNodeName().equals("t")) {
		        					point.time = getFloat(moveChild);
		        				} else if (moveChild.getNodeName().equals("x")) {
		        					point.velocityX = getFloat(moveChild);
		        				} else if (moveChild.getNodeName().equals("y")) {
		        					point.velocityY = getFloat(moveChild);
		        				}
							}
						}
						
						// Each move is added even if it lacks some of its t, x or y tags; those
						// fields keep the Vector3Data defaults.
						pathData.points.add(point);
					}
				}
			}
			return pathData;
		} else {
			return null;
		}
	}
}
