/*
 * Base for pull-parsing an XML string. parse() walks the events, records the tag name and calls
 * onStartElement on each start tag, clears the tag on end tags, calls text() for text, and calls
 * endDocument() at the end. Subclasses override these empty hooks. parse() returns false if the
 * factory failed to create a parser.
 */
package com.raltavel.RSL;

import com.raltavel.rslCore.RSLDebug;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class RSLXMLParser {
	protected XmlPullParser parser = null;
	protected String currentTag;

	public RSLXMLParser() {
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException xppe) {
			RSLDebug.printStackTrace(xppe);
		}
	}

	public boolean parse(String xmlData) {
		if (parser == null) {
			return false;
		}

		RSLDebug.println("Parsing");

		try {
			parser.setInput(new StringReader(xmlData));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					startElement();
				} else if (eventType == XmlPullParser.END_TAG) {
					currentTag = "";
				} else if (eventType == XmlPullParser.TEXT) {
					text();
				}
				eventType = parser.next();
			}
			endDocument();
		} catch (Exception e) {
			RSLDebug.printStackTrace(e);
			return false;
		}

		return true;
	}

	protected final void startElement() {
		currentTag = parser.getName();
		onStartElement();
	}

	protected void text() {

	}

	protected void endDocument() {

	}

	protected void onStartElement() {

	}
}
