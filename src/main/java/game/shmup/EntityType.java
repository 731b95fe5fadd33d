package game.shmup;

/**
 * Types obtained from the bullet factory are taken as ScrollingBullet by their callers.
 */
public enum EntityType {
     PLAYER,
     ROBOT,
     MIN_BULLET1,
     STAR,
     BULLET1,BULLET2,BULLET3,BULLET4,BULLET5,
     EBULLET1,EBULLET2,EBULLET3, EBULLET4,
     CLOUD1,CLOUD2,
     ENEMY1,ENEMY2,ENEMY3,ENEMY4,ENEMY5,
     BOSS1,
     EXPLOSION1,
     PROP_HP,PROP_BULLET
}
