/*
 * Runs one play level. The constructor builds the HUD labels, the parallax background, the music
 * and the buttons, then creates the wave spawner (which creates the player), the collision handler
 * and the bullet-pattern table. Each frame counts FPS, updates waves and collisions, scrolls and
 * draws the world inside the sprite batch, draws the stage over it, ticks skill cooldowns and
 * disposes removed entities. game.nextScreen is shared end state: 2 means game over and 3 means
 * stage cleared. Both leave the world drawn and show end buttons. Leaving, for the menu or the
 * next level, always goes through leaveScreen.
 */
package game.core;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import game.core2.AudioPlayer;
import game.core2.HttpClient;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import game.shmup.ChaserEnemy;
import game.shmup.Entity;
import game.shmup.EntityGroup;
import game.shmup.EntityType;

import game.ui.ItemSlot;
import game.ui.MenuButton;
import game.ui.NameInputProcessor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Texture;

/** 游戏场景，负责渲染场景、处理输入、创建角色command,和提交分数请求 */
public class GameScreen extends ScreenAdapter {
    //渲染时需要的前置状态
    private SpriteBatch batch;
    private Stage stage;
    private GameApp game;
    private Texture gameOverTex;
    private Texture completeTex;
    private Label  scoreLabel;
    private Label  waveLabel;
    private Label lvLabel;
    //全局帧率标签
    private Label fpsLabel;
    private Label levelLabel;
    //三套背景
    private TextureAtlas bgAtlas1,bgAtlas2,bgAtlas3;
    //音乐名称提取变量
    private String bgmName;
    /**
     * Seconds left before each skill can be used again. A value of 0 or below means ready.
     */
    private float starCooldown;
    private float robotCooldown;
    /**
     * Four regions from the level's atlas. Indices 0 to 2 are drawn behind the entities and index
     * 3 over them.
     */
    private TextureAtlas.AtlasRegion[] layers = new TextureAtlas.AtlasRegion[4];
    //浮点数：背景层的水平偏移量，用于实现视差滚动效果
    private float[] layerOffsets = new float[layers.length];
    //浮点数：每个背景层的滚动速度
    private float[] layerSpeeds = new float[layers.length];
    /**
     * Cycles through 1..3 in nextLayerSet. It starts at 0, so the first call selects 1.
     */
    private int bgIndex = 0;
    /**
     * Full-screen, unscrolled bottom layer. It is chosen by nextLayerSet, separately from
     * sceneIndex.
     */
    private TextureAtlas.AtlasRegion firstLayer;
    //按钮
    private MenuButton closeBtn, returnBtn, nextBtn, submitBtn, robotBtn, starBtn;
    //生命label
    private ItemSlot lifeSlot;
    // 浮点数：机器人冷却的最大值
    private float robotCooldownMax = 30f;
    // 浮点数：星星冷却的最大值；60f 表示 60 秒
    private float starCooldownMax = 60f;
    /**
     * FPS counters, reset each time a full second has been counted.
     */
    private float frameTimer = 0;
    private int frameCount = 0;
    //昵称对话管理
    private Table nameTable;
    private TextField nameField;
    private NameInputProcessor nameProcessor;

    // 子系统
    private final WaveSpawner waves;
    private final CollisionHandler collisions;
    public final BulletPatternTable patterns;

