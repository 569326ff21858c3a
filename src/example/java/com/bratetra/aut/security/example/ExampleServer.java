package com.bratetra.aut.security.example;

import com.jfinal.core.JFinalFilter;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 
 * 功能描述：示例服务，在嵌入式Jetty中运行JFinal示例应用(/jfinal)
 * 端口取系统属性 example.port，默认 8080
 *
 */
public class ExampleServer {

	public static Server start(int port) throws Exception {
		ServletContextHandler jfinal = new ServletContextHandler();
		jfinal.setContextPath("/jfinal");
		jfinal.addFilter(new FilterHolder(new JFinalFilter(new ExampleJFinalConfig())), "/*",
				EnumSet.of(DispatcherType.REQUEST));

		Server server = new Server(port);
		server.setHandler(new ContextHandlerCollection(jfinal));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("example.port", 8080)).join();
	}
}
