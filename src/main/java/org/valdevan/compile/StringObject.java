/*
 * Serves Java source text from memory as a compiler file object, so source can be compiled without
 * writing it to disk.
 */
package org.valdevan.compile;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * 内存中的java源码，交给CompileUtils编译
 */
public class StringObject extends SimpleJavaFileObject {

	private final String content;

	/**
	 * @param className 类的全名，如 com.example.Hello
	 * @param content java源码
	 */
	public StringObject(String className, String content) {
		super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.content = content;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		return content;
	}
}
