/*
 * Servlet filter that sets the character encoding, works out the request path, and runs the
 * matching ToftAction for paths ToftMvcFactory reports as actions. First, generantContext fills
 * the per-thread ToftContext and ToftServletContext from the request. The finally block clears
 * those, along with the locale and data source, so a pooled thread starts its next request clean.
 * Other paths go down the chain unchanged.
 */
package com.altedex.core2.mvc;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.mvc.bean.ToftAction;
import com.altedex.core3.i18n.LocaleContext;
import com.altedex.core3.transaction.datasource.MultiDataSource;
import com.altedex.utils.ConvertUtils;
import com.altedex.utils.UrlCipherUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ToftFilter implements Filter {
	private String LOCAL_KEY = "local_key";

	private String encoding = "UTF-8";

	private boolean forceEncoding = false;

	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		try {
			if (encoding != null) {
				// The request encoding is set when forced or when the client sent none; the
				// response encoding is set only when forced.
				if (forceEncoding || httpRequest.getCharacterEncoding() == null) {
					httpRequest.setCharacterEncoding(encoding);
					if (forceEncoding) {
						httpResponse.setCharacterEncoding(encoding);
					}
				}
			}
			String path = getServletPath(httpRequest);
			if (ToftMvcFactory.isAction(path)) {
				try {
					String isOp = httpRequest.getParameter("isOp");
					// While the config reports shutdown, requests carrying isOp=1 fail with
					// TOFT_LOGIN_00013.
					if (ToftConfig.getConfig().isShutdown() && "1".equals(isOp)) {
						throw ToftException.ThrowToftException("TOFT_LOGIN_00013");
					}
					generantContext(httpRequest, httpResponse, path);
					// The action key is the path up to its last dot, so "/user/list.do" looks up
					// "/user/list".
					ToftAction action = (ToftAction) ToftMvcFactory.getAction(path.substring(0, path.lastIndexOf(".")));
					if (action == null) {
						// In struts mode an unknown action is passed on instead of failing. With
						// URL security on it is forwarded to the converted path; otherwise it goes
						// down the chain.
						if (ToftMvcFactory.getConfig().isStruts()) {
							if (urlSecurityFlag) {
								httpRequest.getRequestDispatcher(path).forward(httpRequest, httpResponse);
							} else {
								chain.doFilter(httpRequest, httpResponse);
							}
							return;
						} else {
							throw ToftException.ThrowFactoryException("TOFT_MVC_00004", new Object[] { path });
						}
					}
					// Creates the action object with its interceptor list before ToftMvcFactory
					// runs it.
					action.setO(ToftMvcFactory.CreateAction(action.getClazz(), action.getInterceptorList()));
					ToftMvcFactory.serviceAction(action);
				} catch (ToftException te) {
					// A ToftException becomes a ServletException carrying its converted message,
					// and the outer catch prints any exception and wraps it in a ServletException.
					throw new ServletException(te.convertMessage());
				} finally {
					ToftContext.setToftContext(null);
					ToftServletContext.setContext(null);
					LocaleContext.setLocalProvider(null);
					MultiDataSource.useDataSource(null);
				}
				return;
			} else {
				chain.doFilter(httpRequest, httpResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
	}

	private void generantContext(HttpServletRequest request, HttpServletResponse response, String path)
			throws ToftException {
		ToftContext context = new ToftContext();
		ToftServletContext servletContext = new ToftServletContext(response, request);
		if (request != null) {
			// The first converted parameter map becomes params and the whole list becomes the
			// param list. With no parameters both are set empty rather than left null.
			List params = ConvertUtils.convertSingleToArray(request.getParameterMap());
			if (params.size() > 0) {
				context.setParams((Map) params.get(0));
				context.setParamList(params);
			} else {
				context.setParams(new HashMap());
				context.setParamList(new ArrayList());
			}
		}
		context.addAttribute("SDC_CALL_PATH", path);
		// The locale comes from the session attribute named by LOCAL_KEY and is null when unset;
		// getSession creates a session if none exists.
		context.setLocal((String) request.getSession().getAttribute(LOCAL_KEY));
		ToftContext.setToftContext(context);
		ToftServletContext.setContext(servletContext);
	}

	private Map convertToMap(HttpServletRequest request) throws ToftException {
		ArrayList list = ConvertUtils.convertSingleToArray(request.getParameterMap());
		if (list.size() > 0) {
			return (HashMap) list.get(0);
		} else {
			return null;
		}
	}

	private static String getServletPath(HttpServletRequest request) throws ToftException {
		String path = request.getServletPath();

		// With URL security on, the servlet path goes through UrlCipherUtil.Decryption before it
		// is matched.
		if (urlSecurityFlag) {
			path = encryption(request, path);
		}
		if (path == null || "".equals(path)) {
			String uri = request.getRequestURI();
			int index =
					request.getContextPath().equals("") ? 0 : request.getContextPath().length();
			int pathend =
					request.getPathInfo() == null ? uri.length() : uri.lastIndexOf(request.getPathInfo())
							+ request.getPathInfo().length();
			// Keeps pathend from falling below index, which would make substring throw.
			if (index > pathend) {
				pathend = index;
			}
			return uri.substring(index, pathend);
		} else {
			return path;
		}

	}

	private static String encryption(HttpServletRequest request, String path) throws ToftException {
		String securityUrl = request.getParameter("SecurityUrl");
		// String concatenation turns a missing safeTime attribute into "null".
		String safeTime = request.getSession().getAttribute("safeTime") + "";
		String sendTime = UrlCipherUtil.getTime(path);
		// When no usable SecurityUrl parameter is sent and the time taken from the path matches
		// the session's safeTime, securityUrl is forced to "true".
		if ((securityUrl == null || "".equals(securityUrl) || "null".equals(securityUrl))
				&& sendTime.equals(safeTime)) {
			securityUrl = "true";
		}
		return UrlCipherUtil.Decryption(path, safeTime, securityUrl);
	}

	/**
	 * Static and copied into UrlCipherUtil by init, so the most recently initialised filter
	 * instance sets it for all.
	 */
	public static boolean urlSecurityFlag = false;

	public void init(FilterConfig config) throws ServletException {
		String param = config.getInitParameter("encoding");
		if (param != null && !"".equals(param)) {
			encoding = param;
		}
		param = config.getInitParameter("forceEncoding");
		if (param != null && !"".equals(param)) {
			// Any value other than "true" turns forcing off.
			forceEncoding = "true".equals(param);
		}

		param = config.getInitParameter("urlSecurity");

		if ("true".equals(param)) {
			urlSecurityFlag = true;
			UrlCipherUtil.urlSecurityFlag = true;
		} else {
			urlSecurityFlag = false;
			UrlCipherUtil.urlSecurityFlag = false;
		}
	}
}
