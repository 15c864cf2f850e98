/*
 * Spring bean that, when constructed, merges every initParam.properties file found on the
 * classpath into a map of String values that other beans read through getConstantMap.
 */
package com.alqsoft.init;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Component;

/**
 * 系统参数：启动时从 initParam.properties 读取（如netty注册的有效时间，单位秒）
 */
@Component
public class InitParam {

	private final Map<String, Object> constantMap = new HashMap<String, Object>();

	public InitParam() throws IOException {
		Properties properties = PropertiesLoaderUtils.loadAllProperties("initParam.properties");
		for (String name : properties.stringPropertyNames()) {
			constantMap.put(name, properties.getProperty(name));
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Object> getConstantMap() {
		return constantMap;
	}
}
