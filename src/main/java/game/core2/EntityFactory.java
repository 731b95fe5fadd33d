package game.core2;

import game.core.GameApp;
import game.shmup.EntityGroup;
import game.shmup.EntityType;
import game.shmup.ScrollingBullet;

/**
 * 子弹实体工厂类
 */
public class EntityFactory implements PoolableFactory<ScrollingBullet>{

    private final EntityGroup world;
    private final EntityType type;
    private final float spawnX;
    private final float spawnY;
    private final GameApp assets;

    /**
     * Every bullet this factory creates shares the same world, type, assets and spawn point.
     */
    public EntityFactory(EntityGroup world, EntityType type, float spawnX, float spawnY, GameApp assets) {
        this.world = world;
        this.type = type;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.assets = assets;
    }

    @Override
    public ScrollingBullet create() {
        return new ScrollingBullet(world, type, assets, spawnX, spawnY);
    }

    @Override
    public void reset(ScrollingBullet object) {
        // FactoryPool.free calls this before the object goes back into the pool.
        object.kill();
    }
}
