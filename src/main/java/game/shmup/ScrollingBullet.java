package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;

import game.core.GameApp;

/*
 Represents a bullet that moves horizontally or in fixed direction
 */
public class ScrollingBullet extends Entity {

    /**
     * Kept so every reuse from the bullet factory starts at the same speed, because kill() sets
     * speed to 0.
     */
    private final float launchSpeed;
    private final GameApp game;
    private final float fireInterval;



    public ScrollingBullet(EntityGroup faction,
                           EntityType type,
                           GameApp game,
                           float fireInterval,
                           float speed) {
        super(faction, type, Animation.PlayMode.LOOP, game);
        this.fireInterval = fireInterval;
        this.launchSpeed = speed;
        this.game = game;
    }

    /** Hands the bullet back to the bullet factory. */
    public void markRemoved() {
        game.bulletFactory.release(this, type);
    }

    /** Restores the launch speed. */
    @Override
    public void spawnAt(float x, float y) {
        super.spawnAt(x, y);
        // Restores the speed that kill() zeroed, so a reused bullet moves again after it respawns.
        this.speed = launchSpeed;
    }

    @Override
    public void kill() {
        super.kill();
        this.speed = 0;
    }

    /** Moves along its direction and is released once it leaves the screen. */
    @Override
    public void update(float delta) {
        // velocity is normalised in place, so only its direction matters; each frame moves speed *
        // delta, e.g. 150 * 0.016 = 2.4 units.
        position.mulAdd(velocity.nor(), speed * delta);
        // The field is 960 by 480; crossing any edge hands the bullet back to the factory.
        if (position.x > 960 || position.x < 0 || position.y > 480 || position.y < 0) {
            markRemoved();
        }
    }


    public float getFireInterval() {
        return fireInterval;
    }
}
