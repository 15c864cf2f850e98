/*
 * Strips HTML down to Jsoup's simple-text whitelist, dropping tags and attributes that the
 * whitelist does not allow.
 */
package org.valdevan.net.html;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class JsoupUtils {
	@SuppressWarnings("unused")
	public static String cleanHtmlToSimpleText(String html) {
		return Jsoup.clean(html, Whitelist.simpleText());
    }
}
