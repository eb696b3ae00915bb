/*
 * Plain bean holding one configuration file name.
 */
package com.altedex.core2.widget.bean;

/**
 * 插件中的配置文件名
 */
public class Info {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
