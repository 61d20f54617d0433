/*
 * Builds a ResourceData listing the assets a scene needs, from a resource XML element. Image paths
 * are collected as plain strings. Sound, music, particle and font entries each become a small
 * record object appended to its own list in document order. Each group has its own tag for its key
 * (soundid, musicid, particalid, fontid), but sound and music share the SoundInfo type and the
 * resourcepath tag. Font style and color are accepted only from fixed word lists.
 */
package com.bratevia.game.engine.data.loader;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.ResourceData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.engine.data.spec.anim.FontDescriptor;
import com.bratevia.game.engine.data.spec.anim.KeyValueData;
import com.bratevia.game.engine.data.spec.anim.SoundInfo;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ResourceParser extends XmlLoader {

	public ResourceParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}

	/**
	 * A null element gives null. Every group list grows only from its own tag, and unknown tags
	 * are ignored.
	 */
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			ResourceData resourceData = new ResourceData();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("id")) {
						resourceData.id = getText(child);
					} else if (child.getNodeName().equals("img")) {
						// One img element may hold several resourcepath children, each added as a
						// separate image path. The img element itself creates no object.
						NodeList resourceChildren = child.getChildNodes();
						for (int j = 0; j < resourceChildren.getLength(); j++) {
							Node resourceChild = resourceChildren.item(j);
							if (resourceChild.getNodeType() == Node.ELEMENT_NODE) {
								if (resourceChild.getNodeName().equals("resourcepath")) {
									// Only resourcepath tags are read here, and other children of
									// img are skipped.
									resourceData.images.add(getText(resourceChild));
		        				}
							}
						}
					} else if (child.getNodeName().equals("sound")) {
						// Sound and music entries look alike, but their id tags differ: soundid
						// here and musicid below. A soundid tag inside a music block would not be
						// read.
						SoundInfo sound = new SoundInfo();
						NodeList resourceChildren = child.getChildNodes();
						for (int j = 0; j < resourceChildren.getLength(); j++) {
							Node resourceChild = resourceChildren.item(j);
							if (resourceChild.getNodeType() == Node.ELEMENT_NODE) {
								if (resourceChild.getNodeName().equals("soundid")) {
		        					sound.key = getText(resourceChild);
		        				} else if (resourceChild.getNodeName().equals("resourcepath")) {
		        					sound.path = getText(resourceChild);
		        				}
								
							}
						}
						resourceData.sounds.add(sound);
					} else if (child.getNodeName().equals("music")) {
						SoundInfo sound = new SoundInfo();
						NodeList resourceChildren = child.getChildNodes();
						for (int j = 0; j < resourceChildren.getLength(); j++) {
							Node resourceChild = resourceChildren.item(j);
							if (resourceChild.getNodeType() == Node.ELEMENT_NODE) {
								if (resourceChild.getNodeName().equals("musicid")) {
		        					sound.key = getText(resourceChild);
		        				} else if (resourceChild.getNodeName().equals("resourcepath")) {
		        					sound.path = getText(resourceChild);
		        				}
								
							}
						}
						// Music is kept in a separate list from sounds, even though both use
						// SoundInfo.
						resourceData.music.add(sound);
					} else if (child.getNodeName().equals("partical")) {
						// Particle entries reuse the generic KeyValueData, with particalid
						// becoming the key and particalfile becoming the value.
						KeyValueData partical = new KeyValueData();
						NodeList resourceChildren = child.getChildNodes();
						for (int j = 0; j < resourceChildren.getLength(); j++) {
							Node resourceChild = resourceChildren.item(j);
							if (resourceChild.getNodeType() == Node.ELEMENT_NODE) {
								if (resourceChild.getNodeName().equals("particalid")) {
		        					partical.key = getText(resourceChild);
		        				} else if (resourceChild.getNodeName().equals("particalfile")) {
		        					partical.value = getText(resourceChild);
		        				}
								
							}
						}
						resourceData.particles.add(partical);
					} else if (child.getNodeName().equals("font")) {
						// Each font element yields one FontDescriptor, which is added even if some
						// of its tags are missing.
						FontDescriptor font = new FontDescriptor();
						NodeList resourceChildren = child.getChildNodes();
						for (int j = 0; j < resourceChildren.getLength(); j++) {
							Node resourceChild = resourceChildren.item(j);
							if (resourceChild.getNodeType() == Node.ELEMENT_NODE) {
								if (resourceChild.getNodeName().equals("fontid")) {
		        					font.key = getText(resourceChild);
		        				} else if (resourceChild.getNodeName().equals("fontfile")) {
		        					font.path = getText(resourceChild);
		        				} else if (resourceChild.getNodeName().equals("fonttype")) {
		        					font.type = getText(resourceChild);
		        				} else if (resourceChild.getNodeName().equals("fontsize")) {
		        					// Empty or non-integer text gives a size of 0; surrounding
		        					// spaces are trimmed.
		        					font.size = getInt(resourceChild);
		        				} else if (resourceChild.getNodeName().equals("fontstyle")) {
		        					String style = getText(resourceChild);
		        					// Only these four exact, lower-case words are stored. "Bold"
		        					// or any other text leaves style at whatever FontDescriptor
		        					// starts with.
		        					if (style.equals("plain")) {
		        						font.style = "plain";
			        				} else if (style.equals("bold")) {
			        					font.style = "bold";
			        				} else if (style.equals("italic")) {
			        					font.style = "italic";
			        				} else if (style.equals("bolditalic")) {
			        					font.style = "bolditalic";
			        				}
		        				} else if (resourceChild.getNodeName().equals("fontcolor")) {
		        					String color = getText(resourceChild);
		        					// Five lower-case names are recognised. Others, such as
		        					// "yellow" or "White", leave color unchanged.
		        					if (color.equals("white")) {
		        						// This assigns the shared libGDX constant itself rather
		        						// than a copy, so changing font.color in place would alter
		        						// Color.WHITE for the whole program.
		        						font.color = Color.WHITE;
			        				} else if (color.equals("black")) {
			        					font.color = Color.BLACK;
			        				} else if (color.equals("red")) {
			        					font.color = Color.RED;
			        				} else if (color.equals("green")) {
			        					font.color = Color.GREEN;
			        				} else if (color.equals("blue")) {
			        					font.color = Color.BLUE;
			        				}
		        					
		        				}
								
							}
						}
						resourceData.fonts.add(font);
					}
				}
			}
			return resourceData;
		} else {
			return null;
		}
	}
}
