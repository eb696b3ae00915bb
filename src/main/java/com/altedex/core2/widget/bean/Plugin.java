/*
 * Holds one plugin's name, version, dependency list, base path and six lists of configuration file
 * paths, filled by Plugins from XML. The configuration add methods do not keep the Info object;
 * they store the string getPath() + "/config/" + the Info name. So path must be set before they
 * are called, otherwise the string starts with null. The constructor creates every list empty, so
 * the add methods work without any setter call.
 */
package com.altedex.core2.widget.bean;

import java.util.ArrayList;
import java.util.List;

public class Plugin {
  private String name;

  private String version;

  private List depends;

  private String path;

  private List actionConfigs;

  private List logConfigs;

  private List initConfigs;

  private List errorConfigs;

  private List ibatisConfigs;

  private List serviceConfigs;

  public List getServiceConfigs() {
    return serviceConfigs;
  }

  public void setServiceConfigs(List serviceConfigs) {
    this.serviceConfigs = serviceConfigs;
  }

  /**
   * Example: path plugins/demo and Info name svc.xml give plugins/demo/config/svc.xml.
   */
  public void addServiceConfig(Info info) {
    this.serviceConfigs.add(getPath() + "/config/" + info.getName());
  }

  public List getIbatisConfigs() {
    return ibatisConfigs;
  }

  public void setIbatisConfigs(List ibatisConfigs) {
    this.ibatisConfigs = ibatisConfigs;
  }

  public void addIbatisConfig(Info info) {
    this.ibatisConfigs.add(getPath() + "/config/" + info.getName());
  }

  public Plugin() {
    depends = new ArrayList();
    actionConfigs = new ArrayList();
    logConfigs = new ArrayList();
    initConfigs = new ArrayList();
    errorConfigs = new ArrayList();
    ibatisConfigs = new ArrayList();
    serviceConfigs = new ArrayList();
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public List getDepends() {
    return this.depends;
  }

  /**
   * The field takes the caller's list itself, so later addDepend calls write into that same list.
   */
  public void setDepends(List depends) {
    this.depends = depends;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public List getActionConfigs() {
    return actionConfigs;
  }

  public void setActionConfigs(List actionConfigs) {
    this.actionConfigs = actionConfigs;
  }

  public List getLogConfigs() {
    return logConfigs;
  }

  public void setLogConfigs(List logConfigs) {
    this.logConfigs = logConfigs;
  }

  public List getInitConfigs() {
    return initConfigs;
  }

  public void setInitConfigs(List initConfigs) {
    this.initConfigs = initConfigs;
  }

  public List getErrorConfigs() {
    return errorConfigs;
  }

  public void setErrorConfigs(List errorConfigs) {
    this.errorConfigs = errorConfigs;
  }

  /**
   * Stores the Depend object itself, unlike the configuration add methods.
   */
  public void addDepend(Depend depend) {
    this.depends.add(depend);
  }

  public void addActionConfig(Info info) {
    this.actionConfigs.add(getPath() + "/config/" + info.getName());
  }

  public void addLogConfig(Info info) {
    this.logConfigs.add(getPath() + "/config/" + info.getName());
  }

  public void addInitConfig(Info info) {
    this.initConfigs.add(getPath() + "/config/" + info.getName());
  }

  public void addErrorConfig(Info info) {
    this.errorConfigs.add(getPath() + "/config/" + info.getName());
  }

}
