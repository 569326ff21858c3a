/*
 * Beetl template function that returns whether the cookie user may use the resource id passed as
 * its first argument, using resource type A for every lookup.
 */
package com.bratetra.aut.security.interceptor;

import com.bratetra.aut.security.constant.ConstantSecurity;
import com.bratetra.aut.security.util.SmyAutCheck;

import javax.servlet.http.HttpServletRequest;

import org.beetl.core.Context;
import org.beetl.core.Function;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmyAuthFunction implements Function{
	private static Logger log=LoggerFactory.getLogger(SmyAuthFunction.class);
	public Object call(Object[] paras,Context ctx){
		// Needs the template context to hold the servlet request under the global name request.
		HttpServletRequest request = (HttpServletRequest)ctx.getGlobal("request");
		
		boolean reStatus=false;
		String userId=SmyAutCheck.getCookiesValues(request, "userId");
	    String userType=SmyAutCheck.getCookiesValues(request, "userType");
	    String token=SmyAutCheck.getCookiesValues(request, "token");
	    String resType="A";
	    
        log.info("SmyAuthFunction init ...");
        // With no arguments it skips all checks and returns false.
        if(paras.length>0){
            String resId = paras[0]!=null?(String) paras[0]:"";
            log.info("已获得资源id"+resId);
           
            // A null or empty resId returns true, as does a SYSADM whose token passes checkToken;
            // all other users, including a SYSADM whose token fails, go to hasAuthority with the
            // cookie userId.
            if ((ConstantSecurity.user_type_sysadm.equals(userType) && token!=null && userId!=null
            		&& SmyAutCheck.checkToken(userId, userType, token)) || "".equals(resId)) {
            	reStatus=true;
            }else{
            	boolean hasAuthority = SmyAutCheck.hasAuthority(userId, resId, resType);
        		if(hasAuthority){//hasAuthority
        			log.info("权限验证通过");
        			reStatus=true;
        		}else{
        			log.info("权限验证不通过");
        		}
            }
        }
        
        return reStatus;
	}
	
}
