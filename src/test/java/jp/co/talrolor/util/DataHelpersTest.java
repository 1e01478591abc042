/*
 * Checks pure data helpers. JsonUtil builds JSON from nested maps and lists that hold nulls.
 * NodeUtil finds direct children and then matching nodes beneath them in a parsed XML tree.
 * BytesUtil and StringHelper cover emptiness and blank checks, MD5 hex, URL decoding and
 * whitespace removal. TimeUtil parses and formats clock strings and adds days and hours to dates.
 */
package jp.co.talrolor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import jp.co.a.a.a.time.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class DataHelpersTest {
	@Test
	public void jsonXmlAndBytesHelpersBuildAndReadData() throws Exception {
		// LinkedHashMap keeps insertion order, so the exact JSON string can be compared.
		Map inner = new LinkedHashMap();
		inner.put("n", 1);
		Map map = new LinkedHashMap();
		map.put("list", Arrays.asList("a", null, inner));
		map.put("map", inner);
		map.put("none", null);
		JSONObject json = JsonUtil.toJsonObject(map);
		// Nulls inside the list and as a map value both come out as JSON null, and the inner map
		// is written out in full both times.
		assertEquals("{\"list\":[\"a\",null,{\"n\":1}],\"map\":{\"n\":1},\"none\":null}", json.toString());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<VAST><Ad><Creative id='1'/><x><Creative id='deep'/></x></Ad><Ad><Creative id='2'/></Ad></VAST>".getBytes()));
		// Only the root's direct children named Ad are taken, giving the two Ad elements.
		ArrayList<Node> ads = NodeUtil.findChildNodesByName("Ad", doc.getDocumentElement().getChildNodes());
		assertEquals(2, ads.size());
		ArrayList<Node> creatives = NodeUtil.findDescendantNodes("Creative", ads);
		// The Creative nested under x inside the first Ad is not returned, so the search gives the
		// ids 1 and 2 in document order.
		assertEquals(2, creatives.size());
		assertEquals("2", creatives.get(1).getAttributes().getNamedItem("id").getNodeValue());

		assertEquals("abc", BytesUtil.bytesToString("abc".getBytes()));
	}

	@Test
	public void stringHelperChecksHashesAndDecodes() {
		assertTrue(StringHelper.isEmpty(null) && StringHelper.isEmpty(""));
		assertTrue(StringHelper.isBlank(" \n "));
		// A tab alone is not counted as blank, unlike space and newline, and a single space is not
		// empty.
		assertFalse(StringHelper.isBlank("\t") || StringHelper.isEmpty(" "));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringHelper.md5LowerHex("abc"));
		// With false the same digest comes back in upper case.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", StringHelper.md5Hex("abc", false));
		assertEquals("a b&c", StringHelper.urlDecode("a+b%26c"));
		// A malformed escape leaves the whole input unchanged instead of failing.
		assertEquals("bad%zz", StringHelper.urlDecode("bad%zz"));
		// The space and the newline are removed, but the carriage return is kept.
		assertEquals("ab\r", StringHelper.removeWhitespace("a \nb\r"));
	}

	@Test
	public void timeUtilParsesFormatsAndAdds() {
		// One hour, two minutes and three seconds gives 3600000 + 120000 + 3000 ms; a fraction of
		// .450 adds 450 ms, and text that does not parse gives 0.
		assertEquals(3723000L, TimeUtil.parseTime("01:02:03"));
		assertEquals(3723450L, TimeUtil.parseTime("01:02:03.450"));
		assertEquals(0L, TimeUtil.parseTime("late"));
		// 90061000 ms is 25 h 1 min 1 s, and it prints as 01:01:01, so whole days are dropped from
		// the hours.
		assertEquals("01:01:01", TimeUtil.formatMilliseconds(90061000));
		Date start = new Date(1000L);
		assertEquals(1000L + 2 * 86400000L, TimeUtil.addDays(start, 2).getTime());
		// A date one second after the epoch is in the past, so it counts as expired, while now
		// plus one hour does not.
		assertTrue(TimeUtil.isExpired(start));
		assertFalse(TimeUtil.isExpired(TimeUtil.addHours(TimeUtil.now(), 1)));
	}
}
