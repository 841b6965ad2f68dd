package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import output.OskarMidlet;

/**
 * Holds every UI and help string as static fields, filled from per-language resource files by
 * loadResources.
 */
public final class TextLoader {
   public GameCanvas game;
   public static String[] titles = new String[9];
   public static String subtitle = null;
   public static String helpIntro = null;
   public static String helpNote = null;
   public static String title = null;
   public static String caption = null;
   public static String footer = null;
   public static String label = null;
   public static String loadLabel = "Töltés";
   public static String[] menuLabels = new String[4];
   public static String[] messages = new String[45];
   public static String[] prompts = new String[38];
   public static String[] options = new String[3];
   public static String hint = null;
   public static String[] choices = new String[3];
   public static String[] actions = new String[9];
   public static String details = null;
   public static String[] items = new String[10];
   public static String summary = null;
   public static String[] tips = new String[5];
   public static String story = null;
   public static String[] notes = new String[5];
   public static String languageCode = null;
   public static String[] legends = new String[3];
   public static String footnote = null;
   public static String[] extras = new String[5];
   public static String[] helpSection1 = new String[120];
   public static String[] helpSection2 = new String[120];
   public static String[] helpSection3 = new String[120];
   public static String credits = null;
   public static String[][] clueTable = new String[30][30];
   public static byte[] clueCounts = new byte[30];
   public static byte[] layoutData = new byte[]{112, 1, 62, 16, 0, 3, 3, 3, 6, 3, 9, 3, 12, 3, 15, 4, 19, 3, 22, 4, 112, 1, 62, 16, 26, 3, 29, 3, 32, 3, 35, 3, 38, 3, 41, 4, 45, 3, 48, 4, 61, 1, 52, 1, 53, 1, 54, 1, 55, 1, 56, 1, 57, 1, 58, 1, 59, 1, 60, 1};
   public static String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890.,-!?:;#*@&+/()%áÁěĚčČíÍýÝňŇšďĎřŘéÉúÚžŽźŹóÓüÜöÖůŮť \n";

