/*
 * Stand-in for the shop's server, which can't be had here. It answers the app's fifteen form
 * POSTs under /wpzs/ with the XML the app's parsers read, computing every answer from the records
 * of one data file (read at start) and the request. No dependencies: run it with
 *
 *     java stubs/ShopServer.java [PORT] [DATAFILE]      (defaults 10002, stubs/shop-data.txt)
 *
 * and point the app at it with the system property wpzs.url=http://127.0.0.1:PORT/wpzs/.
 * Dates come as yyyy-MM-dd or yyyy-M-d; a range is whole days, both ends included. offset is the
 * page number from 1 and max the page size; a missing or empty parameter filters nothing.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ShopServer {

	/** The data file's records by kind; each record is its line's columns. */
	private final Map<String, List<String[]>> data = new HashMap<>();
	private final Set<String> sessions = new HashSet<>();

	ShopServer(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] cols = line.split("\t");
			for (int i = 0; i < cols.length; i++) {
				cols[i] = cols[i].equals("-") ? "" : cols[i].trim();
			}
			data.computeIfAbsent(cols[0], k -> new ArrayList<>()).add(cols);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10002;
		ShopServer shop = new ShopServer(Path.of(args.length > 1 ? args[1] : "stubs/shop-data.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wpzs/", shop::handle);
		server.start();
		System.out.println("shop server on port " + port);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = ex.getRequestURI().getPath().substring("/wpzs/".length());
		String xml = answer(path, p);
		byte[] body = xml == null ? new byte[0]
				: ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + xml + "</result>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(xml == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String path, Map<String, String> p) {
		switch (path) {
		case "loginmobile/logincheck": return login(p.get("mobilenumber"), p.get("pwd"));
		case "loginmobile/sendCheckCode": return tag("checkresult", user(p.get("mobilenumber")) == null ? "2" : "1");
		case "loginmobile/loginOut": return tag("checkresult", sessions.remove(p.get("mSessionid")) ? "1" : "0");
		case "calculatemobile/calculateQuery": return count(p);
		case "customermobile/customerListQuery":
			return page(p, rows("customer", c -> has(c[2], p.get("keyword"))), c -> record("customer",
					"guid", c[1], "name", c[2], "cellPhone", c[3], "sex", c[9]));
		case "customermobile/customerDetailQuery":
			return page(p, rows("customer", c -> c[1].equals(p.get("guid"))), c -> record("customerDetail",
					"name", c[2], "cellPhone", c[3], "telePhone", c[4], "customerGroup", c[5], "company", c[6],
					"address", c[7], "email", c[8]));
		case "callHistorymobile/callHistoryListQuery":
			return page(p, newest(rows("call", c -> has(customerName(c[1]), p.get("Name")) && is(c[1], p.get("CallingNumber"))
					&& is(c[2], p.get("order_id")) && inRange(c[3], p)), 3), c -> record("call",
					"name", customerName(c[1]), "callingNumber", c[1], "order_id", CALL_KINDS.get(c[2]),
					"startTime", time(c[3]), "endTime", time(c[4])));
		case "smsHistorymobile/smsHistoryListQuery":
			return page(p, newest(rows("sms", s -> has(customerName(s[2]), p.get("Name")) && is(s[2], p.get("mobileNumber"))
					&& is(s[3], p.get("type")) && inRange(s[4], p)), 4), s -> record("sms",
					"guid", s[1], "name", customerName(s[2]), "mobileNumber", s[2], "time", time(s[4])));
		case "smsHistorymobile/smsHistoryDetailQuery":
			return page(p, rows("sms", s -> s[1].equals(p.get("guid"))), s -> record("smsDetail",
					"cellPhone", s[2], "content", s[5], "time", time(s[4])));
		case "salemobile/saleListQuery":
			return page(p, orders("sale", "saleitem", p), s -> record("sale", "guid", s[1], "code", s[2],
					"saletime", time(s[3]), "customername", s[4], "balance", s[5],
					"totalprice", money(total(items("saleitem", s[1]))), "productcount", String.valueOf(items("saleitem", s[1]).size())));
		case "salemobile/saleDetailQuery":
			return page(p, items("saleitem", p.get("guid")), i -> record("saleDetail", "productname", i[2],
					"unit_price", i[3], "supplier", i[4], "amount", i[5], "totalprice", money(total(List.<String[]>of(i)))));
		case "purchasemobile/purchaseListQuery":
			return page(p, orders("purchase", "purchaseitem", p), s -> record("stock", "guid", s[1], "code", s[2],
					"totalprice", money(total(items("purchaseitem", s[1]))), "productcount", String.valueOf(items("purchaseitem", s[1]).size())));
		case "purchasemobile/purchaseDetailQuery":
			return page(p, items("purchaseitem", p.get("guid")), i -> record("stockDetail", "productname", i[2],
					"unitprice", i[3], "supplier", i[4], "amount", i[5], "totalprice", money(total(List.<String[]>of(i)))));
		case "productmobile/productListQuery":
			return page(p, rows("product", r -> has(r[1], p.get("Code")) && has(r[2], p.get("Name"))
					&& (!"1".equals(p.get("StockIsOut")) || num(r[3]).compareTo(num(r[4])) < 0)), r -> record("product",
					"bar_code", r[1], "productname", r[2], "stock", r[3], "safestock", r[4]));
		case "suppliermobile/supplierListQuery":
			return page(p, rows("supplier", s -> has(s[1], p.get("Code")) && has(s[2], p.get("Name"))),
					s -> record("supplier", "name", s[2]));
		default: return null;
		}
	}

	private static final Map<String, String> CALL_KINDS = Map.of("1", "未接电话", "2", "已接电话", "3", "已拨电话");

	/** user: mobile, password, name, state (1 usable, 3 locked, 4 exception) */
	private String login(String mobile, String pwd) {
		String[] u = user(mobile);
		if (u == null) {
			return tag("checkresult", "2");
		}
		if (!u[4].equals("1")) {
			return tag("checkresult", u[4]);
		}
		if (!md5(u[2]).equals(pwd)) {
			return tag("checkresult", "5");
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		return tag("checkresult", "1") + tag("msessionid", session) + tag("name", u[3]) + tag("mobileNumber", u[1]);
	}

	private String count(Map<String, String> p) {
		List<String[]> sales = orders("sale", "saleitem", p);
		List<String[]> purchases = orders("purchase", "purchaseitem", p);
		return record("count",
				"customercount", String.valueOf(rows("customer", c -> inRange(c[10], p)).size()),
				"allcustomercount", String.valueOf(rows("customer", c -> true).size()),
				"salemoney", money(sales.stream().map(s -> total(items("saleitem", s[1]))).reduce(BigDecimal.ZERO, BigDecimal::add)),
				"salecount", String.valueOf(sales.size()),
				"puchasemoney", money(purchases.stream().map(s -> total(items("purchaseitem", s[1]))).reduce(BigDecimal.ZERO, BigDecimal::add)),
				"purchasecount", String.valueOf(purchases.size()),
				"yjtelephone", String.valueOf(rows("call", c -> c[2].equals("2") && inRange(c[3], p)).size()),
				"wjtelephone", String.valueOf(rows("call", c -> c[2].equals("1") && inRange(c[3], p)).size()),
				"ybtelephone", String.valueOf(rows("call", c -> c[2].equals("3") && inRange(c[3], p)).size()));
	}

	/** sale / purchase: guid, code, time, ...; kept when in range and, with SupplierName, holding an item of it */
	private List<String[]> orders(String kind, String itemKind, Map<String, String> p) {
		String supplier = p.get("SupplierName");
		return newest(rows(kind, o -> inRange(o[3], p) && (empty(supplier)
				|| items(itemKind, o[1]).stream().anyMatch(i -> i[4].equals(supplier)))), 3);
	}

	/** saleitem / purchaseitem: order guid, product name, unit price, supplier, amount */
	private List<String[]> items(String kind, String guid) {
		return rows(kind, i -> i[1].equals(guid));
	}

	private static BigDecimal total(List<String[]> items) {
		return items.stream().map(i -> num(i[3]).multiply(num(i[5]))).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private String[] user(String mobile) {
		List<String[]> users = rows("user", u -> u[1].equals(mobile));
		return users.isEmpty() ? null : users.get(0);
	}

	private String customerName(String number) {
		List<String[]> found = rows("customer", c -> c[3].equals(number) || c[4].equals(number));
		return found.isEmpty() ? "" : found.get(0)[2];
	}

	private List<String[]> rows(String kind, Predicate<String[]> keep) {
		return data.getOrDefault(kind, List.of()).stream().filter(keep).collect(Collectors.toList());
	}

	private static List<String[]> newest(List<String[]> rows, int timeColumn) {
		rows.sort(Comparator.comparing((String[] r) -> r[timeColumn]).reversed());
		return rows;
	}

	private static String page(Map<String, String> p, List<String[]> rows, Function<String[], String> xml) {
		int from = 0;
		int to = rows.size();
		if (!empty(p.get("max"))) {
			int max = Integer.parseInt(p.get("max"));
			from = Math.min(to, (empty(p.get("offset")) ? 0 : Integer.parseInt(p.get("offset")) - 1) * max);
			to = Math.min(to, from + max);
		}
		return rows.subList(from, to).stream().map(xml).collect(Collectors.joining());
	}

	private static boolean inRange(String time, Map<String, String> p) {
		LocalDate day = date(time.substring(0, 10));
		return (empty(p.get("StartTime")) || !day.isBefore(date(p.get("StartTime"))))
				&& (empty(p.get("EndTime")) || !day.isAfter(date(p.get("EndTime"))));
	}

	private static LocalDate date(String text) {
		String[] ymd = text.trim().split("-");
		return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static boolean has(String value, String part) {
		return empty(part) || value.contains(part);
	}

	private static boolean is(String value, String wanted) {
		return empty(wanted) || value.equals(wanted);
	}

	private static BigDecimal num(String s) {
		return new BigDecimal(s);
	}

	private static String money(BigDecimal value) {
		return value.setScale(2).stripTrailingZeros().toPlainString();
	}

	/** The server's time text, as a database timestamp prints it. */
	private static String time(String time) {
		return time + ".0";
	}

	private static String md5(String s) {
		try {
			return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String record(String name, String... fields) {
		StringBuilder sb = new StringBuilder("<").append(name).append(">");
		for (int i = 0; i < fields.length; i += 2) {
			if (!empty(fields[i + 1])) {
				sb.append(tag(fields[i], fields[i + 1]));
			}
		}
		return sb.append("</").append(name).append(">").toString();
	}

	private static String tag(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}
}
