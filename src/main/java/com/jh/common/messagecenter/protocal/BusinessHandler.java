/*
 * Turns a business packet's parallel lists into a MessagePacket of JHMessage objects. Each
 * message's id comes from msgids at one index and its text from msgs at the same index.
 */
package com.jh.common.messagecenter.protocal;

import java.util.ArrayList;
import java.util.List;

import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.util.GsonUtil;

/** Gathers the messages of a business packet: each id with its message's text. */
public class BusinessHandler {
	private long packetId;

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public MessagePacket process(List<String> msgids, List<List> msgs, String appId, String msgType) {
		List<JHMessage> messages = new ArrayList<JHMessage>();
		// Stops at the shorter list; if either list is null, the packet holds an empty message
		// list.
		for (int i = 0; msgids != null && msgs != null && i < msgids.size() && i < msgs.size(); i++) {
			List fields = msgs.get(i);
			// A one-field message is unwrapped: ["hi"] gives "hi". Other shapes go through
			// GsonUtil.format, for example [1, 2] or a lone non-string field.
			Object only = fields.size() == 1 ? fields.get(0) : fields;
			String content = only instanceof String ? (String) only : GsonUtil.format(only);
			messages.add(new JHMessage(msgids.get(i), content));
		}
		MessagePacket packet = new MessagePacket();
		packet.setMessages(messages);
		return packet;
	}
}