    public GameScreen(final GameApp game) {
    //==============================复制前置状态=======================================================
        this.game  = game;
        // Registers this screen as game.playScreen, through which WaveSpawner reaches setWave,
        // nextLayerSet and patterns.
        game.playScreen = this;
        this.batch = game.batch;
        this.stage = game.stage;
    //=================================结束游戏时的UI=================================================
        gameOverTex = game.assets.get("ui/gameOver.png", Texture.class);
        completeTex = game.assets.get("ui/complete.png", Texture.class);
   //===============================UI界面===========================================================
        scoreLabel = new Label("score:" + game.score, game.latinStyle);
        scoreLabel.setPosition(20, 380);

        waveLabel = new Label("wave:0/60", game.latinStyle);
        waveLabel.setPosition(20, 350);

        lvLabel = new Label("Lv:" + game.difficulty, game.latinStyle);
        lvLabel.setPosition(20, 290);
        levelLabel = new Label("level:" + game.sceneIndex, game.latinStyle);
        levelLabel.setPosition(20, 320);
        fpsLabel = new Label("FPS:0", game.latinStyle);
        fpsLabel.setPosition(760, 430);

        game.stage.addActor(scoreLabel);
        game.stage.addActor(waveLabel);
        game.stage.addActor(lvLabel);
        game.stage.addActor(levelLabel);
        game.stage.addActor(fpsLabel);
    //=====================================加载背景===============================================
        //加载3套场景到atlas

        bgAtlas1 = game.assets.get("bg_1.atlas", TextureAtlas.class);
        bgAtlas2 = game.assets.get("bg_2.atlas", TextureAtlas.class);
        bgAtlas3 = game.assets.get("bg_3.atlas", TextureAtlas.class);
        // This first call moves bgIndex from 0 to 1, so the bottom layer always starts from
        // bgAtlas1 whatever the sceneIndex.
        nextLayerSet();

    //=======================================通过game.sceneIndex的值设置背景=================================
        int atlasIndex = game.sceneIndex;
        // Region "Layer" 0 serves as firstLayer, so the layers take regions 1 to 4, and each atlas
        // needs at least five "Layer" regions. Any sceneIndex other than 1 or 2 falls through to
        // bgAtlas3. For example, sceneIndex 2 gives regions 1 to 4 of bg_2.
        for (int i = 0; i < layers.length; i++) {
            Array<TextureAtlas.AtlasRegion> bg =
                atlasIndex == 1 ? bgAtlas1.findRegions("Layer")
                    : atlasIndex == 2 ? bgAtlas2.findRegions("Layer")
                    : bgAtlas3.findRegions("Layer");
            layers[i] = bg.get(i+1);
        }

        initLayerSpeeds();
    //==========================================音乐=================================================
        bgmName =
            atlasIndex == 1 ? "bgm1.mp3"
                : atlasIndex == 2 ? "bgm2.ogg"
                : "bgm1.mp3";
        // The name is kept in bgmName so that leaveScreen, onStageClear and onGameOver pause this
        // same track. Scene 3 reuses bgm1.mp3.
        AudioPlayer.playMusic(bgmName);

    //===============创建右上角的关闭按钮=========================================================
        closeBtn = new MenuButton(game, "ui/btn.atlas", "closebtn", 910, 445, 1.0f,
            () -> backToMenu(),
            "", null, null);
        stage.addActor(closeBtn.actor);

    //=================创建通关和死亡按钮===========================================================
        returnBtn = new MenuButton(game, "ui/btn.atlas", "btn2", 480, 160, 0.8f,
            () -> backToMenu(),
            "返回", null, null);
        // returnBtn and nextBtn share position (480,160). Neither is put on the stage here:
        // onGameOver adds returnBtn and onStageClear adds nextBtn.
        nextBtn = new MenuButton(game, "ui/btn.atlas", "btn0", 480, 160, 0.8f,
            () -> nextLevel(),
            "下一关", null, null);
        submitBtn = new MenuButton(game, "ui/btn.atlas", "btn1", 480, 60, 0.8f,
            () -> showNameDialog(),
            "提交分数", null, null);
        // Shown only when rankFlag is 1. It is attached to the stage later, by the end-state
        // callbacks.
        submitBtn.actor.setVisible(game.rankFlag==1);
    //=================创建技能===================================================================
        robotBtn = new MenuButton(game, "ui/btn.atlas", "mcbtn0", 860, 160, 0.8f,
            () -> spawnRobot(),
            "", "main.atlas", "i_pixy0");
        stage.addActor(robotBtn.actor);
        starBtn = new MenuButton(game, "ui/btn.atlas", "mcbtn1", 860, 260, 0.8f,
            () -> fireStar(),
            "", "ui/icon.atlas", "star_icon");
        stage.addActor(starBtn.actor);
    //=================初始化3大子系统==========================================================
        waves = new WaveSpawner(game);   // 内部创建 PlayerShip
        collisions = new CollisionHandler(game);
        patterns = new BulletPatternTable(game); // 初始化所有弹幕，并加入一个初始弹幕
        //加入生命
        for (int i = 0; i < game.player.getHp(); i++) {
            addLifeIcon(i);
        }

        //构建昵称输入面板
        buildNameDialog();
    }
//======================================方法区===============================================================================
    private void backToMenu() {
        //不存储最高分，而是重置分数到初始状态
        game.sceneIndex=1;
        game.score = 0;
        game.difficulty = 0;
        // 不自动提交分数
        leaveScreen();
    }
    //处理移除状态
    private void handleRemovals() {
        // This loop only disposes flagged entities. It does not take them out of game.sprites.
        for (int i = 0; i < game.sprites.size(); i++) {
            Entity e = game.sprites.get(i);
            if (e.removed) {
                // The first BOSS1 removal, in phase 0, moves to phase 1 and clears bossActive, so
                // WaveSpawner counts waves again and spawns the next boss at the next multiple of
                // 30. A later BOSS1 removal clears the stage. For example, the boss from wave 30
                // dies and phase becomes 1; the boss from wave 60 dies and onStageClear runs.
                if (e.type == EntityType.BOSS1) {
                    if (waves.bossPhase == 0) {
                        waves.bossPhase++;
                        waves.bossActive = false;
                    } else  onStageClear();
                }
                e.dispose();
            }
        }
    }

