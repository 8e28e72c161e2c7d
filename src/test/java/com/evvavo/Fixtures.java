package com.evvavo;

import com.evvavo.data.TaggedPageContent;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.util.Eucita;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Test data and helpers: the example settings, tagged pages in the form SingleMain stores, and
 * runs of mains in this JVM or in a new one.
 */
public final class Fixtures {
	/**
	 * A relative path, so db() and conf() need the project root as working folder.
	 */
	public static final String CONF = "conf/kw.properties";

	public static final String PAGE_1 = "John Smith of Acme Construction designed the steel frame of the office building. "
			+ "The concrete foundation was poured in London.";
	public static final String PAGE_2 = "The steel frame of the bridge was built by Acme Construction. "
			+ "The concrete foundation and the steel frame are finished.";

	/**
	 * One <ts> element per sentence, tokens as word/TAG, each line ended by a newline.
	 */
	public static final String TAGGED_1 = "<ts>John/NNP Smith/NNP of/IN Acme/NNP Construction/NNP designed/VBD the/DT "
			+ "steel/NN frame/NN of/IN the/DT office/NN building/NN ./.</ts>\n"
			+ "<ts>The/DT concrete/NN foundation/NN was/VBD poured/VBN in/IN London/NNP ./.</ts>\n";
	public static final String TAGGED_2 = "<ts>The/DT steel/NN frame/NN of/IN the/DT bridge/NN was/VBD built/VBN by/IN "
			+ "Acme/NNP Construction/NNP ./.</ts>\n"
			+ "<ts>The/DT concrete/NN foundation/NN and/CC the/DT steel/NN frame/NN are/VBP finished/VBN ./.</ts>\n";

	public static DBUtils db() throws Exception {
		return DataSource.parse(CONF);
	}

	/**
	 * A copy of the example settings with the given keys changed, e.g. conf("enablePOS", "false").
	 */
	public static String conf(String... keyValues) throws Exception {
		Properties p = new Properties();
		p.load(new FileInputStream(CONF));
		// keyValues alternate key and value, and an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2)
			p.setProperty(keyValues[i], keyValues[i + 1]);
		File f = File.createTempFile("settings", ".properties");
		// Deleted only when this JVM ends, so child JVMs started meanwhile can still read it.
		f.deleteOnExit();
		p.store(new FileOutputStream(f), null);
		return f.getPath();
	}

	public static void exec(DBUtils db, String... sqls) throws Exception {
		for (String sql : sqls)
			db.execute(sql);
	}

	public static List<String> column(DBUtils db, String sql) throws Exception {
		List<String> values = new ArrayList<String>();
		ResultSet rs = db.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	/**
	 * Replaces tagged_page_content with the two tagged pages; both name Acme as an organization,
	 * the first also John Smith as a male person.
	 */
	public static void taggedPages(DBUtils db) throws Exception {
		db.execute("truncate tagged_page_content");
		HashMap<String, Object> male = new HashMap<String, Object>();
		male.put("gender", "male");
		insertTagged(db, 1, TAGGED_1, entities("Person", new NamedEntity("John Smith", male),
				"Organization", new NamedEntity("Acme", new HashMap<String, Object>())));
		insertTagged(db, 2, TAGGED_2, entities("Organization", new NamedEntity("Acme", new HashMap<String, Object>())));
	}

	private static Map<String, List<NamedEntity>> entities(Object... typeNames) {
		Map<String, List<NamedEntity>> map = new HashMap<String, List<NamedEntity>>();
		// Each type gets a one-entity list, wrapped in an ArrayList so it can grow, unlike
		// Arrays.asList.
		for (int i = 0; i < typeNames.length; i += 2)
			map.put((String) typeNames[i], new ArrayList<NamedEntity>(Arrays.asList((NamedEntity) typeNames[i + 1])));
		return map;
	}

	private static void insertTagged(DBUtils db, int pageId, String tagged, Map<String, List<NamedEntity>> nes)
			throws Exception {
		TaggedPageContent content = new TaggedPageContent();
		content.setPageId(pageId);
		byte[] data = tagged.getBytes("utf-8");
		// The size is the UTF-8 byte length, not the character count.
		content.setSize(data.length);
		content.setTaggedContent(Eucita.createBlob(data));
		// Stored by Java serialization, so NamedEntity and its feature values must be
		// serializable.
		content.setNamedEntities(Eucita.createBlob(nes));
		db.insertTaggedPageContent(content);
	}

	/**
	 * Replaces page_text with the given texts, page ids counting from 1.
	 */
	public static void pageTexts(DBUtils db, String... texts) throws Exception {
		db.execute("truncate page_text");
		for (int i = 0; i < texts.length; i++) {
			java.sql.PreparedStatement st = db.getCon()
					.prepareStatement("insert into page_text(page_id,content,state) values(?,?,0)");
			st.setInt(1, i + 1);
			st.setBytes(2, texts[i] == null ? null : texts[i].getBytes("utf-8"));
			st.execute();
			st.close();
		}
	}

	public static void save(Object map, String file) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(map);
		out.close();
	}

