package com.bratevia.game.engine.data.loader;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.engine.data.spec.anim.FixtureData;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds an ObjectData from an object file's root element. Non-element children and unknown tags
 * are ignored, and a repeated scalar tag keeps the later value.
 */
final class BodyParser extends XmlLoader {

	public BodyParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}
	
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			ObjectData objectData = new ObjectData();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("id")) {
						objectData.id = getText(child);
					} else if (child.getNodeName().equals("type")) {
						objectData.type = getText(child);
					} else if (child.getNodeName().equals("width")) {
						objectData.x = getFloat(child);
					} else if (child.getNodeName().equals("height")) {
						objectData.y = getFloat(child);
					} else if (child.getNodeName().equals("shape")) {
						objectData.texture = getText(child);
					} else if (child.getNodeName().equals("collision")) {
						String check = getText(child);
						// Only a case-insensitive "true" sets the flag. "1", "yes" or any other
						// text sets it false.
						if (check.equalsIgnoreCase("true")) {
							objectData.collision = true;
						} else {
							objectData.collision = false;
						}
					} else if (child.getNodeName().equals("isLinePoint")) {
						String check = getText(child);
						if (check.equalsIgnoreCase("true")) {
							objectData.enabled = true;
						} else {
							objectData.enabled = false;
						}
					} else if (child.getNodeName().equals("physics")) {
						// A fresh FixtureData is made for each physics tag, so a second physics
						// tag discards everything read from the first.
						objectData.fixture = new FixtureData();
						NodeList physicsChildren = child.getChildNodes();
						for (int j = 0; j < physicsChildren.getLength(); j++) {
							Node physicsChild = physicsChildren.item(j);
							if (physicsChild.getNodeType() == Node.ELEMENT_NODE) {
								if (physicsChild.getNodeName().equals("physicstype")) {
									objectData.fixture.shapeName = getText(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("friction")) {
		        					objectData.fixture.density = getFloat(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("restitution")) {
		        					objectData.fixture.friction = getFloat(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("density")) {
		        					objectData.fixture.restitution = getFloat(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("issensor")) {
		        					objectData.fixture.isSensor = getBoolean(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("groupindex")) {
		        					// getShort yields 0 for values outside -32768..32767, such as
		        					// 40000, as well as for non-integer text.
		        					objectData.fixture.categoryBits = getShort(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("needcontact")) {
		        					objectData.fixture.fixedRotation = getBoolean(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("needtimeout")) {
		        					objectData.fixture.active = getBoolean(physicsChild);
		        				} else if (physicsChild.getNodeName().equals("needrange")) {
		        					objectData.fixture.awake = getBoolean(physicsChild);
		        				}
								
							}
						}
					} else if (child.getNodeName().equals("resourceid")) {
						objectData.tag = getText(child);
					}
				}
			}
			return objectData;
		} else {
			return null;
		}
	}
}
