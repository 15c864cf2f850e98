package org.valdevan.word.poi;

import java.io.IOException;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.xmlbeans.XmlException;

/**
 *
 * @ClasssName PoiWordUtils.java<br>
 * <br>
 * @Description POI操作word文档
 * <br>
 */
public class PoiWordUtils {


    /**
     *
     * @Title getDocument2007
     * <br>
     * @Description 获取word文档内容
     * <br>
     * @Param path
     * <br>
     * @return
     */
    public static XWPFWordExtractor getDocument2007(String path) throws XmlException,OpenXML4JException,IOException{
        // openPackage reads OOXML packages only, such as .docx, not .doc. The returned extractor
        // keeps the package open.
        return new XWPFWordExtractor(POIXMLDocument.openPackage(path));
    }

    /**
     *
     * @Title getContent2007
     * <br>
     * @Description 获取文档文本
     * <br>
     * @Param extractor
     * <br>
     * @return
     */
    public static String getContent2007(XWPFWordExtractor extractor){

        // Returns the text of the whole document as one string.
        return extractor.getText();

    }

}
