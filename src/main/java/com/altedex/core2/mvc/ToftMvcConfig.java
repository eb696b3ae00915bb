/*
 * Builds the MVC configuration by parsing classpath XML with Commons Digester and merging several
 * files into one Toft tree. getXmlInstance() parses the main file, then each listed include, then
 * every action config file the plugins from WidgetManager declare, and folds each into the main
 * tree through inputInclude. Each single parse goes through getXmlInstance(String), which opens
 * the resource with getFileReader and applies the rules from digesterMap. A file that cannot be
 * read or parsed adds an empty Toft and does not stop the load.
 */
package com.altedex.core2.mvc;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.mvc.bean.Toft;
import com.altedex.core2.mvc.bean.ToftAction;
import com.altedex.core2.mvc.bean.ToftExceptionMap;
import com.altedex.core2.mvc.bean.ToftInterceptor;
import com.altedex.core2.mvc.bean.ToftInterceptorRef;
import com.altedex.core2.mvc.bean.ToftInterceptorStack;
import com.altedex.core2.mvc.bean.ToftMap;
import com.altedex.core2.mvc.bean.ToftPackage;
import com.altedex.core2.mvc.bean.ToftResult;
import com.altedex.core2.mvc.bean.ToftResultType;
import com.altedex.core2.widget.WidgetManager;
import com.altedex.core2.widget.bean.Plugin;
import com.altedex.utils.ToftLogger;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.digester.Digester;

/**
 * mvc配置文件
 *
 */
public class ToftMvcConfig {

	/**
	 * Merged configuration shared by all callers; null until the first getToftConfig call.
	 */
	private static Toft instance = null;

	/**
	 * 获取Toft mvc配置文件
	 * 
	 * @return
	 */
	public static Toft getToftConfig() {
		ToftConfig config = ToftConfig.getConfig();

		// In debug mode every call parses the whole file set again, so XML edits take effect
		// without a restart; otherwise the first result is reused.
		if (instance == null || config.isDebug()) {
			instance = getXmlInstance();
		}
		return instance;
	}

	/**
	 * 加载主配置文件，并合并其包含的配置文件及插件的配置文件
	 * 
	 * @return
	 */
	private static Toft getXmlInstance() {
		String xmlPath = ToftConfig.getConfig().getActionConfigFileName();
		// The configured name has no extension, so a name such as toft-mvc reads toft-mvc.xml,
		// while include and plugin paths below are used exactly as written.
		Toft toft = getXmlInstance(xmlPath + ".xml");
		List includes = toft.getIncludes();
		for (int i = 0; i < includes.size(); i++) {
			String xmlInclude = (String) includes.get(i);
			Toft toftInclude = getXmlInstance(xmlInclude);
			toft.inputInclude(toftInclude);
		}
		List plugins = WidgetManager.getConfig();
		for (int i = 0; i < plugins.size(); i++) {
			Plugin plugin = (Plugin) plugins.get(i);
			List actionConfigs = plugin.getActionConfigs();
			for (int j = 0; j < actionConfigs.size(); j++) {
				String actionConfig = (String) actionConfigs.get(j);
				Toft toftPlugin = getXmlInstance(actionConfig);
				toft.inputInclude(toftPlugin);
			}
		}

		toft.clearPackage();
		return toft;
	}

	/**
	 * 解析指定的配置文件，读取失败时返回空配置
	 * 
	 * @return
	 */
	private static Toft getXmlInstance(String xmlPath) {
		// Any failure, including a missing resource, a parse error or a failing close, reaches the
		// catch and yields an empty Toft, so callers never get null.
		try {
			Digester digester = new Digester();
			digester.setValidating(false);
			digesterMap(digester);
			// For an absent resource getResourceAsStream returns null and the InputStreamReader
			// constructor throws NullPointerException, which the catch turns into the empty
			// result.
			Reader r = getFileReader(xmlPath, "utf-8");
			try {
				return (Toft) digester.parse(r);
			} finally {
				r.close();
			}
		} catch (Exception e) {
			ToftLogger.error("Toft配置文件[{}]读取失败，错误信息：{}", new Object[] { xmlPath, e.getMessage() });
			System.err.println("Toft配置文件" + xmlPath + "读取失败，错误信息：" + e.getMessage());
		}
		return new Toft();
	}

	/**
	 * 从类路径获取配置文件读入流
	 * 
	 * @param filePath
	 * @param encoding
	 * @return
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 */
	private static Reader getFileReader(String filePath, String encoding)
			throws FileNotFoundException, UnsupportedEncodingException {
		// The path is resolved by ToftConfig's class loader, so it names a classpath resource, not
		// a file system path.
		return new InputStreamReader(ToftConfig.class.getClassLoader().getResourceAsStream(
				filePath), encoding);
	}

