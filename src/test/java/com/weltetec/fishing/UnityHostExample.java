/*
 * Each line that is not blank and does not start with # is split into a method name and the rest.
 * The name is matched to a public MainActivity method, the rest is converted to its parameter
 * types, and the method is invoked. After every call Host.idle runs, and only the Unity messages
 * added since the last print are shown, tracked by a running count. A failing line prints a ! line
 * and the run goes on.
 */
package com.weltetec.fishing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: starts the app and MainActivity, then calls MainActivity's public methods as
 * the lines of the file named by -Dcalls say ("MethodName args"), printing each return value and
 * every message the code sends back to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        MainActivity activity = Host.start();
        int seen = printUnity(0);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // At most one split, so for a one-String method the whole rest, spaces and all, stays
            // one argument.
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            System.out.println("> " + line);
            try {
                Method method = find(parts[0], rest);
                Object result = method.invoke(activity, arguments(method, rest));
                System.out.println(method.getReturnType() == void.class ? "(void)" : "= " + result);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            Host.idle();
            seen = printUnity(seen);
        }
    }

    private static Method find(String name, String rest) throws NoSuchMethodException {
        int words = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        for (Method method : MainActivity.class.getMethods()) {
            int count = method.getParameterCount();
            boolean oneString = count == 1 && method.getParameterTypes()[0] == String.class;
            // A one-String method takes any non-empty rest, while others need exactly as many
            // words as parameters. The first fit in getMethods order wins, and that order is
            // unspecified.
            if (method.getName().equals(name) && (count == words || oneString && words > 0)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with these arguments");
    }

    private static Object[] arguments(Method method, String rest) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length == 1 && types[0] == String.class) {
            return new Object[] {rest};
        }
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            // Other types, String among several parameters included, get the raw word. "abc" for
            // an int throws NumberFormatException and is printed as a failed line, while
            // Boolean.valueOf gives false for any word but true.
            args[i] = t == int.class ? Integer.valueOf(words[i]) : t == long.class ? Long.valueOf(words[i])
                    : t == double.class ? Double.valueOf(words[i]) : t == boolean.class ? Boolean.valueOf(words[i])
                    : words[i];
        }
        return args;
    }

    private static int printUnity(int seen) {
        List<String> messages = Host.unity();
        for (String message : messages.subList(seen, messages.size())) {
            System.out.println("  Unity <- " + message);
        }
        return messages.size();
    }
}
