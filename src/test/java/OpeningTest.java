/*
 * Takes the MIDlet from the title's menu through character select into the game, waits through the
 * opening (state 3) until it gives way to state 1, and meanwhile checks that every image the game
 * loaded for it exists.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class OpeningTest {
	@Test
	public void theGameOpensWithItsOpeningScene() throws Exception {
		ProcTitle title = Phone.startToMenu();
		ikari_app app = Phone.app;
		Phone.press(Phone.FIRE);
		Phone.waitFor("character select", () -> title.getState() == 3);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the game", () -> app.getCurrentProcess() == app.procGame);
		Field state = Phone.field(ProcGame.class, "byState");
		Phone.waitFor("the opening", () -> state.getByte(null) == 3);
		for (Image image : (Image[]) Phone.field(ProcGame.class, "GeneralImg").get(null)) {
			assertNotNull(image);
		}
		Phone.waitFor("the end of the opening", () -> state.getByte(null) == 1);
		// The message shows everything System.err received, so a failure names the exception.
		assertFalse(Phone.errors(), Phone.errors().contains("Exception"));
	}
}