   // Loads either the game texts or the help texts for the current language.
   public final void loadResources(boolean help) {
      int j = 0;
      DataInputStream stream = null;
      // flags the text loading as in progress
      game.textsLoading = true;

      // Every field is reset before reading so strings from the previous language or mode can be
      // collected before the new ones are allocated.
      try {
         titles = new String[9];
         subtitle = null;
         helpIntro = null;
         helpNote = null;
         title = null;
         caption = null;
         footer = null;
         label = null;
         menuLabels = new String[4];
         messages = new String[45];
         prompts = new String[38];
         System.gc();
         options = new String[3];
         hint = null;
         choices = new String[3];
         actions = new String[9];
         details = null;
         items = new String[10];
         summary = null;
         tips = new String[5];
         story = null;
         notes = new String[5];
         languageCode = null;
         legends = new String[3];
         footnote = null;
         extras = new String[5];
         // Two-entry placeholders; the help branch replaces each with an array sized from the
         // file.
         helpSection1 = new String[2];
         helpSection2 = new String[2];
         helpSection3 = new String[2];
         credits = null;
         // Holds up to 30 groups of 40 clues. Larger counts in the file throw, and the catch below
         // then quits.
         clueTable = new String[30][40];
         clueCounts = new byte[30];
         System.gc();

         int i;
         if (!help) {
            // For example, language code "en" loads "/TEXTS_en.dat". A missing resource gives a
            // null stream, the first read throws and the catch quits.
            InputStream input = this.getClass().getResourceAsStream("/TEXTS_" + game.languages[game.languageIndex] + ".dat");
            stream = new DataInputStream(input);
            // The read order must match the file layout exactly. Each readUTF consumes a two-byte
            // length followed by the text.
            title = stream.readUTF();

            for(i = 0; i < 4; ++i) {
               menuLabels[i] = stream.readUTF();
            }

            for(i = 0; i < 45; ++i) {
               messages[i] = stream.readUTF();
            }

            for(i = 0; i < 38; ++i) {
               prompts[i] = stream.readUTF();
            }

            for(i = 0; i < 3; ++i) {
               options[i] = stream.readUTF();
            }

            hint = stream.readUTF();

            for(i = 0; i < 3; ++i) {
               choices[i] = stream.readUTF();
            }

            for(i = 0; i < 9; ++i) {
               actions[i] = stream.readUTF();
            }

            // readByte is signed, so a count above 127 turns negative and the loop reads nothing.
            byte groupCount = stream.readByte();

            for(int group = 0; group < groupCount; ++group) {
               byte clueCount = stream.readByte();
               clueCounts[group] = clueCount;

               for(int k = 0; k < clueCount; ++k) {
                  clueTable[group][k] = stream.readUTF();
               }
            }

            input.close();
            System.gc();
         } else {
            InputStream input = this.getClass().getResourceAsStream("/HELP_" + game.languages[game.languageIndex] + ".dat");
            stream = new DataInputStream(input);
            // titles holds at most 9 entries; a larger count throws.
            byte titleCount = stream.readByte();

            for(i = 0; i < titleCount; ++i) {
               titles[i] = stream.readUTF();
            }

            subtitle = stream.readUTF();
            helpIntro = stream.readUTF();
            helpNote = stream.readUTF();
            title = stream.readUTF();
            caption = stream.readUTF();
            label = stream.readUTF();
            // loadLabel is set only here and is not cleared in the reset above, so the game-text
            // mode keeps its previous value.
            loadLabel = stream.readUTF();
            footer = stream.readUTF();
            details = stream.readUTF();
            byte itemCount = stream.readByte();
            // Unlike titles and extras, this array is sized from the file's own count.
            items = new String[itemCount];

            for(i = 0; i < itemCount; ++i) {
               items[i] = stream.readUTF();
            }

            summary = stream.readUTF();
            byte tipCount = stream.readByte();
            tips = new String[tipCount];

            for(i = 0; i < tipCount; ++i) {
               tips[i] = stream.readUTF();
            }

            story = stream.readUTF();
            byte noteCount = stream.readByte();
            notes = new String[noteCount];

            for(i = 0; i < noteCount; ++i) {
               notes[i] = stream.readUTF();
            }

            languageCode = stream.readUTF();

            for(i = 0; i < 3; ++i) {
               legends[i] = stream.readUTF();
            }

            footnote = stream.readUTF();
            // extras stays at 5 entries, so a count above 5 throws.
            byte extraCount = stream.readByte();

            for(int k = 0; k < extraCount; ++k) {
               extras[k] = stream.readUTF();
            }

            credits = stream.readUTF();
            // only the currently selected help section is kept, the others are skipped
            i = stream.readInt();
            // The full line count is stored even when this section's lines are only skipped.
            GameCanvas.pageSizes[0] = i;
            helpSection1 = new String[i];
            System.out.println(i + " ---- 1. help");

            for(j = 0; j < i; ++j) {
               if (game.helpTab == 0) {
                  helpSection1[j] = stream.readUTF();
               } else {
                  // Skipped lines still have to be read to advance the sequential stream to the
                  // next section.
                  stream.readUTF();
               }
            }

            i = stream.readInt();
            GameCanvas.pageSizes[1] = i;
            helpSection2 = new String[i];
            System.out.println(i + " ---- 2. help");

            for(j = 0; j < i; ++j) {
               if (game.helpTab == 1) {
                  helpSection2[j] = stream.readUTF();
               } else {
                  stream.readUTF();
               }
            }

            i = stream.readInt();
            GameCanvas.pageSizes[2] = i;
            helpSection3 = new String[i];
            System.out.println(i + " ---- 3. help");

            for(j = 0; j < i; ++j) {
               if (game.helpTab == 2) {
                  helpSection3[j] = stream.readUTF();
               } else {
                  stream.readUTF();
               }
            }

            input.close();
            System.gc();
         }
      } catch (Exception e) {
         System.out.println("nem olvashato a TEXT");
         OskarMidlet.instance.quit();
      }

      // Reached after a successful load, and after a failure only if quit returns.
      game.textsLoading = false;
   }

   public TextLoader(GameCanvas game) {
      this.game = game;
   }
}
