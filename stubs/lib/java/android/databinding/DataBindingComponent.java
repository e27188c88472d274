/*
 * Stand-in for the Android data binding runtime library (com.android.databinding:library), which
 * no registry serves at the version the app's generated binding code needs. Written from its
 * callers: the binding classes take a component and hand it on; the app defines no adapters.
 */
package android.databinding;

public interface DataBindingComponent {
}
