/*
 * Holds the JSON reply sent to the client: a code, a message, a success flag and a data map, each
 * exposed through a plain getter and setter.
 */
package com.bratetra.aut.security.dto;

import java.util.Map;

/**
 * 
 * 功能描述：返回前台的JSON消息
 *
 */
public class ReturnDto {
	/**返回编码*/
	private String code;
	/**返回消息*/
	private String msg;
	/**处理结果*/
	private boolean result;
	/**返回数据*/
	private Map<String, Object> data;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * This boolean getter uses the get prefix, so bean-based JSON writers expose it as the
	 * property result.
	 */
	public boolean getResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public Map<String, Object> getData() {
		return data;
	}
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
