/*
 * Holds one configuration package and resolves its actions. It keeps named maps of result types,
 * interceptors, interceptor stacks, global results, global exception mappings and actions.
 * inputPackage copies another package's entries over this one's, while extendsPackage only fills
 * in defaults and keys this package lacks. clearActions then completes every action in place from
 * these maps. It sets the class, global exceptions and results, result classes and a flattened
 * interceptor list. Inheritance must be applied before clearActions for inherited entries to reach
 * the actions.
 */
package com.altedex.core2.mvc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ToftPackage {
	private String name;
	private String extendsPackage;
	private String abstractPackage;
	private String namespace ="";
	/**
	 * Result type name to ToftResultType; clearActions looks up each result's type here.
	 */
	private Map resultTypes = new HashMap();
	public Map getResultTypes() {
		return resultTypes;
	}
	
	/**
	 * Class given to results whose type is not registered; addResultType sets it from the type
	 * marked default "true", otherwise it stays empty.
	 */
	private String defaultTypeClazz ="";
	
	
	private Map interceptors = new HashMap();
	/**
	 * Stack name to the List of ToftInterceptorRef stored by addInterceptorStack, not the stack
	 * object.
	 */
	private Map interceptorStacks = new HashMap();
	private Map globalResult = new HashMap();
	private Map globalExceptionMap = new HashMap();
	
	private  Map actions = new HashMap();
	
	private String defaultInterceptorRef;
	private String defaultActionRef;
	private String defaultClassRef;
	
	/**
	 * putAll lets entries from tp replace same-named ones here; names, namespace and defaults are
	 * not copied.
	 */
	public void inputPackage(ToftPackage tp){
		this.resultTypes.putAll(tp.resultTypes);
		this.interceptors.putAll(tp.interceptors);
		this.interceptorStacks.putAll(tp.interceptorStacks);
		this.globalResult.putAll(tp.globalResult);
		this.globalExceptionMap.putAll(tp.globalExceptionMap);
		this.actions.putAll(tp.actions);
	}
	/**
	 * Defaults are taken from tp only when null or empty here, and map entries only for absent
	 * keys, so this package overrides tp. Example: this has result type "json", tp has "json" and
	 * "redirect", and afterwards this keeps its own "json" and gains "redirect".
	 */
	public void extendsPackage(ToftPackage tp){
		if(defaultTypeClazz ==null || "".equals(defaultTypeClazz))
			this.defaultTypeClazz = tp.defaultTypeClazz ;
		if(defaultInterceptorRef ==null || "".equals(defaultInterceptorRef))
			this.defaultInterceptorRef = tp.defaultInterceptorRef ;
		if(defaultActionRef ==null || "".equals(defaultActionRef))
			this.defaultActionRef = tp.defaultActionRef ;
		if(defaultClassRef ==null || "".equals(defaultClassRef))
			this.defaultClassRef = tp.defaultClassRef ;
		
		//resultType
		for(Iterator iter = tp.resultTypes.keySet().iterator();iter.hasNext();){
			String key = (String)iter.next();
			if(!this.resultTypes.containsKey(key))
				this.resultTypes.put(key, tp.resultTypes.get(key));
		}
		//interceptors
		for(Iterator iter = tp.interceptors.keySet().iterator();iter.hasNext();){
			String key = (String)iter.next();
			if(!this.interceptors.containsKey(key))
				this.interceptors.put(key, tp.interceptors.get(key));
		}
		//interceptorStacks
		for(Iterator iter = tp.interceptorStacks.keySet().iterator();iter.hasNext();){
			String key = (String)iter.next();
			if(!this.interceptorStacks.containsKey(key))
				this.interceptorStacks.put(key, tp.interceptorStacks.get(key));
		}
		//globalResult 
		for(Iterator iter = tp.globalResult.keySet().iterator();iter.hasNext();){
			String key = (String)iter.next();
			if(!this.globalResult.containsKey(key))
				this.globalResult.put(key, tp.globalResult.get(key));
		}
		//globalExceptionMap
		for(Iterator iter = tp.globalExceptionMap.keySet().iterator();iter.hasNext();){
			String key = (String)iter.next();
			if(!this.globalExceptionMap.containsKey(key))
				this.globalExceptionMap.put(key, tp.globalExceptionMap.get(key));
		}
		//actions
		for(Iterator iter = tp.actions.keySet().iterator();iter.hasNext();){
			String key = (String)iter.next();
			if(!this.actions.containsKey(key))
				this.actions.put(key, tp.actions.get(key));
		}
	}
	/**
	 * Mutates every ToftAction in the actions map.
	 */
	public void clearActions(){
		ToftAction ta = null;
		for(Iterator iter = getActions().keySet().iterator();iter.hasNext();){
			String key = (String)iter.next();
			ta = (ToftAction)getActions().get(key);
			//处理class
			if(ta.getClazz()==null || "".equals(ta.getClazz())){
				// May still end up null or empty if no default class ref was set or inherited.
				ta.setClazz(this.getDefaultClassRef());
			}
			//处理exception
			ta.addException(this.getGlobalExceptionMap());
			//处理result
			ta.addResult(this.getGlobalResult());
			// This map is read only after the global results were passed to addResult.
			Map resultMap = ta.getResult();
			for(Iterator iter2 = resultMap.keySet().iterator();iter2.hasNext();){
				String key2 = (String)iter2.next();
				ToftResult result = (ToftResult)resultMap.get(key2);
				// A type not in resultTypes, including a null type, gets defaultTypeClazz, which
				// is "" when no result type was marked default.
				if(this.getResultTypes().containsKey(result.getType())){
					ToftResultType resultType = (ToftResultType)this.getResultTypes().get(result.getType());
					String clazz = resultType.getClazz();
					result.setClazz(clazz);
				}else{
					result.setClazz(this.defaultTypeClazz);
				}
			}
			//处理Interceptor
			if(ta.getInterceptorRef()==null || ta.getInterceptorRef().equals("")){
				// After this, the ref names either a stack or a single interceptor;
				// getListInterceptorStack handles both.
				ta.setInterceptorRef(this.defaultInterceptorRef);
			}
			//渲染完成，现在返回 拦截器的集合
			ta.setInterceptorList(this.getListInterceptorStack(ta.getInterceptorRef()));
		}
	}
	/**
	 * Returns null for an unknown name; callers use that to decide a ref names a stack instead.
	 */
	private ToftInterceptor getToftInterceptor(String name){
		if(this.getInterceptors().containsKey(name)){
			return (ToftInterceptor)this.getInterceptors().get(name);
		}
		return null;
	}
	/**
	 * Flattens a stack into interceptors in declared order. Each ref that is not an interceptor is
	 * expanded recursively as a stack. Example: "base" = [a, inner] and "inner" = [b, c] gives [a,
	 * b, c].
	 */
	private List getListInterceptorStack(String name){
		List list =  new ArrayList();
		if(this.getInterceptorStacks().containsKey(name)){
			List tRefs = (List)this.getInterceptorStacks().get(name);
			for(int i =0;i<tRefs.size();i++){
				ToftInterceptorRef ref = (ToftInterceptorRef)tRefs.get(i);
				ToftInterceptor toftInterceptor = getToftInterceptor(ref.getName());
				if(toftInterceptor!=null){
					list.add(toftInterceptor);
				}else{
					list.addAll(getListInterceptorStack(ref.getName()));
				}
					
				
			}
		}else{
			//引用的是单个拦截器
			ToftInterceptor toftInterceptor = getToftInterceptor(name);
			// A name that is neither a stack nor an interceptor yields an empty list.
			if(toftInterceptor!=null){
				list.add(toftInterceptor);
			}
			return list;
		}
		
		return list;
	}
	public Map getActions() {
		return actions;
	}
	/**
	 * Replaces the map itself, so later addAction calls write into the supplied map.
	 */
	public void setActions(Map actions) {
		this.actions = actions;
	}
	/**
	 * Keyed by action name; a second action with the same name replaces the first.
	 */
	public void addAction(ToftAction action){
		this.actions.put(action.getName(), action);
	}
	
	public String getDefaultInterceptorRef() {
		return defaultInterceptorRef;
	}
	public void setDefaultInterceptorRef(String defaultInterceptorRef) {
		this.defaultInterceptorRef = defaultInterceptorRef;
	}
	public String getDefaultActionRef() {
		return defaultActionRef;
	}
	public void setDefaultActionRef(String defaultActionRef) {
		this.defaultActionRef = defaultActionRef;
	}
	public String getDefaultClassRef() {
		return defaultClassRef;
	}
	public void setDefaultClassRef(String defaultClassRef) {
		this.defaultClassRef = defaultClassRef;
	}
	
	public Map getGlobalExceptionMap() {
		return globalExceptionMap;
	}
	public void setGlobalExceptionMap(Map globalExceptionMap) {
		this.globalExceptionMap = globalExceptionMap;
	}
	public void addGlobalExceptionMap(ToftExceptionMap globalException){
		// Keyed by the exception value, so one mapping per exception.
		this.globalExceptionMap.put(globalException.getException(), globalException);
	}
	public Map getGlobalResult() {
		return globalResult;
	}
	public void setGlobalResult(Map globalResult) {
		this.globalResult = globalResult;
	}
	public void addGlobalResult(ToftResult globalResult){
		this.globalResult.put(globalResult.getName(), globalResult);
	}
	public Map getInterceptorStacks() {
		return interceptorStacks;
	}
	public void setInterceptorStacks(Map interceptorStacks) {
		this.interceptorStacks = interceptorStacks;
	}
	public void addInterceptorStack(ToftInterceptorStack interceptorStack){
		this.interceptorStacks.put(interceptorStack.getName(), interceptorStack.getInterceptorRefs());
	}
	public Map getInterceptors() {
		return interceptors;
	}
	public void setInterceptors(Map interceptors) {
		this.interceptors = interceptors;
	}
	public void addInterceptor(ToftInterceptor interceptor){
		this.interceptors.put(interceptor.getName(),interceptor);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getExtends() {
		return extendsPackage;
	}
	public void setExtends(String extendsPackage) {
		this.extendsPackage = extendsPackage;
	}
	public String getAbstract() {
		return abstractPackage;
	}
	public void setAbstract(String abstractPackage) {
		this.abstractPackage = abstractPackage;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * When several types are marked default "true", the last one added decides defaultTypeClazz.
	 */
	public void addResultType(ToftResultType resultType){
		this.resultTypes.put(resultType.getName(), resultType);
		if("true".equals(resultType.getDefault())){
			this.defaultTypeClazz =  resultType.getClazz();
		}
	}
	
}
