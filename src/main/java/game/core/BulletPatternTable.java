/*
 * Builds fixed tables of bullet templates for the player, for player-side summoned units and for
 * enemies, and hands them out by index. The constructor fills all three tables and then gives the
 * player template 0 through game.player.addOption, so game.player must already be set when this
 * table is built. addRandomPattern and addPattern give the player further player templates.
 * assignPattern picks the minor or enemy table by group. For a given index the table always passes
 * the same BulletPattern instance.
 */
package game.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import game.shmup.ChaserEnemy;
import game.shmup.EntityGroup;
import game.shmup.EntityType;

/**
 * 弹幕总表：玩家、小怪与敌人的弹幕模板
 */
public class BulletPatternTable {

    private GameApp game;
    private BulletPattern[] playerPatterns=new BulletPattern[5];
    private BulletPattern[] minorPatterns=new BulletPattern[1];
    private BulletPattern[] enemyPatterns=new BulletPattern[3];

    /**
     * The order matters: addPattern(0) reads playerPatterns, so initPlayerPatterns must run before
     * it.
     */
    BulletPatternTable(GameApp game) {
        this.game = game;
        initPlayerPatterns();
        initMinorPatterns();
        initEnemyPatterns();
        //默认加一个弹幕
        addPattern(0);
    }

    //敌人
    private void initEnemyPatterns() {
        // The index picks the type: 0 gives EBULLET1, 1 gives EBULLET2 and 2 gives EBULLET3. The
        // null branch cannot be reached while the array holds 3 slots.
        for (int i = 0; i < enemyPatterns.length; i++) {
            EntityType et=
                i == 0 ? EntityType.EBULLET1 :
                    i == 1 ? EntityType.EBULLET2 :
                        i == 2 ? EntityType.EBULLET3:null;

            BulletPattern pattern = new BulletPattern();
            pattern.type = et;
            // Enemy offsets point to negative x, the opposite of the player's. Index 1 spreads
            // three points, (-1,0), (-2,1) and (-2,-1). Index 2 holds three zero vectors.
            pattern.offsets = i == 0
                ? new Vector2[]{new Vector2( -1, 0)}
                :i == 1
                ? new Vector2[]{new Vector2( -1, 0), new Vector2(- 2, 1), new Vector2(- 2, -1)}
                :i == 2
                ? new Vector2[]{new Vector2(), new Vector2(), new Vector2()}
                :new Vector2[1];

            enemyPatterns[i] = pattern;
        }
    }
    private void initMinorPatterns() {
        for (int i = 0; i < minorPatterns.length; i++) {
            EntityType et=
                i == 0 ? EntityType.MIN_BULLET1: null;

            BulletPattern pattern = new BulletPattern();
            pattern.type = et;
            pattern.offsets = i == 0
                ? new Vector2[]{new Vector2( 1, 0)}
                :new Vector2[1];

            minorPatterns[i] = pattern;
        }
    }
    private void initPlayerPatterns() {
        for (int i = 0; i < playerPatterns.length; i++) {
            EntityType et=
                i == 0 ? EntityType.BULLET1 :
                    i == 1 ? EntityType.BULLET2 :
                        i == 2 ? EntityType.BULLET3:
                            i == 3 ? EntityType.BULLET4:
                                i == 4 ? EntityType.BULLET5:null;

            BulletPattern pattern = new BulletPattern();
            pattern.type = et;
            // Indices 0 and 1 share the single offset (1,0). Index 2 fans out three ways. Index 3
            // holds three zero vectors. Index 4 covers all eight directions in 45-degree steps.
            // The final else cannot be reached with 5 slots.
            pattern.offsets = i == 0 || i == 1
                ? new Vector2[]{new Vector2( 1, 0)}
                :i == 2
                ? new Vector2[]{new Vector2(1, 0), new Vector2( 1, 1), new Vector2( 1, -1)}
                :i == 3
                ? new Vector2[]{new Vector2(), new Vector2(), new Vector2()}
                :i == 4
                ? new Vector2[]{new Vector2( 1, 0), new Vector2(1, 1), new Vector2(0, 1), new Vector2(-1, 1), new Vector2(-1, 0), new Vector2(-1, -1), new Vector2( 0, -1), new Vector2( 1, -1)}
                :new Vector2[]{new Vector2( 1, 0)};
            playerPatterns[i] = pattern;
        }
    }

    public void addRandomPattern() {
        // MathUtils.random(int, int) includes both ends, so with 5 slots this picks 1 to 4 and
        // never the starting pattern 0.
        int i = MathUtils.random(1, playerPatterns.length - 1);
        addPattern(i);
    }
    public void addPattern(int i) {
        // i must lie in 0..4, or the array access throws.
        BulletPattern bp = playerPatterns[i];
        game.player.addOption(bp);
    }
    //分配怪兽弹幕
    public void assignPattern(ChaserEnemy enemy, int which, EntityGroup group) {
        // Group P, such as the summoned robot, draws from minorPatterns, which has only index 0.
        // Any other group draws from enemyPatterns, indices 0 to 2.
        if (group==EntityGroup.P) {
            enemy.addPattern(minorPatterns[which]);
        }else{
            enemy.addPattern(enemyPatterns[which]);
        }
    }
}
