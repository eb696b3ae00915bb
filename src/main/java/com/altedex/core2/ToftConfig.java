/*
 * Builds the framework's settings from the classpath XML resource config/toft/Toft-config.xml
 * using Commons Digester, and keeps one cached copy. getConfig calls getXmlInstance, which
 * registers the parse rules in digesterMap, opens readers through getFileReaders, parses each one
 * into a ToftConfig and merges later results into the first with addAll. If anything fails, the
 * error is logged and an instance holding only the field defaults is returned. The injected
 * SdcDataSource is held in a static field, so every instance shares it, and getDataSource copies
 * its type and id into a new ToftDataSource.
 */
package com.altedex.core2;

import com.altedex.core2.dao.database.ToftDataSource;
import com.altedex.core2.dao.tablemap.XmlDesc;
import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.transaction.datasource.DefaultDataSource;
import com.altedex.core3.transaction.datasource.JndiDataSource;
import com.altedex.core3.transaction.datasource.MultiDataSource;
import com.altedex.core3.transaction.datasource.SdcDataSource;
import com.altedex.utils.PropertiesUtils;
import com.altedex.utils.ToftLogger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: ToftConfig
 * </p>
 * 
 */
@Component
public class ToftConfig {

    // 原始的dataSource，在启动时注入
    private static SdcDataSource datasource;
    
    /**
     * Reads the static field, so any instance, including ones Digester creates, returns the same
     * injected data source.
     */
    public SdcDataSource getDatasource() {
        return datasource;
    }
    /**
     * The container calls this on its own component instance, but the value is stored statically,
     * so it becomes visible to configs parsed later by getConfig.
     */
    @Inject
    public void setDatasource(SdcDataSource datasource) {
        ToftConfig.datasource = datasource;
    }

    protected final Log logger = LogFactory.getLog(getClass());
    /**
     * Cache used by getConfig; it stays null until the first call.
     */
    private static ToftConfig instance = null;

    // 获取配置文件信息
    public static ToftConfig getConfig() {
        
        // When the cached config has debug set, the XML is parsed again on every call so edits
        // take effect. After a failed parse the fallback has debug false, so caching starts again.
        if (instance == null || instance.isDebug()) {
            instance = getXmlInstance();
        }
        return instance;
    }
    /**
     * Filled by addInitParam, one entry per initParam element; a later element with the same key
     * replaces the earlier value.
     */
    private Map initParam = new HashMap();
    // 调试模式
    private boolean debug = false;

    // 是否启用Struts框架
    private boolean struts = false;

    // 程序是否处于停机状态
    private boolean shutdown = false;
    
    // 配置文件-单用户实例
    private boolean singleUserInstance = false;

    // 配置文件-表格工厂文件名
    private String tablePoolFileName = "config/toft/Toft-TablePool.xml";

    // 配置文件-工厂参数初始化池
    private String initPoolFileName = "config/toft/Toft-InitPool.xml";

    // 配置文件-日志管理类
    private String actionLogConfigFileName = "config/toft/Toft-ActionLog-config";

    // 配置文件-参数格式化类
    private String paramFormatSupportFileName = "config/toft/ParamFormatSupport";

    // 配置文件-序列号验证类
    private String checkSerialClass = "";

    // 配置文件-Session帮助类
    private String servletConfigClass = "";

    // 配置文件-Action配置文件（toft.xml）
    private String actionConfigFileName = "Action-Config";
    
    // 配置文件-验证码验证器

    private String authenticatorClass = "";



    /**
     * Only struts and initParam are merged: struts ends up true if either side is true, and the
     * other config's parameters overwrite entries with the same key. All other fields keep this
     * instance's values.
     */
    public void addAll(ToftConfig toftConfig) {
        if (!this.struts) {
            this.struts = toftConfig.struts;
        }

        // 添加初始化参数
        initParam.putAll(toftConfig.initParam);
    }

    /**
     * Digester's SetNext rule calls this once for each parsed toft-config/initParam element; a
     * null desc is ignored.
     */
    public void addInitParam(XmlDesc desc) {
        if (desc != null) {
            initParam.put(desc.getKey(), desc.getValue());
        }
    }

 

    /**
     * dataSourceName is used only for a MultiDataSource. If the injected source is null or none of
     * the three handled types, the returned object has no type or id set.
     */
    public ToftDataSource getDataSource(String dataSourceName) {
        ToftDataSource dataSource = new ToftDataSource();
        
         if(datasource instanceof DefaultDataSource){
            DefaultDataSource defaultDataSource = (DefaultDataSource) datasource;
            dataSource.setDatabaseType(defaultDataSource.getType());// 数据库类型
            dataSource.setId(defaultDataSource.getId());
         } else if (datasource instanceof MultiDataSource) {
            // The name is looked up in the multi source's map; an unknown name gives null here,
            // and the next line then throws NullPointerException.
            SdcDataSource curSdcDataSource = (SdcDataSource) ((MultiDataSource) datasource).getDataSources().get(dataSourceName);
            dataSource.setDatabaseType(curSdcDataSource.getType());// 数据库类型
            dataSource.setId(curSdcDataSource.getId());
        } else if (datasource instanceof JndiDataSource) {
            JndiDataSource jndiDataSource = (JndiDataSource) datasource;
            dataSource.setDatabaseType(jndiDataSource.getType());// 数据库类型
            dataSource.setId(jndiDataSource.getId());
        }
        return dataSource;
    }

    /**
     * Returns null when the key was never set.
     */
    public String getInitParam(String key) {
        return (String) this.initParam.get(key);
    }

    public void setActionLogConfigFileName(String actionLogConfigFileName) {
        this.actionLogConfigFileName = actionLogConfigFileName;
    }

