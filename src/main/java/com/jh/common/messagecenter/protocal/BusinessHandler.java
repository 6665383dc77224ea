package com.jh.common.messagecenter.protocal;

import java.util.List;

import com.jh.common.messagecenter.MessagePacket;

/** Gathers the messages of a business packet. */
public class BusinessHandler {
	private long packetId;

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public MessagePacket process(List<String> msgids, List<List> msgs, String appId, String msgType) {
		MessagePacket packet = new MessagePacket();
		packet.setMessages(msgs);
		return packet;
	}
}
