/*
 * Outbound channel of text messages; the processor sends JSON through the first method.
 */
package com.obrifen.qsagent;

public interface ISendMessageToServerListener {
	void onSendWebsocketMessage(String message);

	void onSendScreenshotMessage(String message);
}
