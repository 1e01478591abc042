/*
 * Opens prefix + name, joined with no separator, as a stream from this class's class loader; the
 * result is null if no such resource exists.
 */
package jp.co.a.a.a.resources;

import java.io.InputStream;

public class ResourceUtil {
	public static InputStream openResource(String name, String prefix) {
		ClassLoader loader = ResourceUtil.class.getClassLoader();
		return loader.getResourceAsStream(prefix + name);
	}
}
