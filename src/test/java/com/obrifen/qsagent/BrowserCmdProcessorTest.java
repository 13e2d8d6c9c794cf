/*
 * Checks that BrowserCmdProcessor keeps results queued while its session is closed and, once the
 * session opens, sends them in the order they arrived. The Jetty session and remote endpoint are
 * JDK proxies that record what is sent.
 */
package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;

import com.obrifen.constants.Constant;
import com.obrifen.utils.LogWritter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.junit.Test;

public class BrowserCmdProcessorTest {

	/**
	 * volatile because the processor's upload thread reads it through the Session proxy's isOpen.
	 */
	private volatile boolean open;

	@Test
	public void queuedResultsAreSentInTheOrderTheyCame() throws Exception {
		Constant.BASE_DIRECTORY = Files.createTempDirectory("base").toFile().getPath() + File.separator;
		LogWritter.initialize();
		List<String> sent = Collections.synchronizedList(new ArrayList<String>());
		RemoteEndpoint remote = (RemoteEndpoint) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { RemoteEndpoint.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendString")) {
						sent.add((String) args[0]);
					}
					return null;
				});
		// isOpen answers from the field; every other call returns the endpoint, which is what
		// getRemote needs.
		Session session = (Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Session.class },
				(proxy, method, args) -> method.getName().equals("isOpen") ? open : remote);
		BrowserCmdProcessor processor = new BrowserCmdProcessor(session);
		// Queued while the socket is not open, as while a dropped browser socket reconnects.
		for (String result : new String[] { "start", "step 1", "step 2", "end" }) {
			processor.onSendWebsocketMessage(result);
		}
		open = true;
		// Polls for up to 50 tries of 100 ms, 5 s in all, until all four sends have arrived.
		for (int attempt = 0; attempt < 50 && sent.size() < 4; attempt++) {
			Thread.sleep(100);
		}
		// Stopping the upload thread before asserting keeps it from sending anything more.
		processor.stopUploadRequestThread();
		assertEquals(Arrays.asList("start", "step 1", "step 2", "end"), sent);
	}
}
