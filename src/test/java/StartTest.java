/*
 * Starts the emulated phone, skips the splash with the fire key, then checks that the loader hands
 * over to the title with every image loaded and no exception logged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashEndsOnAKeyAndTheLoaderHandsOverToTheTitle() throws Exception {
		ikari_app app = Phone.start();
		Phone.waitFor("the splash", () -> app.getCanvas().cmccLogo == 1);
		Phone.press(Phone.FIRE);
		assertEquals(3, app.getCanvas().cmccLogo);
		assertTrue(app.getCurrentProcess() instanceof ProcLoad);
		Phone.waitFor("the title", () -> app.getCurrentProcess() instanceof ProcTitle);
		for (int i = 0; i < 18; i++) {
			// Every image from index 0 to 17 must be loaded, except index 1.
			assertTrue("image " + i, i == 1 || app.images[i] != null);
		}
		assertTrue(Phone.errors(), !Phone.errors().contains("Exception"));
	}
}
