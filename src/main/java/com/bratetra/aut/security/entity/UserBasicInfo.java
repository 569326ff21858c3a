/*
 * Holds the caller's id, name, type and organisation, read from request cookies when the object is
 * built; with no setters, the values stay fixed after construction.
 */
package com.bratetra.aut.security.entity;

import com.bratetra.aut.security.util.SmyAutCheck;
import com.bratetra.framework.base.BaseEntity;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 功能描述：登录用户基础信息
 *
 */
public class UserBasicInfo extends BaseEntity implements Serializable{
	private String userId;
	private String userName;
	private String userType;
	private String orgId;
	
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserType() {
		return userType;
	}
	
	public String getOrgId() {
		return orgId;
	}
	/**
	 * 从请求的cookie中读取用户信息，缺失时使用默认值
	 */
	public UserBasicInfo(HttpServletRequest request) {
		// The third argument is the fallback for a missing cookie, so an anonymous request yields
		// userId noLoginUser, type CBUSER and an empty orgId.
		String userId= SmyAutCheck.getCookiesValues(request,"userId","noLoginUser");
		String userType=SmyAutCheck.getCookiesValues(request,"userType","CBUSER");
		String userName=SmyAutCheck.getCookiesValues(request,"userName","未登录用户");
		String orgId=SmyAutCheck.getCookiesValues(request,"orgId","");
		
		this.userType=userType;
		this.userName=userName;
		this.userId=userId;
		this.orgId=orgId;
	}
}
