/*
 * Tests UrlHelper's static URL functions and ActivityHelper's keyboard check as input and output
 * pairs. Robolectric runs them so that Main can be set up and the configuration changed through
 * qualifiers.
 */
package net.torsadex.app.business.reports.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.torsadex.app.business.reports.Main;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void urlHelperBuildsAndReadsUrls() {
		assertEquals("http://www.x.example", UrlHelper.fillProtocolNameIfMissing("www.x.example"));
		// A protocol counts as present in any letter case, so nothing is added.
		assertEquals("HTTPS://x.example", UrlHelper.fillProtocolNameIfMissing("HTTPS://x.example"));

		// Values are form-encoded, so the space becomes +.
		assertEquals("http://x.example/p?a=1&b=x+y", UrlHelper.composeQueryString("http://x.example/p",
				Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"))));
		// A trailing ? on the base is not doubled.
		assertEquals("http://x.example/p?a=1", UrlHelper.composeQueryString("http://x.example/p?",
				Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"))));

		// The parameter without = is dropped, leaving two entries.
		Map<String, String> params = UrlHelper.getParametersFromUrl("torsadex:addReport?promoId=5&flag&promoKey=abc");
		assertEquals(2, params.size());
		assertEquals("abc", params.get("promoKey"));
		// A URL without a query gives null, not an empty map.
		assertNull(UrlHelper.getParametersFromUrl("torsadex:menu"));

		// An existing %20 is kept rather than escaped to %2520, while the raw space in the query
		// is escaped.
		assertEquals("http://x.example/a%20b?q=x%20y",
				UrlHelper.convertToURLEscapingIllegalCharacters("http://x.example/a%20b?q=x y").toString());
		// Text that cannot form a URL gives null.
		assertNull(UrlHelper.convertToURLEscapingIllegalCharacters("no url"));
	}

	@Test
	public void hardwareKeyboardIsReadFromConfiguration() {
		// Main is set up again after each qualifier change, so it sees the new keyboard setting.
		RuntimeEnvironment.setQualifiers("qwerty");
		assertTrue(ActivityHelper.isHardwareKeyboardAvailable(Robolectric.setupActivity(Main.class)));
		RuntimeEnvironment.setQualifiers("nokeys");
		assertFalse(ActivityHelper.isHardwareKeyboardAvailable(Robolectric.setupActivity(Main.class)));
		// A null activity gives false rather than throwing.
		assertFalse(ActivityHelper.isHardwareKeyboardAvailable(null));
	}
}
