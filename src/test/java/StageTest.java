/*
 * Loads each of the four stages through the game's own loading state and compares the arrays it
 * builds with the raw stage files read from the classpath, then sets enemies and the scroll
 * position by hand to check when a stage ends. Each test loads its stage first, so they don't rest
 * on order, though all share one MIDlet started into stage 1. Changes to game state run between
 * frames so a frame never sees them half made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stage data through the game's own loader, and the stage-end rules that rest on it. */
public class StageTest {
	static ikari_app app;

	@BeforeClass
	public static void startTheGame() throws Exception {
		Phone.startToStageOne();
		app = Phone.app;
	}

	static Field f(String name) throws Exception {
		return Phone.field(ProcGame.class, name);
	}

	static byte state() throws Exception {
		return f("byState").getByte(null);
	}

	/** Sends the game to its loading state for the stage and waits until play starts there. */
	static void load(int stage) throws Exception {
		Phone.betweenFrames(() -> {
			// The stage index is 0-based, so stage 1 is index 0; the loading state reads it.
			f("iStage").setInt(null, stage - 1);
			Phone.call(app.procGame, "setState", (byte) 1);
		});
		Phone.waitFor("stage " + stage, () -> state() == 0);
	}

	static byte[] read(String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = StageTest.class.getResourceAsStream("/" + name)) {
			byte[] buffer = new byte[4096];
			// Copies until read reports the end with -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		return out.toByteArray();
	}

	static int u16(byte[] b, int i) {
		// Two bytes little endian: 0x34 then 0x12 gives 0x1234.
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
	}

	@Test
	public void eachStageLoadsWhereItsFilesPutIt() throws Exception {
		for (int stage = 1; stage <= 4; stage++) {
			load(stage);
			byte[] map = read("stage_" + stage + ".map"), hit = read("stage_" + stage + ".hit");
			byte[] eny = read("stage_" + stage + ".eny"), evt = read("stage_" + stage + ".evt");
			short[][] tiles = (short[][]) f("sMapData").get(null);
			byte[] cells = (byte[]) f("byMapGeneralData").get(null);
			// The map file holds 950 rows of 16 two-byte tiles, and the loader stores them upside
			// down: file row 0 goes to array row 949.
			for (int row = 0; row < 950; row++) {
				for (int col = 0; col < 16; col++) {
					assertEquals((short) u16(map, (row * 16 + col) * 2), tiles[949 - row][col]);
				}
			}
			int water = 0;
			// The hit file has 32 bytes per row, two rows per tile row, and the loader keeps bytes
			// 1 to 30 of each, again upside down. Hit column col lies on tile column (col + 1) >>
			// 1; e.g. hit row 0, col 0 is byte 1 and lands at cell 1899 * 30, over tile [949][0].
			for (int row = 0; row < 1900; row++) {
				for (int col = 0; col < 30; col++) {
					int expected = hit[row * 32 + col + 1];
					int tile = tiles[(1899 - row) >> 1][(col + 1) >> 1];
					// Only in stage 2, a hit value 2 over tiles 4, 5, 6, 20 or 21 is loaded as 6,
					// and such cells must exist there and nowhere else.
					if (stage == 2 && expected == 2 && Arrays.asList(4, 5, 6, 20, 21).contains(tile)) {
						expected = 6;
						water++;
					}
					assertEquals(expected, cells[(1899 - row) * 30 + col]);
				}
			}
			assertEquals(stage == 2, water > 0);
			// Each of the two files begins with a two-byte count.
			assertEquals(u16(eny, 0), f("iFixEnemyMax").getInt(null));
			assertEquals(u16(evt, 0), f("iRangeEnemyMax").getInt(null));
			byte[] kinds = (byte[]) f("byFixEnemyKind").get(null), items = (byte[]) f("byFixEnemyItem").get(null);
			int[] places = (int[]) f("iFixEnemyPos").get(null);
			// After the count, each fixed enemy takes 7 bytes: kind at 0, item at 2, and two
			// 16-bit halves of its position at 3 and 5, low half first.
			for (int i = 0; i < kinds.length; i++) {
				assertEquals(eny[2 + 7 * i], kinds[i]);
				assertEquals(eny[4 + 7 * i], items[i]);
				assertEquals(u16(eny, 5 + 7 * i) + (u16(eny, 7 + 7 * i) << 16), places[i]);
			}
		}
	}

