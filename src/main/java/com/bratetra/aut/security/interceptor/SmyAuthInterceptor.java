/*
 * Spring MVC interceptor that decides, before a controller method runs, whether the caller may
 * reach it. A SYSADM user with a valid token passes at once. Otherwise the method's SmyAut
 * annotation, if present, supplies resId, resType and isCheck; if it is absent, the resource codes
 * stored for the request URI are fetched through SmyAutCheck.getResUrlValueByRedis and checked
 * with isCheck forced on. getAuthResultMsg turns each candidate into an aflag and resultMsg pair,
 * and on denial a 9998 JSON body is written straight to the response and false stops the chain.
 */
package com.bratetra.aut.security.interceptor;

import com.jfinal.kit.JsonKit;
import com.bratetra.aut.security.constant.ConstantSecurity;
import com.bratetra.aut.security.dto.ReturnDto;
import com.bratetra.aut.security.util.SmyAutCheck;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 
  * <p>描述：权限认证的AOP切面</p>
 */
public class SmyAuthInterceptor extends HandlerInterceptorAdapter {

	private static Logger log=LoggerFactory.getLogger(SmyAuthInterceptor.class);
	
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		// True only when the handler's runtime class is HandlerMethod itself or one of its
		// supertypes; a subclass of HandlerMethod falls to the else branch and passes unchecked.
		if(handler.getClass().isAssignableFrom(HandlerMethod.class)){
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			SmyAut smyAut = handlerMethod.getMethodAnnotation(SmyAut.class);
			//可以取用户名和其他东西
			String userId = SmyAutCheck.getCookiesValues(request, response, "userId");
			String userType = SmyAutCheck.getCookiesValues(request, response, "userType");
			String token = SmyAutCheck.getCookiesValues(request, response, "token");
			String url = request.getRequestURI();
			//判断验证的结果msg
			String resultMsg = "";
			log.info("url:"+url);
			//判断客户认证状态
			boolean aflag = false;
			//1.判断登陆   SYSADM 系统最高管理员  默认为最高权限
			if(ConstantSecurity.user_type_sysadm.equals(userType) && token!=null && userId!=null
					&& SmyAutCheck.checkToken(userId, userType, token)){
				aflag =true;
			}else{
				//2.判断是否有配置权限 注解
				if(smyAut!=null){
					//判断资源权限
					//**********资源id
					String resId = smyAut.resId();
					//**********资源类型
					String resType = smyAut.resType();
					//权限开关
					boolean isCheck = smyAut.isCheck();
					//判断验证结果
					 Map<String, Object> resultMap  = getAuthResultMsg(resId, resType, userId, isCheck);
					 // Unboxes the Boolean put by getAuthResultMsg, whose map holds both keys on
					 // every path.
					 aflag=(boolean) resultMap.get("aflag");
					 resultMsg=(String) resultMap.get("resultMsg");
				}else{
					//获取系统中对应资源路径的权限
					boolean isCheck= true;
					// Only the empty string counts as nothing stored; a value such as A.101#B.202
					// holds two type.id codes.
					String redisUrlValue = SmyAutCheck.getResUrlValueByRedis(url);
					//判断redis中 是否有获得到redis
					if(!"".equals(redisUrlValue)){
						//存在一个或多个code，以#分隔
						String[] singleRedisUrlValues=redisUrlValue.split("#");
						// Codes are tried in order, and the first that grants access ends the
						// loop; otherwise aflag and resultMsg keep the last code's outcome, so for
						// A.101#B.202 a grant on B.202 passes even if A.101 is refused.
						for (int i = 0; i < singleRedisUrlValues.length; i++) {
							String singleRedisUrlValue=singleRedisUrlValues[i];
							// A code must split on the dot into exactly two parts, type first:
							// A.101 gives resType A and resId 101, while A.1.2 or 101 is logged as
							// malformed and counts as a refusal for that entry.
							if(singleRedisUrlValue.split("\\.").length==2){
								String[] redisUrlValues = singleRedisUrlValue.split("\\.");
								String resId=redisUrlValues[1];
								String resType=redisUrlValues[0];
								Map<String, Object> resultMap  = getAuthResultMsg(resId, resType, userId, isCheck);
								aflag=(boolean) resultMap.get("aflag");
								resultMsg=(String) resultMap.get("resultMsg");
								if(aflag)break;
							}else{
								aflag=false;
								resultMsg="redis 内资源 ("+url+") 信息异常："+singleRedisUrlValue;
								log.warn(resultMsg); 
							}
						}
					}else{
						aflag=false;
						resultMsg="redis 内资源 ("+url+")  信息为空";
						log.warn(resultMsg); 
					}
				}
			}
			log.debug("[SmySsoInterceptor.preHandle]url="+url+",userId="+userId
					+",userType="+userType+",aflag="+aflag+",resultMsg="+resultMsg);
			if(!aflag){
				// The specific reason is replaced by a generic message before it is sent; the
				// detailed text reaches only the debug line above.
				resultMsg="对不起您没有权限访问";
				log.info("用户没有使用权限");
				response.setCharacterEncoding("utf-8");
				response.setContentType("application/json;charset=UTF-8");
				response.setHeader("Cache-Control","no-cache");
				response.setHeader("Pragma","no-cache");
				response.setHeader("Access-Control-Allow-Origin", "*");
				response.setDateHeader("Expires", 0);
				// The body is written through a UTF-8 writer that is then closed, so the reply is
				// complete before false is returned and the handler never runs.
				OutputStream out=response.getOutputStream();
				PrintWriter pw=new PrintWriter(new OutputStreamWriter(out,"utf-8"));

				//返回前台消息
				ReturnDto result = new ReturnDto();
				// Always 9998 here, even when the cause is a malformed or empty stored resource
				// entry.
				result.setCode("9998");
				result.setMsg(resultMsg);
				result.setResult(aflag);
				pw.println(JsonKit.toJson(result));
				pw.flush();
				pw.close();
			}
			
			log.debug("[SmySsoInterceptor.preHandle]url="+url+",userId="+userId
					+",userType="+userType+",aflag="+aflag+",resultMsg="+resultMsg);
			// When this is false, Spring stops processing the request.
			return aflag;
		}else{
			//未知类型，直接放行
			return true;
		}
	}
	
	/**
	 * 
	  * <p>描述：根据 资源id  资源类型  以及用户权限  判断验证是否通过的结果</p>
	 * @param resId
	 * @param resType
	 * @param userId
	 * @param isCheck
	 * @return
	 */
	public Map<String, Object> getAuthResultMsg(String resId,String resType,String userId,boolean isCheck ){
		// An empty resId or resType is refused before isCheck is looked at, so an annotation left
		// at the default empty resId denies access even with isCheck false, whereas
		// AutAuthInterceptor lets it through.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		boolean aflag = false;
		String resultMsg = "对不起您没有权限访问";
		if("".equals(resId) || "".equals(resType)){
			aflag =false;
			resultMsg = "资源编号 ("+resId+") 或 资源类型 ("+resType+") 信息异常";
			log.warn(resultMsg);
		}else{
			if(isCheck){
				log.info("已经取到resId:"+resId+",已经取到ischeck:"+isCheck);
				boolean hasAuthority = SmyAutCheck.hasAuthority(userId, resId, resType);
				if(hasAuthority){//hasAuthority
					aflag = true;
					log.info("验证通过");
				}else{
					aflag = false;
					log.warn("用户没有使用权限");
					resultMsg = "对不起您没有权限访问";
				}
			}else{
				// With isCheck false, any non-empty resource passes without a lookup.
				aflag = true;
				log.warn("因未开启权限开关，所以不进行权限验证");
			}
		}
		resultMap.put("aflag",aflag );
		resultMap.put("resultMsg",resultMsg );
		return resultMap;
	}
}
