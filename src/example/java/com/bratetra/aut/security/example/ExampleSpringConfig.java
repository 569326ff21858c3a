/*
 * Builds the Spring MVC example app. @Import brings the nested controller in as a bean, and
 * addInterceptors chains a login check ahead of a right check. One handler is guarded by a SmyAut
 * annotation; the other has none and depends on a URL-keyed entry in Redis, as the tests set up.
 */
package com.bratetra.aut.security.example;

import com.bratetra.aut.security.interceptor.SmyAut;
import com.bratetra.aut.security.interceptor.SmyAuthInterceptor;
import com.bratetra.aut.security.interceptor.SmySsoInterceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 
 * 功能描述：Spring MVC示例应用配置，先登录拦截，再权限拦截
 *
 */
@Configuration
@EnableWebMvc
@Import(ExampleSpringConfig.ExampleSpringController.class)
public class ExampleSpringConfig implements WebMvcConfigurer {

	public void addInterceptors(InterceptorRegistry registry) {
		// Registration order is run order, so a request with an unknown token is stopped by the
		// login check before any right is looked at.
		registry.addInterceptor(new SmySsoInterceptor());
		registry.addInterceptor(new SmyAuthInterceptor());
	}

	@RestController
	public static class ExampleSpringController {

		/** 注解配置的资源权限 */
		@SmyAut(resId = "R1", isCheck = true)
		@RequestMapping("/guarded")
		public String guarded() {
			return "passed";
		}

		/** redis中按地址配置的资源权限：aut.res.url:/spring/mapped */
		@RequestMapping("/mapped")
		public String mapped() {
			return "passed";
		}
	}
}
