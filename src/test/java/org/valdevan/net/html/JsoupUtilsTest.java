/*
 * Checks that cleaning keeps b tags, reduces a link to its text and drops the script entirely.
 */
package org.valdevan.net.html;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsoupUtilsTest {

	@Test
	public void keepsSimpleTextOnly() {
		String html = "<p>Hello <b>bold</b> <a href=\"http://site.example/\">link</a></p><script>alert(1)</script>";
		assertEquals("Hello <b>bold</b> link", JsoupUtils.cleanHtmlToSimpleText(html));
	}
}
