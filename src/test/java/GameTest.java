import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play in stage 1, the pause menu and the continue screen through the keys. 游戏中止 and game over
 * both end the game, so the tests run in name order and the last plays again from the title.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	static ikari_app app;

	@BeforeClass
	public static void startTheGame() throws Exception {
		Phone.startToStageOne();
		app = Phone.app;
	}

	static Field f(String name) throws Exception {
		return Phone.field(ProcGame.class, name);
	}

	static int[] ints(String name) throws Exception {
		return (int[]) f(name).get(null);
	}

	static byte state() throws Exception {
		return f("byState").getByte(null);
	}

	/** The slot of a parked tank, or -1. */
	static int parkedTank() throws Exception {
		int[] kind = ints("iEnemyKind");
		byte[] enemy = (byte[]) f("byEnemyState").get(null);
		for (int i = 0; i < 40; i++) {
			if ((kind[i] & 0xFF) == 41 && enemy[i] == 5) {
				return i;
			}
		}
		return -1;
	}

	/** Loses the last life through the game's dying step and waits for the continue screen. */
	static void dieOnTheLastLife() throws Exception {
		Phone.loseTheLastLife();
		Phone.waitFor("the continue screen", () -> state() == 7);
		assertEquals(0, f("iPlayerLife").getInt(null));
	}

	/** Plays stage 1 again from the title when an earlier test has ended the game. */
	static void play() throws Exception {
		Phone.waitFor("play or the title", () -> app.getCurrentProcess() instanceof ProcTitle || state() == 0);
		if (app.getCurrentProcess() instanceof ProcTitle) {
			Phone.skipIntro();
			Phone.play(0);
		}
	}

	/** After a frame of play, the depth sort holds each enemy, player and upper-map piece in play, and no more. */
	@Test
	public void aFrameSortsAndDrawsEachObjectInPlayOnce() throws Exception {
		Phone.waitFor("the player on screen", () -> ints("f_iPlayerY")[0] <= 216 << 8);
		Phone.betweenFrames(() -> {
			int inPlay = 6;
			for (byte enemy : (byte[]) f("byEnemyState").get(null)) {
				inPlay += enemy != 0 ? 1 : 0;
			}
			for (byte piece : (byte[]) f("bUpperMapData").get(null)) {
				inPlay += piece != 0 ? 1 : 0;
			}
			assertEquals(inPlay, f("SORTMAX").getInt(null));
		});
	}

	@Test
	public void aPlayerScrollsShootsScoresAndBoardsAndLeavesTheParkedTank() throws Exception {
		int[] player = ints("iPlayerState"), px = ints("f_iPlayerX"), py = ints("f_iPlayerY");
		int[] ex = ints("f_iEnemyX"), ey = ints("f_iEnemyY");
		int[] soldier = new int[1];
		Phone.waitFor("the player on screen", () -> py[0] <= 216 << 8);
		Phone.betweenFrames(() -> {
			soldier[0] = (Integer) Phone.call(app.procGame, "NoneEnemySearch");
			Phone.call(app.procGame, "EnemySet", soldier[0], px[0], py[0] - (40 << 8), 0, -1, 0);
			ints("iEnemyItemEntry")[soldier[0]] = -1;
		});
		Phone.hold("a shot", () -> player[1] != 0, '0');
		assertEquals(98, f("iPlayerBulletVal").getInt(null));
		Phone.waitFor("the soldier hit", () -> app.iScore != 0);
		assertEquals(100, app.iScore);

		int row = f("iScrollPt").getInt(null);
		Phone.hold("the parked tank on screen", () -> parkedTank() >= 0 && ey[parkedTank()] >= 110 << 8, Phone.UP);
		assertTrue(f("iScrollPt").getInt(null) > row);

		Phone.hold("the player in the tank", () -> (player[0] & 0x2000) != 0, '1');
		assertEquals(-1, parkedTank());
		Phone.hold("the player out of the tank", () -> (player[0] & 0x2000) == 0, '0', '1');
		Phone.betweenFrames(() -> {
			int tank = parkedTank();
			assertTrue(tank >= 0);
			assertEquals(px[0], ex[tank]);
			assertEquals(py[0], ey[tank]);
		});
	}

	@Test
	public void thePauseMenuCyclesTheSoundResumesAndQuitsToTheTitle() throws Exception {
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the pause menu", () -> state() == 2 && f("byDlgState").getByte(null) == 1);
		Field row = f("byDlgSelectIdx1");
		assertEquals(2, row.getByte(null));
		Phone.press(Phone.UP);
		Phone.waitFor("the sound row", () -> row.getByte(null) == 1);
		for (int mode : new int[] { 2, 0, 1 }) {
			Phone.press(Phone.FIRE);
			Phone.waitFor("sound mode " + mode, () -> app.byPlaySound == mode);
		}
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("play again", () -> state() == 0);

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the pause menu", () -> state() == 2 && f("byDlgState").getByte(null) == 1);
		Phone.press(Phone.DOWN);
		Phone.waitFor("the quit row", () -> row.getByte(null) == 0);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the title", () -> app.getCurrentProcess() instanceof ProcTitle);
	}

	@Test
	public void zeroLivesOfferAContinueUntilTheCountdownEnds() throws Exception {
		play();
		// Rebirth reads hit rows below the screen, which exist once the first row has scrolled.
		Phone.hold("the first row scrolled", () -> f("iScrollPt").getInt(null) > 14, Phone.UP);
		int credits = f("iContinueCredit").getInt(null);
		dieOnTheLastLife();
		Phone.press(Phone.FIRE);
		Phone.waitFor("play after the continue", () -> state() == 0);
		assertEquals(5, f("iPlayerLife").getInt(null));
		assertEquals(credits - 1, f("iContinueCredit").getInt(null));

		app.iGameLevel = 1;
		try {
			dieOnTheLastLife();
			Phone.press(Phone.FIRE);
			Phone.waitFor("play after the continue", () -> state() == 0);
			assertEquals(credits - 1, f("iContinueCredit").getInt(null));
		} finally {
			app.iGameLevel = 2;
		}

		dieOnTheLastLife();
		Phone.betweenFrames(() -> f("ilocalCt").setInt(null, 1));
		Phone.waitFor("game over", () -> state() == 8);
	}
}
