/*
 * Starts GameApp as the desktop launcher does and checks the menu and the switch to the game
 * screen. The start button sits at (640, 240) and the rank button at (640, 140) of the 960 by 480
 * field.
 */
package game.core;

import static game.core.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The start: GameApp created and run as the launcher hands it to the backend. */
public class GameStartTest {

    @Test
    public void menuIsOnTheStageWithTheStartButton() {
        GameApp game = start();
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertNotNull(buttonAt(game, 640, 240));
        // The rank button stays hidden until the server's flag says 1.
        assertNull(buttonAt(game, 640, 140));
    }

    @Test
    public void startButtonPutsTheGameScreenWithTheShip() {
        GameApp game = start();
        // The click is followed by one render before the screen is checked.
        click(game, 640, 240);
        game.render();
        assertTrue(game.getScreen() instanceof GameScreen);
        assertSame(game.playScreen, game.getScreen());
        assertTrue(game.sprites.contains(game.player));
        // The ship starts at x 100.
        assertEquals(100, game.player.position.x, 0);
        // Each HUD line is found by its starting text, and the FPS value is not checked.
        for (String hud : new String[] {"score:0", "wave:1/60", "level:1", "Lv:1", "FPS:"}) {
            assertNotNull(hud, label(game, hud));
        }
    }
}
