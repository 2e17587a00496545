/*
 * Starts the phone on a device that records vibrations. The test then checks that one on/off pair
 * gives a positive duration and then 0, and that with byVib at 0 nothing more is recorded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VibrationTest {
	@Test
	public void theDeviceVibratesOnlyWhileVibrationIsOn() throws Exception {
		ikari_app app = Phone.start("org/microemu/device/large/vibration.xml");
		app.playVib(true);
		app.playVib(false);
		assertEquals(2, VibrationDevice.vibrations.size());
		assertTrue(VibrationDevice.vibrations.get(0) > 0);
		assertEquals(0, (int) VibrationDevice.vibrations.get(1));
		app.byVib = 0;
		app.playVib(true);
		app.playVib(false);
		assertEquals(2, VibrationDevice.vibrations.size());
	}
}
