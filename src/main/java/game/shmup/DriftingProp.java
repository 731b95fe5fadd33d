package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;

import game.core.GameApp;

/**
 * A pickup that drifts horizontally and removes itself once past the left edge.
 */
public class DriftingProp extends Entity {

    public DriftingProp(EntityType type, GameApp g) {
        super(EntityGroup.PROP, type, Animation.PlayMode.LOOP, g);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        drift(delta);
        recycleIfOffscreen();
    }

    /** Remove the prop when it scrolls past the left edge of the screen. */
    private void recycleIfOffscreen() {
        // position is the draw centre, so the prop is removed when half of it is past the edge.
        if (position.x < 0) markRemoved();
    }

    /** Move horizontally along the velocity at constant speed. */
    void drift(float delta) {
        // Only x changes; velocity.y is ignored.
        position.x += velocity.x * speed * delta;
    }
}
