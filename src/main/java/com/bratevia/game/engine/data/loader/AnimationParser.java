/*
 * Turns the root element of an animation script into an AnimationData by walking its direct
 * children once. The id, type and loop tags set scalar fields. Each frame tag becomes an
 * AnimationFrame, filled from its own child tags and added to the frames list. getText, getInt and
 * getFloat come from XmlLoader and do all value conversion, so this class only matches tag names.
 */
package com.bratevia.game.engine.data.loader;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.AnimationData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.engine.data.spec.anim.AnimationFrame;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds an AnimationData from an animation file's root element. Each frame tag appends one
 * frame, in document order; loop is the number of passes, 0 for ever.
 */
final class AnimationParser extends XmlLoader {

	/**
	 * The application is passed straight to XmlLoader, whose constructor is declared to throw the
	 * parser-configuration exception that this one re-declares.
	 */
	public AnimationParser(GameApplication app)
			throws ParserConfigurationException {
		super(app);
	}

	/**
	 * A null root gives null rather than an exception, so callers must check the result before
	 * using it.
	 */
	protected final SceneElement parseElement(Element e) {
		if (e != null) {
			AnimationData animationData = new AnimationData();

			NodeList children = e.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				// Only element nodes are matched, so text nodes such as the indentation between
				// tags never reach the name checks.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					// A tag that appears twice overwrites the earlier value, so the last one in
					// the document wins.
					if (child.getNodeName().equals("id")) {
						animationData.id = getText(child);
					} else if (child.getNodeName().equals("type")) {
						animationData.type = getText(child);
					} else if (child.getNodeName().equals("loop")) {
						animationData.loopLimit = getInt(child);
					} else if (child.getNodeName().equals("frame")) {
						// A new frame starts with AnimationFrame's defaults, so a frame with no
						// alpha tag stays at 255 and one with no duration stays at 0.
						AnimationFrame frame = new AnimationFrame();
						NodeList frameChildren = child.getChildNodes();
						for (int j = 0; j < frameChildren.getLength(); j++) {
							Node frameChild = frameChildren.item(j);
							if (frameChild.getNodeType() == Node.ELEMENT_NODE) {
								if (frameChild.getNodeName().equals("resourceid")) {
									frame.resourceId = getText(frameChild);
								} else if (frameChild.getNodeName().equals("width")) {
									frame.width = getFloat(frameChild);
								} else if (frameChild.getNodeName().equals("height")) {
									frame.height = getFloat(frameChild);
								} else if (frameChild.getNodeName().equals("duration")) {
									frame.duration = getInt(frameChild);
								} else if (frameChild.getNodeName().equals("alpha")) {
									frame.alpha = getInt(frameChild);
								}
							}
						}
						// The frame is added even if none of its children matched, so an empty
						// frame tag still adds one default frame.
						animationData.frames.add(frame);
					}
				}
			}
			return animationData;
		} else {
			return null;
		}
	}
}
