/*
 * Collects picture file names from one category's XML index through SAX, in document order. Call
 * parse before getlist, because the list fills only while parsing. Each picture element adds its
 * name attribute, or null if it has none. The list is never cleared, so repeated parses on one
 * instance add up.
 */
package com.MySAXParser;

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
 * Reads one category's index, the file names of its pictures in order:
 * {@code <pictures><picture name="car 01.jpg"/></pictures>}.
 */
public class MySAXParser1 extends DefaultHandler {
	private List<String> list = new ArrayList<String>();

	public void parse(InputStream input) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory.newInstance().newSAXParser().parse(input, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("picture".equals(qName)) {
			list.add(attributes.getValue("name"));
		}
	}

	public List<String> getlist() {
		return list;
	}
}
