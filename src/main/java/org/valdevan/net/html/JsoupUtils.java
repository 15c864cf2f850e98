package org.valdevan.net.html;

public class JsoupUtils {
	@SuppressWarnings("unused")
	public static String cleanHtmlToSimpleText(String html) {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tJsoup cannot be resolved\n"
				+ "\tWhitelist cannot be resolved\n");
    }
}
