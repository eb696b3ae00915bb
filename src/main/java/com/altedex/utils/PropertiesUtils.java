/*
 * Configuration loading helpers. getProperty reads single keys from the App resource bundle, and
 * loadPropertiesFiles merges several class-path properties files into one Properties object that
 * the caller supplies. readFile and readRealFile turn a dotted name into an XML path. They open it
 * either from the class path or from the file system under the web application root, which is
 * found through log4j.properties. Each open call returns an InputStream the caller must close, or
 * null when the file cannot be found or opened.
 */
package com.altedex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 类 名：PropertiesUtils.java
 * <br>功 能：资源配置文件类。loadPropertiesFiles从多个文件路径加载多个配置文件。
 */
public class PropertiesUtils {
	
	

	public PropertiesUtils() {
	}

	public static String getProperty(String key){
		try{
			// A missing key and a missing App bundle both raise MissingResourceException, and both
			// give null.
			return ResourceBundle.getBundle("App").getString(key);
		}catch(MissingResourceException e){
			return null;
		}
	}
	
	/**
	 * 
	 * @param properties 需存放的对象
	 * @param propertiesPath 配置文件路径以(,)分割
	 */
	public static synchronized void loadPropertiesFiles(Properties properties, String propertiesPath) {
		// Paths are used exactly as split, so spaces after commas stay in the name; later files
		// overwrite keys from earlier ones because every load puts into the same Properties.
		String[] loadFiles = propertiesPath.split(",");
		for(int i = 0;i<loadFiles.length;i++){
			InputStream input=null;
			try {
				 // Class.getResourceAsStream resolves a path without a leading slash relative to
				 // this class's package; a file that is not found gives null and is skipped with
				 // no log.
				 input = PropertiesUtils.class.getResourceAsStream((loadFiles[i]));
				if (input != null) {
					properties.load(input);
				}
			}catch (IOException ioe) {
				// A read error in one file is logged and the loop goes on with the next file.
				ToftLogger.error("读属性文件[{}]出错:{}！",new Object[]{loadFiles[i], ioe.getMessage()} );
				System.err.println("读属性文件["+loadFiles[i]+"]出错！");
			}finally{
			    try {
				    if (input != null) input.close();
			    } catch (IOException e) {
				    e.printStackTrace();
			    }
			}
		}
		
	}

	public static InputStream readRealFile(String fileName, Class clazz) {
		// Only Windows gets its own path handling; Linux, AIX and every other system share the
		// Linux variant.
		if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1) {
			return PropertiesUtils.getFilePathForWindows(fileName, clazz, true);
		} else if (System.getProperty("os.name").toUpperCase().indexOf("LINUX") != -1) {
			return PropertiesUtils.getFilePathForLinux(fileName, clazz, true);
		} else if (System.getProperty("os.name").toUpperCase().indexOf("AIX") != -1) {
			return PropertiesUtils.getFilePathForLinux(fileName, clazz, true);
		} else {
			return PropertiesUtils.getFilePathForLinux(fileName, clazz, true);
		}
	}

	public static InputStream readFile(String fileName, Class clazz) {
		if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1) {
			return PropertiesUtils.getFilePathForWindows(fileName, clazz, false);
		} else if (System.getProperty("os.name").toUpperCase().indexOf("LINUX") != -1) {
			return PropertiesUtils.getFilePathForLinux(fileName, clazz, false);
		} else if (System.getProperty("os.name").toUpperCase().indexOf("AIX") != -1) {
			return PropertiesUtils.getFilePathForLinux(fileName, clazz, false);
		} else {
			return PropertiesUtils.getFilePathForLinux(fileName, clazz, false);
		}
	}

	private static InputStream getFilePathForLinux(String fileName, Class clazz, boolean realFile) {
		URL url = null;
		String filePath = null;

		// 如果文件路径中包含".xml" 说明要得到的可能是xml文件 将文件的".xml"先去掉在处理
		if (fileName.indexOf(".xml") > 0) {
			fileName = fileName.substring(0, fileName.length() - 4);
		}
		filePath = fileName.replaceAll("\\.", File.separator) + ".xml";

		if (realFile) {
			// log4j.properties must be on the class path under a WEB-INF directory; its location
			// serves as the anchor, and the text before WEB-INF is used as the web application
			// root.
			String realfilePath = clazz.getClassLoader().getResource("log4j.properties").getFile();
			// Literal plus signs are escaped to %2B first so URLDecoder keeps them instead of
			// turning them into spaces, while %20 and similar escapes become real characters.
			realfilePath = URLDecoder.decode(realfilePath.replace("+", "%2B"), StandardCharsets.UTF_8);
			String basePathTemp = realfilePath.substring(0, realfilePath.indexOf("WEB-INF"));
			if (basePathTemp.charAt(0) == '/') {
				realfilePath = basePathTemp + filePath;
			} else {
				realfilePath = basePathTemp + File.separator + filePath;
			}
			try {
				return new FileInputStream(realfilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// Class-path mode resolves the relative path through the loader of the given class and
			// returns null when the file is not there.
			url = clazz.getClassLoader().getResource(filePath);
			if (url == null) {
				return null;
			}
			try {
				return url.openStream();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	private static InputStream getFilePathForWindows(String fileName, Class clazz, boolean realFile) {
		URL url = null;
		String filePath = null;
		// 如果文件路径中包含".xml" 说明要得到的可能是xml文件 将文件的".xml"先去掉在处理
		if (fileName.indexOf(".xml") > 0) {
			fileName = fileName.substring(0, fileName.length() - 4);
		}
		filePath = fileName.replaceAll("\\.", "/") + ".xml";
		if (realFile) {
			String realfilePath = PropertiesUtils.class.getClassLoader().getResource("log4j.properties").getFile();
			realfilePath = URLDecoder.decode(realfilePath.replace("+", "%2B"), StandardCharsets.UTF_8);
			String basePathTemp = realfilePath.substring(0, realfilePath.indexOf("WEB-INF"));
			if (basePathTemp.charAt(0) == '/') {
				// File URL paths on Windows take the form /C:/app/, so the leading slash is
				// dropped to leave a usable drive path.
				basePathTemp = basePathTemp.substring(1);
			}
			if (fileName.charAt(0) == '/') {
				realfilePath = basePathTemp + filePath.substring(1);
			} else {
				realfilePath = basePathTemp + filePath;
			}
			try {
				return new FileInputStream(realfilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			url = clazz.getClassLoader().getResource(filePath);
			if (url == null) {
				return null;
			}
			try {
				return url.openStream();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
