/*
 * Builds one ObjectData from a body-description XML element, for XmlLoader.loadXmlDirectory to
 * store under its id. Each direct element child is matched by exact, case-sensitive tag name and
 * copied into a field through XmlLoader's getText, getFloat, getBoolean and getShort helpers, and
 * unrecognised children are skipped. A nested physics element is walked the same way to fill a
 * FixtureData. When a scalar tag is repeated, the last one in document order wins.
 */
package com.bratevia.game.engine.data.loader;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.engine.data.spec.anim.FixtureData;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class BodyParser extends XmlLoader {

	public BodyParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}
	
	/**
	 * Returns null for a null element. Otherwise it returns a new ObjectData, and any field whose
	 * tag is absent stays at the ObjectData default.
	 */
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			ObjectData objectData = new ObjectData();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				// This filters out the whitespace text and comment nodes that the DOM keeps
				// between tags, so only real tags reach the name checks.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("id")) {
						objectData.id = getText(child);
					} else if (child.getNodeName().equals("type")) {
						objectData.type = getText(child);
					} else if (child.getNodeName().equals("width")) {
						objectData.width = getFloat(child);
					} else if (child.getNodeName().equals("height")) {
						objectData.height = getFloat(child);
					} else if (child.getNodeName().equals("shape")) {
						objectData.shape = getText(child);
					} else if (child.getNodeName().equals("collision")) {
						String check = getText(child);
						// Any text other than "true" in some letter case, such as "yes" or "1",
						// stores false.
						if (check.equalsIgnoreCase("true")) {
							objectData.collision = true;
						} else {
							objectData.collision = false;
						}
					} else if (child.getNodeName().equals("isLinePoint")) {
						String check = getText(child);
						if (check.equalsIgnoreCase("true")) {
							objectData.linked = true;
						} else {
							objectData.linked = false;
						}
					} else if (child.getNodeName().equals("physics")) {
						// Each physics element starts a fresh FixtureData, so a second physics
						// block replaces the first instead of merging with it. Physics fields that
						// are not given keep FixtureData's defaults.
						objectData.fixture = new FixtureData();
						NodeList physicsChildren = child.getChildNodes();
						for (int j = 0; j < physicsChildren.getLength(); j++) {
							Node physicsChild = physicsChildren.item(j);
							if (physicsChild.getNodeType() == Node.ELEMENT_NODE) {
								if (physicsChild.getNodeName().equals("physicstype")) {
									objectData.fixture.bodyType = getText(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("friction")) {
		        					objectData.fixture.friction = getFloat(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("restitution")) {
		        					objectData.fixture.restitution = getFloat(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("density")) {
		        					objectData.fixture.density = getFloat(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("issensor")) {
		        					// getBoolean does not trim, so " true" with a leading space
		        					// reads as false.
		        					objectData.fixture.isSensor = getBoolean(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("groupindex")) {
		        					// The value is parsed as a signed 16-bit number: "-2" gives
		        					// -2, while "40000" is out of range and falls back to 0.
		        					objectData.fixture.groupIndex = getShort(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("needcontact")) {
		        					objectData.fixture.needContact = getBoolean(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("needtimeout")) {
		        					objectData.fixture.needTimeout = getBoolean(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("needrange")) {
		        					objectData.fixture.needRange = getBoolean(physicsChild);
		        				}
								
							}
						}
					} else if (child.getNodeName().equals("resourceid")) {
						objectData.resourceId = getText(child);
					}
				}
			}
			return objectData;
		} else {
			return null;
		}
	}
}