    //更新技能冷却
    private void tickButtons(float delta) {
        // A timer counts down only while positive. The last tick may leave a small negative value,
        // which still reads as ready because the skills test > 0.
        if (robotCooldown > 0) {
            robotCooldown -= delta;
            robotBtn.updateCooldown(robotCooldown, robotCooldownMax);
        }
        if (starCooldown > 0) {
            starCooldown -= delta;
            starBtn.updateCooldown(starCooldown, starCooldownMax);
        }
    }

    //在玩家附近召唤机器人
    private void spawnRobot() {
        // Both checks come before the cooldown is armed, so a refused call does not start the
        // cooldown.
        if (robotCooldown > 0) return;
        if (game.player.position == null) return;
        robotCooldown = robotCooldownMax;
        // The robot is in group P, so assignPattern gives it minorPatterns[0].
        ChaserEnemy robot = new ChaserEnemy(game,EntityGroup.P, EntityType.ROBOT);
        // 给机器人子弹分配弹幕
        patterns.assignPattern(robot, 0,EntityGroup.P);
        //机器人从玩家位置附近出现
        Vector2 pos = game.player.position;
        // The robot appears 100 px right of and 100 px above the player.
        robot.setPosition(pos.x + 100, pos.y + 100);
        game.sprites.add(robot);
    }
    //召唤星星子弹
    private void fireStar() {
        if (starCooldown > 0) return;
        if (game.player.position == null) return;
        // Armed before the sound and the shower start, so repeat clicks within 60 s return early.
        starCooldown = starCooldownMax;
        AudioPlayer.playSound("drop_star.ogg");
        // delegate star shower behavior to player
        game.player.startStarShower();
    }
    //退出游戏到菜单
    private void leaveScreen() {
        // The shared sprite and life-icon lists are cleared and playScreen is nulled before
        // switching. nameProcessor must come off game.inputMux, where buildNameDialog put it.
        // dispose clears the stage before the MenuScreen takes over.
        AudioPlayer.pauseMusic(bgmName);
        game.player.removeController();           // 移除 PlayerController
        // 清理精灵与缓存
        game.sprites.clear();
        game.lifeIcons.clear();
        // 清除当前场景引用
        game.playScreen = null;
        // 移除昵称输入监听
        game.inputMux.removeProcessor(nameProcessor);
        dispose();
       game.setScreen(new MenuScreen(game));
    }
    //实现3张背景的不停循环
    private void scrollLayers() {
        // Scrolling freezes only on game over (2). It keeps going after a stage clear (3).
        if (game.nextScreen == 2) {
            return ;
        }
        for (int i = 0; i < layerOffsets.length; i++) {
            // Each layer moves left by speed times delta. For example, speed 100 at delta 0.016
            // moves it 1.6 px.
            layerOffsets[i] -= layerSpeeds[i] * Gdx.graphics.getDeltaTime();
            // Once a layer has moved a full 960 px screen width, it snaps back to 0. Each layer is
            // drawn twice, at offset and offset+960, so the jump does not show.
            if (layerOffsets[i] < -960) {
                layerOffsets[i] = 0 ;
            }
        }

    }
    //画面渲染操作
    private void renderWorld(float delta){
        batch.draw(firstLayer, 0, 0, 960,480);

        // Only layers 0 to 2 are drawn here, behind the entities. The last layer is drawn after
        // them.
        for (int i = 0; i < layers.length - 1; i++) {
            batch.draw(layers[i], layerOffsets[i], 0, 960,480);
            batch.draw(layers[i], layerOffsets[i] + 960, 0, 960,480);
        }
        //实体
        for (int i = 0; i < game.sprites.size(); i++) {
            game.sprites.get(i).draw(batch,delta);
        }

        //最上层
        int lastLayer = layers.length - 1;
        // The top layer is drawn 90 px lower and over the entities.
        batch.draw(layers[lastLayer], layerOffsets[lastLayer], -90, 960,480);
        batch.draw(layers[lastLayer], layerOffsets[lastLayer] + 960, -90, 960,480);
        //判断是否在死亡或者通关
        if(game.nextScreen==2){
            // Centers the end-state picture on (480,240), the middle of the 960x480 view.
            batch.draw(gameOverTex, 480 - gameOverTex.getWidth()/ 2f, 240 - gameOverTex.getHeight() / 2f);
        }else if(game.nextScreen==3){
            batch.draw(completeTex, 480 - completeTex.getWidth()/ 2f, 240 - completeTex.getHeight() / 2f);
        }
    }
    //构建昵称输入面板
    private void buildNameDialog() {
        // Built once and only put on the stage by showNameDialog. submitScore takes it off again.
        nameTable = new Table(game.skin);
        nameTable.setBackground("default-pane-noborder");
        nameTable.setSize(400,300);
        nameTable.setPosition(480 - nameTable.getWidth() / 2, 240 - nameTable.getHeight() / 2);

        nameField = new TextField("", game.inputStyle);
        nameField.setMessageText("请输入昵称...");
        nameField.setSize(200,60);
        nameField.setPosition(480,300);
        nameTable.add(nameField);



        // Hooked into the shared input multiplexer at construction and unhooked in leaveScreen.
        nameProcessor = new NameInputProcessor(nameField);
        game.inputMux.addProcessor(nameProcessor);

        MenuButton saveButton = new MenuButton(game,
            "ui/btn.atlas",
            "btn1",
            400,
            300,
            0.5f,
            () -> submitScore(),
            "提交",
            null,
            null);
        nameTable.add(saveButton.actor);
    }
    private void initLayerSpeeds() {
        for (int i = 0; i < layerSpeeds.length; i++) {
            // Speeds grow with depth: 50, 100, 150 and 200 px per second for indices 0 to 3.
            layerSpeeds[i] = (i + 1) * 50;
        }
    }
    //=============================暴露给外界的方法============================================
    //点击进入下一关的回调
    private void nextLevel(){
        // Keeps score and difficulty but moves to the next scene index. leaveScreen then opens the
        // MenuScreen, not the level itself.
        game.sceneIndex++;
        leaveScreen();
    }
    // 名称输入面板：
    private void showNameDialog() {
        stage.addActor(nameTable);
    }

