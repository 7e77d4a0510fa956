package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend, which can't be had. A small HTTP server (JDK httpserver +
 * fastjson) that answers the app's requests (URL = base_url + "/" + Action, parameters as GET query,
 * urlencoded POST body or multipart POST) from its catalogue in data.json and from what users do
 * while it runs (accounts, shows, comments, kept in memory). Every answer is the JSON the request's
 * parser reads; every picture URL points back at this server, which serves it.
 */
public class BackendServer {

	static final int PAGE = 10, TAOBAOBEI_PAGE = 15, SHOW_PAGE = 11;
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");

	record Product(String id, String cls, String title, String desc, String shop, double price, double rate, boolean free, int startMin, int endMin) {}
	record Item(String id, String type, String rid, String title, int price, int w, int h, int like, int view) {}
	record Outfit(String id, String rid, String title, List<Item> pieces, int w, int h, int like, int view) {}
	record User(String id, String email, String password, String name) {}
	record Show(String id, String userId, String text, String area, String pic, int w, int h, int praise, LocalDateTime time) {}
	record Comment(String id, String showId, String userId, String text, LocalDateTime time) {}

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final JSONObject data;
	private volatile String version;

	private final List<JSONObject> categories = new ArrayList<>();
	private final List<Product> products = new ArrayList<>();
	private final List<Item> items = new ArrayList<>();
	private final List<Outfit> outfits = new ArrayList<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> otherLogins = new HashMap<>();
	private final List<Show> shows = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
	private int nextUser = 1, nextShow = 1, nextComment = 1;

