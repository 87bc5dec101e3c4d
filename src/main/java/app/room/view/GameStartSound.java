/*
 * Plays and stops the game-start sound effect, keeping the play id in a static field so stop
 * targets that playback; -1 means nothing is playing.
 */
package app.room.view;

import sound.SoundEffects;

public abstract class GameStartSound {

    private static int gameStartSoundId = -1;

    public static void playGameStartSound() {

        gameStartSoundId = SoundEffects.getInstance().play("SE_GAME_START");
    }

    public static void stopGameStartSound() {

        if (gameStartSoundId != -1) {

            SoundEffects.getInstance().stop("SE_GAME_START", gameStartSoundId);

            gameStartSoundId = -1;
        }
    }
}
