/*
 * Common response envelope: ResultType (0 = success), Message and LogMessage. Subclasses declare
 * their own AppendData, so it is not declared here.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

	/**
	 * 0 means success. Gson leaves a missing ResultType at the int default, which also reads as 0.
	 */
	protected int ResultType;
	protected String Message;
	protected String LogMessage;

	public int getResultType() {
		return ResultType;
	}

	public void setResultType(int resultType) {
		ResultType = resultType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getLogMessage() {
		return LogMessage;
	}

	public void setLogMessage(String logMessage) {
		LogMessage = logMessage;
	}

}
