/*
 * Edits the given TextField from typed keys that reach this processor, only while the field is on
 * a stage. Backspace drops the last character and other printable characters are appended. The
 * cursor is then moved to the end. Returning true marks the key as used.
 */
package game.ui;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * 昵称输入：排在舞台之后，只收到舞台没有处理的按键。昵称面板显示时把字符写进输入框，退格删一个
 */
public class NameInputProcessor extends InputAdapter {

    private final TextField field;

    public NameInputProcessor(TextField field) {
        this.field = field;
    }

    @Override
    public boolean keyTyped(char character) {
        // The field is on a stage only while the nickname dialog is shown.
        if (field.getStage() == null) {
            return false;
        }
        String text = field.getText();
        // Backspace on an empty field still counts as handled, though nothing changes.
        if (character == '\b') {
            if (!text.isEmpty()) {
                field.setText(text.substring(0, text.length() - 1));
            }
        } else if (!Character.isISOControl(character)) {
            field.setText(text + character);
        } else {
            // Other control characters, such as enter or tab, are left for any later processor.
            return false;
        }
        // Without this the cursor would stay where it was before setText.
        field.setCursorPosition(field.getText().length());
        return true;
    }
}
