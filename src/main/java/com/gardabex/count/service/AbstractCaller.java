/*
 * Defines the base type for callers that send a request to a URL with a parameter map and return a
 * Serializable result. The static newCaller factory builds the concrete caller for a given
 * CallType.
 */
package com.gardabex.count.service;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * 这个接口提供结构化的http 或 非http方法调用(显然的 ,主要是http调用),
 * 它使用工厂方法生成，而你可以自由的实现一个与HTTPCaller类似的规约。
 */
public abstract class AbstractCaller {
	
	
	public static enum CallType{
		SOAP, HTTP;
	}
	
	public static AbstractCaller newCaller(CallType type, String namespace, String serviceMethod){
		AbstractCaller caller = null;
		switch(type){
		case HTTP:
			caller = new HTTPCaller();
			break;
		}
		return caller;
	}

	public abstract <T extends Serializable> T call(String url, Map<String, Object> param) throws JSONException, IOException;

}
