/*
 * Enemy that moves horizontally and, in pattern 1, rides a sine wave around the y it was placed
 * at. Whenever it is above the player and within 20 px horizontally it may fire a straight-down
 * EBULLET1, with one roll per two seconds.
 */
package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;

import game.core.GameApp;
import com.badlogic.gdx.math.MathUtils;

public class WaveEnemy extends Entity {
    private float amplitude = 100f;
    private float frequency = 0.01f;
    private float phase = 0;
    private float baseY;
    private float shootCooldown;
    private int pattern; // 1 = sine wave, otherwise straight

    public WaveEnemy(EntityGroup faction, EntityType type, GameApp game, int pattern) {
        super(faction, type, Animation.PlayMode.LOOP, game);
        this.pattern = pattern;
    }

    /**
     * Recording baseY here means spawnAt, which goes through setPosition, re-centres the wave on
     * the spawn height.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x,y);
        this.baseY = y;
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        moveWave(delta);
        recycleIfOffscreen();
        fireAtPlayerBelow();
        tickCooldown(delta);
    }

    private void recycleIfOffscreen() {
        if (position.x < 0) markRemoved();
    }

    private void fireAtPlayerBelow() {
        if (game.player.position != null
                && position.y > game.player.position.y
                && Math.abs(position.x - game.player.position.x) < 20) {
            fire();
        }
    }

    private void tickCooldown(float delta) {
        if (shootCooldown > 0) shootCooldown -= delta;
    }

    private void moveWave(float delta) {
        position.x += velocity.x * speed * delta;
        if (pattern == 1) {
            // With amplitude 100 and frequency 0.01, y swings 100 px either side of baseY and
            // repeats every 2π / 0.01, about 628 px of x.
            position.y = baseY + amplitude * MathUtils.sin(frequency * position.x + phase);
        }
    }

    private void fire() {
        if (shootCooldown > 0) return;
        // The cooldown is reset before the coin flip, so a failed roll also waits 2 s.
        shootCooldown = 2f;
        if (Math.random() < 0.5) return;
        ScrollingBullet bullet = game.bulletFactory.obtain(EntityType.EBULLET1);
        bullet.spawnAt(position.x, position.y - 20);
        bullet.velocity.set(0, -1);
        game.sprites.add(bullet);
    }
}
