/*
 * Configuration of one action: the class name, the method to call, a converter, a stored object,
 * parameters, results by name, exception mappings and interceptor settings. The map-taking
 * addResult and addException add only keys the action lacks, while the single-item add methods
 * overwrite by key.
 */
package com.altedex.core2.mvc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToftAction {
	private String name;
	private String clazz;
	/**
	 * Stays execute unless setMethod is called.
	 */
	private String method = "execute";
	private String converter;
	private Object o;
	public Object getO() {
		return o;
	}
	public void setO(Object o) {
		this.o = o;
	}
	private Map param = new HashMap();
	private Map result =new HashMap();
	private Map exceptionMap = new HashMap();
	private String interceptorRef;
	private List interceptorList = new ArrayList();
	
	public List getInterceptorList() {
		return interceptorList;
	}
	public void setInterceptorList(List interceptorList) {
		this.interceptorList = interceptorList;
	}
	/**
	 * Example: if the action has success and the given map has success and error, only error is
	 * added, so the action's own success entry is kept.
	 */
	public void addResult(Map resultMap){
		Set resultKey = resultMap.keySet();
		for(Iterator iter = resultKey.iterator();iter.hasNext();){
			String rk = (String)iter.next();
			if(!getResult().containsKey(rk))
				getResult().put(rk,resultMap.get(rk));
		}
	}
	/**
	 * Same rule as the map form of addResult: existing keys in the exception map are never
	 * replaced.
	 */
	public void addException(Map exceptionMap){
		Set exceptionKey = exceptionMap.keySet();
		for(Iterator iter = exceptionKey.iterator();iter.hasNext();){
			String rk = (String)iter.next();
			if(!this.getExceptionMap().containsKey(rk))
				getExceptionMap().put(rk,exceptionMap.get(rk));
		}
	}
	public String getInterceptorRef() {
		return interceptorRef;
	}
	public void setInterceptorRef(String interceptorRef) {
		this.interceptorRef = interceptorRef;
	}
	/**
	 * Stores only the referenced interceptor's name, the same field the String overload sets.
	 */
	public void setInterceptorRef(ToftInterceptorRef interceptorRef) {
		this.interceptorRef = interceptorRef.getName();
	}
	public Map getExceptionMap() {
		return exceptionMap;
	}
	public void setExceptionMap(Map exceptionMap) {
		this.exceptionMap = exceptionMap;
	}
	public void addExceptionMap(ToftExceptionMap exceptionMap){
		// Keyed by getException(), so a second mapping for the same exception replaces the first.
		this.exceptionMap.put(exceptionMap.getException(), exceptionMap);
	}
	public Map getResult() {
		return result;
	}
	public void setResult(Map result) {
		this.result = result;
	}
	public void addResult(ToftResult result){
		this.result.put(result.getName(), result);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getConverter() {
		return converter;
	}
	public void setConverter(String converter) {
		this.converter = converter;
	}
	public Map getParam() {
		return param;
	}
	public void setParam(Map param) {
		this.param = param;
	}
	public void addParam(ToftMap tm){
		// Stores the value rather than the ToftMap itself, and a repeated name overwrites the
		// earlier value.
		this.param.put(tm.getName(), tm.getValue());
	}
}
