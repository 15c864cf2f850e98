/*
 * Writes and reads QR code images. generateQRCode computes the module matrix with the Qrcode
 * library and draws each dark module as a 3×3 black square on a white canvas. It can overlay a
 * logo scaled into the centre, then saves the canvas as a PNG. decoderQRCode wraps a loaded
 * BufferedImage in the nested adapter so the decoder can read its pixels, and returns the decoded
 * UTF-8 text. Both methods print exceptions and do not rethrow them.
 */
package org.valdevan.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

import com.swetake.util.Qrcode;

import jp.sourceforge.qrcode.QRCodeDecoder;
import jp.sourceforge.qrcode.data.QRCodeImage;

/**
 * @Classname QRCodeEncoderUtil
 * @Description 二维码生成需要导入依赖包jar包
 */
public class QRCodeEncoderUtil {

    /**
     * 支持图片解析
     */
    private static class QRCodeDecoderImage implements QRCodeImage {
        /**
         * 图片
         */
        BufferedImage bufImg;

        /**
         * The decoder reads this image's size and pixels only through the three overrides below.
         */
        public QRCodeDecoderImage(BufferedImage image) {
            bufImg = image;

        }

        @Override
        public int getWidth() {
            return bufImg.getWidth();
        }

        @Override
        public int getHeight() {
            return bufImg.getHeight();
        }

        @Override
        public int getPixel(int i, int j) {
            // i is the x coordinate and j the y coordinate, matching getRGB's argument order.
            return bufImg.getRGB(i, j);
        }

    }

    /**
     * Description: <br>
     * 〈生成二维码〉
     *
     * @param content   存入二维码的信息
     * @param imgPath   图片位置
     * @param imagePath 生成的二维码存放的位置
     */
    public static void generateQRCode(String content, String imgPath, String imagePath) {
        Qrcode qrcodeHandler = new Qrcode();
        // 设置二维码排错率，可选L(7%)、M(15%)、Q(25%)、H(30%)，排错率越高可存储的信息越少，但对二维码清晰度的要求越小
        qrcodeHandler.setQrcodeErrorCorrect('M');
        // Byte mode encodes the UTF-8 bytes below as they are, so non-ASCII text survives.
        qrcodeHandler.setQrcodeEncodeMode('B');
        // 设置设置二维码尺寸，取值范围1-40，值越大尺寸越大，可存储的信息越大
        qrcodeHandler.setQrcodeVersion(7);
        byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
        try {
            // 收货企业
            BufferedImage bufImg = null;
            BufferedImage enterpriseImg = null;
            if (StringUtils.isBlank(imgPath)) {
                // Without a logo the canvas is 250×250; version 7 has 45 modules, so the code
                // spans 135 pixels from offset 2 and fits.
                bufImg = new BufferedImage(250, 250, BufferedImage.TYPE_INT_BGR);
            } else {
                enterpriseImg = ImageIO.read(new File(imgPath));
                // With a logo, the canvas takes the logo's own size, so a logo smaller than about
                // 137 pixels crops the code.
                bufImg = new BufferedImage(enterpriseImg.getWidth(), enterpriseImg.getHeight(), BufferedImage.TYPE_INT_BGR);
            }
            Graphics2D gs = bufImg.createGraphics();
            gs.setBackground(Color.WHITE);
            gs.clearRect(0, 0, bufImg.getWidth(), bufImg.getHeight());
            gs.setColor(Color.BLACK);
            int pixoff = 2;
            int codeSize = 0;
            // 输出内容
            if (contentBytes.length > 0 && contentBytes.length < 120) {
                // Reached only for 1 to 119 bytes; otherwise nothing is drawn and codeSize stays
                // 0, so any logo below is drawn with zero size.
                boolean[][] codeOut = qrcodeHandler.calQrcode(contentBytes);
                // Each module is 3 pixels wide; for version 7 codeSize is 45 × 3 = 135.
                codeSize = codeOut.length * 3;
                for (int i = 0; i < codeOut.length; i++) {
                    for (int j = 0; j < codeOut.length; j++) {
                        // codeOut is indexed [column][row], so j is x and i is y, each shifted by
                        // the 2-pixel margin.
                        if (codeOut[j][i]) {
                            gs.fillRect(j * 3 + pixoff, i * 3 + pixoff, 3, 3);
                        }
                    }
                }
            }
            // 合并生成二维码和企业图片：图片缩成二维码的五分之一，画在二维码中央
            if (StringUtils.isNotBlank(imgPath)) {
                // Example: with codeSize 135 the logo is drawn 27×27 at x = y = 2 + 54 = 56,
                // covering the middle fifth of the code.
                gs.drawImage(enterpriseImg, pixoff + codeSize * 2 / 5, pixoff + codeSize * 2 / 5, codeSize / 5, codeSize / 5, null);
            }
            gs.dispose();
            bufImg.flush();
            ImageIO.write(bufImg, "png", new File(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file does not exist or reading it throws IOException.
     */
    public static String decoderQRCode(String imgPath) {
        // 二维码图片中包括的信息
        String decodContent = "";
        // 构造一个二维码解码器
        QRCodeDecoder decoder = new QRCodeDecoder();
        File imageFile = new File(imgPath);
        if (imageFile.exists()) {
            BufferedImage bufImg;
            try {
                bufImg = ImageIO.read(imageFile);
                decodContent = new String(decoder.decode(new QRCodeDecoderImage(bufImg)), "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return decodContent;
    }


    @Test
    public void test() {
        // Writes a sample code with a logo overlaid; both paths must exist on the machine running
        // the test.
        this.generateQRCode("www.sample-site.example", "D:\\temp\\photo2.jpg", "D:\\temp\\test.png");
    }

}
