/*
 * Writes a two-paragraph docx with Apache POI into a temporary folder, opens it through
 * getDocument2007 and checks that getContent2007 returns the text of both paragraphs, including
 * the Chinese.
 */
package org.valdevan.word.poi;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoiWordUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTextOfDocx() throws Exception {
		File docx = new File(folder.getRoot(), "a.docx");
		// Both resources are closed before the file is read, so it is complete on disk.
		try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
			document.createParagraph().createRun().setText("第一段 first");
			document.createParagraph().createRun().setText("second");
			document.write(out);
		}
		XWPFWordExtractor extractor = PoiWordUtils.getDocument2007(docx.getAbsolutePath());
		String text = PoiWordUtils.getContent2007(extractor);
		// The extractor is handed to the caller, so the test closes it itself.
		extractor.close();
		assertTrue(text, text.contains("第一段 first"));
		assertTrue(text, text.contains("second"));
	}
}
