package game.core2;

import game.shmup.Entity;

/**
 * 对象池工厂接口
 */
public interface PoolableFactory<T extends Entity> {
    /**
     * FactoryPool.newObject returns this result.
     */
    T create();
    /**
     * FactoryPool.free calls this before passing the object to the superclass.
     */
    void reset(T object);
}