	@SuppressWarnings("unchecked")
	public static <T> T load(String file) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return (T) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Runs the call with System.in reading the given text, and returns what it printed; what
	 * other threads (a server's, say) print meanwhile still goes to the console.
	 */
	public static String capture(String input, Callable<?> call) throws Exception {
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Thread caller = Thread.currentThread();
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				if (Thread.currentThread() == caller)
					buf.write(b, off, len);
				else
					out.write(b, off, len);
			}
		}, true, "utf-8"));
		// Only code that reads System.in afresh sees this text; CommandLine keeps the stream
		// current when it was first used.
		System.setIn(new java.io.ByteArrayInputStream(input.getBytes("utf-8")));
		try {
			call.call();
		} finally {
			// Restored even when the call throws, so later tests print to the console again.
			System.setOut(out);
			System.setIn(in);
		}
		return buf.toString("utf-8");
	}

	/**
	 * Runs a main in a new JVM with the given working folder and standard input; returns its
	 * output, and fails when it does not end within two minutes.
	 */
	public static String runJava(File dir, String input, Class<?> main, String... args) throws Exception {
		// The child needs target/classes, target/test-classes and the jars in target/lib, where
		// "*" adds every jar.
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp",
				new File("target/classes").getAbsolutePath() + File.pathSeparator
						+ new File("target/test-classes").getAbsolutePath() + File.pathSeparator
						+ new File("target/lib").getAbsolutePath() + File.separator + "*",
				main.getName()));
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("out", ".txt");
		out.deleteOnExit();
		// Errors go into the same file, so the returned text holds both streams.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		OutputStream stdin = p.getOutputStream();
		// All input is written and closed before waiting, so a child reading past it gets end of
		// input.
		stdin.write(input.getBytes("utf-8"));
		stdin.close();
		// On timeout the child is killed before the test fails.
		if (!p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("still running: " + main.getName());
		}
		return new String(java.nio.file.Files.readAllBytes(out.toPath()), "utf-8");
	}

	/**
	 * Starts SegmentServer on the settings in a daemon thread and waits until it takes
	 * connections.
	 */
	public static void segmentServer(String conf) throws Exception {
		Thread server = new Thread(() -> com.evvavo.grammeranalyse.single.SegmentServer.main(new String[] { conf }));
		// Daemon, so the server thread does not keep the test JVM alive.
		server.setDaemon(true);
		server.start();
		Properties p = new Properties();
		p.load(new FileInputStream(conf));
		// Up to 101 tries, 100 ms apart, about ten seconds in all, and then the last failure is
		// thrown.
		for (int i = 0;; i++) {
			try {
				// A missing ControllerPort fails with NumberFormatException.
				new java.net.Socket("127.0.0.1", Integer.parseInt(p.getProperty("ControllerPort"))).close();
				return;
			} catch (java.io.IOException e) {
				if (i == 100)
					throw e;
				Thread.sleep(100);
			}
		}
	}
}
