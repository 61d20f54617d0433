/*
 * Turns the root element of a config script into a GameConfig by matching each direct child
 * element's name to one field. The five size tags are read as ints and the five file tags as text.
 * A tag that is absent leaves GameConfig's default: 0 for the sizes and an empty string for the
 * file names. As in the other parsers, XmlLoader's getText and getInt handle the value conversion.
 */
package com.bratevia.game.engine.data.loader;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.GameConfig;
import com.bratevia.game.engine.data.spec.SceneElement;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a GameConfig from a config file's root element. Non-element children and unknown tags
 * are ignored.
 */
final class ConfigParser extends XmlLoader {

	public ConfigParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}

	/**
	 * A null root returns null, so callers must tell a missing element apart from an empty config.
	 */
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			GameConfig config = new GameConfig();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				// Text and comment nodes between tags are skipped here, so whitespace in the file
				// has no effect.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("id")) {
						config.id = getText(child);
					} else if (child.getNodeName().equals("type")) {
						config.type = getText(child);
					} else if (child.getNodeName().equals("designwidth")) {
						config.designWidth = getInt(child);
					} else if (child.getNodeName().equals("designheight")) {
						config.designHeight = getInt(child);
					} else if (child.getNodeName().equals("worldwidth")) {
						config.worldWidth = getInt(child);
					} else if (child.getNodeName().equals("worldheight")) {
						config.worldHeight = getInt(child);
					} else if (child.getNodeName().equals("worldmode")) {
						// worldMode is kept as a bare int; this parser gives it no meaning and
						// sets no range.
						config.worldMode = getInt(child);
					} else if (child.getNodeName().equals("pathfile")) {
						// The file tags hold names that the script engine loads later; this parser
						// does not check whether they exist.
						config.pathFile = getText(child);
					} else if (child.getNodeName().equals("animationfile")) {
						config.animationFile = getText(child);
					} else if (child.getNodeName().equals("levelfile")) {
						config.levelFile = getText(child);
					} else if (child.getNodeName().equals("menufile")) {
						config.menuFile = getText(child);
					} else if (child.getNodeName().equals("resourcefile")) {
						config.resourceFile = getText(child);
					}
				}
			}
			// A repeated tag leaves only its last value, because each match simply overwrites the
			// field.
			return config;
		} else {
			return null;
		}
	}
}
