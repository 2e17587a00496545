import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts ikari_app in MicroEmulator (headless, memory RMS) on the Large device or on a device
 * descriptor of the tests, presses its keys as a user would and keeps what it prints to
 * System.err, where MicroEmulator reports an exception thrown in paint.
 */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static final ByteArrayOutputStream err = new ByteArrayOutputStream();

	static ikari_app app;

	static ikari_app start() throws Exception {
		return start("org/microemu/device/large/device.xml");
	}

	static ikari_app start(String device) throws Exception {
		final PrintStream out = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (err) {
					err.write(b);
				}
			}
		}, true));
		Headless.main(new String[] { "--device", device, "--appclassloader", "system", "ikari_app" });
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof ikari_app);
		app = (ikari_app) MIDletBridge.getCurrentMIDlet();
		waitFor("the canvas", () -> display() != null && display().getCurrent() == app.getCanvas());
		return app;
	}

	/**
	 * Ends the MIDlet and starts it again on the same record store, as a later start on the phone
	 * would. Call it on the title's menu, where the ended MIDlet's threads ask for no sound; the
	 * players are made anew, as in a new start.
	 */
	static ikari_app restart() throws Exception {
		ikari_app ended = app;
		SoundPlayer.sPlayer = null;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("the MIDlet again", () -> MIDletBridge.getCurrentMIDlet() instanceof ikari_app && MIDletBridge.getCurrentMIDlet() != ended);
		app = (ikari_app) MIDletBridge.getCurrentMIDlet();
		waitFor("the canvas", () -> display() != null && display().getCurrent() == app.getCanvas());
		return app;
	}

	/** Ends the splash with a key and waits until the title's intro has ended in its menu. */
	static ProcTitle startToMenu() throws Exception {
		start();
		waitFor("the splash", () -> app.getCanvas().cmccLogo == 1);
		press(FIRE);
		waitFor("the title", () -> app.getCurrentProcess() instanceof ProcTitle);
		ProcTitle title = (ProcTitle) app.getCurrentProcess();
		Field intro = field(ProcTitle.class, "iTitleState");
		waitFor("the menu after the intro", () -> intro.getInt(title) == 4);
		return title;
	}

	/** Ends the splash of the MIDlet as started with a key, and skips the title's intro to its menu. */
	static ProcTitle toMenu() throws Exception {
		waitFor("the splash", () -> app.getCanvas().cmccLogo == 1);
		press(FIRE);
		return skipIntro();
	}

	/** Skips the intro of the title that has just begun, with a key, to its menu. */
	static ProcTitle skipIntro() throws Exception {
		waitFor("the title", () -> app.getCurrentProcess() instanceof ProcTitle);
		ProcTitle title = (ProcTitle) app.getCurrentProcess();
		Field menu = field(ProcTitle.class, "menuStr"), intro = field(ProcTitle.class, "iTitleState");
		waitFor("the intro", () -> title.getState() == 0 && menu.get(title) != null);
		press(FIRE);
		waitFor("the menu", () -> intro.getInt(title) == 4);
		return title;
	}

	/**
	 * Selects the menu's current row and then the character, holds select through the opening
	 * and waits for play, or for the stage select where progress is saved.
	 */
	static void play(int character) throws Exception {
		ProcTitle title = (ProcTitle) app.getCurrentProcess();
		Field state = field(ProcGame.class, "byState");
		press(FIRE);
		waitFor("character select", () -> title.getState() == 3);
		for (int i = 0; i < character; i++) {
			press(RIGHT);
		}
		press(FIRE);
		waitFor("the opening", () -> app.getCurrentProcess() == app.procGame && state.getByte(null) == 3);
		hold("the end of the opening", () -> state.getByte(null) != 3, FIRE);
		waitFor("play or stage select", () -> app.getCanvas().canCmd[1] == app.cmdMenu && state.getByte(null) == 0 || state.getByte(null) == 5);
	}

	/** Picks the first menu row and the first character, and waits until stage 1 plays. */
	static void startToStageOne() throws Exception {
		startToMenu();
		play(0);
	}

	/** The player stands at the given height at the given scroll row when the game's frame step runs. */
	static void step(int scrollRow, int playerY) throws Exception {
		field(ProcGame.class, "iScrollPt").setInt(null, scrollRow);
		((int[]) field(ProcGame.class, "f_iPlayerY").get(null))[0] = playerY << 8;
		call(app.procGame, "charStep");
	}

	/**
	 * The player, hit on the last life, begins to die. The cover after a start (bit 1) would hold
	 * the dying count back, so it ends here.
	 */
	static void loseTheLastLife() throws Exception {
		betweenFrames(() -> {
			field(ProcGame.class, "iPlayerLife").setInt(null, 1);
			int[] player = (int[]) field(ProcGame.class, "iPlayerState").get(null);
			player[0] = player[0] & ~1 | 0x4000;
			((int[]) field(ProcGame.class, "iPlayerMoveCt").get(null))[0] = 0;
		});
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
	}

	/** Holds the key for two ticks of the game, then lets it go. */
	static void press(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		Thread.sleep(200);
		display().keyReleased(keyCode);
		Thread.sleep(200);
	}

	/** Holds the keys until the condition holds, then lets them go. */
	static void hold(String what, Condition c, int... keys) throws Exception {
		for (int key : keys) {
			display().keyPressed(key);
		}
		try {
			waitFor(what, c);
		} finally {
			for (int key : keys) {
				display().keyReleased(key);
			}
		}
	}

	static String errors() {
		synchronized (err) {
			return err.toString();
		}
	}

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the display's event thread, between two frames: the game's processes draw
	 * and play their frames there, so the step sees and leaves their state whole.
	 */
	static void betweenFrames(Step step) throws Exception {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(app).callSerially(() -> {
			try {
				step.run();
			} catch (Throwable e) {
				failure[0] = e;
			} finally {
				done.countDown();
			}
		});
		done.await();
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw (Exception) failure[0];
		}
	}

	/** Calls a method of the game's own objects, private ones too, as the game itself would. */
	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
