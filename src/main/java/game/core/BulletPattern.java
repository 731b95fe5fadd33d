package game.core;

import com.badlogic.gdx.math.Vector2;

import game.shmup.EntityType;

/**
 * 弹幕模板：偏移列表决定发射点
 */
public class BulletPattern {
    /**
     * BulletPatternTable only fills type and offsets, so cooldown and lifetime stay 0 here.
     */
    public EntityType type;
    public Vector2[] offsets;
    public float cooldown;
    public float lifetime;
}