    public void setParamFormatSupportFileName(String paramFormatSupportFileName) {
        this.paramFormatSupportFileName = paramFormatSupportFileName;
    }

    public void setTablePoolFileName(String tablePoolFileName) {
        this.tablePoolFileName = tablePoolFileName;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getInitPoolFileName() {
        return initPoolFileName;
    }

    public void setInitPoolFileName(String initPoolFileName) {
        this.initPoolFileName = initPoolFileName;
    }

    public void setSingleUserInstance(boolean singleUserInstance) {
        this.singleUserInstance = singleUserInstance;
    }

    public void setCheckSerialClass(String checkSerialClass) {
        this.checkSerialClass = checkSerialClass;
    }

    public void setServletConfigClass(String servletSessionClass) {
        this.servletConfigClass = servletSessionClass;
    }

    public String getActionLogConfigFileName() {
        return actionLogConfigFileName;
    }

    public String getParamFormatSupportFileName() {
        return paramFormatSupportFileName;
    }

    public String getTablePoolFileName() {
        return tablePoolFileName;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSingleUserInstance() {
        return singleUserInstance;
    }

    public String getCheckSerialClass() {
        return checkSerialClass;
    }

    public String getServletConfigClass() {
        return servletConfigClass;
    }

    public String getAuthenticatorClass() {
        return authenticatorClass;
    }

    public void setAuthenticatorClass(String authenticatorClass) {
        this.authenticatorClass = authenticatorClass;
    }


    /**
     * Each call creates its own Digester and rule set, so repeated calls in debug mode do not
     * share parser state.
     */
    private static ToftConfig getXmlInstance() {
        String configFileName = "config/toft/Toft-config.xml";
        try {
            Digester digester = new Digester();
            // Validation is off, so the XML is parsed without checking it against a DTD or schema.
            digester.setValidating(false);
            digesterMap(digester);
            List readers = getFileReaders(configFileName, "utf-8");
            ToftConfig toftConfig = null;
            for (int i = 0; i < readers.size(); i++) {
                Reader reader = (Reader) readers.get(i);
                ToftConfig subConfig;
                try {
                    subConfig = (ToftConfig) digester.parse(reader);
                } finally {
                    reader.close();
                }
                // The first parsed file becomes the base config, and any further ones are merged
                // into it.
                if (toftConfig == null) {
                    toftConfig = subConfig;
                } else {
                    toftConfig.addAll(subConfig);
                }
            }
            return toftConfig;
        } catch (Exception e) {
            ToftLogger.error("Toft配置文件[{}]读取失败，错误信息：{}", new Object[] { configFileName, e.getMessage() });
            System.err.println("Toft配置文件" + configFileName + "读取失败，错误信息：" + e.getMessage());
        }
        // Reached only after a failure; the result has every field at its declared default and an
        // empty initParam.
        return new ToftConfig();
    }

    /**
     * Resolves the path through the class loader and returns a list holding exactly one reader. A
     * missing resource gives a null URL, so openStream throws NullPointerException, which
     * getXmlInstance catches.
     */
    private static List getFileReaders(String filePath, String encoding) throws IOException {
        List list = new ArrayList();

        // 读取当前配置文件
        URL configURL = ToftConfig.class.getClassLoader().getResource(filePath);
        list.add(new BufferedReader(new InputStreamReader(configURL.openStream(), encoding)));

        return list;
    }

    private static java.io.Reader getFileReader(String filePath, String encoding) throws FileNotFoundException,
            UnsupportedEncodingException {
        InputStream inputStream = PropertiesUtils.readFile(filePath, ToftConfig.class);

        return new BufferedReader(new InputStreamReader(inputStream, encoding));
    }

    /**
     * The root element creates the ToftConfig and its attributes are copied onto matching
     * properties. Each listed child element's text goes through the named setter, so the text of
     * toft-config/file-config/tablePoolFileName replaces the default table pool path.
     */
    private static void digesterMap(Digester digester) {
        digester.addObjectCreate("toft-config", ToftConfig.class);
        digester.addSetProperties("toft-config");
        digester.addBeanPropertySetter("toft-config/debug", "debug");
        digester.addBeanPropertySetter("toft-config/struts", "struts");
        
        digester.addBeanPropertySetter("toft-config/singleUserInstance", "singleUserInstance");
        digester.addBeanPropertySetter("toft-config/file-config/tablePoolFileName", "tablePoolFileName");
        digester.addBeanPropertySetter("toft-config/file-config/initPoolFileName", "initPoolFileName");
        digester.addBeanPropertySetter("toft-config/file-config/actionLogConfigFileName", "actionLogConfigFileName");
        digester.addBeanPropertySetter("toft-config/file-config/paramFormatSupportFileName", "paramFormatSupportFileName");
        digester.addBeanPropertySetter("toft-config/file-config/actionConfigFileName", "actionConfigFileName");
        digester.addBeanPropertySetter("toft-config/class-config/checkSerialClass", "checkSerialClass");
        digester.addBeanPropertySetter("toft-config/class-config/servletConfigClass", "servletConfigClass");

        // For each initParam element an XmlDesc is created, its attributes are copied onto
        // matching properties, and it is then passed to addInitParam on the enclosing ToftConfig.
        digester.addObjectCreate("toft-config/initParam", XmlDesc.class);
        digester.addSetProperties("toft-config/initParam");
        digester.addSetNext("toft-config/initParam", "addInitParam");
    }

    public String getActionConfigFileName() {
        return actionConfigFileName;
    }

    public void setActionConfigFileName(String actionConfigFileName) {
        this.actionConfigFileName = actionConfigFileName;
    }

    public boolean isStruts() {
        return struts;
    }

    public void setStruts(boolean struts) {
        this.struts = struts;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }

}
