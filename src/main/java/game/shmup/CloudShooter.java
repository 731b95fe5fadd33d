/*
 * Moves a cloud horizontally each frame and flags it for removal once its x drops below zero. Only
 * CLOUD2 clouds shoot: every two seconds a coin flip decides whether an EBULLET4 is aimed from
 * just below the cloud at the player's current position.
 */
package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;

import game.core.GameApp;
import com.badlogic.gdx.math.Vector2;

/**
 * A cloud that scrolls horizontally and occasionally fires a straight bullet
 * toward the player's position.
 */
public class CloudShooter extends Entity {

    private static final float FIRE_INTERVAL = 2f;
    private static final float FIRE_CHANCE   = 0.5f;

    /**
     * Starting at the full interval means a new cloud waits two seconds before its first roll.
     */
    private float fireCooldown = FIRE_INTERVAL;

    public CloudShooter(EntityType type, GameApp g) {
       super(EntityGroup.EXPLOSION, type, Animation.PlayMode.LOOP, g);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        moveHorizontally(delta);
        recycleIfOffscreen();
        if (type == EntityType.CLOUD2) tryFire();
        tickCooldown(delta);
    }

    private void recycleIfOffscreen() {
        if (position.x < 0) markRemoved();
    }

    private void tickCooldown(float delta) {
        if (fireCooldown > 0) fireCooldown -= delta;
    }

    private void moveHorizontally(float delta) {
        position.x += velocity.x * speed * delta;
    }

    private void tryFire() {
        if (fireCooldown > 0 || game.player.position == null) return;
        // The cooldown is reset before the coin flip, so a failed roll still waits the full
        // interval.
        fireCooldown = FIRE_INTERVAL;
        if (Math.random() < FIRE_CHANCE) return;
        ScrollingBullet bullet = game.bulletFactory.obtain(EntityType.EBULLET4);
        float bx = position.x, by = position.y - 20;
        bullet.spawnAt(bx, by);
        Vector2 target = game.player.position;
        bullet.velocity.set(target.x - bx, target.y - by);
        game.sprites.add(bullet);
    }
}
