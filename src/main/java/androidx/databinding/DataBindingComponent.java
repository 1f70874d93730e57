package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding compiler would generate: the app binds
 * through no adapters of its own, so it declares none.
 */
public interface DataBindingComponent {
}
