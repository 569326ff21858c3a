/*
 * Starts one embedded Jetty server that hosts two example apps side by side. A JFinal app runs
 * under /jfinal through JFinalFilter, and a Spring MVC app runs under /spring through a
 * DispatcherServlet over an annotation config. start returns the running server so callers can
 * read its port or stop it, and main blocks on it.
 */
package com.bratetra.aut.security.example;

import com.jfinal.core.JFinalFilter;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 
 * 功能描述：示例服务，在嵌入式Jetty中运行JFinal(/jfinal)与Spring MVC(/spring)两个示例应用
 * 端口取系统属性 example.port，默认 8080
 *
 */
public class ExampleServer {

	public static Server start(int port) throws Exception {
		ServletContextHandler jfinal = new ServletContextHandler();
		jfinal.setContextPath("/jfinal");
		// Only plain REQUEST dispatches pass through the filter, so forwards and includes skip
		// JFinal.
		jfinal.addFilter(new FilterHolder(new JFinalFilter(new ExampleJFinalConfig())), "/*",
				EnumSet.of(DispatcherType.REQUEST));

		AnnotationConfigWebApplicationContext springContext = new AnnotationConfigWebApplicationContext();
		springContext.register(ExampleSpringConfig.class);
		ServletContextHandler spring = new ServletContextHandler();
		spring.setContextPath("/spring");
		// Mapping / makes this the default servlet of the /spring context, so /spring/guarded
		// reaches the controller as /guarded.
		spring.addServlet(new ServletHolder(new DispatcherServlet(springContext)), "/");

		// Port 0 lets Jetty bind a free port, which the test reads back from the connector.
		Server server = new Server(port);
		server.setHandler(new ContextHandlerCollection(jfinal, spring));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		// join keeps main waiting until the server stops.
		start(Integer.getInteger("example.port", 8080)).join();
	}
}
