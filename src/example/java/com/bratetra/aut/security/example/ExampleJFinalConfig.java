/*
 * Configures the JFinal example app. Pages render through Beetl templates loaded from the
 * classpath folder templates, SmyAuthFunction is registered so templates can test a right, and
 * ExampleController is mapped at the root of the context.
 */
package com.bratetra.aut.security.example;

import com.bratetra.aut.security.interceptor.SmyAuthFunction;
import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.template.Engine;

import org.beetl.core.resource.ClasspathResourceLoader;
import org.beetl.ext.jfinal3.JFinal3BeetlRenderFactory;

/**
 * 
 * 功能描述：JFinal示例应用配置，页面由Beetl渲染，注册权限函数 hasAut
 *
 */
public class ExampleJFinalConfig extends JFinalConfig {

	public void configConstant(Constants me) {
		JFinal3BeetlRenderFactory renderFactory = new JFinal3BeetlRenderFactory();
		renderFactory.config(new ClasspathResourceLoader("templates"));
		// Templates can reach SmyAuthFunction only through the name hasAut, so renaming it here
		// breaks every page that calls it.
		renderFactory.groupTemplate.registerFunction("hasAut", new SmyAuthFunction());
		me.setRenderFactory(renderFactory);
	}

	public void configRoute(Routes me) {
		me.add("/", ExampleController.class);
	}

	public void configEngine(Engine me) {
	}

	public void configPlugin(Plugins me) {
	}

	public void configInterceptor(Interceptors me) {
	}

	public void configHandler(Handlers me) {
	}
}