	/**
	 * Binds first so base carries the real port when port is 0. seed builds picture URLs from
	 * base, so it must run after that, and the context is added only once all state exists.
	 */
	private BackendServer(int port) throws IOException {
		http = HttpServer.create();
		http.bind(new InetSocketAddress("127.0.0.1", port), 50);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
			if (in == null) throw new IOException("/backend/data.json not on the classpath");
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.AllowComment);
		}
		version = data.getJSONObject("version").getString("ver");
		buildCatalogue();
		seed();
		pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with fresh state on 127.0.0.1:port (0 = any free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The server version GetServerVersion reports. */
	public void setVersion(String ver) {
		version = ver;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT, the prefix of every URL it hands out. */
	public String getBaseUrl() {
		return base;
	}

	/** Runs on the port of src/main/assets/AppConfig.json's base_url (or of the config file given) until killed. */
	public static void main(String[] args) throws IOException {
		String config = args.length > 0 ? args[0] : "src/main/assets/AppConfig.json";
		URI uri = URI.create(JSON.parseObject(Files.readString(Paths.get(config))).getString("base_url"));
		BackendServer server = start(uri.getPort() < 0 ? 80 : uri.getPort());
		System.out.println("backend listening on " + server.getBaseUrl());
	}

	// ---------------------------------------------------------------- data

	private static List<String> strings(JSONArray a) {
		return a.toJavaList(String.class);
	}

	private void buildCatalogue() {
		List<String> colours = strings(data.getJSONArray("colours"));
		List<Double> rates = data.getJSONArray("rates").toJavaList(Double.class);
		String ended = data.getString("endedGoods");
		int g = 0;
		for (Object o : data.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			categories.add(c);
			List<String> titles = strings(c.getJSONArray("titles"));
			List<Integer> prices = c.getJSONArray("prices").toJavaList(Integer.class);
			// Product ids are the category id times 1000 plus k+1, so category 2 with k 0 gives
			// 2001. g counts across all categories, so start lies 60 to 2939 minutes before now
			// and end 60 to 10139 minutes after. The endedGoods id is the exception: it ended 90
			// minutes ago.
			for (int k = 0; k < c.getIntValue("count"); k++, g++) {
				String id = String.valueOf(c.getIntValue("id") * 1000 + k + 1);
				String title = colours.get(k % colours.size()) + titles.get(k % titles.size());
				int start = -(60 + (g * 97) % 2880);
				int end = id.equals(ended) ? -90 : 60 + (g * 211) % 10080;
				products.add(new Product(id, c.getString("id"), title, title + "，" + c.getString("name") + "限时折扣，数量有限。",
						String.valueOf(100 + g % 6), prices.get(k % prices.size()), rates.get((k + g) % rates.size()), k % 2 == 0, start, end));
			}
		}
		JSONArray types = data.getJSONArray("itemTypes");
		List<Integer> heights = data.getJSONArray("itemHeights").toJavaList(Integer.class);
		Map<String, List<Item>> byRid = new HashMap<>();
		for (Object o : data.getJSONArray("styles")) {
			JSONObject s = (JSONObject) o;
			String rid = s.getString("rid");
			for (int j = 0; j < data.getIntValue("itemsPerStyle"); j++) {
				JSONObject t = types.getJSONObject(j % types.size());
				List<String> names = strings(t.getJSONArray("names"));
				// For rid 3 and j 0: id 3001, like 5 + 21007 % 95 = 17, view 17 * 4 + 3001 % 37 =
				// 72.
				int id = Integer.parseInt(rid) * 1000 + j + 1;
				int like = 5 + id * 7 % 95;
				Item item = new Item(String.valueOf(id), t.getString("type"), rid,
						colours.get(j % colours.size()) + s.getString("name") + names.get(j / types.size() % names.size()),
						t.getIntValue("price") + j * 10 % 60, 400, heights.get(j % heights.size()), like, like * 4 + id % 37);
				items.add(item);
				byRid.computeIfAbsent(rid, x -> new ArrayList<>()).add(item);
			}
		}
		List<String> outfitTitles = strings(data.getJSONArray("outfitTitles"));
		for (Object o : data.getJSONArray("styles")) {
			JSONObject s = (JSONObject) o;
			String orid = s.getString("outfit");
			List<Item> own = byRid.get(s.getString("rid"));
			for (int k = 0; k < data.getIntValue("outfitsPerStyle"); k++) {
				List<Item> pieces = new ArrayList<>();
				// Each outfit takes one item each of types 2, 3 and 4, and alternates the fourth
				// between types 5 and 1. Within each type it cycles through the style's items with
				// k.
				for (String type : new String[] {"2", "3", "4", k % 2 == 0 ? "5" : "1"}) {
					List<Item> ofType = own.stream().filter(i -> i.type().equals(type)).collect(Collectors.toList());
					pieces.add(ofType.get(k % ofType.size()));
				}
				// Outfit ids are the outfit rid times 1000 plus 501 + k, so rid 3 gives 3501, 3502
				// and so on. For 3501, like is 10 + 45513 % 190 = 113 and view is 113 * 5 + 3501 %
				// 53 = 568.
				int id = Integer.parseInt(orid) * 1000 + 500 + k + 1;
				String title = s.getString("name") + outfitTitles.get(k % outfitTitles.size()) + "搭配"
						+ (k / outfitTitles.size() > 0 ? " " + (k / outfitTitles.size() + 1) : "");
				int like = 10 + id * 13 % 190;
				outfits.add(new Outfit(String.valueOf(id), orid, title, pieces, 480, k % 2 == 0 ? 640 : 720, like, like * 5 + id % 53));
			}
		}
	}

	private void seed() {
		LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
		List<User> seeded = new ArrayList<>();
		for (Object o : data.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			seeded.add(addUser(u.getString("email"), u.getString("password"), u.getString("name")));
		}
		List<String> texts = strings(data.getJSONArray("showTexts")), areas = strings(data.getJSONArray("areas"));
		List<String> commentTexts = strings(data.getJSONArray("commentTexts"));
		int n = data.getIntValue("seedShows");
		for (int i = 0; i < n; i++) {
			String id = String.valueOf(nextShow++);
			int h = i % 2 == 0 ? 640 : 600;
			Show show = new Show(id, seeded.get(i % seeded.size()).id(), texts.get(i % texts.size()), areas.get(i % areas.size()),
					base + "/img/480x" + h + "/show" + id + ".png", 480, h, i * 3 % 20, now.minusMinutes((n - i) * 300L + i * 17));
			shows.add(show);
			if (i % 3 == 0) {
				comments.add(new Comment(String.valueOf(nextComment++), id, seeded.get((i + 1) % seeded.size()).id(),
						commentTexts.get(i % commentTexts.size()), show.time().plusMinutes(30)));
			}
		}
	}

	private User addUser(String email, String password, String name) {
		User u = new User(String.valueOf(nextUser++), email, password, name);
		users.put(u.id(), u);
		return u;
	}

	// ---------------------------------------------------------------- http

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] png = placeholder(path);
				send(ex, png == null ? 404 : 200, "image/png", png);
			} else if (path.startsWith("/upload/")) {
				byte[] img = uploads.get(path.substring("/upload/".length()));
				// A PNG starts with byte 0x89 followed by "PNG", so byte 1 being 'P' picks
				// image/png; anything else is served as JPEG.
				send(ex, img == null ? 404 : 200, img != null && img.length > 3 && img[1] == 'P' ? "image/png" : "image/jpeg", img);
			} else if (path.startsWith("/goods/") || path.startsWith("/item/") || path.startsWith("/page/") || path.equals("/download/latest")) {
				String html = htmlPage(path);
				send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8", html == null ? null : html.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/astrology.aspx")) {
				Map<String, String> params = new HashMap<>();
				decodeForm(ex.getRequestURI().getRawQuery(), params);
				send(ex, 200, "text/html; charset=UTF-8", astrology(str(params, "t")).getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> params = new HashMap<>();
				Map<String, byte[]> files = new HashMap<>();
				readParams(ex, params, files);
				JSONObject answer = answer(path.substring(1), params, files);
				send(ex, answer == null ? 404 : 200, "application/json; charset=UTF-8",
						answer == null ? null : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (body == null) body = ("not found: " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
		// Error replies are always plain text, whatever type was passed, and a null body becomes a
		// not-found message.
		ex.getResponseHeaders().set("Content-Type", status == 200 ? type : "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		decodeForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || body.length == 0) return;
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) parseMultipart(body, m.group(1), params, files);
		} else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			decodeForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	private static void decodeForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		// A CRLF is put in front so the first boundary, which starts the body, matches the same
		// "\r\n--boundary" pattern as the others.
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		int pos = indexOf(all, delim, 0);
		while (pos >= 0) {
			int p = pos + delim.length;
			// A "--" right after a boundary closes the body. Parsing also stops at a part with no
			// blank line or no following boundary.
			if (p + 1 >= all.length || all[p] == '-' && all[p + 1] == '-') break;
			int headerEnd = indexOf(all, crlf2, p);
			int next = headerEnd < 0 ? -1 : indexOf(all, delim, headerEnd + 4);
			if (next < 0) break;
			String headers = new String(all, p, headerEnd - p, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(all, headerEnd + 4, next);
			Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
			if (name.find()) {
				if (file.find()) files.put(name.group(1), content);
				else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** /img/WxH/name.png: a solid-colour PNG of that size, its colour taken from the name. */
	private byte[] placeholder(String path) throws IOException {
		Matcher m = Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})/([\\w.-]+)\\.png").matcher(path);
		if (!m.matches()) return null;
		int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
		if (w < 1 || h < 1 || w > 2000 || h > 2000) return null;
		// Pictures are cached by path, so a given URL always gets the same bytes. The hue comes
		// from the low 16 bits of the name's hash.
		byte[] cached = pngCache.get(path);
		if (cached != null) return cached;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = Color.getHSBColor((m.group(3).hashCode() & 0xffff) / 65536f, 0.35f, 0.9f);
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.darker());
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		pngCache.put(path, out.toByteArray());
		return out.toByteArray();
	}

	/** Small HTML pages for the buy links, item links, banner targets and the update link. */
	private synchronized String htmlPage(String path) {
		String[] p = path.split("/");
		String title = null, text = null;
		if (p.length == 3 && p[1].equals("goods")) {
			Product g = products.stream().filter(x -> x.id().equals(p[2])).findFirst().orElse(null);
			if (g != null) {
				title = g.title();
				text = "抢购价 ￥" + money(g.price() * g.rate() / 10) + "（原价 ￥" + money(g.price()) + "），截止 "
						+ LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(g.endMin()).format(MINUTE);
			}
		} else if (p.length == 3 && p[1].equals("item")) {
			Item i = items.stream().filter(x -> x.id().equals(p[2])).findFirst().orElse(null);
			if (i != null) {
				title = i.title();
				text = "￥" + money(i.price());
			}
		} else if (p.length == 4 && p[1].equals("page") && p[2].equals("banner")) {
			for (Object o : data.getJSONArray("banners")) {
				JSONObject b = (JSONObject) o;
				if (b.getString("id").equals(p[3])) {
					title = b.getString("title");
					text = b.getString("text");
				}
			}
		} else if (path.equals("/download/latest")) {
			title = "版本 " + version;
			text = "最新版本 " + version;
		}
		return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
	}

	/**
	 * The 星座 page of sign t (the app's ids 3..14): its name, the day's texts picked by sign and date,
	 * its own item and outfit as the links the app's WebViewClient opens, and the share link. An unknown
	 * sign gets a page without 爱情运势, on which the app shows its alert.
	 */
	private synchronized String astrology(String t) {
		JSONArray signs = data.getJSONArray("signs");
		int k = 0;
		while (k < signs.size() && !signs.getJSONObject(k).getString("id").equals(t)) k++;
		StringBuilder body = new StringBuilder();
		if (k == signs.size()) {
			body.append("<h1>星座运势</h1><p>没有这个星座。</p>");
		} else {
			long day = LocalDate.now().toEpochDay();
			body.append("<h1>").append(signs.getJSONObject(k).getString("name")).append(" ").append(LocalDate.now()).append("</h1>");
			for (Object o : data.getJSONArray("signDays")) {
				List<String> texts = strings(((JSONObject) o).getJSONArray("texts"));
				body.append("<h2>").append(((JSONObject) o).getString("title")).append("</h2><p>").append(texts.get((int) ((k + day) % texts.size()))).append("</p>");
			}
			Outfit f = outfits.get(k * outfits.size() / signs.size());
			Item i = f.pieces().get(k % f.pieces().size());
			String type = data.getJSONArray("itemTypes").stream().map(o -> (JSONObject) o).filter(o -> o.getString("type").equals(i.type())).findFirst().get().getString("link");
			body.append("<h2>幸运单品</h2><p><a href=\"http://item//").append(type).append("/").append(i.id()).append("\">").append(i.title()).append("</a></p>");
			body.append("<h2>幸运搭配</h2><p><a href=\"http://set//").append(f.id()).append("\">").append(f.title()).append("</a></p>");
			body.append("<p><a href=\"http://share//this\">分享给好友</a></p>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>星座运势</title></head><body>" + body + "</body></html>";
	}

	// ---------------------------------------------------------------- answers

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static String str(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static <T> List<T> slice(List<T> list, int from, int size) {
		from = Math.max(0, from);
		return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + size));
	}

	/**
	 * Page numbers start at 1, and a missing, junk or non-positive page reads as 1. With size 10,
	 * page 2 covers entries 10 to 19, and page 3 of a 12-entry list is empty.
	 */
	private static <T> List<T> page(List<T> list, String page, int size) {
		return slice(list, (Math.max(1, num(page, 1)) - 1) * size, size);
	}

	/**
	 * One lock guards the lists, maps and counters, so the handler threads never change them at
	 * once. uploads and pngCache are concurrent maps because handle and placeholder use them
	 * without this lock.
	 */
	private synchronized JSONObject answer(String action, Map<String, String> q, Map<String, byte[]> files) throws IOException {
		switch (action) {
			case "GetAnswerList": return answerList(str(q, "rid"));
			case "GetFengqiangCategoryList": return categoryList();
			case "GetFengqiangProductList": return productList(str(q, "classid"), str(q, "orders"), str(q, "page"));
			case "GetBanner": return banner(str(q, "configKey"));
			case "GetTaodapeiList": return obj("dataType", 1, "Items", page(outfits.stream().filter(o -> o.rid().equals(str(q, "rid")))
					.collect(Collectors.toList()), str(q, "page"), PAGE).stream().map(this::outfitJson).collect(Collectors.toList()));
			case "GetTaobaobeiList": return obj("dataType", 1, "Items", page(items.stream().filter(i -> i.rid().equals(str(q, "rid")))
					.collect(Collectors.toList()), str(q, "page"), TAOBAOBEI_PAGE).stream().map(this::itemJson).collect(Collectors.toList()));
			case "GetTaodapei": return outfit(str(q, "setid"));
			case "GetTaobaobei": return item(str(q, "itemtype"), str(q, "itemid"));
			case "RegUser": return register(str(q, "email"), str(q, "userName"), str(q, "password"));
			case "Login": return login(str(q, "email"), str(q, "password"));
			case "OtherLogin": return otherLogin(str(q, "loginType"), str(q, "authId"), str(q, "userName"));
			case "GetServerVersion": return obj("dataType", 1, "Ver", version, "UpdatePath", base + "/download/latest",
					"AdShow", data.getJSONObject("version").getString("adShow"));
			case "Trendshow": return trendshow(str(q, "userid"), num(str(q, "start"), 0));
			case "Delshow": return delShow(str(q, "userid"), str(q, "trendShowId"));
			case "PutComment": return putComment(q.getOrDefault("content", ""), str(q, "userid"), str(q, "trendShowId"));
			case "Commentlist": return obj("list", comments.stream().filter(c -> c.showId().equals(str(q, "trendShowId")))
					.sorted(Comparator.comparing(Comment::time)).map(this::commentJson).collect(Collectors.toList()));
			case "DelComment": return delComment(str(q, "commentId"), str(q, "trendShowId"), str(q, "userid"));
			case "Putshow": return putShow(q.getOrDefault("content", "").trim(), str(q, "userid"), str(q, "width"), str(q, "height"),
					str(q, "address"), files.get("img"));
			default: return null;
		}
	}

	private JSONObject answerList(String rid) {
		List<String> titles = strings(data.getJSONArray("propTitles"));
		for (Object o : data.getJSONArray("styles")) {
			JSONObject s = (JSONObject) o;
			if (!s.getString("rid").equals(rid)) continue;
			List<String> props = strings(s.getJSONArray("props"));
			JSONArray property = new JSONArray();
			for (int i = 0; i < props.size(); i++) {
				property.add(obj("stitle", i < titles.size() ? titles.get(i) : s.getString("person"), "sdesc", props.get(i),
						"pic", base + "/img/300x400/style" + rid + "_" + i + ".png"));
			}
			return obj("dataType", 1, "title", s.getString("title"), "desc", s.getString("desc"), "property", property);
		}
		return obj("dataType", 0);
	}

	private JSONObject categoryList() {
		JSONArray list = new JSONArray();
		for (JSONObject c : categories) {
			long n = products.stream().filter(p -> p.cls().equals(c.getString("id"))).count();
			list.add(obj("Class_id", c.getString("id"), "Class_name", c.getString("name"), "ClassedGoodsCount", String.valueOf(n)));
		}
		return obj("dataType", 1, "items", list);
	}

	/** classid "0" (the parser's 全部宝贝) or empty = every category; orders "1" = ending soonest first (ended last), else newest first. */
	private JSONObject productList(String classid, String orders, String page) {
		LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
		Comparator<Product> order = orders.equals("1")
				? Comparator.comparing((Product p) -> p.endMin() < 0).thenComparingInt(Product::endMin)
				: Comparator.comparingInt(Product::startMin).reversed();
		List<Product> list = products.stream().filter(p -> classid.isEmpty() || classid.equals("0") || p.cls().equals(classid))
				.sorted(order.thenComparing(Product::id)).collect(Collectors.toList());
		JSONArray out = new JSONArray();
		for (Product p : page(list, page, PAGE)) {
			out.add(obj("Goods_ID", p.id(), "Class_id", p.cls(), "Shop_id", p.shop(), "Title", p.title(), "IDesc", p.desc(),
					"Img_url", base + "/img/400x400/goods" + p.id() + ".png", "Url", base + "/goods/" + p.id(),
					"Sales_price", money(p.price() * p.rate() / 10), "shop_price", money(p.price()), "Coupon_rate", String.format("%.1f", p.rate()),
					"Start_time", now.plusMinutes(p.startMin()).format(MINUTE), "End_time", now.plusMinutes(p.endMin()).format(MINUTE),
					"Flag", p.free() ? "包邮" : ""));
		}
		return obj("dataType", 1, "Items", out);
	}

	private JSONObject banner(String key) {
		LocalDateTime today = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS);
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			if (!b.getString("key").equals(key)) continue;
			String target = base + "/page/banner/" + b.getString("id");
			list.add(obj("AdPostionID", b.getString("id"), "AdType", "0", "ConfigKey", key,
					"Description", base + "/img/720x200/banner" + b.getString("id") + ".png", "IphoneTargetContent", target,
					"TargetContent", target, "MediaType", "0", "StartTime", today.minusDays(1).format(SECOND),
					"EndTime", today.plusDays(30).format(SECOND), "Width", "720", "Height", "200"));
		}
		return obj("list", list);
	}

	private JSONObject itemJson(Item i) {
		return obj("ItemID", i.id(), "ItemType", i.type(), "Title", i.title(), "PicUrl", base + "/img/" + i.w() + "x" + i.h() + "/item" + i.id() + ".png",
				"Price", money(i.price()), "Link", base + "/item/" + i.id(), "Like", String.valueOf(i.like()), "View", String.valueOf(i.view()),
				"Width", String.valueOf(i.w()), "Height", String.valueOf(i.h()));
	}

	private JSONObject outfitJson(Outfit o) {
		return obj("ItemID", o.id(), "ItemType", "0", "Title", o.title(), "PicUrl", base + "/img/" + o.w() + "x" + o.h() + "/set" + o.id() + ".png",
				"Price", money(o.pieces().stream().mapToInt(Item::price).sum()), "Like", String.valueOf(o.like()), "View", String.valueOf(o.view()),
				"Width", String.valueOf(o.w()), "Height", String.valueOf(o.h()), "Items", o.pieces().stream().map(this::itemJson).collect(Collectors.toList()));
	}

	private JSONObject outfit(String setid) {
		for (Outfit o : outfits) {
			if (!o.id().equals(setid)) continue;
			JSONObject j = outfitJson(o);
			return obj("dataType", 1, "SetID", o.id(), "Title", j.get("Title"), "PicUrl", j.get("PicUrl"), "Price", j.get("Price"),
					"LikeCount", j.get("Like"), "ViewCount", j.get("View"), "Width", j.get("Width"), "Height", j.get("Height"), "Items", j.get("Items"));
		}
		return obj("dataType", 0);
	}

	/** itemtype must be the item's type. */
	private JSONObject item(String itemtype, String itemid) {
		for (Item i : items) {
			if (i.id().equals(itemid) && i.type().equals(itemtype)) {
				return obj("dataType", 1, "Items", itemJson(i));
			}
		}
		return obj("dataType", 0);
	}

	private JSONObject register(String email, String name, String password) {
		if (email.isEmpty() || name.isEmpty() || password.isEmpty()) return obj("dataType", 0, "Msg", "ParamError");
		for (User u : users.values()) {
			if (email.equalsIgnoreCase(u.email())) return obj("dataType", 0, "Msg", "EmailRepeat");
		}
		for (User u : users.values()) {
			if (name.equals(u.name())) return obj("dataType", 0, "Msg", "NickNameRepeat");
		}
		User u = addUser(email, password, name);
		return obj("dataType", 1, "UserID", u.id(), "UserName", u.name());
	}

	private JSONObject login(String email, String password) {
		for (User u : users.values()) {
			if (u.email() != null && u.email().equalsIgnoreCase(email) && u.password().equals(password)) {
				return obj("dataType", 1, "UserID", u.id(), "UserName", u.name());
			}
		}
		return obj("dataType", 0, "Msg", "LoginFail");
	}

	private JSONObject otherLogin(String type, String authId, String name) {
		if (type.isEmpty() || authId.isEmpty()) return obj("dataType", 0, "Msg", "ParamError");
		String id = otherLogins.get(type + ":" + authId);
		User u = id == null ? null : users.get(id);
		if (u == null) {
			// A first login with a new type and authId pair makes an account with no email, so
			// Login by email never matches it. Later logins with the same pair return that
			// account.
			u = addUser(null, "", name.isEmpty() ? type + "用户" + nextUser : name);
			otherLogins.put(type + ":" + authId, u.id());
		}
		return obj("dataType", 1, "UserID", u.id(), "UserName", u.name());
	}

	private Show findShow(String id) {
		return shows.stream().filter(s -> s.id().equals(id)).findFirst().orElse(null);
	}

	private JSONObject showJson(Show s) {
		User u = users.get(s.userId());
		return obj("TrendShowID", s.id(), "UserID", s.userId(), "Nickname", u == null ? "" : u.name(), "Description", s.text(),
				"PicUrl", s.pic(), "SmPicUrl", s.pic(), "Width", String.valueOf(s.w()), "Height", String.valueOf(s.h()), "Area", s.area(),
				"PutTime", s.time().format(SECOND), "ShowDate", s.time().format(SHORT), "Praise", String.valueOf(s.praise()),
				"Conmment", String.valueOf(comments.stream().filter(c -> c.showId().equals(s.id())).count()), "sFlag", "0");
	}

	/** userid "0" = everyone's shows, else that user's; newest first, SHOW_PAGE from offset start. */
	private JSONObject trendshow(String userid, int start) {
		List<Show> list = shows.stream().filter(s -> userid.equals("0") || s.userId().equals(userid))
				.sorted(Comparator.comparing(Show::time).thenComparingInt(s -> Integer.parseInt(s.id())).reversed()).collect(Collectors.toList());
		return obj("code", "ok", "total", String.valueOf(list.size()),
				"list", slice(list, start, SHOW_PAGE).stream().map(this::showJson).collect(Collectors.toList()));
	}

	private JSONObject putShow(String content, String userid, String width, String height, String address, byte[] img) throws IOException {
		if (!users.containsKey(userid)) return obj("code", "nouser", "msg", "请先登录");
		if (img == null || img.length == 0) return obj("code", "noimage", "msg", "没有图片");
		int w = num(width, 0), h = num(height, 0);
		if (w <= 0 || h <= 0) {
			BufferedImage bi = ImageIO.read(new ByteArrayInputStream(img));
			w = bi == null ? 480 : bi.getWidth();
			h = bi == null ? 640 : bi.getHeight();
		}
		String id = String.valueOf(nextShow++);
		String file = id + (img.length > 3 && img[1] == 'P' && img[2] == 'N' ? ".png" : ".jpg");
		uploads.put(file, img);
		Show s = new Show(id, userid, content, address.isEmpty() ? "北京" : address, base + "/upload/" + file, w, h, 0,
				LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS));
		shows.add(s);
		return obj("code", "ok", "msg", "ok", "item", showJson(s));
	}

	private JSONObject delShow(String userid, String showId) {
		Show s = findShow(showId);
		if (s == null) return obj("code", "notfound", "msg", "帖子不存在");
		if (!s.userId().equals(userid)) return obj("code", "notallowed", "msg", "只能删除自己的帖子");
		shows.remove(s);
		comments.removeIf(c -> c.showId().equals(showId));
		// putShow names uploaded files by show id plus extension, so this drops the show's
		// picture.
		uploads.keySet().removeIf(f -> f.startsWith(showId + "."));
		return obj("code", "ok", "msg", "ok");
	}

	private JSONObject commentJson(Comment c) {
		User u = users.get(c.userId());
		return obj("CommentID", c.id(), "TrendShowID", c.showId(), "UserID", c.userId(), "Nickname", u == null ? "" : u.name(),
				"Contents", c.text(), "AddTime", c.time().format(SECOND), "ShowDate", c.time().format(SHORT),
				"Type", c.text().startsWith("回复") ? "1" : "0");
	}

	private JSONObject putComment(String content, String userid, String showId) {
		if (!users.containsKey(userid)) return obj("code", "nouser", "msg", "请先登录");
		if (findShow(showId) == null) return obj("code", "notfound", "msg", "帖子不存在");
		if (content.trim().isEmpty()) return obj("code", "empty", "msg", "评论内容为空");
		Comment c = new Comment(String.valueOf(nextComment++), showId, userid, content, LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS));
		comments.add(c);
		return obj("code", "ok", "msg", "ok", "item", commentJson(c));
	}

	private JSONObject delComment(String commentId, String showId, String userid) {
		Comment c = comments.stream().filter(x -> x.id().equals(commentId) && x.showId().equals(showId)).findFirst().orElse(null);
		if (c == null) return obj("code", "notfound", "msg", "评论不存在");
		if (!c.userId().equals(userid)) return obj("code", "notallowed", "msg", "只能删除自己的评论");
		comments.remove(c);
		return obj("code", "ok", "msg", "ok");
	}
}
