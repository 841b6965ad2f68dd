/*
 * Fills static string fields with the localized game texts or help texts, read from a per-language
 * resource. loadResources first clears every field to null or to fresh arrays. It then reads one
 * file through a DataInputStream in a fixed order that must match the file's layout. The file name
 * is built from game.languages at game.languageIndex, and game.textsLoading is true for the whole
 * load. Any read failure prints a message and calls quit on the MIDlet.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import output.OskarMidlet;

public final class TextLoader {
   public GameCanvas game;
   public static String[] titles = new String[9];
   public static String selectLabel = null;
   public static String changeLabel = null;
   public static String backLabel = null;
   public static String okLabel = null;
   public static String deleteLabel = null;
   public static String resetLabel = null;
   public static String namePrompt = null;
   /**
    * Unlike the other labels this one starts with a value, and loadResources never clears it. Only
    * the help branch replaces it.
    */
   public static String loadLabel = "Töltés";
   public static String[] menuLabels = new String[4];
   public static String[] messages = new String[45];
   public static String[] actionNames = new String[38];
   public static String[] options = new String[3];
   public static String hint = null;
   public static String[] characterNames = new String[3];
   public static String[] roomNames = new String[9];
   public static String infoTitle = null;
   public static String[] infoLines = new String[10];
   public static String winTitle = null;
   public static String[] winLines = new String[5];
   public static String gameOverTitle = null;
   public static String[] gameOverLines = new String[5];
   public static String highScoreTitle = null;
   public static String[] highScoreColumns = new String[3];
   public static String dayLabel = null;
   public static String[] helpTabTitles = new String[5];
   /**
    * These 120-entry sizes last only until the first loadResources call. That call shrinks them to
    * 2, and the help branch then sizes them from counts in the file.
    */
   public static String[] helpSection1 = new String[120];
   public static String[] helpSection2 = new String[120];
   public static String[] helpSection3 = new String[120];
   public static String continueLabel = null;
   public static String[][] dialogLines = new String[30][30];
   public static byte[] dialogLineCounts = new byte[30];
   public static byte[] keyCharRanges = new byte[]{112, 1, 62, 16, 0, 3, 3, 3, 6, 3, 9, 3, 12, 3, 15, 4, 19, 3, 22, 4, 112, 1, 62, 16, 26, 3, 29, 3, 32, 3, 35, 3, 38, 3, 41, 4, 45, 3, 48, 4, 61, 1, 52, 1, 53, 1, 54, 1, 55, 1, 56, 1, 57, 1, 58, 1, 59, 1, 60, 1};
   public static String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890.,-!?:;#*@&+/()%áÁěĚčČíÍýÝňŇšďĎřŘéÉúÚžŽźŹóÓüÜöÖůŮť \n";

   // Loads either the game texts or the help texts for the current language.
   public final void loadResources(boolean help) {
      int j = 0;
      DataInputStream stream = null;
      // flags the text loading as in progress
      game.textsLoading = true;

      try {
         // Clearing every field first means only the chosen branch's fields hold text afterwards.
         // For example, after a help load, messages is 45 nulls.
         titles = new String[9];
         selectLabel = null;
         changeLabel = null;
         backLabel = null;
         okLabel = null;
         deleteLabel = null;
         resetLabel = null;
         namePrompt = null;
         menuLabels = new String[4];
         messages = new String[45];
         actionNames = new String[38];
         // Asks the VM to reclaim the old arrays before the new ones are filled.
         System.gc();
         options = new String[3];
         hint = null;
         characterNames = new String[3];
         roomNames = new String[9];
         infoTitle = null;
         infoLines = new String[10];
         winTitle = null;
         winLines = new String[5];
         gameOverTitle = null;
         gameOverLines = new String[5];
         highScoreTitle = null;
         highScoreColumns = new String[3];
         dayLabel = null;
         helpTabTitles = new String[5];
         helpSection1 = new String[2];
         helpSection2 = new String[2];
         helpSection3 = new String[2];
         continueLabel = null;
         // Holds up to 30 dialogs of 40 lines. Larger counts in the file throw, and the catch below
         // then quits.
         dialogLines = new String[30][40];
         dialogLineCounts = new byte[30];
         System.gc();

         int i;
         if (!help) {
            // Only the dialog block carries counts in the texts file. The counts for every other
            // block are fixed here and must match the file exactly.
            InputStream input = this.getClass().getResourceAsStream("/TEXTS_" + game.languages[game.languageIndex] + ".dat");
            stream = new DataInputStream(input);
            okLabel = stream.readUTF();

            for(i = 0; i < 4; ++i) {
               menuLabels[i] = stream.readUTF();
            }

            for(i = 0; i < 45; ++i) {
               messages[i] = stream.readUTF();
            }

            for(i = 0; i < 38; ++i) {
               actionNames[i] = stream.readUTF();
            }

            for(i = 0; i < 3; ++i) {
               options[i] = stream.readUTF();
            }

            hint = stream.readUTF();

            for(i = 0; i < 3; ++i) {
               characterNames[i] = stream.readUTF();
            }

            for(i = 0; i < 9; ++i) {
               roomNames[i] = stream.readUTF();
            }

            // Each group is a byte line count followed by that many UTF strings, and group g fills
            // row g of dialogLines. More than 30 groups throws and ends in quit.
            byte groupCount = stream.readByte();

            for(int group = 0; group < groupCount; ++group) {
               byte dialogLineCount = stream.readByte();
               dialogLineCounts[group] = dialogLineCount;

               for(int k = 0; k < dialogLineCount; ++k) {
                  dialogLines[group][k] = stream.readUTF();
               }
            }

            input.close();
            System.gc();
         } else {
            // A missing resource gives a null stream, so the first read throws and the catch
            // quits.
            InputStream input = this.getClass().getResourceAsStream("/HELP_" + game.languages[game.languageIndex] + ".dat");
            stream = new DataInputStream(input);
            // titles has 9 slots, so a titleCount above 9 throws and ends in quit.
            byte titleCount = stream.readByte();

            for(i = 0; i < titleCount; ++i) {
               titles[i] = stream.readUTF();
            }

            selectLabel = stream.readUTF();
            changeLabel = stream.readUTF();
            backLabel = stream.readUTF();
            // okLabel is read in both files, so it is set whichever branch runs.
            okLabel = stream.readUTF();
            deleteLabel = stream.readUTF();
            namePrompt = stream.readUTF();
            loadLabel = stream.readUTF();
            resetLabel = stream.readUTF();
            infoTitle = stream.readUTF();
            byte infoLineCount = stream.readByte();
            // Unlike titles and helpTabTitles, this array is sized from the file's own count.
            infoLines = new String[infoLineCount];

            for(i = 0; i < infoLineCount; ++i) {
               infoLines[i] = stream.readUTF();
            }

            winTitle = stream.readUTF();
            byte winLineCount = stream.readByte();
            // readByte is signed, so a count byte above 127 reads as negative, the array
            // allocation throws, and the load quits.
            winLines = new String[winLineCount];

            for(i = 0; i < winLineCount; ++i) {
               winLines[i] = stream.readUTF();
            }

            gameOverTitle = stream.readUTF();
            byte gameOverLineCount = stream.readByte();
            gameOverLines = new String[gameOverLineCount];

            for(i = 0; i < gameOverLineCount; ++i) {
               gameOverLines[i] = stream.readUTF();
            }

            highScoreTitle = stream.readUTF();

            for(i = 0; i < 3; ++i) {
               highScoreColumns[i] = stream.readUTF();
            }

            dayLabel = stream.readUTF();
            // helpTabTitles stays at 5 entries, so a count above 5 throws.
            byte tabTitleCount = stream.readByte();

            for(int k = 0; k < tabTitleCount; ++k) {
               helpTabTitles[k] = stream.readUTF();
            }

            continueLabel = stream.readUTF();
            // only the currently selected help section is kept, the others are skipped
            i = stream.readInt();
            GameCanvas.pageSizes[0] = i;
            // Every section's array is sized from its count, but only the one matching
            // game.helpTab gets strings. For example, with helpTab 1, helpSection1 and
            // helpSection3 hold only nulls.
            helpSection1 = new String[i];
            System.out.println(i + " ---- 1. help");

            for(j = 0; j < i; ++j) {
               if (game.helpTab == 0) {
                  helpSection1[j] = stream.readUTF();
               } else {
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
         // This handles any failure in either branch: a missing file, a short file, or a count
         // larger than its array.
         System.out.println("nem olvashato a TEXT");
         OskarMidlet.instance.quit();
      }

      // Cleared after the try and catch, so the flag is reset on success and after a failure
      // whenever quit returns.
      game.textsLoading = false;
   }

   /**
    * The canvas gives the language list and index, the selected help tab and the loading flag.
    */
   public TextLoader(GameCanvas game) {
      this.game = game;
   }
}
