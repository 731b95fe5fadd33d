package game.core2;

import game.shmup.Entity;
import com.badlogic.gdx.utils.Pool;

/**
 * 由工厂创建和重置对象的对象池
 * @param <T> 任何继承Entity的实体
 */
public class FactoryPool<T extends Entity> extends Pool<T> {

    private final PoolableFactory<T> factory;

    // 构造函数
    public FactoryPool(PoolableFactory<T> factory) {
        this.factory = factory;
    }

    @Override
    public void free(T obj) {
        // 当对象回收到池子时直接进行重置/销毁
        factory.reset(obj);
        // The factory reset runs first, so the object is already reset when the superclass's free
        // receives it.
        super.free(obj);
    }

    @Override
    protected T newObject() {
        // 创建一个新的对象实体
        return factory.create();
    }
}
