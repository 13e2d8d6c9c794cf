/*
 * Static map from browser name to BrowserCmdProcessor, shared by every BrowserWebDataReceiver,
 * that keeps a processor while its socket is being replaced. Only one processor per name can be
 * stored, and put replaces any earlier one.
 */
package com.obrifen.qsagent;

import java.util.concurrent.ConcurrentHashMap;

public class BrowserProcessorHandler {

	private static ConcurrentHashMap<String, BrowserCmdProcessor> activeBrowserProcessors = new ConcurrentHashMap<>();

	public static BrowserCmdProcessor put(String key, BrowserCmdProcessor browserCmdProcessor) {
		return activeBrowserProcessors.put(key, browserCmdProcessor);
	}

	public static BrowserCmdProcessor get(String key) {
		return activeBrowserProcessors.get(key);
	}

	public static BrowserCmdProcessor remove(String key) {
		System.out.println("BrowserProcessorHandler.remove()" + activeBrowserProcessors);
		return activeBrowserProcessors.remove(key);
	}
}
