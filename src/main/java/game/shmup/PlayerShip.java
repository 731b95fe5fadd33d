/*
 * Player ship that registers a touch controller, starts at 3 hp and gets one fire-rate step per
 * scene index above 1. Each update runs flashing invulnerability, then option lifetimes and
 * cooldowns, firing options while the firing flag is set, then the star shower. Hits drop life
 * icons, and at zero hp markRemoved detaches input and ends the game. Level-ups speed up firing
 * and raise the game's difficulty.
 */
package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;

import game.core.BulletPattern;
import game.core.GameApp;
import game.core2.AudioPlayer;
import game.core2.TouchInputHandler;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class PlayerShip extends Entity {


    private int level = 1;
    private int xp = 0;
    /**
     * Recomputed on each level-up as floor(100 * 1.2^(level - 1)), so 120 at level 2 and 144 at
     * level 3.
     */
    private int xpToNextLevel = 100;
    /**
     * Subtracted from every option's cooldown and capped at 0.2 s.
     */
    private float fireRateBonus = 0f;

    public float moveScale = 1.0f;
    public boolean firing = false;
    private float starCooldown; // Time until the next star
    /**
     * Set by startStarShower and cleared after 50 stars.
     */
    private boolean starActive = false;
    private int burstCount;
    private float starInterval = 0.2f;
    // Unlike the inherited game, not cleared by dispose(), so removeController still works after it.
    private GameApp app;
    private List<BulletPattern> options = new ArrayList<>();
    private TouchInputHandler controller;


    public PlayerShip(GameApp game) {
        super(EntityGroup.P, EntityType.PLAYER, Animation.PlayMode.LOOP, game);
        this.app = game;
        this.controller = new TouchInputHandler(game, this);
        game.inputMux.addProcessor(controller);
        setHp(3);
        updateHitbox(.5f);
        // Each level above 1 adds a 0.01 s fire rate bonus, e.g. scene index 3 gives 0.02.
        level = game.sceneIndex;
        for (int i = 0; i < level-1; i++) {
            increaseFireRate();
        }

    }

    /**
     * Each option whose cooldown has run out fires one bullet per offset from a point 21 px ahead
     * of and 7 px below the ship; options still cooling down are skipped.
     */
    private void fireOptions() {
        for(int i = 0; i < options.size(); i++)
        {
            if (options.get(i).cooldown>0) continue;
            EntityType bulletType = options.get(i).type;
            Vector2[] offsets = options.get(i).offsets;
            for (int j = 0; j < offsets.length; j++) {
                ScrollingBullet bullet = app.bulletFactory.obtain(bulletType);

                    bullet.spawnAt(
                            position.x + 21, position.y - 7);


                Vector2 offset = offsets[j];
                float vx = offset.x;
                float vy = offset.y;
                // A zero offset means a forward shot with a random vertical slope in [-1, 1]; the
                // bullet normalises its velocity as it moves.
                if (offset.isZero()) {
                    vx = 1; vy = MathUtils.random(-1f, 1f);
                }
                bullet.velocity.x = vx;
                bullet.velocity.y = vy;
                bullet.setMultiplierAndAngle(1, bullet.velocity.angle());
                app.sprites.add(bullet);
                // The option's cooldown is the bullet's fire interval minus the fire rate bonus, e.g.
                // 0.3 - 0.02 = 0.28 s.
                options.get(i).cooldown = bullet.getFireInterval() - fireRateBonus;
            }
        }
    }

    /**
     * Fires at most one star per call, from a random x in 0 to 480 on the top edge, heading down
     * and right; at 0.2 s per star a shower lasts about 10 s.
     */
    private void fireStarShower() {
        if (!starActive || starCooldown > 0) return;
        ScrollingBullet star = app.bulletFactory.obtain(EntityType.STAR);
        star.spawnAt(MathUtils.random(0, 480), 480);
        star.velocity.set(1, -1);
        app.sprites.add(star);
        starCooldown = starInterval;
        burstCount++;
        if (burstCount >= 50) { // 50 stars per shower
            burstCount = 0;
            starActive = false;
        }
    }

    @Override
    public void markRemoved() {
        // Detaches input and triggers game over before flagging removal; the base hit reaches this
        // when hp drops to 0.
        removeController();
        app.playScreen.onGameOver();
        super.markRemoved();
    }

    @Override
    public void hit() {
        // Hits are ignored while flashing, giving about 1 s of invulnerability after each hit.
        if (flashing) return;
        super.hit();
        // Drops one life icon per hit, only while any remain.
        if(app.lifeIcons.size>0)
        {
            app.lifeIcons.peek().actor.remove();
            app.lifeIcons.setSize(app.lifeIcons.size-1);
        }
        flashing = true;
        flashTime = 0;
        flashElapsed = 0;
    }

    private void updateInvulnerability(float delta) {
        if (!flashing) return;
        // Visibility toggles every 0.1 s for 1 s, about ten blinks, and always ends visible.
        flashTime += delta;
        flashElapsed += delta;
        if (flashElapsed >= flashInterval) {
            visible = !visible;
            flashElapsed = 0;
        }
        if (flashTime >= flashDuration) {
            flashing = false;
            flashTime = 0;
            visible = true;
        }
    }

    private void updateOptions(float delta) {

        for(int i = 0; i < options.size(); i++)
        {
            // Option 0 never expires. Others count down the 60 s lifetime set in addOption and are
            // dropped once it goes negative.
            if (i > 0){
                float lifetime = options.get(i).lifetime - delta;
                options.get(i).lifetime = lifetime;
                if (lifetime < 0)
                {
                    removeOption(options.get(i));
                    // The next option has moved into index i, so it is updated next.
                    i--;
                    continue;
                }
            }
            float cdt = options.get(i).cooldown;
            if (cdt > 0) options.get(i).cooldown=cdt - delta;
        }

        if (firing) {
            fireOptions();
        }
        if (starCooldown > 0) starCooldown -= delta;
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        updateInvulnerability(delta);
        updateOptions(delta);
        fireStarShower();
    }

    public void gainXp(int amount) {
        // Reaching the threshold resets xp to 0 and drops any excess, so 250 xp against a
        // threshold of 100 gives one level and 0 xp.
        xp += amount;
        if(xp >= xpToNextLevel) {
            AudioPlayer.playSound("lv_up.ogg");
            level++;
            xp = 0;
            recomputeXpThreshold();
            increaseFireRate();
            app.difficulty = level;
            app.playScreen.refreshLevel();
        }
    }

    /**
     * Duplicates by equals are ignored; a new option fires on the next firing frame and expires
     * after 60 s unless it sits at index 0.
     */
    public void addOption(BulletPattern pattern) {
        if (options.contains(pattern)) {
            return;
        }
        pattern.cooldown = 0f;
        pattern.lifetime = 60f;
        options.add(pattern);
    }

    public void startStarShower() {
        starActive = true;
    }

    public void gainHp() {
        hp+=1;
        // hp is capped at 15, and at the cap no life icon is added.
        if(hp>15) {
            hp=15;
            return;
        }
        hp = MathUtils.clamp(hp, 0, 15);
        // Passes hp - 1, e.g. 3 when hp rises to 4.
        app.playScreen.addLifeIcon(hp - 1);
    }

    /**
     * Twenty calls reach the 0.2 s cap; further calls change nothing.
     */
    private void increaseFireRate() {
        fireRateBonus += 0.01f;
        if(fireRateBonus > 0.2f) fireRateBonus=0.2f;
    }

    public void removeController() {
        app.inputMux.removeProcessor(controller);
    }


    public void removeOption(BulletPattern pattern) {
        options.remove(pattern);
    }

    private void recomputeXpThreshold() {
        xpToNextLevel = (int) Math.floor(100 * Math.pow(1.2f, level - 1));
    }
}
