/*
 * Runs FTPUtils against an embedded Apache FtpServer that each test starts fresh on a free local
 * port, with one user whose home holds an empty "in" folder, checking a binary round trip and that
 * a wrong password or a missing file gives false.
 */
package org.valdevan.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTPUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FtpServer server;
	private int port;

	@Before
	public void start() throws Exception {
		File home = folder.newFolder("home");
		new File(home, "in").mkdir();
		// Port 0 lets the system choose; the socket is closed before the server binds the number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("pass");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without WritePermission the server refuses the upload.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
	}

	@After
	public void stop() {
		// Stopping after each test frees the port so the next test can start its own server.
		server.stop();
	}

	@Test
	public void uploadThenDownloadGivesSameBytes() throws Exception {
		// CR and LF bytes would be rewritten by an ASCII-mode transfer, so equality after the
		// round trip shows the bytes travelled unchanged.
		byte[] data = { 0, 1, 2, '\r', '\n', (byte) 0xff, 'a' };
		assertTrue(FTPUtils.uploadFile("127.0.0.1", port, "user", "pass", "/in", "a.bin", new ByteArrayInputStream(data)));
		File local = folder.newFolder("local");
		assertTrue(FTPUtils.downFile("127.0.0.1", port, "user", "pass", "/in", "a.bin", local.getAbsolutePath()));
		assertArrayEquals(data, Files.readAllBytes(new File(local, "a.bin").toPath()));
	}

	@Test
	public void wrongPasswordOrMissingFileGivesFalse() throws Exception {
		assertFalse(FTPUtils.uploadFile("127.0.0.1", port, "user", "wrong", "/in", "a.bin", new ByteArrayInputStream(new byte[1])));
		assertFalse(FTPUtils.downFile("127.0.0.1", port, "user", "wrong", "/in", "a.bin", folder.getRoot().getAbsolutePath()));
		// Right credentials but an absent remote file must also give false rather than an
		// exception.
		assertFalse(FTPUtils.downFile("127.0.0.1", port, "user", "pass", "/in", "none.bin", folder.getRoot().getAbsolutePath()));
	}
}
