/*
 * Checks the rules the screens rest on, through the helpers themselves: S's input checks,
 * TimeUtils's rental period and date format, the pooled client of CustomerHttpClient and
 * JsonUtil's reading of the reply envelope. Several helpers report a refusal as a toast, so the
 * latest toast is read right after them.
 */
package net.ralritix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.net.CustomerHttpClient;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.TimeUtils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on: input checks, the rental period and the reply envelope. */
public class RulesTest extends AppTestBase {

	@Test
	public void inputChecks() {
		assertTrue(S.isEmpty(null));
		assertTrue(S.isEmpty("  "));
		// The literal text "null" counts as empty, while "0" does not.
		assertTrue(S.isEmpty("null"));
		assertFalse(S.isEmpty("0"));
		assertTrue(S.isMobileNumber("13812345678"));
		// Both a second digit of 2 and a ten-digit number are refused; only the eleven-digit 138
		// number passes.
		assertFalse(S.isMobileNumber("12812345678"));
		assertFalse(S.isMobileNumber("1381234567"));
		assertTrue(S.isPwd("abc123"));
		assertFalse(S.isPwd("abc12"));
		assertFalse(S.isPwd("abc 123"));
		assertTrue(S.validPwd("abc123", "abc124"));
		// A too-short value makes validPwd return false and toast the password rule.
		assertFalse(S.validPwd("abc123", "12"));
		assertEquals("请输入6位以上数字或者字母组合成的密码", ShadowToast.getTextOfLatestToast());
		assertEquals(Double.valueOf(333.33), S.getNumber("333.33"));
		assertNull(S.getNumber("abc"));
		assertTrue(S.isEqual(null, null));
		assertFalse(S.isEqual("1", null));
	}

	@Test
	public void rentalPeriodCountsDaysAndStartedHours() {
		Calendar start = Calendar.getInstance();
		start.set(2026, 0, 1, 10, 0, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 7);
		end.add(Calendar.HOUR_OF_DAY, 3);
		// 7 days and 3 hours give 7天3小时; one more minute starts a new hour, and a started hour
		// counts as a whole one, so 7天4小时.
		assertEquals("7天3小时", TimeUtils.divideTime(start, end));
		end.add(Calendar.MINUTE, 1);
		assertEquals("7天4小时", TimeUtils.divideTime(start, end));
		assertEquals("2026-01-01 10:00", TimeUtils.formatTimeGlobal(start.getTime()));
	}

	@Test
	public void sharedClientFreesRefusedRepliesAndTakesPort80ForPlainHttp() {
		// the pool keeps two connections to a host: refused replies must give theirs back
		String missing = UrlValues.BASE_URL + "/no/such/call";
		assertNull(CustomerHttpClient.post(missing, null, false));
		assertNull(CustomerHttpClient.post(missing, null, false, 5000));
		// The session request after the two refusals must still succeed and give a valid envelope.
		assertTrue(JsonUtil.valid(CustomerHttpClient.post(UrlValues.URL_GET_SESSION, null, false)));
		DefaultHttpClient client = (DefaultHttpClient) CustomerHttpClient.getHttpClient();
		assertEquals(80, client.getConnectionManager().getSchemeRegistry().getScheme("http").getDefaultPort());
	}

	@Test
	public void envelopeIsValidOnlyForStatusOneAndShowsTheMessageOtherwise() {
		assertTrue(JsonUtil.valid("{\"status\":\"1\",\"msg\":\"ok\",\"data\":{\"id\":\"5\"}}"));
		// getOriginData returns data as raw text: an object stays JSON, a string value loses its
		// quotes, and JSON null gives null.
		assertEquals("{\"id\":\"5\"}", JsonUtil.getOriginData("{\"status\":\"1\",\"data\":{\"id\":\"5\"}}"));
		assertEquals("abc", JsonUtil.getOriginData("{\"status\":\"1\",\"data\":\"abc\"}"));
		assertNull(JsonUtil.getOriginData("{\"status\":\"1\",\"data\":null}"));
		// A status other than 1 is not valid, and its msg is shown as a toast; text that is not
		// JSON is not valid either.
		assertFalse(JsonUtil.valid("{\"status\":\"0\",\"msg\":\"密码错误\"}"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(JsonUtil.valid("not json"));
		// getOriginListData reads the list field rather than data.
		assertEquals("[{\"a\":1}]", JsonUtil.getOriginListData("{\"status\":\"1\",\"list\":[{\"a\":1}]}"));
	}
}
