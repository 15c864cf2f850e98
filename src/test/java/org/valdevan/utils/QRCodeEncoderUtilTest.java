/*
 * Encodes text into a PNG in a temporary folder with QRCodeEncoderUtil and decodes it back, both
 * with non-ASCII text and with a logo drawn over the code, and checks that a file that does not
 * exist decodes to an empty string.
 */
package org.valdevan.utils;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QRCodeEncoderUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void generatedCodeDecodesToText() {
		String png = new File(folder.getRoot(), "code.png").getAbsolutePath();
		// A null logo path produces a code with no logo.
		QRCodeEncoderUtil.generateQRCode("二维码 https://www.sample-site.example/a?b=1", null, png);
		assertEquals("二维码 https://www.sample-site.example/a?b=1", QRCodeEncoderUtil.decoderQRCode(png));
	}

	@Test
	public void logoIsDrawnInsideTheCode() throws Exception {
		// A solid red logo makes the pixels it covers easy to recognise in the output.
		BufferedImage logo = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = logo.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		File logoFile = folder.newFile("logo.png");
		ImageIO.write(logo, "png", logoFile);
		String png = new File(folder.getRoot(), "code.png").getAbsolutePath();
		QRCodeEncoderUtil.generateQRCode("https://www.sample-site.example/a?b=1", logoFile.getAbsolutePath(), png);
		// The code must still decode with its centre covered by the logo.
		assertEquals("https://www.sample-site.example/a?b=1", QRCodeEncoderUtil.decoderQRCode(png));
		BufferedImage code = ImageIO.read(new File(png));
		// The pixel at (70, 70) must be exactly the logo's red, showing the logo was drawn over
		// the modules at that point.
		assertEquals(Color.RED.getRGB(), code.getRGB(70, 70));
	}

	@Test
	public void missingFileGivesEmptyText() {
		assertEquals("", QRCodeEncoderUtil.decoderQRCode(new File(folder.getRoot(), "none.png").getAbsolutePath()));
	}
}
