/*
 * Tests AliasPayload's map-backed getters and its toString. Also tests that SegmentStats totals
 * values and per-name segment durations on its own handler.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayloadAndStatsTest {

	@Test
	public void aliasPayloadReadsBackItsIds() {
		AliasPayload payload = new AliasPayload();
		payload.put("userId", "user-2");
		payload.put("previousId", "anon-1");
		assertEquals("user-2", payload.getUserId());
		assertEquals("anon-1", payload.getPreviousId());
		payload.remove("previousId");
		// After the removal, toString prints previousId as the text null inside quotes.
		assertEquals("AliasPayload{userId=\"user-2\",previousId=\"null\"}", payload.toString());
	}

	@Test
	public void segmentStatsSumOnTheStatsThread() throws InterruptedException {
		SegmentStats stats = new SegmentStats();
		stats.sendValue(3);
		stats.sendValue(4);
		stats.sendSegment("load", 10);
		stats.sendSegment("save", 7);
		stats.sendSegment("load", 5);
		final CountDownLatch drained = new CountDownLatch(1);
		// A handler runs its queued messages in order, so once the latch posted last counts down,
		// the five earlier sends have been handled.
		stats.handler.post(drained::countDown);
		assertTrue(drained.await(10, TimeUnit.SECONDS));

		// Two values sum to 3 + 4 = 7. Three segments total 22, with load at 10 + 5 = 15 and save
		// at 7.
		assertEquals(2, stats.messageCount);
		assertEquals(7, stats.valueSum);
		assertEquals(3, stats.segmentCount);
		assertEquals(22, stats.segmentTotal);
		assertEquals(Long.valueOf(15), stats.durations.get("load"));
		assertEquals(Long.valueOf(7), stats.durations.get("save"));
	}
}
