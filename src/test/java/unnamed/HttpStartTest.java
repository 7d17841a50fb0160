/*
 * Without a reachable socket, the splash screen stays until its timeout before Registration shows.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpStartTest extends MidletTest {

	@Test
	public void withoutASocketTheSplashStaysElevenSecondsThenRegistrationShows() throws Exception {
		startMidlet(false, false);
		waitUntil("the splash screen", new Condition() {
			public boolean holds() {
				return current() instanceof SplashCanvas;
			}
		});
		long shown = System.currentTimeMillis();
		screen("Registration");
		// The bound is loose because the splash's clock starts before the test first sees it.
		assertTrue(System.currentTimeMillis() - shown > 9000);
		assertFalse(GlobalVars.socketOk);
	}
}
