/*
 * JFinal interceptor that gates each action: it reads the userId, token and userType cookies,
 * requires both userId and token plus a passing checkToken, and then, when the action method
 * carries SmyAut with isCheck true, asks SmyAutCheck.hasAuthority about the resource unless the
 * user is SYSADM or resId is empty. Allowed calls proceed through invoc.invoke(). Denied calls get
 * a JSON reply through the controller's renderJson, with 9997 for a missing or invalid login and
 * 9998 for a missing permission.
 */
package com.bratetra.aut.security.interceptor;

import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.bratetra.aut.security.constant.ConstantSecurity;
import com.bratetra.aut.security.controller.BaseController;
import com.bratetra.aut.security.entity.UserBasicInfo;
import com.bratetra.aut.security.util.SmyAutCheck;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
  * <p>描述：权限认证的AOP切面</p>
 */
public class AutAuthInterceptor implements Interceptor{
	private static Logger log=LoggerFactory.getLogger(AutAuthInterceptor.class);
	/** 
	 *重写 Action拦截方法进行权限管理
	 * @param invoc Invocation
	 */ 
	public void intercept(Invocation invoc){
		
		// A controller that does not extend BaseController makes this cast throw
		// ClassCastException before any check runs.
		BaseController controller= (BaseController) invoc.getController();
		
		HttpServletRequest request = controller.getRequest();
		HttpServletResponse response = controller.getResponse();
		
		String userId=SmyAutCheck.getCookiesValues(request, response, "userId");
		String token=SmyAutCheck.getCookiesValues(request, response, "token");
		String userType=SmyAutCheck.getCookiesValues(request, response, "userType");
		
		log.debug("[AutAuthInterceptor.intercept]权限认证拦截器,userId="+userId+",userType="+userType);
		// Built only for the log line; the decisions below use the raw cookie values, which are
		// tested for null, not the defaulted fields.
		UserBasicInfo userBasicInfo = new UserBasicInfo(request);
		log.debug("获取用户信息:"+userBasicInfo);
		boolean result = true;
		String authMsg="";
		String errorCode="";
		
		String uri =invoc.getActionKey();
		log.info("url:"+uri);
		
		// Both cookies must be present; otherwise the request is refused as not logged in, and
		// checkToken is never called.
		if(token!=null&&userId!=null){
			boolean checkToken = SmyAutCheck.checkToken(userId, userType, token);
			log.debug("[AutAuthInterceptor.intercept]判断登录有效性,checkToken="+checkToken+",userId="+userId+",userType="+userType);
			if(checkToken==true){
				log.info("已正常登陆并续时");
				//======权限校验开始======
				SmyAut smyAut = invoc.getMethod().getAnnotation(SmyAut.class);
				// Only the method's own annotation is read here; without it, a valid login alone
				// lets the call through and result stays true.
				if(smyAut!=null){
					String resId = smyAut.resId();
					String resType = smyAut.resType();
					boolean isCheck = smyAut.isCheck();
					log.info("已经取到resId:"+resId+",已经取到ischeck:"+isCheck);
					
					if(isCheck){
						// SYSADM users and annotations left at the default empty resId skip the
						// permission lookup.
						if(ConstantSecurity.user_type_sysadm.equals(userType) || "".equals(resId)){
							authMsg="验证通过";
						}else{
							boolean hasAuthority = SmyAutCheck.hasAuthority(userId, resId, resType);
							if(hasAuthority){//hasAuthority
								authMsg="验证通过";
								log.info(authMsg);
							}else{
								authMsg="用户没有使用权限";
								errorCode="9998";
								result = false;
								log.info(authMsg);
							}
						}
					}else{
						log.info("因未开启权限开关，所以不进行权限验证");
					}
				}
			}else{
				authMsg="无效用户,请重新登录";
				errorCode = "9997";
				result = false;
				log.info(authMsg);
			}
		}else{
			authMsg="无效用户,请重新登录";
			errorCode = "9997";
			result = false;
			log.info(authMsg);
		}
		
		log.debug("[AutAuthInterceptor.intercept]权限验证是否通过,result="+result+",userId="+userId+",userType="+userType);
		if(result){
			try{
				invoc.invoke();
			}catch(Exception e){
				// Only the message is logged before the same exception is rethrown, so its stack
				// trace is left to whatever handles it upstream.
				log.info(e.getMessage());
				throw e;
			}
		}else{
			// result is false here, so the reply carries result false with code 9997 or 9998.
			controller.renderJson(errorCode,authMsg,result);
		}
	}
}
