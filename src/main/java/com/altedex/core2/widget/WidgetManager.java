/*
 * Loads plugin definitions from every stream that ToftFileUtil.readFiles returns for one
 * configuration path, parses each one through Plugins, and collects all plugins into one static
 * list. getConfig is the entry point: it loads on first use under the class lock, then runs
 * dependValid over the merged list, so a plugin may depend on one defined in another file. A parse
 * error, a missing dependency or a dependency version that is too low discards the whole list, and
 * the next call tries again.
 */
package com.altedex.core2.widget;

import com.altedex.core2.widget.bean.Depend;
import com.altedex.core2.widget.bean.Plugin;
import com.altedex.core2.widget.bean.Plugins;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.file.ToftFileUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控件配置管理类，负责读取控件配置文件，并检查依赖关系是否符合
 * 
 */
public class WidgetManager {

  /**
   * Cached plugin list; null means it is not loaded yet or the last load failed.
   */
  private static List plugin = null;

  public static synchronized List getConfig() {
    // The empty list must be in place before getInstance runs because getInstance adds to it
    // directly; getInstance sets it back to null on any failure.
    if (plugin == null) {
      plugin = new ArrayList();
      getInstance();
    }
    // 读取失败时不缓存，下次重新读取
    return plugin == null ? new ArrayList() : plugin;
  }

  private static void getInstance() {
    String pluginFile = "config/plugin/toft-plugin.xml";
    try {
      // Each element is cast to InputStream and closed in the finally block whether or not parsing
      // succeeds.
      List files = ToftFileUtil.readFiles(pluginFile);
      for (int i = 0; i < files.size(); i++) {
        InputStream in = (InputStream) files.get(i);
        try {
          Plugins plugins = Plugins.getInstance(in);
          plugin.addAll(plugins.getPlugins());
        } finally {
          in.close();
        }
      }

      if (!dependValid(plugin)) {
        throw new Exception("控件依赖检查失败");
      }

    } catch (Exception e) {
      ToftLogger.error("Toft配置文件[{}]读取失败，错误信息：{}", new Object[] { pluginFile, e.getMessage() });
      System.err.println("Toft配置文件" + pluginFile + "读取失败，错误信息：" + e.getMessage());
      plugin = null;
    }
  }

  /**
   * 检查控件依赖是否符合 控件名称+版本号
   * 
   * @param plugins List
   */
  static boolean dependValid(List plugins) {
    Map pluginMap = new HashMap();
    for (int i = 0; i < plugins.size(); i++) {
      Plugin plugin = (Plugin) plugins.get(i);
      ToftLogger.debug("loading plugin:" + plugin.getName() + ", version:" + plugin.getVersion());
      // With duplicate names, the later plugin in list order replaces the earlier one in the map,
      // so dependencies are checked against the last definition.
      pluginMap.put(plugin.getName(), plugin);
    }
    for (int i = 0; i < plugins.size(); i++) {
      Plugin plugin = (Plugin) plugins.get(i);
      List depends = plugin.getDepends();
      ToftLogger.debug("checking plugin dependence :" + plugin.getName() + ", version:" + plugin.getVersion());
      for (int j = 0; j < depends.size(); j++) {
        Depend depend = (Depend) depends.get(j);

        ToftLogger.debug("depend :" + depend.getName() + ", version:" + depend.getVersion());

        if (pluginMap.get(depend.getName()) == null) {
          ToftLogger.error("fail! need plugin :" + depend.getName());
          return false;
        } else {
          Plugin usedPlugin = (Plugin) pluginMap.get(depend.getName());
          // A dependency fails only when the loaded version is lower; for example, loaded 1.2
          // meets a need for 1.1.
          if (compareVersion(usedPlugin.getVersion(), depend.getVersion()) < 0) {
            ToftLogger.error("fail! need plugin version:" + depend.getVersion());
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * 按点分隔的各段数字比较版本号，缺少的段或版本号为0
   */
  private static int compareVersion(String version1, String version2) {
    // Segments compare as numbers, so 1.10 is above 1.9 and 1 equals 1.0; a null version counts as
    // all zeros, and a non-numeric segment throws NumberFormatException.
    String[] v1 = version1 == null ? new String[0] : version1.split("\\.");
    String[] v2 = version2 == null ? new String[0] : version2.split("\\.");
    for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
      long n1 = i < v1.length ? Long.parseLong(v1[i].trim()) : 0;
      long n2 = i < v2.length ? Long.parseLong(v2[i].trim()) : 0;
      if (n1 != n2) {
        return n1 < n2 ? -1 : 1;
      }
    }
    return 0;
  }

  public static void main(String[] args) {
    getConfig();
  }

}
