/*
 * Contract that supplies a Locale; LocaleContext hands out the current thread's instance.
 */
package com.altedex.core3.i18n;

import java.util.Locale;

public interface LocaleProvider {

	Locale getLocale();
}
