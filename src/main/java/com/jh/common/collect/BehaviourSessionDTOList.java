package com.jh.common.collect;

import java.util.List;

/**
 * The records of one behaviour upload, before they are gzipped and Base64-encoded.
 */
public class BehaviourSessionDTOList {
	/**
	 * recordId is transient, so row ids stay out of this JSON.
	 */
	private List<BehaviourSessionDTO> BehaviourSessionDTO;

	public void setBehaviourSessionDTO(List<BehaviourSessionDTO> list) {
		BehaviourSessionDTO = list;
	}
}
