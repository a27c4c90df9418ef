/*
 * Collects categories from an XML index through SAX. parse runs a parser from the default factory
 * with this object as its handler. startElement turns each category element into a PictureInfo and
 * ignores every other element. The result list is never cleared, so a second parse on the same
 * instance adds to the first one's entries.
 */
package com.MySAXParser;

import com.MyInfo.PictureInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a category index, one element a category:
 * {@code <categories><category name="car" count="3" url="http://.../car.jpg"/></categories>}.
 */
public class MySAXParser extends DefaultHandler {
	private List<PictureInfo> result = new ArrayList<PictureInfo>();

	public void parse(InputStream input) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory.newInstance().newSAXParser().parse(input, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Compares the qualified name, which with the factory's default, non-namespace-aware
		// settings is the element name as written.
		if ("category".equals(qName)) {
			result.add(new PictureInfo(attributes.getValue("name"), attributes.getValue("count"),
					attributes.getValue("url")));
		}
	}

	public List<PictureInfo> getResult() {
		return result;
	}
}
