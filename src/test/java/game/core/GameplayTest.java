/*
 * Plays the game screen through the same touch and render calls the backend makes, with a mocked
 * world batch that records every draw. Helpers add bullets, enemies and props straight into
 * game.sprites at chosen places, and read button text, life icons and background draws. The tests
 * trace waves and bosses up to the stage clear, movement and fire, kills and levels, props, damage
 * and its shield, the collision groups, the skill cooldowns, game over and the close button.
 */
package game.core;

import static game.core.GameHarness.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;

import game.shmup.CloudShooter;
import game.shmup.DriftingProp;
import game.shmup.Entity;
import game.shmup.EntityGroup;
import game.shmup.EntityType;
import game.shmup.ScrollingBullet;
import game.shmup.WaveEnemy;

import org.junit.Test;

/** Each job of the game screen, driven through the game's own input and render calls. */
public class GameplayTest {

    /**
     * Recorded calls on this mock are what drewFirstLayer and the image checks read.
     */
    private SpriteBatch batch;

    /** Starts the game screen with a mocked world batch and no enemies yet on the field. */
    private GameApp play() {
        GameApp game = start();
        // Swapped in after start so every draw of the game screen lands on the mock.
        game.batch = batch = mock(SpriteBatch.class);
        click(game, 640, 240);
        game.render();
        // Enemies from the first wave are removed so each test places its own.
        game.sprites.removeIf(e -> e.faction == EntityGroup.E);
        return game;
    }

    private static <T extends Entity> T put(GameApp game, T e, float x, float y) {
        e.setPosition(x, y);
        game.sprites.add(e);
        return e;
    }

    private static ScrollingBullet bullet(GameApp game, EntityType type, float x, float y) {
        // Taken from the factory and spawned before put sets the position again and adds it to the
        // sprites.
        ScrollingBullet b = game.bulletFactory.obtain(type);
        b.spawnAt(x, y);
        return put(game, b, x, y);
    }

    private static WaveEnemy enemy(GameApp game, EntityType type, float x, float y) {
        return put(game, new WaveEnemy(EntityGroup.E, type, game, 0), x, y);
    }

    private static Entity boss(GameApp game) {
        return first(game, EntityType.BOSS1);
    }

    /** Whether the world batch drew layer 0 of a background atlas as the static first layer. */
    private boolean drewFirstLayer(GameApp game, String atlas) {
        Texture page = game.assets.get(atlas, TextureAtlas.class).getTextures().first();
        // A match is a draw whose first argument is an AtlasRegion on the atlas's first page with
        // index 0.
        return mockingDetails(batch).getInvocations().stream().anyMatch(i -> i.getMethod().getName().equals("draw")
            && i.getArgument(0) instanceof TextureAtlas.AtlasRegion && ((TextureRegion) i.getArgument(0)).getTexture() == page
            && ((TextureAtlas.AtlasRegion) i.getArgument(0)).index == 0);
    }

    private static String text(Button button) {
        // The first child is the stack MenuButton builds, and its last child is the label laid
        // over any icon.
        return ((Label) ((Stack) button.getChildren().first()).getChildren().peek()).getText().toString();
    }

    private static long lifeIcons(GameApp game) {
        int icons = 0;
        for (Actor a : game.stage.getActors()) {
            // Actors are counted by an exact y of 410, the row the tests take as the life icons.
            icons += a.getY() == 410 ? 1 : 0;
        }
        return icons;
    }

    @Test
    public void wavesComeFromTheRightUntilTheSecondBossClearsTheStage() {
        GameApp game = play();
        // A huge hp keeps the ship alive through the waves below.
        game.player.setHp(1000000);
        // 2.9 plus 0.1 seconds makes 3 seconds, after which the label reads wave 2.
        frames(game, 1, 2.9f);
        frames(game, 1, 0.1f);
        assertEquals("wave:2/60", label(game, "wave:"));
        // New enemies enter at x 940 or more, at the right edge of the 960 wide field.
        assertTrue(game.sprites.stream().anyMatch(e -> e.faction == EntityGroup.E && e.position.x >= 940));
        boolean cloud = false;
        // Each 3 second frame raises the wave once, taking it from 2 to 19.
        for (int wave = 3; wave <= 19; wave++) {
            frames(game, 1, 3f);
            cloud |= count(game, EntityType.CLOUD1) + count(game, EntityType.CLOUD2) > 0;
        }
        assertTrue(cloud);
        assertFalse(drewFirstLayer(game, "bg_2.atlas"));
        // Eleven more 3 second frames take the wave from 19 to 30, where the second background's
        // first layer is drawn.
        frames(game, 11, 3f);
        assertTrue(drewFirstLayer(game, "bg_2.atlas"));
        // The boss at wave 30 freezes the wave count while it lives.
        assertNotNull(boss(game));
        // Nine more seconds with the boss alive leave the wave at 30.
        frames(game, 3, 3f);
        assertEquals("wave:30/60", label(game, "wave:"));
        // With hp 1 a single hit kills the boss, and three short frames let the game handle it.
        boss(game).setHp(1);
        boss(game).hit();
        frames(game, 3, 1 / 60f);
        frames(game, 1, 3f);
        assertEquals("wave:31/60", label(game, "wave:"));
        // 29 more waves of 3 seconds each reach 60.
        frames(game, 29, 3f);
        assertEquals("wave:60/60", label(game, "wave:"));
        boss(game).setHp(1);
        boss(game).hit();
        // Set just before the stage clears, to check that the score carries into the next level.
        game.score = 4321;
        frames(game, 3, 1 / 60f);
        // The stage clear is shown by a draw of ui/complete.png.
        verify(batch, atLeastOnce()).draw(eq(game.assets.get("ui/complete.png", Texture.class)), anyFloat(), anyFloat());
        // (480, 160) is where the next level button appears after a clear.
        click(game, 480, 160);
        game.render();
        assertTrue(game.getScreen() instanceof GameScreen);
        assertEquals("level:2", label(game, "level:"));
        assertEquals(4321, game.score);
    }

