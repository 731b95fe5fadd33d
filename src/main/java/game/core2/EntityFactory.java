package game.core2;

import game.core.GameApp;
import game.shmup.EntityGroup;
import game.shmup.EntityType;
import game.shmup.ScrollingBullet;

/**
 * 子弹实体工厂类
 */
public class EntityFactory implements PoolableFactory<ScrollingBullet>{

    private final EntityGroup faction;
    private final EntityType type;
    private final float fireInterval;
    private final float speed;
    private final GameApp game;

    /**
     * Every bullet this factory creates shares the same faction, type, game, fire interval and
     * speed.
     */
    public EntityFactory(EntityGroup faction, EntityType type, float fireInterval, float speed, GameApp game) {
        this.faction = faction;
        this.type = type;
        this.fireInterval = fireInterval;
        this.speed = speed;
        this.game = game;
    }

    @Override
    public ScrollingBullet create() {
        return new ScrollingBullet(faction, type, game, fireInterval, speed);
    }

    @Override
    public void reset(ScrollingBullet object) {
        // FactoryPool.free calls this before the object goes back into the pool.
        object.kill();
    }
}
