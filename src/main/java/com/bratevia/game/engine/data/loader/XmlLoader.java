/*
 * Provides the shared machinery for turning a directory of XML assets into parsed scene data. A
 * subclass supplies parseElement for one root element, and loadXmlDirectory runs it over each
 * matching file. The static helpers read an element's first child node as text, int, float,
 * boolean or short, falling back to null, 0 or false. One DocumentBuilder is created in the
 * constructor and reused for every file.
 */
package com.bratevia.game.engine.data.loader;

import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.SceneElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

abstract class XmlLoader {
	protected DocumentBuilderFactory factory = null;
	protected DocumentBuilder builder = null;
	/**
	 * Holds only the most recently parsed file's DOM, and is replaced on each loop iteration of
	 * loadXmlDirectory.
	 */
	protected Document document = null;
	protected GameApplication application = null;

	/**
	 * The factory and builder are built once here, so a configuration failure surfaces when the
	 * loader is constructed rather than during loading.
	 */
	public XmlLoader(GameApplication app) throws ParserConfigurationException {
		application = app;
		factory = DocumentBuilderFactory.newInstance();
		builder = factory.newDocumentBuilder();
	}
	
	/**
	 * Reads only the first child node, without trimming. For <id>abc</id> it returns "abc", and
	 * for an empty <id/> it returns null.
	 */
	protected static String getText(Node e) {
        return (e.getChildNodes().getLength() > 0) ? e.getChildNodes().item(0).getNodeValue() : null;
    }

    /**
     * "42" or " 42 " gives 42, while an empty tag or text such as "x" gives 0.
     */
    protected static int getInt(Node e) {
        int res = 0;
        if (e.getChildNodes().getLength() > 0) {
            try {
                res = Integer.parseInt(e.getChildNodes().item(0).getNodeValue().trim());
            } catch (NumberFormatException ex) {
            }
        }
        return res;
    }

    protected static float getFloat(Node e) {
        float res = 0;
        if (e.getChildNodes().getLength() > 0) {
            try {
                // Float.parseFloat trims surrounding whitespace itself. Unparseable text falls back
                // to 0.
                res = Float.parseFloat(e.getChildNodes().item(0).getNodeValue());
            } catch (NumberFormatException ex) {
            }
        }
        return res;
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any letter case, so all other text gives false,
     * including " true" with spaces.
     */
    protected static boolean getBoolean(Node e) {
        boolean res = false;
        if (e.getChildNodes().getLength() > 0) {
            try {
                res = Boolean.parseBoolean(e.getChildNodes().item(0).getNodeValue());
            } catch (NumberFormatException ex) {
            }
        }
        return res;
    }

    /**
     * "-5" gives -5. Values outside -32768..32767 throw inside parseShort and fall back to 0.
     */
    protected static short getShort(Node e) {
        short res = 0;
        if (e.getChildNodes().getLength() > 0) {
            try {
                res = Short.parseShort(e.getChildNodes().item(0).getNodeValue().trim());
            } catch (NumberFormatException ex) {
            }
        }
        return res;
    }

	/**
	 * Implementations receive the document's root element and return the filled data object, whose
	 * id becomes the map key in loadXmlDirectory.
	 */
	protected abstract SceneElement parseElement(Element e);

	// Parses every .xml asset in the directory, keyed by the parsed element's id.
	public final HashMap loadXmlDirectory(String dirPath) throws IOException,
			SAXException {
		InputStream is = null;
		HashMap result = new HashMap();
		try {
			String[] list = application.getAssets().list(dirPath);
			for (String fileName : list) {
		        // The name is split on dots and the last part is tested case-insensitively. For
		        // example, "level1.XML" passes, while "xml" (no dot) and "notes.xml.bak" do not.
		        String[] nameParts = fileName.split("\\.");
		        if (nameParts.length > 1) {
		        	if (nameParts[nameParts.length-1].equalsIgnoreCase("xml")) {
		        		String xmlFile = dirPath + File.separator + fileName;

				        is = application.getAssets().open(xmlFile);
				        // A parse error throws SAXException out of the method and ends the loop,
				        // but the finally block still closes the open stream.
				        document = builder.parse(is);
				        SceneElement element = parseElement(document.getDocumentElement());
				        is.close();
				        // If a later file has the same id, it replaces the earlier entry in the
				        // map.
				        result.put(element.id, element);
		        	}
		        }
		    }
			
		} finally {
			if (is != null) {
				is.close();
				Log.d("eee", "    finish");
			}
		}
		return result;
	}
}
