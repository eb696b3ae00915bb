/*
 * Keeps a LocaleProvider for each thread and falls back to a shared provider that returns the JVM
 * default locale.
 */
package com.altedex.core3.i18n;

import java.util.Locale;

/**
 * 线程内的语言环境，未设置时使用系统缺省语言
 */
public class LocaleContext {

	private static final ThreadLocal providers = new ThreadLocal();

	private static final LocaleProvider DEFAULT_PROVIDER = new LocaleProvider() {
		public Locale getLocale() {
			// The default is read on every call, so a later change to the JVM default locale takes
			// effect.
			return Locale.getDefault();
		}
	};

	public static void setLocalProvider(LocaleProvider provider) {
		// Setting null restores the default provider for this thread.
		providers.set(provider);
	}

	public static LocaleProvider getLocaleProvider() {
		LocaleProvider provider = (LocaleProvider) providers.get();
		return provider == null ? DEFAULT_PROVIDER : provider;
	}
}
