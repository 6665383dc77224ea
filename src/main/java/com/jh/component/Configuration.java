package com.jh.component;

import java.util.List;

import android.content.Context;

import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.BusinessHandler;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.messageHandler.InitHandlerInstance;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.socketc.jni_socket_api;

/**
 * Hands each packet of the message center to the component that handles it: chat messages to the
 * contact component's handler, square answers and messages to its square handler, business
 * packets (news and notices) to the handlers registered with MessageClient. Then it
 * acknowledges the packet when the sender asks for it ("reback" 1) and destroys it.
 */
public class Configuration {
	private static Configuration instance;

	/**
	 * context is unused; one handler serves the whole process.
	 */
	public static synchronized Configuration getInstance(Context context) {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	public void handleMessage(List<String> msgids, List<List> msgs, String appId, String msgType, long packId,
			String reback, String xns, String cmd, String productType, String productSecondType) {
		try {
			// The xns checks come first, so a BUSI_MSG packet under one of these namespaces never
			// reaches the business handlers.
			if ("XNS_CHAT_MSG".equalsIgnoreCase(xns) && "PUSH_MSG".equalsIgnoreCase(cmd)) {
				// Only the first message id is passed on; a null or empty list passes null.
				InitHandlerInstance.getInstance().handle(packId,
						msgids == null || msgids.isEmpty() ? null : msgids.get(0));
			} else if ("XNS_SQUARE".equalsIgnoreCase(xns)) {
				SquareMessageHandler.getInstance().handle(packId, cmd);
			} else if ("BUSI_MSG".equalsIgnoreCase(msgType)) {
				MessagePacket packet = new BusinessHandler().process(msgids, msgs, appId, msgType);
				packet.setProductType(productType);
				packet.setProductSecondType(productSecondType);
				MessageClient.getInstance().dispatch(packet);
			}
		} finally {
			// In finally, so the acknowledgement and the release happen even when a handler
			// throws; packId must not be used after DestroyPacket.
			if ("1".equals(reback)) {
				SocketApi.sendReceivePacket(packId);
			}
			jni_socket_api.DestroyPacket(packId);
		}
	}
}
