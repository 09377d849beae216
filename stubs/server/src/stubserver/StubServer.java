/*
 * A small working replacement of the app's server, for running and testing the app here (the real
 * one cannot be had). It answers the API hosts (m.app.example, m.portal.example, m.service.example,
 * msg.service.example), the image host img.app.example (plain PNGs) and www.learnhub.example (a plain
 * page) on ports 80 (http) and 443 (https, stubs/server.p12) of the address stubs/hosts gives them
 * (127.0.0.1), from the data in
 * stubs/server/data.json, and keeps what the app sends in that same data object (see data()).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer implements HttpHandler {
	/** Keystore of the https side; the client JVM trusts the same file (javax.net.ssl.trustStore). */
	public static final String KEYSTORE_PASSWORD = "changeit";
	private static final String STARTED = "stubserver.started";
	private static final String[] STATE = {"tokens", "openids", "signs", "zans", "votes", "replies", "favs", "views", "adclicks", "sent"};
	private static JSONObject data;

	/**
	 * Starts both servers once per JVM (a System property guards against a second class loader);
	 * later calls do nothing. The data file is -Dstubserver.data or stubs/server/data.json under the
	 * working directory, the keystore -Dstubserver.keystore or stubs/server.p12.
	 */
	public static synchronized void ensureStarted() {
		if (data != null || System.getProperty(STARTED) != null) return;
		try {
			JSONObject d = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"))), StandardCharsets.UTF_8));
			for (String key : STATE) if (!d.has(key)) d.put(key, new JSONObject());
			if (!d.has("logs")) d.put("logs", new JSONArray());

			char[] pass = KEYSTORE_PASSWORD.toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server.p12"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);

			// Listens where the hosts file points the app's names (127.0.0.1 in stubs/hosts).
			InetAddress here = InetAddress.getByName("m.app.example");
			HttpServer http = HttpServer.create(new InetSocketAddress(here, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(here, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			data = d;
			for (HttpServer server : new HttpServer[] {http, https}) {
				server.createContext("/", new StubServer());
				server.setExecutor(pool);
			}
			// The dispatcher threads take the daemon flag of the thread that starts them.
			Thread starter = new Thread(() -> {
				http.start();
				https.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty(STARTED, "true");
		} catch (Exception e) {
			data = null;
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/**
	 * The live data: data.json plus what requests left in it. Handlers hold its lock while they
	 * work. Kept: tokens {token: uid}, openids {openid: uid}, signs {date: [uid in sign order]},
	 * zans / votes {blog id: [uid]}, replies {"blog:ID" or "case:ID": [reply]}, favs {uid: [{type,
	 * refid, dateline}] newest first}, views {viewer uid: {uid: time}}, adclicks {ad refid: count},
	 * logs [{type, data, devid, uid, time}], sent {devid: [message id]}.
	 */
	public static JSONObject data() {
		return data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			byte[] body;
			String type;
			if (host.equals("img.app.example")) {
				body = png(ex.getRequestURI().getPath());
				type = "image/png";
			} else if (host.equals("www.learnhub.example")) {
				body = ("<html><head><title>LearnHub</title></head><body><p>" + ex.getRequestURI().getPath() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Map<String, String> p = params(ex.getRequestURI().getRawQuery());
				if ("POST".equals(ex.getRequestMethod())) p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				JSONObject answer;
				synchronized (data) {
					answer = api(p);
				}
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<>();
		if (query == null) return p;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	/** A plain PNG whose colour follows the path. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 36; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, path.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** An answer the app's ResultChecker rejects (or, for 1xx, passes without data). */
	private static final class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static JSONObject answer(int result, String msg, JSONObject d) throws JSONException {
		JSONObject o = new JSONObject().put("result", result).put("msg", msg);
		return d == null ? o : o.put("data", d);
	}

	private static JSONObject ok(JSONObject d) throws JSONException {
		return answer(100, "ok", d);
	}

	private static JSONObject api(Map<String, String> p) throws JSONException {
		String uid = p.get("token") == null ? null : data.getJSONObject("tokens").optString(p.get("token"), null);
		String id = p.get("id");
		try {
			switch (p.get("c") + "/" + p.get("a")) {
			case "daily/listdaily": return listDaily(p, uid);
			case "daily/special": return ok(special(find("specials", "id", id), uid));
			case "daily/nrlist": return ok(nrList(Long.parseLong(p.get("date")), uid));
			case "daily/sign": return sign(Long.parseLong(p.get("date")), login(uid));
			case "daily/adclick": return adClick(p.get("adid"));
			case "blog/blogbyid": return ok(detail(find("blogs", "id", id), "blog:"));
			case "blog/zan": return countOnce(find("blogs", "id", id), "zans", "zan_count", login(uid), "您已经赞过了");
			case "blog/vote": return vote(find("blogs", "id", p.get("bgid")), p.get("zwid"), login(uid));
			case "blog/replylist": return replyList("blog", find("blogs", "id", p.get("bgid")), p.get("fetch"));
			case "blog/reply": return reply("blog", find("blogs", "id", p.get("bgid")), p, login(uid));
			case "cases/casebyid": return ok(detail(find("cases", "id", p.get("caseid")), "case:"));
			case "cases/replylist": return replyList("case", find("cases", "id", p.get("caseid")), p.get("fetch"));
			case "cases/reply": return reply("case", find("cases", "id", p.get("caseid")), p, login(uid));
			case "user/favlist": return ok(new JSONObject().put("list", favItems(login(uid))));
			case "user/fav": return fav(login(uid), p.get("type"), p.get("refid"), true);
			case "user/unfav": return fav(login(uid), p.get("type"), p.get("refid"), false);
			case "user/usermainpage": return ok(userPage(find("users", "uid", p.get("uid")), uid));
			case "user/pullmsg": return pullMsg(p.get("devid"));
			case "passport/login": return login(p.get("username"), p.get("password"));
			case "passport/qqloginopenid": return qqLogin(p.get("openid"), p.get("accesstoken"));
			case "sys/update": return older(p.get("appver")) ? ok(data.getJSONObject("version")) : answer(101, "当前已是最新版本", null);
			case "sys/log": return log(p, uid);
			default: return answer(404, "未知的请求", null);
			}
		} catch (Fail f) {
			return answer(f.code, f.getMessage(), null);
		} catch (NumberFormatException | NullPointerException e) {
			return answer(400, "参数错误", null);
		}
	}

	// ---- lookups and item building ----

	private static String login(String uid) throws Fail {
		if (uid == null) throw new Fail(300, "请先登录");
		return uid;
	}

	private static JSONObject find(String list, String key, String value) throws JSONException, Fail {
		JSONArray a = data.getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
		}
		throw new Fail(404, "内容不存在");
	}

	private static JSONArray list(JSONObject parent, String key) throws JSONException {
		if (!parent.has(key)) parent.put(key, new JSONArray());
		return parent.getJSONArray(key);
	}

	private static int indexOf(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(value)) return i;
		return -1;
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int publishedReplies(String thread) throws JSONException {
		JSONArray a = list(data.getJSONObject("replies"), thread);
		int n = 0;
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optInt("checked") == 2) n++;
		return n;
	}

	/** A list item for a blog (type 2) or case (type 6). */
	private static JSONObject articleItem(JSONObject b, int type) throws JSONException {
		JSONArray images = b.optJSONArray("images");
		String desc = b.optString("text").replaceAll("<[^>]*>", "").trim();
		return new JSONObject().put("id", b.getString("id")).put("type", type).put("refid", b.getString("id"))
				.put("title", b.optString("subject")).put("desc", desc.substring(0, Math.min(60, desc.length())))
				.put("thumb_url", images != null && images.length() > 0 ? images.getJSONObject(0).optString("url") : "")
				.put("publishtime", b.optLong("dateline"))
				.put("reply_count", publishedReplies((type == 6 ? "case:" : "blog:") + b.getString("id")));
	}

	/** A stored item as the caller sees it: blogs and cases filled in, the day item with the caller's sign. */
	private static JSONObject item(JSONObject stored, String uid) throws JSONException, Fail {
		int type = stored.optInt("type");
		JSONObject o = type == 2 || type == 6 ? articleItem(find(type == 6 ? "cases" : "blogs", "id", stored.optString("refid")), type) : new JSONObject();
		for (Iterator<String> keys = stored.keys(); keys.hasNext();) {
			String key = keys.next();
			o.put(key, stored.get(key));
		}
		if (type == 1) {
			JSONArray signs = data.getJSONObject("signs").optJSONArray(String.valueOf(stored.optLong("publishtime")));
			o.put("sign_position", signs == null || uid == null ? 0 : indexOf(signs, uid) + 1).put("sign_count", signs == null ? 0 : signs.length());
		}
		return o;
	}

	private static JSONArray items(JSONArray stored, String uid) throws JSONException, Fail {
		JSONArray out = new JSONArray();
		for (int i = 0; i < stored.length(); i++) out.put(item(stored.getJSONObject(i), uid));
		return out;
	}

	/** Newest dateline of the user's blogs. */
	private static long lastUpdate(String uid) throws JSONException {
		JSONArray blogs = data.getJSONArray("blogs");
		long last = 0;
		for (int i = 0; i < blogs.length(); i++) {
			if (blogs.getJSONObject(i).optString("uid").equals(uid)) last = Math.max(last, blogs.getJSONObject(i).optLong("dateline"));
		}
		return last;
	}

	private static boolean older(String appver) throws JSONException {
		String[] a = (appver == null ? "" : appver.replaceAll("^[^0-9]*", "")).split("\\.");
		String[] b = data.getJSONObject("version").getString("version").split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
			if (x != y) return x < y;
		}
		return false;
	}

	private static int number(String s) {
		String digits = s.replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	// ---- daily ----

	private static JSONObject listDaily(Map<String, String> p, String uid) throws JSONException, Fail {
		long before = p.get("date") == null ? Long.MAX_VALUE : Long.parseLong(p.get("date"));
		long favNew = 0;
		if (uid != null) {
			JSONArray favs = list(data.getJSONObject("favs"), uid);
			for (int i = 0; i < favs.length(); i++) {
				if (favs.getJSONObject(i).optInt("type") == 7) favNew = Math.max(favNew, lastUpdate(favs.getJSONObject(i).optString("refid")));
			}
		}
		JSONArray pages = data.getJSONArray("pages"), out = new JSONArray();
		for (int i = 0; i < pages.length() && out.length() < data.optInt("pages_per_call", 2); i++) {
			JSONObject page = pages.getJSONObject(i);
			if (page.getLong("date") >= before) continue;
			out.put(new JSONObject().put("date", page.getLong("date")).put("last_fav_new", favNew)
					.put("list", items(page.getJSONArray("list"), uid)).put("headlist", items(data.getJSONArray("ads"), uid)));
		}
		JSONObject d = new JSONObject().put("list", out);
		if (older(p.get("appver"))) d.put("new_ver", data.getJSONObject("version"));
		return ok(d);
	}

	private static JSONObject dayItem(long date) throws JSONException, Fail {
		JSONObject page = find("pages", "date", String.valueOf(date));
		JSONArray list = page.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).optInt("type") == 1) return list.getJSONObject(i);
		throw new Fail(404, "当天没有打卡");
	}

	private static JSONObject special(JSONObject s, String uid) throws JSONException, Fail {
		JSONObject o = copy(s);
		return o.put("list", items(s.getJSONArray("list"), uid));
	}

	/** The day's sharing: the day item's title and text, and the blogs written that day. */
	private static JSONObject nrList(long date, String uid) throws JSONException, Fail {
		JSONObject day = dayItem(date);
		JSONArray blogs = data.getJSONArray("blogs"), list = new JSONArray();
		for (int i = 0; i < blogs.length(); i++) {
			long t = blogs.getJSONObject(i).optLong("dateline");
			if (t >= date && t < date + 86400) list.put(articleItem(blogs.getJSONObject(i), 2));
		}
		return new JSONObject().put("id", day.optString("id")).put("title", day.optString("title")).put("text", day.optString("desc"))
				.put("dateline", date).put("is_showthumb", 1).put("list", list);
	}

	private static JSONObject sign(long date, String uid) throws JSONException, Fail {
		dayItem(date);
		JSONArray signs = list(data.getJSONObject("signs"), String.valueOf(date));
		int at = indexOf(signs, uid);
		if (at < 0) signs.put(uid);
		JSONObject d = new JSONObject().put("sign_position", at < 0 ? signs.length() : at + 1).put("sign_count", signs.length());
		return at < 0 ? ok(d) : answer(101, "今天已经打过卡了", d);
	}

	private static JSONObject adClick(String adid) throws JSONException, Fail {
		find("ads", "refid", adid);
		JSONObject clicks = data.getJSONObject("adclicks");
		clicks.put(adid, clicks.optInt(adid) + 1);
		return ok(new JSONObject().put("click_count", clicks.getInt(adid)));
	}

	// ---- blogs and cases ----

	private static JSONObject detail(JSONObject b, String thread) throws JSONException, Fail {
		JSONObject author = find("users", "uid", b.optString("uid"));
		return copy(b).put("nickname", author.optString("nickname")).put("avatar_url", author.optString("avatar_url"))
				.put("reply_count", publishedReplies(thread + b.getString("id")));
	}

	/** Records the user's zan or vote on the blog once (store "zans" or "votes") and counts it. */
	private static JSONObject countOnce(JSONObject b, String store, String countKey, String uid, String repeated) throws JSONException, Fail {
		JSONArray users = list(data.getJSONObject(store), b.getString("id"));
		if (indexOf(users, uid) >= 0) throw new Fail(400, repeated);
		users.put(uid);
		b.put(countKey, b.optInt(countKey) + 1);
		return ok(new JSONObject().put(countKey, b.getInt(countKey)));
	}

	private static JSONObject vote(JSONObject b, String zwid, String uid) throws JSONException, Fail {
		if (zwid == null || "0".equals(zwid) || !zwid.equals(b.optString("zwid"))) throw new Fail(404, "该文章没有投票");
		return countOnce(b, "votes", "vote_count", uid, "您已经投过票了");
	}

	/**
	 * Published replies by thread, newest thread first, each top reply (pid 0) followed by the replies
	 * to it (pid = its id) oldest first; every reply of a thread carries the top reply's position. The
	 * ten newest threads, or those at positions a to b-1 for fetch "a-b".
	 */
	private static JSONObject replyList(String kind, JSONObject target, String fetch) throws JSONException, Fail {
		JSONArray all = list(data.getJSONObject("replies"), kind + ":" + target.getString("id")), out = new JSONArray();
		int from = 1, to = Integer.MAX_VALUE, threads = 0;
		if (fetch != null) {
			from = Integer.parseInt(fetch.substring(0, fetch.indexOf('-')));
			to = Integer.parseInt(fetch.substring(fetch.indexOf('-') + 1));
		}
		for (int i = all.length() - 1; i >= 0 && (fetch != null || threads < 10); i--) {
			JSONObject r = all.getJSONObject(i);
			int pos = r.getInt("position");
			if (r.optInt("checked") != 2 || !"0".equals(r.optString("pid")) || pos < from || pos >= to) continue;
			threads++;
			for (int j = i; j < all.length(); j++) {
				JSONObject c = all.getJSONObject(j);
				if (c.optInt("checked") != 2 || (j > i && !c.optString("pid").equals(r.getString("id")))) continue;
				JSONObject author = find("users", "uid", c.getString("uid"));
				out.put(copy(c).put(kind.equals("case") ? "caseid" : "bgid", target.getString("id")).put("position", pos)
						.put("nickname", author.optString("nickname")).put("avatar_url", author.optString("avatar_url")));
			}
		}
		return ok(new JSONObject().put("list", out));
	}

	/** Moderation: a banned word rejects (0), a link waits for review (1), the rest is published (2). */
	private static JSONObject reply(String kind, JSONObject target, Map<String, String> p, String uid) throws JSONException, Fail {
		String text = p.get("text");
		if (text == null || text.trim().isEmpty()) throw new Fail(400, "请输入评论内容");
		int checked = text.matches("(?s).*(https?://|www\\.).*") ? 1 : 2;
		JSONArray banned = data.getJSONArray("banned_words");
		for (int i = 0; i < banned.length(); i++) if (text.contains(banned.getString(i))) checked = 0;
		JSONArray all = list(data.getJSONObject("replies"), kind + ":" + target.getString("id"));
		int seq = data.optInt("seq") + 1;
		data.put("seq", seq);
		JSONObject r = new JSONObject().put("id", String.valueOf(seq)).put("pid", p.getOrDefault("pid", "0")).put("topid", p.getOrDefault("topid", "0"))
				.put("uid", uid).put("text", text).put("dateline", now()).put("position", all.length() + 1).put("checked", checked);
		all.put(r);
		return ok(new JSONObject().put("checked", checked).put("id", r.getString("id")).put("position", r.getInt("position")));
	}

	// ---- users ----

	private static JSONArray favItems(String uid) throws JSONException, Fail {
		JSONArray favs = list(data.getJSONObject("favs"), uid), out = new JSONArray();
		for (int i = 0; i < favs.length(); i++) {
			JSONObject f = favs.getJSONObject(i);
			String refid = f.getString("refid");
			if (f.getInt("type") == 2) {
				out.put(articleItem(find("blogs", "id", refid), 2).put("dateline", f.getLong("dateline")));
			} else {
				JSONObject u = find("users", "uid", refid);
				out.put(new JSONObject().put("id", refid).put("type", 7).put("refid", refid).put("title", u.optString("nickname"))
						.put("desc", u.optString("description")).put("thumb_url", u.optString("avatar_url"))
						.put("publishtime", f.getLong("dateline")).put("dateline", f.getLong("dateline")).put("lastupdate", lastUpdate(refid))
						.put("lastview", data.getJSONObject("views").optJSONObject(uid) == null ? 0 : data.getJSONObject("views").getJSONObject(uid).optLong(refid)));
			}
		}
		return out;
	}

	/** fav (add or move to the top, newest first) or unfav a blog (type 2) or a user (type 7); answers the updated list. */
	private static JSONObject fav(String uid, String type, String refid, boolean add) throws JSONException, Fail {
		if (!"2".equals(type) && !"7".equals(type)) throw new Fail(400, "不能收藏该内容");
		find("2".equals(type) ? "blogs" : "users", "2".equals(type) ? "id" : "uid", refid);
		JSONArray favs = list(data.getJSONObject("favs"), uid), kept = new JSONArray();
		if (add) kept.put(new JSONObject().put("type", Integer.parseInt(type)).put("refid", refid).put("dateline", now()));
		for (int i = 0; i < favs.length(); i++) {
			JSONObject f = favs.getJSONObject(i);
			if (!(type.equals(f.optString("type")) && refid.equals(f.optString("refid")))) kept.put(f);
		}
		data.getJSONObject("favs").put(uid, kept);
		return ok(new JSONObject().put("list", favItems(uid)));
	}

	private static JSONObject userPage(JSONObject u, String viewer) throws JSONException, Fail {
		String uid = u.getString("uid");
		long now = now();
		if (viewer != null) {
			JSONObject views = data.getJSONObject("views");
			if (!views.has(viewer)) views.put(viewer, new JSONObject());
			views.getJSONObject(viewer).put(uid, now);
		}
		JSONArray blogs = data.getJSONArray("blogs"), list = new JSONArray();
		for (int i = 0; i < blogs.length(); i++) {
			if (blogs.getJSONObject(i).optString("uid").equals(uid)) list.put(articleItem(blogs.getJSONObject(i), 2));
		}
		return new JSONObject().put("uid", uid).put("nickname", u.optString("nickname")).put("avatar_url", u.optString("avatar_url"))
				.put("description", u.optString("description")).put("city", u.optString("city")).put("lastview", now).put("list", list);
	}

	/** The newest message the device has not been sent yet. */
	private static JSONObject pullMsg(String devid) throws JSONException, Fail {
		if (devid == null) throw new Fail(400, "缺少设备号");
		JSONArray sent = list(data.getJSONObject("sent"), devid), messages = data.getJSONArray("messages");
		JSONObject newest = null;
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			if (indexOf(sent, m.getString("id")) < 0 && (newest == null || m.optLong("publishtime") > newest.optLong("publishtime"))) newest = m;
		}
		if (newest == null) return answer(101, "没有新消息", null);
		sent.put(newest.getString("id"));
		return ok(new JSONObject().put("entity", item(newest, null)));
	}

	private static JSONObject account(JSONObject u) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		data.getJSONObject("tokens").put(token, u.getString("uid"));
		return ok(new JSONObject().put("uid", u.getString("uid")).put("studentid", u.optString("studentid")).put("email", u.optString("email"))
				.put("nickname", u.optString("nickname")).put("avatar_url", u.optString("avatar_url")).put("token", token));
	}

	private static JSONObject login(String username, String password) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (username != null && username.equals(u.optString("username", null)) && password != null && password.equals(u.optString("password", null))) return account(u);
		}
		return answer(201, "用户名或密码错误", null);
	}

	/** The user bound to the QQ openid, made on first sight. */
	private static JSONObject qqLogin(String openid, String accessToken) throws JSONException, Fail {
		if (openid == null || openid.isEmpty() || accessToken == null || accessToken.isEmpty()) throw new Fail(201, "QQ登录失败");
		JSONObject openids = data.getJSONObject("openids");
		if (!openids.has(openid)) {
			int seq = data.optInt("seq") + 1;
			data.put("seq", seq);
			data.getJSONArray("users").put(new JSONObject().put("uid", String.valueOf(seq)).put("nickname", "QQ用户" + seq)
					.put("avatar_url", "http://img.app.example/avatar/" + seq + ".png").put("openid", openid));
			openids.put(openid, String.valueOf(seq));
		}
		return account(find("users", "uid", openids.getString(openid)));
	}

	private static JSONObject log(Map<String, String> p, String uid) throws JSONException {
		data.getJSONArray("logs").put(new JSONObject().put("type", p.get("type")).put("data", p.get("data")).put("devid", p.get("devid"))
				.put("uid", uid).put("time", now()));
		return ok(null);
	}
}
