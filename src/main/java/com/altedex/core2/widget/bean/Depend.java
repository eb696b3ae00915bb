/*
 * Plain bean pairing a dependency's name with its version string; neither value is checked or
 * parsed.
 */
package com.altedex.core2.widget.bean;

/**
 * 插件依赖：名称与版本
 */
public class Depend {

	private String name;

	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
