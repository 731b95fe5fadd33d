package game.core2;

/**
 * 玩家档案，GameApp持有一份
 */
public class Profile {
}
