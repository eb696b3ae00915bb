/*
 * Holds one parsed MVC configuration: include names, global parameters and a list of packages.
 * inputInclude folds another Toft's parameters and packages into this one. clearPackage then
 * merges the packages into two indexes, one from name to package and one from namespace to package
 * name.
 */
package com.altedex.core2.mvc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Toft {
	public static final String TOFT_MVC_EXTENSION ="toft_mvc_extension";
	
	private List includes = new ArrayList();
	private Map param = new HashMap();
	private List packages = new ArrayList();
	
	//包名相同的map
	private Map namePackageMap = new HashMap();
	//命名相同的空间名称
	private Map spacePackageMap = new HashMap();
	
	
	/**
	 * Includes are not copied, and a parameter key that already exists is overwritten by the
	 * incoming value.
	 */
	public void inputInclude(Toft toft){
		this.param.putAll(toft.getParam());
		this.packages.addAll(toft.getPackages());
	}
	
	public Map getNamePackageMap() {
		return namePackageMap;
	}
	public Map getSpacePackageMap() {
		return spacePackageMap;
	}
	public List getPackages() {
		return packages;
	}
	public void setPackages(List packages) {
		this.packages = packages;
	}
		/**
		 * Packages are handled in list order, so an extends parent is applied only if it was
		 * registered earlier. A package whose name, or otherwise whose namespace, is already known
		 * is merged into the registered package. Any other package is added to both indexes.
		 */
		public void clearPackage(){
			for(int i=0;i<packages.size();i++){
				ToftPackage tp = (ToftPackage)packages.get(i);
				
				//扩展
				if(tp.getExtends()!=null && !tp.getExtends().equals("") && namePackageMap.containsKey(tp.getExtends())){
					tp.extendsPackage((ToftPackage)namePackageMap.get(tp.getExtends()));
				}
				
				if(namePackageMap.containsKey(tp.getName())){
					ToftPackage tp2 = (ToftPackage)namePackageMap.get(tp.getName());
					tp2.inputPackage(tp);
					tp2.clearActions();
					
				}else{
					if(spacePackageMap.containsKey(tp.getNamespace())){
						String pname = (String)spacePackageMap.get(tp.getNamespace());
						ToftPackage tp2 = (ToftPackage)namePackageMap.get(pname);
						tp2.inputPackage(tp);
						tp2.clearActions();
					}else{
						namePackageMap.put(tp.getName(), tp);
						tp.clearActions();
						spacePackageMap.put(tp.getNamespace(),tp.getName());
					}
				}
			}
			
		}
	
	public void setPackage(ToftPackage tp){
		packages.add(tp);
	}
	public List getIncludes() {
		return includes;
	}
	public void setIncludes(List includes) {
		this.includes = includes;
	}
	public void setInclude(String include) {
		this.includes.add(include);
	}
	public Map getParam() {
		return param;
	}
	public void setParam(Map param) {
		this.param = param;
	}
	public void addParam(ToftMap tm){
		this.param.put(tm.getName(), tm.getValue());
	}
	
	
}
