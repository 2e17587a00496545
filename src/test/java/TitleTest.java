/*
 * Drives the title menu with emulated key presses. DOWN and FIRE open each entry, which is checked
 * by its state. SOFT_LEFT pages through an entry where it has pages, and SOFT_RIGHT returns to
 * state 0. The steps must run in this order because the menu cursor is never reset between them.
 * Last, the character-select art is renamed out of the class path, and the test checks that
 * opening character select then leaves the menu and its quit command in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

public class TitleTest {
	@Test
	public void everyTitleScreenOpensDrawsAndGoesBackToTheMenu() throws Exception {
		ProcTitle title = Phone.startToMenu();

		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("state 1", () -> title.getState() == 1);
		turnPages(title, "rulePage", 4);
		backToMenu(title);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("state 2", () -> title.getState() == 2);
		turnPages(title, "keyConfigPage", 3);
		backToMenu(title);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("state 4", () -> title.getState() == 4);
		backToMenu(title);

		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		// The cursor stays on the fourth entry after going back, so three UPs return it to the
		// first entry, which opens state 3.
		Phone.press(Phone.FIRE);
		Phone.waitFor("state 3", () -> title.getState() == 3);
		backToMenu(title);

		// Without its art, character select leaves the menu as it was.
		File art = new File(ikari_app.class.getResource("/charasel.png").toURI());
		// The resource is hidden by renaming it, and the finally block puts it back even if the
		// press throws.
		File aside = new File(art.getPath() + ".aside");
		assertTrue(art.renameTo(aside));
		try {
			Phone.press(Phone.FIRE);
		} finally {
			aside.renameTo(art);
		}
		assertEquals(0, title.getState());
		assertEquals(Phone.app.cmdQuit, Phone.app.getCanvas().canCmd[1]);

		assertFalse(Phone.errors(), Phone.errors().contains("Exception"));
	}

	/** Next shows each page in turn and wraps to the first. */
	private static void turnPages(ProcTitle title, String name, int pages) throws Exception {
		Field page = Phone.field(ProcTitle.class, name);
		for (int i = 1; i <= pages; i++) {
			// With 4 pages, the presses must show pages 1, 2, 3 and then 0.
			int next = i % pages;
			Phone.press(Phone.SOFT_LEFT);
			Phone.waitFor(name + " " + next, () -> page.getInt(title) == next);
		}
	}

	private static void backToMenu(ProcTitle title) throws Exception {
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("state 0", () -> title.getState() == 0);
	}
}
