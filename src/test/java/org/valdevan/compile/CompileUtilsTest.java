/*
 * Checks that CompileUtils.compileStringJava compiles in-memory source into a given folder and
 * reports failure as false.
 */
package org.valdevan.compile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompileUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void compilesSourceIntoFolder() throws Exception {
		String out = folder.getRoot().getAbsolutePath();
		StringObject source = new StringObject("demo.Hello", "package demo; public class Hello { int one() { return 1; } }");
		assertTrue(CompileUtils.compileStringJava(source, out));
		// Output follows the package, so demo.Hello lands at demo/Hello.class under out.
		assertTrue(new File(out, "demo/Hello.class").isFile());
	}

	@Test
	public void brokenSourceGivesFalse() throws Exception {
		// A bare return in a method returning int is a compile error.
		StringObject source = new StringObject("demo.Broken", "package demo; public class Broken { int one() { return; } }");
		assertFalse(CompileUtils.compileStringJava(source, folder.getRoot().getAbsolutePath()));
	}
}
