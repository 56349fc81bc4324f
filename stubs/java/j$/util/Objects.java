/*
 * Stand-in for j$.util.Objects, the class that Android's build makes of java.util.Objects when it
 * desugars the JDK library. No registry serves it; this one hands on to java.util.Objects.
 */
package j$.util;

public final class Objects {

    private Objects() {
    }

    public static String toString(Object o) {
        return java.util.Objects.toString(o);
    }
}
