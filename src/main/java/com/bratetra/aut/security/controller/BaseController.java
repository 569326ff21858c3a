/*
 * Gives controllers shared helpers that wrap a status code, message, result flag and optional data
 * map into a ReturnDto and render it as JSON, plus a reader for the raw request body. Every
 * renderSucessJson and renderErrorJson overload funnels into the four-argument renderJson, so the
 * reply shape is set in one place.
 */
package com.bratetra.aut.security.controller;

import com.jfinal.core.Controller;
import com.bratetra.aut.security.dto.ReturnDto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 功能描述：提供一些常见的控制器基础方法
 *
 */
public class BaseController extends Controller{
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	 public void renderSucessJson(){
			// Success replies use code 0000 and the error helpers use 9999; the interceptors in
			// this package send 9997 and 9998 through the three-argument form.
			renderJson("0000","操作成功",true,null);
	 }
	 
	 public void renderSucessJson(String msg){
			renderJson("0000",msg,true,null);
	 }
	 
	 /**
	  * Lets a caller send the success code 0000 with result false, so code and result are not tied
	  * together.
	  */
	 public void renderSucessJson(String msg,boolean result){
			renderJson("0000",msg,result,null);
	 }
	
	 public void renderSucessJson(String msg,Map<String, Object> data){
			renderJson("0000",msg,true,data);
	 }

	 public void renderErrorJson(){
			renderJson("9999","操作失败",false,null);
	 }
	 
	 public void renderErrorJson(String msg){
			renderJson("9999",msg,false,null);
	 }
	 
	 public void renderJson(String code, String msg, boolean result){
		 renderJson(code,msg,result,null);
	 }
	 
	 /**
	  * data may be null; the ReturnDto is then handed to the framework's own renderJson(Object)
	  * for serialisation.
	  */
	 public void renderJson(String code, String msg, boolean result, Map<String, Object> data){
		 ReturnDto returnDto=new ReturnDto();
		 returnDto.setCode(code);
		 returnDto.setMsg(msg);
		 returnDto.setResult(result);
		 returnDto.setData(data);
		 renderJson(returnDto);	
	 }
	 
	 /**
		 * 
		 * <p>描述：获取前端传入的请求JSON数据</p>
		 * <p>方法名：getJSON</p>
		 * @return
		 *
		 */
		public String  getJSON(){
			// Starts empty, so an IOException yields an empty string, not null.
			String result="";
			  try {
					ServletInputStream inputStream =  getRequest().getInputStream();   
					ByteArrayOutputStream outSteam = new ByteArrayOutputStream();   
					byte[] buffer = new byte[1024];   
					int len = -1;   
					// Copies the body in 1024-byte chunks until read returns -1; a 2500-byte body
					// takes reads of 1024, 1024 and 452 bytes.
					while ((len = inputStream.read(buffer)) != -1) {   
					    outSteam.write(buffer, 0, len);   
					}   
					outSteam.close();   
					inputStream.close();  
					// Decodes as UTF-8 whatever charset the request declares.
					result=new String(outSteam.toByteArray(),"UTF-8");
					return result;
				 } catch (IOException e) {
					e.printStackTrace();
				 } 
			  return result;
		}
		
		

}
