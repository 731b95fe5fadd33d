/*
 * Shows the title menu on the shared game stage: a background, the title, a start button, and a
 * rank button that stays hidden until the server reports flag 1. The constructor requests the flag
 * and builds a hidden rank table once. Pressing the rank button shows that table and fetches the
 * top scores, which are written into its label on the render thread. Starting a game clears the
 * stage and switches to a new GameScreen, either from the start button or when game.sceneIndex is
 * above 1 at render time.
 */
package game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import game.core2.HttpClient;

import game.ui.MenuButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主菜单，将在整个游戏程序启动后加载，直到玩家点击开始游戏
 */
public class MenuScreen extends ScreenAdapter {

	GameApp game;
	private final String startTag;
	/**
	 * Holds the rank table under the key "rank", where loadRankList looks it up.
	 */
	private Map<String, Table> rankTables;
	private Stage stage;
	private MenuButton startButton;
	private MenuButton rankButton;
	/**
	 * Null until the rank list is first opened, so hideRankTable does nothing before then.
	 */
	private Table rankTable;

	public MenuScreen(final GameApp app) {
		game = app;
		startTag = "begin";
		rankTables = new HashMap<String, Table>();
		// The stage belongs to GameApp and is shared across screens, so dispose clears it rather
		// than disposing it.
		stage = game.stage;

		Image bg = new Image(game.assets.get("ui/bg.png", Texture.class));
		bg.setFillParent(true);

		Image title = new Image(game.assets.get("ui/title.png", Texture.class));
		title.setPosition(100, 240);

		// Positions are in the 960 by 480 world units of the game's viewport.
		startButton = new MenuButton(game, "ui/btn.atlas", "btn1", 640, 240, 1f, new Runnable() {
				@Override
				public void run() {
					startGame();
				}
			}, "开始游戏", null, null);
		rankButton = new MenuButton(game, "ui/btn.atlas", "btn2", 640, 140, 1f, new Runnable() {
				@Override
				public void run() {
					loadRankList();
				}
			}, "排行榜", null, null);

		stage.addActor(bg);
		stage.addActor(title);
		stage.addActor(startButton.actor);
		stage.addActor(rankButton.actor);
		// Hidden until fetchRankFlag receives flag 1.
		rankButton.actor.setVisible(false);
		fetchRankFlag();
		buildRankTable();

	}

	private void fetchRankFlag() {
		HttpClient.request("get_flag.do?gid=5", 0, null, new HttpClient.ResponseCallback() {

				@Override
				public void onSuccess(String text) {
					// Only a body that parses to 1, around whitespace, shows the rank button.
					// Otherwise game.rankFlag stays 0.
					int flag = Integer.parseInt(text.trim());
					if (flag == 1) {
						game.rankFlag = flag;
						rankButton.actor.setVisible(true);
					}
				}

				@Override
				public void onFailure(String text) {
				}
			});

	}

	private void hideRankTable() {
		if (rankTable == null) {
			return;
		}
		rankTable.setVisible(false);
	}

	private void buildRankTable() {
		final Table table = new Table(game.skin);
		table.setBackground("default-pane-noborder");
		table.setSize(600, 400);
		// Centres the 600 by 400 table in the 960 by 480 world: x = 480 - 300 = 180 and y = 240 -
		// 200 = 40.
		table.setPosition(480 - table.getWidth() / 2, 240 - table.getHeight() / 2);

		MenuButton closeButton = new MenuButton(game, "ui/btn.atlas", "closebtn", 600, 400, 1f, new Runnable() {
				@Override
				public void run() {
					hideRankTable();
				}
			}, "", null, null);

		// Row one holds the title, expanded across the width, next to a 20 by 20 close button; row
		// two holds the ranks label.
		table.add(new Label("排行榜", game.cjkStyle)).top().padTop(10).height(30).center().expandX();
		table.add(closeButton.actor).padTop(20).padRight(20).height(20).width(20);
		table.row();
		final Label ranks = new Label("啊啊啊", game.cjkStyle);
		ranks.setWrap(true);
		// The name lets the request callback in loadRankList find this label with findActor.
		ranks.setName("context");
		table.add(ranks).expand().center().width(500);

		rankTables.put("rank", table);

		table.setVisible(false);
		stage.addActor(table);

	}

	private void loadRankList() {
		final Table table = rankTables.get("rank");
		// The table appears at once with its earlier text while the request is in flight.
		table.setVisible(true);
		rankTable = table;

		HttpClient.request("user/rank.do?type=0&gid=5", 0, null, new HttpClient.ResponseCallback() {

				// Writes up to five entries as rank, name and score lines; a missing username
				// becomes empty and a missing maxscore becomes 0. Gson reads JSON numbers into
				// Double, hence the Number cast, so a first entry with maxscore 320 yields "1", a
				// space, the name, three spaces and "320".
				private void fillRankLabel(Object list, Label label) {
					StringBuilder sb = new StringBuilder();
					List<Map<String, Object>> msgs = (List<Map<String, Object>>) list;
					int size = msgs.size();
					size = Math.min(size, 5);

					for (int k  = 0; k  < size; k++) {
						Map<String, Object> msg = msgs.get(k);
						Object username = msg.get("username");
						Object maxscore = msg.get("maxscore");
						username = (username == null) ? "" : (String) username;
						int score = maxscore == null ? 0: ((Number) maxscore).intValue();
						sb.append(k + 1);
						sb.append(" ");
						sb.append(username);
						sb.append("   ");
						sb.append(score);
						sb.append("\n");

					}

					label.setStyle(game.cjkStyle);
					label.setText(sb);
				}

				@Override
				public void onSuccess(String text) {
					final Label label = table.findActor("context");
					if (label == null) {
						return;
					}
					// The reply is read as a JSON object whose data field, when present, is the
					// list of score entries.
					Map<String, Object> map = new Gson().fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
					Object list = map.get("data");
					// A reply without data, such as an error, leaves the label as it is.
					if (list == null) {
						return;
					}
					// Filling goes through postRunnable so the label changes on the render thread,
					// whatever thread the callback runs on.
					Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								fillRankLabel(list, label);
							}
						});

				}

				@Override
				public void onFailure(String text) {
				}
			});

	}

	private void startGame() {
		// The shared stage is cleared before the switch so menu actors do not stay on screen under
		// the game.
		dispose();
		game.nextScreen = 1;
		game.setScreen(new GameScreen(game));

	}

	@Override
	public void dispose() {
		stage.clear();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();

		// Lets a sceneIndex above 1 that is set elsewhere start a game right after this frame is
		// drawn.
		if (game.sceneIndex > 1) {
			startGame();
		}

	}

}
