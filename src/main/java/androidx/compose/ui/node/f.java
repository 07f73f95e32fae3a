/*
 * Holds one static method that takes a RootForTest and has an empty body.
 */
package androidx.compose.ui.node;

public abstract class f {
    public static void a(RootForTest rootForTest) {}
}
