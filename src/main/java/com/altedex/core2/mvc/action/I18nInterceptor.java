/*
 * Before the wrapped call runs, checks the HTTP session for a language attribute under LOCAL_KEY.
 * If one is present, it installs a LocaleProvider in LocaleContext. Then it always proceeds with
 * the invocation.
 */
package com.altedex.core2.mvc.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.mvc.proxy.MethodFilterInterceptor;
import com.altedex.core2.mvc.proxy.ProxyInvocation;
import com.altedex.core3.i18n.LocaleContext;
import com.altedex.core3.i18n.LocaleProvider;
import com.altedex.core3.i18n.MessageProviderSupport;

import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class I18nInterceptor extends MethodFilterInterceptor {
	private Log logger = LogFactory.getLog(I18nInterceptor.class);
	public static String LOCAL_KEY="local_key";
	public Object doIntercept(final ProxyInvocation invocation)
			throws Throwable {
		try{
			//如果没有这个属性，那么就使用默认的LocaleProvider
			if(ToftContext.getToftContext().getRequest().getSession().getAttribute(LOCAL_KEY)!=null){
				// The provider reads the session attribute each time getLocale is called, not once
				// here. It passes the JVM default locale to localeFromString as the fallback.
				LocaleContext.setLocalProvider(new LocaleProvider(){
					public Locale getLocale() {
						String locale = ToftContext.getToftContext().getRequest().getSession().getAttribute(LOCAL_KEY).toString();
						Locale clientLocaleObj = MessageProviderSupport.localeFromString(locale, Locale.getDefault());
						if (logger.isDebugEnabled()) {
							logger.debug("use language:" + locale);
						}
						return clientLocaleObj;
					}
				});
			}
			}catch(Exception e){
				// Any failure while checking the session or installing the provider is only logged
				// as a warning, so the action still runs.
				if(logger.isWarnEnabled())logger.warn(e.getMessage());
			}
		return invocation.invoke();
	}

}
