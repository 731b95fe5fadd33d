/*
 * Maps each entity type to one object pool, so callers can obtain and release pooled objects by
 * type.
 */
package game.core2;

import game.shmup.EntityType;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象池注册类
 */
public class PoolRegistry {
    private final Map<EntityType, Pool<?>> pools = new HashMap<>();

    // 从对象池获取对象
    public <T> T obtain(EntityType type) {
        // An unregistered type throws, while a registered type always goes to that pool's obtain.
        Pool<?> pool = pools.get(type);
        if (pool == null) {
            throw new IllegalArgumentException("No pool registered for type: " + type);
        }
        // The cast is unchecked, so a mismatched T shows up as a ClassCastException where the
        // caller uses the result.
        return (T) pool.obtain();
    }

    // 将对象池的对象回收到池子里
    public <T> void release(T obj, EntityType type) {
        // Releasing null is ignored rather than thrown.
        if (obj == null) {
            return;
        }
        Pool<?> pool = pools.get(type);
        if (pool == null) {
            throw new IllegalArgumentException("No pool registered for type: " + obj.getClass());
        }
        ((Pool<T>) pool).free(obj);
    }

    // 注册对象池
    public <T> void register(EntityType type, Pool<T> pool) {
        // Registering the same type again replaces its earlier pool.
        pools.put(type, pool);
    }
}
