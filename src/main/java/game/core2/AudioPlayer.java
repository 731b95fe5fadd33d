/*
 * Plays game sound effects and background music from assets queued by loadSounds through the
 * game's AssetManager. loadSounds must run first, because every play or pause method returns early
 * while no manager is set, and the assets must have finished loading before the AssetManager's get
 * will return them. playSound caches each sound by name on first use and records when each name
 * last played, so a sound repeats no sooner than its cooldown.
 */
package game.core2;

import game.core.GameApp;
import com.badlogic.gdx.assets.AssetManager;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * 音频处理
 */
public class AudioPlayer {
    // 音效缓存
    private static final Map<String, Sound> soundCache = new HashMap<>();
    // 冷却时间(ms)
    private static final Map<String, Long> soundCooldowns = new HashMap<>();
    // 上一次播放的时间
    private static final Map<String, Long> soundLastPlayed = new HashMap<>();

    /**
     * Set only by loadSounds and null until then.
     */
    private static AssetManager assetManager;

    // 预加载音频
    public static void loadSounds(GameApp game) {
        assetManager = game.assets;
        assetManager.load("audio/click.ogg", Sound.class);
        assetManager.load("audio/explosion1.ogg", Sound.class);
        assetManager.load("audio/get1.ogg", Sound.class);
        assetManager.load("audio/get2.ogg", Sound.class);
        assetManager.load("audio/lv_up.ogg", Sound.class);
        assetManager.load("audio/gameover.mp3", Sound.class);
        assetManager.load("audio/complete_level.mp3", Sound.class);
        assetManager.load("audio/drop_star.ogg", Sound.class);
        assetManager.load("music/bgm1.mp3", Music.class);
        assetManager.load("music/bgm2.ogg", Music.class);
    }

    // 通用播放方法
    public static void playSound(String soundName) {
        if(assetManager == null){
            System.out.println("没有assetManager");
            return;
        }
        // 如果音频没有初始化过, 那么就初始化, 并添加到cache中
        Sound sound;
        // The cooldown map also marks first use: the first time a name is played, it is cached and
        // given a 300 ms cooldown.
        if (!soundCooldowns.containsKey(soundName)) {
            soundCooldowns.put(soundName, 300L);
            sound = assetManager.get("audio/"+soundName, Sound.class);
            soundCache.put(soundName, sound);
        } else {
            // 如果音频已经在缓存了, 取出音频
            sound = soundCache.get(soundName);
        }
        // 获取音频冷却时间
        float cooldown = soundCooldowns.get(soundName);
        long currentTime = System.currentTimeMillis();
        // 如果上一次播放的时间没有值, 就初始化初始值
        if(!soundLastPlayed.containsKey(soundName)){
            // Starting at 0 lets the first play always pass the cooldown check, because the
            // current epoch time in milliseconds is far above 300.
            soundLastPlayed.put(soundName, 0L);
        }
        // 如果过了冷却时间, 那么播放音频
        if (currentTime - soundLastPlayed.get(soundName) >= cooldown) {
            // For example, if a sound played at 1000 ms, a call at 1200 is skipped (200 < 300),
            // and a call at 1300 plays and records 1300.
            sound.play();
            soundLastPlayed.put(soundName, currentTime);
        }
    }

    public static void playMusic(String musicName) {
        if(assetManager == null){
            System.out.println("没有assetManager");
            return;
        }
        // 播放背景音乐
        Music music = assetManager.get("music/"+musicName, Music.class);
        // The name is relative to music/, for example bgm1.mp3 as queued by loadSounds, and
        // looping keeps it playing until it is paused.
        music.setLooping(true);
        music.setVolume(1.0f);
        music.play();
    }

    public static void pauseMusic(String musicName) {
        if(assetManager == null){
            System.out.println("没有assetManager");
            return;
        }
        Music music = assetManager.get("music/"+musicName, Music.class);
        music.setLooping(true);
        music.setVolume(1.0f);
        music.pause();
    }
}
