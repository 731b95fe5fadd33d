package game.shmup;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.core.GameApp;
import game.core2.EntityConfigurator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Arrays;

/// The Entity type uses an Animation to show animated frames,
// has a velocity and position vector and a bounding box hitbox and can render, update
// and move, has hp. Base entity type for all entities
public class Entity {

    public boolean removed = false;
    protected boolean visible = true;
    public int drawScale = 1;
    public float rotation;
    public Vector2 position = new Vector2();
    public Vector2 velocity = new Vector2(1, 0);
    public float speed  = 150f;

    public boolean flashing = false;
    protected float flashTime = 0f;
    protected float flashDuration = 1.0f;
    protected float flashInterval = 0.1f;
    protected float flashElapsed = 0f;
    protected int hp = 1;

    public final EntityGroup faction;
    public final EntityType type;
    protected GameApp game;

    public TextureAtlas.AtlasRegion[] frames;
    private final Animation<TextureAtlas.AtlasRegion> animation;
    private float time;
    // graphics properties
    int frameCount;
    String atlasName;
    String frameName;
    float scale;

    public float width;
    public float height;
    public Rectangle hitbox;

    public Entity(EntityGroup faction, EntityType type, Animation.PlayMode playMode, GameApp game){
        this.faction = faction;
        this.type = type;
        // The constructor reads frameCount, atlasName, frameName and scale below, so they must be
        // set by the time this returns. With frameCount 0, frames[0] fails.
        EntityConfigurator.configure(this);

        this.game = game;
        frames = new TextureAtlas.AtlasRegion[frameCount];
        TextureAtlas atlas = game.assets.get(atlasName, TextureAtlas.class);
        for (int i = 0; i < frames.length; i++) {
            // Region names are frameName followed by the index, from 0 to frameCount - 1.
            frames[i] = atlas.findRegion(frameName + i);
        }

        // One cycle always lasts half a second, e.g. 4 frames at 0.125 s each.
        animation = new Animation<>(0.5f / frameCount, frames);
        animation.setPlayMode(playMode);

        // min(960/800, 480/480) = min(1.2, 1.0) = 1.0, so this leaves scale unchanged.
        scale *= initialScale();
        width = frames[0].getRegionWidth() * scale;
        height = frames[0].getRegionHeight() * scale;
        hitbox = new Rectangle(position.x, position.y, width, height);
    }

    private float initialScale() {
        return Math.min(960f / 800f, 480f / 480f);
    }

    private TextureAtlas.AtlasRegion currentFrame(float stateTime) {
        return animation.getKeyFrame(stateTime);
    }

    /* Mark entity as removed so it can be safely removed from collections later */
    public void markRemoved() {
        removed = true;
    }

    /* Dismiss entity from memory, accounting for garbage collection */
    public void dispose(){
        // A second call returns here because game is set to null below. After dispose, position
        // and velocity are null, so the entity must not be updated or drawn.
        if (game == null) return; // assume everything is already disposed
        game.sprites.remove(this);
        if(frames !=null) {
            Arrays.fill(frames, null);
            frames = null;
        }
        game = null;
        position = null;
        velocity = null;

    }

    /* returns the health points for an entity */
    public int getHp() {
        return hp;
    }

    /** The entity has been hit and loses one hp. If it
      * has 0 hp it will be marked for removal from the world.
     */
    public void hit() {
        // hp may drop below zero; every hit at 0 or less calls markRemoved again.
        hp--;
        if (hp <= 0) {
            markRemoved();
        }
    }
    /* Determines of the animation played for an entity is complete */
    protected boolean isAnimationDone() {
        return animation.isAnimationFinished(time);
    }
    /** Determines if two entities are colliding. Returns true if they are, false
     * if they are not. Two entities are colliding if their hitboxes overlap.
     * @param e -- the other entity to test.
     * @return true if the entities are colliding.
     */
    public boolean collidesWith(Entity e) {
        // Both boxes are centred on position, as the sprites are drawn, using the hitbox width and
        // height, not hitbox.x and y. The inequalities are strict, so boxes whose edges only touch
        // do not collide.
        if (e==null || e.hitbox==null) return false;
        return (position.x-hitbox.width/2 < e.position.x+e.hitbox.width/2
                && position.x+hitbox.width/2 > e.position.x-e.hitbox.width/2
                && position.y-hitbox.height/2 < e.position.y + e.hitbox.height/2
                && position.y+hitbox.height/2 > e.position.y-e.hitbox.height/2);
    }
    /** Per-frame behaviour; overridden by subclasses. */
    protected void update(float delta) {
    }

