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
		Field state = ProcGame.class.getDeclaredField("byState");
		state.setAccessible(true);
		Phone.waitFor("the opening", () -> state.getByte(null) == 3);
		Field images = ProcGame.class.getDeclaredField("GeneralImg");
		images.setAccessible(true);
		for (Image image : (Image[]) images.get(app.procGame)) {
			assertNotNull(image);
		}
		Phone.waitFor("the end of the opening", () -> state.getByte(null) == 1);
		assertFalse(Phone.errors(), Phone.errors().contains("Exception"));
	}
}
