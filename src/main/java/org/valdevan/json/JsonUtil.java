package org.valdevan.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtil {
	private JsonUtil() {}
	
	/**
	 * 将json字符串转换为json对象
	 * 
	 * @param jsonStr json字符串
	 * @param clazz 要转换的对象类
	 * @return 
	 */
	public static <T> T jsonToObject(String jsonStr, Class<T> clazz) {
		return JSON.parseObject(jsonStr, clazz);
	}
	
	/**
	 * 将对象转换为JSon字符串
	 * 
	 * @param object
	 * @return
	 */
	public static String objectToJson(Object object) {
		return JSON.toJSONString(object);
	}
	
	/**
	 * 转成list T对象；传入 要解析的父类节点，子节点的类型
	 * 
	 * @param jsonString
	 * @param nodeName 父节点
	 * @param itemClass 子节点的类型(可以为对象)
	 * @return
	 */
	public static <T> List<T> stringToList(String jsonString, String nodeName, Class<T> itemClass) {
		// The input must be a JSON object at the top level, not an array.
		JSONObject jsonObject = JSON.parseObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray(nodeName);// 获得object中的指定区域data下的集合
		// The array is written back to text and parsed again so each element binds to itemClass.
		return JSON.parseArray(jsonArray.toJSONString(), itemClass);
	}
	
	/**
	 * 转成T对象(对象中可以含有集合)；传入需要的节点，节点的类型
	 * 
	 * @param jsonString
	 * @param nodeName 父节点
	 * @param itemClass 子节点的类型(可以为对象)
	 * @return
	 */
	public static <T> T stringToEntity(String jsonString, String nodeName, Class<T> itemClass) {
		JSONObject jsonObject = JSON.parseObject(jsonString);
		// The node must be a JSON object; it is turned back into text and parsed as itemClass.
		String jsonStr = jsonObject.getJSONObject(nodeName).toJSONString();// 获得object中的指定区域（指定节点）
		return JSON.parseObject(jsonStr, itemClass);
	}
}
