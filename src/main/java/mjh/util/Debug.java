package mjh.util;

/**
 * Debug output to standard output, shown while the level is 1 or more.
 */
public class Debug {

    private static int level = 0;

    public static void set(Object caller, int level) {
        Debug.level = level;
    }

    public static void message(Object caller, String text) {
        if (level >= 1) {
            System.out.println(caller.getClass().getSimpleName() + ": " + text);
        }
    }

} // end of class Debug
