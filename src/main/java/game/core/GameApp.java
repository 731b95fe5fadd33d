/*
 * Holds the shared state of the shooter and drives its screens. That state covers assets, fonts
 * and styles, camera, viewport, sprite batch, stage, the player, the live entity list, and the
 * score and scene counters. The constructor registers one factory pool per bullet type in
 * bulletFactory. create then loads every asset synchronously, builds label and text field styles
 * from the loaded fonts, sets up a 960 by 480 FitViewport with a stage fed through the input
 * multiplexer, and opens the menu. Screens and the collision handler read these public fields
 * directly, so create must run before any of them is built.
 */
package game.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import game.core2.AudioPlayer;
import game.core2.EntityFactory;
import game.core2.FactoryPool;
import game.core2.PoolRegistry;
import game.core2.Profile;

import game.shmup.Entity;
import game.shmup.EntityGroup;
import game.shmup.EntityType;
import game.shmup.PlayerShip;

import game.ui.ItemSlot;

import java.util.ArrayList;

public class GameApp extends Game {

	// 屏幕场景
	public GameScreen playScreen;

	// 精灵渲染
	public SpriteBatch batch;

	// 皮肤和各类风格
	public Skin skin;

	public Label.LabelStyle latinStyle;

	public Label.LabelStyle cjkStyle;

	public TextureAtlas atlas;

	// 投影和视口
	public Camera camera;

	public Viewport viewport;

	// 界面组件和事件代理
	public Stage stage;

	/**
	 * One multiplexer is installed as the input processor, so other processors can be added to it
	 * alongside the stage.
	 */
	public final InputMultiplexer inputMux = new InputMultiplexer();
	public final AssetManager assets = new AssetManager();
	private final PoolRegistry pool = new PoolRegistry();

	public final Profile profile = new Profile();

	public PlayerShip player;

	/**
	 * All live entities for the collision pass; CollisionHandler appends explosions and props to
	 * it while iterating.
	 */
	public ArrayList<Entity> sprites = new ArrayList<Entity>();
	
	public Array<ItemSlot> lifeIcons = new Array<>();

	/**
	 * Bullet pools keyed by EntityType, filled once in the constructor.
	 */
	public PoolRegistry bulletFactory;

	/**
	 * MenuScreen.render starts a game as soon as this exceeds 1.
	 */
	public int sceneIndex = 1;
	public int nextScreen = 1;
	public int score = 0;
	public int difficulty = 1;
	/**
	 * MenuScreen sets this to 1 when the server flag allows the rank list; otherwise it stays 0.
	 */
	public int rankFlag = 0;

	public TextField.TextFieldStyle inputStyle;

	public GameApp() {
		bulletFactory = new PoolRegistry();

		// Each registration pairs a faction, PB for player bullets and EB for enemy bullets, with
		// two numbers passed to EntityFactory, which defines what they mean.
		bulletFactory.register(EntityType.MIN_BULLET1, new FactoryPool<>(new EntityFactory(EntityGroup.PB, EntityType.MIN_BULLET1, 0.5f, 500f, this)));

		bulletFactory.register(EntityType.STAR, new FactoryPool<>(new EntityFactory(EntityGroup.PB, EntityType.STAR, 0.5f, 500f, this)));

		bulletFactory.register(EntityType.BULLET1, new FactoryPool<>(new EntityFactory(EntityGroup.PB, EntityType.BULLET1, 0.5f, 500f, this)));

		bulletFactory.register(EntityType.BULLET2, new FactoryPool<>(new EntityFactory(EntityGroup.PB, EntityType.BULLET2, 1f, 1000f, this)));

		bulletFactory.register(EntityType.BULLET3, new FactoryPool<>(new EntityFactory(EntityGroup.PB, EntityType.BULLET3, 0.5f, 700f, this)));

		bulletFactory.register(EntityType.BULLET4, new FactoryPool<>(new EntityFactory(EntityGroup.PB, EntityType.BULLET4, 1f, 500f, this)));

		bulletFactory.register(EntityType.BULLET5, new FactoryPool<>(new EntityFactory(EntityGroup.PB, EntityType.BULLET5, 1f, 500f, this)));

		bulletFactory.register(EntityType.EBULLET1, new FactoryPool<>(new EntityFactory(EntityGroup.EB, EntityType.EBULLET1, 2f, 300f, this)));

		bulletFactory.register(EntityType.EBULLET2, new FactoryPool<>(new EntityFactory(EntityGroup.EB, EntityType.EBULLET2, 1f, 250f, this)));

		bulletFactory.register(EntityType.EBULLET3, new FactoryPool<>(new EntityFactory(EntityGroup.EB, EntityType.EBULLET3, 1f, 400f, this)));

		bulletFactory.register(EntityType.EBULLET4, new FactoryPool<>(new EntityFactory(EntityGroup.EB, EntityType.EBULLET4, 2f, 250f, this)));

	}

