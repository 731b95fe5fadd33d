package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;

import game.core.GameApp;

/*
 Represents a one-shot explosion animation that removes itself when finished
 */
public class Explosion extends Entity {

    public Explosion(EntityType type, GameApp game) {
        // NORMAL mode plays the half-second cycle once, after which update marks the explosion
        // removed.
        super(EntityGroup.EXPLOSION, type, Animation.PlayMode.NORMAL, game);
    }

    /**
     * remove explosion
     */
    @Override
    protected void update(float delta) {
        super.update(delta);
        if (isAnimationDone()) {
            // Ensures markRemoved runs only once.
            if (!removed) markRemoved();
        }
    }
}
