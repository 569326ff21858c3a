package com.bratetra.aut.security.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 功能描述：权限认证的AOP注解
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Inherited
public @interface SmyAut {
	/**资源编号*/
	String resId() default "";
	/**资源类型*/
	String resType() default "A";
	/**是否启用权限验证 true->启用验证*/
	boolean isCheck() default false;
}
