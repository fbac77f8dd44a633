/*
 * Sorts two kinds of list in place and returns the same list object.
 */
package cn.mellerex.wangpu.tools;

import cn.mellerex.wangpu.entity.Product;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * 列表排序工具：排序在原列表上进行并返回该列表，适配器持有的仍是同一列表
 */
public class SortUtil {

	/** 客户按名称（customer_name）中文排序 */
	public static ArrayList<HashMap<String, String>> sortListFormText(ArrayList<HashMap<String, String>> list) {
		// Chinese-locale collation orders names by pinyin, for example 陈 before 黄 before 李.
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(list, new Comparator<HashMap<String, String>>() {
			public int compare(HashMap<String, String> a, HashMap<String, String> b) {
				// A row with no customer_name passes null to the collator here, and then the sort
				// throws.
				return collator.compare(a.get("customer_name"), b.get("customer_name"));
			}
		});
		return list;
	}

	/** 商品按库存由少到多排序 */
	public static ArrayList<Product> sortListMinToMax(ArrayList<Product> list) {
		Collections.sort(list, new Comparator<Product>() {
			public int compare(Product a, Product b) {
				// Comparing as numbers puts "3" before "10", where a text compare would put "10"
				// first. A null or non-number stock makes the sort throw.
				return Double.compare(Double.parseDouble(a.getStock()), Double.parseDouble(b.getStock()));
			}
		});
		return list;
	}
}