    @Test
    public void noNextLevelAfterTheThird() {
        GameApp game = start();
        // With sceneIndex 3 a stage clear must offer no next level button.
        game.sceneIndex = 3;
        game.render();
        game.playScreen.onStageClear();
        assertNull(buttonAt(game, 480, 160));
    }

    @Test
    public void pressAndDragOnTheLeftMovesTheShipWithinTheFieldAndTheRightFires() {
        GameApp game = play();
        float x = game.player.position.x, y = game.player.position.y;
        // Touch y counts down, so dragging from (200, 240) to (250, 200) moves the ship 50 right
        // and 40 up.
        game.inputMux.touchDown(200, 240, 0, 0);
        game.inputMux.touchDragged(250, 200, 0);
        assertEquals(x + 50, game.player.position.x, 0.01f);
        assertEquals(y + 40, game.player.position.y, 0.01f);
        // A drag far above the field stops the ship with its centre half its height below 480.
        game.inputMux.touchDragged(250, -2000, 0);
        assertEquals(480 - game.player.height / 2, game.player.position.y, 0.01f);
        game.inputMux.touchUp(250, -2000, 0, 0);

        // Pointer 1 pressed on the right side fires a single BULLET1 on the next render.
        game.inputMux.touchDown(800, 240, 1, 0);
        game.render();
        assertEquals(1, count(game, EntityType.BULLET1));
        game.inputMux.touchUp(800, 240, 1, 0);
        frames(game, 60, 1 / 60f);
        // About a second after release, at most one bullet is still on the field.
        assertTrue(count(game, EntityType.BULLET1) <= 1);
    }

    @Test
    public void bulletsKillEnemiesWithExplosionsScoreAndXpUntilTheLevelRises() {
        GameApp game = play();
        // Each bullet lands on a fresh ENEMY1, and only the tenth kill shows Lv 2.
        for (int kill = 1; kill <= 10; kill++) {
            WaveEnemy target = enemy(game, EntityType.ENEMY1, 500, 300);
            bullet(game, EntityType.BULLET1, 500, 300);
            game.render();
            assertTrue(target.removed);
            assertTrue(count(game, EntityType.EXPLOSION1) > 0);
            assertEquals(kill < 10 ? "Lv:1" : "Lv:2", label(game, "Lv:"));
        }
        assertTrue(label(game, "score:"), game.score > 0);
    }

    @Test
    public void xpThresholdRisesWithEachLevel() {
        GameApp game = play();
        // 210 xp over two gains shows Lv 2, and only 10 more shows Lv 3.
        game.player.gainXp(100);
        game.player.gainXp(110);
        assertEquals("Lv:2", label(game, "Lv:"));
        game.player.gainXp(10);
        assertEquals("Lv:3", label(game, "Lv:"));
    }

    @Test
    public void propsGiveHpWithALifeIconAndAnExtraBulletPattern() {
        GameApp game = play();
        // The prop is placed on the ship at (100, 240), so one render picks it up: hp goes from 3
        // to 4 and so do the icons.
        put(game, new DriftingProp(EntityType.PROP_HP, game), 100, 240);
        game.render();
        assertEquals(4, game.player.getHp());
        assertEquals(4, lifeIcons(game));
        put(game, new DriftingProp(EntityType.PROP_BULLET, game), 100, 240);
        game.render();
        // firing is set directly, so no touch is needed for the next render to shoot.
        game.player.firing = true;
        game.render();
        assertTrue(game.sprites.stream().anyMatch(e -> e.faction == EntityGroup.PB && e.type != EntityType.BULLET1));
    }

    @Test
    public void hitsCostALifeIconAndFlashingShieldsTheShipForASecond() {
        GameApp game = play();
        // Touching an enemy costs one of the 3 hp and starts the flashing shield.
        enemy(game, EntityType.ENEMY1, 100, 240);
        game.render();
        assertEquals(2, game.player.getHp());
        assertTrue(game.player.flashing);
        // A bullet during the flashing leaves hp at 2.
        bullet(game, EntityType.EBULLET1, 100, 240);
        game.render();
        assertEquals(2, game.player.getHp());
        // 70 frames of 1/60 second pass the one second shield, so the next bullet costs hp.
        frames(game, 70, 1 / 60f);
        assertFalse(game.player.flashing);
        bullet(game, EntityType.EBULLET1, 100, 240);
        game.render();
        assertEquals(1, game.player.getHp());
        assertEquals(1, lifeIcons(game));
    }

