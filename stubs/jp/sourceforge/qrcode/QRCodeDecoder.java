/*
 * Stand-in for the QRCodeDecoder class of the "qrcode" decoder jar (jp.sourceforge.qrcode), which
 * no Maven registry serves. It holds only the member that QRCodeEncoderUtil calls and hands the
 * decoding to ZXing (com.google.zxing:core).
 */
package jp.sourceforge.qrcode;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import jp.sourceforge.qrcode.data.QRCodeImage;

public class QRCodeDecoder {

	/**
	 * @return the bytes the QR code in the image holds
	 * @throws IllegalArgumentException when no QR code can be read
	 */
	public byte[] decode(QRCodeImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = image.getPixel(x, y);
			}
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// ISO-8859-1 maps each char back to the one byte it came from
		hints.put(DecodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(bitmap, hints).getText().getBytes(StandardCharsets.ISO_8859_1);
		} catch (ReaderException e) {
			throw new IllegalArgumentException("no QR code could be read", e);
		}
	}
}
