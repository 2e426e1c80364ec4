/*
 * 替身：命令服务器。原服务器拿不到，这是一个小的可运行替身，只回答本产品发出的命令。
 * 报文按 cmd/CmdTemplate、CmdProtocol：24 字节头（0-3 小端 报文体长度+20，4 命令，9 = 2，
 * 20-23 JSON 长度），报文体 UTF-8 JSON；0x04、0x24 回的是文件本身。
 * 监听 127.0.0.1 的 8800、8801（0x04、0x24、0x37、0x39 走 8801，同 CmdTemplate.getCmdPort），
 * 报告与健康计划页面在 127.0.0.1:8802。状态按请求的 imei 存放，每个回答都由存下的状态算出。
 * 服务状态 s9 对每个账户都是 0，只有 setServiceState（不是协议命令）能改；替身自己从不开通服务。
 * 数据文件在类路径 server-data/（stubs/server-data）：params.properties、surveys.json、feedback.json。
 * 文件库（安装包 apk/*.apk，名字带版本如 HealthSensor-1.3.apk；多媒体 media/<类>/<文件>）：
 * setFileStore 或 -Dcmdserver.files，默认没有。
 * 测试里 CmdServer.start() / stop()；单独运行：main [命令端口 文件端口 页面端口]。
 */
package cmdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public final class CmdServer {
	public static final int CMD_PORT = 8800, FILE_PORT = 8801, HTTP_PORT = 8802;

	private static final Object LOCK = new Object();
	/** imei -> 账户 {profile, checks, target, days, guides, answers, feedback, errors}；0x13 可把一个账户挂到新 imei 上 */
	private static final Map<String, JSONObject> ACCOUNTS = new HashMap<String, JSONObject>();
	/** imei -> 服务状态（s9） */
	private static final Map<String, Integer> STATES = new HashMap<String, Integer>();
	/** 收到的请求，按到达顺序：{cmd, body} */
	private static final List<JSONObject> RECEIVED = new ArrayList<JSONObject>();
	private static final Properties PARAMS = new Properties();
	private static final JSONArray SURVEYS, FEEDBACK;
	private static File fileStore = System.getProperty("cmdserver.files") == null ? null
			: new File(System.getProperty("cmdserver.files"));
	private static CmdServer instance;

	static {
		try {
			PARAMS.load(new InputStreamReader(data("params.properties"), StandardCharsets.UTF_8));
			SURVEYS = new JSONArray(text(data("surveys.json")));
			FEEDBACK = new JSONArray(text(data("feedback.json")));
		} catch (Exception e) {
			throw new IllegalStateException("server-data", e);
		}
	}

	private final ServerSocket cmdSocket, fileSocket;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "CmdServer");
		t.setDaemon(true);
		return t;
	});
	private volatile boolean closed;

	// ---------------------------------------------------------------- 启停与测试用的调用

	public static CmdServer start() throws IOException {
		return start(CMD_PORT, FILE_PORT, HTTP_PORT);
	}

	/** 已在运行则返回它。同一 JVM 里别的类加载器（如另一个 Robolectric 沙箱）启动的实例先被停掉。 */
	public static synchronized CmdServer start(int cmdPort, int filePort, int httpPort) throws IOException {
		if (instance != null && !instance.closed)
			return instance;
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			ObjectName name = new ObjectName("stubs:type=CmdServer");
			if (mbs.isRegistered(name))
				mbs.invoke(name, "run", null, null);
			instance = new CmdServer(cmdPort, filePort, httpPort);
			mbs.registerMBean(new StandardMBean(instance::close, Runnable.class), name);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null)
			instance.close();
		instance = null;
	}

	public int cmdPort() {
		return cmdSocket.getLocalPort();
	}

	public int filePort() {
		return fileSocket.getLocalPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	/** 设账户的服务状态：0 未开通，1 服务中，2 过期，3 退订，4 暂停 */
	public static void setServiceState(String imei, int state) {
		synchronized (LOCK) {
			STATES.put(imei, state);
		}
	}

	public static int getServiceState(String imei) {
		synchronized (LOCK) {
			Integer s = STATES.get(imei);
			return s == null ? 0 : s;
		}
	}

	public static void setFileStore(File dir) {
		synchronized (LOCK) {
			fileStore = dir;
		}
	}

	/** 账户状态的副本，没有则 null */
	public static JSONObject account(String imei) {
		synchronized (LOCK) {
			JSONObject a = ACCOUNTS.get(imei);
			return a == null ? null : copy(a);
		}
	}

	/** 收到的请求的副本 {cmd, body}，cmd < 0 时全部 */
	public static List<JSONObject> received(int cmd) {
		synchronized (LOCK) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : RECEIVED)
				if (cmd < 0 || r.optInt("cmd") == cmd)
					list.add(copy(r));
			return list;
		}
	}

	/** 清空全部账户、状态和记录 */
	public static void reset() {
		synchronized (LOCK) {
			ACCOUNTS.clear();
			STATES.clear();
			RECEIVED.clear();
		}
	}

	public static void main(String[] args) throws Exception {
		CmdServer s = args.length >= 3 ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
				Integer.parseInt(args[2])) : start();
		System.out.println("CmdServer 127.0.0.1:" + s.cmdPort() + "," + s.filePort() + " pages :" + s.httpPort());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- 网络

	private CmdServer(int cmdPort, int filePort, int httpPort) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		cmdSocket = new ServerSocket(cmdPort, 50, lo);
		try {
			fileSocket = new ServerSocket(filePort, 50, lo);
			try {
				http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
			} catch (IOException e) {
				fileSocket.close();
				throw e;
			}
		} catch (IOException e) {
			cmdSocket.close();
			throw e;
		}
		http.createContext("/", this::page);
		http.setExecutor(pool);
		http.start();
		accept(cmdSocket);
		accept(fileSocket);
	}

	private void accept(final ServerSocket ss) {
		pool.execute(() -> {
			while (!closed) {
				try {
					final Socket s = ss.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// 关闭时退出
				}
			}
		});
	}

	private synchronized void close() {
		if (closed)
			return;
		closed = true;
		try {
			cmdSocket.close();
			fileSocket.close();
		} catch (IOException e) {
		}
		http.stop(0);
		pool.shutdownNow();
		try {
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName("stubs:type=CmdServer"));
		} catch (Exception e) {
		}
	}

	private static boolean onFilePort(int cmd) {
		return cmd == 0x04 || cmd == 0x24 || cmd == 0x37 || cmd == 0x39;
	}

	private void serve(Socket sock) {
		try {
			sock.setSoTimeout(60000);
			DataInputStream in = new DataInputStream(sock.getInputStream());
			byte[] head = new byte[24];
			in.readFully(head);
			int cmd = head[4] & 0xFF;
			byte[] body = new byte[le(head, 0) - 20];
			in.readFully(body);
			if (onFilePort(cmd) != (sock.getLocalPort() == fileSocket.getLocalPort()))
				return; // 端口不对，不回答
			String str = new String(body, StandardCharsets.UTF_8);
			Object reply;
			synchronized (LOCK) {
				try {
					JSONObject req = new JSONObject(str.substring(str.indexOf('{')));
					RECEIVED.add(new JSONObject().put("cmd", cmd).put("body", req));
					reply = answer(cmd, req.optString("imei"), req);
				} catch (Exception e) {
					reply = fail("服务器处理出错：" + e);
				}
			}
			if (reply == null)
				return; // 没有这个文件：不回答
			byte[] out = reply instanceof byte[] ? (byte[]) reply
					: reply.toString().getBytes(StandardCharsets.UTF_8);
			byte[] h = new byte[24];
			le(h, 0, out.length + 20);
			h[4] = (byte) cmd;
			h[9] = 2;
			le(h, 20, reply instanceof byte[] ? 0 : out.length);
			OutputStream os = new BufferedOutputStream(sock.getOutputStream());
			os.write(h);
			os.write(out);
			os.flush();
			sock.shutdownOutput();
			while (in.read() != -1) {
				// 等客户端读完并关闭
			}
		} catch (Exception e) {
			// 连接出错：丢弃
		} finally {
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	private static int le(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	private static void le(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++)
			b[off + i] = (byte) (v >>> (8 * i));
	}

	// ---------------------------------------------------------------- 命令

	private Object answer(int cmd, String imei, JSONObject req) throws Exception {
		JSONObject a = ACCOUNTS.get(imei);
		boolean registered = a != null && a.has("profile");
		switch (cmd) {
		case 0x01:
			return register(imei, req);
		case 0x13:
			return restore(imei, req.optString("phone"));
		case 0x14:
			return registered ? modify(imei, a, req) : fail("用户未注册！");
		case 0x09: {
			JSONObject r = ok(null).put("doctel", PARAMS.getProperty("doctel", ""));
			for (int i = 1; i <= 20; i++)
				r.put("s" + i, i == 9 ? String.valueOf(getServiceState(imei)) : PARAMS.getProperty("s" + i, ""));
			return r;
		}
		case 0x05:
			return registered ? upload(imei, a, req) : fail("用户未注册！");
		case 0x06:
			return registered ? summary(imei, a) : fail("用户未注册！");
		case 0x33: {
			if (!registered)
				return fail("用户未注册！");
			JSONObject r = ok(null).put("sportadvice", sportAdvice(a));
			File media = firstFile(store("media"), null);
			if (media != null) {
				String name = media.getName().toLowerCase();
				r.put("mediafile", new JSONObject().put("filename", media.getName()).put("action", "add")
						.put("class", media.getParentFile().getName()).put("firstpath", "media")
						.put("filetype", name.matches(".*\\.(jpg|jpeg|png|gif)") ? "pic"
								: name.endsWith(".mp3") ? "mp3" : "video"));
			}
			return r;
		}
		case 0x04: {
			File root = store(""), f = new File(store(req.optString("firstpath")),
					req.optString("class") + File.separator + req.optString("filename"));
			boolean inside = root != null && f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
			return inside && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		}
		case 0x23: {
			int[] v = apkVersion();
			return v == null ? fail("没有可用的安装包") : ok(null).put("mainversion", v[0]).put("subversion", v[1]);
		}
		case 0x24:
			return apkVersion() == null ? null : Files.readAllBytes(apk().toPath());
		case 0x16: {
			JSONObject s = nextSurvey(account(imei, true));
			return s == null ? fail("没有新的调查表") : ok(null).put("surveycode", s.getInt("surveycode"))
					.put("title", s.getString("title")).put("questions", s.getJSONArray("questions"));
		}
		case 0x15:
			return answers(imei, account(imei, true), req);
		case 0x34:
			return feedback(account(imei, true), req);
		case 0x39:
			return fail("没有新的提醒"); // 本产品没有好友，不排提醒
		default:
			return fail("不支持的命令");
		}
	}

	private static JSONObject register(String imei, JSONObject req) throws JSONException {
		if (req.optString("phone").isEmpty())
			return fail("请录入手机号！");
		if (req.optString("code").isEmpty())
			return fail("请录入验证码！");
		JSONObject a = account(imei, true);
		JSONObject p = new JSONObject();
		for (String k : new String[] { "phone", "bindphone", "code", "password", "model", "productid" })
			p.put(k, req.optString(k));
		p.put("sex", req.optInt("sex", 1)).put("age", req.optInt("age")).put("height", req.optInt("height"))
				.put("weight", req.optDouble("weight"));
		a.put("profile", p);
		JSONObject advice = sportAdvice(a);
		return withAccount(ok("注册成功！" + advice.getString("msg")), imei, a, advice);
	}

	/** 0x13：按手机号（空则按 imei）找回资料，找到的账户挂到这个 imei 上 */
	private static JSONObject restore(String imei, String phone) throws JSONException {
		JSONObject a = null;
		if (phone.isEmpty()) {
			a = ACCOUNTS.get(imei);
		} else {
			for (JSONObject x : ACCOUNTS.values())
				if (x.has("profile") && phone.equals(x.getJSONObject("profile").optString("phone")))
					a = x;
		}
		if (a == null || !a.has("profile"))
			return fail(phone.isEmpty() ? "本机没有注册信息！" : "没有找到手机号" + phone + "的注册信息！");
		ACCOUNTS.put(imei, a);
		JSONObject p = a.getJSONObject("profile");
		JSONObject r = ok("资料已恢复").put("phone", p.optString("phone")).put("sex", p.optString("sex"))
				.put("age", p.optString("age")).put("height", p.optString("height"))
				.put("weight", num(p.optDouble("weight")));
		return withAccount(r, imei, a, sportAdvice(a));
	}

	private static JSONObject withAccount(JSONObject r, String imei, JSONObject a, JSONObject advice)
			throws JSONException {
		JSONObject p = a.getJSONObject("profile");
		r.put("productid", p.optString("productid")).put("sportadvice", advice);
		if (!p.optString("password").isEmpty())
			r.put("loginPwd", p.optString("password"));
		JSONObject ans = obj(a, "answers");
		if (ans.has("15"))
			r.put("appraiseurl", url("/report", imei, "15"));
		if (ans.has("10"))
			r.put("tcmurl", url("/report", imei, "10"));
		return r;
	}

	private static final String[] CHECKS = { "sbp", "dbp", "glu", "clu", "hbalc", "kb", "tc", "tg", "hdl", "ldl",
			"fatliver", "rdate" };

	private static JSONObject modify(String imei, JSONObject a, JSONObject req) throws JSONException {
		JSONObject p = a.getJSONObject("profile");
		if (!req.optString("phone").isEmpty())
			p.put("phone", req.optString("phone"));
		if (req.has("password"))
			p.put("password", req.optString("password"));
		p.put("sex", req.optInt("sex", p.optInt("sex"))).put("age", req.optInt("age", p.optInt("age")))
				.put("height", req.optInt("height", p.optInt("height")))
				.put("weight", req.optDouble("weight", p.optDouble("weight")));
		checks(a, req);
		return ok("资料已保存。" + assess(p, obj(a, "checks")));
	}

	private static void checks(JSONObject a, JSONObject values) throws JSONException {
		JSONObject c = obj(a, "checks");
		for (String k : CHECKS)
			if (values.has(k))
				c.put(k, values.get(k));
	}

	/** 0x05：按 stime + 120 秒一格合并能量，0 不覆盖已存的格；步数取大 */
	private static JSONObject upload(String imei, JSONObject a, JSONObject req) throws JSONException {
		String cdate = req.optString("cdate");
		int stime = req.optInt("stime");
		JSONObject day = obj(obj(a, "days"), cdate), slots = obj(day, "slots");
		String[] data = req.optString("data").split(",");
		for (int i = 0; i < data.length; i++) {
			int e = data[i].trim().isEmpty() ? 0 : Integer.parseInt(data[i].trim());
			if (e > 0)
				slots.put(String.valueOf(stime + 120 * i), e);
		}
		day.put("tsteps", Math.max(day.optLong("tsteps"), req.optLong("tsteps")));

		int[] st = stats(a, cdate);
		int target = sportAdvice(a).getInt("stars");
		String when = cdate.equals(date(0)) ? "今天" : label(cdate);
		String guide;
		if (st[3] >= target)
			guide = when + "的运动目标已完成：" + half(st[3]) + "颗星（目标" + half(target) + "颗星）。运动要适量，注意休息。";
		else if (st[3] > 0)
			guide = when + "已完成" + half(st[3]) + "颗星，距目标" + half(target) + "颗星还差" + half(target - st[3]) + "颗，继续加油！";
		else
			guide = when + "还没有有效运动。连续10分钟以上的中等强度运动才算有效运动，目标" + half(target) + "颗星。";
		// 同一天同样的指导只发一次
		JSONObject guides = obj(a, "guides");
		if (guide.equals(guides.optString(cdate)))
			guide = "";
		else
			guides.put(cdate, guide);
		JSONObject r = ok(null).put("cdate", cdate).put("guide", guide).put("type", 1).put("energy", st[0])
				.put("stars", st[3]).put("hassurvey", nextSurvey(a) == null ? 0 : 1);
		if (!guide.isEmpty()) {
			JSONObject q = nextFeedback(a);
			if (q != null)
				r.put("feedback", q);
		}
		return r;
	}

	/** 0x06：昨天的总结，cdate 为今天 */
	private static JSONObject summary(String imei, JSONObject a) throws JSONException {
		String y = date(-1);
		int[] st = stats(a, y);
		int target = sportAdvice(a).getInt("stars");
		String guide;
		if (!obj(a, "days").has(y))
			guide = "昨天没有收到您的运动数据。请随身携带手机，坚持每天运动。";
		else
			guide = "昨天（" + label(y) + "）您走了" + st[4] + "步，消耗" + st[0] + "千卡，有效运动" + st[1] + "分钟，完成"
					+ half(st[3]) + "颗星（目标" + half(target) + "颗星）。"
					+ (st[3] >= target ? "完成了目标，继续保持！" : "没有完成目标，今天加油！");
		return ok(null).put("cdate", date(0)).put("guide", guide).put("type", 1).put("hassurvey",
				nextSurvey(a) == null ? 0 : 1);
	}

	/**
	 * 一天的合计 {能量, 有效运动分钟, 有效能量, 半星数, 步数}。同客户端：每格能量超过体重/10 千卡（3 MET）
	 * 且连续 5 格（10 分钟）以上算有效运动，有效能量每 体重/2 千卡 一个半星。
	 */
	private static int[] stats(JSONObject a, String cdate) throws JSONException {
		JSONObject days = a.optJSONObject("days");
		JSONObject day = days != null && days.has(cdate) ? days.getJSONObject(cdate) : new JSONObject();
		TreeMap<Integer, Integer> slots = new TreeMap<Integer, Integer>();
		JSONObject s = day.optJSONObject("slots");
		for (Iterator<String> it = s == null ? null : s.keys(); it != null && it.hasNext();) {
			String k = it.next();
			slots.put(Integer.valueOf(k), s.getInt(k));
		}
		double w = weight(a);
		int energy = 0, effSlots = 0, effEnergy = 0, run = 0, runEnergy = 0, last = Integer.MIN_VALUE;
		for (Map.Entry<Integer, Integer> e : slots.entrySet()) {
			energy += e.getValue();
			boolean strong = e.getValue() > w / 10;
			if (!strong || e.getKey() - last > 120) {
				if (run >= 5) {
					effSlots += run;
					effEnergy += runEnergy;
				}
				run = 0;
				runEnergy = 0;
			}
			if (strong) {
				run++;
				runEnergy += e.getValue();
			}
			last = e.getKey();
		}
		if (run >= 5) {
			effSlots += run;
			effEnergy += runEnergy;
		}
		return new int[] { energy, effSlots * 2, effEnergy, (int) Math.floor(effEnergy * 2 / w),
				(int) day.optLong("tsteps") };
	}

	/**
	 * 运动目标（半星为单位，同客户端的星级）：上限按年龄 8/7/6/5（35、50、65 岁为界，同 SportGraphVo.getExcess），
	 * 目标为上限减 2，BMI 不低于 24 时加 1。目标变了才换 begindate。
	 */
	private static JSONObject sportAdvice(JSONObject a) throws JSONException {
		JSONObject p = a.getJSONObject("profile"), t = obj(a, "target");
		int age = p.optInt("age"), excess = age < 35 ? 8 : age < 50 ? 7 : age < 65 ? 6 : 5;
		int stars = excess - 2 + (bmi(p) >= 24 ? 1 : 0);
		if (t.optInt("stars", -1) != stars)
			t.put("stars", stars).put("begindate", date(0));
		double w = weight(a);
		int energy = (int) Math.round(stars * w / 2);
		int minutes = (int) Math.round(energy / (w * 3.5 / 60)); // 按 3.5 MET 的中等强度
		int times = minutes > 45 ? 2 : 1;
		String msg = "根据您的年龄、身高和体重，运动目标为每天" + half(stars) + "颗星：中等强度运动约" + minutes + "分钟"
				+ (times > 1 ? "，可分" + times + "次完成" : "") + "，有效消耗约" + energy + "千卡。";
		return new JSONObject().put("begindate", t.getString("begindate")).put("stars", stars).put("energy", energy)
				.put("activity", 3).put("sporttime", minutes).put("times", times).put("excess", excess).put("msg", msg);
	}

	/** 下一份这个账户没答过的调查表 */
	private static JSONObject nextSurvey(JSONObject a) throws JSONException {
		JSONObject ans = obj(a, "answers");
		for (int i = 0; i < SURVEYS.length(); i++)
			if (!ans.has(String.valueOf(SURVEYS.getJSONObject(i).getInt("surveycode"))))
				return SURVEYS.getJSONObject(i);
		return null;
	}

	private static JSONObject nextFeedback(JSONObject a) throws JSONException {
		JSONArray done = arr(a, "feedback");
		outer: for (int i = 0; i < FEEDBACK.length(); i++) {
			JSONObject q = FEEDBACK.getJSONObject(i);
			for (int j = 0; j < done.length(); j++)
				if (done.getJSONObject(j).optInt("qid") == q.getInt("qid"))
					continue outer;
			return q;
		}
		return null;
	}

	/** 0x15：存答案（体检值也存入资料），回报告和健康计划的地址 */
	private static JSONObject answers(String imei, JSONObject a, JSONObject req) throws JSONException {
		String code = req.optString("surveycode");
		JSONObject body = req.optJSONObject("bodycheck");
		obj(a, "answers").put(code, new JSONObject().put("data", req.optJSONArray("data"))
				.put("bodycheck", body).put("time", System.currentTimeMillis()));
		if (body != null) {
			checks(a, body);
			if (a.has("profile")) {
				JSONObject p = a.getJSONObject("profile");
				p.put("height", body.optInt("height", p.optInt("height")))
						.put("weight", body.optDouble("weight", p.optDouble("weight")));
			}
		}
		return ok("提交成功，评估报告已生成！").put("reporturl", url("/report", imei, code)).put("healthplanurl",
				url("/healthplan", imei, null));
	}

	private static JSONObject feedback(JSONObject a, JSONObject req) throws JSONException {
		JSONObject fb = req.optJSONObject("feedback");
		String error = req.optString("error");
		if (!error.isEmpty())
			arr(a, "errors").put(error);
		if (fb == null)
			return ok("已收到");
		arr(a, "feedback").put(new JSONObject(fb.toString()).put("time", System.currentTimeMillis()));
		StringBuilder chosen = new StringBuilder();
		JSONArray opts = fb.optJSONArray("options");
		for (int i = 0; i < FEEDBACK.length(); i++) {
			JSONObject q = FEEDBACK.getJSONObject(i);
			if (q.getInt("qid") != fb.optInt("qid") || opts == null)
				continue;
			for (int j = 0; j < opts.length(); j++)
				for (int k = 0; k < q.getJSONArray("options").length(); k++) {
					JSONObject o = q.getJSONArray("options").getJSONObject(k);
					if (o.getInt("oid") == opts.getJSONObject(j).optInt("oid"))
						chosen.append(chosen.length() > 0 ? "、" : "").append(o.getString("otitle"));
				}
		}
		return ok("感谢您的反馈！" + (chosen.length() > 0 ? "您的选择：" + chosen + "。" : ""));
	}

	// ---------------------------------------------------------------- 页面

	private void page(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		String html = null;
		try {
			synchronized (LOCK) {
				JSONObject a = ACCOUNTS.get(q.get("imei"));
				String path = ex.getRequestURI().getPath();
				if (a != null && a.has("profile") && path.equals("/healthplan"))
					html = healthPlan(a);
				else if (a != null && path.equals("/report") && obj(a, "answers").has(String.valueOf(q.get("survey"))))
					html = report(a, q.get("survey"));
			}
		} catch (JSONException e) {
			html = null;
		}
		byte[] b = (html == null ? "没有找到" : html).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (html == null ? "text/plain" : "text/html") + "; charset=UTF-8");
		ex.sendResponseHeaders(html == null ? 404 : 200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static String report(JSONObject a, String code) throws JSONException {
		JSONObject ans = obj(a, "answers").getJSONObject(code), survey = null;
		for (int i = 0; i < SURVEYS.length(); i++)
			if (String.valueOf(SURVEYS.getJSONObject(i).getInt("surveycode")).equals(code))
				survey = SURVEYS.getJSONObject(i);
		String title = survey != null ? survey.getString("title")
				: code.equals("10") ? "中医体质辨识" : code.equals("15") ? "健康评估（血压、血糖）" : "调查表" + code;
		StringBuilder h = new StringBuilder("<h2>" + esc(title) + "报告</h2>");
		if (a.has("profile"))
			h.append("<p>").append(esc(assess(a.getJSONObject("profile"),
					ans.optJSONObject("bodycheck") != null ? ans.getJSONObject("bodycheck") : obj(a, "checks"))))
					.append("</p>");
		h.append("<ol>");
		JSONArray data = ans.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject d = data.getJSONObject(i);
			JSONObject q = null;
			for (int j = 0; survey != null && j < survey.getJSONArray("questions").length(); j++)
				if (survey.getJSONArray("questions").getJSONObject(j).getLong("qid") == d.optLong("qid"))
					q = survey.getJSONArray("questions").getJSONObject(j);
			StringBuilder chosen = new StringBuilder();
			JSONArray v = d.optJSONArray("qanswer");
			for (int j = 0; v != null && j < v.length(); j++) {
				String t = v.getString(j);
				for (int k = 0; q != null && k < q.getJSONArray("options").length(); k++)
					if (q.getJSONArray("options").getJSONObject(k).getString("value").equals(t))
						t = q.getJSONArray("options").getJSONObject(k).getString("otitle");
				chosen.append(j > 0 ? "、" : "").append(t);
			}
			h.append("<li>").append(esc(q != null ? q.getString("qtitle") : "第" + d.optLong("qid") + "题"))
					.append("：").append(esc(chosen.toString())).append("</li>");
		}
		return html(title, h.append("</ol>").toString());
	}

	private static String healthPlan(JSONObject a) throws JSONException {
		JSONObject p = a.getJSONObject("profile"), c = obj(a, "checks"), adv = sportAdvice(a);
		StringBuilder h = new StringBuilder("<h2>健康计划</h2><p>").append(esc(assess(p, c))).append("</p><ul>");
		h.append("<li>").append(esc(adv.getString("msg"))).append("</li>");
		double bmi = bmi(p);
		if (bmi >= 24)
			h.append("<li>控制饮食总量，少吃油炸和甜食，每周减重不超过0.5千克。</li>");
		else if (bmi < 18.5)
			h.append("<li>适当增加主食和优质蛋白，体重逐步回到正常范围。</li>");
		if (c.optInt("sbp") >= 140 || c.optInt("dbp") >= 90)
			h.append("<li>低盐饮食，每天食盐不超过6克，按时测量血压。</li>");
		if (c.optDouble("glu", 0) >= 6.1 || c.optDouble("clu", 0) >= 7.8)
			h.append("<li>控制主食和甜食，饭后散步20分钟，定期复查血糖。</li>");
		return html("健康计划", h.append("<li>每天运动前后做5分钟热身和放松。</li></ul>").toString());
	}

	/** 由资料和体检值算出的评估：BMI、血压、血糖 */
	private static String assess(JSONObject p, JSONObject c) {
		double bmi = bmi(p);
		StringBuilder s = new StringBuilder(String.format("BMI %.1f（%s）", bmi,
				bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖"));
		if (c.has("sbp") && c.has("dbp")) {
			int sbp = c.optInt("sbp"), dbp = c.optInt("dbp");
			s.append("；血压 ").append(sbp).append("/").append(dbp).append(" mmHg（")
					.append(sbp >= 140 || dbp >= 90 ? "偏高" : sbp >= 120 || dbp >= 80 ? "正常高值" : "正常").append("）");
		}
		if (c.has("glu")) {
			double v = c.optDouble("glu");
			s.append("；空腹血糖 ").append(num(v)).append(" mmol/L（").append(v >= 7 ? "偏高" : v >= 6.1 ? "空腹血糖受损" : "正常")
					.append("）");
		}
		if (c.has("clu")) {
			double v = c.optDouble("clu");
			s.append("；餐后血糖 ").append(num(v)).append(" mmol/L（").append(v >= 11.1 ? "偏高" : v >= 7.8 ? "糖耐量受损" : "正常")
					.append("）");
		}
		return s.append("。").toString();
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body>" + body
				+ "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String url(String path, String imei, String survey) {
		int port = instance != null ? instance.httpPort() : HTTP_PORT;
		try {
			return "http://127.0.0.1:" + port + path + "?imei=" + java.net.URLEncoder.encode(imei, "UTF-8")
					+ (survey != null ? "&survey=" + survey : "");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- 文件库

	private static File store(String sub) {
		return fileStore == null ? null : new File(fileStore, sub);
	}

	private static File firstFile(File dir, String suffix) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return null;
		Arrays.sort(files);
		for (File f : files) {
			File x = f.isDirectory() ? firstFile(f, suffix) : suffix == null || f.getName().endsWith(suffix) ? f : null;
			if (x != null)
				return x;
		}
		return null;
	}

	private static File apk() {
		return firstFile(store("apk"), ".apk");
	}

	/** 安装包名字里的版本，如 HealthSensor-1.3.apk 为 {1, 3} */
	private static int[] apkVersion() {
		File f = apk();
		Matcher m = f == null ? null : Pattern.compile("(\\d+)\\.(\\d+)").matcher(f.getName());
		return m != null && m.find() ? new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) } : null;
	}

	// ---------------------------------------------------------------- 小工具

	private static JSONObject account(String imei, boolean create) {
		JSONObject a = ACCOUNTS.get(imei);
		if (a == null && create)
			ACCOUNTS.put(imei, a = new JSONObject());
		return a;
	}

	private static JSONObject obj(JSONObject o, String k) throws JSONException {
		JSONObject x = o.optJSONObject(k);
		if (x == null)
			o.put(k, x = new JSONObject());
		return x;
	}

	private static JSONArray arr(JSONObject o, String k) throws JSONException {
		JSONArray x = o.optJSONArray(k);
		if (x == null)
			o.put(k, x = new JSONArray());
		return x;
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(String msg) throws JSONException {
		JSONObject r = new JSONObject().put("flag", 1);
		return msg == null ? r : r.put("msg", msg);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("flag", 0).put("msg", msg);
	}

	private static double weight(JSONObject a) {
		double w = a.has("profile") ? a.optJSONObject("profile").optDouble("weight", 60) : 60;
		return w > 0 ? w : 60;
	}

	private static double bmi(JSONObject p) {
		double h = p.optInt("height", 170) / 100.0;
		return p.optDouble("weight", 60) / (h * h);
	}

	/** 半星数写成星：7 -> "3.5" */
	private static String half(int n) {
		return n / 2 + (n % 2 != 0 ? ".5" : "");
	}

	/** 60.0 -> "60"，60.5 -> "60.5" */
	private static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** 今天加 days 天，yyyyMMdd */
	private static String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** yyyyMMdd -> M月d日 */
	private static String label(String cdate) {
		return cdate.length() < 8 ? cdate
				: Integer.parseInt(cdate.substring(4, 6)) + "月" + Integer.parseInt(cdate.substring(6, 8)) + "日";
	}

	private static InputStream data(String name) throws IOException {
		InputStream in = CmdServer.class.getResourceAsStream("/server-data/" + name);
		return in != null ? in : new FileInputStream("stubs/server-data/" + name);
	}

	private static String text(InputStream in) {
		try (Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
