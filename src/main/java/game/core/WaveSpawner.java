/*
 * Drives enemy spawning on a timer. After each 3 s of accumulated delta it advances the wave
 * counter (held while a boss is active) and updates the HUD through game.playScreen. On wave
 * multiples it switches the background or spawns the boss, sometimes adds a cloud, and then spawns
 * 1 to 3 enemy groups. The constructor creates the player ship at (100,240), adds it to
 * game.sprites and sets game.player. bossPhase and bossActive are public because
 * GameScreen.handleRemovals changes them when the boss dies.
 */
package game.core;

import com.badlogic.gdx.math.MathUtils;

import game.shmup.CloudShooter;
import game.shmup.ChaserEnemy;
import game.shmup.Entity;
import game.shmup.EntityGroup;
import game.shmup.EntityType;
import game.shmup.PlayerShip;
import game.shmup.WaveEnemy;

/** 波次 敌人 Boss 云朵 */
public class WaveSpawner {
    private int waveCount = 0;                          // 已完成波数
    /**
     * Starts equal to spawnInterval, so the first update spawns at once.
     */
    private float spawnTimer = 3f;                    // 间隔计时器
    private final float spawnInterval = 3f;
    public int bossPhase = 0;                     // 0=第一阶段 1=第二阶段
    public boolean bossActive = false;                   // 是否正在战斗
    private int nextCloudAt=0;                   //下一次出现云朵的波数

    private final GameApp game;
    private final PlayerShip player;

    public WaveSpawner(GameApp game) {
        this.game = game;
        this.player = new PlayerShip(game);
        player.setPosition(100, 240);
        game.sprites.add(player);
        game.player = player;
        // The inner random draws 3 to 7, so with waveCount 0 the first cloud comes at a wave from
        // 3 up to 7.
        this.nextCloudAt = MathUtils.random(waveCount + 3, waveCount + MathUtils.random(3, 7));
    }

    /* ===== 生成工厂方法 ===== */
    private void spawnEnemy(int patternId, float x, float y, int seq, int level) {
        // Levels 1 to 5 map to ENEMY1 to ENEMY5.
        EntityType et =
            level == 1 ? EntityType.ENEMY1 :
                level == 2 ? EntityType.ENEMY2 :
                    level == 3 ? EntityType.ENEMY3 :
                        level == 4 ? EntityType.ENEMY4 :
                            level == 5 ? EntityType.ENEMY5 : null;
        WaveEnemy e = new WaveEnemy(EntityGroup.E, et, game,patternId);

        // Each enemy in a group sits 100 px further right. For example, seq 0 to 2 land at x 960,
        // 1060 and 1160.
        e.setPosition(x + seq * 100, y);
        game.sprites.add(e);
    }

    private void spawnWave(){
        //瞬间生成
        int patternId = MathUtils.random(0, 2);
        // Group size grows with waves. For example, waveCount 12 gives maxWave 5 and 1 to 5
        // enemies; below wave 5, maxWave is 3 and the group holds 1 to 3.
        int maxWave=3+waveCount/5;
        int currentCount = MathUtils.random(maxWave/3, maxWave);
        float y= MathUtils.random(100, 470);
        // The level rises every 10 waves: waveCount 25 gives level 3 or 4. From waveCount 40,
        // levelMax would pass 5, so the range widens to 1 to 5.
        int levelMin = waveCount/10 + 1;
        int levelMax = levelMin + 1;
        if (levelMax > 5) {
            levelMin=1;
            levelMax=5;
        }
        int level=MathUtils.random(levelMin, levelMax);

        for (int i = 0; i < currentCount; i++) {
            spawnEnemy(patternId, 960, y, i, level);
        }
    }
    private void spawnBoss(float x, float y ,EntityType type) {
        ChaserEnemy boss = new ChaserEnemy(game,EntityGroup.E, type);
        // 小怪子弹弹幕
        game.playScreen.patterns.assignPattern(boss, 1,EntityGroup.E);
        // boss子弹弹幕
        game.playScreen.patterns.assignPattern(boss, 2, EntityGroup.E);
        boss.setPosition(x, y);
        game.sprites.add(boss);
    }
    private void spawnCloud(float x, float y ,EntityType type) {
        // 由 type 决定贴图
        Entity cloud = new CloudShooter(type,game);
        cloud.setPosition(x, y);
        game.sprites.add(cloud);
    }
    /* ===== 每帧调用 ===== */
    public void update(float delta) {

        //game over 和next level不更新
        if (game.nextScreen == 2 || game.nextScreen == 3) return;

        spawnTimer += delta;
        if (spawnTimer < spawnInterval) return;
        // While a boss fights, waveCount holds still. The multiple-of-20 and multiple-of-30 checks
        // are also gated on !bossActive, so they don't fire again each interval. At wave 60 both
        // the background switch and the boss happen.
        if (!bossActive) waveCount++;
        game.playScreen.setWave(waveCount);
        // 每20波切换背景
        if (waveCount % 20 == 0 && !bossActive) {
            game.playScreen.nextLayerSet();
        }
        // 每30波刷boss
        if (waveCount % 30 == 0 && !bossActive) {
            spawnBoss(960, MathUtils.random(100, 470), EntityType.BOSS1);
            bossActive = true;
        }
        //每3~7波出现一次云朵
        if(waveCount==nextCloudAt){
            spawnCloud(960, MathUtils.random(300, 470), Math.random()>0.5?EntityType.CLOUD2:EntityType.CLOUD1);
            nextCloudAt = MathUtils.random(waveCount + 3, waveCount + MathUtils.random(3, 7));//不能重合
        }


        // Each interval spawns 1 to 3 separate groups, each with its own height, level and
        // pattern.
        int currentWaveCount = MathUtils.random(1, 3);
        for (int i = 0; i < currentWaveCount; i++) {
            spawnWave();
        }
        //重置计时器
        spawnTimer = 0;
    }
}