	/**
	 * 填充digester
	 * 
	 * @param digester
	 */
	private static void digesterMap(Digester digester) {
		// Each addObjectCreate pushes a new bean when its element opens, addSetProperties copies
		// attributes into same-named properties, and addSetNext hands the finished bean to the
		// parent's named method when the element closes.
		digester.setValidating(false);
		// toft
		digester.addObjectCreate("toft", Toft.class);
		digester.addSetProperties("toft");
		digester.addBeanPropertySetter("toft/include");
		digester.addObjectCreate("toft/param", ToftMap.class);
		digester.addSetProperties("toft/param");
		digester.addSetNext("toft/param", "addParam");

		// toft/package
		digester.addObjectCreate("toft/package", ToftPackage.class);
		digester.addSetProperties("toft/package");
		// The default elements carry their value as body text and map to camel-case property
		// names, since hyphenated names cannot be bean properties.
		digester.addBeanPropertySetter("toft/package/default-interceptor-ref", "defaultInterceptorRef");
		digester.addBeanPropertySetter("toft/package/default-action-ref", "defaultActionRef");
		digester.addBeanPropertySetter("toft/package/default-class-ref", "defaultClassRef");

		// toft/package/result-types/result-type
		digester.addObjectCreate("toft/package/result-types/result-type", ToftResultType.class);
		digester.addSetProperties("toft/package/result-types/result-type");
		// The class attribute is routed to the clazz property because class would target the
		// read-only class property of every Java object; interceptors and actions use the same
		// pairing.
		digester.addSetProperties("toft/package/result-types/result-type", "class", "clazz");

		digester.addObjectCreate("toft/package/result-types/result-type/param", ToftMap.class);
		digester.addSetProperties("toft/package/result-types/result-type/param");
		digester.addSetNext("toft/package/result-types/result-type/param", "addParam");
		// Fires when result-type closes, after each nested param has already been added to it
		// through addParam.
		digester.addSetNext("toft/package/result-types/result-type", "addResultType");

		// toft/package/interceptors/interceptor
		digester.addObjectCreate("toft/package/interceptors/interceptor", ToftInterceptor.class);
		digester.addSetProperties("toft/package/interceptors/interceptor");
		digester.addSetProperties("toft/package/interceptors/interceptor", "class", "clazz");

		digester.addObjectCreate("toft/package/interceptors/interceptor/param", ToftMap.class);
		digester.addSetProperties("toft/package/interceptors/interceptor/param");
		digester.addSetNext("toft/package/interceptors/interceptor/param", "addParam");
		digester.addSetNext("toft/package/interceptors/interceptor", "addInterceptor");

		// toft/package/interceptors/interceptor-stack
		digester.addObjectCreate("toft/package/interceptors/interceptor-stack", ToftInterceptorStack.class);
		digester.addSetProperties("toft/package/interceptors/interceptor-stack");
		digester.addObjectCreate("toft/package/interceptors/interceptor-stack/interceptor-ref",
				ToftInterceptorRef.class);
		digester.addSetProperties("toft/package/interceptors/interceptor-stack/interceptor-ref");
		digester.addSetNext("toft/package/interceptors/interceptor-stack/interceptor-ref", "addInterceptorRef");
		digester.addSetNext("toft/package/interceptors/interceptor-stack", "addInterceptorStack");

		// toft/package/global-results/result
		digester.addObjectCreate("toft/package/global-results/result", ToftResult.class);
		digester.addSetProperties("toft/package/global-results/result");
		// For global and action results alike, the element's body text becomes the result
		// property, which ToftMvcFactory.serviceAction passes to Result.forward as the target.
		digester.addBeanPropertySetter("toft/package/global-results/result");
		digester.addSetNext("toft/package/global-results/result", "addGlobalResult");

		// toft/package/global-exception-maps/exception-map
		digester.addObjectCreate("toft/package/global-exception-maps/exception-map", ToftExceptionMap.class);
		digester.addSetProperties("toft/package/global-exception-maps/exception-map");
		digester.addSetNext("toft/package/global-exception-maps/exception-map", "addGlobalExceptionMap");

		// toft/package/action
		digester.addObjectCreate("toft/package/action", ToftAction.class);
		digester.addSetProperties("toft/package/action");
		digester.addSetProperties("toft/package/action", "class", "clazz");

		digester.addObjectCreate("toft/package/action/param", ToftMap.class);
		digester.addSetProperties("toft/package/action/param");
		digester.addSetNext("toft/package/action/param", "addParam");

		digester.addObjectCreate("toft/package/action/exception-map", ToftExceptionMap.class);
		digester.addSetProperties("toft/package/action/exception-map");
		digester.addSetNext("toft/package/action/exception-map", "addExceptionMap");

		digester.addObjectCreate("toft/package/action/result", ToftResult.class);
		digester.addSetProperties("toft/package/action/result");
		digester.addBeanPropertySetter("toft/package/action/result");
		digester.addSetNext("toft/package/action/result", "addResult");

		digester.addObjectCreate("toft/package/action/interceptor-ref", ToftInterceptorRef.class);
		digester.addSetProperties("toft/package/action/interceptor-ref");
		digester.addSetNext("toft/package/action/interceptor-ref", "setInterceptorRef");

		digester.addSetNext("toft/package/action", "addAction");

		// The package reaches the Toft root only when its element closes, after everything inside
		// it is attached.
		digester.addSetNext("toft/package", "setPackage");
	}

	public static void main(String[] args) {
		getToftConfig();
	}
}
