import java.util.ArrayList;
import java.util.List;

import org.microemu.device.j2se.J2SEDevice;

/** MicroEmulator's own device, which also records what the MIDlet asks its vibrator to do. */
public class VibrationDevice extends J2SEDevice {
	static final List<Integer> vibrations = new ArrayList<>();

	public boolean vibrate(int duration) {
		vibrations.add(duration);
		return super.vibrate(duration);
	}
}
