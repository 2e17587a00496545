/*
 * Checks how SoundPlayer's 34 players move between the Media API states as the game asks for
 * sounds. The app's byPlaySound chooses the mode: 0 plays nothing, 1 only music (second argument
 * 0) and 2 only effects (second argument -1), as the tests below trace. Starts go through a
 * polling thread, so the tests wait for the state, or sleep and then check it did not change; each
 * test stops what it started so the next begins quiet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sound through the sound card's and the MIDI player's stand-ins. */
public class SoundTest {
	static ikari_app app;
	/**
	 * Read once, right after start, before any test plays a sound.
	 */
	static final int[] statesAtStart = new int[34];

	@BeforeClass
	public static void startToMenu() throws Exception {
		Phone.startToMenu();
		app = Phone.app;
		for (int i = 0; i < 34; i++) {
			statesAtStart[i] = state(i);
		}
	}

	static int state(int sound) {
		return SoundPlayer.sPlayer[sound].getState();
	}

	static void waitForState(int sound, int state) throws Exception {
		Phone.waitFor("player " + sound + " in state " + state, () -> state(sound) == state);
	}

	/**
	 * Gives the polling thread time to pick up a request, then shows that the player was never
	 * prefetched to play.
	 */
	static void assertNotPlayed(int sound) throws Exception {
		Thread.sleep(300);
		// A player that was only realized was never prefetched, so it never started.
		assertEquals(Player.REALIZED, state(sound));
	}

	/** Runs the step and shows that SoundPlayer's polling thread printed no exception meanwhile. */
	static void assertNothingFromThePollingThread(Phone.Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The polling thread's exception messages are looked for on System.out, which is swapped
		// for a buffer until the step ends and then restored even if it fails.
		System.setOut(new PrintStream(printed, true));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString(), printed.toString().contains("SoundPlayer run"));
	}

	@Test
	public void allPlayersAreRealizedAndMusicPlaysInMusicMode() throws Exception {
		for (int i = 0; i < 34; i++) {
			assertEquals("player " + i, Player.REALIZED, statesAtStart[i]);
		}
		assertFalse(Phone.errors(), Phone.errors().contains("SoundPlayer"));
		app.byPlaySound = 1;
		app.playSound(0, 0, 0);
		waitForState(0, Player.STARTED);
		app.stopSound(0);
		// A stop leaves the player prefetched rather than realized, ready to start again.
		assertEquals(Player.PREFETCHED, state(0));
	}

	@Test
	public void eachModePlaysOnlyItsKindOfSound() throws Exception {
		app.byPlaySound = 0;
		app.playSound(1, 0, 0);
		app.playSound(15, -1, 0);
		assertNotPlayed(1);
		assertNotPlayed(15);
		app.byPlaySound = 1;
		app.playSound(16, -1, 0);
		assertNotPlayed(16);
		app.playSound(2, 0, 0);
		waitForState(2, Player.STARTED);
		app.stopSound(2);
		app.byPlaySound = 2;
		app.playSound(3, 0, 0);
		assertNotPlayed(3);
		app.playSound(17, -1, 0);
		waitForState(17, Player.STARTED);
		app.stopSound(17);
	}

	@Test
	public void theModeCyclesAndMusicModeRestartsTheRecordedMusic() throws Exception {
		// In mode 0 the music request plays nothing, yet the next change to mode 1 starts that
		// same music; the change to mode 2 stops it back to prefetched, and one more wraps to 0.
		app.changeSnd(0, 0);
		app.playSound(6, 0, 0);
		assertNotPlayed(6);
		app.changeSnd(-1, 1);
		assertEquals(1, app.byPlaySound);
		waitForState(6, Player.STARTED);
		app.changeSnd(-1, 1);
		assertEquals(2, app.byPlaySound);
		assertEquals(Player.PREFETCHED, state(6));
		app.changeSnd(-1, 1);
		assertEquals(0, app.byPlaySound);
	}

	@Test
	public void musicLoopsForeverAndEffectsPlayOnce() throws Exception {
		SoundPlayer player = app.getCanvas().soundPlayer;
		player.playSound(7, 0);
		// Music is set to loop forever (-1) and an effect to play once (1).
		assertEquals(-1, player.loop);
		player.playSound(18, -1);
		assertEquals(1, player.loop);
		player.stopAllSounds();
	}

	@Test
	public void anEffectPlaysAgainAfterItHasPlayedToItsEnd() throws Exception {
		assertNothingFromThePollingThread(() -> {
			app.byPlaySound = 2;
			app.playSound(20, -1, 0);
			waitForState(20, Player.STARTED);
			Thread.sleep(1000);
			// After playing to its end the effect has fallen back to prefetched, and a second
			// request must start it again.
			assertEquals(Player.PREFETCHED, state(20));
			app.playSound(20, -1, 0);
			waitForState(20, Player.STARTED);
			Thread.sleep(1000);
		});
	}

	/**
	 * Holding the player's lock keeps the polling thread in the middle of starting it while a stop
	 * comes from another thread, as the game's thread would.
	 */
	@Test
	public void aStopWhileASoundIsStartingLeavesItStoppedAndTheNextSoundPlays() throws Exception {
		assertNothingFromThePollingThread(() -> {
			app.byPlaySound = 1;
			Thread stop = new Thread(() -> app.stopSound(0));
			// While this thread holds player 8's lock, the polling thread cannot finish starting
			// it, and the stop runs on another thread at that moment.
			synchronized (SoundPlayer.sPlayer[8]) {
				app.playSound(8, 0, 0);
				Thread.sleep(100);
				stop.start();
				Thread.sleep(100);
			}
			stop.join();
			Thread.sleep(100);
			// Player 8 must not be left playing after the stop, and sound 9 must still start.
			assertNotEquals(Player.STARTED, state(8));
			app.playSound(9, 0, 0);
			waitForState(9, Player.STARTED);
			app.stopSound(0);
		});
	}
}
