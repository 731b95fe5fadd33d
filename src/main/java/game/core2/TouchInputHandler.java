/*
 * Turns touches into player control: a touch on the left half of the camera viewport starts a
 * move, and one on the right half sets the player firing. Each half tracks only the pointer that
 * claimed it, so one finger can steer while another fires. touchDragged moves the player by the
 * dragged distance, and touchUp or touchCancelled give the pointer back.
 */
package game.core2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import game.core.GameApp;
import game.shmup.PlayerShip;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

public class TouchInputHandler implements InputProcessor {
    // 当前是否触发了移动
    private boolean moveActive = false;
    // 根据最近一次触摸位置确定相对距离, 再根据相对距离移动角色
    private Vector3 lastTouch = new Vector3();
    // 当前触发了移动响应的指针id
    private int movePointer = -1;
    // 触发了发射的指针id, 用来同时支持移动和发射时的逻辑冲突问题
    private int firePointer = -1;

    private GameApp game;
    private PlayerShip player;

    public TouchInputHandler(GameApp game, PlayerShip player){
        this.game = game;
        this.player = player;
    }

    /**
     * Key, mouse-move and scroll events return false, so they are left for other input processors.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // 如果触摸被取消
        moveActive = false;
        // Both pointers are released, so the next touch on either half is tracked again.
        movePointer = -1;
        firePointer = -1;
        player.firing = false;
        lastTouch.set(0, 0, 0);
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // 先计算触摸点
        Vector3 touchPos = new Vector3(screenX, screenY, 0);
        // Unprojecting turns screen pixels into camera world coordinates, so the half-screen test
        // can use the viewport width.
        game.camera.unproject(touchPos);
        // 如果点击屏幕左半边
        if(touchPos.x < game.camera.viewportWidth/2){
            // A second finger on the same half is ignored while the first is down.
            if(movePointer == -1) {
                moveActive = true;
                movePointer = pointer;
                lastTouch.set(touchPos);
            }
        }
        else {
            if (firePointer == -1) {
                player.firing = true;
                firePointer = pointer;
            }
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // 如果拖动的指针id == 初始化指针id 并且moveActive=true
        if(pointer == movePointer && moveActive) {
            Vector3 touchPos = new Vector3(screenX, screenY, 0);
            game.camera.unproject(touchPos);
            // 上一次触摸位置为零时不移动
            float deltaX = lastTouch.isZero() ? 0 : touchPos.x - lastTouch.x;
            float deltaY = !lastTouch.isZero() ? touchPos.y - lastTouch.y : 0;
            Gdx.graphics.requestRendering();
            // Both deltas are multiplied by player.moveScale before being passed to position.add.
            player.position.add(deltaX*player.moveScale, deltaY*player.moveScale);
            // x is kept a quarter of the width away from 0 and 960, and y half the height away
            // from 0 and 480. With width 100, the x range is 25 to 935.
            player.position.x = MathUtils.clamp(player.position.x, player.width/2*0.5f, 960-player.width/2*0.5f);
            player.position.y = MathUtils.clamp(player.position.y, player.height/2, 480-player.height/2);
            lastTouch.set(touchPos);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // 如果松手的指针id为最初触发移动的指针
        if (pointer == movePointer) {
            // The move pointer is checked first, and a pointer that matches neither claimed
            // pointer changes nothing.
            moveActive = false;
            movePointer = -1;
            lastTouch.set(0, 0, 0);
        }
        // 如果松手的指针id为最初触发发射的指针
        else if(pointer == firePointer) {
            player.firing = false;
            firePointer = -1;
        }
        return true;
    }
}
