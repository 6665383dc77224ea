package com.jh.common.collect;

import java.util.List;

/**
 * The records of one behaviour upload, before they are gzipped and Base64-encoded.
 */
public class BehaviourOperateDTOList {
	/**
	 * recordId is transient, so row ids stay out of this JSON.
	 */
	private List<BehaviourOperateDTO> BehaviourOperateDTO;

	public void setBehaviourOperateDTO(List<BehaviourOperateDTO> list) {
		BehaviourOperateDTO = list;
	}
}
