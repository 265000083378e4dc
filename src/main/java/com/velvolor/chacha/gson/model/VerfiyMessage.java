/*
 * Wraps a VerfiySerializable in AppendData and overrides the result type, message and log message
 * accessors with bodies that read and write the inherited fields directly.
 */
package com.velvolor.chacha.gson.model;

public class VerfiyMessage extends BaseModel {

	private VerfiySerializable AppendData;

	/**
	 * These bodies compile only while BaseModel keeps ResultType, Message and LogMessage visible
	 * to subclasses.
	 */
	@Override
	public int getResultType() {
		return ResultType;
	}

	@Override
	public void setResultType(int resultType) {
		ResultType = resultType;
	}

	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String message) {
		Message = message;
	}

	@Override
	public String getLogMessage() {
		return LogMessage;
	}

	@Override
	public void setLogMessage(String logMessage) {
		LogMessage = logMessage;
	}

	public VerfiySerializable getAppendData() {
		return AppendData;
	}

	public void setAppendData(VerfiySerializable appendData) {
		AppendData = appendData;
	}

}
