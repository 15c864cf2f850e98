package org.valdevan.xml.xstream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.Dom4JDriver;

/**
 *
 * @ClasssName XStreamUtils.java<br>
 * <br>
 * @Description XStream 单例访问类
 * <br>
 *
 */
public class XStreamUtils {

    private XStreamUtils() {

    }

    /**
     * Built when the class loads.
     */
    private static XStreamUtils X_STREAM_UTILS = new XStreamUtils();

    /**
     * One XStream instance shared by all callers. A configuration change made by any caller
     * affects every caller.
     */
    private static XStream xStream = new XStream(new Dom4JDriver());

    static {

         // Runs after xStream is assigned, because the field is declared above this block.
         xStream.autodetectAnnotations(true);
         
    }
    /**
     * 单例模式对外访问类
     * @Title getStreamUtils
     * <br>
     * @return
     */
    public static XStreamUtils getStreamUtils(){
        return X_STREAM_UTILS;

    }
    /**
     * 获取xstream 实例
     * @Title getXStream
     * <br>
     * @return
     */
    public XStream getXStream(){
        return xStream;
    }

}
