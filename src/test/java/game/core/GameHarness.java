/*
 * Builds GameApp on a headless libGDX with a mocked GL20 and Graphics, then runs create, resize to
 * 960 by 480 and one render. Tests drive it through helpers that send touches to the input
 * multiplexer, run frames with a chosen delta, and find buttons, labels and sprites. The frame
 * time lives in the static delta, which the mocked Graphics reads on every call, so frames() can
 * change it. await polls a condition for up to five seconds for work done on other threads.
 */
package game.core;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import game.shmup.Entity;
import game.shmup.EntityType;

import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

/** Runs GameApp as the desktop backend does (create, resize, render), on a headless libGDX with a mocked GL. */
final class GameHarness {

    /**
     * Read by getDeltaTime at each call, so each render uses the value set here.
     */
    static float delta = 1 / 60f;

    static GameApp start() {
        // Gdx fields are global, so the headless app and mocks are made once per JVM and shared by
        // later start calls.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
            GL20 gl = mock(GL20.class);
            // Nonzero shader and program handles, plus compile and link status set to 1 below, let
            // shader programs build on the mocked GL.
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
            Gdx.gl = Gdx.gl20 = gl;
            Graphics graphics = mock(Graphics.class);
            when(graphics.getWidth()).thenReturn(960);
            when(graphics.getHeight()).thenReturn(480);
            // thenAnswer, not thenReturn, so later changes to delta are seen.
            when(graphics.getDeltaTime()).thenAnswer(i -> delta);
            Gdx.graphics = graphics;
        }
        // A test that changed delta and failed before restoring it does not slow the next start.
        delta = 1 / 60f;
        GameApp game = new GameApp();
        game.create();
        game.resize(960, 480);
        // The first render lets the starting screen build and lay out its stage.
        game.render();
        return game;
    }

    /** A press and release at a point of the 960 x 480 field, through the game's input multiplexer. */
    static void click(GameApp game, float x, float y) {
        // Touch y counts down from the top, so field point (640, 140) is sent as (640, 340).
        game.inputMux.touchDown((int) x, (int) (480 - y), 0, 0);
        game.inputMux.touchUp((int) x, (int) (480 - y), 0, 0);
    }

    static void frames(GameApp game, int count, float seconds) {
        delta = seconds;
        for (int i = 0; i < count; i++) {
            // Each render reads the delta set above, so 3 frames of 3f advance the game by 9
            // seconds.
            game.render();
        }
        delta = 1 / 60f;
    }

    /** The button whose actor the stage has at a point, or null. */
    static Button buttonAt(GameApp game, float x, float y) {
        // hit gives the deepest actor, such as a Label inside a button's stack; walking up the
        // parents finds the Button or null.
        Actor hit = game.stage.hit(x, y, true);
        while (hit != null && !(hit instanceof Button)) {
            hit = hit.getParent();
        }
        return (Button) hit;
    }

    static String label(GameApp game, String prefix) {
        // Only actors added straight to the stage are searched, and the first match in stage order
        // wins.
        for (Actor a : game.stage.getActors()) {
            if (a instanceof Label && ((Label) a).getText().toString().startsWith(prefix)) {
                return ((Label) a).getText().toString();
            }
        }
        return null;
    }

    static long count(GameApp game, EntityType type) {
        return game.sprites.stream().filter(e -> e.type == type).count();
    }

    static Entity first(GameApp game, EntityType type) {
        return game.sprites.stream().filter(e -> e.type == type).findFirst().orElse(null);
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 polls 50 ms apart, about five seconds; the last check decides the result.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
