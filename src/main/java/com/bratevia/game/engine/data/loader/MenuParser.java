/*
 * Builds a MenuData from a menu XML element. Scalar tags set id, type and background, and each
 * menuitem child becomes a MenuItem appended to the menu's item list in document order. Inner item
 * tags are read with XmlLoader's getText and getFloat, so numbers that cannot be parsed become 0.
 * Tags are matched by exact name, and unknown tags are skipped.
 */
package com.bratevia.game.engine.data.loader;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.MenuData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.engine.data.spec.anim.MenuItem;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MenuParser extends XmlLoader {

	public MenuParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}
	
	/**
	 * A null element gives null; an element with no matching children gives a MenuData with only
	 * defaults.
	 */
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			MenuData menuData = new MenuData();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("id")) {
						menuData.id = getText(child);
					} else if (child.getNodeName().equals("type")) {
						menuData.type = getText(child);
					} else if (child.getNodeName().equals("background")) {
						menuData.background = getText(child);
					} else if (child.getNodeName().equals("menuitem")) {
						// A fresh MenuItem is made for each menuitem element. Fields whose tags
						// are missing stay at MenuItem's defaults, and a repeated inner tag
						// overwrites the earlier value.
						MenuItem item = new MenuItem();
						NodeList itemChildren = child.getChildNodes();
						for (int j = 0; j < itemChildren.getLength(); j++) {
							Node itemChild = itemChildren.item(j);
							if (itemChild.getNodeType() == Node.ELEMENT_NODE) {
								if (itemChild.getNodeName().equals("menuid")) {
		        					item.menuId = getText(itemChild);
		        				} else if (itemChild.getNodeName().equals("text")) {
		        					item.text = getText(itemChild);
		        				} else if (itemChild.getNodeName().equals("note")) {
		        					item.note = getText(itemChild);
		        				} else if (itemChild.getNodeName().equals("resourceid")) {
		        					item.resourceId = getText(itemChild);
		        				} else if (itemChild.getNodeName().equals("centerx")) {
		        					// getFloat yields 0 for an empty tag or for text such as
		        					// "12px", which would place the item at 0.
		        					item.centerX = getFloat(itemChild);
		        				} else if (itemChild.getNodeName().equals("centery")) {
		        					item.centerY = getFloat(itemChild);
		        				} else if (itemChild.getNodeName().equals("width")) {
		        					item.width = getFloat(itemChild);
		        				} else if (itemChild.getNodeName().equals("height")) {
		        					item.height = getFloat(itemChild);
		        				}
								
							}
						}
						menuData.items.add(item);
					}
				}
			}
			return menuData;
		} else {
			return null;
		}
	}
}
