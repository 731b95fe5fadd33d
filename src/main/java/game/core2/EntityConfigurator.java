/*
 * Sets up an entity according to its type. Each branch calls init with an atlas file, a region
 * name and two numbers, and some branches also set speed, hit points, or the multiplier and angle.
 * Types with no branch are left unchanged, and any field a branch does not set keeps whatever
 * value the entity already had.
 */
package game.core2;

import game.shmup.Entity;
import game.shmup.EntityType;

/**
 * 实体配置
 */
public class EntityConfigurator {
    /**
     * Must run after e.type is set, because the branch is chosen from it. Each type is compared
     * with ==, so at most one branch runs.
     */
    public static void configure(Entity e) {
        // 玩家
        if (e.type == EntityType.PLAYER) {
            e.init(2, "main.atlas", "i_pixy", 0.2f);
            e.setHp(3);

        } else if (e.type == EntityType.ROBOT) {
            // Uses the player's atlas and region but a different last init argument, and it gets
            // an explicit speed of 200.
            e.init(2, "main.atlas", "i_pixy", 0.1f);
            e.speed = 200;
            e.setHp(3);

        } else if (e.type == EntityType.MIN_BULLET1) {
            e.init(3, "bullet.atlas", "boss_bullet", 0.3f);

            // 子弹
        } else if (e.type == EntityType.STAR) {
            // The bullet branches below set neither speed nor hit points here.
            e.init(2, "bullet.atlas", "star_", 1f);
        } else if (e.type == EntityType.BULLET1) {
            e.init(3, "bullet.atlas", "boss_bullet", 0.5f);
        } else if (e.type == EntityType.BULLET2) {
            e.init(5, "bullet.atlas", "shot", 0.5f);
        } else if (e.type == EntityType.BULLET3) {
            e.init(3, "bullet.atlas", "img_bullet_pet_fire_03_", 0.5f);
        } else if (e.type == EntityType.BULLET4) {
            e.init(4, "bullet.atlas", "img_bullet_pet_light_06_", 0.7f);
        } else if (e.type == EntityType.BULLET5) {
            e.init(1, "bullet.atlas", "img_bullet_pet_light_", 1f);

            // 敌方子弹
        } else if (e.type == EntityType.EBULLET1) {
            e.init(3, "bomb.atlas", "bomb", 1.5f);
        } else if (e.type == EntityType.EBULLET2) {
            e.init(3, "bullet.atlas", "img_bullet_enemy_", 0.7f);
            // Enemy bullets 2 to 4 are the only bullets given hit points here: 10, 10 and 20.
            e.setHp(10);
        } else if (e.type == EntityType.EBULLET3) {
            e.init(1, "bullet.atlas", "img_bullet_wingman", 0.7f);
            e.setHp(10);
        } else if (e.type == EntityType.EBULLET4) {
            e.init(1, "bomb.atlas", "e", 0.8f);
            e.setHp(20);

            // 地图
        } else if (e.type == EntityType.CLOUD1) {
            e.init(1, "main.atlas", "i_cloud", 0.2f);
            // Clouds use a multiplier of 1 with a negative speed, while enemies and props use -1
            // with a positive speed.
            e.setMultiplierAndAngle(1, 0);
            e.speed = -200;
        } else if (e.type == EntityType.CLOUD2) {
            e.init(1, "main.atlas", "i_cloudbad", 0.2f);
            e.setMultiplierAndAngle(1, 0);
            e.speed = -200;

            // 敌人
        } else if (e.type == EntityType.ENEMY1) {
            // ENEMY1 and ENEMY2 get no setHp call, while ENEMY3 to ENEMY5 get 2, 3 and 2. Speed
            // rises by 10 per type from 150 to 180, then ENEMY5 jumps to 200.
            e.init(2, "enemy/enemy.atlas", "enemy1_", 0.6f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 150;
        } else if (e.type == EntityType.ENEMY2) {
            e.init(2, "enemy/enemy.atlas", "enemy2_", 1f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 160;
        } else if (e.type == EntityType.ENEMY3) {
            e.init(2, "enemy/enemy.atlas", "enemy3_", 0.8f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 170;
            e.setHp(2);
        } else if (e.type == EntityType.ENEMY4) {
            e.init(3, "enemy/enemy.atlas", "enemy4_", 0.5f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 180;
            e.setHp(3);
        } else if (e.type == EntityType.ENEMY5) {
            e.init(2, "enemy/enemy.atlas", "enemy5_", 0.5f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 200;
            e.setHp(2);

            // 大型怪
        } else if (e.type == EntityType.BOSS1) {
            // The boss has the largest first init argument and the most hit points of all types
            // here, 17 and 50.
            e.init(17, "enemy/boss1.atlas", "skeleton-01_fly", 1f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 200;
            e.setHp(50);

            // 特效
        } else if (e.type == EntityType.EXPLOSION1) {
            e.init(12, "bullet.atlas", "explosion", 1.2f);

            // 道具
        } else if (e.type == EntityType.PROP_HP) {
            // Both props share speed 100 and differ only in region name.
            e.init(1, "main.atlas", "i_hp", 0.1f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 100;
        } else if (e.type == EntityType.PROP_BULLET) {
            e.init(1, "main.atlas", "i_meteo", 0.1f);
            e.setMultiplierAndAngle(-1, 0);
            e.speed = 100;
        }
    }
}
