import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * What the game keeps between plays: the stage end saves progress and the unlock, game over the
 * high score, and a later start reads them back. The tests run in name order, each on from where
 * the one before left the game, on one record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
	static ikari_app app;

	@BeforeClass
	public static void startTheGame() throws Exception {
		app = Phone.start();
		Phone.toMenu();
		Phone.play(0);
	}

	static Field f(String name) throws Exception {
		return Phone.field(ProcGame.class, name);
	}

	static byte state() throws Exception {
		return f("byState").getByte(null);
	}

	static int stage() throws Exception {
		return f("iStage").getInt(null);
	}

	static int lives() throws Exception {
		return f("iPlayerLife").getInt(null);
	}

	static ProcTitle title() throws Exception {
		return (ProcTitle) Phone.field(ikari_app.class, "procTitle").get(app);
	}

	static int record(String name) {
		return ikari_app.convertInt(app.loadData(name));
	}

	/** The player, hit with no life and no continue left, has scored the given score. */
	static void gameOver(int score) throws Exception {
		Phone.betweenFrames(() -> {
			app.iScore = score;
			f("iContinueCredit").setInt(null, 0);
		});
		Phone.loseTheLastLife();
		Phone.waitFor("game over", () -> state() == 8);
		Phone.skipIntro();
	}

	/** Draws a frame of the title's menu and looks for the high score among its strings. */
	static void assertTheMenuShows(String hiScore) throws Exception {
		StringBuilder text = new StringBuilder();
		FreeGraphics g = new FreeGraphics() {
			public void drawString(String str, int x, int y, int anchor) {
				text.append(str).append('\n');
			}
		};
		g.setMainGameGraphics(Image.createImage(240, 240).getGraphics());
		Phone.betweenFrames(() -> title().draw(g));
		assertTrue(text.toString(), text.toString().contains("高分榜 " + hiScore));
	}

	@Test
	public void endingAStageAddsTheBonusAndALifeAndSavesTheProgressAndAfterTheFourthTheUnlock() throws Exception {
		int[] before = new int[2];
		Phone.betweenFrames(() -> {
			before[0] = app.iScore;
			before[1] = lives();
			Phone.step(950, 24);
			assertEquals(4, state());
		});
		Phone.waitFor("stage 2", () -> stage() == 1 && state() == 0);
		assertEquals(before[0] + 10000, app.iScore);
		assertEquals(before[1] + 1, lives());
		assertEquals(1 << 16, app.iCharaClearVal[0]);
		assertEquals(1 << 16, record("rclear"));
		assertFalse(app.bCharaCanSelect[2]);
		assertEquals(0, record("setting") & 0x8);

		Phone.betweenFrames(() -> {
			f("iStage").setInt(null, 3);
			Phone.call(app.procGame, "setState", (byte) 1);
		});
		Phone.waitFor("stage 4", () -> state() == 0);
		Phone.betweenFrames(() -> {
			f("bStageClear").setBoolean(null, true);
			Phone.step(950, 120);
			assertEquals(4, state());
		});
		Phone.waitFor("the second loop", () -> app.iSecondFlg == 1 && stage() == 0 && state() == 0);
		assertEquals(before[0] + 50000, app.iScore);
		assertEquals(before[1] + 2, lives());
		assertEquals(4 << 16, app.iCharaClearVal[0]);
		assertEquals(4 << 16, record("rclear"));
		assertTrue(app.bCharaCanSelect[2]);
		assertEquals(0x8, record("setting") & 0x8);
	}

	@Test
	public void gameOverKeepsOnlyAHigherScoreAndTheTitleShowsIt() throws Exception {
		gameOver(123456);
		assertEquals(123456, app.iHiScore);
		assertEquals(123456, record("hiscore"));
		assertTheMenuShows("00123456");
		Phone.play(1);
		gameOver(12345);
		assertEquals(123456, app.iHiScore);
		assertEquals(123456, record("hiscore"));
		assertTheMenuShows("00123456");
	}

	@Test
	public void laterStartsReadTheProgressTheUnlockAndTheHighScore() throws Exception {
		app = Phone.restart();
		Phone.toMenu();
		assertEquals(4 << 16, app.iCharaClearVal[0]);
		assertTrue(app.bCharaCanSelect[2]);
		assertEquals(123456, app.iHiScore);
		assertTheMenuShows("00123456");
	}

	@Test
	public void stageSelectFollowsTheOpeningCyclesTheClearedStagesAndLoadsTheChosenOne() throws Exception {
		Phone.play(0);
		assertEquals(5, state());
		Phone.press(Phone.LEFT);
		assertEquals(3, stage());
		Phone.press(Phone.RIGHT);
		assertEquals(0, stage());
		// As if only the first stage had been cleared at this level.
		app.iCharaClearVal[0] = 1 << 16;
		Phone.press(Phone.LEFT);
		assertEquals(1, stage());
		Phone.press(Phone.RIGHT);
		assertEquals(0, stage());
		Phone.press(Phone.RIGHT);
		assertEquals(1, stage());
		Phone.press(Phone.FIRE);
		Phone.waitFor("stage 2", () -> state() == 0);
		assertEquals(1, stage());
	}
}
