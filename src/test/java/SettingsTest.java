/*
 * Drives the title's settings screen and level row with short key taps, then restarts the MIDlet
 * on the same record store to check that the chosen keys and level were read back. The tests share
 * one MIDlet and run in name order, and the quit test comes last because it ends the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The title's level row, settings keys and quit, and what the next start reads back; quit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** A short press, then waits until the event thread has handled it. */
	static void tap(int key) throws Exception {
		// The empty step is queued behind these key events on the display's event thread, so its
		// return means the press and release have run.
		Phone.display().keyPressed(key);
		Phone.display().keyReleased(key);
		Phone.betweenFrames(() -> {});
	}

	static void assertThreeKeys(int[] keys) {
		// Each row holds one key bit; if no two rows share a bit, the OR of the three rows in the
		// low twelve bits has exactly three bits set, e.g. 2048 | 1 | 16.
		assertEquals(Arrays.toString(keys), 3, Integer.bitCount((keys[0] | keys[1] | keys[2]) & 0xFFF));
	}

	@Test
	public void keyRowsNeverShareAKeyAndBackKeepsThemForTheNextStart() throws Exception {
		ProcTitle title = Phone.toMenu();
		int[] keys = Phone.app.keyBit;
		// Two rows down and select open the settings screen, title state 2.
		tap(Phone.DOWN);
		tap(Phone.DOWN);
		tap(Phone.FIRE);
		assertEquals(2, title.getState());
		tap(Phone.FIRE);
		assertEquals(1, keys[3]);
		// Each row is cycled forward ten times with RIGHT and FIRE alternating, which must come
		// back to the starting key, then back eleven times with LEFT. Both ways must reach the
		// same ten distinct keys, and no step may leave two rows on one key.
		for (int row = 0; row < 3; row++) {
			tap(Phone.DOWN);
			int first = keys[row];
			Set<Integer> forward = new HashSet<>(), back = new HashSet<>();
			for (int i = 0; i < 10; i++) {
				tap(i % 2 == 0 ? Phone.RIGHT : Phone.FIRE);
				forward.add(keys[row]);
				assertThreeKeys(keys);
			}
			assertEquals(first, keys[row]);
			for (int i = 0; i < 11; i++) {
				tap(Phone.LEFT);
				back.add(keys[row]);
				assertThreeKeys(keys);
			}
			assertEquals(10, forward.size());
			assertEquals(forward, back);
		}
		assertArrayEquals(new int[] { 2048, 1, 16, 1 }, keys);
		// The soft key leaves settings for the menu, and the restarted MIDlet must read the same
		// four values.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the menu", () -> title.getState() == 0);
		assertArrayEquals(new int[] { 2048, 1, 16, 1 }, Phone.restart().keyBit);
	}

	@Test
	public void levelRowCyclesTheDifficultyAndTheGameStartKeepsItForTheNextStart() throws Exception {
		ProcTitle title = Phone.toMenu();
		ikari_app app = Phone.app;
		tap(Phone.UP);
		assertEquals(2, app.iGameLevel);
		// From level 2, each select steps the level by one and wraps after 2, giving 0, 1, 2, 0.
		for (int level : new int[] { 0, 1, 2, 0 }) {
			tap(Phone.FIRE);
			assertEquals(level, app.iGameLevel);
		}
		tap(Phone.DOWN);
		Phone.play(0);
		Phone.press(Phone.SOFT_RIGHT);
		Field dialog = Phone.field(ProcGame.class, "byDlgState");
		Phone.waitFor("the pause menu", () -> dialog.getByte(null) == 1);
		tap(Phone.DOWN);
		tap(Phone.FIRE);
		Phone.waitFor("the title", () -> app.getCurrentProcess() == title);
		Phone.skipIntro();
		// Level 0 was chosen last before the game start, and the restarted MIDlet must read it
		// back.
		assertEquals(0, Phone.restart().iGameLevel);
	}

	@Test
	public void quitOnTheTitleEndsTheMidlet() throws Exception {
		Phone.toMenu();
		ikari_app app = Phone.app;
		Phone.display().keyPressed(Phone.SOFT_RIGHT);
		Phone.waitFor("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != app);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ikari_app);
	}
}
