/*
 * Spring MVC interceptor that checks only login: it needs the userId and token cookies and a
 * passing SmyAutCheck.checkToken, with no resource checks. A missing cookie returns false without
 * writing anything, while a failed token check writes a 9997 JSON reply before returning false.
 */
package com.bratetra.aut.security.interceptor;

import com.jfinal.kit.JsonKit;
import com.bratetra.aut.security.dto.ReturnDto;
import com.bratetra.aut.security.util.SmyAutCheck;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 
 * 功能描述：登陆校验的AOP切面
 *
 */
public class SmySsoInterceptor extends HandlerInterceptorAdapter{
	private static Logger log = LoggerFactory.getLogger(SmySsoInterceptor.class);   
	
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		boolean aflag=false;
		
		String userId = SmyAutCheck.getCookiesValues(request, response,"userId");
		String token = SmyAutCheck.getCookiesValues(request, response,"token");
		String userType = SmyAutCheck.getCookiesValues(request, response, "userType");
		// The userName and orgId values are discarded; these calls are made only for whatever
		// getCookiesValues does with the request and response.
		SmyAutCheck.getCookiesValues(request, response, "userName");
		SmyAutCheck.getCookiesValues(request, response, "orgId");
		
		// A missing userId or token ends the chain without a body being written here, unlike the
		// failed-token branch below.
		if(token!=null&&userId!=null){
			boolean checkToken = SmyAutCheck.checkToken(userId, userType, token);
			if(checkToken==true){
				log.info("已正常登陆并续时");
				aflag=true;
			}else{
				log.info("无效用户,请重新登录");
				response.setCharacterEncoding("utf-8");
				response.setContentType("application/json;charset=UTF-8");
				response.setHeader("Cache-Control","no-cache");
				response.setHeader("Pragma","no-cache");
				response.setHeader("Access-Control-Allow-Origin", "*");
				response.setDateHeader("Expires", 0);
				OutputStream out=response.getOutputStream();
				// Closing this writer also closes the response output stream beneath it, so
				// nothing more can be written to the reply.
				PrintWriter pw=new PrintWriter(new OutputStreamWriter(out,"utf-8"));

				//返回前台消息
				ReturnDto result = new ReturnDto();
				result.setCode("9997");
				result.setMsg("无效用户,请重新登录");
				result.setResult(aflag);
				pw.println(JsonKit.toJson(result));
				pw.flush();
				pw.close();
			}
		}else{
			log.info("尚未登录");
		}
		log.debug("[SmySsoInterceptor.preHandle]userId="+userId
				+",userType="+userType+",aflag="+aflag);
		// false halts Spring's handler chain in both refusal branches.
		return aflag;
	}
	
}
