/*
 * Builds a scene2d Button from an atlas region with a centred label, and an optional icon under
 * it, scaled and centred on (x, y). A click listener plays the click sound before running onClick.
 * updateCooldown can later tint the whole button and replace its text with a countdown, and it
 * restores the text kept at construction.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import game.core.GameApp;
import game.core2.AudioPlayer;

/**
 * 图集按钮：按比例缩放，中心放在(x, y)，文字和可选的图标叠在上面。点击时播放click.ogg并执行onClick
 */
public class MenuButton {

    public final Button actor;
    private final Label label;
    private final String text;

    public MenuButton(GameApp game, String atlas, String region, float x, float y, float scale,
                      final Runnable onClick, String text, String iconAtlas, String iconRegion) {
        this.text = text;
        // Loading the atlas into game.assets must already be done before this constructor runs.
        TextureRegionDrawable up = new TextureRegionDrawable(game.assets.get(atlas, TextureAtlas.class).findRegion(region));
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = up;
        // A pressed button is drawn darker.
        style.down = up.tint(Color.GRAY);
        actor = new Button(style);

        label = new Label(text, game.cjkStyle);
        label.setAlignment(Align.center);
        // Both icon names are needed; if either is null, the label alone fills the button.
        if (iconAtlas != null && iconRegion != null) {
            Image icon = new Image(game.assets.get(iconAtlas, TextureAtlas.class).findRegion(iconRegion));
            icon.setScaling(Scaling.fit);
            // The stack draws in order, so the label lies over the icon, and the pad of 8 keeps
            // both off the edges.
            actor.stack(icon, label).grow().pad(8);
        } else {
            actor.stack(label).grow();
        }

        // The drawable's minimum size is the region's size, so scale 0.5 on a 200 by 80 region
        // makes a 100 by 40 button.
        actor.setSize(up.getMinWidth() * scale, up.getMinHeight() * scale);
        // Align.center makes (x, y) the centre, not the lower left corner.
        actor.setPosition(x, y, Align.center);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioPlayer.playSound("click.ogg");
                onClick.run();
            }
        });
    }

    /**
     * Dims the button in proportion to remaining / max and shows the whole seconds left, until
     * remaining reaches 0.
     */
    public void updateCooldown(float remaining, float max) {
        if (remaining > 0) {
            // Shade falls from 1 towards 0.3 as remaining nears max: 12 left of 24 gives 1 - 0.35
            // = 0.65.
            float shade = 1f - 0.7f * remaining / max;
            actor.setColor(shade, shade, shade, 1f);
            // Rounded up, so 22.5 seconds left shows 23 and the last fraction of a second shows 1.
            label.setText(String.valueOf((int) Math.ceil(remaining)));
        } else {
            actor.setColor(Color.WHITE);
            // Full brightness and the constructor's text come back as soon as remaining is 0 or
            // less.
            label.setText(text);
        }
    }
}
