/*
 * Stand-in for the Qrcode class of the "qrcode" encoder jar (com.swetake.util), which no Maven
 * registry serves. It holds only the members that QRCodeEncoderUtil calls and hands the encoding
 * to ZXing (com.google.zxing:core).
 */
package com.swetake.util;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

public class Qrcode {

	private ErrorCorrectionLevel errorCorrect = ErrorCorrectionLevel.M;

	private int version;

	/**
	 * @param ecc 'L', 'M', 'Q' or 'H'
	 */
	public void setQrcodeErrorCorrect(char ecc) {
		errorCorrect = ErrorCorrectionLevel.valueOf(String.valueOf(ecc));
	}

	/**
	 * ZXing chooses the smallest mode ('N', 'A' or 'B') that holds the bytes; every mode gives the
	 * same bytes back when decoded, so the requested mode is not needed.
	 */
	public void setQrcodeEncodeMode(char mode) {
	}

	/**
	 * @param version 1-40; 0 lets ZXing pick the smallest version that holds the data
	 */
	public void setQrcodeVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the module matrix, indexed [x][y], true for a dark module
	 */
	public boolean[][] calQrcode(byte[] data) {
		// The encode mode plays no part here, unlike swetake's Qrcode, which encodes in the mode
		// given.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// ISO-8859-1 maps each byte to one char, so the bytes are stored unchanged
		hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
		if (version > 0) {
			hints.put(EncodeHintType.QR_VERSION, version);
		}
		try {
			ByteMatrix matrix = Encoder.encode(new String(data, StandardCharsets.ISO_8859_1), errorCorrect, hints)
					.getMatrix();
			boolean[][] modules = new boolean[matrix.getWidth()][matrix.getHeight()];
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					modules[x][y] = matrix.get(x, y) == 1;
				}
			}
			return modules;
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
