package androidx.databinding;

/**
 * The binding component interface that the data binding compiler normally generates. No layout
 * declares binding adapters that need an instance, so it has no methods.
 */
public interface DataBindingComponent {
}
