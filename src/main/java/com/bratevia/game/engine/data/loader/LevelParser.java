/*
 * Builds a LevelData from a level XML element. Scalar tags such as id, the start position, the
 * background and objectpath set fields directly. Each object and joint child becomes a new
 * ShapeData or JointData, appended to the level's lists in document order. Every nested block is
 * read by its own inner loop over element children, using XmlLoader's typed text helpers. Tag
 * matching is exact and case-sensitive, and unknown tags are ignored at every level.
 */
package com.bratevia.game.engine.data.loader;

import com.badlogic.gdx.physics.box2d.JointDef.JointType;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.LevelData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.engine.data.spec.anim.JointData;
import com.bratevia.game.engine.data.spec.anim.ShapeData;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class LevelParser extends XmlLoader {

	public LevelParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}

	/**
	 * A null element gives null. Otherwise every object and joint tag found adds exactly one list
	 * entry.
	 */
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			LevelData levelData = new LevelData();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("id")) {
						levelData.id = getText(child);
					} else if (child.getNodeName().equals("type")) {
						levelData.type = getText(child);
					} else if (child.getNodeName().equals("startx")) {
						levelData.startX = getFloat(child);
					} else if (child.getNodeName().equals("starty")) {
						levelData.startY = getFloat(child);
					} else if (child.getNodeName().equals("backgroud")) {
						levelData.background = getText(child);
					} else if (child.getNodeName().equals("objectpath")) {
						levelData.objectPath = getText(child);
					} else if (child.getNodeName().equals("object")) {
						// A new ShapeData is made for each object element, so several objects with
						// the same inner id still produce separate list entries.
						ShapeData sprite = new ShapeData();

						NodeList spriteChildren = child.getChildNodes();
						for (int j = 0; j < spriteChildren.getLength(); j++) {
							Node spriteChild = spriteChildren.item(j);
							if (spriteChild.getNodeType() == Node.ELEMENT_NODE) {
								if (spriteChild.getNodeName().equals("id")) {
									// The inner id tag fills the sprite's name field, while
									// objectid is stored separately in objectId.
									sprite.name = getText(spriteChild);
								} else if (spriteChild.getNodeName().equals("objectid")) {
									sprite.objectId = getText(spriteChild);
								} else if (spriteChild.getNodeName().equals("centerx")) {
									sprite.centerX = getFloat(spriteChild);
								} else if (spriteChild.getNodeName().equals("centery")) {
									sprite.centerY = getFloat(spriteChild);
								} else if (spriteChild.getNodeName().equals("angle")) {
									sprite.angle = getFloat(spriteChild);
								} else if (spriteChild.getNodeName().equals("movepathid")) {
									sprite.movePathId = getText(spriteChild);
								}
							}
						}
						// The sprite is appended even when the object block has no recognised
						// children, so the list size equals the number of object tags.
						levelData.objects.add(sprite);
					} else if (child.getNodeName().equals("joint")) {
						// Each joint element yields one JointData, which is appended in the same
						// way whether or not its inner tags are present.
						JointData joint = new JointData();

						NodeList jointChildren = child.getChildNodes();
						for (int j = 0; j < jointChildren.getLength(); j++) {
							Node jointChild = jointChildren.item(j);
							if (jointChild.getNodeType() == Node.ELEMENT_NODE) {
								if (jointChild.getNodeName().equals("id")) {
									joint.name = getText(jointChild);
								} else if (jointChild.getNodeName().equals("collideconnected")) {
									joint.collideConnected = getBoolean(jointChild);
								} else if (jointChild.getNodeName().equals("type")) {
									String typename = getText(jointChild);
									// Type names must be lower case and match exactly. For
									// example, "weldjoint" gives WeldJoint, while "WeldJoint" or
									// an unlisted name leaves jointType as JointData set it.
									if (typename.equals("unknown")) {
										joint.jointType = JointType.Unknown;
									} else if (typename.equals("revolutejoint")) {
										joint.jointType = JointType.RevoluteJoint;
									} else if (typename.equals("prismaticjoint")) {
										joint.jointType = JointType.PrismaticJoint;
									} else if (typename.equals("distancejoint")) {
										joint.jointType = JointType.DistanceJoint;
									} else if (typename.equals("pulleyjoint")) {
										joint.jointType = JointType.PulleyJoint;
									} else if (typename.equals("mousejoint")) {
										joint.jointType = JointType.MouseJoint;
									} else if (typename.equals("gearjoint")) {
										joint.jointType = JointType.GearJoint;
									} else if (typename.equals("ropejoint")) {
										joint.jointType = JointType.RopeJoint;
									} else if (typename.equals("weldjoint")) {
										joint.jointType = JointType.WeldJoint;
									} else if (typename.equals("frictionjoint")) {
										joint.jointType = JointType.FrictionJoint;
									}
								} else if (jointChild.getNodeName().equals("obj1")) {
									// bodyA and bodyB keep the raw text, and nothing here checks
									// it against the objects parsed above.
									joint.bodyA = getText(jointChild);
								} else if (jointChild.getNodeName().equals("obj2")) {
									joint.bodyB = getText(jointChild);
								}
							}
						}
						levelData.joints.add(joint);
					}
				}
			}
			return levelData;
		} else {
			return null;
		}
	}
}