	@Override
	public void resize(int w , int h) {
		// Updating the viewport recomputes its camera, so the batch's projection must be set again
		// or drawing keeps the old matrix.
		viewport.update(w, h);
		batch.setProjectionMatrix(camera.combined);

	}

	@Override
	public void create() {
		// loadAssets blocks until everything is loaded, so the get calls below return at once.
		loadAssets();

		BitmapFont english = assets.get("font/font.fnt", BitmapFont.class);
		BitmapFont zh = assets.get("font/cn/cn.fnt", BitmapFont.class);

		skin = assets.get("ui/uiskin.json", Skin.class);

		latinStyle = new Label.LabelStyle();
		latinStyle.font = english;

		cjkStyle = new Label.LabelStyle();
		cjkStyle.font = zh;

		inputStyle = new TextField.TextFieldStyle();
		inputStyle.font = zh;
		inputStyle.messageFont = zh;
		inputStyle.fontColor = Color.WHITE;
		inputStyle.messageFontColor = Color.GRAY;
		// The text field background comes from the skin, so the skin must be fetched first.
		inputStyle.background = skin.getDrawable("textfield");

		// 视口大小就是投影的宽高
		viewport = new FitViewport(480 * 2, 240 * 2);
		// The FitViewport keeps the 960 by 480 world and letterboxes other screen shapes; its
		// camera is shared by the batch and the stage.
		camera = viewport.getCamera();

		// 绑定摄像机生成的投影矩阵
		batch = new SpriteBatch();
		batch.setProjectionMatrix(camera.combined);

		stage = new Stage(viewport);
		// The stage is the first processor in the multiplexer, so UI widgets get input before
		// anything added later.
		inputMux.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMux);
		// The menu is created only after all assets exist, because MenuScreen reads textures and
		// the skin in its constructor.
		setScreen(new MenuScreen(this));

	}

	@Override
	public void dispose() {
		batch.dispose();
		stage.dispose();
		// assets.dispose releases everything queued in loadAssets; the atlas field is separate and
		// may be null.
		assets.dispose();
		if (atlas != null) {
			atlas.dispose();
		}
	}

	@Override
	public void render() {
		// super.render forwards the frame to the current screen.
		super.render();

	}

	/**
	 * load only queues each asset; AudioPlayer.loadSounds is called before finishLoading so that
	 * anything it queues loads in the same blocking step.
	 */
	public void loadAssets() {
		assets.load("font/font.fnt", BitmapFont.class);
		assets.load("font/cn/cn.fnt", BitmapFont.class);

		assets.load("ui/title.png", Texture.class);
		assets.load("ui/bg.png", Texture.class);
		assets.load("ui/gameOver.png", Texture.class);
		assets.load("ui/complete.png", Texture.class);
		
		assets.load("ui/btn.atlas", TextureAtlas.class);
		assets.load("ui/icon.atlas", TextureAtlas.class);
		
		assets.load("ui/uiskin.json", Skin.class);
		assets.load("main.atlas", TextureAtlas.class);

		assets.load("bg_1.atlas", TextureAtlas.class);
		assets.load("bg_2.atlas", TextureAtlas.class);
		assets.load("bg_3.atlas", TextureAtlas.class);

		assets.load("bullet.atlas", TextureAtlas.class);
		assets.load("bomb.atlas", TextureAtlas.class);
		assets.load("enemy/enemy.atlas", TextureAtlas.class);
		assets.load("enemy/boss1.atlas", TextureAtlas.class);

		AudioPlayer.loadSounds(this);

		assets.finishLoading();

	}

}
