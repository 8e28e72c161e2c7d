package com.evvavo.util;

import java.io.IOException;
import java.io.InputStream;

public class Resources {
	/**
	 * Opens a resource that lies beside the given class.
	 */
	public static InputStream getResourceAsStream(Class<?> clz, String name) throws IOException {
		// The name is relative to the class's package unless it begins with "/".
		InputStream in = clz.getResourceAsStream(name);
		if (in == null)
			throw new IOException("resource not found: " + name + " beside " + clz.getName());
		return in;
	}
}
