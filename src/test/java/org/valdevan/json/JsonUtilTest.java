/*
 * Checks JsonUtil converting JSON to a public-field bean and back, and reading a list or a single
 * object from under a named key.
 */
package org.valdevan.json;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class JsonUtilTest {

	public static class Item {
		public String name;
		public int count;
	}

	@Test
	public void convertsObjectsListsAndNodes() {
		Item item = JsonUtil.jsonToObject("{\"name\":\"a\",\"count\":2}", Item.class);
		assertEquals("a", item.name);
		assertEquals(2, item.count);
		// Keys come out alphabetically, count before name, although name is declared first.
		assertEquals("{\"count\":2,\"name\":\"a\"}", JsonUtil.objectToJson(item));

		List<Item> list = JsonUtil.stringToList("{\"data\":[{\"name\":\"x\"},{\"name\":\"y\"}]}", "data", Item.class);
		assertEquals(2, list.size());
		assertEquals("y", list.get(1).name);

		Item node = JsonUtil.stringToEntity("{\"data\":{\"name\":\"z\",\"count\":5}}", "data", Item.class);
		assertEquals("z", node.name);
		assertEquals(5, node.count);
	}
}
