/*
 * Puts one region of an already loaded atlas in a scene2d Image for a stage, sized by scale.
 */
package game.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.core.GameApp;

/**
 * 界面图标：图集中的一个区域，按比例缩放，左下角放在(x, y)
 */
public class ItemSlot {

    public final Image actor;

    public ItemSlot(GameApp game, String atlas, String region, float x, float y, float scale) {
        actor = new Image(game.assets.get(atlas, TextureAtlas.class).findRegion(region));
        // A new Image takes the region's size, so scale 2 on a 40 by 30 region gives 80 by 60.
        actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
        actor.setPosition(x, y);
    }
}
