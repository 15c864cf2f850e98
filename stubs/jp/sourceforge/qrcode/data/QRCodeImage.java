/*
 * Stand-in for the QRCodeImage interface of the "qrcode" decoder jar (jp.sourceforge.qrcode),
 * which no Maven registry serves: the image that QRCodeDecoder reads.
 */
package jp.sourceforge.qrcode.data;

public interface QRCodeImage {

	int getWidth();

	int getHeight();

	/**
	 * @return the pixel at (x, y) as ARGB
	 */
	int getPixel(int x, int y);
}
