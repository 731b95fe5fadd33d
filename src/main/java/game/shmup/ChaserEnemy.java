package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;

import game.core.BulletPattern;
import game.core.GameApp;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity that tracks a target vertically and zigzags horizontally,
 * firing its bullet patterns once it lines up with the target.
 */
public class ChaserEnemy extends Entity  {

    private float retargetTimer;    // cooldown before locking onto a new Y
    private float zigzagTimer;      // cooldown before switching horizontal direction
    private float targetY;          // Y position of the target at last retarget
    private List<BulletPattern> formation = new ArrayList<>();

    public ChaserEnemy(GameApp game, EntityGroup faction, EntityType type) {
        super(faction, type, Animation.PlayMode.LOOP, game);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        tickTimers(delta);
        move(delta);
        retarget();
        changeDirection();
    }

    /** Lock onto a target Y with a 1-second cooldown. */
    private void retarget() {
        if (retargetTimer > 0) return;
        // For group P, each pass overwrites targetY, so the last sprite in game.sprites decides;
        // velocity.y becomes -1 or 1 toward it.
        if (this.faction == EntityGroup.P) {
            for (int i = 0; i < game.sprites.size(); i++) {
                targetY = game.sprites.get(i).position.y;
                velocity.y = this.position.y > targetY ? -1f : 1f;
            }
        } else {
            if (game.player.position != null) {
                targetY = game.player.position.y;
                velocity.y = this.position.y > targetY ? -1f : 1f;
            }
        }

        // The timer resets even when no target was found.
        retargetTimer = 1f;
    }

    /** Count down all active timers. */
    private void tickTimers(float delta) {
        for (int i = 0; i < formation.size(); i++) {
            float cd = formation.get(i).cooldown;
            if (cd > 0) formation.get(i).cooldown = cd - delta;
        }
        if (retargetTimer > 0) retargetTimer -= delta;
        if (zigzagTimer > 0) zigzagTimer -= delta;
    }

    /** Advance the entity horizontally and vertically, clamped to screen bounds. */
    private void move(float delta) {
        // Within 1 unit of targetY, the entity snaps to it, stops moving vertically and tries the
        // formation every frame it stays aligned, limited by each pattern's cooldown.
        if (Math.abs(this.position.y - targetY) < 1) {
            this.velocity.y = 0f;
            this.position.y = targetY;
            spawnFormation();
        }
        this.position.x += this.velocity.x * this.speed * delta;
        this.position.y += this.velocity.y * this.speed * delta;
        // Clamp to screen
        this.position.x = MathUtils.clamp(this.position.x, 0, 960);
        // Clamped to x from 0 to 960 and y from half the height to 480.
        this.position.y = MathUtils.clamp(this.position.y, this.height / 2, 480);
    }

    /** Randomise horizontal direction, but only when the zigzag cooldown is clear. */
    private void changeDirection() {
        if (zigzagTimer > 0) return;
        // Only the sign of rand counts: -1, 0 (stop) or 1. The ranges make group P lean toward
        // negative x.
        int min = this.faction == EntityGroup.P ? -2 : -1;
        int max =  this.faction == EntityGroup.P ? 1 : 2;
        int rand = MathUtils.random(min,max);
        this.velocity.x = Integer.compare(rand, 0);
        // Each direction is held for 0.3 to 0.7 s.
        zigzagTimer = MathUtils.random(0.3f, 0.7f);
    }

    /** Fire every pattern in the formation whose cooldown has expired. */
    private void spawnFormation() {
        for (int i = 0; i < formation.size(); i++) {
            if (formation.get(i).cooldown > 0) continue;
            EntityType bulletType = formation.get(i).type;
            Vector2[] offsets = formation.get(i).offsets;
            for (int j = 0; j < offsets.length; j++) {
                ScrollingBullet bullet = game.bulletFactory.obtain(bulletType);
                bullet.spawnAt(this.position.x,
                        this.position.y);
                Vector2 offset = offsets[j];
                float vx = offset.x;
                float vy = offset.y;
                if (offset.isZero()) {
                    // A zero offset fires toward negative x with a random vertical component.
                    vx = -1; vy = MathUtils.random(-1f, 1f);
                }
                bullet.velocity.set(vx, vy);
                bullet.setMultiplierAndAngle(1, bullet.velocity.angle());
                game.sprites.add(bullet);
                // The pattern's cooldown is the bullet's fire interval.
                formation.get(i).cooldown = bullet.getFireInterval();
            }
        }
    }

    /** Add a bullet pattern at runtime. */
    public void addPattern(BulletPattern pattern) {
        // Duplicates are ignored; otherwise the cooldown resets to 0 so the pattern fires at the
        // next alignment.
        if (formation.contains(pattern)) {
            return;
        }
        pattern.cooldown = 0f;
        pattern.lifetime = 60f;
        formation.add(pattern);
    }

}
