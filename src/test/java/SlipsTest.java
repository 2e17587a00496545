/*
 * Checks single game rules by calling ProcGame's private methods on the running MIDlet, which
 * waits on its title menu, and by reading the emulator's screen and an offscreen image. Each test
 * sets the fields it needs itself, so the tests don't depend on one another's order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The rules that the mended slips broke, through the running MIDlet's own processes. The
 * continue countdown's needs a loaded stage and stands in StageTest.
 */
public class SlipsTest {
	static ikari_app app;

	@BeforeClass
	public static void startToMenu() throws Exception {
		Phone.startToMenu();
		app = Phone.app;
		// The game process learns its owner when it starts; here it waits behind the title.
		Phone.field(ProcGame.class, "owner").set(app.procGame, app);
	}

	int rotToPlayerAt(int x, int y) throws Exception {
		// The direction from the point (x, y) toward (120, 120), in sixteen steps: a point
		// straight above gives 0, one to the right 4, one below 8 and one to the left 12.
		return (Integer) Phone.call(app.procGame, "getTargetRot", x, y, 120, 120);
	}

	@Test
	public void enemiesAimAtTheirEightNeighboursInMirroredDirections() throws Exception {
		int[] rot = new int[9];
		for (int i = 0; i < 9; i++) {
			if (i != 4) {
				// The index i gives the neighbour's offset on a 3 by 3 grid, 40 pixels apart; i =
				// 0 gives (80, 80), the upper left. The centre, i = 4, is skipped and stays 0.
				rot[i] = rotToPlayerAt(120 + (i % 3 - 1) * 40, 120 + (i / 3 - 1) * 40);
			}
		}
		assertArrayEquals(new int[] { 14, 0, 2, 12, 0, 4, 10, 8, 6 }, rot);
		// Ten pixels either side of straight above must give the next direction each way, 1 and
		// 15, not a diagonal.
		assertEquals(1, rotToPlayerAt(130, 40));
		assertEquals(15, rotToPlayerAt(110, 40));
	}

	@Test
	public void turretCarsOfKind21StartOnTheFirstLegOfTheirPath() throws Exception {
		int[] enemyRot = (int[]) Phone.field(ProcGame.class, "iEnemyRot").get(null);
		// For each path pattern from 8 to 14, a kind 21 car put in slot 0 must start with the same
		// rotation as a kind 20 car put at the same place.
		for (int pattern = 8; pattern <= 14; pattern++) {
			Phone.call(app.procGame, "EnemySet", 0, 100 << 8, 100 << 8, 20, -1, pattern);
			int kind20 = enemyRot[0];
			Phone.call(app.procGame, "EnemySet", 0, 100 << 8, 100 << 8, 21, -1, pattern);
			assertEquals("pattern " + pattern, kind20, enemyRot[0]);
		}
	}

	@Test
	public void theBigTankDrivesOverWalls() throws Exception {
		// Sets every hit cell of the map to 1.
		byte[] walls = new byte[57000];
		Arrays.fill(walls, (byte) 1);
		Phone.field(ProcGame.class, "byMapGeneralData").set(null, walls);
		Phone.field(ProcGame.class, "iScrollPt").setInt(null, 100);
		int[] x = (int[]) Phone.field(ProcGame.class, "f_iEnemyX").get(null);
		int[] xv = (int[]) Phone.field(ProcGame.class, "f_iEnemyXV").get(null);
		int[] rot = (int[]) Phone.field(ProcGame.class, "iEnemyRot").get(null);
		Phone.call(app.procGame, "EnemySet", 0, 100 << 8, 100 << 8, 0x13, -1, 0);
		// Moves the tank two pixels right (512 in 8.8 fixed point) and sets its x speed to match,
		// as a frame's move would. The hit check must leave it at 102 with rotation 4.
		x[0] += xv[0] = 512;
		Phone.call(app.procGame, "enemyHitcheck", 0);
		assertEquals(102 << 8, x[0]);
		assertEquals(4, rot[0]);
	}

	@Test
	public void softKeyLabelsShowInTheBandUnderThePlayArea() throws Exception {
		// Gives the game time to draw frames of the menu before the screen is read.
		Thread.sleep(500);
		BufferedImage screen = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
		int text = 0, ground = 0;
		for (int y = app.getCenterY() + 241; y < app.getCenterY() + 255; y++) {
			for (int x = 0; x < 240; x++) {
				int rgb = screen.getRGB(x, y) & 0xFFFFFF;
				// A pixel with the top bit set in all three colour channels counts as label text,
				// and a pure black one as background; both must be found in the 14 rows from 241
				// below the centre.
				text += (rgb & 0x808080) == 0x808080 ? 1 : 0;
				ground += rgb == 0 ? 1 : 0;
			}
		}
		assertTrue("label pixels " + text + ", background pixels " + ground, text > 0 && ground > 0);
	}

	@Test
	public void theLoadingGradientPaintsItsTopRowLikeItsBottomRow() throws Exception {
		Image image = Image.createImage(240, 240);
		FreeGraphics g = new FreeGraphics();
		g.setMainGameGraphics(image.getGraphics());
		// Draws the loading screen's frame into a 240 by 240 image, then compares the pixel at (0,
		// 0) with the one at (0, 239).
		Phone.call(Phone.field(ikari_app.class, "procLoad").get(app), "drawFrameMater", g);
		int[] top = new int[1], bottom = new int[1];
		image.getRGB(top, 0, 1, 0, 0, 1, 1);
		image.getRGB(bottom, 0, 1, 0, 239, 1, 1);
		assertEquals(0x780000, bottom[0] & 0xFFFFFF);
		assertEquals(bottom[0], top[0]);
	}
}
