package com.jh.contact.domain;

/** Asks for a customer-service agent of an app and scene. */
public class RequestAppServiceDto {
	private ServieceDto Dto;

	public void setDto(ServieceDto dto) { Dto = dto; }

	/**
	 * This is an inner class, not a static one, so it is made from an outer instance, as
	 * request.new ServieceDto().
	 */
	public class ServieceDto {
		private String AppId;
		private String SceneId;
		private String EmployeeId;

		public void setAppId(String appId) { AppId = appId; }
		public void setSceneId(String sceneId) { SceneId = sceneId; }
		public void setEmployeeId(String employeeId) { EmployeeId = employeeId; }
	}
}
