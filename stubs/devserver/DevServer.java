/*
 * Stand-in for the app's servers, on this machine's loopback (the real ones can't be had here):
 * the version server, the notice and banner server, the cloud storage API (sign-in, file list,
 * folders, upload nonce and content, share links, usage), the sticker and filter market and the
 * theme archive hosts. Versions, notices, banners, stickers, filters and themes come from the
 * files under its data folder; uploads are kept in a storage folder, then listed, served back
 * and shared. The sign-in is a plain stand-in: any user id with a password gets a session, whose
 * key is also the SSO key that the sign-in server's calls (/das/rest/sso/) confirm. The
 * market answers that nothing is purchased; only tests add to `purchased`.
 * Start: java stubs/devserver/DevServer.java [port [dataDir [storageDir]]]
 */
package devserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DevServer {
	/** Port of the theme archive hosts that the app names (themes.example, assets.example). */
	public static final int ARCHIVE_PORT = 2006;
	/** Storage each user has. */
	static final long QUOTA = 10L << 30;
	private static final String OK = "0000";
	private static final Pattern THEME_ZIP = Pattern.compile("/static/uploads/(?:Test_)?(.+?)(?:_[0-9.]+)?\\.zip");

	private final File dataDir;
	private final File storageDir;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Node> roots = new HashMap<String, Node>();
	private final Map<String, Node> nodes = new HashMap<String, Node>();
	private final Map<String, Object[]> nonces = new HashMap<String, Object[]>();
	private final Map<String, List<Node>> shares = new HashMap<String, List<Node>>();
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();
	/** Sticker packages bought; the market sells nothing here, only tests add to this. */
	final Set<String> purchased = ConcurrentHashMap.newKeySet();
	private int lastId;

	/** A folder or a stored file of the cloud storage. */
	static final class Node {
		final String id;
		final String name;
		final Node parent;
		final boolean folder;
		final List<Node> children = new ArrayList<Node>();
		final String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		long size;

		Node(String id, String name, Node parent, boolean folder) {
			this.id = id;
			this.name = name;
			this.parent = parent;
			this.folder = folder;
		}
	}

	public DevServer(File dataDir, File storageDir) {
		this.dataDir = dataDir;
		this.storageDir = storageDir;
		storageDir.mkdirs();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/devserver/data");
		File storage = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("devserver").toFile();
		DevServer server = new DevServer(data, storage).start(port);
		System.out.println("Serving " + data + " at " + server.url() + " and on port " + ARCHIVE_PORT
				+ "; uploads go to " + storage);
	}

	/** Listens on port (0 for a free one) and on ARCHIVE_PORT, both on the loopback. */
	public DevServer start(int port) throws IOException {
		for (int p : new int[] { port, ARCHIVE_PORT }) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
			server.createContext("/", this::handle);
			server.start();
			servers.add(server);
		}
		return this;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	/** The address to give the app's debug server settings and the market setting. */
	public String url() {
		return "http://127.0.0.1:" + servers.get(0).getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			Map<String, Object> p = params(ex, !path.endsWith("api/file"));
			Matcher theme = THEME_ZIP.matcher(path);
			if (path.equals("/vserver.im")) {
				send(ex, 200, "text/xml", version(p));
			} else if (path.equals("/newvserver.im") && "noticeList".equals(p.get("cmd"))) {
				send(ex, 200, "text/xml", notices(p));
			} else if (path.equals("/newvserver.im") && "bannerList".equals(p.get("cmd"))) {
				send(ex, 200, "text/xml", banners(base));
			} else if (path.startsWith("/restapi/") || path.startsWith("/cloudrestapi/")) {
				send(ex, 200, "application/json", json(Collections.singletonMap("ParamSet",
						api(path.substring(path.indexOf("api/") + 4), p, ex, base))));
			} else if (path.startsWith("/das/rest/sso/")) {
			send(ex, 200, "application/json", json(sso(path, ex)));
		} else if (path.startsWith("/files/") && nodes.containsKey(path.substring(7)) && !nodes.get(path.substring(7)).folder) {
				Node node = nodes.get(path.substring(7));
				sendFile(ex, new File(storageDir, node.id), node.name);
			} else if (path.startsWith("/s/") && shares.containsKey(path.substring(3))) {
				send(ex, 200, "text/html", sharePage(shares.get(path.substring(3))));
			} else if (path.startsWith("/banner/")) {
				sendFile(ex, new File(dataDir, "banners/" + new File(path).getName()), path);
			} else if (path.equals("/market/stickers")) {
				send(ex, 200, "application/json", json(Collections.singletonMap("Result", stickers(p, base))));
			} else if (path.startsWith("/market/stickers/") && path.endsWith(".zip")) {
				String id = new File(path).getName().replace(".zip", "");
				sendZip(ex, pngs(new File(dataDir, "stickers/" + id)), "sticker " + id);
			} else if (path.startsWith("/market/stickers/") || path.startsWith("/market/filters/") && path.endsWith(".png")) {
				sendFile(ex, new File(dataDir, path.substring("/market/".length())), path);
			} else if (path.equals("/market/filters")) {
				send(ex, 200, "application/json", filters(p, base));
			} else if (path.matches("/market/filters/\\d+/download")) {
				if (!"1".equals(p.get("preview"))) {
					count("filter " + path.split("/")[3]);
				}
				send(ex, 200, "application/json", "{}");
			} else if (theme.matches()) {
				File[] files = new File(dataDir, "themes/" + theme.group(1)).listFiles();
				sendZip(ex, files == null ? null : Arrays.asList(files), "theme " + theme.group(1));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** The query's parameters, then a posted form's or the posted JSON's ParamSet members. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> params(HttpExchange ex, boolean readBody) throws IOException {
		Map<String, Object> p = new HashMap<String, Object>();
		form(ex.getRequestURI().getRawQuery(), p);
		if (readBody) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				Object set = ((Map<String, Object>) new Json(body).value()).get("ParamSet");
				if (set instanceof Map) {
					p.putAll((Map<String, Object>) set);
				}
			} else {
				form(body, p);
			}
		}
		return p;
	}

	private static void form(String text, Map<String, Object> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String s(Map<String, Object> p, String key) {
		Object value = p.get(key);
		return value == null ? "" : value.toString();
	}

	private static int num(Map<String, Object> p, String key, long otherwise) {
		return (int) Math.min(Integer.MAX_VALUE, size(p, key, otherwise));
	}

	private static long size(Map<String, Object> p, String key, long otherwise) {
		try {
			return Long.parseLong(s(p, key));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/* Version, notice and banner server: XML with code 10000 for success. */

	private String version(Map<String, Object> p) throws IOException {
		Properties versions = properties(new File(dataDir, "versions.properties"));
		String app = s(p, "appName");
		String latest = versions.getProperty(app + ".version");
		if (latest == null) {
			return "<result><code>20000</code><msg>unknown app " + xml(app) + "</msg></result>";
		}
		boolean required = "Y".equals(versions.getProperty(app + ".required"))
				&& compareVersions(latest, s(p, "appVer")) > 0;
		return "<result><code>10000</code><msg>success</msg><upgrade>" + (required ? "Y" : "N")
				+ "</upgrade><version>" + xml(latest) + "</version></result>";
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** notices.txt: one notice a line, "seq TAB yyyy/MM/dd TAB title TAB content", newest first. */
	private String notices(Map<String, Object> p) throws IOException {
		StringBuilder out = new StringBuilder("<result><code>10000</code><msg>success</msg><notice_list>");
		List<String[]> rows = rows(new File(dataDir, "notices.txt"), 4);
		for (String[] row : rows.subList(0, Math.min(rows.size(), num(p, "noticeCnt", rows.size())))) {
			out.append("<notice><notice_seq>").append(xml(row[0])).append("</notice_seq><title_txt>").append(xml(row[2]))
					.append("</title_txt><content_txt>").append(xml(row[3])).append("</content_txt><hit_cnt>0</hit_cnt><reg_id>admin</reg_id><reg_dt>")
					.append(xml(row[1])).append("</reg_dt><up_id>admin</up_id><up_dt>").append(xml(row[1])).append("</up_dt></notice>");
		}
		return out.append("</notice_list></result>").toString();
	}

	/** banners.txt: one banner a line, "title TAB image file under banners/ TAB link" (a path is on this server). */
	private String banners(String base) throws IOException {
		StringBuilder out = new StringBuilder("<result><code>10000</code><msg>success</msg><banner_list>");
		for (String[] row : rows(new File(dataDir, "banners.txt"), 3)) {
			out.append("<banner_footer><banner_text>").append(xml(row[0])).append("</banner_text><file_nm>").append(xml(row[1]))
					.append("</file_nm><file_full_path>").append(xml(base + "/banner/" + row[1])).append("</file_full_path><banner_link>")
					.append(xml(row[2].startsWith("/") ? base + row[2] : row[2])).append("</banner_link></banner_footer>");
		}
		return out.append("</banner_list></result>").toString();
	}

	private static List<String[]> rows(File file, int columns) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t");
			if (!line.startsWith("#") && row.length >= columns) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/* Cloud storage API: a JSON ParamSet whose RT is "0000" on success. */

	private Map<String, Object> api(String call, Map<String, Object> p, HttpExchange ex, String base) throws IOException {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (call.equals("user/hashlogin")) {
			if (s(p, "USERID").isEmpty() || s(p, "PASSWD").isEmpty()) {
				return rt(r, "2002");
			}
			String session = token();
			sessions.put(session, s(p, "USERID"));
			r.put("SESSION_ID", session);
			return rt(r, OK);
		}
		if (call.equals("file")) {
			Object[] nonce = nonces.remove(s(p, "NONCE"));
			if (nonce == null) {
				return rt(r, "2030");
			}
			Node file = store((Node) nonce[0], (String) nonce[1], (Boolean) nonce[2], ex.getRequestBody());
			r.put("FILE_ID", file.id);
			r.put("FILE_NAME", file.name);
			return rt(r, OK);
		}
		String user = sessions.get(s(p, "SESSION_ID"));
		if (user == null) {
			return rt(r, "2001");
		}
		Node root = roots.get(user);
		if (root == null) {
			root = add(null, "", true);
			add(root, "PHOTO", true);
			add(root, "MOVIE", true);
			roots.put(user, root);
		}
		if (call.equals("filesystem")) {
			Node folder = s(p, "FOLDER_ID").isEmpty() ? root : own(root, s(p, "FOLDER_ID"));
			if (folder == null || !folder.folder) {
				return rt(r, "101");
			}
			list(folder, p, r, base);
		} else if (call.equals("folder")) {
			Node dest = own(root, s(p, "DEST_FOLDER_ID"));
			if (dest == null || !dest.folder || s(p, "FOLDER_NAME").isEmpty()) {
				return rt(r, "3009");
			}
			if (child(dest, s(p, "FOLDER_NAME")) != null) {
				return rt(r, "3002");
			}
			r.put("FOLDER_ID", add(dest, s(p, "FOLDER_NAME"), true).id);
		} else if (call.equals("nonce/upload")) {
			Node dest = own(root, s(p, "DEST_FOLDER_ID"));
			if (dest == null || !dest.folder || s(p, "FILE_NAME").isEmpty()) {
				return rt(r, "101");
			}
			if (size(p, "FILE_SIZE", 0) > QUOTA - used(root)) {
				return rt(r, "3018");
			}
			String nonce = token();
			nonces.put(nonce, new Object[] { dest, s(p, "FILE_NAME"), "Y".equals(p.get("OVER_FLAG")) });
			r.put("UPLOAD_SERVER_URL", base);
			r.put("NONCE", nonce);
		} else if (call.equals("share/link")) {
			List<Node> files = new ArrayList<Node>();
			for (Object id : p.get("FILE_ID") instanceof List ? (List<?>) p.get("FILE_ID") : Collections.emptyList()) {
				Node file = own(root, String.valueOf(id));
				if (file == null || file.folder) {
					return rt(r, "101");
				}
				files.add(file);
			}
			if (files.isEmpty()) {
				return rt(r, "107");
			}
			String key = token().substring(0, 12);
			shares.put(key, files);
			r.put("SHARE_URL", base + "/s/" + key);
			r.put("TEXT", s(p, "SHARE_MSG") + " " + base + "/s/" + key);
		} else if (call.equals("user/usage")) {
			r.put("TOTAL", QUOTA);
			r.put("AVAILABLE", QUOTA - used(root));
		} else {
			return rt(r, "110");
		}
		return rt(r, OK);
	}

	/**
	 * The sign-in server's SSO calls, which DasServerStandIn sends here: an SSO key is a session
	 * that the sign-in opened for USER_ID. Confirm answers "00000" for it and "06001" (expired) for
	 * any other; delete closes it.
	 */
	private Map<String, Object> sso(String path, HttpExchange ex) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		String user = ex.getRequestHeaders().getFirst("USER_ID");
		String key = ex.getRequestHeaders().getFirst("SSO_KEY");
		if (user == null || !user.equals(sessions.get(key))) {
			r.put("RT", "06001");
			return r;
		}
		if (path.endsWith("/delete")) {
			sessions.remove(key);
		}
		r.put("RT", "00000");
		r.put("USER_ID", user);
		r.put("SSO_KEY", key);
		return r;
	}

	private static Map<String, Object> rt(Map<String, Object> r, String code) {
		r.put("RT", code);
		r.put("RT_MSG", code.equals(OK) ? "success" : "error " + code);
		return r;
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private Node add(Node parent, String name, boolean folder) {
		Node node = new Node(String.valueOf(++lastId), name, parent, folder);
		nodes.put(node.id, node);
		if (parent != null) {
			parent.children.add(node);
		}
		return node;
	}

	/** The node of that id if it lies under root. */
	private Node own(Node root, String id) {
		Node node = nodes.get(id);
		for (Node n = node; n != null; n = n.parent) {
			if (n == root) {
				return node;
			}
		}
		return null;
	}

	private static Node child(Node folder, String name) {
		for (Node n : folder.children) {
			if (n.name.equals(name)) {
				return n;
			}
		}
		return null;
	}

	private static long used(Node node) {
		long size = node.size;
		for (Node n : node.children) {
			size += used(n);
		}
		return size;
	}

	private Node store(Node folder, String name, boolean overwrite, InputStream content) throws IOException {
		Node old = child(folder, name);
		if (overwrite && old != null && !old.folder) {
			folder.children.remove(old);
			nodes.remove(old.id);
			new File(storageDir, old.id).delete();
		}
		Node file = add(folder, name, false);
		file.size = Files.copy(content, new File(storageDir, file.id).toPath());
		return file;
	}

	/** FILE_LIST rows: type ("0" folder, "1" photo, "3" video), id, name, size, child count or date, URL. */
	private static void list(Node folder, Map<String, Object> p, Map<String, Object> r, String base) {
		List<Node> items = new ArrayList<Node>(folder.children);
		final boolean byName = "N".equals(p.get("ORDER_CONDITION"));
		items.sort(new Comparator<Node>() {
			@Override
			public int compare(Node a, Node b) {
				if (a.folder != b.folder) {
					return a.folder ? -1 : 1;
				}
				return byName ? a.name.compareTo(b.name) : Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id));
			}
		});
		int folders = 0;
		for (Node n : items) {
			folders += n.folder ? 1 : 0;
		}
		r.put("FOLDER_CNT", String.valueOf(folders));
		r.put("FILE_CNT", String.valueOf(items.size() - folders));
		int from = Math.max(0, num(p, "START_NO", 1) - 1);
		int to = Math.min(items.size(), num(p, "END_NO", items.size() + 1) - 1);
		List<Object> rows = new ArrayList<Object>();
		for (Node n : items.subList(Math.min(from, to), to)) {
			String type = n.folder ? "0" : String.valueOf(URLConnection.guessContentTypeFromName(n.name)).startsWith("video") ? "3" : "1";
			rows.add(Arrays.asList(type, n.id, n.name, n.size, n.folder ? n.children.size() : n.date,
					n.folder ? "" : base + "/files/" + n.id));
		}
		r.put("FILE_LIST", rows);
	}

	private static String sharePage(List<Node> files) {
		StringBuilder out = new StringBuilder("<html><body><ul>");
		for (Node n : files) {
			out.append("<li><a href=\"/files/").append(n.id).append("\">").append(xml(n.name)).append("</a></li>");
		}
		return out.append("</ul></body></html>").toString();
	}

	/* Sticker and filter market. */

	/**
	 * stickers/ID/: the package's PNGs and sticker.properties (folder_name, copyright, detail, version, animated).
	 * In an animated package NAME_1.png, NAME_2.png... are the frames of one sticker, sent as its "images".
	 */
	private List<Object> stickers(Map<String, Object> p, String base) throws IOException {
		File[] dirs = new File(dataDir, "stickers").listFiles(File::isDirectory);
		Arrays.sort(dirs);
		List<Object> result = new ArrayList<Object>();
		for (File dir : dirs) {
			Properties info = properties(new File(dir, "sticker.properties"));
			if ("0".equals(p.get("animated")) && "1".equals(info.getProperty("animated"))) {
				continue;
			}
			String id = dir.getName();
			List<File> images = pngs(dir);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", id);
			for (String key : new String[] { "folder_name", "copyright", "detail", "version" }) {
				item.put(key, info.getProperty(key, ""));
			}
			long size = 0;
			boolean animated = "1".equals(info.getProperty("animated"));
			Map<String, List<String>> frames = new LinkedHashMap<String, List<String>>();
			for (File image : images) {
				size += image.length();
				String name = image.getName();
				frames.computeIfAbsent(animated ? name.substring(0, name.lastIndexOf('_')) : name, k -> new ArrayList<String>()).add(name);
			}
			List<Object> stickers = new ArrayList<Object>();
			for (List<String> names : frames.values()) {
				Map<String, Object> sticker = new LinkedHashMap<String, Object>();
				sticker.put("id", stickers.size() + 1);
				sticker.put("image", names.get(0));
				if (animated) {
					sticker.put("images", names);
				}
				stickers.add(sticker);
			}
			String first = base + "/market/stickers/" + id + "/" + images.get(0).getName();
			item.put("main_img", first);
			item.put("sub_img", first);
			item.put("main_icon", first);
			item.put("sticker_snapshot", first);
			item.put("file_path", base + "/market/stickers/" + id + ".zip");
			item.put("count", images.size());
			item.put("size", size);
			item.put("download_count", downloads.getOrDefault("sticker " + id, 0));
			item.put("category_type", 2);
			item.put("is_purchase", purchased.contains(id) ? 1 : 0);
			item.put("ani_uplus_gb", animated ? 1 : 0);
			item.put("stickers", stickers);
			result.add(item);
		}
		int from = Math.min(result.size(), num(p, "offset", 0));
		return result.subList(from, Math.min(result.size(), from + num(p, "count", result.size())));
	}

	/** filters/ID.json: a filter's Title, Signature and Filter; filters/ID.png its picture. */
	private String filters(Map<String, Object> p, String base) throws IOException {
		File[] files = new File(dataDir, "filters").listFiles((dir, name) -> name.endsWith(".json"));
		List<String> ids = new ArrayList<String>();
		for (File file : files) {
			ids.add(file.getName().replace(".json", ""));
		}
		Comparator<String> order = "download".equals(p.get("sort"))
				? Comparator.comparing(id -> downloads.getOrDefault("filter " + id, 0))
				: Comparator.comparing(Integer::parseInt);
		ids.sort("1".equals(p.get("desc")) ? order.reversed() : order);
		int from = Math.min(ids.size(), num(p, "offset", 0));
		StringBuilder out = new StringBuilder("{\"Result\":[");
		for (String id : ids.subList(from, Math.min(ids.size(), from + num(p, "count", ids.size())))) {
			String text = new String(Files.readAllBytes(new File(dataDir, "filters/" + id + ".json").toPath()), StandardCharsets.UTF_8).trim();
			out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"Id\":").append(id)
					.append(",\"DownloadCount\":").append(downloads.getOrDefault("filter " + id, 0))
					.append(",\"ImageURL\":").append(json(base + "/market/filters/" + id + ".png")).append(",").append(text.substring(1));
		}
		return out.append("]}").toString();
	}

	private void count(String what) {
		downloads.merge(what, 1, Integer::sum);
	}

	private static List<File> pngs(File dir) {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".png"));
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		return Arrays.asList(files);
	}

	private static Properties properties(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return properties;
	}

	/* Replies. */

	private void sendZip(HttpExchange ex, List<File> files, String what) throws IOException {
		if (files == null || files.isEmpty()) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File file : files) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				Files.copy(file.toPath(), zip);
				zip.closeEntry();
			}
		}
		count(what);
		send(ex, 200, "application/zip", bytes.toByteArray());
	}

	private static void sendFile(HttpExchange ex, File file, String name) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/* JSON, as much as the app posts and reads. */

	@SuppressWarnings("unchecked")
	static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				out.append(out.length() == 0 ? "{" : ",").append(json(e.getKey())).append(":").append(json(e.getValue()));
			}
			return out.length() == 0 ? "{}" : out.append("}").toString();
		}
		if (value instanceof Collection) {
			for (Object item : (Collection<Object>) value) {
				out.append(out.length() == 0 ? "[" : ",").append(json(item));
			}
			return out.length() == 0 ? "[]" : out.append("]").toString();
		}
		if (value == null || value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		out.append('"');
		for (char c : value.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < ' ') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	/** Reads objects, arrays and strings; numbers, true and false stay text. */
	static final class Json {
		private final String text;
		private int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skip();
			char c = text.charAt(at);
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				List<Object> list = new ArrayList<Object>();
				at++;
				for (skip(); text.charAt(at) != (c == '{' ? '}' : ']'); skip()) {
					if (c == '{') {
						String key = (String) value();
						skip();
						at++;
						map.put(key, value());
					} else {
						list.add(value());
					}
					skip();
					if (text.charAt(at) == ',') {
						at++;
					}
				}
				at++;
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder out = new StringBuilder();
				for (at++; text.charAt(at) != '"'; at++) {
					char ch = text.charAt(at);
					if (ch == '\\') {
						ch = text.charAt(++at);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
							at += 4;
						} else if ("bfnrt".indexOf(ch) >= 0) {
							ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
						}
					}
					out.append(ch);
				}
				at++;
				return out.toString();
			}
			int start = at;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
				at++;
			}
			String word = text.substring(start, at);
			return word.equals("null") ? null : word;
		}

		private void skip() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
				at++;
			}
		}
	}
}
