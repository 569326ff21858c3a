/*
 * Serves four JFinal actions behind AutAuthInterceptor, and every action passes it because @Before
 * sits on the class. guarded adds a SmyAut check on resource R1, echo returns the raw JSON body
 * under data.body, item answers with the integer URL parameter, and page renders a template.
 */
package com.bratetra.aut.security.example;

import com.bratetra.aut.security.controller.BaseController;
import com.bratetra.aut.security.interceptor.AutAuthInterceptor;
import com.bratetra.aut.security.interceptor.SmyAut;
import com.jfinal.aop.Before;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能描述：JFinal示例控制器，所有action经过登录与权限拦截
 *
 */
@Before(AutAuthInterceptor.class)
public class ExampleController extends BaseController {

	@SmyAut(resId = "R1", isCheck = true)
	public void guarded() {
		renderSucessJson();
	}

	public void echo() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("body", getJSON());
		renderSucessJson("已收到", data);
	}

	/** 编号不是数字时JFinal回复400 */
	public void item() {
		renderSucessJson("编号:" + getParaToInt());
	}

	public void page() {
		render("page.html");
	}
}