    /**
     * Called each frame.
     * Advances the animation, updates game logic, then draws the current frame.
     */
    public void draw(SpriteBatch batch, float delta) {
        // Time advances before update, so isAnimationDone in update already counts this frame.
        time += delta;
        update(delta);

        TextureAtlas.AtlasRegion frame = currentFrame(time);

        float w  = width,  h  = height;
        float hw = w / 2f, hh = h / 2f;
        // position is the centre when drawing: the corner is position minus half the size.
        float x  = position.x - hw, y = position.y - hh;

        // visible is turned off during PlayerShip's flashing, which skips drawing but keeps the
        // update.
        if (frame != null && visible) {
            // drawn centred on the position, scaled horizontally by drawScale and rotated by rotation
            batch.draw(frame,
                     x, y,                      // x, y
                     hw, hh,                           // originX, originY (frame centre)
                     w, h,                             // width, height
                     1.0f * drawScale,                 // scaleX
                     1f,
                     rotation);                         // rotation
        }
    }


    /** Removes this entity from the game's sprites and moves it off screen so it will no longer collide or
     * be rendered.     */
    public void kill() {
        game.sprites.remove(this);
        // Parked far off the field so it cannot overlap anything on screen.
        setPosition(-1000, -1000);
    }
    /** Sets the entities HP.
     * @param HP -- new HP value.
     */
    public void setHp(int HP) {
        hp = HP;
    }
    /** Sets the position of this entity.
     * @param x -- X coordinate.
     * @param y -- Y coordinate.
     */
    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    /** spawns the entity at x position y position. */
    public void spawnAt(float x, float y) {

        setPosition(x, y);
    }
    /** Sets the size of the entity's hitbox. e.g. a scale of .5 will make the
     *  hitbox half the size of the full texture size
     * @param scale -- A percentage value as a floating point number.
     */
    public void updateHitbox(float scale) {
        // Example: scale 0.5 on a 64-wide entity gives a 32-wide hitbox offset by 64 * (0.5 -
        // 0.25) = 16, which centres it.
        float newWidth = width * scale;
        float newHeight = height * scale;
        hitbox.width = newWidth;
        hitbox.height = newHeight;
        // Keep it centered
        hitbox.x = position.x + (width * (0.5f - scale/2));
        hitbox.y = position.y + (height * (0.5f - scale/2));
    }
    /** Sets the firing multiplier and direction of this entity.
     * @param multiplier multiplier of entity bullet speed.
     * @param direction direction angle.
     */
    public void setMultiplierAndAngle(int multiplier, float direction) {
        // drawScale stretches the sprite horizontally by the same multiplier that scales
        // velocity.x.
        drawScale = multiplier;
        velocity.x *= multiplier;

        rotation = direction;

        // Only group E has its velocity replaced by a unit vector. Math.cos and Math.sin take
        // radians, and the multiplier cancels out when normalised.
        if(faction == EntityGroup.E) {
            Vector2 vec = new Vector2((float) Math.cos(direction) * multiplier,
                    (float) Math.sin(direction)*multiplier).nor();
            velocity.set(vec);
        }
    }
    /** Sets the entity's scale. Also scales the entity's width and height.
     * @param scale -- a float percentage value with 1 being = 100% and .5 being 50%
     */
    public void scaleBy(float scale) {
        // Scaling accumulates across calls; the hitbox is not changed here.
        this.scale *= scale;
        width *= scale;
        height *= scale;

    }

    /**
     * Sets the graphic configuration elements
     * */
    public void init(int frameCount, String atlasName, String frameName, float scale){
        // The constructor reads these once, so a later call does not reload frames.
        this.frameCount = frameCount;
        this.atlasName = atlasName;
        this.frameName = frameName;
        this.scale = scale;
    }

}
