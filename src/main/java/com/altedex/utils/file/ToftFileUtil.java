/*
 * Opens a stream for every class-path resource with the given path, in the order the class loader
 * lists them; the caller must close each one.
 */
package com.altedex.utils.file;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ToftFileUtil {

	/**
	 * 类路径上所有同名资源的输入流(每个插件jar各带一份)
	 */
	public static List readFiles(String path) throws IOException {
		List streams = new ArrayList();
		Enumeration urls = ToftFileUtil.class.getClassLoader().getResources(path);
		while (urls.hasMoreElements()) {
			streams.add(((URL) urls.nextElement()).openStream());
		}
		return streams;
	}
}
