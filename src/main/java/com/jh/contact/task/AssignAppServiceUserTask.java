package com.jh.contact.task;

import com.jh.contact.domain.RequestAppServiceDto;
import com.jh.contact.util.HttpUtils;

/** Asks for a customer-service agent; null when none is free. */
public class AssignAppServiceUserTask extends SnsTask<AssignAppServiceUserTask.ServiceUserDTO> {
	public AssignAppServiceUserTask(RequestAppServiceDto request, ICallBack<ServiceUserDTO> callBack) {
		super(HttpUtils.assignServiceUserURL(), request, ServiceUserDTO.class, callBack);
	}

	/**
	 * Gson fills these public fields by name from the answer, so renaming one breaks the mapping.
	 */
	public static class ServiceUserDTO {
		public String UserName;
		public String SceneId;
		public String UserIcon;
		public String UserId;
		public String AppId;
		public String SceneName;
		public String WelcomeString;
		/** The server's time, ms. */
		public long Now;
	}
}
