/*
 * A small working stand-in for the app's web service, which cannot be had. An in-memory HTTP server on
 * 127.0.0.1 that does the work of every web method the app calls (written from the app's callers):
 * form POSTs to .../<Method>, the JSON-body calls CreateOrder and EditOrderDetails, and the SOAP call
 * SendMessageFromCMS, each answered with JSON text computed from state seeded afresh by each start()
 * from stubs/server/seed.json and the reference rows of src/main/db/SqlLite.sql.
 * Point RensarixLibraryApplication.WebServiceURL, WebServiceURL1 and WebServiceURLForJson at url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceStandIn {

	static final int PAGE = 10;
	static final String[] OCCUPANCY = { "", "Owner", "Tenant", "Vacant" };
	static final String[] PAYMENT = { "", "Credit Card", "eCheck", "PayPal" };
	static final String[] CREATE_KEYS = { "LN", "PADD", "PCTY", "PSTE", "PCnty", "PZIP", "POccpncy", "BNME", "BPhne",
			"BEmail", "PType", "FType", "LType", "IUType", "FHA", "VA", "FHACaseNo", "AppFee", "AName", "APhne", "Notes",
			"CSubuserIDs" };
	static final String[] PAY_KEYS = { "PaymentMethod", "CCType", "NameOnCard", "CCNo", "SCode", "PayName", "PayPhne",
			"PayEmail", "BAddress", "BCity", "BStateID", "BZip", "RoutingNo", "AccountNo", "ChckNo" };
	static final String[] DATE_KEYS = { "ExpDate", "RDueDate", "COEDate", "ETADate" };

	private final HttpServer server;
	private final Map<String, Map<Long, String>> ref = new HashMap<String, Map<Long, String>>();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<Long, byte[]> files = new HashMap<Long, byte[]>();
	private JSONObject fees;
	private long seq = 1000;

	/** Starts a stand-in with fresh seed state on a free port. */
	public static WebServiceStandIn start() throws Exception {
		return start(0);
	}

	public static WebServiceStandIn start(int port) throws Exception {
		return new WebServiceStandIn(port);
	}

	public static void main(String[] args) throws Exception {
		WebServiceStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.url());
	}

	private WebServiceStandIn(int port) throws Exception {
		File base = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (!new File(base, "stubs/server/seed.json").exists() && base.getParentFile() != null)
			base = base.getParentFile();
		readReference(new String(Files.readAllBytes(new File(base, "src/main/db/SqlLite.sql").toPath()), "UTF-8"));
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(base, "stubs/server/seed.json").toPath()), "UTF-8"));
		fees = seed.getJSONObject("fees");
		for (String t : new String[] { "users", "orders", "comments", "messages", "notifications", "notes", "documents" }) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray a = seed.getJSONArray(t);
			for (int i = 0; i < a.length(); i++)
				rows.add(a.getJSONObject(i));
			tables.put(t, rows);
		}
		for (JSONObject d : rows("documents"))
			files.put(d.getLong("DOCID"), d.optString("Text").getBytes("UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex));
		server.start();
	}

	/** Reads the reference tables from the INSERT rows: ID (first value) to name (first quoted value). */
	private void readReference(String sql) {
		Matcher ins = Pattern.compile("INSERT INTO (\\w+) VALUES([^;]*);").matcher(sql);
		while (ins.find()) {
			Map<Long, String> t = new HashMap<Long, String>();
			Matcher row = Pattern.compile("\\((\\d+),[^']*'([^']*)'").matcher(ins.group(2));
			while (row.find())
				t.put(Long.parseLong(row.group(1)), row.group(2));
			ref.put(ins.group(1), t);
		}
	}

	/** Base address, e.g. http://127.0.0.1:PORT/Webservice.asmx; the method name follows a "/". */
	public String url() {
		return root() + "/Webservice.asmx";
	}

	String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live rows of a table: users, orders, comments, messages, notifications, notes, documents. */
	public synchronized List<JSONObject> rows(String table) {
		return tables.get(table);
	}

	public synchronized JSONObject order(long id) {
		return find("orders", "OrderID", id);
	}

	// ---------------------------------------------------------------- transport

	private synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String method = path.substring(path.lastIndexOf('/') + 1);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			String body = buf.toString("UTF-8");
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.US);
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			Map<String, String> p = new HashMap<String, String>();
			String reply;
			if (path.startsWith("/Documents/") && files.containsKey(num(method))) {
				send(ex, 200, "application/octet-stream", files.get(num(method)));
				return;
			} else if (action != null && type.contains("xml")) {
				method = action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1);
				Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
				while (m.find())
					p.put(m.group(1), xml(m.group(2), false));
				StringBuilder to = new StringBuilder();
				m = Pattern.compile("<IUserID>([^<]*)</IUserID>").matcher(body);
				while (m.find())
					to.append(m.group(1).trim()).append(',');
				p.put("SelectedStaffs", to.toString());
				Object r = call(method, p);
				reply = r == null ? null : "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
						+ method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + xml(r.toString(), true) + "</"
						+ method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
				type = "text/xml; charset=utf-8";
			} else {
				if (type.contains("json")) {
					JSONObject j = new JSONObject(body);
					j = j.optJSONObject("objOrderInfo") != null ? j.getJSONObject("objOrderInfo") : j;
					for (Iterator<String> k = j.keys(); k.hasNext();) {
						String key = k.next();
						p.put(key, j.get(key).toString());
					}
				} else {
					String q = ex.getRequestURI().getRawQuery();
					for (String pair : (body + "&" + (q == null ? "" : q)).split("&")) {
						int e = pair.indexOf('=');
						if (e > 0)
							p.put(URLDecoder.decode(pair.substring(0, e), "UTF-8"), URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
					}
				}
				Object r = call(method, p);
				reply = r == null ? null : r.toString();
				type = "application/json; charset=utf-8";
			}
			if (reply == null)
				send(ex, 404, "text/plain", ("No such web method: " + method).getBytes("UTF-8"));
			else
				send(ex, 200, type, reply.getBytes("UTF-8"));
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static String xml(String s, boolean escape) {
		return escape ? s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				: s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject find(String table, String key, long id) {
		for (JSONObject o : tables.get(table))
			if (o.optLong(key) == id)
				return o;
		return null;
	}

	private JSONObject user(long id) {
		return find("users", "ID", id);
	}

	private String name(long id) {
		JSONObject u = user(id);
		return u == null ? "" : u.optString("Name");
	}

	private String refName(String table, long id) {
		String s = ref.get(table).get(id);
		return s == null || id == 0 ? "" : s;
	}

	private static long num(String s) {
		try {
			return (long) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** M-D-YYYY or M/D/YYYY to M/d/yyyy; "" and 01/01/1900 are none; any other text is kept as sent. */
	static String date(String s) {
		s = s == null ? "" : s.trim();
		Matcher m = Pattern.compile("(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})").matcher(s);
		if (!m.matches())
			return s;
		String d = Integer.parseInt(m.group(1)) + "/" + Integer.parseInt(m.group(2)) + "/" + m.group(3);
		return d.equals("1/1/1900") ? "" : d;
	}

	/** M/d/yyyy to MM/dd/yyyy. */
	private static String padded(String d) {
		Matcher m = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})").matcher(d);
		return m.matches() ? String.format("%02d/%02d/%s", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3)) : "";
	}

	private int unread(long user) {
		int n = 0;
		for (JSONObject o : rows("notifications"))
			if (o.optLong("Owner") == user && !o.optBoolean("IsRead"))
				n++;
		return n;
	}

	private boolean emailTaken(String email, long self) {
		for (JSONObject u : rows("users"))
			if (u.optLong("ID") != self && u.optString("Email").equalsIgnoreCase(email.trim()))
				return true;
		return false;
	}

	private String names(String ids, JSONArray pool, String idKey, String nameKey) throws Exception {
		StringBuilder s = new StringBuilder();
		for (String id : ids.split(","))
			for (int i = 0; pool != null && i < pool.length(); i++)
				if (num(id) > 0 && pool.getJSONObject(i).optLong(idKey) == num(id))
					s.append(s.length() > 0 ? "," : "").append(pool.getJSONObject(i).optString(nameKey));
		return s.toString();
	}

	/** Rows of a list newest first (highest ID first), those below last when last > 0, one page; IsMore on the reply. */
	private JSONArray page(List<JSONObject> rows, String idKey, long last, JSONObject reply, String moreKey) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>(rows);
		l.sort((a, b) -> Long.compare(b.optLong(idKey), a.optLong(idKey)));
		l.removeIf(o -> last > 0 && o.optLong(idKey) >= last);
		reply.put(moreKey, l.size() > PAGE);
		JSONArray a = new JSONArray();
		for (int i = 0; i < l.size() && i < PAGE; i++)
			a.put(l.get(i));
		return a;
	}

	private static JSONObject result(int r) throws Exception {
		return new JSONObject().put("Result", r);
	}

	private JSONObject copy(JSONObject from, JSONObject to, String... keys) throws Exception {
		for (String k : keys)
			to.put(k, from.optString(k));
		return to;
	}

	private long nextId() {
		return ++seq;
	}

	/** Stores a message and a Message notification per known recipient; returns how many were stored. */
	private int deliver(long from, String to, String subject, String text, long orderId) throws Exception {
		int n = 0;
		for (String id : to.split(",")) {
			if (num(id) <= 0 || user(num(id)) == null)
				continue;
			long mid = nextId();
			rows("messages").add(new JSONObject().put("MSGID", mid).put("To", num(id)).put("From", from).put("SUB", subject)
					.put("MSG", text).put("MSGDATE", now("MM/dd/yyyy hh:mm a")).put("IsRead", false).put("OrderID", orderId));
			rows("notifications").add(new JSONObject().put("NOTID", nextId()).put("Owner", num(id))
					.put("NotificationType", "Message").put("NOTMSG", "New message from " + name(from) + ": " + subject)
					.put("OID", orderId).put("MID", mid).put("IsRead", false));
			n++;
		}
		return n;
	}

	private JSONObject note(JSONObject n) throws Exception {
		JSONObject u = user(n.optLong("From"));
		return new JSONObject().put("FrmUID", n.optLong("From")).put("FrmUserType", u == null ? 0 : u.optInt("Type"))
				.put("MSG", n.optString("MSG")).put("FrmUser", name(n.optLong("From"))).put("MSGID", n.optLong("MSGID"));
	}

	private JSONObject document(JSONObject d) throws Exception {
		return copy(d, new JSONObject().put("DOCID", d.optLong("DOCID")), "DATE", "DOCNAME", "DOCTYPE", "UploadedBy")
				.put("DOCURL", root() + "/Documents/" + d.optLong("DOCID"));
	}

	private JSONObject storeDocument(Map<String, String> p, long orderId, int side, long owner, String by) throws Exception {
		byte[] data = Base64.getMimeDecoder().decode(p.getOrDefault("Document", ""));
		long id = nextId();
		JSONObject d = new JSONObject().put("DOCID", id).put("OrderID", orderId).put("Side", side).put("Owner", owner)
				.put("DeviceID", p.getOrDefault("DeviceID", "")).put("DOCTYPE", p.getOrDefault("DOCTYPE", ""))
				.put("DOCNAME", p.getOrDefault("sFileName", "")).put("DATE", now("MM/dd/yyyy")).put("UploadedBy", by);
		rows("documents").add(d);
		files.put(id, data);
		return d;
	}

	/** The orders the user sees, filtered by FText, Stext and IsCompleted, the page after LastItemID; ISMORE and the rows on r. */
	private JSONObject orders(JSONObject u, Map<String, String> p, JSONObject r) throws Exception {
		long id = u.optLong("ID");
		String f = p.getOrDefault("FText", "").trim(), s = p.getOrDefault("Stext", "").trim().toLowerCase(Locale.US);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject x : rows("orders")) {
			int t = u.optInt("Type");
			boolean mine = t == 7 || t == 1 && x.optLong("ClientID") == id || t == 2 && x.optLong("AppraiserID") == id && x.optInt("IsAccepted") == 1;
			String text = (x.optString("LN") + "\n" + x.optString("ONo") + "\n" + x.optString("BNME") + "\n" + x.optString("PADD")).toLowerCase(Locale.US);
			if (mine && (f.length() == 0 || x.optString("STS").equalsIgnoreCase(f)) && text.contains(s)
					&& (!"true".equalsIgnoreCase(p.get("IsCompleted")) || x.optString("STS").equals("Completed")))
				l.add(x);
		}
		JSONArray rows = new JSONArray();
		JSONArray pg = page(l, "OrderID", num(p.getOrDefault("LastItemID", "0")), r, "ISMORE");
		for (int i = 0; i < pg.length(); i++) {
			JSONObject x = pg.getJSONObject(i);
			rows.put(copy(x, new JSONObject().put("OrderID", x.optLong("OrderID")), "LN", "BNME", "STS", "PADD")
					.put("ODNO", x.optString("ONo")).put("BNM", x.optString("BNME")).put("DOC", padded(x.optString("RDueDate")))
					.put("CState", x.optString("PCTY") + ", " + refName("Tbl_States", x.optLong("PSTE"))));
		}
		return r.put("ObjLstOrderDetails", rows);
	}

	// ---------------------------------------------------------------- web methods

	private Object call(String method, Map<String, String> p) throws Exception {
		JSONObject u = user(num(p.getOrDefault("UserID", p.getOrDefault("UID", "0"))));
		JSONObject o = order(num(p.getOrDefault("OrderID", p.getOrDefault("OID", p.getOrDefault("OrderId", "0")))));
		switch (method) {
		case "Login": {
			JSONObject r = new JSONObject().put("ISMORE", false).put("ObjLstOrderDetails", new JSONArray());
			JSONArray details = new JSONArray();
			u = null;
			for (JSONObject x : rows("users"))
				if (x.optString("Login").equals(p.getOrDefault("UserName", "").trim())
						&& x.optInt("Type") == num(p.getOrDefault("UserType", "0")))
					u = x;
			if (u != null && u.optString("Password").equals(p.get("Password"))) {
				String[] nm = u.optString("Name").split(" ", 2);
				details.put(new JSONObject().put("UN", u.optString("Login")).put("CFNAM", nm[0]).put("CLNAM", nm.length > 1 ? nm[1] : "")
						.put("ID", u.optLong("ID")).put("NCount", unread(u.optLong("ID"))).put("CCOM", u.optString("Company"))
						.put("Address", u.optString("Address")).put("City", u.optString("City"))
						.put("State", refName("Tbl_States", u.optLong("StateID"))).put("Zip", u.optString("Zip"))
						.put("EmailId", u.optString("Email")).put("StaffTypeID", u.optInt("Type") == 7 ? 7 : 0));
				u.put("DeviceID", p.getOrDefault("sDeviceID", ""));
				orders(u, new HashMap<String, String>(), r);
			}
			return r.put("IntResult", u == null ? 0 : details.length() == 1 ? 1 : -1).put("ObjUserDetails", details);
		}
		case "ForgetPassword": {
			for (JSONObject x : rows("users"))
				if (x.optInt("Type") == num(p.getOrDefault("UserTYpe", "0")) && x.optString("Email").equalsIgnoreCase(p.getOrDefault("EmailID", "").trim()))
					return new JSONObject().put("StrMode", "Your password has been sent to your e-mail address.");
			return new JSONObject().put("StrMode", "This e-mail address is not registered with us.");
		}
		case "ChangePassword":
			if (u == null || !u.optString("Password").equals(p.get("OldPassword")))
				return result(0);
			u.put("Password", p.getOrDefault("NewPassword", ""));
			return result(1);
		case "LogoutStaff":
			u = user(num(p.getOrDefault("StaffID", "0")));
			if (u == null)
				return result(0);
			u.put("DeviceID", "");
			return result(1);
		case "UpdateSettings":
			if (u == null)
				return result(0);
			u.put("Push", "true".equalsIgnoreCase(p.get("IsPushNotification")));
			return result(1);
		case "GetClientProfile": {
			if (u == null)
				return new JSONObject();
			StringBuilder served = new StringBuilder();
			JSONArray s = u.optJSONArray("StatesServed");
			for (int i = 0; s != null && i < s.length(); i++)
				served.append(i > 0 ? "," : "").append(refName("Tbl_States", s.optLong(i)));
			return new JSONObject().put("CCOM", u.optString("Company")).put("CADD", u.optString("Address")).put("CCTY", u.optString("City"))
					.put("CSTE", refName("Tbl_States", u.optLong("StateID"))).put("CZIP", u.optString("Zip")).put("CNM", u.optString("Name"))
					.put("Phone", u.optString("Phone")).put("AltPhone", u.optString("AltPhone")).put("Fax", u.optString("Fax"))
					.put("BusinessType", u.optString("BusinessType")).put("Email", u.optString("Email")).put("StatesServed", served.toString());
		}
		case "EditClientProfile":
		case "EditAppraiserProfile": {
			if (u == null)
				return result(0);
			if (emailTaken(p.getOrDefault("Email", ""), u.optLong("ID")))
				return result(2);
			u.put("Company", p.get("CCOM")).put("Address", p.get("CADD")).put("City", p.get("CCTY")).put("StateID", num(p.getOrDefault("CSTE", "0")))
					.put("Zip", p.get("CZIP")).put("Name", p.getOrDefault("CNM", p.get("Name"))).put("Phone", p.get("Phone"))
					.put("AltPhone", p.get("AltPhone")).put("Email", p.getOrDefault("Email", "").trim());
			if (method.equals("EditClientProfile")) {
				JSONArray s = new JSONArray();
				for (String id : p.getOrDefault("StateServeIds", "").split(","))
					if (num(id) > 0)
						s.put(num(id));
				u.put("Fax", p.get("Fax")).put("BusinessType", p.get("BusinessType")).put("StatesServed", s);
			}
			return result(1);
		}
		case "GetAppraiserProfile":
			if (u == null)
				return result(0);
			return result(1).put("CCOM", u.optString("Company")).put("CADD", u.optString("Address")).put("Cty", u.optString("City"))
					.put("State", refName("Tbl_States", u.optLong("StateID"))).put("Zip", u.optString("Zip")).put("Name", u.optString("Name"))
					.put("Phone", u.optString("Phone")).put("AltPhne", u.optString("AltPhone")).put("Email", u.optString("Email"));
		case "GetStaffProfile": {
			if (u == null)
				return result(0);
			String[] nm = u.optString("Name").split(" ", 2);
			return result(1).put("AltPhone", u.optString("AltPhone")).put("WEmail", u.optString("WEmail")).put("WPhone", u.optString("WPhone"))
					.put("LNM", nm.length > 1 ? nm[1] : "").put("WExt", u.optString("WExt")).put("FNM", nm[0])
					.put("CPhone", u.optString("CPhone")).put("PEmail", u.optString("Email"));
		}
		case "EditStaffProfile":
			if (u == null)
				return result(0);
			if (emailTaken(p.getOrDefault("PEmail", ""), u.optLong("ID")))
				return result(2);
			u.put("Name", (p.getOrDefault("FNM", "").trim() + " " + p.getOrDefault("LNM", "").trim()).trim()).put("CPhone", p.get("CPhone"))
					.put("AltPhone", p.get("AltPhone")).put("WEmail", p.get("WEmail")).put("Email", p.getOrDefault("PEmail", "").trim())
					.put("WExt", p.get("WExt")).put("WPhone", p.get("WorkPhone"));
			return result(1);

		case "GetOrderList":
			if (u == null)
				return new JSONObject().put("IntResult", 0);
			return orders(u, p, new JSONObject().put("IntResult", 1).put("NCount", unread(u.optLong("ID"))));
		case "GetOrderDetails": {
			if (o == null)
				return result(0);
			JSONObject c = user(o.optLong("ClientID"));
			c = c == null ? new JSONObject() : c;
			long appr = o.optLong("AppraiserID");
			int accepted = appr == 0 ? 0 : o.optInt("IsAccepted");
			JSONObject a = user(appr);
			String cAddr = c.optString("Address") + ", " + c.optString("City") + ", " + refName("Tbl_States", c.optLong("StateID")) + " " + c.optString("Zip");
			JSONObject r = result(1).put("AssignedAppraiser", accepted == 1 ? name(appr) : "").put("ClientOrdered", c.optString("Name"))
					.put("STS", o.optString("STS")).put("ONo", o.optString("ONo")).put("LN", o.optString("LN"))
					.put("AssignedStaffs", names(o.optString("Staffs"), new JSONArray(rows("users")), "ID", "Name"));
			r.put("ClientCompanyInfo", new JSONObject().put("CCompanyName", c.optString("Company")).put("CCompanyAddress", cAddr));
			r.put("PropertyInfo", copy(o, new JSONObject(), "PADD", "BNME", "BPhne", "BEmail", "DtOrderd").put("DueDate", o.optString("RDueDate"))
					.put("Occupancy", OCCUPANCY[(int) Math.min(3, Math.max(0, o.optLong("POccpncy")))]));
			r.put("ReportInfo", copy(o, new JSONObject(), "FHA", "VA", "FHACaseNo").put("PType", refName("Tbl_PropertyTypes", o.optLong("PType")))
					.put("FType", refName("Tbl_FormTypes", o.optLong("FType"))).put("LType", refName("Tbl_LoanTypes", o.optLong("LType")))
					.put("IUType", refName("Tbl_IntendedTypes", o.optLong("IUType"))));
			r.put("OtherInfo", new JSONObject().put("PCnty", refName("Tbl_Counties", o.optLong("PCnty"))).put("AppFee", o.optString("AppFee"))
					.put("SubUsers", names(o.optString("CSubuserIDs"), c.optJSONArray("SubUsers"), "SubUserID", "SubUserName")));
			r.put("AdditionalInfo", copy(o, new JSONObject(), "AName", "APhne", "SLicenceNo", "EffDate", "DtDeliverd", "AppValue", "Notes", "TrackingNo")
					.put("PaymentMethod", PAYMENT[(int) Math.min(3, Math.max(0, o.optLong("PaymentMethod")))])
					.put("IDate", o.optString("InspectionDate")).put("EstETA", o.optString("ETADate")).put("IsAccepted", accepted));
			r.put("StaffOtherInfo", new JSONObject().put("ClientAddress", c.optString("Address")).put("ClientCity", c.optString("City"))
					.put("ClientState", refName("Tbl_States", c.optLong("StateID"))).put("ClientZipCode", c.optString("Zip"))
					.put("AppraiserFees", o.optString("AppraiserFees")).put("ClientID", o.optLong("ClientID")).put("AppraiserID", appr)
					.put("AppraiserUserName", a == null ? "" : a.optString("Login")));
			r.put("PaymentInfo", copy(o, new JSONObject(), PAY_KEYS).put("ExpDate", o.optString("ExpDate")).put("BStateID", o.optInt("BStateID")));
			return r;
		}
		case "CreateOrder": {
			if (u == null)
				return new JSONObject().put("OrderID", 0);
			long id = nextId();
			o = copy(new JSONObject(p), new JSONObject(), CREATE_KEYS);
			copy(new JSONObject(p), o, PAY_KEYS);
			for (String k : DATE_KEYS)
				o.put(k, date(p.get(k)));
			o.put("OrderID", id).put("ONo", "RX-" + id).put("ClientID", u.optLong("ID")).put("STS", refName("Tbl_StatusTypes", 31))
					.put("DtOrderd", now("M/d/yyyy")).put("InspectionDate", date(p.get("InspectionDate"))).put("AppraiserID", 0)
					.put("IsAccepted", 0).put("Staffs", "");
			rows("orders").add(o);
			for (JSONObject d : rows("documents"))
				if (d.optLong("OrderID") == 0 && d.optLong("Owner") == u.optLong("ID") && d.optString("DeviceID").equals(p.getOrDefault("DeviceID", "")))
					d.put("OrderID", id);
			return new JSONObject().put("OrderID", id);
		}
		case "EditOrderDetails": {
			if (o == null)
				return result(0);
			for (String k : PAY_KEYS)
				if (p.containsKey(k))
					o.put(k, p.get(k));
			for (String k : new String[] { "TrackingNo", "SLicenceNo", "AppraiserFees" })
				if (p.containsKey(k))
					o.put(k, p.get(k));
			for (String k : new String[] { "ExpDate", "RDueDate", "ETADate", "InspectionDate", "DtOrderd" })
				if (p.containsKey(k) && !(k.equals("DtOrderd") && date(p.get(k)).length() == 0))
					o.put(k, date(p.get(k)));
			return result(1);
		}
		case "GetSubUsers": {
			JSONObject c = user(num(p.getOrDefault("ClientID", "0")));
			JSONArray s = c == null ? null : c.optJSONArray("SubUsers");
			return result(c == null ? 0 : 1).put("objLstClients", s == null ? new JSONArray() : s);
		}
		case "GetAppraisalFees":
			return new JSONObject().put("AppraisalFee", fees.optString(String.valueOf(num(p.getOrDefault("FormTypeID", "0")))));
		case "UpdateStatus": {
			if (o == null)
				return result(0);
			String sts = ref.get("Tbl_StatusTypes").get(num(p.getOrDefault("STSID", "0")));
			sts = sts == null ? p.getOrDefault("sStatus", "") : sts;
			o.put("STS", sts);
			rows("comments").add(new JSONObject().put("CommentID", nextId()).put("OrderID", o.optLong("OrderID")).put("STS", sts)
					.put("COMMENTS", p.getOrDefault("COMMENTS", "").trim()).put("DATE", now("MM/dd/yyyy hh:mm a")).put("User", p.getOrDefault("sUsername", "")));
			if (p.getOrDefault("InspectionDate", "").trim().length() > 0)
				o.put("InspectionDate", date(p.get("InspectionDate")));
			if (p.getOrDefault("ETADate", "").trim().length() > 0)
				o.put("ETADate", date(p.get("ETADate")));
			return result(1);
		}
		case "GetStatusComments": {
			if (o == null)
				return result(0);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : rows("comments"))
				if (x.optLong("OrderID") == o.optLong("OrderID"))
					l.add(x);
			JSONObject r = result(1);
			JSONArray rows = new JSONArray();
			JSONArray pg = page(l, "CommentID", num(p.getOrDefault("LastItemID", "0")), r, "IsMore");
			for (int i = 0; i < pg.length(); i++)
				rows.put(copy(pg.getJSONObject(i), new JSONObject().put("CommentID", pg.getJSONObject(i).optLong("CommentID")), "STS", "COMMENTS", "DATE", "User"));
			return r.put("objLstStatus", rows);
		}
		case "UpdateInspectionDate":
		case "UpdateETA": {
			if (o == null)
				return result(0);
			String k = method.equals("UpdateETA") ? "ETADate" : "InspectionDate";
			o.put(k, date(p.get(k)));
			return result(1);
		}
		case "GetOrderRequests":
		case "GetRequestCounts": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : rows("orders"))
				if (x.optLong("AppraiserID") == num(p.getOrDefault("AppraiserID", "0")) && x.optLong("AppraiserID") > 0 && x.optInt("IsAccepted") == 0)
					l.add(x);
			if (method.equals("GetRequestCounts"))
				return result(l.size());
			l.sort((a, b) -> Long.compare(b.optLong("OrderID"), a.optLong("OrderID")));
			JSONArray rows = new JSONArray();
			for (JSONObject x : l)
				rows.put(new JSONObject().put("OrderID", x.optLong("OrderID")).put("ONo", x.optString("ONo"))
						.put("Subject", x.optString("PADD") + ", " + x.optString("PCTY")).put("AppFee", x.optString("AppraiserFees")));
			return result(1).put("objLstRequests", rows);
		}
		case "AcceptOrDeclineOrder": {
			long accept = num(p.getOrDefault("IsAccept", "0"));
			if (o == null || o.optLong("AppraiserID") != num(p.getOrDefault("AppraiserID", "0")) || o.optLong("AppraiserID") == 0
					|| o.optInt("IsAccepted") != 0 || accept < 1 || accept > 2)
				return result(0);
			o.put("IsAccepted", accept);
			return result(1);
		}

		case "GetNotifications": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : rows("notifications"))
				if (u != null && x.optLong("Owner") == u.optLong("ID"))
					l.add(x);
			JSONObject r = result(1);
			JSONArray rows = new JSONArray();
			JSONArray pg = page(l, "NOTID", num(p.getOrDefault("LSTITEMID", "0")), r, "IsMore");
			for (int i = 0; i < pg.length(); i++) {
				JSONObject x = pg.getJSONObject(i);
				JSONObject about = order(x.optLong("OID"));
				rows.put(new JSONObject().put("NotificationType", x.optString("NotificationType")).put("NOTID", x.optLong("NOTID"))
						.put("IsRead", x.optBoolean("IsRead")).put("NOTMSG", x.optString("NOTMSG")).put("OID", x.optLong("OID"))
						.put("MID", x.optLong("MID")).put("IsAccepted", x.optString("NotificationType").equalsIgnoreCase("Request") && about != null ? about.optInt("IsAccepted") : 0));
			}
			return r.put("objLstNotifications", rows);
		}
		case "ClearNotifications": {
			if (u == null)
				return result(0);
			long id = u.optLong("ID");
			rows("notifications").removeIf(x -> x.optLong("Owner") == id);
			return result(1);
		}

		case "GetMessages": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : rows("messages"))
				if (u != null && x.optLong("To") == u.optLong("ID"))
					l.add(x);
			JSONObject r = result(1);
			JSONArray rows = new JSONArray();
			JSONArray pg = page(l, "MSGID", num(p.getOrDefault("LSTITEMID", "0")), r, "IsMore");
			for (int i = 0; i < pg.length(); i++)
				rows.put(message(pg.getJSONObject(i)).put("IsRead1", pg.getJSONObject(i).optBoolean("IsRead")));
			return r.put("objLstMsgs", rows);
		}
		case "GetMessageDetail": {
			JSONObject m = find("messages", "MSGID", num(p.getOrDefault("MessageID", "0")));
			if (m == null)
				return result(0);
			m.put("IsRead", true);
			JSONObject to = user(m.optLong("To"));
			return result(1).put("MessageDetail", message(m).put("ToUserID", String.valueOf(m.optLong("To")))
					.put("ToUserType", to == null ? "0" : to.optString("Type")));
		}
		case "DeleteMessage": {
			int n = 0;
			for (String id : p.getOrDefault("strMessageID", "").split(",")) {
				JSONObject m = find("messages", "MSGID", num(id));
				if (m != null && num(id) > 0 && rows("messages").remove(m))
					n++;
			}
			return result(n > 0 ? 1 : 0);
		}
		case "GetAllStaffs": {
			JSONArray a = new JSONArray();
			for (JSONObject x : rows("users"))
				if (x.optInt("Type") == 7)
					a.put(new JSONObject().put("UserID", x.optLong("ID")).put("UserName", x.optString("Name")));
			return a;
		}
		case "GetAllContacts": {
			JSONArray ap = new JSONArray(), cl = new JSONArray(), st = new JSONArray();
			for (JSONObject x : rows("users")) {
				int t = x.optInt("Type");
				String k = t == 1 ? "Client" : t == 2 ? "Appraiser" : "Staff";
				if (t != 7 || x.optLong("ID") != num(p.getOrDefault("StaffID", "0")))
					(t == 1 ? cl : t == 2 ? ap : st).put(new JSONObject().put(k + "Id", x.optLong("ID"))
							.put(k + "Name", x.optString("Name")).put("UserTypeID", t));
			}
			return result(1).put("AppraiserList", ap).put("ClientList", cl).put("OtherStaffs", st);
		}
		case "SendMessageFromWeb":
		case "SendMessageFromCMS": {
			String to = p.getOrDefault("SelectedStaffs", "");
			if (to.trim().length() == 0)
				for (JSONObject x : rows("users"))
					if (x.optInt("Type") == 7)
						to += x.optLong("ID") + ",";
			return result(deliver(num(p.getOrDefault("FromUserID", "0")), to, p.getOrDefault("Subject", "").trim(), p.getOrDefault("Message", "").trim(), 0) > 0 ? 1 : 0);
		}
		case "SendMessageFromOrderView": {
			if (o == null)
				return result(0);
			long from = num(p.getOrDefault("FromUserID", "0")), side = num(p.getOrDefault("ReceiverTypeID", "0"));
			JSONObject s = user(from);
			side = side == 1 || side == 2 ? side : s != null && s.optInt("Type") == 2 ? 2 : 1;
			String text = p.getOrDefault("Message", "").trim();
			rows("notes").add(new JSONObject().put("MSGID", nextId()).put("OrderID", o.optLong("OrderID")).put("Side", side).put("From", from).put("MSG", text));
			deliver(from, p.getOrDefault("ReceiverID", "0"), "Order " + p.getOrDefault("OrderNo", o.optString("ONo")), text, o.optLong("OrderID"));
			return result(1);
		}

		case "GetNotesAndInstructions":
		case "GetLatestNotes": {
			if (o == null)
				return method.equals("GetLatestNotes") ? new JSONObject().put("objClientNotes", new JSONArray()).put("objAppraiserNotes", new JSONArray()) : result(0);
			JSONArray[] sides = { new JSONArray(), new JSONArray(), new JSONArray() };
			for (JSONObject n : rows("notes"))
				if (n.optLong("OrderID") == o.optLong("OrderID") && n.optInt("Side") >= 1 && n.optInt("Side") <= 2)
					sides[n.optInt("Side")].put(note(n));
			if (method.equals("GetNotesAndInstructions"))
				return result(1).put("objLstNotes", sides[(int) Math.min(2, Math.max(0, num(p.getOrDefault("UserType", "0"))))]);
			JSONObject r = new JSONObject();
			for (int s = 1; s <= 2; s++)
				r.put(s == 1 ? "objClientNotes" : "objAppraiserNotes", sides[s].length() == 0 ? new JSONArray() : new JSONArray().put(sides[s].get(sides[s].length() - 1)));
			return r;
		}
		case "DeleteNotes": {
			JSONObject n = find("notes", "MSGID", num(p.getOrDefault("MessageID", "0")));
			return result(n != null && rows("notes").remove(n) ? 1 : 0);
		}

		case "GetDocumentManager": {
			if (o == null)
				return result(0);
			long t = num(p.getOrDefault("UserType", "0"));
			long side = t >= 7 ? num(p.getOrDefault("Type", "0")) : t;
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject d : rows("documents"))
				if (d.optLong("OrderID") == o.optLong("OrderID") && d.optLong("Side") == side)
					l.add(document(d));
			JSONObject r = result(1);
			return r.put("objLstDocs", page(l, "DOCID", num(p.getOrDefault("LSTITEMID", "0")), r, "IsMore"));
		}
		case "UploadDocument":
		case "UploadCreateDocuments": {
			if (u == null || method.equals("UploadDocument") && o == null)
				return result(0);
			JSONObject d;
			try {
				d = method.equals("UploadDocument")
						? storeDocument(p, o.optLong("OrderID"), "true".equalsIgnoreCase(p.get("IsReport")) ? 2 : 1, 0, p.getOrDefault("Username", ""))
						: storeDocument(p, 0, 1, u.optLong("ID"), u.optString("Login"));
			} catch (IllegalArgumentException e) {
				return result(0);
			}
			JSONObject r = document(d);
			r.remove("UploadedBy");
			return r.put("Result", 1).put("LastDOCID", r.remove("DOCID"));
		}
		case "DeleteCreateDocument": {
			JSONObject d = find("documents", "DOCID", num(p.getOrDefault("DocumentID", "0")));
			return result(d != null && rows("documents").remove(d) ? 1 : 0);
		}
		default:
			return null;
		}
	}

	private JSONObject message(JSONObject m) throws Exception {
		JSONObject about = order(m.optLong("OrderID")), from = user(m.optLong("From"));
		return copy(m, new JSONObject(), "SUB", "MSG", "MSGDATE").put("LN", about == null ? "" : about.optString("LN"))
				.put("BNME", about == null ? "" : about.optString("BNME")).put("ON", about == null ? "" : about.optString("ONo"))
				.put("MSGID", m.optLong("MSGID")).put("FrmUID", m.optLong("From")).put("FrmUser", name(m.optLong("From")))
				.put("FrmUserType", from == null ? 0 : from.optInt("Type")).put("ToUser", name(m.optLong("To")));
	}
}
