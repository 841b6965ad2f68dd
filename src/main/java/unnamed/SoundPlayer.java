/*
 * Loads six WAV clips from resources into Sound objects and plays them one at a time. play stops
 * the current clip before it starts the chosen one, so current is the only clip that stop can
 * reach. loadAll must run before play. Until then every entry of sounds is null, and play then
 * fails quietly inside its catch.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public final class SoundPlayer {
   public Sound current;
   public static final String[] soundFiles = new String[]{"/sounds/knocking.wav", "/sounds/door_close.wav", "/sounds/door_open.wav", "/sounds/keyboard.wav", "/sounds/menu_tick.wav", "/sounds/water.wav"};
   // byte sizes of the sound files above
   public static final int[] soundSizes = new int[]{3550, 2250, 6984, 6494, 3010, 6760};
   /**
    * Each entry matches soundFiles and soundSizes by index. An entry stays null if its load threw.
    */
   public Sound[] sounds = new Sound[6];

   public SoundPlayer(Game game) {
   }

   public final void stopCurrent() {
      try {
         if (this.current != null) {
            this.current.stop();
         }
      } catch (Exception e) {
      }

   }

   /**
    * When enabled is false nothing happens, and a clip that is already playing keeps going.
    */
   public final void play(int index, int loops, boolean enabled) {
      try {
         if (enabled) {
            this.stopCurrent();
            this.current = this.sounds[index];
            this.current.play(loops);
         }
      } catch (Exception e) {
      }

   }

   public final void stop() {
      this.stopCurrent();
   }

   public final Sound load(String path, int size) {
      InputStream input = null;
      try {
         input = this.getClass().getResourceAsStream(path);
         byte[] data = new byte[size];

         // read may return fewer bytes than asked for, so the loop keeps going from offset until
         // size bytes are filled. A 3550-byte clip, for example, may take several reads.
         for(int offset = 0; offset < size; offset += input.read(data, offset, size - offset)) {
         }

         // Every clip is built with the same format argument, 5, passed to the Sound constructor.
         return new Sound(data, 5);
      } catch (Exception e) {
         return null;
      } finally {
         try {
            input.close();
         } catch (Exception e) {
         }
      }
   }

   public final void loadAll() {
      for(int i = 0; i < 6; ++i) {
         this.sounds[i] = this.load(soundFiles[i], soundSizes[i]);
      }

   }
}
