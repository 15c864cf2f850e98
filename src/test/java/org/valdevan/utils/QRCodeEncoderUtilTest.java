package org.valdevan.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QRCodeEncoderUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void generatedCodeDecodesToText() {
		String png = new File(folder.getRoot(), "code.png").getAbsolutePath();
		QRCodeEncoderUtil.generateQRCode("二维码 https://www.sample-site.example/a?b=1", null, png);
		assertEquals("二维码 https://www.sample-site.example/a?b=1", QRCodeEncoderUtil.decoderQRCode(png));
	}

	@Test
	public void missingFileGivesEmptyText() {
		assertEquals("", QRCodeEncoderUtil.decoderQRCode(new File(folder.getRoot(), "none.png").getAbsolutePath()));
	}
}
