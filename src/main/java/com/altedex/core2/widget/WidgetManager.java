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

  private static List plugin = null;

  public static List getConfig() {
    if (plugin == null) {
      plugin = new ArrayList();
      getInstance();
    }
    return plugin;
  }

  private static void getInstance() {
    String pluginFile = "config/plugin/toft-plugin.xml";
    try {
      List files = ToftFileUtil.readFiles(pluginFile);
      for (int i = 0; i < files.size(); i++) {
        Plugins databases = Plugins.getInstance((InputStream) files.get(i));
        plugin.addAll(databases.getPlugins());
      }

      dependValid(plugin);

    } catch (Exception e) {
      ToftLogger.error("Toft配置文件[{}]读取失败，错误信息：{}", new Object[] { pluginFile, e.getMessage() });
      System.err.println("Toft配置文件" + pluginFile + "读取失败，错误信息：" + e.getMessage());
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
          if (new Double(usedPlugin.getVersion()).compareTo(new Double(depend.getVersion())) < 0) {
            ToftLogger.error("fail! need plugin version:" + depend.getVersion());
            return false;
          }
        }
      }
    }
    return true;
  }

  public static void main(String[] args) {
    getConfig();
  }

}
