/*
 * Checks that the XStream provided by XStreamUtils applies the class and field aliases when
 * writing XML and reads that XML back into the object.
 */
package org.valdevan.xml.xstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class XStreamUtilsTest {

	@XStreamAlias("order")
	public static class Order {
		@XStreamAlias("no")
		String number;
	}

	@Test
	public void aliasedObjectGoesToXmlAndBack() {
		XStream xStream = XStreamUtils.getStreamUtils().getXStream();
		// XStream refuses to read back types that were not allowed, so without this call fromXML
		// would throw.
		xStream.allowTypes(new Class[] { Order.class });
		Order order = new Order();
		order.number = "A1";
		String xml = xStream.toXML(order);
		// The alias names appearing in the XML show that this XStream processes the annotations.
		assertTrue(xml, xml.contains("<order>"));
		assertTrue(xml, xml.contains("<no>A1</no>"));
		assertEquals("A1", ((Order) xStream.fromXML(xml)).number);
	}
}