	@Test
	public void stageOneEndsAtTheTopOnlyAfterTheMapEnd() throws Exception {
		load(1);
		Phone.betweenFrames(() -> {
			// At scroll row 946 the player at height 24 keeps playing (state 0); at row 950 the
			// same height ends the stage (state 4).
			Phone.step(946, 24);
			assertEquals(0, state());
			Phone.step(950, 24);
			assertEquals(4, state());
		});
	}

	@Test
	public void stageThreesExitOpensOnlyOnceNoActiveEnemyIsOnScreen() throws Exception {
		load(3);
		Phone.betweenFrames(() -> {
			byte[] enemy = (byte[]) f("byEnemyState").get(null);
			int[] kind = (int[]) f("iEnemyKind").get(null), x = (int[]) f("f_iEnemyX").get(null), y = (int[]) f("f_iEnemyY").get(null);
			// With all slots cleared, slot 0 holds a kind 60 enemy in state 6 and slot 1 an active
			// kind 11 on screen at (100, 100). While slot 1 is there, slot 0 stays at 6 and the
			// flag stays off; once it is gone, both change, and with bStageClear set the stage
			// ends.
			Arrays.fill(enemy, (byte) 0);
			kind[0] = 60;
			enemy[0] = 6;
			kind[1] = 11;
			enemy[1] = 2;
			x[1] = y[1] = 100 << 8;
			Phone.step(950, 120);
			assertEquals(6, enemy[0]);
			assertFalse(f("bCanLookSlope").getBoolean(null));
			enemy[1] = 0;
			Phone.step(950, 120);
			assertEquals(7, enemy[0]);
			assertTrue(f("bCanLookSlope").getBoolean(null));
			f("bStageClear").setBoolean(null, true);
			Phone.step(950, 120);
			assertEquals(4, state());
		});
	}

	@Test
	public void stageFourLeadsToTheEndingOrThroughItsExitToTheNextLoop() throws Exception {
		load(4);
		Phone.betweenFrames(() -> {
			// Without bStageClear, height 40 at row 950 leads to state 6; the second load, with it
			// set, ends the stage and starts the next loop at stage 1.
			Phone.step(950, 40);
			assertEquals(6, state());
		});
		load(4);
		Phone.betweenFrames(() -> {
			f("bStageClear").setBoolean(null, true);
			Phone.step(950, 120);
			assertEquals(4, state());
		});
		Phone.waitFor("the second loop", () -> app.iSecondFlg == 1 && f("iStage").getInt(null) == 0 && state() == 0);
	}

	@Test
	public void aKeyDuringTheContinueFoldDropsToTheNextDigit() throws Exception {
		load(1);
		Phone.betweenFrames(() -> {
			// The continue screen's two images are loaded by hand, with the third slot left empty.
			f("GeneralImg").set(null, new Image[] { app.getRecImage("continue"), app.getRecImage("num"), null });
			// The fold effect is under way with the count at 5 and a key down, so one doContinue
			// call must drop the count to 4.
			f("effectState").setInt(null, 1);
			f("effectCount").setInt(null, 0);
			f("ilocalCt").setInt(null, 5);
			f("bContinueDown").setBoolean(null, true);
			FreeGraphics g = new FreeGraphics();
			g.setMainGameGraphics(Image.createImage(240, 240).getGraphics());
			Phone.call(app.procGame, "doContinue", g);
			assertEquals(4, f("ilocalCt").getInt(null));
		});
	}
}
