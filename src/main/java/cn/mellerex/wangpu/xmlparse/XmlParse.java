/*
 * A SAX handler base that gathers the text of each child element into a map and hands that map to
 * record when the record element closes.
 */
package cn.mellerex.wangpu.xmlparse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * 服务器返回的XML解析基类：&lt;result&gt;&lt;记录&gt;&lt;字段&gt;值&lt;/字段&gt;...&lt;/记录&gt;...&lt;/result&gt;。
 * 每个记录元素结束时，以其字段交给record。
 */
public abstract class XmlParse extends DefaultHandler {

	private final String recordTag;
	private final StringBuilder text = new StringBuilder();
	/**
	 * Replaced after each record, so a subclass may keep the map it was given.
	 */
	private HashMap<String, String> fields = new HashMap<String, String>();

	protected XmlParse(String recordTag) {
		this.recordTag = recordTag;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared here so that text before a child tag does not join the child's value.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text over several calls, so the chunks are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals(recordTag)) {
			record(fields);
			fields = new HashMap<String, String>();
		} else {
			// A repeated child name in one record overwrites the earlier value. For example,
			// <guid> C001 </guid> stores guid=C001.
			fields.put(qName, text.toString().trim());
		}
		text.setLength(0);
	}

	/** 一条记录读完 */
	protected abstract void record(HashMap<String, String> fields);
}
