/*
 * Compiles one in-memory Java source object with the JDK's system compiler and reports whether
 * compilation succeeded. When a directory is given, class files are written there; otherwise the
 * compiler's default output location is used. The file manager is closed after the compile task
 * has run.
 */
package org.valdevan.compile;

import java.io.IOException;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.lang.StringUtils;

public class CompileUtils {

	private CompileUtils() {

	}

	/**
	 * java动态编译工具类<br>
	 * 		编译StringObject中的java源码，生成的class文件存放到指定的目录下。
	 * 		@param stringObject 待编译的java源码
	 * 		@param location class文件输出目录，为空时使用编译器默认位置
	 * 		@return 编译成功返回true，反之编译失败
	 */
	public static boolean compileStringJava(StringObject stringObject, String location) 
	{
		// 获取系统Java编译器
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// 标准文件管理器
		StandardJavaFileManager manager = compiler.getStandardFileManager(null, null, null);
		// The StringObject is used directly as the single compilation unit, so it must implement
		// JavaFileObject.
		JavaFileObject file = stringObject;
		// 编译选项，"-d"指定class文件输出目录
		Iterable<String> options = null;
		// 若location不为空
		if (StringUtils.isNotBlank(location)) {
			// With a blank or null location, options stays null and the compiler falls back to its
			// defaults.
			options = Arrays.asList("-d", location);
		}
		// 代编译的信息
		Iterable<? extends JavaFileObject> files = Arrays.asList(file);
		// 创建编译任务：输出写到System.err，不处理诊断信息，不指定注解处理的类
		JavaCompiler.CompilationTask t = compiler.getTask(null, manager, null, options, null, files);
		// 执行编译，返回true说明编译成功
		Boolean result = t.call();
		// Closing happens after call(), and a failure to close is only printed, so it never
		// changes the returned result.
		try {
			manager.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Unboxes the task's Boolean, which is true only when compilation finished without errors.
		return result;
	}

}
