/*
 * Carries the current thread's request state: user, locale string, parameters, extra attributes, a
 * database connection, the action's DataResult and the Action, Proxy, Service and Dao classes.
 * Lookups read params first and fall back to attributes.
 */
package com.altedex.core2;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ToftContext {

    public static void setToftContext(ToftContext toftContext) {
        localContext.set(toftContext);
    }

    public static ToftContext getToftContext() {
        return (ToftContext) ToftContext.localContext.get();
    }

    /**
     * Each thread sees only its own context; getToftContext returns null on a thread where
     * setToftContext was never called.
     */
    private static ThreadLocal localContext = new ThreadLocal();
    private String local = null;
    private UserInfo user = null;
    private Map params = null;
    private List paramList = null;
    private Map attributes = null;
    private Connection conn = null;
    public DataResult dataResult = new DataResult();
    public Class ActionClass = null;
    public Class ProxyClass = null;
    public Class ServiceClass = null;
    public Class DaoClass = null;

    public UserInfo getUserInfo() {
        return user;
    }

    public Connection getConn() {
        return conn;
    }

    /**
     * With no user, the accountSet parameter is used, and "1" is the default. For example, no user
     * and no accountSet gives "1". The cast expects a String value.
     */
    public String getAccountType() {
        if (getUserInfo() == null) {
            return getParam("accountSet") == null ? "1" : (String) getParam("accountSet");
        } else {
            return getUserInfo().getAccountType();
        }
    }

    public Map getAllParams() {
        return this.params;
    }

    public String getLocal() {
        return local;
    }

    public List getParamList() {
        return paramList;
    }

    public void setParamList(List paramList) {
        this.paramList = paramList;
    }

    /**
     * A key stored in params with a null value also falls through to attributes, so hasParam can
     * be true while getParam returns null.
     */
    public Object getParam(String key) {
        Object obj = null;
        if (params != null)
            obj = params.get(key);
        if (obj == null) {
            obj = getAttribute(key);
        }
        return obj;
    }

    public boolean hasParam(String key) {
        boolean have = false;
        if (this.params != null) {
            have = this.params.containsKey(key);
        }
        if (!have && this.attributes != null) {
            have = this.attributes.containsKey(key);
        }
        return have;
    }

    /**
     * Only replaces a value whose key already exists, checking params first; a key in neither map
     * is silently ignored, so new keys need addAttribute.
     */
    public void changeParam(String key, Object value) {
        if (this.params != null && this.params.containsKey(key)) {
            this.params.put(key, value);
        } else if (this.attributes != null && this.attributes.containsKey(key)) {
            this.attributes.put(key, value);
        }
    }

    public Map getAllAttribute() {
        return this.attributes;
    }

    public Object getAttribute(String key) {
        if (attributes != null && !attributes.isEmpty())
            return attributes.get(key);
        else
            return null;
    }

    public void setConn(Connection conn) {
        this.conn = conn;
    }

    public void setUserInfo(UserInfo user) {
        this.user = user;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    /**
     * The attributes map is created lazily here or in putAttributes, so getAllAttribute returns
     * null until one of them has run.
     */
    public void addAttribute(String key, Object value) {
        if (attributes == null)
            attributes = new HashMap();
        attributes.put(key, value);
    }

    public void putAttributes(Map values) {
        if (attributes == null)
            attributes = new HashMap();
        attributes.putAll(values);
    }

    /**
     * Request and response come from ToftServletContext, not from fields of this class.
     */
    public HttpServletResponse getResponse() {
        return ToftServletContext.getContext().getResponse();
    }

    public HttpServletRequest getRequest() {
        return ToftServletContext.getContext().getRequest();
    }

}
