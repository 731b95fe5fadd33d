/*
 * Starts GameApp against the rank stub server or a plain HttpServer, with the base address set in
 * the server.url system property before start. The tests cover the rank button for each flag,
 * score submission through the nickname dialog, the ranked list, a reply without data, and an
 * unreachable server. Network replies arrive off the render thread, so checks poll with await or
 * wait on latches with a five second limit.
 */
package game.core;

import static game.core.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.math.Vector2;

import game.core2.HttpClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import stubs.RankServer;

/** The menu's rank button, the rank panel and score submission, against the stand-in server. */
public class RankServerTest {

    /**
     * Stopped after each test, along with clearing the property.
     */
    private RankServer server;

    private GameApp startAgainst(int flag) throws Exception {
        // Port 0 lets the stub take any free port; the flag is what get_flag.do returns.
        server = RankServer.start(0, flag);
        // Set before start() so the game's first requests go to this server.
        System.setProperty("server.url", "http://localhost:" + server.port() + "/rivergame/");
        return start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Cleared so a later test does not reach a stopped server.
        System.clearProperty("server.url");
    }

    /** Sends a request through HttpClient and waits for its answer. */
    private static String send(String url, int method, Object data) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> result = new AtomicReference<>();
        // Either side of the callback counts the latch down; a failure is stored as "failed".
        HttpClient.request(url, method, data, new HttpClient.ResponseCallback() {
            public void onSuccess(String response) {
                result.set(response);
                done.countDown();
            }

            public void onFailure(String error) {
                result.set("failed");
                done.countDown();
            }
        });
        // The test fails if no answer comes within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void flagOneShowsTheRankButton() throws Exception {
        GameApp game = startAgainst(1);
        // The button appears only after the game's own flag request is answered, so the check
        // polls.
        assertTrue(await(() -> buttonAt(game, 640, 140) != null));
        assertEquals(1, game.rankFlag);
    }

    @Test
    public void flagZeroKeepsTheRankButtonHidden() throws Exception {
        GameApp game = startAgainst(0);
        // The stub's reply is confirmed directly, and the pause gives the game's own request time
        // to finish.
        assertEquals("0", send("get_flag.do?gid=5", 0, null));
        Thread.sleep(200);
        assertNull(buttonAt(game, 640, 140));
    }

    @Test
    public void submittedScoreComesBackInTheRankListInOrder() throws Exception {
        GameApp game = startAgainst(1);
        assertTrue(await(() -> game.rankFlag == 1));
        String[] names = {"ann", "bob", "cy", "dee", "eve"};
        for (int i = 0; i < names.length; i++) {
            // Five scores, 0 to 400, are stored before the game submits its own.
            send("user/submit.do", 1, Map.of("username", names[i], "maxscore", 100 * i, "gid", 5));
        }
        // The game starts, reaches 250, and loses its last hp; (480, 60) then opens the nickname
        // dialog.
        click(game, 640, 240);
        game.score = 250;
        game.player.setHp(1);
        game.player.hit();
        click(game, 480, 60);
        game.render();
        // The nickname dialog: typed keys that the stage leaves go into the field.
        Table dialog = (Table) game.stage.getActors().peek();
        TextField field = (TextField) dialog.getChildren().first();
        for (char c : "zed".toCharArray()) {
            // Keys go through the multiplexer; the stage leaves them, so they reach the nickname
            // processor.
            game.inputMux.keyTyped(c);
        }
        assertEquals("zed", field.getText());
        Actor save = dialog.getChildren().get(1);
        Vector2 centre = save.localToStageCoordinates(new Vector2(save.getWidth() / 2, save.getHeight() / 2));
        // The save button is clicked at its centre in stage coordinates, which closes the dialog.
        click(game, centre.x, centre.y);
        assertNull(dialog.getStage());

        click(game, 480, 160);
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertTrue(await(() -> buttonAt(game, 640, 140) != null));
        // (640, 140) opens the rank panel, whose text arrives later, so it is polled.
        click(game, 640, 140);
        Label ranks = game.stage.getRoot().findActor("context");
        assertTrue(await(() -> ranks.getText().toString().startsWith("1 ")));
        // Five lines in falling score order, "rank name   score"; the 250 from the game sits third
        // and ann's 0 is left out.
        assertEquals("1 eve   400\n2 dee   300\n3 zed   250\n4 cy   200\n5 bob   100\n", ranks.getText().toString());
    }

    @Test
    public void aRankReplyWithoutDataLeavesTheLabelAndTheRenderThreadRunning() throws Exception {
        HttpServer error = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CountDownLatch ranked = new CountDownLatch(1);
        // Every path gets "1" for get_flag.do and {"code":1} for anything else; the latch counts
        // only the second kind.
        error.createContext("/rivergame/", ex -> {
            boolean flag = ex.getRequestURI().getPath().endsWith("get_flag.do");
            byte[] body = (flag ? "1" : "{\"code\":1}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            if (!flag) {
                ranked.countDown();
            }
        });
        error.start();
        try {
            System.setProperty("server.url", "http://localhost:" + error.getAddress().getPort() + "/rivergame/");
            GameApp game = start();
            assertTrue(await(() -> buttonAt(game, 640, 140) != null));
            click(game, 640, 140);
            // After the rank reply and a short pause, a posted runnable must still run, so the
            // render thread has not stopped.
            assertTrue(ranked.await(5, TimeUnit.SECONDS));
            Thread.sleep(200);
            CountDownLatch ran = new CountDownLatch(1);
            Gdx.app.postRunnable(ran::countDown);
            assertTrue(ran.await(5, TimeUnit.SECONDS));
            // The label keeps the text it had before the reply.
            assertEquals("啊啊啊", ((Label) game.stage.getRoot().findActor("context")).getText().toString());
        } finally {
            error.stop(0);
        }
    }

    @Test
    public void unreachableServerReachesTheFailureSideAndTheMenuStaysUsable() throws Exception {
        int port;
        // The port is taken and released, so nothing should be listening there when the game
        // connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("server.url", "http://localhost:" + port + "/rivergame/");
        GameApp game = start();
        // The failure callback is reached, and the rank button stays hidden.
        assertEquals("failed", send("get_flag.do?gid=5", 0, null));
        assertNull(buttonAt(game, 640, 140));
        // The start button still opens the game screen.
        click(game, 640, 240);
        assertTrue(game.getScreen() instanceof GameScreen);
    }
}
