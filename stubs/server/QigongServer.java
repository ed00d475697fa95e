/*
 * 后台替身：stands in for the app's backend, the server behind BaseNetApi (DOMAIN_URL, BASE_URL =
 * DOMAIN_URL + "mobileClient/", BASE_PICTURE_URL, BASE_DOWNLOAD_URL). JDK only.
 *
 * Run from the repo root:  java stubs/server/QigongServer.java 18080
 * then point the app at it through BaseNetApi's public static fields, e.g.
 * DOMAIN_URL = "http://localhost:18080/", BASE_URL = DOMAIN_URL + "mobileClient/".
 * Tests: QigongServer s = QigongServer.start(0); ... s.port() ... s.stop();
 *
 * State lives in memory, seeded from stubs/server/seed.txt (relative to the working directory).
 * No SMS can be sent: every code is printed to stdout and can be read with codeFor(mobile).
 * Answers are {"success":true,"data":...}; a refusal is {"success":false} with its text under
 * error_code, msg and code_message (each caller reads one of them).
 * Pictures: /pic/<name>.png, video files: /video/<id>.mp4, pages: /share.html, /h5/event,
 * /h5/article, /h5/video/<id>, /h5/download/. Urls in answers are built from the request's Host.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class QigongServer {
	static final String[] CLASSES = {"", "易筋经", "五禽戏", "六字诀", "八段锦", "太极养生杖", "导引养生功十二法", "十二段锦", "马王堆导引术", "大舞"};
	static final String[] LEVELS = {"", "初级", "中级", "高级"};
	static final double NEARBY_KM = 10;

	static class User {
		long id, siteId;
		String username = "", mobile, password, realname = "", sex = "m", birthday = "1960-1-1", email = "", qq = "";
		LinkedHashMap<Long, Long> collections = new LinkedHashMap<>(); // video id -> collection id
		List<Map<String, Object>> addresses = new ArrayList<>();
	}

	static class Video {
		long id;
		int cls, level;
		String name, time, heat, content;
	}

	static class Site {
		long id, district, leaderId;
		String name, leader, record, phone, address, brief, created, train;
		double x, y; // 经度, 纬度
		int amount;
	}

	/** 拒绝请求，带中文提示 */
	static class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refuse(String msg) {
			super(msg);
		}
	}

	private final List<User> users = new ArrayList<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // 待用的验证码
	private final Map<String, String> lastCodes = new HashMap<>();
	private final List<Video> videos = new ArrayList<>();
	private final List<Site> sites = new ArrayList<>();
	private final List<String[]> photos = new ArrayList<>(); // id, siteid, note, pictures, time
	private final List<String[]> notices = new ArrayList<>(); // id, title, content, picture, time
	private final Map<String, byte[]> pngs = new HashMap<>();
	private Map<String, String> lastVersionCheck;
	private String lastAppVersion = "1";
	private int force;
	private long nextId = 1000;
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private ServerSocket front;
	private ExecutorService executor;

	public static void main(String[] args) throws IOException {
		QigongServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("QigongServer listening on http://localhost:" + s.port() + "/  (BASE_URL = http://localhost:" + s.port() + "/mobileClient/)");
	}

	/** port 0 = any free port; answers a started server */
	public static QigongServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		QigongServer s = new QigongServer();
		s.seed(Files.readAllLines(Paths.get("stubs/server/seed.txt"), StandardCharsets.UTF_8));
		s.front = new ServerSocket(port);
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.server.createContext("/", s::handle);
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.start();
		s.executor.execute(s::accept);
		return s;
	}

	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
		}
		server.stop(0);
		executor.shutdownNow();
	}

	/** the last SMS code generated for a mobile (null if none) */
	public synchronized String codeFor(String mobile) {
		return lastCodes.get(mobile);
	}

	/** the parameters of the last user.checkUserVersion (null before the first) */
	public synchronized Map<String, String> lastVersionCheck() {
		return lastVersionCheck;
	}

	private void seed(List<String> lines) {
		for (String line : lines) {
			String[] f = line.split("\\|", -1);
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			} else if (f[0].equals("version")) {
				lastAppVersion = f[1];
				force = Integer.parseInt(f[2]);
			} else if (f[0].equals("user")) {
				User u = newUser(f[2], f[3]);
				u.username = f[1]; u.realname = f[4]; u.sex = f[5]; u.birthday = f[6];
			} else if (f[0].equals("video")) {
				Video v = new Video();
				v.id = Long.parseLong(f[1]); v.name = f[2]; v.cls = Integer.parseInt(f[3]); v.level = Integer.parseInt(f[4]);
				v.time = f[5]; v.heat = f[6]; v.content = f[7];
				videos.add(v);
			} else if (f[0].equals("site")) {
				Site s = new Site();
				s.id = Long.parseLong(f[1]); s.name = f[2]; s.district = Long.parseLong(f[3]);
				s.leader = f[4]; s.record = f[6]; s.phone = f[7]; s.address = f[8];
				s.x = Double.parseDouble(f[9]); s.y = Double.parseDouble(f[10]);
				s.brief = f[11]; s.created = f[12]; s.amount = Integer.parseInt(f[13]); s.train = f[14];
				User l = byMobile(f[5]); // 负责人账号，也是该站点的成员
				if (l != null) {
					s.leaderId = l.id;
					l.siteId = s.id;
				}
				sites.add(s);
			} else if (f[0].equals("photo") || f[0].equals("notice")) {
				(f[0].equals("photo") ? photos : notices).add(Arrays.copyOfRange(f, 1, f.length));
			} else {
				throw new IllegalArgumentException("seed: " + line);
			}
		}
	}

	// ---------------------------------------------------------------- http

	/*
	 * HttpServer answers "GET //share.html" (the app's DOMAIN_URL + "/share.html") with its own 404,
	 * as it reads "//share.html" as a host name. So the port is a plain socket that makes repeated
	 * slashes in the request line single and hands the request on to the HttpServer on loopback,
	 * one request a connection.
	 */
	private void accept() {
		while (!front.isClosed()) {
			try {
				final Socket c = front.accept();
				executor.execute(() -> relay(c));
			} catch (IOException e) {
			}
		}
	}

	private void relay(Socket c) {
		try (Socket client = c; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			String[] lines = head(in).split("\r\n");
			String[] first = lines[0].split(" ", 3);
			if (first.length < 3) {
				return;
			}
			int q = first[1].indexOf('?');
			String path = q < 0 ? first[1] : first[1].substring(0, q);
			StringBuilder out = new StringBuilder(first[0] + " " + path.replaceAll("/+", "/") + first[1].substring(path.length()) + " " + first[2] + "\r\n");
			for (int i = 1; i < lines.length; i++) {
				if (!lines[i].toLowerCase().startsWith("connection:")) {
					out.append(lines[i]).append("\r\n");
				}
			}
			final OutputStream toBack = back.getOutputStream();
			toBack.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			executor.execute(() -> pump(in, toBack)); // the body, if any
			InputStream answer = new BufferedInputStream(back.getInputStream());
			String head = head(answer);
			if (head.endsWith("\r\n\r\n")) {
				client.getOutputStream().write((head.substring(0, head.length() - 2) + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				pump(answer, client.getOutputStream());
			}
		} catch (IOException e) {
		}
	}

	/** the request line or status line and the headers, up to the blank line */
	private static String head(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0;) {
			head.append((char) b);
		}
		return head.toString();
	}

	private static void pump(InputStream in, OutputStream out) {
		byte[] b = new byte[8192];
		try {
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "localhost:" + port() : host);
			Map<String, String> p = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				pump(ex.getRequestBody(), body);
				parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("/mobileClient/")) {
				String json;
				synchronized (this) {
					json = json(api(path.substring("/mobileClient/".length()), p, base));
				}
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
			} else if (path.matches("/video/\\d+\\.mp4") && video(path.substring(7, path.length() - 4)) != null) {
				send(ex, 200, "video/mp4", fakeMp4(path));
			} else {
				String html;
				synchronized (this) {
					html = page(path, base);
				}
				if (html == null) {
					send(ex, 404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** a=1&b=2 in UTF-8 */
	private static void parseForm(String s, Map<String, String> p) throws IOException {
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	// ---------------------------------------------------------------- api

	private Object api(String method, Map<String, String> p, String base) {
		try {
			Map<String, Object> r = map("success", true, "data", call(method, p, base));
			if ("user.checkUserVersion".equals(method)) {
				r.put("force", force);
			}
			return r;
		} catch (Refuse e) {
			return map("success", false, "error_code", e.getMessage(), "msg", e.getMessage(), "code_message", e.getMessage());
		}
	}

	private Object call(String method, Map<String, String> p, String base) {
		User u;
		Site s;
		Video v;
		List<Object> list = new ArrayList<>();
		String mobile = p.get("mobile"), name = p.get("username");
		switch (method) {
		case "passport.register":
			if (empty(mobile) || empty(p.get("password"))) throw new Refuse("手机号和密码不能为空");
			if (byMobile(mobile) != null) throw new Refuse("该手机号已注册");
			u = newUser(mobile, p.get("password"));
			return map("id", u.id, "mobile", u.mobile);
		case "passport.sendIdentifyCode":
			if (empty(mobile)) throw new Refuse("手机号不能为空");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			lastCodes.put(mobile, code);
			System.out.println("[SMS] " + mobile + " 验证码: " + code);
			return map();
		case "passport.login":
			u = null;
			for (User x : users) {
				if (!empty(name) && (name.equals(x.username) || name.equals(x.mobile))) {
					u = x;
				}
			}
			if (u == null || !u.password.equals(p.get("password"))) throw new Refuse("用户名或密码错误");
			return login(u, base);
		case "passport.loginx":
			useCode(mobile, p.get("identifyingCode"));
			u = byMobile(mobile);
			if (u == null) throw new Refuse("该手机号尚未注册");
			return login(u, base);
		case "user.userInfo":
			u = user(p);
			return map("username", u.username, "realname", u.realname, "sex", u.sex, "birthday", u.birthday,
					"email", u.email, "mobile", u.mobile, "qq", u.qq, "picture", base + "/pic/user" + u.id + ".png");
		case "user.updateUserInfo":
			u = user(p);
			for (User x : users) {
				if (x != u && !empty(name) && (name.equals(x.username) || name.equals(x.mobile))) throw new Refuse("该用户名已被使用");
				if (x != u && !empty(mobile) && mobile.equals(x.mobile)) throw new Refuse("该手机号已被使用");
			}
			u.username = p.getOrDefault("username", u.username);
			u.mobile = empty(mobile) ? u.mobile : mobile;
			u.realname = p.getOrDefault("real_name", u.realname);
			u.sex = p.getOrDefault("sex", u.sex).toLowerCase();
			u.birthday = p.getOrDefault("birthday", u.birthday);
			u.email = p.getOrDefault("email", u.email);
			u.qq = p.getOrDefault("qq", u.qq);
			return map();
		case "user.updatePassword":
			u = user(p);
			String pw = p.get("password_new");
			if (empty(pw)) throw new Refuse("新密码不能为空");
			if (!pw.equals(p.get("password_new2"))) throw new Refuse("两次输入的密码不一致");
			useCode(u.mobile, p.get("verification_code"));
			u.password = pw;
			return map();
		case "receiveAddress.receiveList":
			return user(p).addresses;
		case "receiveAddress.updateReceivingAddress":
			u = user(p);
			if (empty(p.get("name")) || empty(p.get("address")) || empty(mobile)) throw new Refuse("收件人、地址和手机号不能为空");
			Map<String, Object> a = p.containsKey("id") ? address(u, p.get("id")) : map("id", nextId++);
			a.put("name", p.get("name"));
			a.put("address", p.get("address"));
			a.put("mobile", mobile);
			if (!u.addresses.contains(a)) {
				u.addresses.add(a);
			}
			return map("id", a.get("id"));
		case "receiveAddress.deleteReceivingAddress":
			u = user(p);
			u.addresses.remove(address(u, p.get("id")));
			return map();
		case "notice.noticeList":
			for (String[] n : page(notices, p.get("page"), p.get("num"))) {
				list.add(notice(n, base));
			}
			return list;
		case "notice.noticeInfo":
			for (String[] n : notices) {
				if (n[0].equals(p.get("id"))) {
					return notice(n, base);
				}
			}
			throw new Refuse("消息不存在");
		case "video.videoList": {
			List<Video> found = new ArrayList<>();
			String key = p.get("name");
			for (Video x : videos) {
				if ((!p.containsKey("class_id") || String.valueOf(x.cls).equals(p.get("class_id")))
						&& (!p.containsKey("level_id") || String.valueOf(x.level).equals(p.get("level_id")))
						&& (empty(key) || x.name.contains(key.trim()))) {
					found.add(x);
				}
			}
			for (Video x : page(found, p.get("current"), p.get("num"))) {
				list.add(videoItem(x, base));
			}
			return list;
		}
		case "video.videoInfo":
			v = video(p.get("id"));
			if (v == null) throw new Refuse("视频不存在");
			u = tokens.get(p.get("token"));
			Long cid = u == null ? null : u.collections.get(v.id);
			return map("id", v.id, "name", v.name, "time_long", v.time, "level", LEVELS[v.level], "heat", v.heat,
					"url", base + "/video/" + v.id + ".mp4", "picture", base + "/pic/video" + v.id + ".png",
					"content", v.content, "collectionid", cid == null ? 0 : cid);
		case "collection.collectVedio":
			u = user(p);
			v = video(p.get("videoid"));
			if (v == null) throw new Refuse("视频不存在");
			if (u.collections.remove(v.id) != null) {
				return map("collectionid", 0);
			}
			u.collections.put(v.id, nextId++);
			return map("collectionid", u.collections.get(v.id));
		case "collection.collectionList": {
			u = user(p);
			List<Video> found = new ArrayList<>();
			for (Long id : u.collections.keySet()) {
				found.add(0, video(String.valueOf(id))); // 最近收藏的在前
			}
			for (Video x : page(found, p.get("page"), p.get("num"))) {
				list.add(videoItem(x, base));
			}
			return list;
		}
		case "site.getMySite":
			u = user(p);
			return u.siteId == 0 ? map() : siteInfo(site(String.valueOf(u.siteId)), base);
		case "site.districtSiteList":
			return siteItems(p.get("district_id"), p.get("sitename"), dbl(p, "longitude"), dbl(p, "latitude"), -1);
		case "site.nearbySite":
			if (dbl(p, "mapx") == null || dbl(p, "mapy") == null) throw new Refuse("未能获取您的位置");
			return siteItems(null, null, dbl(p, "mapx"), dbl(p, "mapy"), NEARBY_KM);
		case "site.getSiteInfo": {
			s = site(p.get("siteid"));
			u = tokens.get(p.get("token"));
			Map<String, Object> m = siteInfo(s, base);
			m.put("joined", u != null && u.siteId == s.id ? 1 : 0);
			return m;
		}
		case "site.joinSite":
			u = user(p);
			s = site(p.get("siteid"));
			if (u.siteId == s.id) throw new Refuse("您已加入该站点");
			if (u.siteId != 0) {
				site(String.valueOf(u.siteId)).amount--;
			}
			u.siteId = s.id;
			s.amount++;
			return map("siteid", s.id, "amount", s.amount);
		case "site.sitephptoList":
			s = site(p.get("siteid"));
			for (String[] ph : photos) {
				if (ph[1].equals(String.valueOf(s.id))) {
					StringBuilder pics = new StringBuilder();
					for (String pic : ph[3].split(",")) {
						pics.append(pics.length() > 0 ? "," : "").append(base).append("/pic/").append(pic).append(".png");
					}
					list.add(map("id", Long.parseLong(ph[0]), "note", ph[2], "photo", pics.toString(), "siteid", s.id, "create_time", ph[4]));
				}
			}
			return list;
		case "site.signSite":
			u = user(p);
			// 标记的是自己所在的站点（即 site.getMySite 的站点），且须是它的负责人
			s = u.siteId == 0 ? null : site(String.valueOf(u.siteId));
			if (s == null || s.leaderId != u.id) throw new Refuse("只有站点负责人才能标记");
			if (dbl(p, "map_x") == null || dbl(p, "map_y") == null) throw new Refuse("位置信息不正确");
			s.x = dbl(p, "map_x");
			s.y = dbl(p, "map_y");
			return map("id", s.id, "map_x", s.x, "map_y", s.y);
		case "user.checkUserVersion":
			lastVersionCheck = new HashMap<>(p);
			return map("url", base + "/h5/download/", "user_app_version", p.getOrDefault("version", ""), "last_app_version", lastAppVersion);
		default:
			throw new Refuse("不支持的接口：" + method);
		}
	}

	private User newUser(String mobile, String password) {
		User u = new User();
		u.id = nextId++;
		u.mobile = mobile;
		u.password = password;
		users.add(u);
		return u;
	}

	private User byMobile(String mobile) {
		for (User u : users) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private User user(Map<String, String> p) {
		User u = tokens.get(p.get("token"));
		if (u == null) throw new Refuse("请先登录");
		return u;
	}

	/** a code is good once */
	private void useCode(String mobile, String code) {
		if (empty(code) || mobile == null || !code.equals(codes.get(mobile))) throw new Refuse("验证码错误");
		codes.remove(mobile);
	}

	private Map<String, Object> login(User u, String base) {
		String token = String.format("%032x", new BigInteger(128, random));
		tokens.put(token, u);
		boolean leader = false;
		for (Site s : sites) {
			leader |= s.leaderId == u.id;
		}
		return map("token", token, "username", u.username, "password", u.password, "mobile", u.mobile,
				"picture", base + "/pic/user" + u.id + ".png", "isleader", leader ? 1 : 0);
	}

	private Map<String, Object> address(User u, String id) {
		for (Map<String, Object> a : u.addresses) {
			if (String.valueOf(a.get("id")).equals(id)) {
				return a;
			}
		}
		throw new Refuse("地址不存在");
	}

	private Map<String, Object> notice(String[] n, String base) {
		return map("id", Long.parseLong(n[0]), "title", n[1], "content", n[2],
				"picture", n[3].isEmpty() ? "" : base + "/pic/" + n[3] + ".png", "create_time", n[4]);
	}

	private Video video(String id) {
		for (Video v : videos) {
			if (String.valueOf(v.id).equals(id)) {
				return v;
			}
		}
		return null;
	}

	private Map<String, Object> videoItem(Video v, String base) {
		return map("id", v.id, "name", v.name, "class_id", v.cls, "level_id", v.level, "level_name", LEVELS[v.level],
				"time_long", v.time, "heat", v.heat, "url", base + "/video/" + v.id + ".mp4", "picture", base + "/pic/video" + v.id + ".png");
	}

	private Site site(String id) {
		for (Site s : sites) {
			if (String.valueOf(s.id).equals(id)) {
				return s;
			}
		}
		throw new Refuse("站点不存在");
	}

	private Map<String, Object> siteInfo(Site s, String base) {
		return map("id", s.id, "name", s.name, "areacode", String.valueOf(s.district), "leader", s.leader,
				"record_number", s.record, "phone", s.phone, "address", s.address, "map_x", s.x, "map_y", s.y,
				"picture", base + "/pic/site" + s.id + ".png", "brief", s.brief, "create_time", s.created,
				"distance", "", "amount", s.amount, "train_time", s.train);
	}

	/** district / name filters; sorted by distance when a position is given; radius < 0: no limit */
	private List<Object> siteItems(String district, String name, final Double lon, final Double lat, double radius) {
		List<Site> found = new ArrayList<>();
		for (Site s : sites) {
			if ((empty(district) || district.equals(String.valueOf(s.district)))
					&& (empty(name) || s.name.contains(name.trim()))
					&& (radius < 0 || km(s, lon, lat) <= radius)) {
				found.add(s);
			}
		}
		if (lon != null && lat != null) {
			found.sort((a, b) -> Double.compare(km(a, lon, lat), km(b, lon, lat)));
		}
		List<Object> list = new ArrayList<>();
		for (Site s : found) {
			String distance = lon == null || lat == null ? "" : String.format(Locale.US, "%.1fkm", km(s, lon, lat));
			list.add(map("id", s.id, "name", s.name, "distance", distance, "leaderid", s.leaderId, "leader", s.leader,
					"phone", s.phone, "address", s.address, "brief", s.brief, "amount", s.amount));
		}
		return list;
	}

	/** great-circle distance in km */
	private static double km(Site s, Double lon, Double lat) {
		double dLat = Math.toRadians(s.y - lat), dLon = Math.toRadians(s.x - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.y)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static Double dbl(Map<String, String> p, String key) {
		try {
			double d = Double.parseDouble(p.get(key));
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 1-based page of num rows */
	private static <T> List<T> page(List<T> all, String page, String num) {
		int n = Math.max(1, toInt(num, 10)), from = Math.min(all.size(), (Math.max(1, toInt(page, 1)) - 1) * n);
		return all.subList(from, Math.min(all.size(), from + n));
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	// ---------------------------------------------------------------- files and pages

	/** a small PNG, its colour taken from the name */
	private synchronized byte[] png(String name) throws IOException {
		if (!pngs.containsKey(name)) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
			g.fillRect(0, 0, 64, 64);
			g.setColor(Color.WHITE);
			g.fillOval(16, 16, 32, 32);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			pngs.put(name, out.toByteArray());
		}
		return pngs.get(name);
	}

	/** not a playable film: an mp4 "ftyp" box followed by filler, 4 KB in all */
	private static byte[] fakeMp4(String path) {
		byte[] b = new byte[4096];
		byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		System.arraycopy(head, 0, b, 0, head.length);
		for (int i = head.length; i < b.length; i++) {
			b[i] = (byte) (path.charAt(i % path.length()) + i);
		}
		return b;
	}

	private String page(String path, String base) {
		StringBuilder b = new StringBuilder();
		if (path.equals("/share.html")) {
			b.append("<h1>健身气功</h1><p>观看教学视频，查找身边的健身气功站点，和朋友一起练功。</p><p><a href=\"")
					.append(base).append("/h5/download/\">下载应用</a></p>");
			return html("推荐给好友", b);
		} else if (path.equals("/h5/event")) {
			b.append("<h1>气功课堂</h1><ul>");
			for (Site s : sites) {
				b.append("<li>").append(esc(s.name)).append("：").append(esc(s.train)).append("，").append(esc(s.address)).append("</li>");
			}
			return html("气功课堂", b.append("</ul>"));
		} else if (path.equals("/h5/article")) {
			b.append("<h1>气功资讯</h1>");
			for (String[] n : notices) {
				b.append("<h3>").append(esc(n[1])).append("</h3><p>").append(esc(n[2])).append("</p><small>").append(n[4]).append("</small>");
			}
			return html("气功资讯", b);
		} else if (path.matches("/h5/video/\\d+/?") && video(path.substring("/h5/video/".length()).replace("/", "")) != null) {
			Video v = video(path.substring("/h5/video/".length()).replace("/", ""));
			b.append("<h1>").append(esc(v.name)).append("</h1><p>").append(CLASSES[v.cls]).append(" · ").append(LEVELS[v.level])
					.append(" · ").append(v.time).append("分钟</p><video controls src=\"").append(base).append("/video/").append(v.id)
					.append(".mp4\" poster=\"").append(base).append("/pic/video").append(v.id).append(".png\"></video><p>")
					.append(esc(v.content)).append("</p>");
			return html(v.name, b);
		} else if (path.equals("/h5/download/") || path.equals("/h5/download")) {
			b.append("<h1>下载健身气功</h1><p>最新版本：").append(esc(lastAppVersion)).append("</p>");
			return html("下载", b);
		}
		return null;
	}

	private static String html(String title, CharSequence body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- json writer

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.charAt(b.length() - 1) == '{' ? "" : ",");
				string(b, String.valueOf(e.getKey()));
				write(b.append(':'), e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object x : (Collection<?>) o) {
				write(b.append(b.charAt(b.length() - 1) == '[' ? "" : ","), x);
			}
			b.append(']');
		} else if (o == null || o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			string(b, o.toString());
		}
	}

	private static void string(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		b.append('"');
	}
}
