/*
 * Lists the name text of each <supplier> element in order. A supplier with no name child adds
 * null.
 */
package cn.mellerex.wangpu.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;

public class SuppliersParse extends XmlParse {

	private ArrayList<String> names = new ArrayList<String>();

	public SuppliersParse() {
		super("supplier");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		names.add(fields.get("name"));
	}

	public ArrayList<String> getNames() {
		return names;
	}
}
