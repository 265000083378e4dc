package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.entity.Yhq;

import java.util.List;

/**
 * Response of MessList: the messages (name and alert line, as Yhq) under AppendData.
 */
public class MessListSerializable extends BaseModel {

	/**
	 * Messages are parsed into Yhq; null when AppendData is absent.
	 */
	private List<Yhq> AppendData;

	public List<Yhq> getAppendData() {
		return AppendData;
	}

}
