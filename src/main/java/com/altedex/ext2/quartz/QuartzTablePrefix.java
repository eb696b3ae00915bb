/*
 * Lazily reads the Quartz job store table prefix from quartz.properties on the classpath and
 * caches it in a static field for later lookups.
 */
package com.altedex.ext2.quartz;

import com.altedex.utils.ToftLogger;

import java.io.InputStream;
import java.util.Properties;

public class QuartzTablePrefix {

	private static String tablePrefix = null;
	
	public static String getTablePrefix() {
		return tablePrefix;
	}
	
	public static String initTablePrefix() {
		// While nothing is cached, each call rereads the file; a missing file or key leaves null,
		// so the next call tries again.
		if (tablePrefix == null) {
			Properties props = new Properties();
			try (InputStream in = QuartzTablePrefix.class.getResourceAsStream("/quartz.properties")) {
				props.load(in);
			} catch (Exception e) {
				ToftLogger.error("读取文件失败 : /quartz.properties");
				e.printStackTrace();
			}
			if (props.containsKey("org.quartz.jobStore.tablePrefix")) {
				tablePrefix = props.getProperty("org.quartz.jobStore.tablePrefix");
				ToftLogger.debug("任务调度表前缀名：" + tablePrefix);
			} else {
				ToftLogger.debug("未配置任务调度表的前缀名");
			}
		}		
		return tablePrefix;
	}
}
