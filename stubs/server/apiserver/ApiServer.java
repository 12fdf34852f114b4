/*
 * Stand-in for the app's API server (stubs/): a small working replacement that answers the pages
 * the app calls, each answer computed from the files of a data folder (each file's first line names its fields).
 * Start: java stubs/server/apiserver/ApiServer.java PORT DATA_FOLDER
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
	private File data;

	public ApiServer(File data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		Start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("API server on http://localhost:" + args[0]);
	}

	/** Serves the data folder on the loopback address; port 0 takes a free one. */
	public static HttpServer Start(int port, File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ApiServer(data));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		switch (exchange.getRequestURI().getPath()) {
		case "/content/ZID.ashx":
			body = Json(ZID(q.get("ZID")));
			break;
		case "/content/List.ashx":
			body = Json(List(q.get("ActionID"), Integer.parseInt(q.get("PageIndex")), Integer.parseInt(q.get("PageSize"))));
			break;
		case "/content/NewCheck.ashx":
			body = Json(NewCheck(Long.parseLong(q.get("LastID"))));
			break;
		case "/utility/Notify.ashx":
			body = Json(Notify(Long.parseLong(q.get("LastID"))));
			break;
		case "/utility/Update.ashx":
			String[] update = Rows("update.txt").get(0);
			body = Json("{\"Status\":true,\"Version\":" + Str(update[0]) + ",\"URL\":" + Str(update[1]) + "}");
			break;
		case "/utility/NetCallBack.ashx":
			body = Json(NetCallBack(q.get("U"), q.get("ShowDes")));
			break;
		case "/utility/ImageShow.ashx":
			type = "image/png";
			body = ImageShow(new File(data, "pictures/" + q.get("U") + ".png"), q);
			break;
		case "/utility/imagedown.ashx":
			File file = new File(data, "pictures/" + q.get("p") + "." + q.get("e"));
			type = "application/octet-stream";
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			break;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** The rows of a data file, its fields split at '|'; blank lines and '#' lines are skipped. */
	List<String[]> Rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				rows.add(line.split("\\|", -1));
		}
		return rows;
	}

	static byte[] Json(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	static String Str(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String Action(String[] f, int at) {
		return "{\"ActionID\":" + f[at] + ",\"ActionName\":" + Str(f[at + 1]) + ",\"ActionType\":" + f[at + 2] + ",\"UIControl\":" + f[at + 3]
				+ ",\"IMG\":" + Str(f[at + 4]) + ",\"DefaultAction\":" + f[at + 5] + "}";
	}

	/** zid.txt: ZID|ZName|ActionID|ActionName|ActionType|UIControl|IMG|DefaultAction */
	String ZID(String zid) throws IOException {
		String name = "";
		List<String> actions = new ArrayList<String>();
		for (String[] f : Rows("zid.txt")) {
			if (f[0].equals(zid)) {
				name = f[1];
				actions.add(Action(f, 2));
			}
		}
		return "{\"Status\":" + !actions.isEmpty() + ",\"ZName\":" + Str(name) + ",\"ActionItems\":[" + String.join(",", actions) + "]}";
	}

	/** items.txt: ActionID|Title|Latitude|Longitude, then the item's action as in zid.txt. */
	String List(String actionID, int pageIndex, int pageSize) throws IOException {
		List<String> items = new ArrayList<String>();
		for (String[] f : Rows("items.txt")) {
			if (f[0].equals(actionID))
				items.add("{\"cObject\":{\"map\":{\"Title\":" + Str(f[1]) + ",\"Latitude\":" + Str(f[2]) + ",\"Longitude\":" + Str(f[3]) + "}},\"ActionItems\":[" + Action(f, 4) + "]}");
		}
		boolean found = !items.isEmpty();
		if (pageSize > 0)
			items = items.subList(Math.min(items.size(), (pageIndex - 1) * pageSize), Math.min(items.size(), pageIndex * pageSize));
		return "{\"Status\":" + found + ",\"CItems\":[" + String.join(",", items) + "]}";
	}

	/** news.txt: ID|ZhuiType|ZhuiID|Content */
	String NewCheck(long lastID) throws IOException {
		int count = 0;
		String[] newest = { "0", "0", "0", "" };
		for (String[] f : Rows("news.txt")) {
			if (Long.parseLong(f[0]) > lastID) {
				count++;
				if (Long.parseLong(f[0]) > Long.parseLong(newest[0]))
					newest = f;
			}
		}
		return "{\"Status\":true,\"NewCount\":" + count + ",\"NewLastID\":" + Str(newest[0]) + ",\"NewContent\":" + Str(newest[3]) + ",\"ZhuiType\":"
				+ newest[1] + ",\"ZhuiID\":" + newest[2] + "}";
	}

	/** notices.txt: ID|Content */
	String Notify(long lastID) throws IOException {
		String[] first = null;
		for (String[] f : Rows("notices.txt")) {
			if (Long.parseLong(f[0]) > lastID && (first == null || Long.parseLong(f[0]) < Long.parseLong(first[0])))
				first = f;
		}
		if (first == null)
			return "{\"Status\":false}";
		return "{\"Status\":true,\"ID\":" + Str(first[0]) + ",\"Content\":" + Str(first[1]) + "}";
	}

	/** entries.txt: U|Des */
	String NetCallBack(String u, String showDes) throws IOException {
		for (String[] f : Rows("entries.txt")) {
			if (f[0].equals(u))
				return "{\"Status\":true,\"Des\":" + Str("1".equals(showDes) ? f[1] : "") + "}";
		}
		return "{\"Status\":false}";
	}

	/** The picture whole with ShowOrg=1, else scaled down to fit LimitWidth and LimitHeight. */
	static byte[] ImageShow(File file, Map<String, String> q) throws IOException {
		if (!file.isFile())
			return null;
		BufferedImage image = ImageIO.read(file);
		if (!"1".equals(q.get("ShowOrg"))) {
			double scale = 1;
			if (q.containsKey("LimitWidth"))
				scale = Math.min(scale, Double.parseDouble(q.get("LimitWidth")) / image.getWidth());
			if (q.containsKey("LimitHeight"))
				scale = Math.min(scale, Double.parseDouble(q.get("LimitHeight")) / image.getHeight());
			int width = Math.max(1, (int) (image.getWidth() * scale));
			int height = Math.max(1, (int) (image.getHeight() * scale));
			BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = scaled.createGraphics();
			g.drawImage(image, 0, 0, width, height, null);
			g.dispose();
			image = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
