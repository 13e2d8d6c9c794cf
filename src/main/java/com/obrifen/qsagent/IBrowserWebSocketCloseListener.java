/*
 * Single no-argument callback, named for a browser websocket close event.
 */
package com.obrifen.qsagent;

public interface IBrowserWebSocketCloseListener {
	void onBrowserWebSocketClose();
}
