/*
 * Starts a ControllerServer in a daemon thread with two DownloadService entries, one of them for a
 * suffix that no file has. A client then runs in a separate JVM inside an empty temporary folder.
 * The client sends command 6 first, then 5. The test checks that exactly the two ".dltest" files
 * arrived, byte for byte.
 */
package com.evvavo.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.controller.defaults.DownloadService;
import com.evvavo.controller.defaults.Downloader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadTest {

	/**
	 * Client run in its own working folder: asks for a pattern that matches nothing, then for the
	 * test files.
	 */
	public static class Client {
		public static void main(String[] args) throws Exception {
			Controller c = new Controller("127.0.0.1", 9913);
			c.addParser(6, new Downloader());
			c.addParser(5, new Downloader());
			c.sendCommand(6);
			c.sendCommand(5);
			System.out.println("done");
		}
	}

	@Test
	public void sendsEveryFileEndingInThePattern() throws Exception {
		// (byte) i wraps every 256 bytes, so the content covers every byte value, and a lost or
		// reordered block would change the file.
		byte[] big = new byte[20000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) i;
		File a = new File("a.dltest");
		File b = new File("b.dltest");
		Files.write(a.toPath(), big);
		Files.write(b.toPath(), "second".getBytes("utf-8"));
		File dir = Files.createTempDirectory("download").toFile();
		try {
			ControllerServer server = new ControllerServer("127.0.0.1", 9913);
			server.addService(5, new DownloadService(".dltest"));
			server.addService(6, new DownloadService(".nothing-ends-so"));
			Thread t = new Thread(server::serve);
			t.setDaemon(true);
			t.start();

			String out = Fixtures.runJava(dir, "", Client.class);

			assertTrue(out, out.endsWith("done\n"));
			// Exactly two entries: command 6 fetched nothing, and the client's output file lies
			// outside this folder.
			assertEquals(2, dir.list().length);
			assertArrayEquals(big, Files.readAllBytes(new File(dir, "a.dltest").toPath()));
			assertEquals("second", new String(Files.readAllBytes(new File(dir, "b.dltest").toPath()), "utf-8"));
		} finally {
			a.delete();
			b.delete();
		}
	}
}
