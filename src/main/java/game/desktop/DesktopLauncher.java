/*
 * Opens GameApp in a 960 by 480 window through the LWJGL3 backend, which then calls its create,
 * resize and render; the test harness fakes the same size.
 */
package game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import game.core.GameApp;

/** 桌面启动入口 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(960, 480);
        new Lwjgl3Application(new GameApp(), config);
    }
}
