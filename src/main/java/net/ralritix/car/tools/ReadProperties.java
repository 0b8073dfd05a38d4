/*
 * Loads a properties file from the classpath and returns one key's value.
 */
package net.ralritix.car.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径上的配置文件
 */
public class ReadProperties {

	/** 文件或键不存在时为 null */
	public static String getProperty(String key, String fileName) {
		Properties properties = new Properties();
		// The resource is looked up through the class loader, so fileName is relative to the
		// classpath root.
		InputStream in = ReadProperties.class.getClassLoader().getResourceAsStream(fileName);
		if (in == null) {
			return null;
		}
		try {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a load that succeeded; a missing key gives null.
		return properties.getProperty(key);
	}
}