    /**
     * Sends the typed nickname and the current score through HttpClient.request. The dialog is
     * detached right after the request is made, without waiting for the callbacks.
     */
    private void submitScore() {
        // 读取输入的昵称
        String nick = nameField.getText();
        // 获取当前的分数
        int  score = game.score;

        // 构造请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("username", nick);
        params.put("maxscore", score);
        params.put("gid", 5);
        params.put("password", "YOUR_PASSWORD");

        HttpClient.request("user/submit.do", 1, params, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
        nameTable.remove();
    }
    //控制第一层背景的渲染
    public void nextLayerSet() {
        // Cycles 1 to 2 to 3 and back to 1. For example, bgIndex 3 becomes 4 and wraps to 1.
        // WaveSpawner calls this every 20 waves.
        bgIndex++;
        if (bgIndex > 3) bgIndex = 1;
        TextureAtlas atlas = bgIndex == 1 ? bgAtlas1 : (bgIndex == 2 ? bgAtlas2 : bgAtlas3);
        firstLayer = atlas.findRegions("Layer").get(0);
    }
    //通关时触发的方法
    public void onStageClear() {
        // Setting nextScreen to 3 stops WaveSpawner. The next button is offered only while
        // sceneIndex+1 ≤ 3, so scene 3 ends with just the submit button.
        AudioPlayer.pauseMusic(bgmName);
        AudioPlayer.playSound("complete_level.mp3");
        game.nextScreen = 3;
        stage.addActor(submitBtn.actor);
        if(game.sceneIndex + 1 > 3){
            //只有三个关卡
            return;
        }
        stage.addActor(nextBtn.actor);
    }
    //死亡的回调
    public void onGameOver() {
        // Setting nextScreen to 2 stops both spawning and background scrolling.
        AudioPlayer.pauseMusic(bgmName);
        AudioPlayer.playSound("gameover.mp3");
        game.nextScreen = 2;
        stage.addActor(returnBtn.actor);
        stage.addActor(submitBtn.actor);
    }
//===============================设置，等级分系统==========================================
    // 刷新等级显示
    public void refreshLevel() {
        lvLabel.setText("Lv:" + game.difficulty);
    }
    @Override
    public void dispose() {
        // Clears only the stage's actors. Textures and atlases come from game.assets and are not
        // released here.
        stage.clear();
    }
    /** 加分并刷新分数显示 */
    public void addScore(int v) {
        game.score += v;
        scoreLabel.setText("score:" + game.score);
    }
    /** 供 WaveSpawner 更新波次显示 */
    public void setWave(int w) {
        // The total shown is fixed at 60 waves.
        waveLabel.setText("wave:" + w + "/60");
    }
    //生命ui标签
    public void addLifeIcon(int i) {
        // Icons sit 50 px apart from x = 20, for example i = 2 gives x = 120. They go into
        // game.lifeIcons, which leaveScreen clears. The lifeSlot field only keeps the last one.
        lifeSlot = new ItemSlot(game, "main.atlas", "ui_life", 20 + i * 50, 410, 0.1f);
        stage.addActor(lifeSlot.actor);
        game.lifeIcons.add(lifeSlot);
    }

    @Override
    public void render(float delta) {
        // 先统计帧率
        frameTimer += delta;
        frameCount++;
        if (frameTimer >= 1f) {
            fpsLabel.setText("FPS:" + frameCount);
            frameCount = 0;
            frameTimer = 0f;
        }
        // 清屏(黑色)
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        //更新波次管理器
        waves.update(delta);
        //碰撞检测
        collisions.update(delta);
        //背景循环滚动
        scrollLayers();
        //渲染背景
        batch.begin();
        // Drawn between batch.begin and batch.end, so the stage is drawn on top of the world.
        renderWorld(delta);
        //渲染游戏记录和全部按钮组件
        batch.end();
        // act() with no argument advances the stage with the Gdx frame delta.
        stage.act();
        stage.draw();
        // Removals run last, so entities flagged during this frame's updates are disposed before
        // the next frame.
        tickButtons(delta);
        //移除死亡的敌人
        handleRemovals();

    }
}