    @Test
    public void onlyWhitelistedGroupsCollide() {
        GameApp game = play();
        // Two ENEMY3 on top of each other with an enemy bullet on them, an enemy and a player
        // bullet together, and a player bullet on the ship: none of these change hp.
        WaveEnemy a = enemy(game, EntityType.ENEMY3, 500, 300);
        WaveEnemy b = enemy(game, EntityType.ENEMY3, 500, 300);
        bullet(game, EntityType.EBULLET1, 500, 300);
        ScrollingBullet enemyBullet = bullet(game, EntityType.EBULLET2, 300, 100);
        bullet(game, EntityType.BULLET2, 300, 100);
        bullet(game, EntityType.BULLET1, 100, 240);
        game.render();
        assertEquals(2, a.getHp());
        assertEquals(2, b.getHp());
        assertEquals(9, enemyBullet.getHp());
        assertEquals(3, game.player.getHp());
        // Boxes are centred where the sprites are drawn, so a bullet reaches as far on either side.
        ScrollingBullet near = game.bulletFactory.obtain(EntityType.BULLET1);
        // Centres closer than half the summed widths collide: 1 pixel inside collides, 1 pixel
        // beyond does not, on both sides.
        float reach = (a.hitbox.width + near.hitbox.width) / 2;
        for (int side = -1; side <= 1; side += 2) {
            near.setPosition(a.position.x + side * (reach - 1), a.position.y);
            assertTrue(near.collidesWith(a));
            near.setPosition(a.position.x + side * (reach + 1), a.position.y);
            assertFalse(near.collidesWith(a));
        }
    }

    @Test
    public void badCloudShootsAtTheShip() {
        GameApp game = play();
        game.player.setHp(1000000);
        Entity cloud = put(game, new CloudShooter(EntityType.CLOUD2, game), 800, 400);
        // The cloud is put back at (800, 400) each second so it stays up and right of the ship
        // until it fires an EBULLET4, for at most 40 seconds.
        for (int i = 0; i < 40 && count(game, EntityType.EBULLET4) == 0; i++) {
            cloud.setPosition(800, 400);
            frames(game, 1, 1f);
        }
        Entity shot = first(game, EntityType.EBULLET4);
        // A shot aimed down and left, towards the ship at (100, 240), has both velocity parts
        // negative.
        assertTrue(shot.velocity.x < 0 && shot.velocity.y < 0);
    }

    @Test
    public void skillButtonsSummonTheRobotAndTheStarShowerThenCoolDown() {
        GameApp game = play();
        game.player.setHp(1000000);
        // (860, 160) is the robot skill, which places the robot 100 to the right of the ship.
        click(game, 860, 160);
        Entity robot = first(game, EntityType.ROBOT);
        assertEquals(game.player.position.x + 100, robot.position.x, 0.01f);
        click(game, 860, 260);
        // 30 frames of 0.25 seconds make 7.5 seconds after both clicks.
        frames(game, 30, 0.25f);
        assertTrue(count(game, EntityType.STAR) > 0);
        Button robotButton = buttonAt(game, 860, 160);
        // Seconds left are rounded up, so 22.5 shows 23, and the button is darker while it cools.
        assertEquals("23", text(robotButton));
        assertTrue(robotButton.getColor().r < 1);
        assertEquals("53", text(buttonAt(game, 860, 260)));
        // After 37.5 seconds the robot text is back to empty at full brightness, no stars are
        // left, and the star button shows 23.
        frames(game, 30, 1f);
        assertEquals("", text(robotButton));
        assertEquals(1f, robotButton.getColor().r, 0);
        assertEquals(0, count(game, EntityType.STAR));
        assertEquals("23", text(buttonAt(game, 860, 260)));
    }

    @Test
    public void lastHpLostShowsGameOverAndReturnGoesBackToTheMenu() {
        GameApp game = play();
        game.score = 500;
        // With hp 1 one enemy bullet on the ship ends the game, drawn as ui/gameOver.png.
        game.player.setHp(1);
        bullet(game, EntityType.EBULLET1, 100, 240);
        game.render();
        verify(batch, atLeastOnce()).draw(eq(game.assets.get("ui/gameOver.png", Texture.class)), anyFloat(), anyFloat());
        String wave = label(game, "wave:");
        // Nine seconds after game over the wave label has not moved.
        frames(game, 3, 3f);
        assertEquals(wave, label(game, "wave:"));
        // The return button at (480, 160) goes back to the menu and resets the score to 0.
        click(game, 480, 160);
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertEquals(0, game.score);
    }

    @Test
    public void closeButtonGoesBackToTheMenu() {
        GameApp game = play();
        game.score = 500;
        // (910, 445), near the top right corner, is the close button.
        click(game, 910, 445);
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertEquals(0, game.score);
    }
}
