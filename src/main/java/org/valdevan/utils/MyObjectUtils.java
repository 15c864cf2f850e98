package org.valdevan.utils;

/**
 * <p>
 * ClassName: MyObjectUtils
 * </p>
 * <p/>
 * <p>
 * Object 扩展工具.
 * </p>
 */
public class MyObjectUtils {

    /**
     * <p>  将控对象转换成字符串.</p>
     *
     * @param obj
     * @return
     */
    public static String toString(Object obj) {

        // A null argument gives "" instead of "null" or an exception.
        return obj == null ? "" : obj.toString();
    }
}
